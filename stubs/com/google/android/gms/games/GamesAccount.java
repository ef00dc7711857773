package com.google.android.gms.games;

import com.google.android.gms.games.achievement.Achievement;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in only (no such class in Google Play services): the in-process Play Games account that
 * the stand-in client connects to. player is the signed-in player (null: signed out, connecting
 * fails with SIGN_IN_REQUIRED), accountName and token its Google account and OAuth token; players
 * are the other players loadPlayer finds; achievements the game's achievements with the signed-in
 * player's progress, keyed by id (the result of an update names the achievement found), and
 * loadedAchievements what the device last loaded (null: nothing yet). consented false: the player
 * has not yet granted the game's scopes (connecting fails with RESOLUTION_REQUIRED); online false:
 * no network (connecting fails with NETWORK_ERROR, a connected client's updates are deferred).
 */
public final class GamesAccount {
    public static volatile Player player;
    public static volatile String accountName = "player@example.com";
    public static volatile String token = "games-oauth-token";
    public static final Map<String, Player> players = new LinkedHashMap<String, Player>();
    public static final Map<String, Achievement> achievements = new LinkedHashMap<String, Achievement>();
    public static volatile List<Achievement> loadedAchievements;
    public static volatile boolean consented = true;
    public static volatile boolean online = true;

    public static synchronized void reset() {
        player = null;
        players.clear();
        achievements.clear();
        loadedAchievements = null;
        consented = true;
        online = true;
    }
}
