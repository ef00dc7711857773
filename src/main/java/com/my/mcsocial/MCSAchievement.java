/*
 * Copies the achievement's id, name and unlocked flag once, at construction, into final fields
 * that the three accessors return.
 */
package com.my.mcsocial;

import com.google.android.gms.games.achievement.Achievement;

/**
 * A Google Play Games achievement of the signed-in player.
 */
public class MCSAchievement {
    private final String mId;
    private final String mName;
    private final boolean mUnlocked;

    MCSAchievement(Achievement achievement) {
        mId = achievement.getAchievementId();
        mName = achievement.getName();
        // Any state other than unlocked, such as revealed or hidden, counts as locked.
        mUnlocked = achievement.getState() == Achievement.STATE_UNLOCKED;
    }

    public String achievementId() { return mId; }
    public String name() { return mName; }
    public boolean isUnlocked() { return mUnlocked; }
}
