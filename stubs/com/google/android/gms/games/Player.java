package com.google.android.gms.games;

/**
 * Stand-in for Google Play services: a Play Games player.
 */
public class Player {
    /**
     * The Play services Player is an interface; here a fixed-value class.
     */
    private final String mPlayerId;
    private final String mDisplayName;
    private final String mIconImageUrl;
    private final String mHiResImageUrl;

    public Player(String playerId, String displayName, String iconImageUrl, String hiResImageUrl) {
        mPlayerId = playerId;
        mDisplayName = displayName;
        mIconImageUrl = iconImageUrl;
        mHiResImageUrl = hiResImageUrl;
    }

    public String getPlayerId() { return mPlayerId; }
    public String getDisplayName() { return mDisplayName; }
    public String getIconImageUrl() { return mIconImageUrl; }
    public String getHiResImageUrl() { return mHiResImageUrl; }
}
