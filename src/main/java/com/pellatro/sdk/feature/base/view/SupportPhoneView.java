/*
 * Shows a phone-number entry screen with an area-code picker and a drop-down of saved phone
 * accounts, and submits the number and its area code to the shared SupportPhoneViewHandler
 * singleton. initView loads the area codes and saved accounts from the handler, fills in the first
 * saved account and picks a logo for the language and orientation. Confirming strips the leading
 * "+" from the shown area code and stores the number and code in static TempInfo fields. It also
 * sets the phone flags to true, which SupportResetPassView reads in order to send type "phoneuser"
 * with the area code. The back controls hand control to ViewManager.
 */
package com.pellatro.sdk.feature.base.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pellatro.obvifen_sdk_lib.R;
import com.pellatro.sdk.adapter.SpinnerArrayAdapter_PhoneAccount;
import com.pellatro.sdk.adapter.SpinnerArrayAdapter_PhoneCode;
import com.pellatro.sdk.adapter.callback.AccountListCallback;
import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.entity.CountryCodeBean;
import com.pellatro.sdk.feature.base.handler.SupportPhoneViewHandler;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.FormatCheckUtils;
import com.pellatro.sdk.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 手机号登录.
 */
public class SupportPhoneView extends LinearLayout implements View.OnClickListener {

    /* view UI */
    private EditText mPhoneNumber; // 手机号码
    private TextView mTxConfirm; // 下一步按钮
    private LinearLayout mBack;  // 返回
    private ImageButton mBtnBack;

    private LinearLayout mAreaCodeSpinner;
    private TextView mTxAreaCode; // 区号
    private ListView mAreaCodes; //区号弹出列表
    private SpinnerArrayAdapter_PhoneCode mSpinnerArrayAdapterPhoneCode;

    private ImageButton mAccountShowSwitch;
    private ImageButton mBtnLogo;
    private View mPopupHolderView;
    private LinearLayout mPhoneContent;
    private SpinnerArrayAdapter_PhoneAccount mSpinnerArrayAdapterPhoneAccount;
    private PopupWindow mPopupWindow;
    private ListView mPhoneAccounts;


    /* model*/
    private static List<CountryCodeBean> sPhoneCodes; // 区号列表
    /**
     * Static like sPhoneCodes, so every instance shares it. initView and showPhoneAccounts each
     * replace it with a fresh read from the handler.
     */
    private static List<AccountBean> accountBeans;


    /* handler */
    private SupportPhoneViewHandler mViewHandler;

    private Context mContext;
	
	/**
	 * The singleton handler's context is set before initView, because initView already calls into
	 * the handler. Each new view overwrites the context that the previous one left there.
	 */
	public SupportPhoneView(Context context) {
		super(context);
         mContext = context;
         mViewHandler = SupportPhoneViewHandler.getInstance();
         mViewHandler.context = mContext;
         LayoutInflater.from(context).inflate(R.layout.pellatro_support_phone_login, this);
         initView();
	}

	private void initView() {
        /* findViewById*/
        mBack = (LinearLayout) findViewById(R.id.phone_back);
        mBtnBack = (ImageButton) findViewById(R.id.real_back);
        mBtnLogo = (ImageButton) findViewById(R.id.pellatro_logo);
        mPhoneNumber = (EditText) findViewById(R.id.phone_number);
        mTxConfirm = (TextView) findViewById(R.id.phone_next_step);
        mPhoneContent = (LinearLayout) findViewById(R.id.phone_content);

        mAreaCodeSpinner = (LinearLayout) findViewById(R.id.area_code_spinner);
        mTxAreaCode = (TextView) findViewById(R.id.area_code);

        mAccountShowSwitch = (ImageButton) findViewById(R.id.account_show_switch);

        // The handler must return at least one area code, because entry 0 is read without a check.
        // That entry becomes the starting value with a "+" in front, so code "86" shows as "+86".
        sPhoneCodes = mViewHandler.generateAreaCode();
        mTxAreaCode.setText("+" + sPhoneCodes.get(0).getCode());
        /* setOnClickListener */
        mBack.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mTxConfirm.setOnClickListener(this);
        mAreaCodeSpinner.setOnClickListener(this);
        mAccountShowSwitch.setOnClickListener(this);

        // A saved phone account replaces that default with its own area code and number. The list
        // must be non-null, since isEmpty is called without a check.
        accountBeans = mViewHandler.getPhoneAccount();
        if (!accountBeans.isEmpty()) {
            mTxAreaCode.setText("+" + accountBeans.get(0).getPhoneAreaCode());
            mPhoneNumber.setText(accountBeans.get(0).getPhoneNumber());
        }

        // The account switch only helps when there is another saved number to choose, so it shows
        // for two or more. INVISIBLE still keeps its layout space.
        if (accountBeans.size() > 1) {
            mAccountShowSwitch.setVisibility(VISIBLE);
        } else {
            mAccountShowSwitch.setVisibility(INVISIBLE);
        }

        // The stored value "DEFAULT" means use the device locale's language code. Any other stored
        // value, including "zh_tw", is passed as it is.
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
        } else if (v.getId() == R.id.phone_next_step) {
            // With an empty number nothing happens. No request is made and no TempInfo field
            // changes.
            if (!FormatCheckUtils.isEmptyInput(mPhoneNumber.getText().toString())) {
                Map<String, String> data = new HashMap<String, String>();
                data.put("type", "phoneuser");
                data.put("plat_user_name", mPhoneNumber.getText().toString());
                data.put("area_code", mTxAreaCode
                        .getText().toString().substring(1)); //默认认为填入的是+86等，substring(1)去除+号
                TempInfo.isSupportPhoneCheckAccount = true;
                TempInfo.supportResetPassAccount = mPhoneNumber.getText().toString();
                TempInfo.supportBindMailAccount = mPhoneNumber.getText().toString();
                // The same stripped value is kept here, so "+852" becomes "852".
                // SupportResetPassView sends it as area_code when isPhoneResetPass is true.
                TempInfo.tempAreaCode = mTxAreaCode.getText().toString().substring(1);
                // Setting both flags to true marks a phone account. SupportMemberView sets them to
                // false, so whichever screen confirmed last decides how the reset-password screen
                // identifies the account.
                TempInfo.isPhoneResetPass = true;
                TempInfo.isPhoneBindMail = true;
                // Starts the account check with type "phoneuser". The TempInfo writes above come
                // first, so they are in place whatever the handler does next.
                mViewHandler.obtainData(data);
            }
        } else if (v.getId() == R.id.area_code_spinner) {
            showAreaCodes();
        } else if (v.getId() == R.id.account_show_switch) {
            showPhoneAccounts();
        }
    }

    /**
     * Builds a new popup every time it opens, filled from a fresh read of the saved phone
     * accounts. It reuses the area-code popup layout and its list id.
     */
    private void showPhoneAccounts() {
        accountBeans = mViewHandler.getPhoneAccount();
        mPopupHolderView = LayoutInflater.from(mContext).inflate(R.layout.pellatro_area_code_popup, null);
        mPhoneAccounts = (ListView)mPopupHolderView.findViewById(R.id.area_codes);
        mSpinnerArrayAdapterPhoneAccount = new SpinnerArrayAdapter_PhoneAccount(
                mContext,
                accountBeans,
                new AccountListCallback() {
                    @Override
                    public void onItemClick(AccountBean accountBean) {
                        // Picking a row copies both its area code, with the "+" added back, and
                        // its number into the form, then closes the popup.
                        mTxAreaCode.setText("+" + accountBean.getPhoneAreaCode());
                        mPhoneNumber.setText(accountBean.getPhoneNumber());
                        mPopupWindow.dismiss();
                    }

                    @Override
                    public void onClickDel(AccountBean accountBean) {
                        // Deletes the stored account through the handler, removes it from the
                        // shared list and refreshes the rows. Once the last account is gone the
                        // popup closes.
                        mViewHandler.deletePhoneAccount(accountBean.getUserId());
                        accountBeans.remove(accountBean);
                        mSpinnerArrayAdapterPhoneAccount.notifyDataSetChanged();
                        if (accountBeans.isEmpty()) {
                            mPopupWindow.dismiss();
                        }
                    }
                });
        mPhoneAccounts.setAdapter(mSpinnerArrayAdapterPhoneAccount);
        mPopupWindow = new PopupWindow(
                mPopupHolderView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                true);
        // The popup is sized to the width of the next-step button.
        mPopupWindow.setWidth(mTxConfirm.getWidth());
        // Above four accounts the height is capped at four times the phone row's height. For
        // example, five accounts with a 100 px row give 400 px, while four or fewer wrap their
        // content.
        if (accountBeans.size() > 4) {
            mPopupWindow.setHeight(mPhoneContent.getHeight() *4);
        }

        mPopupWindow.setTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000)); //支持点击外部关闭Popup
        mPopupWindow.showAsDropDown(mPhoneContent);
    }

    /**
     * Shows the area codes loaded in initView in a new popup, anchored under the phone row. It has
     * no height cap, so it wraps its content.
     */
    private void showAreaCodes() {
        mPopupHolderView = LayoutInflater.from(mContext).inflate(R.layout.pellatro_area_code_popup, null);
        mAreaCodes = (ListView)mPopupHolderView.findViewById(R.id.area_codes);
        mSpinnerArrayAdapterPhoneCode = new SpinnerArrayAdapter_PhoneCode(
                mContext,
                sPhoneCodes);
        mAreaCodes.setAdapter(mSpinnerArrayAdapterPhoneCode);
        mAreaCodes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes the popup and then copies the tapped row's code text into mTxAreaCode as
                // it is. Confirming later drops that text's first character, so the row text is
                // expected to start with "+".
                mPopupWindow.dismiss();
                TextView txCode = (TextView) view.findViewById(R.id.pellatro_list_item_code);
                mTxAreaCode.setText(txCode.getText());
            }
        });
        mPopupWindow = new PopupWindow( //区号选择框
                mPopupHolderView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                true);
        mPopupWindow.setWidth(mTxConfirm.getWidth());

        mPopupWindow.setTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000)); //支持点击外部关闭Popup
        mPopupWindow.showAsDropDown(mPhoneContent);
    }

    /**
     * Picks one of four logo drawables by orientation and by language: Chinese ("zh" or "zh_tw")
     * or anything else. For example, "zh" in landscape gives pellatro_main_logo.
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
