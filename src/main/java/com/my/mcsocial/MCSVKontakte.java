/*
 * Connects the shared MCSocial interface to VKontakte through the VK SDK: login, logout, token
 * persistence, user and friend lookups, and wall posts. The singleton is created only after an app
 * id has been set, either by setParams or by ExternalSDK reading the config. On creation it
 * restores a saved token from shared preferences. SdkListener receives the SDK's token events,
 * stores each new token in mAccessToken and in preferences, and answers the single pending login
 * callback. Every API call is first gated by isLoggedIn and then handed to
 * executeRequestUiIfNeeded. Image posts take an extra upload step on a background thread before
 * the wall post is sent.
 */
package com.my.mcsocial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKSdkListener;
import com.vk.sdk.VKUIHelper;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKApiUserFull;
import com.vk.sdk.api.model.VKList;
import com.vk.sdk.api.model.VKPhotoArray;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;
import com.vk.sdk.dialogs.VKCaptchaDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@SuppressWarnings("unused")
public class MCSVKontakte extends MCSocial
{
//region //------ Members

    private final SdkListener mSdkListener = new SdkListener();

    private Context mContext;
    /**
     * Holds the current session; it is null when logged out or when no valid token was saved.
     * SdkListener replaces it, and logout clears it.
     */
    private VKAccessToken mAccessToken;
    /**
     * Used to report not-logged-in errors through the callbacks and to run requests that are
     * started off the main thread.
     */
    private final MCSUiThreadHelper mUiThread;

//endregion

//region //------ Params

    private static String APP_ID;

//endregion

//region //------ Init

    private static final String TOKEN_PREFERENCE_NAME = "com.my.mcsocial.vk.token";

    /**
     * Stays null while isEnabled is false, so instance() returns null until an app id is
     * configured.
     */
    private static MCSVKontakte mInstance;
    /**
     * The fields sent with users.get; MCSVkUser.fromVKUser reads the photo_* values and the
     * others, and photo_max is taken from the raw JSON fields.
     */
    private static final String USER_FIELDS = "id,first_name,last_name,sex,bdate,country,city,photo_50,photo_100,photo_200,photo_max,nickname,screen_name";

    /**
     * Synchronized lazy creation. The constructor reads getAppContext(), so MCSocial.init must
     * have run before the first successful call.
     */
    public static synchronized MCSVKontakte instance()
    {
        if (mInstance == null && isEnabled()) {
            mInstance = new MCSVKontakte();
        }
        return mInstance;
    }

    private MCSVKontakte()
    {
        mContext = getAppContext();

        // Restores the token that setAccessToken or logout last saved under this preference name.
        mAccessToken = VKAccessToken.tokenFromSharedPreferences(mContext, TOKEN_PREFERENCE_NAME);

        // logout saves the token with created set to -1. A restored token with created <= 0 is
        // therefore treated as absent, and the SDK starts without a session.
        if (mAccessToken != null && mAccessToken.created > 0) {
            VKSdk.initialize(mSdkListener, APP_ID, mAccessToken);
        } else {
            mAccessToken = null;
            VKSdk.initialize(mSdkListener, APP_ID);
        }

        // Created last because it receives the context obtained above and this instance.
        mUiThread = new MCSUiThreadHelper(mContext, this);
    }

//endregion

//region //------ Methods

    public static void setParams(String appId)
    {
        MCSLog.v("MCSVKontakte.setParams('%s')", appId);
        // Must be called before the first instance() call: once the singleton exists, the SDK has
        // already been initialized with the old id.
        APP_ID = appId;
    }

    @Override
    public int socialId()
    {
        return MCSocial.VKONTAKTE;
    }

    /**
     * Returns null when there is no token, so callers must check for null.
     */
    @Override
    public MCSAuthInfo getAuthInfo()
    {
        MCSAuthInfo info = null;
        if (mAccessToken != null) {
            // Builds an absolute expiry in seconds from created (milliseconds) and expiresIn
            // (seconds). For example, created 5,000,000 and expiresIn 86400 give 5000 + 86400 =
            // 91400. An expiresIn of 0 is passed on as 0.
            long exp = mAccessToken.expiresIn == 0
                ? 0
                : mAccessToken.created / 1000 + mAccessToken.expiresIn;
            info = new MCSAuthInfo(socialId(), mAccessToken.accessToken, mAccessToken.secret, exp);
        }
        return info;
    }

    /**
     * When already logged in, this answers at once and adds no listener. Otherwise the result
     * listener and the pending callback are both set up before VKSdk.authorize starts the SDK's
     * authorization flow.
     */
    @Override
    public void login(final LoginCallback callback)
    {
        if (isLoggedIn()) {
            callback.onSuccess(this);
        } else {
            MCSLifecycle.registerResultListener(new MCSLifecycle.ActivityResultListener()
            {
                @Override public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
                {
                    // Код запроса авторизации VK SDK
                    if (requestCode == VKSdk.VK_SDK_REQUEST_CODE) {
                        // Removed on the first VK result so that it answers only one login
                        // attempt.
                        MCSLifecycle.unregisterResultListener(this);
                        if (resultCode == Activity.RESULT_CANCELED) {
                            // A cancelled result never reaches the SDK, so the login callback is
                            // answered here and cleared from SdkListener, which must not answer it
                            // again on a later token event.
                            mSdkListener.loginCallback = null;
                            callback.onError(MCSVKontakte.instance(), new MCSUserCancelException());
                        } else {
                            // Non-cancelled results are forwarded to the SDK, which then reports
                            // through SdkListener's token or access-denied events.
                            VKUIHelper.onActivityResult(activity, requestCode, resultCode, data);
                        }
                    }
                }
            });
            // Stored before authorize so that a token event raised during authorization finds the
            // callback. A second login before the first finishes replaces the earlier callback.
            mSdkListener.loginCallback = callback;
            VKSdk.authorize(new String[] { "wall", "photos" }, true, false);
        }
    }

    /**
     * Only a token held in memory is invalidated. The saved copy is overwritten so that the next
     * start does not restore it.
     */
    @Override
    public void logout()
    {
        if (mAccessToken != null) {
            mAccessToken.created = -1;
            mAccessToken.expiresIn = -1;

            mAccessToken.saveTokenToSharedPreferences(mContext, TOKEN_PREFERENCE_NAME);

            mAccessToken = null;
        }
    }

    /**
     * Combines presence with the SDK's own expiry check, so an expired restored token counts as
     * logged out.
     */
    @Override
    public boolean isLoggedIn()
    {
        return mAccessToken != null && !mAccessToken.isExpired();
    }

    /**
     * Delegates to getUser with the token's user id, which also lets getUser send the user-info
     * tracking event.
     */
    @Override
    public void getCurrentUser(final UserCallback callback)
    {
        if (!isLoggedIn()) {
            mUiThread.invokeUserError(callback, new MCSNotLoggedInException());
        } else {
            getUser(mAccessToken.userId, callback);
        }
    }

    @Override
    public void getFriendsIds(final UserIdsCallback callback)
    {
        if (!isLoggedIn()) {
            mUiThread.invokeUserIdsError(callback, new MCSNotLoggedInException());
        } else {

        VKRequest request = new VKRequest("friends.get");

        VKRequest.VKRequestListener listener = new VKRequest.VKRequestListener()
        {
            @Override public void onComplete(VKResponse vkResponse)
            {
                try {
                    // Reads response.items from the raw JSON. A missing key throws JSONException
                    // and reaches the error branch below.
                    JSONObject response = vkResponse.json.getJSONObject("response");
                    JSONArray items = response.getJSONArray("items");

                    List<String> result = new ArrayList<String>(items.length());
                    for (int i = 0; i < items.length(); i++) {
                        // optString turns each numeric id into a string rather than failing on a
                        // non-string item.
                        result.add(items.optString(i));
                    }

                    callback.onSuccess(MCSVKontakte.this, result);
                    // Sent after the caller's callback with the friend count, for example 3 for
                    // three items.
                    MCSocialTracker.instance().sendFriends(MCSVKontakte.this, result.size(), null);

                } catch (JSONException ex) {
                    callback.onError(MCSVKontakte.this, new MCSocialException("Неожиданный ответ от сервера", ex));
                }
            }

            @Override public void onError(VKError vkError)
            {
                callback.onError(MCSVKontakte.this, MCSocialException.fromVKontakte(vkError));
            }
        };

        executeRequestUiIfNeeded(request, listener);

        }
    }

    @Override
    public void getUser(final String id, final UserCallback callback)
    {
        if (!isLoggedIn()) {
            mUiThread.invokeUserError(callback, new MCSNotLoggedInException());
        } else {
            getUsers(Arrays.asList(id), new UserListCallback()
            {
                @Override public void onSuccess(MCSocial social, List<MCSUser> users)
                {
                    // Zero users or more than one user for a single id is reported as not found.
                    if (users.size() == 1) {
                        MCSUser result = users.get(0);
                        callback.onSuccess(social, result);
                        // Only the logged-in user's own profile is tracked.
                        if (id.equals(mAccessToken.userId)) {
                            MCSocialTracker.instance().sendUserInfo(social, result);
                        }
                    } else {
                        callback.onError(social, new MCSNotFoundException("user", id));
                    }
                }

                @Override public void onError(MCSocial social, MCSocialException ex)
                {
                    // Ошибка с кодом 113 передаётся как "не найден"
                    if (ex.getCode() == 113) {
                        callback.onError(social, new MCSNotFoundException("user", id));
                    } else {
                        callback.onError(social, ex);
                    }
                }
            });
        }
    }

    @Override
    public void getUsers(List<String> ids, final UserListCallback callback)
    {
        if (!isLoggedIn()) {
            mUiThread.invokeUserListError(callback, new MCSNotLoggedInException());
        } else {

        VKParameters params = new VKParameters();
        // Joins the ids with commas. For example, ids 1 and 2 become "1,2" in a single users.get
        // call.
        params.put("user_ids", MCSUtils.listToString(ids, ","));
        params.put("fields", USER_FIELDS);

        VKRequest request = VKApi.users().get(params);

        VKRequest.VKRequestListener listener = new VKRequest.VKRequestListener()
        {
            @Override public void onComplete(VKResponse vkResponse)
            {
                // Relies on users().get having the SDK parse the response into a VKList of full
                // users.
                VKList<VKApiUserFull> array = (VKList<VKApiUserFull>) vkResponse.parsedModel;

                List<MCSUser> result = new ArrayList<MCSUser>(array.size());
                for (int i = 0; i < array.size(); i++) {
                    VKApiUserFull u = array.get(i);
                    MCSUser user = MCSVkUser.fromVKUser(u);
                    result.add(user);
                }

                callback.onSuccess(MCSVKontakte.this, result);
            }

            @Override public void onError(VKError vkError)
            {
                callback.onError(MCSVKontakte.this, MCSocialException.fromVKontakte(vkError));
            }
        };

        executeRequestUiIfNeeded(request, listener);

        }
    }

    @Override
    public void postOnWall(final MCSPost post, final PostOnWallCallback callback)
    {
        if (!isLoggedIn()) {
            mUiThread.invokePostError(callback, new MCSNotLoggedInException());
        } else {

        // A post with an image goes through the upload path and gets a photo attachment; the owner
        // id 0 means the current user's own wall.
        if (post.image != null) {
            uploadWallImageAndPost(post, callback, 0);
        } else {
            postOnWallInternal(post, callback, null, 0);
        }

        }
    }

    @Override
    public void postOnWallDialog(MCSPost post, PostOnWallCallback callback)
    {
        MCSLog.w("MCSVKontakte.postOnWallDialog does nothing!");
    }

    @Override
    public void postOnUserWall(final MCSPost post, String userId, final PostOnWallCallback callback)
    {
        if (!isLoggedIn()) {
            mUiThread.invokePostError(callback, new MCSNotLoggedInException());
        } else {

        if (post.image != null) {
            // Long.parseLong throws NumberFormatException for a non-numeric id before any request
            // is made. A non-positive id leaves owner_id unset in postOnWallInternal.
            uploadWallImageAndPost(post, callback, Long.parseLong(userId));
        } else {
            postOnWallInternal(post, callback, null, Long.parseLong(userId));
        }

        }
    }

    @Override
    public void sendInvite(MCSInvite invite, InviteCallback callback)
    {
        MCSLog.w("MCSVKontakte.sendInvite does nothing!");
    }

//endregion

//region //------ Internal

    private void postOnWallInternal(final MCSPost post, final PostOnWallCallback callback, MediaInfo media, long ownerId)
    {
        VKParameters params = new VKParameters();
        params.put("message", post.message);
        // Without owner_id, wall.post targets the current user's wall; this is how ownerId 0 from
        // postOnWall works.
        if (ownerId > 0) {
            params.put("owner_id", ownerId);
        }

        // Empty when there is neither an uploaded photo nor a link, and in that case no
        // attachments parameter is sent.
        String attachments = getAttachmentsParameter(post, media);
        if (attachments.length() > 0) {
            params.put("attachments", attachments);
        }

        VKRequest request = VKApi.wall().post(params);

        VKRequest.VKRequestListener listener = new VKRequest.VKRequestListener()
        {
            @Override public void onComplete(VKResponse vkResponse)
            {
                try {
                    JSONObject response = vkResponse.json.getJSONObject("response");

                    // On success the post object itself is updated with the new id and the social
                    // id, and then handed back to the callback.
                    long postId = response.getLong("post_id");
                    post.setId(String.valueOf(postId));
                    post.setSocialId(MCSocial.VKONTAKTE);

                    callback.onSuccess(MCSVKontakte.this, post);

                    MCSocialTracker.instance().trackPost(MCSVKontakte.this, post);

                } catch (JSONException ex) {
                    callback.onError(MCSVKontakte.this, new MCSocialException("Неожиданный ответ от сервера", ex));
                }
            }

            @Override public void onError(VKError vkError)
            {
                callback.onError(MCSVKontakte.this, MCSocialException.fromVKontakte(vkError));
            }
        };

        executeRequestUiIfNeeded(request, listener);
    }

    private String getAttachmentsParameter(MCSPost post, MediaInfo media)
    {
        // Builds a comma-separated attachment list: the photo first, then the link. For example,
        // owner 12 and media 34 with a link give "photo12_34," followed by the link. With no
        // usable media, the result is only the link.
        String result = "";
        String delim = "";
        // Media with a zero or negative owner or id is ignored, as if no photo had been uploaded.
        if (media != null && media.ownerId > 0 && media.mediaId > 0) {
            result += String.format("photo%d_%d", media.ownerId, media.mediaId);
            delim = ",";
        }
        if (post.link != null && post.link.length() > 0) {
            result += delim + post.link;
        }
        return result;
    }

    private void uploadWallImageAndPost(final MCSPost post, final PostOnWallCallback callback, final long ownerId)
    {
        // The upload runs off the calling thread. Its completion then goes through
        // postOnWallInternal, which routes the wall.post request through executeRequestUiIfNeeded.
        MCSThreadUtil.invokeInBackground(new Runnable()
        {
            @Override public void run()
            {
                VKImageParameters parameters = new VKImageParameters();
                VKUploadImage vkImage = new VKUploadImage(post.image, parameters);
                // The photo is always uploaded to the logged-in user's wall album, even when the
                // post itself targets ownerId.
                long userId = Long.parseLong(mAccessToken.userId);
                VKRequest request = VKApi.uploadWallPhotoRequest(vkImage, userId, 0);

                request.executeWithListener(new VKRequest.VKRequestListener()
                {
                    @Override public void onComplete(VKResponse vkResponse)
                    {
                        // Only the first photo from the upload response is attached.
                        VKApiPhoto photo = ((VKPhotoArray) vkResponse.parsedModel).get(0);
                        postOnWallInternal(post, callback, new MediaInfo(photo), ownerId);
                    }

                    @Override public void onError(VKError vkError)
                    {
                        callback.onError(MCSVKontakte.this, MCSocialException.fromVKontakte(vkError));
                    }
                });
            }
        });
    }

    /**
     * Starts the request directly when already on the main thread. Otherwise it passes the start
     * to mUiThread.invokeCustom, so callers may use it from any thread.
     */
    private void executeRequestUiIfNeeded(final VKRequest request, final VKRequest.VKRequestListener listener)
    {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            request.executeWithListener(listener);
        } else {
            mUiThread.invokeCustom(new Runnable()
            {
                @Override public void run()
                {
                    request.executeWithListener(listener);
                }
            });
        }
    }

//endregion

//region //------ Enabled

    static boolean isEnabled()
    {
        // The only gate on creating the singleton: null or empty app ids both disable VKontakte.
        return APP_ID != null && APP_ID.length() > 0;
    }

//endregion

//region //------ Internal types

    private static class MediaInfo
    {
        /**
         * The owner and photo ids copied from the uploaded photo; getAttachmentsParameter turns
         * them into the photo<owner>_<id> attachment.
         */
        final long ownerId;
        final long mediaId;

        MediaInfo(final VKApiPhoto photo)
        {
            ownerId = photo.owner_id;
            mediaId = photo.id;
        }
    }

    /**
     * Receives the SDK's session events. Each event that brings a token persists it and completes
     * the pending login; each failure completes the pending login with an error.
     */
    private final class SdkListener extends VKSdkListener
    {
        /**
         * A single slot. Both invoke methods clear it after use, so one login gets one answer, and
         * a later event with the slot empty answers nobody.
         */
        LoginCallback loginCallback;

        private void invokeLoginSuccess()
        {
            if (loginCallback != null) {
                loginCallback.onSuccess(MCSVKontakte.this);
                loginCallback = null;
            }
            // Runs even when no login is pending, so token renewals are tracked as logins too.
            MCSocialTracker.instance().trackLogin(MCSVKontakte.this);
        }

        private void invokeLoginError(MCSocialException ex)
        {
            if (loginCallback != null) {
                loginCallback.onError(MCSVKontakte.this, ex);
                loginCallback = null;
            }
        }

        @Override public void onCaptchaError(VKError vkError)
        {
            new VKCaptchaDialog(vkError).show();
        }

        /**
         * Reported to a pending login as not logged in; mAccessToken is left unchanged here.
         */
        @Override public void onTokenExpired(VKAccessToken vkAccessToken)
        {
            invokeLoginError(new MCSNotLoggedInException());
        }

        @Override public void onAccessDenied(VKError vkError)
        {
            // The SDK reason "user_denied" is mapped to a user cancel; every other denial keeps
            // the SDK's error details.
            if ("user_denied".equals(vkError.errorReason)) {
                invokeLoginError(new MCSUserCancelException());
            } else {
                invokeLoginError(MCSocialException.fromVKontakte(vkError));
            }
        }

        /**
         * The three token events share one path: call the SDK base, store the token, and report
         * success.
         */
        @Override public void onReceiveNewToken(VKAccessToken vkAccessToken)
        {
            super.onReceiveNewToken(vkAccessToken);
            setAccessToken(vkAccessToken);
            invokeLoginSuccess();
        }

        @Override public void onAcceptUserToken(VKAccessToken token)
        {
            super.onAcceptUserToken(token);
            setAccessToken(token);
            invokeLoginSuccess();
        }

        @Override public void onRenewAccessToken(VKAccessToken token)
        {
            super.onRenewAccessToken(token);
            setAccessToken(token);
            invokeLoginSuccess();
        }

        private void setAccessToken(VKAccessToken accessToken)
        {
            mAccessToken = accessToken;
            // Saving on every token event means the constructor can restore the latest session on
            // the next start.
            mAccessToken.saveTokenToSharedPreferences(mContext, TOKEN_PREFERENCE_NAME);
        }
    }

//endregion

//region //------ External SDK registration

    static final class ExternalSDK implements MCSConfig.ExternalSDK
    {
        /**
         * Reads the <VKontakte> config element and takes the AppId attribute as APP_ID.
         */
        @Override public void readSettings(XmlPullParser xpp) throws XmlPullParserException, IOException
        {
            String sdkName = getSdkName();

            // The parser must be positioned on the element's start tag; otherwise
            // XmlPullParserException is thrown.
            xpp.require(XmlPullParser.START_TAG, null, sdkName);

            int n = xpp.getAttributeCount();
            for (int i = 0; i < n; i++) {
                String name = xpp.getAttributeName(i);
                String val = xpp.getAttributeValue(i);

                if ("AppId".equals(name)) {
                    APP_ID = val;
                }
            }

            // The element must be empty. If it has a child element, nextTag stops on that child,
            // and the END_TAG check below throws.
            xpp.nextTag();

            xpp.require(XmlPullParser.END_TAG, null, sdkName);
        }

        @Override public String getSdkName()
        {
            return "VKontakte";
        }
    }

//endregion
}
