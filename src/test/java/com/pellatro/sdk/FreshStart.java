package com.pellatro.sdk;

import android.database.sqlite.SQLiteDatabase;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.obvifen.x3dgame.PlatformInterfaceDelegation;
import com.pellatro.sdk.feature.base.floatwindow.MyWindowManager;
import com.pellatro.sdk.feature.base.pay.GooglePay;
import com.pellatro.sdk.feature.base.pay.PayManager;
import com.pellatro.sdk.main.QdSdkManager;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.SQLiteUtils;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.unity3d.player.UnityPlayer;

import org.robolectric.RuntimeEnvironment;

/**
 * The SDK and the shell live on in the test process from one test to the next (their singletons,
 * the account store, the sign-ins): this starts them again as a new install of the app would.
 */
public final class FreshStart {

    private FreshStart() {
    }

    /**
     * Order matters: SQLiteUtils is initialised again before the deletes, since Robolectric gives
     * each test a new application and the tables must be emptied in that application's database.
     */
    public static void reset() {
        QdSdkManager.isInit = false;
        ViewManager.reset();
        PayManager.reset();
        GooglePay.reset();
        MyWindowManager.floatWindow = null;
        MyWindowManager.reset();
        BillingClient.owned.clear();
        PlatformInterfaceDelegation.exit_flag = false;
        UnityPlayer.messages.clear();
        System.clearProperty(GoogleSignIn.ACCOUNT_PROPERTY);
        System.clearProperty(TwitterAuthClient.ACCOUNT_PROPERTY);
        GoogleSignIn.getClient(null, null).signOut();
        SQLiteUtils.init(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = SQLiteUtils.getInstance().getWritableDatabase();
        // Both account tables are emptied so an account stored by an earlier test is not logged in
        // again on the next login().
        db.delete("pellatro_account", null, null);
        db.delete("register_account", null, null);
    }
}
