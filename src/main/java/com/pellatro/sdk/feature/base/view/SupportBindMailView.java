/*
 * Builds a form that binds a mail address to the account held in TempInfo.supportBindMailAccount,
 * shown read-only above a password field and a mail field. On confirm, the account password is
 * MD5-hashed and sent with the mail address to the shared SupportBindMailViewHandler singleton,
 * and nothing is sent when either field is empty. TempInfo.isPhoneBindMail decides whether the
 * request is typed as a phone user, carrying TempInfo.tempAreaCode, or as a member. Password
 * visibility toggling and the logo choice by orientation and language follow the same rules as the
 * other support views.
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
import android.widget.TextView;

import com.pellatro.obvifen_sdk_lib.R;
import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.feature.base.handler.SupportBindMailViewHandler;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.FormatCheckUtils;
import com.pellatro.sdk.utils.Md5Utils;
import com.pellatro.sdk.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SupportBindMailView extends LinearLayout implements View.OnClickListener{

    private SupportBindMailViewHandler mViewHandler;
    private Context mContext;
    private LinearLayout mBack;
    private ImageButton mBtnBack;
    private ImageButton mBtnLogo;
    private EditText mBindAccountPass;
    private EditText mBindMailAddress;
    private TextView mTxBindMailConfirm;
    private TextView mTxBindAccount;
    private ImageButton mPasswordShowSwitch;
    /**
     * True while the password text is visible, matching the visible input type set in initView.
     */
    private boolean isShowPassword = true;

    public SupportBindMailView(Context context) {
        super(context);
        this.mContext = context;
        mViewHandler = SupportBindMailViewHandler.getInstance();
        // The handler is a singleton, so constructing this view points its context at the current
        // one.
        mViewHandler.mContext = mContext;
        LayoutInflater.from(context).inflate(R.layout.pellatro_support_bind_mail, this);
        initView();
    }

    private void initView(){
        mBack = (LinearLayout) findViewById(R.id.phone_back);
        mBtnBack = (ImageButton) findViewById(R.id.real_back);
        mBtnLogo = (ImageButton) findViewById(R.id.pellatro_logo);
        mTxBindAccount = (TextView) findViewById(R.id.bind_mail_account);
        mBindAccountPass = (EditText) findViewById(R.id.bind_account_password);
        mBindMailAddress = (EditText) findViewById(R.id.bind_mail_address);
        mTxBindMailConfirm = (TextView) findViewById(R.id.bind_mail_confirm);
        mPasswordShowSwitch = (ImageButton) findViewById(R.id.password_show_switch);

        mBack.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mTxBindMailConfirm.setOnClickListener(this);
        mPasswordShowSwitch.setOnClickListener(this);
        // The account name is shown from TempInfo and also sent from TempInfo on confirm, not read
        // back from this text view.
        mTxBindAccount.setText(TempInfo.supportBindMailAccount);
        mBindAccountPass.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        // The stored value "DEFAULT" falls back to the device language; any other value names the
        // language directly.
        if (SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE).equals("DEFAULT")) {
            doSwitchPicture(Locale.getDefault().getLanguage());
        }else{
            doSwitchPicture(SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE));
        }
    }

    @Override
    public void onClick(View v) {
        // Either back control returns to the previous view through ViewManager.
        boolean isClickBack = (v.getId() == R.id.phone_back | v.getId() == R.id.real_back);
        if(isClickBack){
            ViewManager.getInstance().returnPreviousView();
        }else if(v.getId() == R.id.bind_mail_confirm){
            // Only the password and the mail address are checked for emptiness; the account comes
            // from TempInfo.
            String[] inputs = new String[]{mBindAccountPass.getText().toString(),
                    mBindMailAddress.getText().toString()};
            if(FormatCheckUtils.isAnyEmptyInput(inputs)){
                return;
            }
            Map<String, String> params = new HashMap<String, String>();
            // Phone-user bindings also send the area code kept in TempInfo; member bindings send
            // only the type.
            if(TempInfo.isPhoneBindMail){
                params.put("type", "phoneuser");
                params.put("area_code", TempInfo.tempAreaCode);
            }else{
                params.put("type", "member");
            }
            params.put("plat_user_name", TempInfo.supportBindMailAccount);
            // Hashed here so the request carries an MD5 digest rather than the typed password.
            params.put("password", Md5Utils.md5Digest(mBindAccountPass.getText().toString()));
            params.put("mail_addr", mBindMailAddress.getText().toString());
            mViewHandler.obtainData(params);
        }else if (v.getId() == R.id.password_show_switch) {
            // Each press flips between masked and visible text and swaps the switch icon to match.
            if (isShowPassword) {
                mBindAccountPass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                mPasswordShowSwitch.setBackground(getResources().getDrawable(R.drawable.pellatro_phone_show_pass));
            } else {
                mBindAccountPass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                mPasswordShowSwitch.setBackground(getResources().getDrawable(R.drawable.pellatro_phone_hide_pass));
            }
            isShowPassword = !isShowPassword;
        }
    }

    private void doSwitchPicture(String lan) {

        // Returns early when the layout holds no logo view.
        if(mBtnLogo == null){
            return;
        }

        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The Chinese logo is used only for "zh" or "zh_tw"; every other language code gets
            // the English variant for the current orientation.
            if (lan.equals("zh") || lan.equals("zh_tw")) {
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo);
            } else {
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo_en);
            }
        } else {
            if (lan.equals("zh") || lan.equals("zh_tw")) {
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo_port);
            } else {
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo_en_port);
            }
        }
    }
}
