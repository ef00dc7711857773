package com.google.android.gms.games;

import com.google.android.gms.games.achievement.Achievement;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in only (no such class in Google Play services): the in-process Play Games account that
 * the stand-in client connects to. player is the signed-in player (null: signed out, connecting
 * fails with SIGN_IN_REQUIRED), accountName and token its Google account and OAuth token; players
 * are the other players loadPlayer finds; achievements the game's achievements with the signed-in
 * player's progress.
 */
public final class GamesAccount {
    public static volatile Player player;
    public static volatile String accountName = "player@example.com";
    public static volatile String token = "games-oauth-token";
    public static final Map<String, Player> players = new LinkedHashMap<String, Player>();
    public static final Map<String, Achievement> achievements = new LinkedHashMap<String, Achievement>();

    public static synchronized void reset() {
        player = null;
        players.clear();
        achievements.clear();
    }
}
