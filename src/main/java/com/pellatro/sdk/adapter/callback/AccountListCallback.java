package com.pellatro.sdk.adapter.callback;

import com.pellatro.sdk.entity.AccountBean;

/**
 * @Filename : AccountListCallback
 */
public interface AccountListCallback {
    /**
     * 点击item的回调
     * @param accountBean 点击项的Bean
     */
    void onItemClick(AccountBean accountBean);

    /**
     * 点击删除按钮的回调
     */
    void onClickDel(AccountBean accountBean);
}
