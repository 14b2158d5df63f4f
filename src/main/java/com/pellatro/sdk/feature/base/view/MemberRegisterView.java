/*
 * Shows the member registration form, where the user enters an account name, password and mail
 * address and must accept an agreement. A tap on the commit button checks the form, builds a
 * request map and passes it to the shared MemberRegisterViewHandler to send. The hashed password
 * and the mail are also copied into static TempInfo fields, which other screens can read. Other
 * taps go back, open the support or agreement page, or toggle whether the password is visible. The
 * logo shown depends on the stored or device language and on the screen orientation.
 */
package com.pellatro.sdk.feature.base.view;

import android.content.Context;
import android.content.res.Configuration;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pellatro.obvifen_sdk_lib.R;
import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.feature.base.handler.MemberRegisterViewHandler;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.AccountUtils;
import com.pellatro.sdk.utils.FormatCheckUtils;
import com.pellatro.sdk.utils.Md5Utils;
import com.pellatro.sdk.utils.SharedPreferencesUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MemberRegisterView extends LinearLayout implements View.OnClickListener{
    private Context mContext;
    private MemberRegisterViewHandler mViewHandler;
    private LinearLayout mBack;
    private ImageButton mBtnBack;
    private ImageButton mBtnLogo;
    private TextView mTxCommit;
    private LinearLayout mTxMeetProblem;
    private EditText mRegisterAccount;
    private EditText mRegisterPassword;
    private EditText mRegisterMail;
    private ImageButton mPasswordShowSwitch;
    private RadioButton mAgreement;
    /**
     * Starts true to match the visible-password input type that initView sets, and each toggle tap
     * flips it after changing the field, so the flag and the field's input type must always change
     * together.
     */
    private boolean isShowPassword = true;

    public MemberRegisterView(Context context) {
        super(context);
        mContext = context;
        // The handler is a shared singleton, so each new register view writes its own context into
        // it, and the handler then uses the context of the view built most recently.
        mViewHandler = MemberRegisterViewHandler.getInstance();
        mViewHandler.mContext = mContext;
        LayoutInflater.from(context).inflate(R.layout.pellatro_member_register, this);
        initView();
    }
    private void initView() {
        mBack = findViewById(R.id.phone_back);
        mBtnBack = findViewById(R.id.real_back);
        mBtnLogo = findViewById(R.id.pellatro_logo);
        mRegisterAccount = findViewById(R.id.register_account);
        mRegisterPassword = findViewById(R.id.register_password);
        mRegisterMail = findViewById(R.id.register_mail);
        mTxCommit = findViewById(R.id.register_commit);
        mAgreement = findViewById(R.id.register_agreement);
        mTxMeetProblem = findViewById(R.id.meet_problem);
        mPasswordShowSwitch = findViewById(R.id.password_show_switch);

        mAgreement.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mTxCommit.setOnClickListener(this);
        mTxMeetProblem.setOnClickListener(this);
        mPasswordShowSwitch.setOnClickListener(this);
        //密码框默认明文显示
        mRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        //根据语言切换图片
        if (SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE).equals("DEFAULT")){
            // A stored "DEFAULT" means the device locale is used; Locale.getLanguage returns a
            // bare code such as "zh", so "zh_tw" can only come from the stored preference.
            doSwitchPicture(Locale.getDefault().getLanguage());
        }else {
            doSwitchPicture(SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE));
        }
    }
    @Override
    public void onClick(View v) {
        // Both the back row and the back button return to the previous screen; the single |
        // evaluates both comparisons, which has no side effect here.
        if (v.getId() == R.id.phone_back | v.getId() == R.id.real_back){
            //返回上一页
            ViewManager.getInstance().returnPreviousView();
        }
        else if (v.getId() == R.id.register_commit){
            // The request is sent only when account, password and mail are all non-empty; if any
            // is empty, this method does nothing more.
            if (!FormatCheckUtils.isAnyEmptyInput(
                    new String[]{
                            mRegisterAccount.getText().toString(),
                            mRegisterPassword.getText().toString(),
                            mRegisterMail.getText().toString()})
            ){
                // Tapping a RadioButton checks it but cannot uncheck it, and that same tap also
                // opens the agreement page below.
                if (mAgreement.isChecked()){
                    Map<String,String> params = new HashMap<>();
                    // If the latest saved account is a visitor with a user id, that id is sent as
                    // "uid". A member account, an account with a null id, or no saved account adds
                    // no uid.
                    AccountBean accountBean = AccountUtils.getInstance().selectLatestAccount();
                    if (accountBean != null){
                        if (accountBean.getUserId() != null && accountBean.getAccountType().equals(AccountBean.AccountType.VISITOR.getType())){
                            ToastUtils.showWhenDebug("会员注册时存在uid："+accountBean.getUserId());
                            params.put("uid",accountBean.getUserId());
                        }
                    }
                    // "1" is the same login_type the find-password view uses for member accounts,
                    // while phone requests use "2".
                    params.put("login_type","1");
                    params.put("plat_user_name",mRegisterAccount.getText().toString());
                    // Only the MD5 digest of the typed password is sent. The same digest and the
                    // mail address are kept in TempInfo, outside this view.
                    params.put("password", Md5Utils.md5Digest(mRegisterPassword.getText().toString()));
                    TempInfo.memberRegisterPassword = Md5Utils.md5Digest(mRegisterPassword.getText().toString());
                    params.put("mail_addr",mRegisterMail.getText().toString());
                    TempInfo.memberRegisterMail =  mRegisterMail.getText().toString();
                    mViewHandler.obtainData(params);
                }else {
                    ToastUtils.show(getResources().getString(R.string.pellatro_not_agreed_agreement));
                }
            }
        }
        else if (v.getId() == R.id.meet_problem){
            ViewManager.getInstance().showSupportView();
        }else if (v.getId() == R.id.password_show_switch){
            // When the password is visible, a tap hides it and shows the "show" icon; when hidden,
            // a tap reveals it and shows the "hide" icon.
            if (isShowPassword){
                mRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mPasswordShowSwitch.setBackground(getResources().getDrawable(R.drawable.pellatro_phone_show_pass));
            }else {
                mRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                mPasswordShowSwitch.setBackground(getResources().getDrawable(R.drawable.pellatro_phone_hide_pass));
            }
            isShowPassword =! isShowPassword;
        }else if (v.getId() == R.id.register_agreement){
            // The agreement address is the domain followed by the register-protocol path, and the
            // third argument is left empty.
            ProtocolView.start(mContext,com.pellatro.sdk.config.HttpConfig.PELLATRO_DOMAIN + com.pellatro.sdk.config.HttpConfig.CONSTANT_REGISTER_PROTOCOL_URL,"");

        }
    }

    /**
     * 切换图片
     * @param language 语言
     */
    private void doSwitchPicture(String language) {
        // Without a logo button in the layout there is nothing to change.
        if (mBtnLogo == null)
            return;
        // Orientation and language together choose one of four logos: for example, landscape with
        // "zh" gives pellatro_main_logo, and portrait with "en" gives pellatro_main_logo_en_port.
        if (mContext.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            if ((language.equals("zh") || language.equals("zh_tw"))) {
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo);
            } else {
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo_en);
            }
        } else {
            if ((language.equals("zh") || language.equals("zh_tw"))) {
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo_port);
            } else {
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo_en_port);
            }
        }
    }
}
