/*
 * Works like the member account dropdown but labels each row with the phone number instead of the
 * user name; clicks and deletes still go to the same callback.
 */
package com.pellatro.sdk.adapter;

import android.content.Context;

import com.pellatro.sdk.adapter.callback.AccountListCallback;
import com.pellatro.sdk.entity.AccountBean;

import java.util.List;

/**
 * 手机账号下拉列表：每行显示 "+区号 手机号"。
 */
public class SpinnerArrayAdapter_PhoneAccount extends SpinnerArrayAdapter_MemberAccount {

    public SpinnerArrayAdapter_PhoneAccount(Context context, List<AccountBean> accounts, AccountListCallback callback) {
        super(context, accounts, callback);
    }

    @Override
    protected String getLabel(AccountBean accountBean) {
        // The "+" is added here, so area code "1" with number "5550100" gives "+1 5550100"; a null
        // field prints as "null".
        return "+" + accountBean.getPhoneAreaCode() + " " + accountBean.getPhoneNumber();
    }
}
