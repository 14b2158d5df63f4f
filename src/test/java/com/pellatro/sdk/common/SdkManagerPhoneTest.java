/*
 * Drives the SDK's phone screens end to end through the SdkTestBase helpers. It covers registering
 * with an SMS code, logging in again by password, finding the password by SMS or mail, resetting
 * it through support, and binding an e-mail. The SMS code is not typed from a phone: onSms catches
 * the RetrieveCodeBean answer posted on the EventBus and keeps its code in smsCode, which
 * registerPhone types in. For that, registerPhone registers this object on the bus before it asks
 * for the code, and the @After method unregisters it. Two tests also check that the register and
 * find-password screens stay registered on the bus only while shown.
 */
package com.pellatro.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.pellatro.obvifen_sdk_lib.R;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.entity.net.RetrieveCodeBean;
import com.pellatro.sdk.feature.base.view.PhoneFindPassView;
import com.pellatro.sdk.feature.base.view.PhoneRegisterView;
import com.pellatro.sdk.feature.base.handler.PhoneRegisterViewHandler;
import com.pellatro.sdk.utils.AccountUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;

/** Phone register with the SMS code, phone login, find password by SMS, support bind e-mail. */
public class SdkManagerPhoneTest extends SdkTestBase {

    /**
     * Last SMS code seen on the bus; it is null until onSms has handled a RetrieveCodeBean answer.
     */
    private String smsCode;

    /** The code the stand-in sends by SMS comes back in its answer; the player would read it on the phone. */
    @Subscribe
    public void onSms(PhoneRegisterViewHandler.PhoneRegisterEventWrap event) {
        // The same event wrap also carries other answers, such as the register answer itself, so
        // only a RetrieveCodeBean is read for its code.
        if (event.getBaseBean() instanceof RetrieveCodeBean) {
            smsCode = ((RetrieveCodeBean) event.getBaseBean()).getData().getSms_code();
        }
    }

    @After
    public void unregister() {
        // EventBus.getDefault() is one bus for the whole process, so each test instance leaves it
        // here and cannot receive a later test's events.
        EventBus.getDefault().unregister(this);
    }

    private AccountBean registerPhone(String phone, String password) throws Exception {
        // Registers before the code is requested, so onSms sees the retrieve-code answer.
        EventBus.getDefault().register(this);
        SdkManager.getInstance().login();
        click(R.id.main_phone);
        // The phone screen starts on +86; the next screen shows the area code without the plus, as
        // "86 " followed by the number.
        assertEquals("+86", text(R.id.area_code));
        type(R.id.phone_number, phone);
        click(R.id.phone_next_step);
        // An unregistered number leads to the register screen with its retrieve-code button; a
        // registered one leads to the password field instead, as the later tests show.
        awaitView(R.id.retrieve_code);
        assertEquals("86 " + phone, text(R.id.register_phone_number));
        click(R.id.retrieve_code);
        awaitToast(R.string.pellatro_send_sms_success);
        // Once the SMS is sent, the button turns into a 60-second countdown and stays unclickable
        // while it counts.
        assertEquals("60s", text(R.id.retrieve_code));
        assertFalse(view(R.id.retrieve_code).isClickable());
        // smsCode holds the code that onSms took from the retrieve-code answer.
        type(R.id.phone_sms_code, smsCode);
        type(R.id.phone_register_password, password);
        click(R.id.register_agreement);
        click(R.id.phone_login_in);
        // Returns the account that reached the game's login callback.
        return awaitLogin();
    }

    @Test
    public void phoneRegistersWithTheSmsCodeLogsInAndFindsItsPasswordBySms() throws Exception {
        AccountBean phone = registerPhone("13800000001", "pw");
        assertEquals(AccountBean.AccountType.PHONE.getType(), phone.getAccountType());
        // Registering fires the game's register callback exactly once, counted in the base class's
        // registers field.
        assertEquals(1, registers);
        // The stored phone account keeps the area code without the plus, as "86".
        AccountBean stored = AccountUtils.getInstance().selectPhoneAccount().get(0);
        assertEquals(phone.getUserId(), stored.getUserId());
        assertEquals("86", stored.getPhoneAreaCode());

        SdkManager.getInstance().switchAccount();
        click(R.id.main_phone);
        // After switchAccount the phone screen is prefilled with the last number; because that
        // number is now registered, the next step opens the password field.
        assertEquals("13800000001", text(R.id.phone_number));
        click(R.id.phone_next_step);
        awaitView(R.id.phone_password);
        type(R.id.phone_password, "pw");
        click(R.id.phone_login_in);
        assertEquals(phone.getUserId(), awaitLogin().getUserId());

        // Third pass with the same prefilled number, this time through the find-password link on
        // the password screen.
        SdkManager.getInstance().switchAccount();
        click(R.id.main_phone);
        click(R.id.phone_next_step);
        awaitView(R.id.phone_find_pass);
        click(R.id.phone_find_pass);
        click(R.id.find_pass_by_sms);
        awaitToast(R.string.pellatro_pass_found_by_sms_success);
        // The find-by-SMS button then shows a countdown ending in "s", like the "60s" on the
        // register screen.
        assertTrue(text(R.id.find_pass_by_sms).endsWith("s"));
        // A closed countdown screen no longer listens on the bus.
        View findPass = screen(R.id.find_pass_by_sms, PhoneFindPassView.class);
        click(R.id.real_back);
        assertFalse(EventBus.getDefault().isRegistered(findPass));
    }

    @Test
    public void theRegisterScreenListensForItsCountdownOnlyWhileShown() throws Exception {
        // This test does not register itself on the bus; only the register screen's own
        // registration is watched.
        SdkManager.getInstance().login();
        click(R.id.main_phone);
        type(R.id.phone_number, "13800000003");
        click(R.id.phone_next_step);
        awaitView(R.id.retrieve_code);
        View register = screen(R.id.retrieve_code, PhoneRegisterView.class);
        assertTrue(EventBus.getDefault().isRegistered(register));
        // Opening the meet-problem screen over the register screen takes it off the bus, and
        // backing to it puts it back; backing once more closes it and leaves it off.
        click(R.id.meet_problem);
        assertFalse(EventBus.getDefault().isRegistered(register));
        click(R.id.real_back);
        assertTrue(EventBus.getDefault().isRegistered(register));
        click(R.id.real_back);
        assertFalse(EventBus.getDefault().isRegistered(register));
    }

    /** The SDK screen of this type that holds the shown view with this id. */
    private View screen(int id, Class<? extends View> type) {
        // The id must be shown inside a screen of the given type, because the walk up the parents
        // has no other stopping point.
        View view = view(id);
        while (!type.isInstance(view)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void supportResetsAPhonePasswordOnASecondTry() throws Exception {
        // A wrong old password brings a toast and leaves the form filled, so the second try only
        // retypes the old password while the new one stays typed.
        registerPhone("13800000004", "pw4");
        SdkManager.getInstance().switchAccount();
        click(R.id.main_problem);
        click(R.id.support_reset_pass);
        click(R.id.support_phone_login);
        type(R.id.phone_number, "13800000004");
        click(R.id.phone_next_step);
        awaitView(R.id.reset_pass_old);
        type(R.id.reset_pass_old, "wrong");
        type(R.id.reset_pass_new, "pw5");
        click(R.id.reset_confirm);
        awaitToast("wrong account or password");
        type(R.id.reset_pass_old, "pw4");
        click(R.id.reset_confirm);
        // A successful reset returns to the main login screen; the login that follows with "pw5"
        // shows the new password took effect.
        awaitView(R.id.main_phone);

        click(R.id.main_phone);
        // The number is prefilled from the last account, so only the next step is clicked.
        click(R.id.phone_next_step);
        awaitView(R.id.phone_password);
        type(R.id.phone_password, "pw5");
        click(R.id.phone_login_in);
        assertEquals(AccountBean.AccountType.PHONE.getType(), awaitLogin().getAccountType());
    }

    @Test
    public void supportBindsAnEmailToAPhoneAccountAndRefusesAnUnknownPhone() throws Exception {
        registerPhone("13800000002", "pw2");
        SdkManager.getInstance().switchAccount();
        click(R.id.main_problem);
        click(R.id.support_bind_mail);
        click(R.id.support_phone_login);
        // An unregistered number is refused by toast, and the form stays open for another try.
        type(R.id.phone_number, "13899999999");
        click(R.id.phone_next_step);
        awaitToast(R.string.pellatro_account_unregistered);

        type(R.id.phone_number, "13800000002");
        click(R.id.phone_next_step);
        awaitView(R.id.bind_mail_confirm);
        // The bind screen shows the phone number as the account being bound.
        assertEquals("13800000002", text(R.id.bind_mail_account));
        type(R.id.bind_account_password, "wrong");
        type(R.id.bind_mail_address, "p2@example.com");
        click(R.id.bind_mail_confirm);
        awaitToast("wrong account or password");
        type(R.id.bind_account_password, "pw2");
        click(R.id.bind_mail_confirm);
        // A correct password binds the mail and returns to the main login screen.
        awaitView(R.id.main_phone);

        // The bound e-mail now finds the password.
        click(R.id.main_phone);
        click(R.id.phone_next_step);
        awaitView(R.id.phone_find_pass);
        click(R.id.phone_find_pass);
        click(R.id.find_pass_by_mail);
        awaitToast(R.string.pellatro_pass_found_by_mail_success);
    }
}
