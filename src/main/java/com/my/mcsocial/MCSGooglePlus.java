package com.my.mcsocial;

import android.content.Context;

/**
 * Google sign-in: the callbacks of the asynchronous Google Play Games calls. Google Play Games is
 * enabled when the app's settings say so (bool resource mcs_google_games_enabled), once the library
 * is initialized.
 */
public class MCSGooglePlus {
    static boolean isEnabled() {
        Context context = MCSocial.getAppContext();
        // False until MCSocial has an app context, whatever the resource says.
        return context != null && context.getResources().getBoolean(ru.pelraro.mrgservice.R.bool.mcs_google_games_enabled);
    }

    public interface IsLoggedInCallback {
        void onResult(boolean loggedIn);
    }

    public interface GetAuthInfoCallback {
        /**
         * @param authInfo  null on failure
         */
        void onResult(MCSAuthInfo authInfo);
    }
}
