/*
 * Exposes static entry points for the SDK API calls. Each one builds a new request object, copies
 * the caller's map into its extraParams, and passes it with the bean class of the same name to
 * RequestUtils.sendRequest. Init and experience take no map, and the two login calls also set an
 * auto flag first. Because every call makes a new request, parameters from one call never carry
 * into the next. putAll merges the caller's entries over any already in extraParams, so when both
 * hold the same key the caller's value wins.
 */
package com.pellatro.sdk.net;

import com.pellatro.sdk.entity.net.BeMemberBean;
import com.pellatro.sdk.entity.net.BindMailBean;
import com.pellatro.sdk.entity.net.BindPhoneBean;
import com.pellatro.sdk.entity.net.CheckAccountBean;
import com.pellatro.sdk.entity.net.FaceSwitchBean;
import com.pellatro.sdk.entity.net.FindPassByMailBean;
import com.pellatro.sdk.entity.net.FindPassBySMSBean;
import com.pellatro.sdk.entity.net.InitSdkBean;
import com.pellatro.sdk.entity.net.InvitationBindBean;
import com.pellatro.sdk.entity.net.InvitationCodeBean;
import com.pellatro.sdk.entity.net.InvitationDetailBean;
import com.pellatro.sdk.entity.net.MemberLoginInBean;
import com.pellatro.sdk.entity.net.MemberRegisterBean;
import com.pellatro.sdk.entity.net.OrderBean;
import com.pellatro.sdk.entity.net.PhoneLoginInBean;
import com.pellatro.sdk.entity.net.PhoneRegisterBean;
import com.pellatro.sdk.entity.net.PurchaseBean;
import com.pellatro.sdk.entity.net.ReportDataBean;
import com.pellatro.sdk.entity.net.ReportRoleBean;
import com.pellatro.sdk.entity.net.ResetPassBean;
import com.pellatro.sdk.entity.net.RetrieveCodeBean;
import com.pellatro.sdk.entity.net.SocialLoginInBean;
import com.pellatro.sdk.entity.net.VisitorLoginBean;
import com.pellatro.sdk.net.bl.BeMember;
import com.pellatro.sdk.net.bl.BindMail;
import com.pellatro.sdk.net.bl.BindPhone;
import com.pellatro.sdk.net.bl.CheckAccount;
import com.pellatro.sdk.net.bl.FaceSwitch;
import com.pellatro.sdk.net.bl.FindPassByMail;
import com.pellatro.sdk.net.bl.FindPassBySMS;
import com.pellatro.sdk.net.bl.InitSdk;
import com.pellatro.sdk.net.bl.InvitationBind;
import com.pellatro.sdk.net.bl.InvitationCode;
import com.pellatro.sdk.net.bl.InvitationDetail;
import com.pellatro.sdk.net.bl.MemberLoginIn;
import com.pellatro.sdk.net.bl.MemberRegister;
import com.pellatro.sdk.net.bl.Order;
import com.pellatro.sdk.net.bl.PhoneLoginIn;
import com.pellatro.sdk.net.bl.PhoneRegister;
import com.pellatro.sdk.net.bl.Purchase;
import com.pellatro.sdk.net.bl.ReportData;
import com.pellatro.sdk.net.bl.ReportRole;
import com.pellatro.sdk.net.bl.ResetPass;
import com.pellatro.sdk.net.bl.RetrieveCode;
import com.pellatro.sdk.net.bl.SocialLoginIn;
import com.pellatro.sdk.net.bl.VisitorLoginIn;
import com.pellatro.sdk.utils.RequestUtils;

import java.util.Map;

/***
 *   说明：
 *           这里负责调用具体请求
 */
public class RequestHelper {
    /**
     * Takes no caller map; InitSdk gets no extraParams from here.
     */
    public static void doPellatroInit() {
        RequestUtils.sendRequest(new InitSdk(), InitSdkBean.class);
    }

    /**
     * Visitor login for the experience mode; like init, it adds no caller parameters.
     */
    public static void doPellatroExperience() {
        RequestUtils.sendRequest(new VisitorLoginIn(), VisitorLoginBean.class);
    }

    /**
     * Because the Map is raw, its entries are not checked as String pairs at compile time.
     */
    public static void doPellatroCheckAccount(Map map) {
        CheckAccount checkAccount = new CheckAccount();
        // With the HashMap from the field initializer, a null map makes putAll throw
        // NullPointerException, so sendRequest is never reached.
        checkAccount.extraParams.putAll(map);
        RequestUtils.sendRequest(checkAccount, CheckAccountBean.class);
    }

    /**
     * The map's entries are copied, so changes the caller makes to the map afterwards do not reach
     * this request.
     */
    public static void doPellatroRetrieveCode(Map map) {
        RetrieveCode retrieveCode = new RetrieveCode();
        retrieveCode.extraParams.putAll(map);
        RequestUtils.sendRequest(retrieveCode, RetrieveCodeBean.class);
    }

    /**
     * Phone registration; keys in the map override same-named keys the request already holds.
     */
    public static void doPellatroPhoneRegister(Map map) {
        PhoneRegister phoneRegister = new PhoneRegister();
        phoneRegister.extraParams.putAll(map);
        RequestUtils.sendRequest(phoneRegister, PhoneRegisterBean.class);
    }

    /**
     * isAuto is stored on the request through setAuto before the map is copied and the request is
     * sent.
     */
    public static void doPellatroPhoneLoginIn(Map map, boolean isAuto) {
        PhoneLoginIn phoneLoginIn = new PhoneLoginIn();
        phoneLoginIn.setAuto(isAuto);
        phoneLoginIn.extraParams.putAll(map);
        RequestUtils.sendRequest(phoneLoginIn, PhoneLoginInBean.class);
    }

    /**
     * SMS-based password recovery; the mail-based call below has the same shape with its own
     * request and bean classes.
     */
    public static void doPellatroFindPassBySMS(Map map) {
        FindPassBySMS findPassBySMS = new FindPassBySMS();
        findPassBySMS.extraParams.putAll(map);
        RequestUtils.sendRequest(findPassBySMS, FindPassBySMSBean.class);
    }

    public static void doPellatroFindPassByMail(Map map) {
        FindPassByMail findPassByMail = new FindPassByMail();
        findPassByMail.extraParams.putAll(map);
        RequestUtils.sendRequest(findPassByMail, FindPassByMailBean.class);
    }

    /**
     * Follows the same pattern as phone login: the auto flag is set on MemberLoginIn, then the map
     * is copied.
     */
    public static void doPellatroMemberLoginIn(Map map, boolean isAuto) {
        MemberLoginIn memberLoginIn = new MemberLoginIn();
        memberLoginIn.setAuto(isAuto);
        memberLoginIn.extraParams.putAll(map);
        RequestUtils.sendRequest(memberLoginIn, MemberLoginInBean.class);
    }

    /**
     * Member registration; unlike the login calls, it sets no auto flag.
     */
    public static void doPellatroMemberRegister(Map map) {
        MemberRegister memberRegister = new MemberRegister();
        memberRegister.extraParams.putAll(map);
        RequestUtils.sendRequest(memberRegister, MemberRegisterBean.class);
    }

    public static void doPellatroBeMember(Map map) {
        BeMember beMember = new BeMember();
        beMember.extraParams.putAll(map);
        RequestUtils.sendRequest(beMember, BeMemberBean.class);
    }

    /**
     * The map reaches ResetPass only through extraParams.
     */
    public static void doPellatroResetPass(Map map) {
        ResetPass resetPass = new ResetPass();
        resetPass.extraParams.putAll(map);
        RequestUtils.sendRequest(resetPass, ResetPassBean.class);
    }

    public static void doPellatroBindMail(Map map) {
        BindMail bindMail = new BindMail();
        bindMail.extraParams.putAll(map);
        RequestUtils.sendRequest(bindMail, BindMailBean.class);
    }

    /**
     * Social account login uses the same copy-then-send steps as the other map-taking calls and
     * sets no auto flag.
     */
    public static void doPellatroSocialAccountLogin(Map map){
        SocialLoginIn socialLoginIn = new SocialLoginIn();
        socialLoginIn.extraParams.putAll(map);
        RequestUtils.sendRequest(socialLoginIn, SocialLoginInBean.class);
    }

    /**
     * Order and Purchase below are separate calls, each with its own request and bean class.
     */
    public static void doPellatroOrder(Map map) {
        Order order = new Order();
        order.extraParams.putAll(map);
        RequestUtils.sendRequest(order, OrderBean.class);
    }

    public static void doPellatroPurchase(Map map) {
        Purchase purchase = new Purchase();
        purchase.extraParams.putAll(map);
        RequestUtils.sendRequest(purchase, PurchaseBean.class);
    }

    /**
     * Each call sends a new ReportRole, even when the map repeats an earlier one.
     */
    public static void doPellatroReportRole(Map map) {
        ReportRole reportRole = new ReportRole();
        reportRole.extraParams.putAll(map);
        RequestUtils.sendRequest(reportRole, ReportRoleBean.class);
    }

    /**
     * The three invitation calls (code, detail, bind) each use their own request and bean class.
     */
    public static void doPellatroInvitationCode(Map map) {
        InvitationCode invitationCode = new InvitationCode();
        invitationCode.extraParams.putAll(map);
        RequestUtils.sendRequest(invitationCode, InvitationCodeBean.class);
    }

    public static void doPellatroInvitationDetail(Map map) {
        InvitationDetail invitationDetail = new InvitationDetail();
        invitationDetail.extraParams.putAll(map);
        RequestUtils.sendRequest(invitationDetail, InvitationDetailBean.class);
    }

    public static void doPellatroInvitationBind(Map map) {
        InvitationBind invitationBind = new InvitationBind();
        invitationBind.extraParams.putAll(map);
        RequestUtils.sendRequest(invitationBind, InvitationBindBean.class);
    }

    /**
     * Builds a BindPhone request paired with BindPhoneBean.
     */
    public static void doPellatroBindPhoneCode(Map map) {
        BindPhone bindPhone = new BindPhone();
        bindPhone.extraParams.putAll(map);
        RequestUtils.sendRequest(bindPhone, BindPhoneBean.class);
    }

    /**
     * Face switch request; the map is copied before sending, as in the other calls.
     */
    public static void doPellatroFaceSwitch(Map map) {
        FaceSwitch faceSwitch = new FaceSwitch();
        faceSwitch.extraParams.putAll(map);
        RequestUtils.sendRequest(faceSwitch, FaceSwitchBean.class);
    }

    /**
     * Data report, the last map-taking call, follows the same copy-then-send order.
     */
    public static void doPellatroReportData(Map map) {
        ReportData reportData = new ReportData();
        reportData.extraParams.putAll(map);
        RequestUtils.sendRequest(reportData, ReportDataBean.class);
    }
}
