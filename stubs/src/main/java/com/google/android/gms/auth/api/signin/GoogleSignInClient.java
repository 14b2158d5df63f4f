// Stand-in for Google Sign-In (play-services-auth, not served): gives the sign-in intent, which the
// host answers as the sign-in screen would (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).putExtra("requestEmail", options.requestEmail);
    }

    /** getLastSignedInAccount answers null again. */
    public Task<Void> signOut() {
        GoogleSignIn.signOut();
        return Task.forResult(null);
    }
}
