package com.pellatro.sdk.config;

/**
 * Endpoint paths are relative to PELLATRO_DOMAIN. The domain ends with "/" and the paths have no
 * leading slash, so joining them gives exactly one separator.
 */
public class HttpConfig {

    //线上环境; a run or test sets another base URL with -Dpellatro.domain=<url> or this field
    public static String PELLATRO_DOMAIN = System.getProperty("pellatro.domain", "https://api.sdk.example/");

    public static final String PELLATRO_INIT = "api/init/config";//登录初始化接口
    public static final String PELLATRO_REPORTDATA = "api/active/reportData";//激活数据上报接口
    public static final String PELLATRO_VISITOR_LOGIN = "api/visitor/login";//游客登录
    public static final String CONSTANT_REGISTER_PROTOCOL_URL = "page/register_protocol.html";
    public static final String PELLATRO_SEND_SMS = "api/phone/sendSms";
    public static final String PELLATRO_SOCIAL_LOGIN = "api/social/login";//第三方登录
    public static final String PELLATRO_FACEPICTURE_INDEX = "api/FacePicture/index";//FacePicture接口
    public static final String PELLATRO_FACEPICTURE_FACESWITCH = "api/FacePicture/FaceSwitch";//FaceSwitch接口
    public static final String PELLATRO_FLOATWIN_INDEX = "api/floatwin/index";//FloatWindow接口
    public static final String PELLATRO_BE_MEMBER = "api/visitor/becomeMember";//游客转为正式会员

    public static final String PELLATRO_CHECK_ACCOUNT = "api/user/checkAccount";//检测会员登录账号是否可用接口
    public static final String PELLATRO_MEMBER_LOGIN_IN = "api/user/login";//会员正常登录接口
    public static final String PELLATRO_MEMBER_REGISTER = "api/user/register";//会员注册接口
    public static final String PELLATRO_FIND_PASS = "api/user/findPassword";//会员找回密码接口

    public static final String PELLATRO_PHONE_REGISTER = "api/phone/register";//Phone注册接口
    public static final String PELLATRO_PHONE_LOGIN_IN = "api/phone/login";//Phone正常登录接口
    public static final String PELLATRO_RESET_PASS = "api/user/changePassword";//修改密码接口
    public static final String PELLATRO_BIND_MAIL = "api/user/bindEmail";//绑定邮箱
    public static final String PELLATRO_REPORT_ROLE = "api/role/report";//角色上报接口
    public static final String PELLATRO_BIND_PHONE_STATUS = "api/phone/getBindPhoneStatus";//获取当前用户中绑定手机号的状态
    public static final String PELLATRO_INVITATION_CODE="api/invitation/getCode";//获取邀请码
    public static final String PELLATRO_INVITATION_BIND="api/invitation/bindInvitation";//绑定邀请码
    public static final String PELLATRO_INVITATION_DETAIL="api/invitation/statistic";//邀请统计
    /**
     * Status code that a response carries when the request succeeded; it is compared as a string,
     * not a number.
     */
    public static final String NORMAL_STATUS_CODE = "0";//正常状态码

    /**
     * Creates an order before a Google purchase; PELLATRO_PURCHASE is then used to report the
     * completed purchase to the backend.
     */
    public static final String PELLATRO_ORDER = "api/charge/google";//下单接口
    public static final String PELLATRO_PURCHASE = "notify/googlePay/callback";//订单完成，回调后台接口

}
