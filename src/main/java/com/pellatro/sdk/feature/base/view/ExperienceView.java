/*
 * Inflates the experience tip panel and routes its three buttons. Cancel closes the tip dialog
 * through ViewManager, the experience button asks ExperienceViewHandler for data, and the
 * be-member button replaces the tip dialog with the support view. When the view is built, the tip
 * shows the remaining experience time from the handler; adjustView later swaps in a plain tip and
 * the be-member button.
 */
package com.pellatro.sdk.feature.base.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatro.obvifen_sdk_lib.R;
import com.pellatro.sdk.feature.base.handler.ExperienceViewHandler;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.SharedPreferencesUtils;

import java.util.Locale;

public class ExperienceView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private TextView mTxTip, mTxCancel, mTxExperience, mTxExperienceBeMember;
    private ExperienceViewHandler mViewHandler;

    public ExperienceView(Context context) {
        super(context);
        mContext = context;
        mViewHandler = ExperienceViewHandler.getInstance();
        LayoutInflater.from(mContext).inflate(R.layout.pellatro_experience, this);
        initView();
    }

    private void initView() {
        mTxCancel = (TextView) findViewById(R.id.experience_cancel);
        mTxExperience = (TextView) findViewById(R.id.experience_experience);
        mTxExperienceBeMember = (TextView) findViewById(R.id.experience_be_member);
        mTxTip = (TextView) findViewById(R.id.experience_tip);

        mTxCancel.setOnClickListener(this);
        mTxExperience.setOnClickListener(this);
        mTxExperienceBeMember.setOnClickListener(this);

        // The saved language is only checked against "DEFAULT"; doSwitchText ignores its argument,
        // and the text comes from the resources of the current locale.
        if (SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE).equals("DEFAULT")) {
            doSwitchText(Locale.getDefault().getLanguage());
        } else {
            doSwitchText(SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.experience_cancel) {
            ViewManager.getInstance().dismissTipDialog();
        } else if (view.getId() == R.id.experience_experience) {
            mViewHandler.obtainData(null);
        } else if (view.getId() == R.id.experience_be_member) {
            ViewManager.getInstance().dismissTipDialog();
            ViewManager.getInstance().showSupportBeMemberView();
        }
    }

    /**
     * Hides the experience button, shows the be-member button, and replaces the timed tip with the
     * plain tip string, which has no colouring.
     */
    public void adjustView() {
        mTxExperience.setVisibility(GONE);
        mTxExperienceBeMember.setVisibility(VISIBLE);
        mTxTip.setText(getResources().getString(R.string.pellatro_experience_tip_content));
    }

    private void doSwitchText(String language) {
        // The remaining-time string must not be empty, or setSpan on its first character throws.
        SpannableString remaining = new SpannableString(mViewHandler.getRemainingExperienceTime());
        remaining.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        String tip = getResources().getString(R.string.pellatro_experience_tip_content_with_time);
        // The tip resource must contain a format specifier that takes the remaining time.
        SpannableString content = new SpannableString(String.format(tip, remaining));
        // The red character's position depends only on the length of the unformatted tip: index 14
        // when the tip is shorter than 55 characters, otherwise index 62. The formatted text must
        // reach index 15 or 63 respectively, or setSpan throws.
        if (tip.length() < 55) {
            content.setSpan(new ForegroundColorSpan(Color.RED), 14, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            content.setSpan(new ForegroundColorSpan(Color.RED), 62, 63, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mTxTip.setText(content);

    }
}
