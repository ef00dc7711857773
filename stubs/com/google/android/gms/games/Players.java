package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services: the players of the in-process account. loadPlayer finds the
 * signed-in player or one of GamesAccount.players (an empty buffer for an unknown id).
 */
public final class Players {
    public Player getCurrentPlayer(GoogleApiClient client) {
        return client.isConnected() ? GamesAccount.player : null;
    }

    public PendingResult<LoadPlayersResult> loadPlayer(GoogleApiClient client, String playerId) {
        List<Player> found = new ArrayList<Player>();
        Player me = GamesAccount.player;
        Player player = me != null && me.getPlayerId().equals(playerId) ? me : GamesAccount.players.get(playerId);
        if (player != null) {
            found.add(player);
        }
        return new PendingResult<LoadPlayersResult>(new LoadPlayersResult(new PlayerBuffer(found)));
    }

    public static final class LoadPlayersResult implements Result {
        private final PlayerBuffer mPlayers;

        LoadPlayersResult(PlayerBuffer players) {
            mPlayers = players;
        }

        public PlayerBuffer getPlayers() {
            return mPlayers;
        }

        /**
         * Always status 0 here, whatever happened; Play services reports errors such as a network
         * failure through this status.
         */
        @Override public Status getStatus() {
            return new Status(0);
        }
    }
}
