/*
 * Wraps Play Games achievement requests: loading the list, opening the built-in achievements
 * screen, and unlocking, revealing, incrementing or setting steps. Each request is an operation
 * added to the MCSGoogleQueue that MCSGoogleGames passes in. Its execute calls Games.Achievements
 * on the queue's client and turns the asynchronous result into callback calls. onError forwards
 * queue errors. onConnectionFailed maps SIGN_IN_REQUIRED and RESOLUTION_REQUIRED to
 * MCSNotLoggedInException and any other code to MCSGoogleConnectionException. Each overload that
 * takes an MCSAchievement only reads its id and delegates to the String version.
 */
package com.my.mcsocial;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;

import java.util.ArrayList;
import java.util.List;

public class MCSGoogleGamesAchievements {
    /**
     * The queue of the MCSGoogleGames instance that created this helper, shared with that
     * instance's own requests.
     */
    private final MCSGoogleQueue mQueue;

    /**
     * Package-private, so instances come from MCSGoogleGames.achievements() rather than from
     * callers outside the package.
     */
    MCSGoogleGamesAchievements(MCSGoogleQueue queue) {
        mQueue = queue;
    }

    /**
     * forceLoad is passed straight to Achievements.load; true asks the server for fresh data
     * instead of accepting cached data. A failed status gives an error with code -1, and the
     * buffer is not read.
     */
    public void getList(final boolean forceLoad, final AchievementListCallback callback) {
        mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
            @Override
            public void execute(GoogleApiClient client) {
                Games.Achievements.load(client, forceLoad).setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {
                    @Override
                    public void onResult(Achievements.LoadAchievementsResult loadAchievementsResult) {
                        if (loadAchievementsResult.getStatus().isSuccess()) {
                            // The buffer is read into MCSAchievement objects, then released.
                            AchievementBuffer achievements = loadAchievementsResult.getAchievements();
                            // The list is sized to the buffer's count. An empty buffer gives an
                            // empty list, which is still reported through onSuccess.
                            List<MCSAchievement> list = new ArrayList<MCSAchievement>(achievements.getCount());
                            for (int i = 0; i < achievements.getCount(); i++) {
                                Achievement a = achievements.get(i);
                                // Each entry is copied into an MCSAchievement while the buffer is
                                // still open; entries are read from the buffer's data, which close
                                // releases.
                                list.add(new MCSAchievement(a));
                            }
                            // Closed before onSuccess, so the callback only ever sees the copied
                            // list.
                            achievements.close();
                            callback.onSuccess(list);
                        } else {
                            callback.onError(new MCSocialException(-1, "Не удалось получить ачивки"));
                        }
                    }
                });
            }

            @Override
            public void onError(MCSocialException ex) {
                callback.onError(ex);
            }

            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                if (connectionResult.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED ||
                        connectionResult.getErrorCode() == ConnectionResult.RESOLUTION_REQUIRED) {
                    callback.onError(new MCSNotLoggedInException());
                } else {
                    callback.onError(new MCSGoogleConnectionException(connectionResult));
                }
            }
        });
    }

    /**
     * Opens the achievements screen from the current activity with request code 1; nothing in this
     * class listens for that result. With no current activity, nothing is shown and no callback
     * runs. Only failures reach the callback.
     */
    public void showAll(final ShowAchievementsCallback callback) {
        mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
            @Override
            public void execute(GoogleApiClient client) {
                final Activity activity = MCSLifecycle.currentActivity();
                if (activity != null) {
                    Intent intent = Games.Achievements.getAchievementsIntent(client);
                    activity.startActivityForResult(intent, 1);
                }
            }

            @Override
            public void onError(MCSocialException ex) {
                callback.onError(ex);
            }

            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                if (connectionResult.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED ||
                        connectionResult.getErrorCode() == ConnectionResult.RESOLUTION_REQUIRED) {
                    callback.onError(new MCSNotLoggedInException());
                } else {
                    callback.onError(new MCSGoogleConnectionException(connectionResult));
                }
            }
        });
    }

    /**
     * mcsAchievement must be non-null; a null throws a NullPointerException here, before anything
     * is queued.
     */
    public void unlock(final MCSAchievement mcsAchievement, final AchievementCallback callback) {
        unlock(mcsAchievement.achievementId(), callback);
    }

    /**
     * unlockImmediate reports once the server answers or the update is deferred. For example, a
     * deferred status for the requested id calls onSuccess; any other failing status calls onError
     * with code -1.
     */
    public void unlock(final String achievementId, final AchievementCallback callback) {
        mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
            @Override
            public void execute(GoogleApiClient client) {
                Games.Achievements.unlockImmediate(client, achievementId).setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>() {
                    @Override
                    public void onResult(Achievements.UpdateAchievementResult updateAchievementResult) {
                        // A deferred update (offline) is accepted as success along with isSuccess.
                        // When the result carries a different achievement id, neither callback is
                        // called.
                        if (updateAchievementResult.getStatus().isSuccess() || updateAchievementResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_DEFERRED) {
                            // The id returned by the server is compared with the requested one;
                            // equals is called on the returned id.
                            if (updateAchievementResult.getAchievementId().equals(achievementId)) {
                                callback.onSuccess(achievementId);
                            }
                        } else {
                            callback.onError(achievementId, new MCSocialException(-1, "Не удалось разблокировать ачивку"));
                        }
                    }
                });
            }

            @Override
            public void onError(MCSocialException ex) {
                callback.onError(achievementId, ex);
            }

            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                if (connectionResult.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED ||
                        connectionResult.getErrorCode() == ConnectionResult.RESOLUTION_REQUIRED) {
                    callback.onError(achievementId, new MCSNotLoggedInException());
                } else {
                    callback.onError(achievementId, new MCSGoogleConnectionException(connectionResult));
                }
            }
        });
    }

    /**
     * Same null rule as the unlock overload: the achievement object is dereferenced before
     * anything is queued.
     */
    public void reveal(final MCSAchievement mcsAchievement, final AchievementCallback callback) {
        reveal(mcsAchievement.achievementId(), callback);
    }

    /**
     * Makes a hidden achievement visible. Result handling matches unlock, including the deferred
     * status and the id match, so an id mismatch calls no callback.
     */
    public void reveal(final String achievementId, final AchievementCallback callback) {
        mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
            @Override
            public void execute(GoogleApiClient client) {
                Games.Achievements.revealImmediate(client, achievementId).setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>() {
                    @Override
                    public void onResult(Achievements.UpdateAchievementResult updateAchievementResult) {
                        // A deferred status counts as success here too, so an offline reveal
                        // reports success before the server has applied it.
                        if (updateAchievementResult.getStatus().isSuccess() || updateAchievementResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_DEFERRED) {
                            if (updateAchievementResult.getAchievementId().equals(achievementId)) {
                                callback.onSuccess(achievementId);
                            }
                        } else {
                            callback.onError(achievementId, new MCSocialException(-1, "Не удалось ачивку сделать видимой для игрока"));
                        }
                    }
                });
            }

            @Override
            public void onError(MCSocialException ex) {
                callback.onError(achievementId, ex);
            }

            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                if (connectionResult.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED ||
                        connectionResult.getErrorCode() == ConnectionResult.RESOLUTION_REQUIRED) {
                    callback.onError(achievementId, new MCSNotLoggedInException());
                } else {
                    callback.onError(achievementId, new MCSGoogleConnectionException(connectionResult));
                }
            }
        });
    }

    /**
     * Delegates with numSteps unchanged; no range check is made in this class.
     */
    public void increment(final MCSAchievement mcsAchievement, final int numSteps, final AchievementCallback callback) {
        increment(mcsAchievement.achievementId(), numSteps, callback);
    }

    /**
     * Adds numSteps to the achievement's current step count rather than replacing it. For example,
     * 2 steps added to 3 gives 5, while setSteps(id, 2) would give 2.
     */
    public void increment(final String achievementId, final int numSteps, final AchievementCallback callback) {
        mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
            @Override
            public void execute(GoogleApiClient client) {
                Games.Achievements.incrementImmediate(client, achievementId, numSteps).setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>() {
                    @Override
                    public void onResult(Achievements.UpdateAchievementResult updateAchievementResult) {
                        // Same success rule as unlock: success status or deferred status, and then
                        // only if the returned id matches.
                        if (updateAchievementResult.getStatus().isSuccess() || updateAchievementResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_DEFERRED) {
                            if (updateAchievementResult.getAchievementId().equals(achievementId)) {
                                callback.onSuccess(achievementId);
                            }
                        } else {
                            callback.onError(achievementId, new MCSocialException(-1, "Не удалось увеличить значение многоэтапной ачивки"));
                        }
                    }
                });
            }

            @Override
            public void onError(MCSocialException ex) {
                callback.onError(achievementId, ex);
            }

            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                if (connectionResult.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED ||
                        connectionResult.getErrorCode() == ConnectionResult.RESOLUTION_REQUIRED) {
                    callback.onError(achievementId, new MCSNotLoggedInException());
                } else {
                    callback.onError(achievementId, new MCSGoogleConnectionException(connectionResult));
                }
            }
        });
    }

    /**
     * Delegates to the String overload; the same null rule applies to mcsAchievement.
     */
    public void setSteps(final MCSAchievement mcsAchievement, final int numSteps, final  AchievementCallback callback) {
        setSteps(mcsAchievement.achievementId(), numSteps, callback);
    }

    /**
     * Sets the step count directly rather than adding to it. Success handling is the same as
     * unlock, including the deferred status and the id match.
     */
    public void setSteps(final String achievementId, final int numSteps, final  AchievementCallback callback) {
        mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
            @Override
            public void execute(GoogleApiClient client) {
                // numSteps is sent to setStepsImmediate as given; any limits on the value are left
                // to the Games API.
                Games.Achievements.setStepsImmediate(client, achievementId, numSteps).setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>() {
                    @Override
                    public void onResult(Achievements.UpdateAchievementResult updateAchievementResult) {
                        if (updateAchievementResult.getStatus().isSuccess() || updateAchievementResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_DEFERRED) {
                            if (updateAchievementResult.getAchievementId().equals(achievementId)) {
                                callback.onSuccess(achievementId);
                            }
                        } else {
                            callback.onError(achievementId, new MCSocialException(-1, "Не удалось установить значение многоэтапной ачивки"));
                        }
                    }
                });
            }

            @Override
            public void onError(MCSocialException ex) {
                callback.onError(achievementId, ex);
            }

            // The same mapping as the other operations: sign-in or resolution-required codes give
            // MCSNotLoggedInException, anything else gives MCSGoogleConnectionException.
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                if (connectionResult.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED ||
                        connectionResult.getErrorCode() == ConnectionResult.RESOLUTION_REQUIRED) {
                    callback.onError(achievementId, new MCSNotLoggedInException());
                } else {
                    callback.onError(achievementId, new MCSGoogleConnectionException(connectionResult));
                }
            }
        });
    }

    /**
     * Both methods receive the achievement id, so one callback can serve several pending requests
     * and tell them apart.
     */
    public static interface AchievementCallback {
        public void onSuccess(String achievementId);
        public void onError(String achievementId, MCSocialException error);
    }

    /**
     * Has only onError, because showAll reports nothing once the screen has been started.
     */
    public static interface ShowAchievementsCallback {
        public void onError(MCSocialException ex);
    }

    /**
     * onSuccess receives the copied list built from the loaded buffer; onError covers failed
     * status, queue errors and connection failures.
     */
    public static interface AchievementListCallback {
        public void onSuccess(List<MCSAchievement> achievementList);
        public void onError(MCSocialException ex);
    }
}
