package com.google.android.gms.games.achievement;

/**
 * Stand-in for Google Play services: an achievement with the player's progress. totalSteps 0
 * makes a standard achievement, above 0 an incremental one.
 */
public class Achievement {
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;
    public static final int STATE_HIDDEN = 2;
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;

    private final String mId;
    private final String mName;
    private final int mTotalSteps;
    int mState;
    int mCurrentSteps;

    public Achievement(String id, String name, int state, int totalSteps) {
        mId = id;
        mName = name;
        mState = state;
        mTotalSteps = totalSteps;
    }

    public String getAchievementId() { return mId; }
    public String getName() { return mName; }
    public int getState() { return mState; }
    /**
     * Type comes from totalSteps here; in Play services Achievement is an interface, not a
     * constructible class.
     */
    public int getType() { return mTotalSteps > 0 ? TYPE_INCREMENTAL : TYPE_STANDARD; }
    public int getCurrentSteps() { return mCurrentSteps; }
    public int getTotalSteps() { return mTotalSteps; }
}
