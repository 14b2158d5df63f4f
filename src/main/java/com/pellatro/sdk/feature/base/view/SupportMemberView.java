/*
 * Shows a screen where the user enters a member account name, or picks one from the saved member
 * accounts in a drop-down, and submits it to the shared SupportMemberViewHandler singleton. The
 * constructor inflates the layout and runs initView, which fills in the first saved account and
 * picks a logo for the language and orientation. Confirming writes the account into static
 * TempInfo fields and sets the phone flags to false, so later screens such as SupportResetPassView
 * treat it as a member account. The back controls hand control to ViewManager.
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
import com.pellatro.sdk.feature.base.handler.SupportMemberViewHandler;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.FormatCheckUtils;
import com.pellatro.sdk.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 助手账号登录.
 */
public class SupportMemberView extends LinearLayout implements View.OnClickListener {

    /* view UI */
    private EditText mResetAccount; //修改密码界面的输入框
    private TextView mTxResetConfirm; //修改密码界面的下一步按钮
    private LinearLayout mBack;  // 返回
    private ImageButton mBtnBack;

    private ImageButton mAccountShowSwitch;
    private ImageButton mBtnLogo;
    private View mPopupHolderView;
    private SpinnerArrayAdapter_MemberAccount mSpinnerArrayAdapterMemberAccount;
    private PopupWindow mPopupWindow;
    private ListView mMemberAccounts;

    /**
     * Static, so every instance of this view shares one list. initView and showMemberAccounts each
     * replace it with a fresh read from the handler.
     */
    private static List<AccountBean> accountBeans;



    /* handler */
    private SupportMemberViewHandler mViewHandler;

    private Context mContext;
	
	/**
	 * The singleton handler's context is set before initView, because initView already calls into
	 * the handler. Each new view overwrites the context that the previous one left there.
	 */
	public SupportMemberView(Context context) {
		super(context);
        mContext = context;
        mViewHandler = SupportMemberViewHandler.getInstance();
        mViewHandler.mContext = mContext;
        LayoutInflater.from(context).inflate(R.layout.pellatro_support_member_login, this);
        initView();
	}

	private void initView() {
        /* findViewById*/
        mBack = (LinearLayout) findViewById(R.id.phone_back);
        mBtnBack = (ImageButton) findViewById(R.id.real_back);
        mBtnLogo = (ImageButton) findViewById(R.id.pellatro_logo);
        mResetAccount = (EditText) findViewById(R.id.reset_account);
        mTxResetConfirm = (TextView) findViewById(R.id.reset_confirm);
        mAccountShowSwitch = (ImageButton) findViewById(R.id.account_show_switch);

        /* setOnClickListener */
        mBack.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mTxResetConfirm.setOnClickListener(this);
        mAccountShowSwitch.setOnClickListener(this);

        // The handler must return a non-null list, since isEmpty is called without a check. When
        // accounts are saved, the first entry fills the input.
        accountBeans = mViewHandler.getMemberAccount();
        if (!accountBeans.isEmpty()) {
            mResetAccount.setText(accountBeans.get(0).getUserName());
        }

        // The picker switch only helps when there is another account to choose, so it shows for
        // two or more. INVISIBLE still keeps its layout space, unlike GONE.
        if (accountBeans.size() > 1) {
            mAccountShowSwitch.setVisibility(VISIBLE);
        } else {
            mAccountShowSwitch.setVisibility(INVISIBLE);
        }

        // The stored value "DEFAULT" means follow the device locale, and its language code (for
        // example "zh") is passed on. Any other stored value is passed as it is, and that is the
        // only way "zh_tw" can reach doSwitchPicture.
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
            // With an empty input nothing happens. No request is made and no TempInfo field
            // changes.
            if (!FormatCheckUtils.isEmptyInput(mResetAccount.getText().toString())) {
                Map<String, String> data = new HashMap<>();
                data.put("type", "member");
                data.put("plat_user_name", mResetAccount.getText().toString());
                // These static fields carry the typed name to later screens. The reset-password
                // screen shows supportResetPassAccount and sends it as plat_user_name.
                TempInfo.isSupportMemberCheckAccount = true;
                TempInfo.supportResetPassAccount = mResetAccount.getText().toString();
                TempInfo.supportBindMailAccount = mResetAccount.getText().toString();
                // 会员账号（手机账号的标记由 SupportPhoneView 设置）
                TempInfo.isPhoneResetPass = false;
                TempInfo.isPhoneBindMail = false;
                // Starts the account check with type "member" and the typed name. The TempInfo
                // writes above come first, so they are in place whatever the handler does next.
                mViewHandler.obtainData(data);
            }
        } else if (v.getId() == R.id.account_show_switch) {
            showMemberAccounts();
        }
    }

    /**
     * Builds a new popup every time it opens. It reuses the area-code popup layout and its list
     * id, filled from a fresh read of the saved member accounts.
     */
    private void showMemberAccounts() {
        accountBeans = mViewHandler.getMemberAccount();
        mPopupHolderView = LayoutInflater.from(mContext).inflate(R.layout.pellatro_area_code_popup, null);
        mMemberAccounts = (ListView)mPopupHolderView.findViewById(R.id.area_codes);
        mSpinnerArrayAdapterMemberAccount = new SpinnerArrayAdapter_MemberAccount(
                mContext,
                accountBeans,
                new AccountListCallback() {
                    @Override
                    public void onItemClick(AccountBean accountBean) {
                        // Picking a row copies its user name into the input and closes the popup.
                        mResetAccount.setText(accountBean.getUserName());
                        mPopupWindow.dismiss();
                    }

                    @Override
                    public void onClickDel(AccountBean accountBean) {
                        // Deletes the stored account through the handler, removes it from the
                        // shared list and refreshes the rows. Once the last account is gone the
                        // popup closes.
                        mViewHandler.deleteMemberAccount(accountBean.getUserId());
                        accountBeans.remove(accountBean);
                        mSpinnerArrayAdapterMemberAccount.notifyDataSetChanged();
                        if (accountBeans.isEmpty()) {
                            mPopupWindow.dismiss();
                        }
                    }
                });
        mMemberAccounts.setAdapter(mSpinnerArrayAdapterMemberAccount);
        mPopupWindow = new PopupWindow(mPopupHolderView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        // The popup is as wide as the input and the switch together, so the list lines up under
        // both.
        mPopupWindow.setWidth(mResetAccount.getWidth() + mAccountShowSwitch.getWidth());
        // Above four accounts the height is capped at four input heights and the list scrolls. For
        // example, six accounts with a 120 px input give a 480 px popup, while four or fewer wrap
        // their content.
        if (accountBeans.size() > 4) {
            mPopupWindow.setHeight(mResetAccount.getHeight() *4);
        }

        mPopupWindow.setTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000)); //支持点击外部关闭Popup
        mPopupWindow.showAsDropDown(mResetAccount);
    }

    /**
     * Picks one of four logo drawables by orientation and by language: Chinese ("zh" or "zh_tw")
     * or anything else. For example, "en" in portrait gives pellatro_main_logo_en_port.
     */
    private void doSwitchPicture(String language){
        // Returns without any change if the layout has no logo view.
        if (mBtnLogo == null) {
            return;
        }
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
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
