/*
 * Shows the support menu and routes every tapped entry through one click handler. Back controls
 * return via ViewManager. Reset-password and bind-mail share one screen, told apart by a static
 * TempInfo flag. Contact-us opens the configured URL in an external activity.
 */
package com.pellatro.sdk.feature.base.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatro.obvifen_sdk_lib.R;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.feature.base.handler.MainViewHandler;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.ToastUtils;

public class SupportView  extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private LinearLayout mBack;
    private ImageButton mBtnBack;
    private TextView mTxBeMember,mTxResetPass,mTxBindMail,mTxContactUs;

    public SupportView(Context context) {
        super(context);
        mContext = context;
        // Inflation must come first, because initView looks up the six child views by id inside
        // the layout added here; in the other order findViewById finds nothing.
        onInflate();
        initView();
    }

    private void onInflate() {
        LayoutInflater.from(mContext).inflate(R.layout.pellatro_support, this);
    }

    private void initView() {
        mBack = (LinearLayout) findViewById(R.id.phone_back);
        mBtnBack = (ImageButton) findViewById(R.id.real_back);
        mTxBeMember = (TextView)findViewById(R.id.support_be_member);
        mTxResetPass = (TextView)findViewById(R.id.support_reset_pass);
        mTxBindMail = (TextView)findViewById(R.id.support_bind_mail);
        mTxContactUs = (TextView)findViewById(R.id.support_contact_us);

        mBack.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mTxBeMember.setOnClickListener(this);
        mTxResetPass.setOnClickListener(this);
        mTxBindMail.setOnClickListener(this);
        mTxContactUs.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both the phone_back row and the real_back button lead back, so a tap on either one
        // works.
        if (v.getId() == R.id.phone_back |
                v.getId() == R.id.real_back) {
            // 此时应该退回到上一个界面
            ViewManager.getInstance().returnPreviousView();
        } else if(v.getId() == R.id.support_be_member){
            // When experience is disabled, the member screen is never opened and a toast explains
            // why instead.
            if (MainViewHandler.getInstance().needDisableExperience()){
                ToastUtils.show(mContext.getString(R.string.pellatro_not_allow_be_member_tip));
            }else {
                ViewManager.getInstance().showSupportBeMemberView();
            }
        } else if(v.getId() == R.id.support_reset_pass){
            // Reset and bind-mail open the same choose-account screen and differ only in this
            // static flag, so it has to be written before the screen is shown.
            TempInfo.isSupportBindMail = false;
            ViewManager.getInstance().showSupportChooseAccountView();
        } else if(v.getId() == R.id.support_bind_mail){
            TempInfo.isSupportBindMail = true;
            ViewManager.getInstance().showSupportChooseAccountView();
        } else if(v.getId() == R.id.support_contact_us){
            // An empty configured URL means there is no contact page, and the tap does nothing.
            if(!SdkConfig.getContact_us_url().equals("")){
                Uri uri = Uri.parse(SdkConfig.getContact_us_url());
                Intent it = new Intent(Intent.ACTION_VIEW,uri);
                // If no activity accepts the view intent, the exception is printed and the tap has
                // no visible effect.
                try{
                    mContext.startActivity(it);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
