// Stand-in for Google Sign-In (play-services-auth, not served). No Google account service here:
// the sign-in screen is whatever answers the activity result; the account signed in is the one the
// run names in the system property "standin.google.account" ("<id>" or "<id>:<email>"). Without it
// the sign-in reports that the user cancelled (ApiException 12501).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    public static final String ACCOUNT_PROPERTY = "standin.google.account";
    private static final int SIGN_IN_CANCELLED = 12501;
    private static GoogleSignInAccount lastSignedIn;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /**
     * Memory only: null after a restart, unlike the real one.
     */
    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedIn;
    }

    static synchronized void signOut() {
        lastSignedIn = null;
    }

    /**
     * Ignores the intent's extras, unlike the real one.
     */
    public static synchronized Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String named = System.getProperty(ACCOUNT_PROPERTY, "");
        if (data == null || named.isEmpty()) {
            Log.i("GoogleSignInStandIn", "sign-in cancelled");
            return Task.forException(new ApiException(SIGN_IN_CANCELLED));
        }
        String[] idEmail = named.split(":", 2);
        lastSignedIn = new GoogleSignInAccount(idEmail[0], idEmail.length > 1 ? idEmail[1] : null);
        Log.i("GoogleSignInStandIn", "signed in " + named);
        return Task.forResult(lastSignedIn);
    }
}
