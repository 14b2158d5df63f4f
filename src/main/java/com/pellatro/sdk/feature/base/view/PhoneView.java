/*
 * First phone step: the user picks an area code and enters a number, or picks a saved phone
 * account, and "next" stores both in TempInfo and sends a "phoneuser" lookup through the shared
 * PhoneViewHandler singleton. The area codes and saved accounts come from the handler and are held
 * in static lists, so every PhoneView shares them. Building a view reloads both lists, and opening
 * the account popup reloads the accounts. Both pickers are PopupWindows built from the same layout
 * and anchored under the phone input row; picking an item writes it back into the area-code label
 * and the number field.
 */
package com.pellatro.sdk.feature.base.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.pellatro.sdk.feature.base.handler.PhoneViewHandler;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.FormatCheckUtils;
import com.pellatro.sdk.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PhoneView extends LinearLayout implements View.OnClickListener {

    private TextView mTxNext;

    private ListView mAreaCodes;

    private LinearLayout mBack;

    private ImageButton mBtnBack;

    private EditText mPhoneNumber;

    private LinearLayout mTxMeetProblem;

    private static List<CountryCodeBean> sPhoneCodes; // 所有的国家代码

    private static List<AccountBean> accountBeans; // 所有的手机账号

    private LinearLayout mPhoneContent;

    private TextView mTxAreaCode; // 选中的国家代码

    private LinearLayout mAreaCodeSpinner;

    private SpinnerArrayAdapter_PhoneCode mSpinnerArrayAdapterPhoneCode;

    private SpinnerArrayAdapter_PhoneAccount mSpinnerArrayAdapterPhoneAccount;

    private ImageButton mAccountShowSwitch;

    private PopupWindow mPopupWindow;

    private View mPopupHolderView;

    private ListView mPhoneAccounts;

    private PhoneViewHandler mViewHandler;

    /**
     * Inflating with this as the root attaches the layout and returns the root itself, so view is
     * this PhoneView.
     */
    private View view;

    private Context mContext;

    private ImageButton mBtnLogo;

    public PhoneView(Context context) {
        super(context);
        this.mContext=context;

        mViewHandler = PhoneViewHandler.getInstance();

        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        mViewHandler.activity = (Activity) mContext;
        view = LayoutInflater.from(context).inflate(R.layout.pellatro_phone, this);
        initView();
    }


    /**
     * 初始化所有的控件和监听器
     */
    private void initView() {
        mBack = view.findViewById(R.id.phone_back);
        mBtnBack = view.findViewById(R.id.real_back);
        mBtnLogo = view.findViewById(R.id.pellatro_logo);
        mTxNext = view.findViewById(R.id.phone_next_step);
        mPhoneNumber = view.findViewById(R.id.phone_number);
        mTxMeetProblem = view.findViewById(R.id.meet_problem);
        mPhoneContent = view.findViewById(R.id.phone_content);
        mTxAreaCode = view.findViewById(R.id.area_code);
        mAreaCodeSpinner = view.findViewById(R.id.area_code_spinner);
        // Looked up on this rather than on view, which is the same object, so the result is the
        // same.
        mAccountShowSwitch = findViewById(R.id.account_show_switchphone);

        mBack.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mTxNext.setOnClickListener(this);
        mTxMeetProblem.setOnClickListener(this);
        mAreaCodeSpinner.setOnClickListener(this);
        mAccountShowSwitch.setOnClickListener(this);

        sPhoneCodes = mViewHandler.generateAreaCode();
        // Shows the first area code as the default; the list must not be empty, or get(0) throws.
        // The label keeps a leading "+", which onClick later removes.
        mTxAreaCode.setText("+" + sPhoneCodes.get(0).getCode());
        accountBeans = mViewHandler.getPhoneAccount();
        // The first saved phone account replaces the default code and fills in its number.
        if (!accountBeans.isEmpty()) {
            mTxAreaCode.setText("+" + accountBeans.get(0).getPhoneAreaCode());
            mPhoneNumber.setText(accountBeans.get(0).getPhoneNumber());
        }
        // 如果手机账号数量大于1显示切换按钮
        if (accountBeans.size() > 1) {
            // With zero or one account the switch is INVISIBLE, so it still takes up space in the
            // layout.
            mAccountShowSwitch.setVisibility(VISIBLE);
        } else {
            mAccountShowSwitch.setVisibility(INVISIBLE);
        }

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
        } else if (v.getId() == R.id.phone_next_step) {
            if (FormatCheckUtils.isEmptyInput(mPhoneNumber.getText().toString())) {
                return;
            }
            Map<String, String> params = new HashMap<>();
            // substring(1) removes the leading "+": "+86" becomes "86". Text from the area-code
            // popup row is copied as shown, so it must also begin with "+", or a real digit is
            // lost.
            TempInfo.tempAreaCode = mTxAreaCode.getText().toString().substring(1);
            TempInfo.tempPhoneNumber = mPhoneNumber.getText().toString();

            params.put("type", "phoneuser");
            params.put("plat_user_name", TempInfo.tempPhoneNumber);
            params.put("area_code", TempInfo.tempAreaCode);
            // TempInfo is set before this call because PhoneRegisterView reads those fields when
            // it is built.
            mViewHandler.obtainData(params);
        } else if (v.getId() == R.id.meet_problem) {
            ViewManager.getInstance().showSupportView();
        } else if (v.getId() == R.id.area_code_spinner) {
            showAreaCodes();
        }  else if (v.getId() == R.id.account_show_switchphone) {
            showPhoneAccounts();
        }
    }

    /**
     * 展示区号
     */
    private void showAreaCodes() {
        //  创建编辑扩展框
        mPopupHolderView = LayoutInflater.from(mContext).inflate(R.layout.pellatro_area_code_popup, null);
        // The list id area_codes is reused by the account popup, which inflates the same layout.
        mAreaCodes = mPopupHolderView.findViewById(R.id.area_codes);
        mSpinnerArrayAdapterPhoneCode = new SpinnerArrayAdapter_PhoneCode(mContext,sPhoneCodes);

        mAreaCodes.setAdapter(mSpinnerArrayAdapterPhoneCode);
        mAreaCodes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPopupWindow.dismiss();
                // Reads the code from the clicked row's TextView rather than from the adapter
                // data, so the label gets exactly the text the row shows.
                TextView textView = view.findViewById(R.id.pellatro_list_item_code);
                mTxAreaCode.setText(textView.getText());
            }
        });

        // The popup is focusable and its width matches the next button. At click time the layout
        // is finished, so getWidth returns the measured width and not 0.
        mPopupWindow = new PopupWindow(mPopupHolderView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setWidth(mTxNext.getWidth());

        mPopupWindow.setTouchable(true);
        // Setting a background, here a transparent ColorDrawable, lets touches outside a focusable
        // PopupWindow close it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.showAsDropDown(mPhoneContent);
    }

    /**
     * 展示手机账户
     */
    private void showPhoneAccounts() {
        // 更新一次手机账号列表
        accountBeans = mViewHandler.getPhoneAccount();
        //  创建编辑扩展框
        mPopupHolderView = LayoutInflater.from(mContext).inflate(R.layout.pellatro_area_code_popup, null);

        mPhoneAccounts = mPopupHolderView.findViewById(R.id.area_codes);

        mSpinnerArrayAdapterPhoneAccount = new SpinnerArrayAdapter_PhoneAccount(mContext, accountBeans, new AccountListCallback() {
            @Override
            public void onItemClick(AccountBean accountBean) {
                mTxAreaCode.setText("+" + accountBean.getPhoneAreaCode());
                mPhoneNumber.setText(accountBean.getPhoneNumber());
                mPopupWindow.dismiss();
            }

            @Override
            public void onClickDel(AccountBean accountBean) {
                // Deletes the account in the handler by user id, removes it from the shared list,
                // refreshes the adapter, and closes the popup once no accounts remain.
                mViewHandler.deletePhoneAccount(accountBean.getUserId());
                accountBeans.remove(accountBean);
                mSpinnerArrayAdapterPhoneAccount.notifyDataSetChanged();
                if (accountBeans.isEmpty()) {
                    mPopupWindow.dismiss();
                }
            }
        });
        mPhoneAccounts.setAdapter(mSpinnerArrayAdapterPhoneAccount);

        mPopupWindow = new PopupWindow(mPopupHolderView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setWidth(mTxNext.getWidth());
        // With more than four accounts the height is fixed at four input-row heights, for example
        // 4 × 48 px = 192 px, and the list scrolls. With four or fewer the popup wraps its
        // content.
        if (accountBeans.size() > 4) {
            mPopupWindow.setHeight(4 * mPhoneContent.getHeight());
        }
        mPopupWindow.setTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.showAsDropDown(mPhoneContent);
    }

    /**
     * Same logo choice as in PhoneRegisterView: landscape or any other orientation, and the exact
     * strings "zh" or "zh_tw" for the Chinese logos.
     */
    private void doSwitchPicture(String language) {
        if (mBtnLogo == null)
            return;
        if (mContext.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE)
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
