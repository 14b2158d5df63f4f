/*
 * Calls RequestHelper's request methods directly, without screens, against an AccountService
 * started once per class. Each answer is read from the EventBus events that onEvent collects, from
 * a callback, or from the latest toast. setUp repeats the app's core initialisation and the
 * SdkConfig values an init would set, resets state through FreshStart and registers the test on
 * the bus; tearDown unregisters it. next takes the first collected event of a type, waiting for it
 * if needed, and data unwraps that event's bean by reflection. A request whose event is left
 * unread can answer a later wait for the same type.
 */
package com.pellatro.sdk.net;

import static com.pellatro.sdk.Background.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.pellatro.sdk.FreshStart;
import com.pellatro.sdk.common.CallbackManager;
import com.pellatro.sdk.common.callback.IQdFaceSwitchCallback;
import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.config.TipMessConfig;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.entity.net.BaseBean;
import com.pellatro.sdk.entity.net.BindMailBean;
import com.pellatro.sdk.entity.net.BindPhoneBean;
import com.pellatro.sdk.entity.net.CheckAccountBean;
import com.pellatro.sdk.entity.net.InvitationBindBean;
import com.pellatro.sdk.entity.net.InvitationCodeBean;
import com.pellatro.sdk.entity.net.InvitationDetailBean;
import com.pellatro.sdk.entity.net.MemberLoginInBean;
import com.pellatro.sdk.entity.net.MemberRegisterBean;
import com.pellatro.sdk.entity.net.OrderBean;
import com.pellatro.sdk.entity.net.PhoneLoginInBean;
import com.pellatro.sdk.entity.net.PhoneRegisterBean;
import com.pellatro.sdk.entity.net.PurchaseBean;
import com.pellatro.sdk.entity.net.RetrieveCodeBean;
import com.pellatro.sdk.entity.net.VisitorLoginBean;
import com.pellatro.sdk.feature.base.handler.BindPhoneHandler;
import com.pellatro.sdk.feature.base.handler.ExperienceViewHandler;
import com.pellatro.sdk.feature.base.handler.InvitationHandler;
import com.pellatro.sdk.feature.base.handler.MemberFindPassViewHandler;
import com.pellatro.sdk.feature.base.handler.MemberLoginViewHandler;
import com.pellatro.sdk.feature.base.handler.MemberRegisterViewHandler;
import com.pellatro.sdk.feature.base.handler.PayDataHandler;
import com.pellatro.sdk.feature.base.handler.PhoneFindPassViewHandler;
import com.pellatro.sdk.feature.base.handler.PhoneLoginViewHandler;
import com.pellatro.sdk.feature.base.handler.PhoneRegisterViewHandler;
import com.pellatro.sdk.feature.base.handler.PhoneViewHandler;
import com.pellatro.sdk.feature.base.handler.SupportBindMailViewHandler;
import com.pellatro.sdk.feature.base.handler.SupportResetPassViewHandler;
import com.pellatro.sdk.main.QdSdkManager;
import com.pellatro.sdk.utils.AccountUtils;
import com.pellatro.sdk.utils.CountryCodeUtils;
import com.pellatro.sdk.utils.Md5Utils;
import com.pellatro.sdk.utils.NetworkUtils;
import com.pellatro.sdk.utils.SQLiteUtils;
import com.pellatro.sdk.utils.SharedPreferencesUtils;
import com.pellatro.sdk.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.AccountService;

/**
 * Each job's requests go through RequestHelper and the net/bl classes to the account service
 * stand-in; the answer is read from the event the request posts (or the callback or toast it
 * gives), as the SDK's screens receive it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestHelperTest {

    /**
     * Static so that one service serves the whole class; its URL is kept in baseUrl for every
     * setUp.
     */
    private static AccountService service;
    private static String baseUrl;
    /**
     * Every event posted while this test is registered, in arrival order; next removes the one it
     * returns.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        if (service == null) {
            service = new AccountService();
            baseUrl = service.start();
        }
        // Set on every test, not only the first, because the field is static and shared.
        HttpConfig.PELLATRO_DOMAIN = baseUrl;
        FreshStart.reset();
        // What the app's CoreManager.init does.
        Application app = RuntimeEnvironment.getApplication();
        ToastUtils.init(app);
        NetworkUtils.init(app);
        TipMessConfig.init(app);
        SQLiteUtils.init(app);
        CountryCodeUtils.init(app);
        SharedPreferencesUtils.sContext = app;
        SdkConfig.setLanguage("en");
        SdkConfig.setgGameId("9");
        SdkConfig.setgChannelId("1");
        SdkConfig.setgLoginKey("YOUR_APP_KEY");
        // Subscribes onEvent for the length of the test; tearDown undoes it, since the default bus
        // outlives the test instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @AfterClass
    public static void stopService() {
        service.stop();
        service = null;
    }

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Test
    public void initStoresTheConfigThenActivationMarksTheSdkInitialised() throws Exception {
        final boolean[] initCallback = {false};
        CallbackManager.getInstance().setInitCallback(() -> initCallback[0] = true);
        RequestHelper.doPellatroInit();
        // The stand-in accepts the activation only with the csrftoken its init answer gave.
        await(() -> QdSdkManager.isInit);
        assertTrue(initCallback[0]);
        assertTrue(SdkConfig.isShowFloatWindow());
        // The init answer's settings land in SdkConfig: the float window flag, third-party logins
        // led by Google, the contact page under the service URL, and the adjust event names.
        assertEquals("Google", SdkConfig.getThirdPartyLogin()[0]);
        assertEquals(baseUrl + "page/contact_us.html", SdkConfig.getContact_us_url());
        assertTrue(SdkConfig.getAdjust_config().containsKey("initiated_checkout"));
        // top_country_code (86, 852) moves those local entries, with their names, to the front.
        assertEquals("China +86", CountryCodeUtils.countryCodeBeans.get(0).toString());
        assertEquals("Hong Kong +852", CountryCodeUtils.countryCodeBeans.get(1).toString());
    }

    @Test
    public void visitorLogsInAgainAsTheStoredVisitor() throws Exception {
        // The first visitor login creates a visitor. Storing it as the app would lets the second
        // request log in as the same uid.
        RequestHelper.doPellatroExperience();
        VisitorLoginBean.DetailData first = data(VisitorLoginBean.class, ExperienceViewHandler.ExperienceEventWrap.class);
        AccountBean visitor = new AccountBean();
        visitor.setUserId(String.valueOf(first.getUid()));
        visitor.setUserName(first.getPlat_user_name());
        visitor.setUserPassword(first.getPassword());
        visitor.setLoginTime(String.valueOf(first.getLogin_time()));
        visitor.setOverTime(String.valueOf(first.getOver_time()));
        visitor.setAccountType(AccountBean.AccountType.VISITOR.getType());
        AccountUtils.getInstance().insertAccount(visitor);
        assertEquals("3", AccountUtils.getInstance().selectVisitorAccount().getOverTime());

        RequestHelper.doPellatroExperience();
        VisitorLoginBean.DetailData again = data(VisitorLoginBean.class, ExperienceViewHandler.ExperienceEventWrap.class);
        assertEquals(first.getUid(), again.getUid());
        // Each visitor login lowers over_time by one: the stored first answer was 3, so the second
        // answers 2.
        assertEquals(first.getOver_time() - 1, again.getOver_time());
    }

    @Test
    public void memberRegistersThenLogsInAndAWrongPasswordIsRefused() throws Exception {
        String uid = register("alice", "secret1", "");
        // Passwords go out as MD5 digests; login_type is "1" on member requests and "2" on phone
        // requests in these tests.
        RequestHelper.doPellatroMemberLoginIn(map("login_type", "1", "plat_user_name", "alice", "password", Md5Utils.md5Digest("secret1")), false);
        assertEquals(uid, data(MemberLoginInBean.class, MemberLoginViewHandler.MemberLoginInEventWrap.class).getUid());

        RequestHelper.doPellatroMemberLoginIn(map("login_type", "1", "plat_user_name", "alice", "password", Md5Utils.md5Digest("secret2")), false);
        // The refusal of the wrong password is read from the toast.
        awaitToast("wrong password");
    }

    @Test
    public void phoneIsCheckedGetsAnSmsCodeRegistersLogsInAndFindsItsPassword() throws Exception {
        Map<String, String> phone = map("type", "phoneuser", "plat_user_name", "5550101", "area_code", "1");
        RequestHelper.doPellatroCheckAccount(phone);
        // Before registering, the check answers false for the number.
        assertFalse(data(CheckAccountBean.class, PhoneViewHandler.CheckAccountEventWrap.class).isResult());

        RequestHelper.doPellatroRetrieveCode(map("area_code", "1", "phone", "5550101", "module", "api", "action", "phone_register"));
        String smsCode = data(RetrieveCodeBean.class, PhoneRegisterViewHandler.PhoneRegisterEventWrap.class).getSms_code();
        // a mistyped code is refused and leaves the sent one good
        RequestHelper.doPellatroPhoneRegister(map("login_type", "2", "area_code", "1", "phone", "5550101", "password", Md5Utils.md5Digest("pw"), "sms_code", "000000"));
        awaitToast("wrong sms code");
        RequestHelper.doPellatroPhoneRegister(map("login_type", "2", "area_code", "1", "phone", "5550101", "password", Md5Utils.md5Digest("pw"), "sms_code", smsCode));
        // The register answer comes as the same event type as the code answer, so data picks the
        // event by type and casts its bean to PhoneRegisterBean.
        String uid = data(PhoneRegisterBean.class, PhoneRegisterViewHandler.PhoneRegisterEventWrap.class).getUid();

        RequestHelper.doPellatroCheckAccount(phone);
        // Once the number is registered, the same check answers true.
        assertTrue(data(CheckAccountBean.class, PhoneViewHandler.CheckAccountEventWrap.class).isResult());
        RequestHelper.doPellatroPhoneLoginIn(map("login_type", "2", "phone", "5550101", "area_code", "1", "password", Md5Utils.md5Digest("pw")), false);
        assertEquals(uid, data(PhoneLoginInBean.class, PhoneLoginViewHandler.PhoneLoginInEventWrap.class).getUid());

        RequestHelper.doPellatroFindPassBySMS(map("login_type", "2", "type", "sms", "plat_user_name", "5550101", "area_code", "1"));
        // Finding the password by SMS sets a new one, and the answer message names it after the
        // prefix with +1 5550101.
        String fresh = newPassword("a new password was sent to +1 5550101: ");
        // The old password is now refused, and the mailed-out new one logs in to the same uid.
        RequestHelper.doPellatroPhoneLoginIn(map("login_type", "2", "phone", "5550101", "area_code", "1", "password", Md5Utils.md5Digest("pw")), false);
        awaitToast("wrong password");
        RequestHelper.doPellatroPhoneLoginIn(map("login_type", "2", "phone", "5550101", "area_code", "1", "password", Md5Utils.md5Digest(fresh)), false);
        assertEquals(uid, data(PhoneLoginInBean.class, PhoneLoginViewHandler.PhoneLoginInEventWrap.class).getUid());
    }

    @Test
    public void memberBindsAnEmailFindsItsPasswordByMailAndChangesIt() throws Exception {
        register("bob", "old", "");
        // Set before the check, whose answer is then awaited as MemberFindPassViewHandler's event.
        TempInfo.isMemberCheckAccount = true;
        RequestHelper.doPellatroCheckAccount(map("type", "member", "plat_user_name", "bob"));
        assertTrue(data(CheckAccountBean.class, MemberFindPassViewHandler.CheckAccountEventWrap.class).isResult());
        Map<String, String> byMail = map("login_type", "1", "type", "email", "plat_user_name", "bob");
        RequestHelper.doPellatroFindPassByMail(byMail);
        // No mail is bound yet, so finding by mail is refused by toast.
        awaitToast("no e-mail bound to this account");

        // Binding a mail requires the account's current password digest.
        RequestHelper.doPellatroBindMail(map("type", "member", "plat_user_name", "bob", "password", Md5Utils.md5Digest("old"), "mail_addr", "bob@example.com"));
        assertTrue(data(BindMailBean.class, SupportBindMailViewHandler.BindMailEventWrap.class).isResult());
        RequestHelper.doPellatroFindPassByMail(byMail);
        String fresh = newPassword("a new password was sent to bob@example.com: ");

        // old_password is the digest of the password sent by mail, so the reset also shows that
        // password works; the login with "new" then checks the change.
        RequestHelper.doPellatroResetPass(map("type", "member", "plat_user_name", "bob", "old_password", Md5Utils.md5Digest(fresh), "new_password", Md5Utils.md5Digest("new")));
        // These next calls only wait for the events; their content is not checked.
        next(SupportResetPassViewHandler.ResetPassEventWrap.class);
        RequestHelper.doPellatroMemberLoginIn(map("login_type", "1", "plat_user_name", "bob", "password", Md5Utils.md5Digest("new")), false);
        next(MemberLoginViewHandler.MemberLoginInEventWrap.class);
    }

    @Test
    public void bindPhoneStatusRoleReportAndFaceSwitchFollowTheAccount() throws Exception {
        String uid = register("carol", "pw", "");
        RequestHelper.doPellatroBindPhoneCode(map("plat_user_name", "carol", "uid", uid, "login_type", "1"));
        // A registered account answers "0" for no bound phone. A uid of "1", which is not this
        // account's, gets the "not logged in" message instead.
        assertEquals("0", data(BindPhoneBean.class, BindPhoneHandler.BindPhoneEventWrap.class).getBind_phone());
        RequestHelper.doPellatroBindPhoneCode(map("plat_user_name", "carol", "uid", "1", "login_type", "1"));
        assertEquals("not logged in", next(BindPhoneHandler.BindPhoneEventWrap.class).getBaseBean().getMessage());

        final String[] face = new String[1];
        CallbackManager.getInstance().setFaceSwitchCallback(new IQdFaceSwitchCallback() {
            // The callback records the status and count as "status/num", or the error text on
            // failure.
            public void success(String faceStatus, String btnStatus, int num) { face[0] = faceStatus + "/" + num; }
            public void fail(String error) { face[0] = error; }
        });
        Map<String, String> role = map("plat_user_name", "carol", "uid", uid, "role_id", "r7", "role_level", "3");
        RequestHelper.doPellatroFaceSwitch(role);
        // Before any role report, the switch answers 0/0.
        await(() -> "0/0".equals(face[0]));

        // With debug state on, the role report's success is awaited as a toast; the state is
        // turned off again before the next switch.
        SdkConfig.setDebugState(true);
        RequestHelper.doPellatroReportRole(map("plat_user_name", "carol", "uid", uid, "server_id", "s1", "server_name", "One",
                "role_id", "r7", "role_name", "Hero", "level", "3", "ac", "create_role"));
        awaitToast("角色上报成功");
        SdkConfig.setDebugState(false);
        RequestHelper.doPellatroFaceSwitch(role);
        // After the create-role report, the same switch answers 1/1.
        await(() -> "1/1".equals(face[0]));
    }

    @Test
    public void invitedPlayerOrdersAndThePurchaseSettlesOnceCountingForTheInviter() throws Exception {
        String erinUid = register("erin", "pw", "");
        String daveUid = register("dave", "pw", "");
        RequestHelper.doPellatroInvitationCode(map("plat_user_name", "erin", "uid", erinUid));
        String code = ((InvitationCodeBean) next(InvitationHandler.InvitationCodeEventWrap.class).getBaseBean()).getData().getCode();
        RequestHelper.doPellatroInvitationBind(map("plat_user_name", "dave", "uid", daveUid, "code", code));
        // dave binds erin's code, which makes erin the inviter.
        assertTrue(((InvitationBindBean) next(InvitationHandler.InvitationBindEventWrap.class).getBaseBean()).getData().isResult());

        RequestHelper.doPellatroOrder(map("plat_user_name", "dave", "uid", daveUid, "login_type", "1", "server_id", "s1", "server_name", "One",
                "role_id", "r1", "role_name", "Dave", "role_level", "5", "money", "4.99", "product_id", "gems_60", "item_desc", "60 gems",
                "cp_order", "cp-1", "ext", "x"));
        // The order id comes from the order answer, read from PayDataHandler's purchase event.
        String order = data(OrderBean.class, PayDataHandler.PurchaseEventWrap.class).getOrder();
        Map<String, String> purchase = map("plat_user_name", "dave", "uid", daveUid, "order", order, "productId", "gems_60", "purchaceToken", "tok-1");
        // The purchase settles the order and echoes its token; repeating the same purchase is
        // refused by toast, so an order settles only once.
        RequestHelper.doPellatroPurchase(purchase);
        assertEquals("tok-1", data(PurchaseBean.class, PayDataHandler.CallbackEventWrap.class).getPurchaceToken());
        RequestHelper.doPellatroPurchase(purchase);
        awaitToast("order not found or already settled");

        // erin's detail counts dave as one invited person and his single 4.99 order as the amount.
        RequestHelper.doPellatroInvitationDetail(map("plat_user_name", "erin", "uid", erinUid));
        InvitationDetailBean.DetailData detail = ((InvitationDetailBean) next(InvitationHandler.InvitationDetailEventWrap.class).getBaseBean()).getData();
        assertEquals("1", detail.getTotal_people());
        assertEquals("4.99", detail.getTotal_amount());
    }

    /** Registers a member through the register request; returns its uid. */
    private String register(String name, String password, String mail) throws Exception {
        // The password is sent as its MD5 digest; the uid is read from the register event.
        RequestHelper.doPellatroMemberRegister(map("login_type", "1", "plat_user_name", name, "password", Md5Utils.md5Digest(password), "mail_addr", mail));
        return data(MemberRegisterBean.class, MemberRegisterViewHandler.MemberRegisterEventWrap.class).getUid();
    }

    /** The new password that the next find-password answer names after the given words. */
    private String newPassword(String sentTo) throws Exception {
        String message = next(PhoneFindPassViewHandler.PhoneFindPassEventWrap.class).getBaseBean().getMessage();
        assertTrue(message, message.startsWith(sentTo));
        return message.substring(sentTo.length());
    }

    /** The data of the bean carried by the next event of the given type. */
    @SuppressWarnings("unchecked")
    private <D> D data(Class<? extends BaseBean<D>> bean, Class<?> eventType) throws Exception {
        Object event = next(eventType);
        // The wrap classes come in as plain Class<?>, so getBaseBean is found by reflection;
        // bean.cast checks the answer is the expected bean class before getData.
        Method getBaseBean = eventType.getMethod("getBaseBean");
        return bean.cast(getBaseBean.invoke(event)).getData();
    }

    /** Runs the main looper until an event of the given type arrives, and takes it. */
    private <E> E next(Class<E> type) throws Exception {
        // Waits until some collected event matches; the first match is removed, so older events of
        // a type are taken before newer ones.
        await(() -> events.stream().anyMatch(type::isInstance));
        Object event = events.stream().filter(type::isInstance).findFirst().get();
        events.remove(event);
        return type.cast(event);
    }

    private void awaitToast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Map<String, String> map(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        // Pairs each key with the value after it. An odd count throws
        // ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps its last value.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
