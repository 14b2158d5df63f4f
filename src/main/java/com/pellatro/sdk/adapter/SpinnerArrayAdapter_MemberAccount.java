/*
 * Adapts the caller's list of AccountBean rows for a dropdown: each row shows the text from
 * getLabel beside a delete button. Tapping the row or the button passes that row's bean to the
 * AccountListCallback. Subclasses change only the label. The adapter never removes items itself;
 * the callback does the deleting and then refreshes the list.
 */
package com.pellatro.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pellatro.obvifen_sdk_lib.R;
import com.pellatro.sdk.adapter.callback.AccountListCallback;
import com.pellatro.sdk.entity.AccountBean;

import java.util.List;

/**
 * 账号下拉列表：每行显示账号名和删除按钮。列表就是调用方的列表，调用方删除后调用 notifyDataSetChanged。
 */
public class SpinnerArrayAdapter_MemberAccount extends ArrayAdapter<AccountBean> {

    private final AccountListCallback mCallback;

    public SpinnerArrayAdapter_MemberAccount(Context context, List<AccountBean> accounts, AccountListCallback callback) {
        // getView inflates its own row layout, so the layout resource passed to ArrayAdapter is 0.
        super(context, 0, accounts);
        mCallback = callback;
    }

    /** 行内显示的文字 */
    protected String getLabel(AccountBean accountBean) {
        return accountBean.getUserName();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; both listeners are set again below so they point at this
        // position's bean and not at the bean the view last showed.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.pellatro_account_item, parent, false);
        final AccountBean accountBean = getItem(position);
        ((TextView) view.findViewById(R.id.pellatro_list_item_account)).setText(getLabel(accountBean));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is captured as final at bind time, so a tap reports the account that
                // was shown, even if the list changes before the tap.
                mCallback.onItemClick(accountBean);
            }
        });
        view.findViewById(R.id.pellatro_list_item_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onClickDel(accountBean);
            }
        });
        return view;
    }
}
