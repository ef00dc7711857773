package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.games.GamesAccount;

import java.io.IOException;

/**
 * Stand-in for Google Play services: OAuth tokens of the in-process Play Games account.
 */
public final class GoogleAuthUtil {
    /**
     * Scope ignored, unlike Play services.
     */
    public static String getToken(Context context, String accountName, String scope) throws IOException {
        if (GamesAccount.player == null || accountName == null || !accountName.equals(GamesAccount.accountName)) {
            throw new IOException("No signed-in account " + accountName);
        }
        return GamesAccount.token;
    }
}
