/*
 * Second step of phone registration: shows the area code and number that the previous phone screen
 * stored in TempInfo, sends an SMS-code request, and then submits the code with a password.
 * onClick builds each request as a parameter map and passes it to the shared
 * PhoneRegisterViewHandler singleton. This view's context becomes the handler's context when the
 * view is built. The view also listens on the default EventBus for PhoneRegisterCountTime events,
 * which lock the retrieve-code button and show a countdown until it can be pressed again.
 * TempInfo.tempAreaCode and tempPhoneNumber must be set before construction, because initView
 * reads them only once.
 */
package com.pellatro.sdk.feature.base.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.CountDownTimer;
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
import com.pellatro.sdk.entity.net.PhoneRegisterBean;
import com.pellatro.sdk.feature.base.handler.PhoneRegisterViewHandler;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.AccountUtils;
import com.pellatro.sdk.utils.FormatCheckUtils;
import com.pellatro.sdk.utils.Md5Utils;
import com.pellatro.sdk.utils.SharedPreferencesUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhoneRegisterView extends LinearLayout implements View.OnClickListener {

    private TextView mTxPhoneNumber;

    private TextView mTxRetrieveCode;

    private TextView mTxLoginIn;

    private LinearLayout mTxMeetProblem;

    private RadioButton mRegisterAgreement;

    private EditText mSMSCode;

    private ImageButton mBtnBack;

    private LinearLayout mBack;

    private EditText mRegisterPassword;

    private ImageButton mPasswordShowSwitch;

    /**
     * Starts true to match the visible-password input type that initView sets; each click on the
     * switch flips this flag together with the input type.
     */
    private boolean isShowPassword = true;

    private PhoneRegisterViewHandler mViewHandler;

    private Context mContext;

    private ImageButton mBtnLogo;

    public PhoneRegisterView(Context context) {
        super(context);
        this.mContext = context;
        // The handler is one instance shared by every view, so setting its mContext here replaces
        // any context an earlier view gave it.
        mViewHandler = PhoneRegisterViewHandler.getInstance();
        mViewHandler.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.pellatro_phone_register, this);
        initView();
        // The isRegistered guard is needed because onAttachedToWindow registers too, and EventBus
        // throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    /**
     * Listens for the countdown only while on screen: a view that returnPreviousView brings back
     * registers again, and a closed one no longer holds the bus.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detaching, countdown events posted while the view is off screen are not delivered
        // to it.
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        mBack = findViewById(R.id.phone_back);
        mBtnBack = findViewById(R.id.real_back);
        mBtnLogo = findViewById(R.id.pellatro_logo);
        mTxPhoneNumber = findViewById(R.id.register_phone_number);
        mTxRetrieveCode = findViewById(R.id.retrieve_code);
        mTxLoginIn = findViewById(R.id.phone_login_in);
        mRegisterAgreement = findViewById(R.id.register_agreement);
        mSMSCode = findViewById(R.id.phone_sms_code);
        mRegisterPassword = findViewById(R.id.phone_register_password);
        mTxMeetProblem = findViewById(R.id.meet_problem);
        mPasswordShowSwitch = findViewById(R.id.password_show_switch);

        mBack.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mTxRetrieveCode.setOnClickListener(this);
        mTxLoginIn.setOnClickListener(this);
        mRegisterAgreement.setOnClickListener(this);
        mTxMeetProblem.setOnClickListener(this);
        mPasswordShowSwitch.setOnClickListener(this);

        // The area code is stored without its "+" (PhoneView strips it), so the label reads as the
        // bare code, a space, then the number.
        mTxPhoneNumber.setText(TempInfo.tempAreaCode + " " + TempInfo.tempPhoneNumber);


        mRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);


        // A stored value of "DEFAULT" means the device locale's language is used; any other stored
        // value, such as "zh_tw", is passed unchanged to doSwitchPicture.
        if (SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE).equals("DEFAULT")) {
            doSwitchPicture(Locale.getDefault().getLanguage());
        } else {
            doSwitchPicture(SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.phone_back | v.getId() == R.id.real_back) {
            ViewManager.getInstance().returnPreviousView();
        } else if (v.getId() == R.id.retrieve_code) {
            // Requests an SMS code. This click does not lock the button; it is locked only when a
            // PhoneRegisterCountTime event arrives on the bus.
            Map<String, String> params = new HashMap<>();
            params.put("area_code", TempInfo.tempAreaCode);
            params.put("phone", TempInfo.tempPhoneNumber);
            params.put("module", "api");
            params.put("action", "phone_register");
            mViewHandler.obtainData(params);
        } else if (v.getId() == R.id.phone_login_in) {
            // Returns without sending anything if either the SMS code or the password is empty.
            if (FormatCheckUtils.isAnyEmptyInput(new String[]{mSMSCode.getText().toString(), mRegisterPassword.getText().toString()})) {
                return;
            }
            // The checked state of the agreement button gates submission here, while a click on
            // the same button also opens the protocol page (see the register_agreement branch).
            if (mRegisterAgreement.isChecked()) {
                Map<String, String> params = new HashMap<>();
                AccountBean accountBean = AccountUtils.getInstance().selectLatestAccount();
                // A uid is sent only when the latest stored account exists, has a user id and is
                // of the visitor type; otherwise the map has no "uid" key.
                if (accountBean!=null && accountBean.getUserId() != null && accountBean.getAccountType().equals(AccountBean.AccountType.VISITOR.getType())) {
                    ToastUtils.showWhenDebug("手机注册时存在uid：" + accountBean.getUserId());
                    params.put("uid", accountBean.getUserId());
                }
                params.put("login_type", "2");
                params.put("area_code", TempInfo.tempAreaCode);
                params.put("phone", TempInfo.tempPhoneNumber);
                // Only the MD5 digest of the password goes into the request, and the same digest
                // is also stored in TempInfo.phoneRegisterPassword.
                params.put("password", Md5Utils.md5Digest(mRegisterPassword.getText().toString())
                );
                params.put("sms_code", mSMSCode.getText().toString());
                TempInfo.phoneRegisterPassword = Md5Utils.md5Digest(mRegisterPassword.getText().toString());
                // Unlike the SMS request, this call passes PhoneRegisterBean.class to the handler
                // along with the parameters.
                mViewHandler.obtainData(params, PhoneRegisterBean.class);

            } else {
                ToastUtils.show(getResources().getString(R.string.pellatro_not_agreed_agreement));
            }
        } else if (v.getId() == R.id.meet_problem) {
            ViewManager.getInstance().showSupportView();
        } else if (v.getId() == R.id.password_show_switch) {
            if (isShowPassword) {
                mRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mPasswordShowSwitch.setBackground(getResources().getDrawable(R.drawable.pellatro_phone_show_pass));
            } else {
                mRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                mPasswordShowSwitch.setBackground(getResources().getDrawable(R.drawable.pellatro_phone_hide_pass));
            }
            // The flag is flipped after the input type and icon change, so it always describes the
            // state the next click will leave.
            isShowPassword=isShowPassword?false:true;
        } else if (v.getId() == R.id.register_agreement) {
            // The protocol address is the configured domain joined with the register-protocol
            // path.
            ProtocolView.start(mContext,com.pellatro.sdk.config.HttpConfig.PELLATRO_DOMAIN + com.pellatro.sdk.config.HttpConfig.CONSTANT_REGISTER_PROTOCOL_URL,"");
        }
    }

    /**
     * Runs on the main thread because it changes views and creates a CountDownTimer; each event
     * starts a new timer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CountTime(PhoneRegisterCountTime phoneRegisterCountTime) {
        mTxRetrieveCode.setClickable(false);
        // getTtl caps the length at 60 seconds, so the timer runs at most 60000 ms and ticks about
        // once a second. Each tick shows the whole seconds left, for example "42s".
        CountDownTimer mDownTimer = new CountDownTimer(phoneRegisterCountTime.getTtl() * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTxRetrieveCode.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Restores the original label and lets the button be pressed again.
                mTxRetrieveCode.setText(mContext.getString(R.string.pellatro_phone_receive_code));
                mTxRetrieveCode.setClickable(true);
            }
        };
        mDownTimer.start();
    }

    /**
     * Event that carries the countdown length in seconds, kept as a string.
     */
    public static class PhoneRegisterCountTime {

        private String ttl;

        public PhoneRegisterCountTime(String ttl) {
            this.ttl = ttl;
        }

        /**
         * Parses the string and caps it at 60: "120" gives 60 and "45" gives 45. Zero or negative
         * values pass through unchanged, and a non-numeric string makes Integer.parseInt throw
         * NumberFormatException.
         */
        public int getTtl() {
            int time = Integer.parseInt(ttl);
            return time > 60 ? 60 : time;
        }
    }

    /**
     * Chooses one of four logos by orientation and language. The outer else pairs with the
     * landscape check, so the portrait branch covers every other orientation. Only the exact
     * strings "zh" and "zh_tw" pick the Chinese logos, and any other value falls through to the
     * English ones.
     */
    private void doSwitchPicture(String language) {
        if (mBtnLogo == null)
            return;
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            if (language.equals("zh") || language.equals("zh_tw")) {
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo);
            } else mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo_en);
        else {
            if (language.equals("zh") || language.equals("zh_tw")) {
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo_port);
            } else mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo_en_port);
        }
    }
}
