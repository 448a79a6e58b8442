// Stand-in for Google sign-in (com.google.android.gms.auth.api.signin, a sign-in service not
// available here; GoogleSignInOptions and GoogleSignInAccount themselves are the served ones from
// play-services-base): hands out the client whose sign-in Intent opens SignInActivity, and turns
// that screen's result into the served Task of a GoogleSignInAccount.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    /**
     * The account typed on SignInActivity (extras SignInActivity.EXTRA_EMAIL / EXTRA_NAME), or a
     * failed Task with ApiException(CommonStatusCodes.CANCELED) when there is none.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(SignInActivity.EXTRA_EMAIL);
        if (TextUtils.isEmpty(email)) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        email = email.trim();
        String name = data.getStringExtra(SignInActivity.EXTRA_NAME);
        name = name == null ? "" : name.trim();
        String displayName = name.isEmpty() ? null : name;
        String givenName = null;
        String familyName = null;
        if (displayName != null) {
            int space = displayName.indexOf(' ');
            givenName = space < 0 ? displayName : displayName.substring(0, space);
            familyName = space < 0 ? null : displayName.substring(space + 1).trim();
        }
        // The served account's constructor is package-private, which is why this class lives in
        // its package: (version, id, idToken, email, displayName, photoUrl, serverAuthCode,
        // expirationTimeSecs, obfuscatedIdentifier, grantedScopes, givenName, familyName).
        GoogleSignInAccount account = new GoogleSignInAccount(3, idForEmail(email), null, email,
                displayName, null, null, Long.MAX_VALUE / 1000, idForEmail(email),
                new ArrayList<Scope>(), givenName, familyName);
        return Tasks.forResult(account);
    }

    /** A stable numeric account id made from the (lower-cased) email. */
    static String idForEmail(String email) {
        UUID uuid = UUID.nameUUIDFromBytes(email.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
        return Long.toString(uuid.getMostSignificantBits() & Long.MAX_VALUE);
    }
}
