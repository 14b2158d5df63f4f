/*
 * Offers two ways to recover a password, by SMS or by mail, for either a member account or a phone
 * account. The static flag TempInfo.isMemberFindPass decides which identity goes into the request.
 * Requests go to the shared PhoneFindPassViewHandler together with the response class expected.
 * The view also listens on the default EventBus for PhoneFindPassCountTime events. Each event
 * disables the SMS option and runs a visible 60-second countdown before re-enabling it. The logo
 * follows the same language and orientation rule as the other login screens.
 */
package com.pellatro.sdk.feature.base.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatro.obvifen_sdk_lib.R;
import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.entity.net.FindPassByMailBean;
import com.pellatro.sdk.entity.net.FindPassBySMSBean;
import com.pellatro.sdk.feature.base.handler.PhoneFindPassViewHandler;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhoneFindPassView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private PhoneFindPassViewHandler mViewHandler;
    private LinearLayout mBack;
    private ImageButton mBtnBack;
    private ImageButton mBtnLogo;
    private TextView mTxFindPassBySMS;
    private TextView mTxFindPassByMail;
    private LinearLayout mTxMeetProblem;
    public PhoneFindPassView(Context context) {
        super(context);
        mContext = context;
        // The singleton handler receives this view's context, so it uses whichever find-password
        // view was built last.
        mViewHandler = PhoneFindPassViewHandler.getInstance();
        mViewHandler.mContext = mContext;
        LayoutInflater.from(context).inflate(R.layout.pellatro_phone_find_pass, this);
        initView();
        // Registering here as well as on attach means an event posted after construction but
        // before the view is attached still reaches it.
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
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        mBack = findViewById(R.id.phone_back);
        mBtnBack = findViewById(R.id.real_back);
        mBtnLogo = findViewById(R.id.pellatro_logo);
        mTxFindPassBySMS = findViewById(R.id.find_pass_by_sms);
        mTxFindPassByMail = findViewById(R.id.find_pass_by_mail);
        mTxMeetProblem = findViewById(R.id.meet_problem);
        mBack.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mTxFindPassBySMS.setOnClickListener(this);
        mTxFindPassByMail.setOnClickListener(this);
        mTxMeetProblem.setOnClickListener(this);
        //根据语言切换图片
        if (SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE).equals("DEFAULT")){
            doSwitchPicture(Locale.getDefault().getLanguage());
        }else {
            doSwitchPicture(SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE));
        }
    }

    @Override
    public void onClick(View v) {
        // Both back controls return to the previous screen, and the | evaluates both
        // side-effect-free comparisons.
        if (v.getId() == R.id.phone_back | v.getId() == R.id.real_back){
            //返回上一页
            ViewManager.getInstance().returnPreviousView();
        }
        else if (v.getId() == R.id.find_pass_by_sms){
            // With the member flag set, the account typed on the member screen is sent with
            // login_type "1". Otherwise the phone number and area code stored in TempInfo are sent
            // with login_type "2".
            if (TempInfo.isMemberFindPass){
                Map<String,String> params = new HashMap<>();
                params.put("login_type","1");
                params.put("type","sms");
                params.put("plat_user_name",TempInfo.memberFindPassAccount);
                // The class argument tells the handler which response bean to expect for an SMS
                // request.
                mViewHandler.obtainData(params, FindPassBySMSBean.class);
            }else {
                Map<String,String> params = new HashMap<>();
                params.put("login_type","2");
                params.put("type","sms");
                params.put("plat_user_name",TempInfo.tempPhoneNumber);
                params.put("area_code",TempInfo.tempAreaCode);
                mViewHandler.obtainData(params, FindPassBySMSBean.class);
            }
        }
        else if (v.getId() == R.id.find_pass_by_mail){
            // This branch matches the SMS one but sends type "email" and expects a
            // FindPassByMailBean.
            if (TempInfo.isMemberFindPass){
                Map<String,String> params = new HashMap<>();
                params.put("login_type","1");
                params.put("type","email");
                params.put("plat_user_name",TempInfo.memberFindPassAccount);
                mViewHandler.obtainData(params, FindPassByMailBean.class);
            }else {
                Map<String,String> params = new HashMap<>();
                params.put("login_type","2");
                params.put("type","email");
                params.put("plat_user_name",TempInfo.tempPhoneNumber);
                params.put("area_code",TempInfo.tempAreaCode);
                mViewHandler.obtainData(params, FindPassByMailBean.class);
            }
        }
        else if (v.getId() == R.id.meet_problem){
            ViewManager.getInstance().showSupportView();
        }
    }
    /**
     * 监听倒计时
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CountTime(PhoneFindPassCountTime countTime) {
        //倒计时时不能点击找回手机密码
        mTxFindPassBySMS.setClickable(false);
        // The SMS option stays unclickable for the whole countdown. With a ttl of 60 the timer
        // runs for 60000 ms and ticks every 1000 ms, and each event starts a new timer.
        long millisInFuture = countTime.getTtl() * 1000;
        long countDownInterval = 1000; //1秒

        new CountDownTimer(millisInFuture, countDownInterval) {

            // The remaining milliseconds are divided down to whole seconds, so 42500 ms left shows
            // "42s".
            @Override
            public void onTick(long millisUntilFinished) {
                //每隔countDownInterval毫秒会回调一次onTick()方法,显示剩余时间
                mTxFindPassBySMS.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                // When time runs out, the original SMS label replaces the seconds text and the
                // option can be tapped again.
                mTxFindPassBySMS.setText(mContext.getString(R.string.pellatro_phone_find_pass_by_message));
                //可以点击
                mTxFindPassBySMS.setClickable(true);
            }
        }.start();
    }
    /**
     * 切换图片
     * @param language 语言
     */
    private void doSwitchPicture(String language) {
        // Without a logo button in the layout, nothing is changed.
        if (mBtnLogo == null)
            return;
        // Landscape with "zh" or "zh_tw" gives pellatro_main_logo; any other language in portrait
        // gives pellatro_main_logo_en_port.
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
    /**
     * The event carries no state, and getTtl returns 60 for every instance, so every countdown it
     * triggers lasts 60 seconds.
     */
    public static class PhoneFindPassCountTime{
        public int getTtl() {
            return 60;
        }
    }
}
