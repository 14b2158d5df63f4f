/*
 * Shows the member login screen: account and password fields, a drop-down of saved member
 * accounts, a password visibility toggle, and links to registration, password recovery and
 * support. The constructor gives the MemberLoginViewHandler singleton this context, then inflates
 * and wires the layout and prefills the first saved account. On login the password is MD5-hashed,
 * and the hash goes into the request map passed to the handler's obtainData and is also kept in
 * TempInfo. Navigation taps go to the ViewManager singleton, and the logo drawable follows the
 * saved or device language and the screen orientation.
 */
package com.pellatro.sdk.feature.base.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pellatro.obvifen_sdk_lib.R;
import com.pellatro.sdk.adapter.SpinnerArrayAdapter_MemberAccount;
import com.pellatro.sdk.adapter.callback.AccountListCallback;
import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.feature.base.handler.MemberLoginViewHandler;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.FormatCheckUtils;
import com.pellatro.sdk.utils.Md5Utils;
import com.pellatro.sdk.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MemberLoginView extends LinearLayout implements View.OnClickListener{

    private LinearLayout mBack;
    private ImageButton mBtnBack;
    private ImageButton mBtnLogo;
    private EditText mMemberAccount;
    private EditText mMemberPassword;
    private TextView mTxLoginIn;
    private LinearLayout mTxMemberReg;
    private LinearLayout mTxFindPass;
    private LinearLayout mTxMeetProblem;
    private ImageButton mAccountShowSwitch;
    private ImageButton mPasswordShowSwitch;

    /**
     * Static, so one list is shared by all instances of this class. It is reloaded in initView and
     * each time the drop-down opens, and the adapter's delete callback removes items from this
     * same list.
     */
    private static List<AccountBean> accountBeans;
    private View mPopupHolderView;
    private PopupWindow mPopupWindow;
    private ListView mMemberAccounts;
    private SpinnerArrayAdapter_MemberAccount mSpinnerArrayAdapterMemberAccount;

    /**
     * Tracks whether the password text is visible. It starts true to match the visible-password
     * input type set in initView, and the toggle flips it after each switch.
     */
    private boolean isShowPassword = true;
    private Context mContext;
    private MemberLoginViewHandler mViewHandler;

    public MemberLoginView (Context context){
        super(context);
        mContext = context;
        // 初始化MemberLoginViewHandler
        mViewHandler = MemberLoginViewHandler.getInstance();
        // Assigned before initView, so the handler already holds this context when initView asks
        // it for the saved accounts.
        mViewHandler.mContext = mContext;
        LayoutInflater.from(context).inflate(R.layout.pellatro_member_login,this);
        initView();
    }

    private void initView(){
        mBack = (LinearLayout) findViewById(R.id.phone_back);
        mBtnBack = (ImageButton) findViewById(R.id.real_back);
        mBtnLogo = (ImageButton) findViewById(R.id.pellatro_logo);
        mMemberAccount = (EditText) findViewById(R.id.member_account);
        mMemberPassword = (EditText) findViewById(R.id.member_password);
        mTxLoginIn = (TextView) findViewById(R.id.member_login_in);
        mTxMemberReg = (LinearLayout) findViewById(R.id.member_register);
        mTxFindPass = (LinearLayout) findViewById(R.id.member_find_pass);
        mTxMeetProblem = (LinearLayout) findViewById(R.id.meet_problem);
        mPasswordShowSwitch = (ImageButton) findViewById(R.id.password_show_switch);
        mAccountShowSwitch = (ImageButton) findViewById(R.id.account_show_switch);

        // 设置监听事件
        mBack.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mTxLoginIn.setOnClickListener(this);
        mTxMemberReg.setOnClickListener(this);
        mTxFindPass.setOnClickListener(this);
        mTxMeetProblem.setOnClickListener(this);
        mPasswordShowSwitch.setOnClickListener(this);
        mAccountShowSwitch.setOnClickListener(this);

        // 初始时密码输入为可见的
        mMemberPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        // 初始化设置会员账号
        accountBeans = mViewHandler.getMemberAccount();
        // An empty list leaves the account field blank. A single account fills the field but keeps
        // the switch hidden, and the drop-down switch appears only for two or more accounts.
        if (!accountBeans.isEmpty()){
            mMemberAccount.setText(accountBeans.get(0).getUserName());
        }
        if (accountBeans.size()>1){
            mAccountShowSwitch.setVisibility(VISIBLE);
        }else{
            mAccountShowSwitch.setVisibility(INVISIBLE);
        }

        // 显示AbJuice的Logo
        if (SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE).equals("DEFAULT")){
            // 默认为设备当前语言
            doSwitchPicture(Locale.getDefault().getLanguage());
        }else {
            doSwitchPicture(SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE));
        }

    }

    // 点击监听
    @Override
    public void onClick(View v) {
        // The single | evaluates both id comparisons; on booleans the result equals ||, so either
        // back control returns to the previous view.
        if (v.getId() == R.id.phone_back | v.getId() == R.id.real_back){
            //返回上一界面
            ViewManager.getInstance().returnPreviousView();
        }else if (v.getId() == R.id.member_register){
            //显示会员注册
            ViewManager.getInstance().showMemberRegView();
        }else if (v.getId() == R.id.member_find_pass){
            //显示找回密码
            ViewManager.getInstance().showMemberFindPassView();
        }else if (v.getId() == R.id.member_login_in){
            //登录，在此对密码进行MD5处理
            if (!FormatCheckUtils.isAnyEmptyInput(new String[]{mMemberAccount.getText().toString(), mMemberPassword.getText().toString()})){
                // Runs only when isAnyEmptyInput finds neither field empty; otherwise the tap does
                // nothing. The map holds login_type "1", the account and the MD5 digest of the
                // password, never the typed password itself.
                Map<String,String> map = new HashMap<>();
                map.put("login_type","1");
                map.put("plat_user_name",mMemberAccount.getText().toString());
                map.put("password",Md5Utils.md5Digest(mMemberPassword.getText().toString()));
                // 暂时保存密码的MD5值
                TempInfo.memberLoginPassword = Md5Utils.md5Digest(mMemberPassword.getText().toString());
                // The digest is computed a second time for TempInfo from the same text, so both
                // copies are equal. It is stored before obtainData, so it is already set when the
                // handler processes this request.
                mViewHandler.obtainData(map);
            }
        }else if (v.getId() == R.id.meet_problem){
            //显示客服中心
            ViewManager.getInstance().showSupportView();
        }else if (v.getId() == R.id.password_show_switch){
            // 控制输入密码是否显示
            if (isShowPassword){
                // 隐藏密码
                mMemberPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // The icon shows the next action available: after hiding, the show-pass image
                // appears, and after showing, the hide-pass image.
                mPasswordShowSwitch.setBackground(getResources().getDrawable(R.drawable.pellatro_phone_show_pass));
            }else{
                // 显示密码
                mMemberPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                mPasswordShowSwitch.setBackground(getResources().getDrawable(R.drawable.pellatro_phone_hide_pass));
            }
            // Flipped after the branch, so the flag always describes the state just applied: true
            // means the password text is visible.
            isShowPassword = !(isShowPassword);
        }else if (v.getId() == R.id.account_show_switch){
            // 显示选择会员账号
            showMemberAccounts();
        }
    }

    /**
     * 显示会员账号选择框
     */
    private void showMemberAccounts(){
        // Reloads the accounts so earlier deletions are reflected, then builds a fresh popup from
        // the area-code popup layout on every tap.
        accountBeans = mViewHandler.getMemberAccount();
        mPopupHolderView = LayoutInflater.from(mContext).inflate(R.layout.pellatro_area_code_popup,null);
        mMemberAccounts = (ListView) mPopupHolderView.findViewById(R.id.area_codes);
        mSpinnerArrayAdapterMemberAccount = new SpinnerArrayAdapter_MemberAccount(mContext, accountBeans, new AccountListCallback() {
            @Override
            public void onItemClick(AccountBean accountBean) {
                // 显示选择的会员账号
                mMemberAccount.setText(accountBean.getUserName());
                mPopupWindow.dismiss();
            }

            @Override
            public void onClickDel(AccountBean accountBean) {
                // Deletes through the handler by user id, then removes the same bean from the
                // shared list the adapter holds and refreshes the adapter; removing the last
                // account closes the popup.
                mViewHandler.deleteMemberAccount(accountBean.getUserId());
                // 移除后更新列表
                accountBeans.remove(accountBean);
                mSpinnerArrayAdapterMemberAccount.notifyDataSetChanged();
                if (accountBeans.isEmpty()){
                    mPopupWindow.dismiss();
                }
            }
        });
        mMemberAccounts.setAdapter(mSpinnerArrayAdapterMemberAccount);
        // The final true makes the popup focusable. Its width is set next from sizes read at tap
        // time, e.g. a 600 px field plus an 80 px switch gives 680 px.
        mPopupWindow = new PopupWindow(mPopupHolderView, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,true);
        // 宽度显示为账号显示框+按钮的宽度
        mPopupWindow.setWidth(mMemberAccount.getWidth()+mAccountShowSwitch.getWidth());
        // 账号多于4个时，高度限制为4个输入框的高度
        if (accountBeans.size()>4){
            // With more than four accounts the height is capped at four field heights, e.g. 6
            // accounts and a 120 px field give 480 px; up to four, it stays WRAP_CONTENT.
            mPopupWindow.setHeight(mMemberAccount.getHeight()*4);
        }
        mPopupWindow.setTouchable(true);
        // Fully transparent background, so only the popup layout's own drawing shows.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.showAsDropDown(mMemberAccount);
    }

    /**
     * 切换Logo图片
     * @param language 当前语言
     */
    private void doSwitchPicture(String language){
        if (mBtnLogo == null){
            return;
        }
        int orientation = mContext.getResources().getConfiguration().orientation;
        // Landscape picks pellatro_main_logo or its _en variant, and any other orientation the
        // _port variants. Only "zh" and "zh_tw" count as Chinese, so e.g. "ko" gets the English
        // logo.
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
