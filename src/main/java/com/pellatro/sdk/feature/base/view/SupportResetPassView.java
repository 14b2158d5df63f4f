/*
 * Shows the change-password form for the account chosen on the previous support screen, and
 * submits the old and new passwords to the shared SupportResetPassViewHandler singleton. It reads
 * the account name, area code and account kind from static TempInfo fields that SupportMemberView
 * or SupportPhoneView set when confirming, so it must come after one of them. Two toggle buttons
 * switch each password field between visible and masked input. The back controls hand control to
 * ViewManager.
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
import com.pellatro.sdk.feature.base.handler.SupportResetPassViewHandler;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.FormatCheckUtils;
import com.pellatro.sdk.utils.Md5Utils;
import com.pellatro.sdk.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 修改密码
 */
public class SupportResetPassView extends LinearLayout implements View.OnClickListener {

    /* view UI */
    private TextView mTxResetAccount; // 账号
    private EditText mResetPassOld; // 旧密码
    private EditText mResetPassNew; // 新密码
    private TextView mTxResetConfirm; //修改密码界面的下一步按钮
    private LinearLayout mBack;  // 返回
    private ImageButton mBtnBack;

    private ImageButton mOldPasswordShowSwitch;
    private ImageButton mNewPasswordShowSwitch;
    private ImageButton mBtnLogo;

    /*model*/
    private boolean isShowOldPassword = true;
    /**
     * Both flags start as true to match the visible-password input type that initView sets. Each
     * toggle click switches its field first and then flips its flag.
     */
    private boolean isShowNewPassword = true;

    /* handler */
    private SupportResetPassViewHandler mViewHandler;

    private Context mContext;
	
	/**
	 * The singleton handler's context is set before the layout is inflated. Each new view
	 * overwrites the context that the previous one left there.
	 */
	public SupportResetPassView(Context context) {
		super(context);
         mContext = context;
         mViewHandler = SupportResetPassViewHandler.getInstance();
         mViewHandler.mContext = mContext;
         LayoutInflater.from(context).inflate(R.layout.pellatro_support_reset_pass, this);
         initView();
	}

	private void initView() {
        /* findViewById*/
        mBack = (LinearLayout) findViewById(R.id.phone_back);
        mBtnBack = (ImageButton) findViewById(R.id.real_back);
        mBtnLogo = (ImageButton) findViewById(R.id.pellatro_logo);
        mTxResetAccount = (TextView) findViewById(R.id.reset_account);
        mResetPassOld = (EditText) findViewById(R.id.reset_pass_old);
        mResetPassNew = (EditText) findViewById(R.id.reset_pass_new);
        mTxResetConfirm = (TextView) findViewById(R.id.reset_confirm);
        mOldPasswordShowSwitch= (ImageButton) findViewById(R.id.old_password_show_switch);
        mNewPasswordShowSwitch= (ImageButton) findViewById(R.id.new_password_show_switch);

        /* setOnClickListener */
        mBack.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mTxResetConfirm.setOnClickListener(this);
        mOldPasswordShowSwitch.setOnClickListener(this);
        mNewPasswordShowSwitch.setOnClickListener(this);

        // Shows the account name that the previous screen stored. The same field is sent as
        // plat_user_name when the form is confirmed.
        mTxResetAccount.setText(TempInfo.supportResetPassAccount);
        // Both password fields start as visible text, which matches the two show flags being true.
        mResetPassOld.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        mResetPassNew.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        // The stored value "DEFAULT" means use the device locale's language code. Any other stored
        // value is passed on as it is.
        String language = SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE);
        if (language.equals("DEFAULT")) {
            doSwitchPicture(Locale.getDefault().getLanguage());
        } else {
            doSwitchPicture(SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE));
        }
	}

	@Override
    public void onClick(View v) {
        // True for either back control: the outer layout or the inner image button.
        boolean click_back = (v.getId() == R.id.phone_back)
                | (v.getId() == R.id.real_back);

        if (click_back) {
            ViewManager.getInstance().returnPreviousView();
        } else if (v.getId() == R.id.reset_confirm) {
            // Both passwords must be non-empty. If either one is empty, the click does nothing.
            if (!FormatCheckUtils.isAnyEmptyInput(new String[]{mResetPassOld.getText().toString(),
                    mResetPassNew.getText().toString()})) {
                Map<String, String> data = new HashMap<>();
                // The flag set by the previous screen decides the request. Phone accounts send
                // type "phoneuser" plus the stored area code, and member accounts send "member"
                // with no area code.
                if (TempInfo.isPhoneResetPass) {//手机账号重置密码
                    data.put("type", "phoneuser");
                    data.put("area_code", TempInfo.tempAreaCode);
                } else { //公司账号重置密码
                    data.put("type", "member");
                }
                data.put("plat_user_name", TempInfo.supportResetPassAccount);
                // Only the results of Md5Utils.md5Digest go into the map, not the typed text.
                data.put("old_password", Md5Utils.md5Digest(mResetPassOld.getText().toString()));
                data.put("new_password", Md5Utils.md5Digest(mResetPassNew.getText().toString()));
                mViewHandler.obtainData(data);
            }
        } else if (v.getId() == R.id.old_password_show_switch) {
            // While the text is visible, a click masks the field and sets the show icon. While it
            // is masked, a click reveals the text and sets the hide icon.
            if (isShowOldPassword) {
                mResetPassOld.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mOldPasswordShowSwitch.setBackground(getResources().getDrawable(R.drawable.pellatro_phone_show_pass));
            } else {
                mResetPassOld.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                mOldPasswordShowSwitch.setBackground(getResources().getDrawable(R.drawable.pellatro_phone_hide_pass));
            }
            isShowOldPassword = !isShowOldPassword;
        } else if (v.getId() == R.id.new_password_show_switch) {
            // Works the same way as the old-password toggle, but uses its own flag, so the two
            // fields switch independently.
            if (isShowNewPassword) {
                mResetPassNew.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mNewPasswordShowSwitch.setBackground(getResources().getDrawable(R.drawable.pellatro_phone_show_pass));
            } else {
                mResetPassNew.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                mNewPasswordShowSwitch.setBackground(getResources().getDrawable(R.drawable.pellatro_phone_hide_pass));
            }
            isShowNewPassword = !isShowNewPassword;
        }
    }

    /**
     * Picks one of four logo drawables by orientation and by language: Chinese ("zh" or "zh_tw")
     * or anything else. It returns early if the layout has no logo view.
     */
    private void doSwitchPicture(String language) {
        if (mBtnLogo == null) {
            return;
        }
        if (mContext.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            if (language.equals("zh") || language.equals("zh_tw")) {
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo);
            } else {
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo_en);
            }
        } else {
            if (language.equals("zh") || language.equals("zh_tw")) {
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo_port);
            } else {
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo_en_port);
            }
        }
    }

}
