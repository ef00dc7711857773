/*
 * Adds Google Play Games sign-in, sign-out, player lookup and access-token retrieval to the
 * MCSocial interface. The class is a lazily created singleton that exists only while
 * MCSGooglePlus.isEnabled() reports true. Each request is wrapped as an operation with execute,
 * onError and onConnectionFailed hooks and added to one shared MCSGoogleQueue. The queue's client
 * is built by createApiClientBuilder and rebuilt from each new activity the lifecycle reports;
 * when the lifecycle reports no activity, the client is disconnected. The achievements and
 * leaderboards helpers are created on first use and receive the same queue, so their requests go
 * through the same client. Friends, bulk users, posting and invites only log a warning.
 */
package com.my.mcsocial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerBuffer;
import com.google.android.gms.games.Players;

import java.util.List;

public class MCSGoogleGames extends MCSocial {
    /**
     * Request code passed to startResolutionForResult; the result listener in login ignores
     * results that carry any other code.
     */
    private static final int RESOLUTION_REQUEST = 12354;

    /**
     * Stays null while MCSGooglePlus.isEnabled() is false, so callers of instance() must handle a
     * null result.
     */
    private static MCSGoogleGames mInstance;
    /**
     * Created on first call to achievements() and then reused; it holds the same mQueue as this
     * class.
     */
    private MCSGoogleGamesAchievements mAchievements;
    private MCSGoogleGamesLeaderboards mLeaderboards;
    /**
     * Set at the start of logout and cleared once the logout operation ends. Until then
     * isLoggedInAsync reports false instead of queueing a check against a client that is shutting
     * down.
     */
    private volatile boolean mLoggingOut;
    /**
     * Used only by isLoggedInAsync to deliver its answer through invokeCustom while a logout is
     * pending.
     */
    private final MCSUiThreadHelper mUiThread = new MCSUiThreadHelper(getAppContext(), this);

    /**
     * One queue serves this class and both helpers; calling init with a new builder changes the
     * client that later operations run against.
     */
    private final MCSGoogleQueue mQueue = new MCSGoogleQueue();

    /**
     * Synchronized so that concurrent first calls create one instance; returns null, and creates
     * nothing, while the feature is disabled.
     */
    public synchronized static MCSGoogleGames instance() {
        if (mInstance == null && MCSGooglePlus.isEnabled()) {
            mInstance = new MCSGoogleGames();
        }
        return mInstance;
    }

    /**
     * Builds the first client for the current activity with the default account, then registers a
     * listener so that later activity changes rebuild or disconnect it.
     */
    private MCSGoogleGames() {
        mQueue.init(createApiClientBuilder(MCSLifecycle.currentActivity(), null));
        MCSLifecycle.registerListener(new ActivityListener());
    }

    /**
     * Not synchronized; two threads calling this at the same moment for the first time could each
     * create a helper.
     */
    public MCSGoogleGamesAchievements achievements() {
        if (mAchievements == null) {
            mAchievements = new MCSGoogleGamesAchievements(mQueue);
        }
        return mAchievements;
    }

    public MCSGoogleGamesLeaderboards leaderboards() {
        if (mLeaderboards == null) {
            mLeaderboards = new MCSGoogleGamesLeaderboards(mQueue);
        }
        return mLeaderboards;
    }

    /**
     * Returns null here; a token is obtained only through getAuthInfoAsync, which needs a
     * connected client.
     */
    @Override
    public MCSAuthInfo getAuthInfo() {
        return null;
    }

    @Override
    public int socialId() {
        return MCSocial.GOOGLE_GAMES;
    }

    @Override
    public void login(final LoginCallback callback) {
        login(null, callback);
    }

    public void login(final String account, final LoginCallback callback) {
        login(account, true, callback);
    }

    /**
     * A non-empty account re-initialises the queue with a builder bound to that account before the
     * login operation is queued; null or "" keeps the current builder. With shouldResolve false,
     * any connection failure becomes an error, even one Google could resolve.
     */
    public void login(final String account, final boolean shouldResolve,
                      final LoginCallback callback) {

        if (account != null && account.length() > 0) {
            MCSLog.w("Avoid to login in Google Games with an explicit account. Use login(callback) method.");

            mQueue.init(createApiClientBuilder(MCSLifecycle.currentActivity(), account));
        }

        // The login operation makes no call on the client; reaching execute means the queue
        // produced a client for it, so success is reported and then tracked.
        mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
            @Override
            public void execute(GoogleApiClient client) {
                callback.onSuccess(MCSGoogleGames.this);
                MCSocialTracker.instance().trackLogin(MCSGoogleGames.this);
            }

            @Override
            public void onError(MCSocialException ex) {
                callback.onError(MCSGoogleGames.this, ex);
            }

            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                // The resolution activity is started and the result listener is registered. If
                // starting it throws, the callback gets an error and no listener is registered.
                if (connectionResult.hasResolution() && shouldResolve) {
                    try {
                        connectionResult.startResolutionForResult(MCSLifecycle.currentActivity(),
                                RESOLUTION_REQUEST);
                    } catch (IntentSender.SendIntentException ex) {
                        callback.onError(MCSGoogleGames.this, new MCSocialException(ex));
                        return;
                    }

                    // Registered only after the resolution activity started; it removes itself on
                    // the first result with RESOLUTION_REQUEST. On RESULT_OK it asks the queue to
                    // connect and reports success at once, without waiting for that connection.
                    // Any other result code becomes MCSUserCancelException.
                    MCSLifecycle.registerResultListener(
                            new MCSLifecycle.ActivityResultListener() {
                                @Override
                                public void onActivityResult(Activity activity, int requestCode,
                                                             int resultCode, Intent data) {
                                    if (requestCode == RESOLUTION_REQUEST) {
                                        MCSLifecycle.unregisterResultListener(this);
                                        if (resultCode == Activity.RESULT_OK) {
                                            mQueue.connectApiClient();
                                            callback.onSuccess(MCSGoogleGames.this);
                                            MCSocialTracker.instance().trackLogin(MCSGoogleGames.this);
                                        } else {
                                            callback.onError(MCSGoogleGames.this, new MCSUserCancelException());
                                        }
                                    }
                                }
                            });
                } else {
                    // Reached when there is no resolution or shouldResolve is false; the raw
                    // ConnectionResult travels inside the exception.
                    callback.onError(MCSGoogleGames.this,
                            new MCSGoogleConnectionException(connectionResult));
                }
            }
        });
    }

    /**
     * The flag is set before the operation is queued, so isLoggedInAsync calls made in between
     * answer false. Each of the three outcomes (signed out, queue error, connection failure)
     * clears the flag.
     */
    @Override
    public void logout() {
        mLoggingOut = true;
        mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
            @Override
            public void execute(final GoogleApiClient client) {
                // The queue is stopped before signOut is issued.
                mQueue.stop();
                Games.signOut(client).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        if (status.isSuccess()) {
                            MCSLog.i("Successfully logout from Google Play Games");
                        } else {
                            MCSLog.error("Fail to logout from Google Play Games");
                        }
                        // The client is disconnected only after signOut reports, whatever the
                        // status.
                        client.disconnect();
                        mLoggingOut = false;
                    }
                });
            }

            @Override
            public void onError(MCSocialException ex) {
                MCSLog.error("Fail to logout from Google Play Games", ex);
                mLoggingOut = false;
            }

            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                // A client that cannot connect is treated as already signed out.
                MCSLog.i("Already logged out from Google Play Games");
                mLoggingOut = false;
            }
        });
    }

    /**
     * Returns false without any check; the real answer comes from isLoggedInAsync.
     */
    @Override
    public boolean isLoggedIn() {
        return false;
    }

    /**
     * getCurrentPlayer is read synchronously in execute. A null player gives an error with code
     * -1. On success, the callback runs before the user is sent to the tracker.
     */
    @Override
    public void getCurrentUser(final UserCallback callback) {
        mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
            @Override
            public void execute(GoogleApiClient client) {
                Player player = Games.Players.getCurrentPlayer(client);
                if (player != null) {
                    MCSUser mcsUser = MCSGoogleGamesUser.fromPlayer(player);
                    callback.onSuccess(MCSGoogleGames.this, mcsUser);
                    MCSocialTracker.instance().sendUserInfo(MCSGoogleGames.this, mcsUser);
                } else {
                    callback.onError(MCSGoogleGames.this, new MCSocialException(-1,
                            "Не удалось получить текущего пользователя"));
                }
            }

            @Override
            public void onError(MCSocialException ex) {
                callback.onError(MCSGoogleGames.this, ex);
            }

            // SIGN_IN_REQUIRED and RESOLUTION_REQUIRED both mean no signed-in user, so they become
            // MCSNotLoggedInException. Any other code is wrapped with its ConnectionResult.
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                if (connectionResult.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED ||
                        connectionResult.getErrorCode() == ConnectionResult.RESOLUTION_REQUIRED) {
                    callback.onError(MCSGoogleGames.this, new MCSNotLoggedInException());
                } else {
                    callback.onError(MCSGoogleGames.this, new MCSGoogleConnectionException(connectionResult));
                }
            }
        });
    }

    @Override
    public void getFriendsIds(UserIdsCallback callback) {
        MCSLog.w("MCSGoogleGames.getFriendsIds does nothing!");
    }

    /**
     * Success needs a non-null buffer holding exactly one non-null player. For example, a count of
     * 0 or 2 gives MCSNotFoundException("user", id).
     */
    @Override
    public void getUser(final String id, final UserCallback callback) {
        mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
            @Override
            public void execute(GoogleApiClient client) {
                Games.Players.loadPlayer(client, id).setResultCallback(new ResultCallback<Players.LoadPlayersResult>() {
                    @Override
                    public void onResult(Players.LoadPlayersResult loadPlayersResult) {
                        // Starts as true, so every path that does not find exactly one player ends
                        // in the not-found error.
                        boolean error = true;
                        PlayerBuffer buffer = loadPlayersResult.getPlayers();
                        if (buffer != null && buffer.getCount() == 1) {
                            // The player is converted with fromPlayer before the buffer is closed
                            // below, while its data is still available.
                            Player player = buffer.get(0);
                            if (player != null) {
                                error = false;
                                callback.onSuccess(MCSGoogleGames.this, MCSGoogleGamesUser.fromPlayer(player));
                            }
                        }
                        // Every non-null buffer is closed, whatever its count.
                        if (buffer != null) {
                            buffer.close();
                        }

                        if (error) {
                            callback.onError(MCSGoogleGames.this, new MCSNotFoundException("user", id));
                        }
                    }
                });
            }

            @Override
            public void onError(MCSocialException ex) {
                callback.onError(MCSGoogleGames.this, ex);
            }

            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                if (connectionResult.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED ||
                        connectionResult.getErrorCode() == ConnectionResult.RESOLUTION_REQUIRED) {
                    callback.onError(MCSGoogleGames.this, new MCSNotLoggedInException());
                } else {
                    callback.onError(MCSGoogleGames.this, new MCSGoogleConnectionException(connectionResult));
                }
            }
        });
    }

    @Override
    public void getUsers(List<String> ids, UserListCallback callback) {
        MCSLog.w("MCSGoogleGames.getUsers does nothing!");
    }

    @Override
    public void postOnWall(MCSPost post, PostOnWallCallback callback) {
        MCSLog.w("MCSGoogleGames.postOnWall does nothing!");
    }

    @Override
    public void postOnWallDialog(MCSPost post, final PostOnWallCallback callback) {
        MCSLog.w("MCSGoogleGames.postOnWallDialog does nothing!");
    }

    @Override
    public void postOnUserWall(MCSPost post, String userId, PostOnWallCallback callback) {
        MCSLog.w("MCSGoogleGames.postOnUserWall does nothing!");
    }

    @Override
    public void sendInvite(MCSInvite invite, final InviteCallback callback) {
        MCSLog.w("MCSGoogleGames.sendInvite does nothing!");
    }

    /**
     * During a logout, the answer is false and the queue is not touched. Otherwise the answer is
     * true only when getCurrentAccountName returns non-null; a queue error or connection failure
     * also gives false.
     */
    public void isLoggedInAsync(final MCSGooglePlus.IsLoggedInCallback callback) {
        if (mLoggingOut) {
            mUiThread.invokeCustom(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(false);
                }
            });
        } else {
            mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
                @Override
                public void execute(GoogleApiClient client) {
                    String accountName = Games.getCurrentAccountName(client);
                    callback.onResult(accountName != null);
                }

                @Override
                public void onError(MCSocialException ex) {
                    callback.onResult(false);
                }

                @Override
                public void onConnectionFailed(ConnectionResult connectionResult) {
                    callback.onResult(false);
                }
            });
        }
    }

    /**
     * A background operation is used because GoogleAuthUtil.getToken blocks on network I/O. The
     * token for the games scope is posted to mainHandler inside an MCSAuthInfo with a null third
     * field and 0 as the fourth. A thrown exception, queue error or connection failure each gives
     * null.
     */
    public void getAuthInfoAsync(final MCSGooglePlus.GetAuthInfoCallback callback) {
        mQueue.add(new MCSGoogleQueue.GoogleBackgroundOperation() {
            @Override
            public void execute(GoogleApiClient client, Handler mainHandler) {
                try {
                    final String accessToken = GoogleAuthUtil.getToken(MCSocial.getAppContext(),
                            Games.getCurrentAccountName(client),
                            "oauth2:https://www.googleapis.com/auth/games");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(new MCSAuthInfo(socialId(), accessToken, null, 0));
                        }
                    });
                } catch (final Exception e) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onError(MCSocialException ex) {
                callback.onResult(null);
            }

            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                callback.onResult(null);
            }
        });
    }

    /**
     * A null context falls back to the application context. The Games API is added with its
     * connecting popup turned off, plus the games scope. A non-empty account fixes the account
     * name; null or "" selects the default account.
     */
    static GoogleApiClient.Builder createApiClientBuilder(Context context, String account) {
        Context ctx = context != null ? context : getAppContext();
        Games.GamesOptions options = Games.GamesOptions.builder().setShowConnectingPopup(false).build();
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(ctx)
                .addApi(Games.API, options)
                .addScope(Games.SCOPE_GAMES);
        if (account != null && account.length() > 0) {
            builder.setAccountName(account);
        } else {
            builder.useDefaultAccount();
        }
        return builder;
    }

    /**
     * Each non-null activity rebuilds the client with no account, which replaces any account given
     * earlier to login(account, ...). A null activity disconnects the client.
     */
    private final class ActivityListener implements MCSLifecycle.ActivityListener {

        @Override
        public void onActivityChanged(Activity activity) {
            if (activity != null) {
                mQueue.init(createApiClientBuilder(activity, null));
            } else {
                mQueue.disconnectApiClient();
            }
        }
    }
}
