/*
 * Declares a callback whose success delivers an AccountBean and whose failure delivers a message.
 */
package com.pellatro.sdk.common.callback;

import com.pellatro.sdk.entity.AccountBean;

public interface IQdLoginCallback {
    void success(AccountBean accountBean);
    void fail(String mess);
}
