/*
 * Builds a chooser screen offering two support login paths, phone or member. Each option asks the
 * ViewManager singleton to show the matching login view, and both back controls return to the
 * previous view.
 */
package com.pellatro.sdk.feature.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatro.obvifen_sdk_lib.R;
import com.pellatro.sdk.main.ViewManager;

public class SupportChooseAccountView extends LinearLayout implements View.OnClickListener{

    private Context mContext;
    private LinearLayout mBack;
    private ImageButton mBtnBack;
    private TextView mTxMemberLogin;
    private TextView mTxPhoneLogin;

    public SupportChooseAccountView(Context context) {
        super(context);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.pellatro_support_choose_account, this);
        initView();
    }

    private void initView(){
        mBack = (LinearLayout) findViewById(R.id.phone_back);
        mBtnBack = (ImageButton) findViewById(R.id.real_back);
        mTxPhoneLogin = (TextView) findViewById(R.id.support_phone_login);
        mTxMemberLogin = (TextView) findViewById(R.id.support_member_login);

        mBack.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mTxPhoneLogin.setOnClickListener(this);
        mTxMemberLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Either back control pops back to the previous view through ViewManager.
        boolean isClickBack = (v.getId() == R.id.phone_back | v.getId() == R.id.real_back);
        if(isClickBack){
            ViewManager.getInstance().returnPreviousView();
        }else if(v.getId() == R.id.support_phone_login){
            // Forwards to the phone or member support login view; this view keeps no state of its
            // own.
            ViewManager.getInstance().showSupportPhoneLoginView();
        }else if(v.getId() == R.id.support_member_login){
            ViewManager.getInstance().showSupportMemberLoginView();
        }
    }
}
