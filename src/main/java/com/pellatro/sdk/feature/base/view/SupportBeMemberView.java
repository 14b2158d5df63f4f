/*
 * Builds a form that takes a member account name and password for the most recent account uid
 * shown on screen, then sends them to the shared SupportBeMemberViewHandler singleton. On confirm,
 * the password is MD5-hashed both for the request and for TempInfo.beMemberPassword, and nothing
 * is sent when either field is empty. A switch toggles the password between visible and masked,
 * and it starts out visible. The logo image is chosen from screen orientation and the stored
 * language preference, falling back to the device locale when the preference is "DEFAULT".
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
import com.pellatro.sdk.feature.base.handler.SupportBeMemberViewHandler;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.FormatCheckUtils;
import com.pellatro.sdk.utils.Md5Utils;
import com.pellatro.sdk.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SupportBeMemberView extends LinearLayout implements View.OnClickListener {

    private SupportBeMemberViewHandler mViewHandler;
    private Context mContext;
    private LinearLayout mBack;
    private ImageButton mBtnBack;
    private ImageButton mBtnLogo;
    private EditText mAccount;
    private EditText mPassword;
    private TextView mTxUid;
    private TextView mTxConfirm;
    private ImageButton mPasswordShowSwitch;

    /**
     * True while the password text is visible; initView starts the field in the visible input type
     * to match.
     */
    private boolean isShowPassword = true;

    public SupportBeMemberView(Context context) {
        super(context);
        this.mContext = context;
        mViewHandler = SupportBeMemberViewHandler.getInstance();
        // The handler is a singleton, so each new view replaces the context it uses with its own.
        mViewHandler.mContext = mContext;
        LayoutInflater.from(context).inflate(R.layout.pellatro_support_be_member, this);
        initView();
    }

    private void initView(){
        mBack = (LinearLayout) findViewById(R.id.phone_back);
        mBtnBack = (ImageButton) findViewById(R.id.real_back);
        mBtnLogo = (ImageButton) findViewById(R.id.pellatro_logo);
        mTxUid = (TextView) findViewById(R.id.support_be_member_account);
        mAccount = (EditText) findViewById(R.id.be_member_account);
        mPassword = (EditText) findViewById(R.id.be_member_password);
        mTxConfirm = (TextView) findViewById(R.id.be_member_confirm);
        mPasswordShowSwitch = (ImageButton) findViewById(R.id.password_show_switch);

        mBack.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mTxConfirm.setOnClickListener(this);
        mPasswordShowSwitch.setOnClickListener(this);
        // The uid comes from the handler and is later sent back unchanged as the uid parameter.
        mTxUid.setText(mViewHandler.getLatestAccountUid());
        mPassword.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        // "DEFAULT" means no language chosen, so the device locale's language code is used; any
        // other stored value is passed through as is.
        if (SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE).equals("DEFAULT")) {
            doSwitchPicture(Locale.getDefault().getLanguage());
        }else{
            doSwitchPicture(SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE));
        }
    }

    @Override
    public void onClick(View v) {
        // Both back controls, the container and the button, return to the previous view through
        // ViewManager.
        boolean isClickBack = (v.getId() == R.id.phone_back | v.getId() == R.id.real_back);
        if(isClickBack){
            ViewManager.getInstance().returnPreviousView();
        }else if(v.getId() == R.id.be_member_confirm){
            String[] inputs = new String[]{mAccount.getText().toString(),mPassword.getText().toString()};
            if(FormatCheckUtils.isAnyEmptyInput(inputs)){
                return;
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("login_type", "1");
            params.put("plat_user_name", mAccount.getText().toString());
            // Hashed on every send, so the request never carries the raw password; the same digest
            // is kept in TempInfo for later steps.
            params.put("password", Md5Utils.md5Digest(mPassword.getText().toString()));
            TempInfo.beMemberPassword = Md5Utils.md5Digest(mPassword.getText().toString());
            params.put("uid", mTxUid.getText().toString());
            // Sent as an empty string, since this form collects no mail address.
            params.put("mail_addr", "");
            mViewHandler.obtainData(params);
        }else if (v.getId() == R.id.password_show_switch) {
            // Visible becomes masked and the icon switches to the show image; masked becomes
            // visible with the hide image, then the flag flips.
            if (isShowPassword) {
                mPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                mPasswordShowSwitch.setBackground(getResources().getDrawable(R.drawable.pellatro_phone_show_pass));
            } else {
                mPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                mPasswordShowSwitch.setBackground(getResources().getDrawable(R.drawable.pellatro_phone_hide_pass));
            }
            isShowPassword = !isShowPassword;
        }
    }

    private void doSwitchPicture(String lan) {

        // Returns early when the inflated layout has no logo view.
        if(mBtnLogo == null){
            return;
        }

        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Only "zh" and "zh_tw" get the Chinese logo. Device locales report just "zh", so
            // "zh_tw" can only come from the stored preference.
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
