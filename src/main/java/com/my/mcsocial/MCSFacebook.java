/*
 * A lazily created singleton connects the app's social-network API to the Facebook Android SDK's
 * Session, Request and WebDialog classes. Configuration first reaches the static APP_ID and
 * permission fields through setParams or ExternalSDK.readSettings, and instance() returns null
 * until APP_ID is non-empty. The constructor replaces the SDK's active Session with one that
 * caches tokens in shared preferences, and every call after that works on that active session.
 * Login and publish-permission requests get their activity result through an
 * ActivityResultListener registered with MCSLifecycle. getFriendsIds fills the mFriends cache that
 * getUsers reads, and logout and each new getFriendsIds call reset it.
 */
package com.my.mcsocial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.SharedPreferencesTokenCachingStrategy;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <p>
 * Класс предоставляет интерфейс для взаимодействия с Facebook.
 */
public class MCSFacebook extends MCSocial {
    /**
     * Holds the singleton created by instance(); it stays null while APP_ID is unset or empty.
     */
    private static MCSFacebook mInstance;
    /**
     * Reports early errors through the caller's callback and runs dialog and request work through
     * invokeCustom.
     */
    private final MCSUiThreadHelper mUiThread;
    private Context mContext;
    /**
     * Set by setParams or readSettings, and it must be set before instance() can return an object;
     * createNewSession passes it to the Session builder.
     */
    private static String APP_ID = null;
    /**
     * These permissions come before the two fixed ones in getLoginPermissions; null means only the
     * fixed ones are requested.
     */
    private static String[] APP_ADDITIONAL_PERMISSIONS = null;
    /**
     * Maps a friend's user id to that friend's profile and is shared by getFriendsIds (writer) and
     * getUsers/getCachedFriends (readers); it is null until a friends request succeeds, and again
     * after logout.
     */
    private Map<String, MCSUser> mFriends;

    /**
     * Возвращает единственный в приложении singleton экземпляр класса <code>MCSFacebook</code>.
     *
     * @return Единственный экземпляр класса {@link MCSFacebook}.
     */
    public static synchronized MCSFacebook instance() {
        // The method is synchronized so concurrent first calls build only one instance; while
        // isEnabled() is false it returns null, and a later call after configuration creates the
        // object.
        if (mInstance == null && isEnabled()) {
            mInstance = new MCSFacebook();
        }
        return mInstance;
    }

    /**
     * Конструктор класса <code>MCSFacebook</code>.
     */
    private MCSFacebook() {
        MCSLog.v("Facebook instance created");
        // The context is read before the helper and the session are built, because both of them
        // use it.
        mContext = getAppContext();
        mUiThread = new MCSUiThreadHelper(mContext, this);
        // it creates once on startup
        Session session = createNewSession();
        // if we have token, we don't need to login, but we need to open session
        if (session.getState() == SessionState.CREATED_TOKEN_LOADED) {
            // A cached token was loaded, so the session is opened without login UI and with no
            // status callback; isLoggedIn() reports true once the session reaches an opened state.
            session.openForRead(null);
        }
    }

    static boolean isEnabled() {
        // Both a null and an empty APP_ID count as not configured.
        return APP_ID != null && APP_ID.length() > 0;
    }

    /**
     * Параметры соединения с API Facebook.
     *
     * @param appID Идентификатор приложения.
     * @param additionalPermissions Пользовательские дополнительные разрешения для приложения.
     */
    public static void setParams(String appID, String[] additionalPermissions) {
        MCSLog.v("MCSFacebook.setParams('%s', %s)", appID, additionalPermissions);
        APP_ID = appID;
        // Copies the array so later changes by the caller cannot alter the permissions used at
        // login; a null array means no additional permissions.
        APP_ADDITIONAL_PERMISSIONS = additionalPermissions == null ? null
                : Arrays.copyOf(additionalPermissions, additionalPermissions.length);
    }

    /**
     * Возвращает информацию авторизации пользователя в Facebook.
     *
     * @return Информация об авторизации.
     */
    @Override
    public MCSAuthInfo getAuthInfo() {
        // Stays null unless an active session exists and is open.
        MCSAuthInfo authInfo = null;
        if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
            String socialToken = Session.getActiveSession().getAccessToken();
            // getTime() is in milliseconds, so dividing by 1000 gives Unix seconds; for example
            // 1700000000123 ms becomes 1700000000.
            long tokenExpires = Session.getActiveSession().getExpirationDate().getTime() / 1000;
            authInfo = new MCSAuthInfo(socialId(), socialToken, null, tokenExpires);
        }
        return authInfo;
    }

    /**
     * Возвращает идентификатор социальной сети, с которой в данный момент работает объект
     * класса {@link com.my.mcsocial.MCSFacebook}.
     *
     * @return Идентификатор соцсети.
     */
    @Override
    public int socialId() {
        return MCSocial.FACEBOOK;
    }

    /**
     * Логин с помощью аккаунта Facebook. При вызове Android рендерит на экране действие login
     * активити Facebook. Итоговые действия сообщаются результатами <code>onSuccess()</code> и
     * <code>onError()</code> удаленно, в callback'ах.
     *
     * @param callback Обработчик результата.
     */
    @Override
    public void login(final MCSocial.LoginCallback callback) {
        // When already logged in, success is reported at once on the calling thread and no UI is
        // shown.
        if (isLoggedIn()) {
            callback.onSuccess(MCSFacebook.this);
        } else {
            // try to open session with token, if it exists
            Session session;
            // At this point the active session is not open, so any state other than CREATED (for
            // example CLOSED after logout) is replaced by a fresh session. That fresh session can
            // itself come back as CREATED_TOKEN_LOADED when a cached token exists.
            if (Session.getActiveSession().getState() != SessionState.CREATED) {
                session = createNewSession();
            } else {
                session = Session.getActiveSession();
            }
            // only a session in the CREATED state is opened for login here
            if (session.getState() != SessionState.CREATED) {
                // This returns without opening the session and without invoking the callback.
                return;
            }
            // The listener is registered before the login activity starts, so its result reaches
            // Session.onActivityResult; the listener removes itself once the session accepts that
            // result.
            MCSLifecycle.registerResultListener(new ActivityResultListener());
            // SSO_WITH_FALLBACK uses the installed Facebook app when it can and falls back to a
            // web login otherwise; the requested permissions are the configured extras plus
            // public_profile and user_friends.
            session.openForRead(new Session.OpenRequest(MCSLifecycle.currentActivity()).setCallback(new Session.StatusCallback() {
                @Override
                public void call(Session session, SessionState state, Exception exception) {
                    // The status callback also fires for in-between states such as OPENING, which
                    // are ignored. It is removed on the first opened or failed state so that later
                    // state changes, such as a logout, do not reach the caller. A cancelled login
                    // becomes MCSUserCancelException, and any other exception is wrapped in
                    // MCSocialException.
                    if (state.isOpened()) {
                        session.removeCallback(this);
                        callback.onSuccess(MCSFacebook.this);
                    } else if (exception != null) {
                        session.removeCallback(this);
                        callback.onError(MCSFacebook.this,
                                exception instanceof FacebookOperationCanceledException ? new MCSUserCancelException(exception)
                                        : new MCSocialException(exception));
                    }
                }
            }).setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK).setPermissions(getLoginPermissions()));
        }
    }

    /**
     * This listener is static and holds no reference to the outer object; it forwards each
     * activity result to whichever session is active when the result arrives.
     */
    private final static class ActivityResultListener implements MCSLifecycle.ActivityResultListener {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            // onActivityResult returns true only when the result belongs to the session's pending
            // request, so unrelated results leave the listener registered.
            if (Session.getActiveSession().onActivityResult(activity, requestCode, resultCode, data)) {
                MCSLifecycle.unregisterResultListener(this);
            }
        }
    }

    /**
     * Разлогиниться из аккаунта Facebook. В процессе closeAndClearTokenInformation все данные,
     * полученные во время сеанса очищаются.
     */
    @Override
    public void logout() {
        Session session = Session.getActiveSession();
        if (session != null) {
            // Closing the session also clears its token. The shared-preferences cache is then
            // cleared directly as well, and the friends cache is dropped so getUsers fetches
            // again. The closed session stays active, so the next login() sees a state other than
            // CREATED and builds a new session.
            session.closeAndClearTokenInformation();
            SharedPreferencesTokenCachingStrategy cache =
                    new SharedPreferencesTokenCachingStrategy(mContext);
            cache.clear();
            mFriends = null;
        }
    }

    /**
     * Проверка, залогинены ли в Facebook.
     *
     * @return <code>true</code>, если пользователь уже аутентифицирован.
     */
    @Override
    public boolean isLoggedIn() {
        // Only an opened state counts; CREATED_TOKEN_LOADED does not count until openForRead
        // finishes.
        Session session = Session.getActiveSession();
        return session != null && session.isOpened();
    }

    /**
     * Получить профиль текущего пользователя Facebook.
     *
     * @param callback Обработчик результата.
     */
    @Override
    public void getCurrentUser(final MCSocial.UserCallback callback) {
        // A not-logged-in error is reported through mUiThread instead of being passed to the
        // callback directly.
        if (!isLoggedIn()) {
            mUiThread.invokeUserError(callback, new MCSNotLoggedInException());
            return;
        }
        Request request = Request.newMeRequest(Session.getActiveSession(), new Request.GraphUserCallback() {
            @Override
            public void onCompleted(GraphUser user, Response response) {
                // Success needs a non-null user. When there is no error and the user is null,
                // neither callback method is called.
                FacebookRequestError error = response.getError();
                if (error != null) {
                    callback.onError(MCSFacebook.this, MCSocialException.fromFacebook(error));
                } else if (user != null) {
                    MCSUser mcsUser = MCSFbUser.fromGraphUser(user);
                    callback.onSuccess(MCSFacebook.this, mcsUser);
                    // Tracking runs only after the caller's success callback has returned.
                    MCSocialTracker.instance().sendUserInfo(MCSFacebook.this, mcsUser);
                }
            }
        });
        executeRequestUiIfNeeded(request);
    }

    /**
     * Получить список друзей пользователя, которые пользуются приложением.
     *
     * @param callback Обработчик результата.
     */
    @Override
    public void getFriendsIds(final MCSocial.UserIdsCallback callback) {
        // The cache is cleared before the request, so while it is pending, or after it fails,
        // getUsers finds no cache and starts its own fetch.
        mFriends = null;
        if (!isLoggedIn()) {
            mUiThread.invokeUserIdsError(callback, new MCSNotLoggedInException());
            return;
        }
        Request request = Request.newMyFriendsRequest(Session.getActiveSession(), new Request.GraphUserListCallback() {
            @Override
            public void onCompleted(List<GraphUser> graphFriends, Response response) {
                FacebookRequestError error = response.getError();
                if (error != null) {
                    callback.onError(MCSFacebook.this, MCSocialException.fromFacebook(error));
                } else if (graphFriends != null) {
                    List<String> friends = new ArrayList<String>(graphFriends.size());
                    // A new map replaces the cache only on success. A repeated id overwrites its
                    // map entry but is added to the returned list again.
                    mFriends = new Hashtable<String, MCSUser>();
                    for (GraphUser guser : graphFriends) {
                        MCSUser mcsUser = MCSFbUser.fromGraphUser(guser);
                        mFriends.put(mcsUser.userId(), mcsUser);
                        friends.add(mcsUser.userId());
                    }
                    callback.onSuccess(MCSFacebook.this, friends);
                    // Only the number of friends is sent to the tracker.
                    MCSocialTracker.instance().sendFriends(MCSFacebook.this, friends.size(), null);
                }
            }
        });
        Bundle params = new Bundle();
        // These fields are what MCSFbUser.fromGraphUser reads (name parts, gender, birthday,
        // location). The limit asks for up to 5000 friends in one response, and no further pages
        // are requested.
        params.putString("fields", "name, first_name, last_name, middle_name, gender, birthday, location");
        params.putString("limit", "5000");
        request.setParameters(params);
        executeRequestUiIfNeeded(request);
    }

    /**
     * Получение информации по профилю пользователя социальной сети по <code>userId</code>. Если
     * информация по <code>userId</code> не может быть получена, обработчик callback'а возвращает
     * ошибку.
     *
     * @param userId <code>userId</code> пользователя.
     * @param callback Обработчик результата.
     */
    @Override
    public void getUser(final String userId, final MCSocial.UserCallback callback) {
        if (!isLoggedIn()) {
            mUiThread.invokeUserError(callback, new MCSNotLoggedInException());
            return;
        }
        Request request =
                new Request(Session.getActiveSession(), "/" + userId, null, HttpMethod.GET, new Request.Callback() {
                    @Override
                    public void onCompleted(Response response) {
                        FacebookRequestError error = response.getError();
                        if (error != null) {
                            // HTTP status 400 together with Graph error code 100 is reported as
                            // "user not found" for this id; every other error is converted
                            // generically.
                            if (error.getRequestStatusCode() == 400 && error.getErrorCode() == 100) {
                                callback.onError(MCSFacebook.this, new MCSNotFoundException("user", userId));
                            } else {
                                callback.onError(MCSFacebook.this, MCSocialException.fromFacebook(error));
                            }
                        } else if (response.getGraphObject() != null) {
                            try {
                                // cast() is wrapped in a try block, and any exception it throws
                                // becomes an MCSocialException instead of escaping the callback.
                                GraphUser guser = response.getGraphObject().cast(GraphUser.class);
                                callback.onSuccess(MCSFacebook.this, MCSFbUser.fromGraphUser(guser));
                            } catch (Exception ex) {
                                MCSLog.error("Fail to cast GraphObject to GraphUser inside getUser()", ex);
                                callback.onError(MCSFacebook.this, new MCSocialException("Не удалось получить пользователя", ex));
                            }
                        }
                    }
                });
        executeRequestUiIfNeeded(request);
    }

    /**
     * Получение информации о списке пользователей из числа друзей.
     *
     * @param userIds <code>userIds</code> пользователей.
     * @param callback Обработчик результата.
     */
    @Override
    public void getUsers(final List<String> userIds, final MCSocial.UserListCallback callback) {
        if (!isLoggedIn()) {
            mUiThread.invokeUserListError(callback, new MCSNotLoggedInException());
            return;
        }
        // With a cache in place the result is served without a network call. Only ids that are
        // cached friends come back, in the order of userIds, and other ids are dropped without an
        // error.
        if (mFriends != null) {
            List<MCSUser> friends = getCachedFriends(userIds);
            mUiThread.invokeUserListSuccess(callback, friends);
        } else {
            // Without a cache the friends list is fetched first. getFriendsIds fills mFriends
            // before it calls onSuccess, so getCachedFriends can read it below.
            getFriendsIds(new MCSocial.UserIdsCallback() {
                @Override
                public void onSuccess(MCSocial social, List<String> friendIds) {
                    // The returned id list is not used here; the lookup goes through the cache
                    // that getFriendsIds has just filled.
                    List<MCSUser> friends = getCachedFriends(userIds);
                    callback.onSuccess(social, friends);
                }

                @Override
                public void onError(MCSocial social, MCSocialException ex) {
                    callback.onError(social, ex);
                }
            });
        }
    }

    /**
     * Публикация поста в социальной сети.
     *
     * @param post Пост для публикации.
     * @param callback Обработчик результата.
     */
    @Override
    public void postOnWall(final MCSPost post, final MCSocial.PostOnWallCallback callback) {
        if (!isLoggedIn()) {
            mUiThread.invokePostError(callback, new MCSNotLoggedInException());
            return;
        }
        // This callback is built here and runs when the Graph request finishes, whether that
        // request starts at once or only after publish permission is granted.
        final Request.Callback requestCallback = new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                FacebookRequestError error = response.getError();
                if (error != null) {
                    callback.onError(MCSFacebook.this, MCSocialException.fromFacebook(error));
                } else if (response.getGraphObject() != null) {
                    // The post object passed in is updated in place with the new Graph id and
                    // network id before it is handed back.
                    post.setId((String) response.getGraphObject().getProperty("id"));
                    post.setSocialId(MCSocial.FACEBOOK);
                    callback.onSuccess(MCSFacebook.this, post);
                    MCSocialTracker.instance().trackPost(MCSFacebook.this, post);
                }
            }
        };
        // we must do most work in background
        MCSThreadUtil.invokeInBackground(new Runnable() {
            @Override
            public void run() {
                final Request request;
                // A post with a bitmap is uploaded to /me/photos; otherwise it goes to /me/feed.
                // Building the photo request compresses the bitmap to PNG, which is heavy work for
                // the UI thread.
                if (post.image != null) {
                    request = getPostWithImageRequest(Session.getActiveSession(), post, requestCallback);
                } else {
                    request = getPostWithUrlRequest(Session.getActiveSession(), post, requestCallback);
                }
                // set app permissions for this call
                if (Session.getActiveSession().getPermissions().contains("publish_actions")) {
                    // Without publish_actions the request would fail, so it runs directly only
                    // when that permission is already granted.
                    executeRequestUiIfNeeded(request);
                } else {
                    // Otherwise publish_actions is requested first, and the request runs only once
                    // it is granted; failures and cancels reach the post callback through its
                    // ErrorCallback side.
                    executeRequestWithPublishPermission(request, callback);
                }
            }
        });
    }

    /**
     * Отображение диалога публикации записи на стене пользователя социальной сети.
     *
     * @param post Пост для публикации.
     * @param callback Обработчик результата.
     */
    @Override
    public void postOnWallDialog(final MCSPost post, MCSocial.PostOnWallCallback callback) {
        // A null userId leaves "to" out of the parameters, so the feed dialog posts to the user's
        // own wall.
        postOnUserWall(post, null, callback);
    }

    /**
     * Публикация поста на стене другого пользователя.
     *
     * @param post Пост для публикации.
     * @param userId Идентификатор пользователя, на чьей стене размещается пост.
     * @param callback Обработчик результата.
     */
    @Override
    public void postOnUserWall(final MCSPost post, String userId, final PostOnWallCallback callback) {
        if (!isLoggedIn()) {
            mUiThread.invokePostError(callback, new MCSNotLoggedInException());
            return;
        }
        // The parameters come from the same builder as the /me/feed request, so they can include a
        // "picture" URL and "photo" bytes.
        final Bundle parameters = getPostParameters(post, userId);
        // The builder is prepared on the calling thread, while building and showing the WebDialog
        // happen through invokeCustom; the dialog needs the current activity from MCSLifecycle.
        final WebDialog.FeedDialogBuilder feedBuilder =
                new WebDialog.FeedDialogBuilder(MCSLifecycle.currentActivity(), Session.getActiveSession(), parameters)
                        .setOnCompleteListener(new WebDialog.OnCompleteListener() {
                            @Override
                            public void onComplete(Bundle values, FacebookException error) {
                                if (error == null) {
                                    // When the dialog finishes without an error but also without a
                                    // post id, the result is treated as a cancel.
                                    String postId = values.getString("post_id");
                                    if (postId != null) {
                                        post.setId(postId);
                                        post.setSocialId(MCSocial.FACEBOOK);
                                        callback.onSuccess(MCSFacebook.this, post);
                                        MCSocialTracker.instance().trackPost(MCSFacebook.this, post);
                                    } else {
                                        // dialog finished without a post id, treated as cancel
                                        callback.onError(MCSFacebook.this, new MCSUserCancelException());
                                    }
                                } else if (error instanceof FacebookOperationCanceledException) {
                                    // dialog was cancelled
                                    callback.onError(MCSFacebook.this, new MCSUserCancelException(error));
                                } else {
                                    // any other error
                                    callback.onError(MCSFacebook.this,
                                            new MCSocialException(
                                                    "Не удалось отправить пост. Возможно возникли проблемы с сетью.",
                                                    error));
                                }
                            }
                        });
        mUiThread.invokeCustom(new Runnable() {
            @Override
            public void run() {
                final WebDialog dialog = feedBuilder.build();
                dialog.show();
            }
        });
    }

    /**
     * Отправка приглашения в соцсеть.
     *
     * @param invite Приглашение в соцсеть.
     * @param callback Обработчик результата.
     */
    @Override
    public void sendInvite(final MCSInvite invite, final MCSocial.InviteCallback callback) {
        // The message is checked before login, so a missing message is reported even when the user
        // is logged out.
        if (invite.message == null || invite.message.length() == 0) {
            mUiThread.invokeInviteError(callback, new MCSIncompleteDataException(MCSInvite.class.getSimpleName(), "message"));
            return;
        }
        if (!isLoggedIn()) {
            mUiThread.invokeInviteError(callback, new MCSNotLoggedInException());
            return;
        }
        Bundle parameters = new Bundle();
        parameters.putString("message", invite.message);
        if (invite.data != null) {
            parameters.putString("data", invite.data);
        }
        if (invite.userIdsToInvite() != null && invite.userIdsToInvite().size() > 0) {
            // The recipient ids are joined with commas, for example ["1", "2"] becomes "1,2";
            // frictionless is sent only when explicit recipients exist.
            parameters.putString("to", MCSUtils.listToString(invite.userIdsToInvite(), ","));
            // only if available specific user ids
            parameters.putString("frictionless", invite.frictionless ? "1" : "0");
        }
        if (invite.nonUsers) {
            // This limits the recipient picker to people who do not use the app yet.
            parameters.putString("filters", "app_non_users");
        }
        final WebDialog.RequestsDialogBuilder requestsBuilder =
                new WebDialog.RequestsDialogBuilder(MCSLifecycle.currentActivity(), Session.getActiveSession(), parameters)
                        .setOnCompleteListener(new WebDialog.OnCompleteListener() {
                            @Override
                            public void onComplete(Bundle values, FacebookException error) {
                                if (error != null) {
                                    if (error instanceof FacebookOperationCanceledException) {
                                        // dialog was cancelled
                                        callback.onError(MCSFacebook.this, new MCSUserCancelException(error));
                                    } else {
                                        callback.onError(MCSFacebook.this, new MCSocialException("Ошибка сети", error));
                                    }
                                } else {
                                    // A missing "request" id after a dialog with no error is
                                    // treated as a cancel.
                                    String requestId = values.getString("request");
                                    if (requestId != null) {
                                        invite.setInviteId(requestId);
                                        // The dialog reports recipients as separate indexed keys,
                                        // which parseInvitedUserIds collects into a list.
                                        invite.setInvitedUserIds(parseInvitedUserIds(values));
                                        invite.setSocialId(MCSocial.FACEBOOK);
                                        callback.onSuccess(MCSFacebook.this, invite);
                                        MCSocialTracker.instance().trackInvite(MCSFacebook.this, invite);
                                    } else {
                                        callback.onError(MCSFacebook.this, new MCSUserCancelException());
                                    }
                                }
                            }
                        });
        mUiThread.invokeCustom(new Runnable() {
            @Override
            public void run() {
                final WebDialog dialog = requestsBuilder.build();
                dialog.show();
            }
        });
    }

    /**
     * Публикация на стене, опубликованного посредством открытого графа объекта.
     *
     * @param openGraphRequest Запрос на публикацию открытого графа.
     * @param callback Обработчик результата.
     */
    public void publishOpenGraphTimeline(final MCSOpenGraphRequest openGraphRequest,
            final OpenGraphCallback callback) {
        // Namespace and action are both required, because together they form the Graph path; these
        // checks run before the login check.
        if (openGraphRequest.namespace == null || openGraphRequest.namespace.length() == 0) {
            invokeOpenGraphErrorUIIfNeeded(callback,
                    new MCSIncompleteDataException(MCSOpenGraphRequest.class.getSimpleName(), "namespace"));
            return;
        }
        if (openGraphRequest.action == null || openGraphRequest.action.length() == 0) {
            invokeOpenGraphErrorUIIfNeeded(callback,
                    new MCSIncompleteDataException(MCSOpenGraphRequest.class.getSimpleName(), "action"));
            return;
        }
        if (!isLoggedIn()) {
            invokeOpenGraphErrorUIIfNeeded(callback, new MCSNotLoggedInException());
            return;
        }
        // create params bundle from request
        Bundle params = new Bundle();
        // Each entry is copied as a string, so params must not be null; an empty map sends the
        // POST with no extra fields.
        for (Map.Entry<String, String> param : openGraphRequest.params.entrySet()) {
            params.putString(param.getKey(), param.getValue());
        }
        // create request
        String graphPath = String.format("me/%s:%s", openGraphRequest.namespace, openGraphRequest.action);
        // For example namespace "game" and action "win" give "me/game:win", which is sent as a
        // POST with the copied parameters.
        Request request = new Request(Session.getActiveSession(), graphPath, params, HttpMethod.POST, new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                FacebookRequestError error = response.getError();
                if (error != null) {
                    callback.onError(MCSocialException.fromFacebook(error));
                } else {
                    // Success assumes the response carries a graph object with an "id" property,
                    // which is stored back into the request object.
                    openGraphRequest.requestId = (String) response.getGraphObject().getProperty("id");
                    callback.onSuccess(openGraphRequest);
                }
            }
        });
        // execute request on ui thread
        executeRequestUiIfNeeded(request);
    }

    // helper to close the current session, create a new one and make it active
    private Session createNewSession() {
        // Closing an existing, non-closed session first keeps only one live session before the new
        // one becomes active.
        Session session = Session.getActiveSession();
        if (session != null && !session.isClosed()) {
            session.close();
        }
        // The builder reads any cached token from shared preferences, and then the new session is
        // in CREATED_TOKEN_LOADED instead of CREATED; both the constructor and login() check for
        // that state.
        session = new Session.Builder(mContext).setApplicationId(APP_ID)
                .setTokenCachingStrategy(new SharedPreferencesTokenCachingStrategy(mContext)).build();
        Session.setActiveSession(session);
        return session;
    }

    private void executeRequestUiIfNeeded(final Request request) {
        // The thread is compared with the main looper's thread; on any other thread the start of
        // the request is posted through mUiThread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            // we are in UI thread, so execute immediately
            request.executeAsync();
        } else {
            // move to UI thread
            mUiThread.invokeCustom(new Runnable() {
                @Override
                public void run() {
                    request.executeAsync();
                }
            });
        }
    }

    /**
     * publish_actions is requested from the current activity, and the request runs only after the
     * session actually holds that permission.
     */
    private void executeRequestWithPublishPermission(final Request request, final ErrorCallback errorCallback) {
        Session.NewPermissionsRequest newPermissionsRequest =
                new Session.NewPermissionsRequest(MCSLifecycle.currentActivity(), Arrays.asList("publish_actions"));
        newPermissionsRequest.setCallback(new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
                // Answers once, as login does: a later state change (logout) must not report again.
                session.removeCallback(this);
                // A session that stays open without the permission (dialog cancelled or denied)
                // is a cancel, not a post.
                if (session != null && session.isOpened() && session.getPermissions().contains("publish_actions")) {
                    // On this path the request starts directly from the status callback, without
                    // going through executeRequestUiIfNeeded.
                    request.executeAsync();
                } else if (exception != null) {
                    errorCallback.onError(MCSFacebook.this,
                            exception instanceof FacebookOperationCanceledException ? new MCSUserCancelException(
                                    exception) : new MCSocialException(exception));
                } else {
                    // user canceled on login screen
                    errorCallback.onError(MCSFacebook.this, new MCSUserCancelException());
                }
            }
        });
        // As in login(), the result listener is registered before the permission activity starts,
        // so its result reaches the session.
        MCSLifecycle.registerResultListener(new ActivityResultListener());
        Session.getActiveSession().requestNewPublishPermissions(newPermissionsRequest);
    }

    /**
     * The error is always posted through invokeCustom, even when the caller is already on the UI
     * thread.
     */
    private void invokeOpenGraphErrorUIIfNeeded(final OpenGraphCallback callback, final MCSocialException ex) {
        mUiThread.invokeCustom(new Runnable() {
            @Override
            public void run() {
                callback.onError(ex);
            }
        });
    }

    /**
     * Only non-null post fields are added, so a post with only a link sends just "link". The
     * bitmap, when present, is compressed into "photo" bytes, and a non-null toUserWall sets "to".
     */
    private static Bundle getPostParameters(MCSPost post, String toUserWall) {
        Bundle parameters = new Bundle();
        if (post.message != null) {
            parameters.putString("message", post.message);
        }
        if (post.name != null) {
            parameters.putString("name", post.name);
        }
        if (post.caption != null) {
            parameters.putString("caption", post.caption);
        }
        if (post.description != null) {
            parameters.putString("description", post.description);
        }
        if (post.link != null) {
            parameters.putString("link", post.link);
        }
        if (post.imageURL != null) {
            parameters.putString("picture", post.imageURL);
        }
        if (post.image != null) {
            parameters.putByteArray("photo", getImageBytes(post.image));
        }
        if (toUserWall != null) {
            parameters.putString("to", toUserWall);
        }
        return parameters;
    }

    /**
     * The method reads "to[0]", "to[1]" and so on until the first missing key; for example
     * to[0]="a" and to[1]="b" give ["a", "b"], and a gap in the indexes ends the list early.
     */
    private static List<String> parseInvitedUserIds(Bundle bundle) {
        List<String> invitedIds = new ArrayList<String>();
        while (true) {
            String invitedId = bundle.getString("to[" + invitedIds.size() + "]");
            if (invitedId == null) {
                break;
            } else {
                invitedIds.add(invitedId);
            }
        }
        return invitedIds;
    }

    // gets me/feed request for post with url
    private Request getPostWithUrlRequest(Session session, MCSPost post, Request.Callback callback) {
        // No "to" key is added, so the post goes to the logged-in user's own feed.
        Bundle parameters = getPostParameters(post, null);
        return new Request(session, "/me/feed", parameters, HttpMethod.POST, callback);
    }

    // gets me/photos request for post with local image
    private Request getPostWithImageRequest(Session session, MCSPost post, Request.Callback callback) {
        // make parameters
        Bundle parameters = new Bundle();
        if (post.message != null) {
            parameters.putString("message", post.message);
        }
        if (post.image != null) {
            // The photo upload sends the image bytes under "picture", while getPostParameters uses
            // "photo" for the same bytes.
            parameters.putByteArray("picture", getImageBytes(post.image));
        }
        return new Request(session, "/me/photos", parameters, HttpMethod.POST, callback);
    }

    /**
     * Ids keep the order of userIds, and ids missing from the cache are skipped; a null cache
     * gives an empty list.
     */
    private List<MCSUser> getCachedFriends(List<String> userIds) {
        List<MCSUser> friends = new ArrayList<MCSUser>(userIds.size());
        if (mFriends != null) {
            for (String uid : userIds) {
                if (mFriends.containsKey(uid))
                    friends.add(mFriends.get(uid));
            }
        }
        return friends;
    }

    /**
     * The array is copied into an ArrayList because Arrays.asList returns a fixed-size list that
     * cannot grow. For example {"email"} gives [email, public_profile, user_friends]. Duplicates
     * are not removed.
     */
    static List<String> getLoginPermissions() {
        List<String> permissions;
        if (APP_ADDITIONAL_PERMISSIONS != null) {
            permissions = new ArrayList<String>(Arrays.asList(APP_ADDITIONAL_PERMISSIONS));
        } else {
            permissions = new ArrayList<String>(2);
        }
        permissions.add("public_profile");
        permissions.add("user_friends");
        return permissions;
    }

    /**
     * PNG is lossless, so the quality argument of 100 does not change the output; the whole bitmap
     * is held in memory as bytes.
     */
    private static byte[] getImageBytes(Bitmap img) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        img.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Внутренний интерфейс класса {@link com.my.mcsocial.MCSFacebook} для работы с результатом
     * Open Graph.
     */
    public interface OpenGraphCallback {
        /**
         * Обработчик результата Open Graph в случае успеха.
         *
         * @param openGraphRequest Запрос отправки.
         */
        public void onSuccess(MCSOpenGraphRequest openGraphRequest);

        /**
         * Обработчик результата Open Graph в случае ошибки.
         *
         * @param mcsocialException Исключение.
         */
        public void onError(MCSocialException mcsocialException);
    }

    /**
     * This reader fills APP_ID and the extra permissions from a configuration element named after
     * getSdkName(), and only the AppId and AdditionalPermissions attributes are read.
     */
    static class ExternalSDK implements MCSConfig.ExternalSDK {
        @Override
        public void readSettings(XmlPullParser xpp) throws XmlPullParserException, IOException {
            final String tagName = getSdkName();
            xpp.require(XmlPullParser.START_TAG, null, tagName);
            int attrCount = xpp.getAttributeCount();
            for (int i = 0; i < attrCount; i++) {
                String name = xpp.getAttributeName(i);
                String val = xpp.getAttributeValue(i);
                if ("AppId".equals(name)) {
                    APP_ID = val;
                }
                if ("AdditionalPermissions".equals(name)) {
                    // The value is split on commas without trimming, so "a, b" yields "a" and "
                    // b".
                    APP_ADDITIONAL_PERMISSIONS = val.split(",");
                }
            }
            // The element must have no child elements: after nextTag the parser has to be at the
            // matching end tag, or require throws.
            xpp.nextTag();
            xpp.require(XmlPullParser.END_TAG, null, tagName);
        }

        @Override
        public String getSdkName() {
            // This name is both the XML tag that readSettings expects and the SDK's identifier in
            // MCSConfig.
            return "Facebook";
        }
    }
}
