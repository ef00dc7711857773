package com.my.mcsocial;

/**
 * Google sign-in: the callbacks of the asynchronous Google Play Games calls. Google Play Games is
 * enabled once the library is initialized (its settings come from Google Play services).
 */
public class MCSGooglePlus {
    static boolean isEnabled() {
        return MCSocial.isInitialized();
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
