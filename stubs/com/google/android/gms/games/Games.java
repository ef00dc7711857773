package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements;

/**
 * Stand-in for Google Play services: the Play Games entry point, over the in-process account
 * ({@link GamesAccount}). signOut signs the player out.
 */
public final class Games {
    public static final Api<GamesOptions> API = new Api<GamesOptions>();
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    public static final Players Players = new Players();
    public static final Achievements Achievements = new Achievements();

    public static String getCurrentAccountName(GoogleApiClient client) {
        return client.isConnected() && GamesAccount.player != null ? GamesAccount.accountName : null;
    }

    /**
     * Ignores the client here: it clears the shared signed-in player at once and always answers
     * status 0.
     */
    public static PendingResult<Status> signOut(GoogleApiClient client) {
        GamesAccount.player = null;
        return new PendingResult<Status>(new Status(0));
    }

    public static final class GamesOptions {
        public final boolean showConnectingPopup;

        private GamesOptions(boolean showConnectingPopup) {
            this.showConnectingPopup = showConnectingPopup;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private boolean mShowConnectingPopup = true;

            public Builder setShowConnectingPopup(boolean show) {
                mShowConnectingPopup = show;
                return this;
            }

            public GamesOptions build() {
                return new GamesOptions(mShowConnectingPopup);
            }
        }
    }
}
