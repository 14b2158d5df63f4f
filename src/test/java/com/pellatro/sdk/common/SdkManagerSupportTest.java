/*
 * Exercises the member support paths through SdkTestBase's screen helpers: recovering a password
 * by mail, changing a password from the support screen, and turning a visitor into a member. Each
 * test first registers or plays as a visitor, then reopens the login screens. Results are read
 * from toasts or from the account that reaches the game's login callback.
 */
package com.pellatro.sdk.common;

import static org.junit.Assert.assertEquals;

import com.pellatro.obvifen_sdk_lib.R;
import com.pellatro.sdk.entity.AccountBean;

import org.junit.Test;

/** Find password by mail; support: reset password, be member, and be member refused after a register. */
public class SdkManagerSupportTest extends SdkTestBase {

    @Test
    public void memberFindsItsPasswordByMailAndAnUnknownAccountIsRefused() throws Exception {
        registerMember("nia", "pw", "nia@example.com");
        SdkManager.getInstance().switchAccount();
        click(R.id.main_member);
        click(R.id.member_find_pass);
        // An unknown account name gets the unregistered toast, and the form stays open for a
        // retry.
        type(R.id.member_find_pass_account, "nobody");
        click(R.id.member_find_pass_confirm);
        awaitToast(R.string.pellatro_account_unregistered);
        type(R.id.member_find_pass_account, "nia");
        click(R.id.member_find_pass_confirm);
        awaitView(R.id.find_pass_by_mail);
        click(R.id.find_pass_by_mail);
        awaitToast(R.string.pellatro_pass_found_by_mail_success);

        // After a register this device may not turn a visitor into a member.
        click(R.id.meet_problem);
        click(R.id.support_be_member);
        awaitToast(R.string.pellatro_not_allow_be_member_tip);
    }

    @Test
    public void supportChangesAMemberPasswordThroughChooseAccount() throws Exception {
        // The change starts from the account name; the reset screen then shows that name above the
        // old and new password fields.
        AccountBean oli = registerMember("oli", "old", "oli@example.com");
        SdkManager.getInstance().switchAccount();
        click(R.id.main_problem);
        click(R.id.support_reset_pass);
        click(R.id.support_member_login);
        type(R.id.reset_account, "oli");
        click(R.id.reset_confirm);
        awaitView(R.id.reset_pass_old);
        assertEquals("oli", text(R.id.reset_account));
        type(R.id.reset_pass_old, "old");
        type(R.id.reset_pass_new, "new");
        click(R.id.reset_confirm);
        awaitView(R.id.main_member);

        click(R.id.main_member);
        type(R.id.member_account, "oli");
        type(R.id.member_password, "new");
        click(R.id.member_login_in);
        // The same user id after logging in with "new" shows the change was applied to that
        // account.
        assertEquals(oli.getUserId(), awaitLogin().getUserId());
    }

    @Test
    public void visitorBecomesAMemberKeepingItsAccount() throws Exception {
        SdkManager.getInstance().login();
        // Visitor play logs in at once; calling login() again then reopens the screens with the
        // visitor still the current account.
        click(R.id.main_experience);
        click(R.id.experience_experience);
        AccountBean visitor = awaitLogin();

        SdkManager.getInstance().login();
        click(R.id.main_problem);
        click(R.id.support_be_member);
        // The upgrade screen names the visitor's account by its user id.
        assertEquals(visitor.getUserId(), text(R.id.support_be_member_account));
        type(R.id.be_member_account, "pia");
        type(R.id.be_member_password, "pw");
        click(R.id.be_member_confirm);
        AccountBean member = awaitLogin();
        // The upgrade keeps the visitor's user id but changes the name and the account type to
        // member.
        assertEquals(visitor.getUserId(), member.getUserId());
        assertEquals("pia", member.getUserName());
        assertEquals(AccountBean.AccountType.MEMBER.getType(), member.getAccountType());
    }
}
