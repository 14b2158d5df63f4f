/*
 * Shows the member forgot-password screen: an account field prefilled from the saved member
 * accounts, a drop-down of those accounts, and a confirm button that submits the account for
 * checking. The constructor passes its context to the MemberFindPassViewHandler singleton before
 * inflating and wiring the layout. On confirm, the account name and two flags are written to
 * TempInfo, and then the handler's obtainData is called with a type/plat_user_name map. Back,
 * support and account-list taps are handled here or through ViewManager, and the logo follows the
 * language and orientation.
 */
package com.pellatro.sdk.feature.base.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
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
import com.pellatro.sdk.feature.base.handler.MemberFindPassViewHandler;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.FormatCheckUtils;
import com.pellatro.sdk.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MemberFindPassView extends LinearLayout implements View.OnClickListener{

    private LinearLayout mBack;
    private ImageButton mBtnBack;
    private ImageButton mBtnLogo;
    private EditText mFindPassAccount;
    private TextView mTxFindPassConfirm;
    private LinearLayout mTxMeetProblem;
    private ImageButton mAccountShowSwitch;

    /**
     * Static, so one list is shared by every instance of this class. It is reloaded from the
     * handler in initView and again each time the drop-down opens, and the drop-down's adapter and
     * delete callback both work on that same list object.
     */
    private static List<AccountBean> accountBeans;
    private View mPopupHolderView;
    private PopupWindow mPopupWindow;
    private ListView mMemberAccounts;
    private SpinnerArrayAdapter_MemberAccount mSpinnerArrayAdapterMemberAccount;

    private Context mContext;
    private MemberFindPassViewHandler mViewHandler;

    public MemberFindPassView (Context context){
        super(context);
        mContext = context;
        // 初始化MemberFindPassViewHandler
        mViewHandler = MemberFindPassViewHandler.getInstance();
        // Assigned before initView runs, so the handler already holds this context when initView
        // asks it for the saved accounts.
        mViewHandler.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.pellatro_member_find_pass,this);
        initView();
    }

    private void initView(){
        mBack = (LinearLayout) findViewById(R.id.phone_back);
        mBtnBack = (ImageButton) findViewById(R.id.real_back);
        mBtnLogo = (ImageButton) findViewById(R.id.pellatro_logo);
        mFindPassAccount = (EditText) findViewById(R.id.member_find_pass_account);
        mTxFindPassConfirm = (TextView) findViewById(R.id.member_find_pass_confirm);
        mTxMeetProblem = (LinearLayout) findViewById(R.id.meet_problem);
        mAccountShowSwitch = (ImageButton) findViewById(R.id.account_show_switch);

        // 设置监听事件
        mBack.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mTxFindPassConfirm.setOnClickListener(this);
        mTxMeetProblem.setOnClickListener(this);
        mAccountShowSwitch.setOnClickListener(this);

        // 初始化设置会员账号,当存在多个账号时才需要显示客户选择账号的按钮
        accountBeans = mViewHandler.getMemberAccount();
        // With no saved accounts the field stays empty. With one account the field is filled and
        // the switch hidden. Only two or more accounts make the drop-down switch visible; e.g.
        // with 3 accounts the first name is filled in and the switch shows.
        if (!accountBeans.isEmpty()){
            mFindPassAccount.setText(accountBeans.get(0).getUserName());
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

        // 重置会员找回密码的标记
        TempInfo.isMemberFindPass = false;
    }

    // 点击监听
    @Override
    public void onClick(View v) {
        // The single | evaluates both id comparisons; on booleans the result is the same as ||, so
        // either back control returns to the previous view.
        if (v.getId() == R.id.phone_back | v.getId() == R.id.real_back){
            //返回上一界面
            ViewManager.getInstance().returnPreviousView();
        }else if (v.getId() == R.id.member_find_pass_confirm){
            // 如果账号输入不为空，那么会进行下一步
            if (!FormatCheckUtils.isEmptyInput(mFindPassAccount.getText().toString())){
                // Input that FormatCheckUtils treats as empty skips this whole block, so no
                // request is sent and no TempInfo value is changed.
                Map<String,String> map = new HashMap<>();
                map.put("type","member");
                map.put("plat_user_name",mFindPassAccount.getText().toString());
                // 暂时保存账号
                TempInfo.memberFindPassAccount = mFindPassAccount.getText().toString();
                // 记录进入了会员找回密码
                TempInfo.isMemberFindPass = true;
                // 记录已提交会员账号检查
                TempInfo.isMemberCheckAccount = true;
                // The TempInfo account and both flags are written before obtainData, so they are
                // already set when the handler processes this request; initView clears
                // isMemberFindPass again whenever this screen is rebuilt.
                mViewHandler.obtainData(map);
            }
        }else if (v.getId() == R.id.meet_problem){
            //显示客服中心
            ViewManager.getInstance().showSupportView();
        }else if (v.getId() == R.id.account_show_switch){
            // 显示选择会员账号
            showMemberAccounts();
        }
    }

    /**
     * 显示会员账号选择框
     */
    private void showMemberAccounts(){
        // Reloads the accounts so the list reflects any earlier deletions, then builds a new popup
        // on every tap from the area-code popup layout, whose area_codes ListView holds the
        // accounts.
        accountBeans = mViewHandler.getMemberAccount();
        mPopupHolderView = LayoutInflater.from(mContext).inflate(R.layout.pellatro_area_code_popup,null);
        mMemberAccounts = (ListView) mPopupHolderView.findViewById(R.id.area_codes);
        mSpinnerArrayAdapterMemberAccount = new SpinnerArrayAdapter_MemberAccount(mContext, accountBeans, new AccountListCallback() {
            @Override
            public void onItemClick(AccountBean accountBean) {
                // 显示选择的会员账号
                mFindPassAccount.setText(accountBean.getUserName());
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
        // The final true makes the popup focusable. Widths are read at tap time, after layout,
        // e.g. a 600 px field plus an 80 px switch gives a 680 px popup.
        mPopupWindow = new PopupWindow(mPopupHolderView, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,true);
        // 宽度显示为账号显示框+按钮的宽度
        mPopupWindow.setWidth(mFindPassAccount.getWidth()+mAccountShowSwitch.getWidth());
        // 账号多于4个时，高度限制为4个输入框的高度
        if (accountBeans.size()>4){
            // With up to four accounts the height stays WRAP_CONTENT. With five or more it is
            // capped at four field heights, e.g. 5 accounts and a 120 px field give 480 px, and
            // the ListView scrolls for the rest.
            mPopupWindow.setHeight(mFindPassAccount.getHeight()*4);
        }
        mPopupWindow.setTouchable(true);
        // Fully transparent background, so only the popup layout's own drawing shows.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Anchored just below the account field.
        mPopupWindow.showAsDropDown(mFindPassAccount);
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
        // Landscape picks pellatro_main_logo or its _en variant, and any other orientation picks
        // the _port variants. Only "zh" and "zh_tw" count as Chinese, so e.g. "ja" gets the
        // English logo.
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
