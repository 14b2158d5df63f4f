/*
 * Second step of phone login: it shows the phone number saved in TempInfo and asks only for the
 * password. A tap on login sends the phone number, the area code and an MD5 digest of the password
 * through the shared PhoneLoginViewHandler. The same digest is also stored in TempInfo. The
 * find-password link first clears TempInfo.isMemberFindPass, so the recovery screen uses the phone
 * identity. The other controls go back, open support, toggle password visibility, and pick the
 * logo by language and orientation.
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
import com.pellatro.sdk.feature.base.handler.PhoneLoginViewHandler;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.FormatCheckUtils;
import com.pellatro.sdk.utils.Md5Utils;
import com.pellatro.sdk.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PhoneLoginView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private PhoneLoginViewHandler mViewHandler;
    private LinearLayout mBack;
    private ImageButton mBtnBack;
    private ImageButton mBtnLogo;
    private TextView mTxPhoneNumber;
    private TextView mTxPhoneLoginIn;
    private LinearLayout mTxFindPass;
    private LinearLayout mTxMeetProblem;
    private EditText mPhonePassword;
    private ImageButton mPasswordShowSwitch;
    /**
     * True while the password field is visible, which is its initial state; every toggle tap flips
     * it together with the field's input type.
     */
    private boolean isShowPassword = true;
    public PhoneLoginView(Context context) {
        super(context);
        mContext = context;
        // Unlike the register and find-password views, this view does not write its context into
        // the shared handler.
        mViewHandler = PhoneLoginViewHandler.getInstance();
        LayoutInflater.from(context).inflate(R.layout.pellatro_phone_login, this);
        initView();
    }

    private void initView() {
        mBack = findViewById(R.id.phone_back);
        mBtnBack = findViewById(R.id.real_back);
        mBtnLogo = findViewById(R.id.pellatro_logo);
        mTxFindPass = findViewById(R.id.phone_find_pass);
        mTxPhoneNumber = findViewById(R.id.phone_number);
        mPhonePassword = findViewById(R.id.phone_password);
        mTxPhoneLoginIn = findViewById(R.id.phone_login_in);
        mTxMeetProblem = findViewById(R.id.meet_problem);
        mPasswordShowSwitch = findViewById(R.id.password_show_switch);
        mBack.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mTxFindPass.setOnClickListener(this);
        mTxPhoneLoginIn.setOnClickListener(this);
        mTxMeetProblem.setOnClickListener(this);
        mPasswordShowSwitch.setOnClickListener(this);
        // The number is read once, when the view is built, so TempInfo.tempPhoneNumber must
        // already be set by then; later changes do not appear here.
        mTxPhoneNumber.setText(TempInfo.tempPhoneNumber);
        //密码框默认明文显示
        mPhonePassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        //根据语言切换图片
        if (SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE).equals("DEFAULT")){
            // A stored "DEFAULT" means the device's bare language code, such as "zh", is used;
            // otherwise the stored value is used.
            doSwitchPicture(Locale.getDefault().getLanguage());
        }else {
            doSwitchPicture(SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE));
        }
    }
    @Override
    public void onClick(View v) {
        // Both back controls lead to the previous screen.
        if (v.getId() == R.id.phone_back | v.getId() == R.id.real_back){
            //返回上一页
            ViewManager.getInstance().returnPreviousView();
        }
        else if (v.getId() == R.id.phone_find_pass){
            // 手机找回密码（会员找回密码会设置这个标记）
            TempInfo.isMemberFindPass = false;
            // With the flag cleared, the find-password view sends TempInfo's phone number and area
            // code with login_type "2" instead of a member account.
            ViewManager.getInstance().showPhoneFindPassView();
        }
        else if (v.getId() == R.id.phone_login_in){
            // An empty password sends nothing, and no message is shown here.
            if (!FormatCheckUtils.isEmptyInput(mPhonePassword.getText().toString())){
                Map<String,String> params = new HashMap<>();
                // login_type "2" is the phone-account value, and the phone number and area code
                // come from TempInfo, not from a field on this screen.
                params.put("login_type","2");
                params.put("phone",TempInfo.tempPhoneNumber);
                params.put("area_code",TempInfo.tempAreaCode);
                // Both digests come from the same text, so the stored value equals the one sent.
                params.put("password", Md5Utils.md5Digest(mPhonePassword.getText().toString()));
                TempInfo.phoneLoginPassword = Md5Utils.md5Digest(mPhonePassword.getText().toString());
                mViewHandler.obtainData(params);
            }
        }
        else if (v.getId() == R.id.meet_problem){
            ViewManager.getInstance().showSupportView();
        }else if (v.getId() == R.id.password_show_switch){
            // A tap while visible hides the password and shows the "show" icon; a tap while hidden
            // does the reverse.
            if (isShowPassword){
                mPhonePassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mPasswordShowSwitch.setBackground(getResources().getDrawable(R.drawable.pellatro_phone_show_pass));
            }else {
                mPhonePassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                mPasswordShowSwitch.setBackground(getResources().getDrawable(R.drawable.pellatro_phone_hide_pass));
            }
            isShowPassword =! isShowPassword;
        }
    }
    /**
     * 切换图片
     * @param language 语言
     */
    private void doSwitchPicture(String language) {
        // Without a logo button in the layout, there is nothing to switch.
        if (mBtnLogo == null)
            return;
        // For example, portrait with "zh_tw" gives pellatro_main_logo_port, and landscape with
        // "en" gives pellatro_main_logo_en.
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
