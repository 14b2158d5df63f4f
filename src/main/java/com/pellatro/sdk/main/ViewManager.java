/*
 * Keeps one shared manager that drives the SDK's dialog-hosted screens: a main dialog whose
 * content is swapped for each navigation screen, and a separate tip dialog for the experience
 * screen. Screens shown in the main dialog go through presentCurrentView, which also pushes them
 * onto a history stack. returnPreviousView pops that stack to step back, and dismissDialog clears
 * it. init must store a Context before the first getInstance call, because the constructor builds
 * both dialogs from it; reset drops the instance so the next getInstance builds new dialogs.
 */
package com.pellatro.sdk.main;

import android.content.Context;
import android.view.View;

import com.pellatro.obvifen_sdk_lib.R;
import com.pellatro.sdk.feature.base.view.ExperienceView;
import com.pellatro.sdk.feature.base.view.FaceWebView;
import com.pellatro.sdk.feature.base.view.MainView;
import com.pellatro.sdk.feature.base.view.MemberFindPassView;
import com.pellatro.sdk.feature.base.view.MemberLoginView;
import com.pellatro.sdk.feature.base.view.MemberRegisterView;
import com.pellatro.sdk.feature.base.view.PhoneFindPassView;
import com.pellatro.sdk.feature.base.view.PhoneLoginView;
import com.pellatro.sdk.feature.base.view.PhoneRegisterView;
import com.pellatro.sdk.feature.base.view.PhoneView;
import com.pellatro.sdk.feature.base.view.SupportBeMemberView;
import com.pellatro.sdk.feature.base.view.SupportBindMailView;
import com.pellatro.sdk.feature.base.view.SupportChooseAccountView;
import com.pellatro.sdk.feature.base.view.SupportMemberView;
import com.pellatro.sdk.feature.base.view.SupportPhoneView;
import com.pellatro.sdk.feature.base.view.SupportResetPassView;
import com.pellatro.sdk.feature.base.view.SupportView;
import com.pellatro.sdk.feature.languages.LanguageManager;
import com.pellatro.sdk.view.BaseDialogView;
import com.pellatro.sdk.view.TipBaseDialogView;
import com.orhanobut.logger.Logger;

import java.util.Stack;

public class ViewManager {
    /**
     * Created lazily by getInstance and set back to null by reset; reset does not dismiss the
     * dialogs of the instance it drops.
     */
    private static ViewManager sViewManager = null;
    /**
     * Read when the constructor builds the dialogs and when each show method builds a view, so
     * init must run first; otherwise null is passed to those constructors.
     */
    private static Context sContext = null;

    private BaseDialogView mBaseView = null;
    private TipBaseDialogView mTipBaseView = null;
    /**
     * History of views added to mBaseView, newest on top; tip-dialog views and the face web view
     * are never pushed. Example: showing MainView, then PhoneView, then PhoneLoginView leaves
     * PhoneLoginView on top.
     */
    private Stack<View> mHasBeenShownViews = new Stack<>();

    public static ViewManager getInstance() {
        if (sViewManager == null) {
            sViewManager = new ViewManager();
        }
        return sViewManager;
    }

    public static void init(Context context) {
        sContext = context;
    }

    public static void reset() {
        sViewManager = null;
    }

    private ViewManager() {
        mBaseView = new BaseDialogView(sContext, R.style.qdservice_loading_dialog);
        mTipBaseView = new TipBaseDialogView(sContext, R.style.qdservice_loading_dialog);
    }

    public void showLoginView() {
        // Language setup happens here, before MainView is built; none of the other show methods
        // repeat it.
        LanguageManager.initLanguage(sContext);
        View view = new MainView(sContext);
        presentCurrentView(view);
    }

    /**
     * Shown by itself rather than through either managed dialog, so it gets no history entry and
     * dismissDialog does not close it.
     */
    public void showFaceWebView() {
        new FaceWebView(sContext).show();
    }

    /**
     * Pops the current screen and re-adds the one below it, reusing that same instance so its
     * state is kept. With [Main, Phone, PhoneLogin], PhoneLogin is popped and Phone is added back,
     * leaving [Main, Phone]. With only [Main], the pop empties the stack and the dialog is left
     * unchanged. The re-added view is not pushed again, so the stack keeps matching what is on
     * screen.
     */
    public void returnPreviousView() {
        if (!mHasBeenShownViews.empty()) {
            mHasBeenShownViews.pop();
        }

        if (mHasBeenShownViews.empty()) {
            return;
        }

        // If the main dialog is not showing, the pop above still happens but nothing is re-added.
        if (mBaseView.isShowing()) {
            Logger.d(mHasBeenShownViews.peek().getClass().getName());
            mBaseView.addView(mHasBeenShownViews.peek());
        }
    }

    /**
     * History is cleared before dismissing, so a later returnPreviousView cannot bring back
     * screens from the closed flow.
     */
    public void dismissDialog() {
        mHasBeenShownViews.clear();
        mBaseView.dismiss();
        mTipBaseView.dismiss();
    }

    public void dismissTipDialog() {
        mTipBaseView.dismiss();
    }

    public void showExperienceView() {
        // Goes to the tip dialog and stays off the history stack, so returnPreviousView never
        // returns to it.
        View view = new ExperienceView(sContext);
        mTipBaseView.addView(view);
    }

    public void showExperienceAdjustedView() {
        // Same as showExperienceView, except that adjustView is applied before the view is added.
        ExperienceView view = new ExperienceView(sContext);
        view.adjustView();
        mTipBaseView.addView(view);
    }

    public void showPhoneView() {
        View view = new PhoneView(sContext);
        presentCurrentView(view);
    }

    public void showPhoneLoginView() {
        View view = new PhoneLoginView(sContext);
        presentCurrentView(view);
    }

    public void showPhoneRegisterView() {
        View view = new PhoneRegisterView(sContext);
        presentCurrentView(view);
    }

    public void showPhoneFindPassView() {
        View view = new PhoneFindPassView(sContext);
        presentCurrentView(view);
    }

    public void showMemberLoginView() {
        View view = new MemberLoginView(sContext);
        presentCurrentView(view);
    }

    public void showMemberRegView() {
        View view = new MemberRegisterView(sContext);
        presentCurrentView(view);
    }

    public void showMemberFindPassView() {
        View view = new MemberFindPassView(sContext);
        presentCurrentView(view);
    }

    public void showSupportView() {
        View view = new SupportView(sContext);
        presentCurrentView(view);
    }

    public void showSupportBeMemberView() {
        View view = new SupportBeMemberView(sContext);
        presentCurrentView(view);
    }

    public void showSupportChooseAccountView() {
        View view = new SupportChooseAccountView(sContext);
        presentCurrentView(view);
    }

    public void showSupportPhoneLoginView() {
        View view = new SupportPhoneView(sContext);
        presentCurrentView(view);
    }

    public void showSupportMemberLoginView() {
        View view = new SupportMemberView(sContext);
        presentCurrentView(view);
    }

    public void showSupportResetPassView() {
        View view = new SupportResetPassView(sContext);
        presentCurrentView(view);
    }

    public void showSupportBindMailView() {
        View view = new SupportBindMailView(sContext);
        presentCurrentView(view);
    }

    /**
     * The view is added to the dialog before it is pushed, so the top of the stack is always the
     * view added last.
     */
    private void presentCurrentView(View view) {
        mBaseView.addView(view);
        mHasBeenShownViews.push(view);
    }
}
