package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesAccount;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;

/**
 * Stand-in for Google Play services: the achievements of the in-process account
 * (GamesAccount.achievements). load answers what the device loaded before unless forceReload is
 * set or nothing was loaded yet. Updates answer status 0 (GamesStatusCodes'
 * STATUS_NETWORK_ERROR_OPERATION_DEFERRED while offline: kept on the device, applied here at once),
 * or STATUS_ACHIEVEMENT_UNKNOWN for an unknown id and STATUS_ACHIEVEMENT_NOT_INCREMENTAL for steps
 * on a standard one. Reaching the total steps unlocks.
 */
public final class Achievements {
    public static final String SHOW_ACHIEVEMENTS_ACTION = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        synchronized (GamesAccount.achievements) {
            if (forceReload || GamesAccount.loadedAchievements == null) {
                // The list copies the map's values but shares the Achievement objects, so later
                // updates show in an earlier load here; Play services buffers hold a snapshot
                // instead.
                GamesAccount.loadedAchievements = new ArrayList<Achievement>(GamesAccount.achievements.values());
            }
            return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult(
                    new AchievementBuffer(GamesAccount.loadedAchievements)));
        }
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent(SHOW_ACHIEVEMENTS_ACTION);
    }

    public PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id) {
        return update(id, false, 0, true);
    }

    public PendingResult<UpdateAchievementResult> revealImmediate(GoogleApiClient client, String id) {
        return update(id, false, 0, false);
    }

    public PendingResult<UpdateAchievementResult> incrementImmediate(GoogleApiClient client, String id, int numSteps) {
        Achievement a = GamesAccount.achievements.get(id);
        return update(id, true, a != null ? a.mCurrentSteps + numSteps : 0, false);
    }

    public PendingResult<UpdateAchievementResult> setStepsImmediate(GoogleApiClient client, String id, int numSteps) {
        return update(id, true, numSteps, false);
    }

    private static PendingResult<UpdateAchievementResult> update(String id, boolean steps, int toSteps, boolean unlock) {
        int status = GamesAccount.online ? 0 : GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_DEFERRED;
        Achievement a;
        synchronized (GamesAccount.achievements) {
            a = GamesAccount.achievements.get(id);
            if (a == null) {
                status = GamesStatusCodes.STATUS_ACHIEVEMENT_UNKNOWN;
            } else if (steps && a.getType() != Achievement.TYPE_INCREMENTAL) {
                status = GamesStatusCodes.STATUS_ACHIEVEMENT_NOT_INCREMENTAL;
            } else {
                if (steps) {
                    a.mCurrentSteps = Math.max(a.mCurrentSteps, Math.min(toSteps, a.getTotalSteps()));
                    unlock = a.mCurrentSteps == a.getTotalSteps();
                }
                if (unlock) {
                    a.mState = Achievement.STATE_UNLOCKED;
                } else if (a.mState == Achievement.STATE_HIDDEN) {
                    a.mState = Achievement.STATE_REVEALED;
                }
            }
        }
        return new PendingResult<UpdateAchievementResult>(new UpdateAchievementResult(new Status(status),
                a != null ? a.getAchievementId() : id));
    }

    public static final class LoadAchievementsResult implements Result {
        private final AchievementBuffer mAchievements;

        LoadAchievementsResult(AchievementBuffer achievements) {
            mAchievements = achievements;
        }

        public AchievementBuffer getAchievements() {
            return mAchievements;
        }

        /**
         * Always status 0 here; Play services reports load failures through this status.
         */
        @Override public Status getStatus() {
            return new Status(0);
        }
    }

    public static final class UpdateAchievementResult implements Result {
        private final Status mStatus;
        private final String mAchievementId;

        UpdateAchievementResult(Status status, String achievementId) {
            mStatus = status;
            mAchievementId = achievementId;
        }

        public String getAchievementId() {
            return mAchievementId;
        }

        @Override public Status getStatus() {
            return mStatus;
        }
    }
}
