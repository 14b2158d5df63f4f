/*
 * Builds the main login screen as a LinearLayout that inflates its own layout and routes taps. The
 * constructor gives the MainViewHandler singleton this view's context and Activity and asks it to
 * prepare Twitter. Only then does it inflate and wire the widgets. Guest, Facebook, Google and
 * Twitter taps go to the handler, while phone, member and support taps go to the ViewManager
 * singleton. The third-party buttons start hidden and appear only for names found in SdkConfig's
 * login list, and the logo drawable is chosen from the saved or device language and the screen
 * orientation.
 */
package com.pellatro.sdk.feature.base.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.pellatro.obvifen_sdk_lib.R;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.feature.base.handler.MainViewHandler;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.SharedPreferencesUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.Arrays;
import java.util.Locale;

/**
 * 使用ViewGroup为View，MainView是（登录）主界面，包含主界面的交互逻辑
 */
public class MainView extends LinearLayout implements View.OnClickListener{

    private ImageButton mBtnLogo;
    private ImageButton mBtnExperience;
    private ImageButton mBtnPhone;
    private ImageButton mBtnMember;
    private Button mBtnFacebook;
    private Button mBtnGoogle;
    private Button mBtnTwitter;
    private LinearLayout mTxProblem;

    private Context mContext;
    /**
     * Obtained from MainViewHandler.getInstance(); the constructor overwrites its context and
     * activity fields each time a MainView is built.
     */
    private MainViewHandler mViewHandler;

    public MainView (Context context){
        super(context);
        mContext = context;
        // 初始化MainViewHandler
        mViewHandler = MainViewHandler.getInstance();
        mViewHandler.context = mContext;
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here, before the layout is inflated.
        mViewHandler.activity = (Activity) mContext;

        // 先初始化twitter登录选项
        mViewHandler.doInitTwitter();
        LayoutInflater.from(context).inflate(R.layout.pellatro_main, this);
        initView();
    }

    // 初始化UI控件
    private void initView(){
        mBtnLogo = (ImageButton) findViewById(R.id.pellatro_logo);
        mBtnExperience = (ImageButton) findViewById(R.id.main_experience);
        mBtnPhone = (ImageButton) findViewById(R.id.main_phone);
        mBtnMember = (ImageButton) findViewById(R.id.main_member);
        mBtnFacebook = (Button) findViewById(R.id.main_facebook);
        mBtnGoogle = (Button) findViewById(R.id.main_google);
        mBtnTwitter = (Button) findViewById(R.id.main_twitter);
        mTxProblem = (LinearLayout) findViewById(R.id.main_problem);

        // 设置监听事件
        mBtnExperience.setOnClickListener(this);
        mBtnPhone.setOnClickListener(this);
        mBtnMember.setOnClickListener(this);
        mBtnFacebook.setOnClickListener(this);
        mBtnGoogle.setOnClickListener(this);
        mBtnTwitter.setOnClickListener(this);
        mBtnPhone.setOnClickListener(this);
        mTxProblem.setOnClickListener(this);

        // 显示AbJuice的Logo
        if (SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE).equals("DEFAULT")){
            // Locale.getLanguage() returns only the language code, e.g. "zh" for a Traditional
            // Chinese device, so the "zh_tw" branch in doSwitchPicture is reached only through a
            // stored preference value.
            doSwitchPicture(Locale.getDefault().getLanguage());
        }else {
            doSwitchPicture(SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE));
        }

        // 游客登录功能开关
        if (mViewHandler.needDisableExperience()){
            mBtnExperience.setBackground(getResources().getDrawable(R.drawable.pellatro_main_experience_disable));
            // This has to come after the setOnClickListener calls above, because registering a
            // click listener marks the view clickable again; the disabled drawable shows the guest
            // button as unavailable.
            mBtnExperience.setClickable(false);
        }

        // 初始时是隐藏第三方登录的
        mBtnGoogle.setVisibility(View.INVISIBLE);
        // INVISIBLE rather than GONE keeps each hidden button's space in the layout, so revealing
        // some of them does not shift the others.
        mBtnFacebook.setVisibility(View.INVISIBLE);
        mBtnTwitter.setVisibility(View.INVISIBLE);
        // 检查开启了哪些第三方登录
        try{
            // 如果后台配置了Google登录
            if(Arrays.asList(SdkConfig.getThirdPartyLogin()).contains("Google")){
                // Matching is exact and case-sensitive: only the entry "Google" reveals this
                // button, not "google".
                mBtnGoogle.setVisibility(View.VISIBLE);
            }
            if(Arrays.asList(SdkConfig.getThirdPartyLogin()).contains("Facebook")){
                mBtnFacebook.setVisibility(View.VISIBLE);
            }
            if(Arrays.asList(SdkConfig.getThirdPartyLogin()).contains("Twitter")){
                mBtnTwitter.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            // If reading the config throws, buttons already revealed before the failure stay
            // visible and the rest stay hidden; the screen still opens.
            e.printStackTrace();
            ToastUtils.showWhenDebug("后台初始化还未返回就打开了登录面板");
        }
    }

    // 点击监听
    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; any id matching none of the branches does nothing.
        if (v.getId() == R.id.main_experience){
            // 显示游客登录页
            mViewHandler.showExperienceView();
        }else if (v.getId() == R.id.main_phone){
            // 显示手机页
            ViewManager.getInstance().showPhoneView();
        }else if (v.getId() == R.id.main_member){
            // 显示会员页面
            ViewManager.getInstance().showMemberLoginView();
        }else if (v.getId() == R.id.main_facebook){
            // 进行Facebook登录
            mViewHandler.doFacebookLoginIn();
        }else if (v.getId() == R.id.main_google){
            // 进行Google登录
            mViewHandler.doGoogleLoginIn();
        }else if (v.getId() == R.id.main_twitter){
            // 进行Twitter登录
            mViewHandler.doTwitterLoginIn();
        }else if (v.getId() == R.id.main_problem){
            // 显示客服中心
            ViewManager.getInstance().showSupportView();
        }
    }

    /**
     * 切换Logo图片
     * @param language 当前语言
     */
    private void doSwitchPicture(String language){
        // Returns unchanged when the inflated layout has no pellatro_logo view.
        if (mBtnLogo == null){
            return;
        }
        int orientation = mContext.getResources().getConfiguration().orientation;
        // Any orientation other than landscape, including undefined, falls to the portrait
        // drawables. For example, landscape with "en" selects pellatro_main_logo_en, and portrait
        // with "zh_tw" selects pellatro_main_logo_port.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE){
            // 横屏
            if (language.equals("zh") || language.equals("zh_tw")){
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo);
            }else{
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo_en);
            }
        }else{
            // 竖屏
            if (language.equals("zh") || language.equals("zh_tw")){
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo_port);
            }else{
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo_en_port);
            }
        }
    }

}
