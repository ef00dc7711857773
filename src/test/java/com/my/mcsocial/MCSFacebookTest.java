/*
 * Exercises MCSFacebook end to end on Robolectric against FacebookGraph, which holds users,
 * friendships, tokens, posted objects and dialog outcomes. start rebuilds that graph and
 * optionally caches a login token for user 1. It also clears the static singletons by reflection
 * and reinitializes the library, so each test begins from the same state; setUp calls it with
 * public_profile and user_friends, and some tests call it again with other permissions. Callbacks
 * land in Got and its subclasses, whose await idles the main looper until an answer arrives.
 * completeDialog and finishLogin play the user's part in web dialogs and in Facebook's login
 * activity, and the result goes back through MCSLifecycle.onActivityResult.
 */
package com.my.mcsocial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.facebook.AccessTokenSource;
import com.facebook.LoginActivity;
import com.facebook.Session;
import com.facebook.SharedPreferencesTokenCachingStrategy;
import com.facebook.TokenCachingStrategy;
import com.facebook.widget.WebDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import ru.pelraro.stubs.facebook.FacebookGraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MCSFacebookTest {
    /**
     * The same application id is given to FacebookGraph.reset and to MCSFacebook.setParams.
     */
    static final String APP = "YOUR_FACEBOOK_APP_ID";
    /**
     * Expiry of the cached token in milliseconds; getAuthInfo reports it in seconds, EXPIRES /
     * 1000 = 1900000000.
     */
    static final long EXPIRES = 1900000000000L;

    /** Collects one callback's outcome. */
    static class Got implements MCSocial.LoginCallback, MCSocial.UserCallback,
            MCSocial.PostOnWallCallback, MCSocial.InviteCallback, MCSFacebook.OpenGraphCallback {
        /**
         * Outcome of the last callback: value on success or error on failure. done becomes true
         * once either arrives.
         */
        Object value;
        Exception error;
        boolean done;

        /**
         * Every success and error overload goes through set, so one Got can serve as any of the
         * callback interfaces it implements.
         */
        public void onSuccess(MCSocial social) { set(social, null); }
        public void onSuccess(MCSocial social, MCSUser user) { set(user, null); }
        public void onSuccess(MCSocial social, MCSPost post) { set(post, null); }
        public void onSuccess(MCSocial social, MCSInvite invite) { set(invite, null); }
        public void onSuccess(MCSOpenGraphRequest request) { set(request, null); }
        public void onError(MCSocial social, MCSocialException ex) { set(null, ex); }
        public void onError(MCSocialException ex) { set(null, ex); }

        /**
         * Only the latest outcome is kept; a second callback overwrites the first.
         */
        void set(Object value, Exception error) {
            this.value = value;
            this.error = error;
            done = true;
        }

        /** Runs main-thread work until the outcome arrives; returns the value. */
        Object await() throws Exception {
            // Waits at most 1000 rounds of about 10 ms, ten seconds, before the assertion fails.
            // The sleep between idles gives results posted from other threads time to reach the
            // main looper.
            for (int i = 0; i < 1000 && !done; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            assertTrue("no answer", done);
            return value;
        }
    }

    static class GotIds extends Got implements MCSocial.UserIdsCallback {
        /**
         * The id list itself becomes the value, so await().toString() gives, for example, [2, 3].
         */
        @Override public void onSuccess(MCSocial social, List<String> ids) { set(ids, null); }
    }

    static class GotUsers extends Got implements MCSocial.UserListCallback {
        /**
         * Reduces the users to their ids separated by spaces, in the order of the list: users 3
         * and 2 become "3 2".
         */
        @Override public void onSuccess(MCSocial social, List<MCSUser> users) {
            StringBuilder names = new StringBuilder();
            for (MCSUser user : users) {
                names.append(user.userId()).append(' ');
            }
            set(names.toString().trim(), null);
        }
    }

    /**
     * The activity the current test drives; it is replaced when a test calls start again.
     */
    private Activity activity;

    /**
     * The Graph stand-in with users 1 (friends 2 and 3), 2, 3 and 4, an activity, and the library
     * initialized afresh; unless permissions is null, user 1's token with them cached as a login
     * leaves it, before MCSFacebook opens it.
     */
    static Activity start(String... permissions) throws Exception {
        // The graph is reset for APP before the users are added. User 1 has the full profile the
        // current-user test reads, and user 2 has only a birthday without a year.
        FacebookGraph.install();
        FacebookGraph.reset(APP);
        FacebookGraph.addUser("1", "Ann", "Lee").put("gender", "female").put("birthday", "03/15/1990")
                .put("location", new org.json.JSONObject().put("id", "7").put("name", "Paris"));
        FacebookGraph.addUser("2", "Bob", "Ray").put("birthday", "12/01");
        FacebookGraph.addUser("3", "Cid", "Moe");
        FacebookGraph.addUser("4", "Dan", "Fox");
        // Only the friendships 1–2 and 1–3 exist, so user 4 starts out as a non-friend.
        FacebookGraph.befriend("1", "2");
        FacebookGraph.befriend("1", "3");
        // Drops any active session and any token cached by an earlier test, so a null permissions
        // argument leaves no login at all.
        Session.setActiveSession(null);
        SharedPreferencesTokenCachingStrategy cache =
                new SharedPreferencesTokenCachingStrategy(RuntimeEnvironment.getApplication());
        cache.clear();
        if (permissions != null) {
            Bundle bundle = new Bundle();
            // FacebookGraph issues a token for user 1 with exactly these permissions. It is saved
            // with the fields the SDK's cache reads: token, expiry, permissions, source and
            // refresh time.
            TokenCachingStrategy.putToken(bundle, FacebookGraph.issueToken("1", permissions));
            TokenCachingStrategy.putExpirationMilliseconds(bundle, EXPIRES);
            TokenCachingStrategy.putPermissions(bundle, Arrays.asList(permissions));
            TokenCachingStrategy.putSource(bundle, AccessTokenSource.WEB_VIEW);
            TokenCachingStrategy.putLastRefreshMilliseconds(bundle, System.currentTimeMillis());
            cache.save(bundle);
        }
        // Nulls MCSocial.mAppContext and MCSFacebook.mInstance by reflection, so that init and
        // instance build fresh state instead of reusing the previous test's.
        for (Class<?> type : new Class<?>[]{MCSocial.class, MCSFacebook.class}) {
            Field f = type.getDeclaredField(type == MCSocial.class ? "mAppContext" : "mInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        MCSocial.init(RuntimeEnvironment.getApplication());
        // No extra permissions are configured; the fresh-login test calls setParams again with its
        // own.
        MCSFacebook.setParams(APP, new String[0]);
        // Android grants the manifest's normal permissions (INTERNET) at install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        // setup takes the activity through create, start and resume before MCSLifecycle is told
        // about it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MCSLifecycle.onCreate(activity);
        // The app creates MCSFacebook at start-up; the session's opening reaches the main looper.
        MCSFacebook.instance();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Completes the web dialog on screen as its user would: the stand-in acts, then the redirect. */
    static void completeDialog(String... chosen) throws Exception {
        // Takes the URL the dialog last loaded and lets FacebookGraph act on it with the chosen
        // ids. The resulting redirect is handed to the dialog's WebViewClient as if the page had
        // navigated there.
        WebView web = webView();
        String redirect = FacebookGraph.submitDialog(shadowOf(web).getLastLoadedUrl(), chosen);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
    }

    static WebView webView() throws Exception {
        // getWebView is called by reflection, with access forced, on the latest dialog shown.
        java.lang.reflect.Method get = WebDialog.class.getDeclaredMethod("getWebView");
        get.setAccessible(true);
        return (WebView) get.invoke(ShadowDialog.getLatestDialog());
    }

    @Before
    public void setUp() throws Exception {
        // Every test starts with user 1 logged in from the cache with public_profile and
        // user_friends.
        activity = start("public_profile", "user_friends");
    }

    @Test
    public void aCachedLoginIsOpenAndMapsTheCurrentUser() throws Exception {
        Got login = new Got();
        // The cached session is already open, so login answers at once and done is checked without
        // await.
        MCSFacebook.instance().login(login);
        assertTrue(login.done);
        assertEquals(EXPIRES / 1000, MCSFacebook.instance().getAuthInfo().expires);

        Got me = new Got();
        MCSFacebook.instance().getCurrentUser(me);
        // The birthday 03/15/1990 comes back as 15.03.1990, and the location as its name.
        MCSUser user = (MCSUser) me.await();
        assertEquals("1 Ann Lee 15.03.1990 Paris female", user.userId() + " " + user.name() + " "
                + user.birthDate() + " " + user.location() + " " + user.gender());
    }

    @Test
    public void loginFromAFreshSessionStartsFacebooksLoginWithThePermissions() throws Exception {
        // Restarts with no cached token, so login has to go through Facebook's login activity.
        activity = start((String[]) null);
        MCSFacebook.setParams(APP, new String[]{"email", "user_likes"});
        FacebookGraph.loginUser = "1";
        Got login = new Got();
        MCSFacebook.instance().login(login);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The configured permissions come first, and public_profile and user_friends are appended
        // after them.
        assertEquals("[email, user_likes, public_profile, user_friends]", permissions(intent).toString());

        // FacebookGraph.loginUser set to "1" makes user 1 the one who signs in through the dialog.
        finishLogin(activity, intent);
        login.await();
        assertEquals(null, login.error);
        assertTrue(MCSFacebook.instance().isLoggedIn());
    }

    /** The permissions a login activity was started with. */
    static Object permissions(Intent intent) throws Exception {
        // The request extra holds the permissions; its getPermissions is called by reflection with
        // access forced.
        Object request = intent.getSerializableExtra("request");
        java.lang.reflect.Method get = request.getClass().getDeclaredMethod("getPermissions");
        get.setAccessible(true);
        return get.invoke(request);
    }

    /** Runs Facebook's login activity, its user completing the login dialog, and hands back its result. */
    static void finishLogin(Activity activity, Intent intent) throws Exception {
        // Builds LoginActivity from the intent MCSFacebook started and gives it the game
        // activity's package as caller, then runs it up to its dialog.
        org.robolectric.android.controller.ActivityController<LoginActivity> login =
                Robolectric.buildActivity(LoginActivity.class, intent);
        shadowOf(login.get()).setCallingPackage(activity.getPackageName());
        login.setup();
        ShadowLooper.idleMainLooper();
        // After the dialog completes, idling lets the login activity set its result. That result
        // is relayed with the SDK's default authorize request code.
        completeDialog();
        ShadowLooper.idleMainLooper();
        MCSLifecycle.onActivityResult(activity, Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE,
                shadowOf(login.get()).getResultCode(), shadowOf(login.get()).getResultIntent());
    }

    @Test
    public void friendsThenUsersFromTheFriendsCache() throws Exception {
        GotIds ids = new GotIds();
        MCSFacebook.instance().getFriendsIds(ids);
        // The first call fills the friends cache from the graph.
        assertEquals("[2, 3]", ids.await().toString());
        // Served from the cache: a friendship made since is not seen, a non-friend is left out.
        FacebookGraph.befriend("1", "4");
        GotUsers users = new GotUsers();
        // The requested ids are filtered against the cached friends: 4 is dropped even though it
        // is now a friend, and the request order, 3 before 2, is kept.
        MCSFacebook.instance().getUsers(Arrays.asList("3", "4", "2"), users);
        assertEquals("3 2", users.await());

        Got user = new Got();
        MCSFacebook.instance().getUser("2", user);
        MCSUser bob = (MCSUser) user.await();
        // A birthday of 12/01 without a year maps to 01.12, and a missing gender gives unknown.
        assertEquals("Bob 01.12 unknown", bob.firstName() + " " + bob.birthDate() + " " + bob.gender());
        Got unknown = new Got();
        MCSFacebook.instance().getUser("999", unknown);
        unknown.await();
        // An id absent from the graph fails with MCSNotFoundException.
        assertTrue(unknown.error instanceof MCSNotFoundException);
    }

    @Test
    public void logoutClearsTheTokenAndTheFriendsCache() throws Exception {
        GotIds ids = new GotIds();
        MCSFacebook.instance().getFriendsIds(ids);
        ids.await();
        // logout also removes the token from the shared-preferences cache, which the assertion
        // below reads directly.
        MCSFacebook.instance().logout();
        assertEquals(false, MCSFacebook.instance().isLoggedIn());
        assertEquals(null, new SharedPreferencesTokenCachingStrategy(activity).load().getString(
                TokenCachingStrategy.TOKEN_KEY));
        // One receiver per operation that needs a session; the casts pick the subclass each
        // callback type requires.
        Got[] calls = {new Got(), new GotIds(), new Got(), new GotUsers(), new Got(), new Got(), new Got()};
        MCSFacebook facebook = MCSFacebook.instance();
        facebook.getCurrentUser(calls[0]);
        facebook.getFriendsIds((GotIds) calls[1]);
        facebook.getUser("2", calls[2]);
        facebook.getUsers(Arrays.asList("2"), (GotUsers) calls[3]);
        facebook.postOnWall(new MCSPost(), calls[4]);
        facebook.postOnWallDialog(new MCSPost(), calls[5]);
        MCSOpenGraphRequest action = new MCSOpenGraphRequest();
        action.namespace = "game";
        action.action = "win";
        facebook.publishOpenGraphTimeline(action, calls[6]);
        // Each operation must answer with MCSNotLoggedInException; the actual error is put in the
        // assertion message.
        for (Got call : calls) {
            call.await();
            assertTrue(String.valueOf(call.error), call.error instanceof MCSNotLoggedInException);
        }
        Got invite = new Got();
        // An empty invite is rejected as incomplete data rather than as not logged in.
        facebook.sendInvite(new MCSInvite(), invite);
        invite.await();
        assertTrue(invite.error instanceof MCSIncompleteDataException);

        // Another user's session: getUsers asks for that user's friends again.
        Session.openActiveSessionWithAccessToken(activity, com.facebook.AccessToken.createFromExistingAccessToken(
                FacebookGraph.issueToken("2"), null, null, AccessTokenSource.WEB_VIEW, null), null);
        // With user 2's session active, user 1's cached friends are not reused. User 2's only
        // friend is 1, so 3 is dropped.
        GotUsers users = new GotUsers();
        facebook.getUsers(Arrays.asList("1", "3"), users);
        assertEquals("1", users.await());
    }

    @Test
    public void postsTextWithALinkToTheFeedAndAnImageToPhotos() throws Exception {
        // Restarts with publish_actions granted, so posting needs no extra permission.
        activity = start("public_profile", "publish_actions");
        MCSPost post = new MCSPost();
        post.message = "Level 5!";
        post.link = "http://game.example/level5";
        Got got = new Got();
        // Text with a link is stored by FacebookGraph as a post object, under the id the MCSPost
        // receives.
        MCSFacebook.instance().postOnWall(post, got);
        got.await();
        org.json.JSONObject feed = FacebookGraph.objects.get(post.postId());
        assertEquals("post Level 5! http://game.example/level5", feed.getString("type") + " "
                + feed.getString("message") + " " + feed.getString("link"));

        MCSPost photo = new MCSPost();
        // A post with an image and no message becomes a photo object instead.
        photo.image = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        got = new Got();
        MCSFacebook.instance().postOnWall(photo, got);
        got.await();
        assertEquals("photo", FacebookGraph.objects.get(photo.postId()).getString("type"));
    }

    @Test
    public void postingAsksForThePublishPermissionFirst() throws Exception {
        FacebookGraph.loginUser = "1";
        MCSPost post = new MCSPost();
        post.message = "Hi";
        // Cancelled: the session stays open without the permission, nothing is posted.
        Got cancelled = new Got();
        // The default session lacks publish_actions, so postOnWall first starts a permission
        // request. A cancelled result is reported as MCSUserCancelException.
        MCSFacebook.instance().postOnWall(post, cancelled);
        // Waits for the permission request to be started, then answers it as cancelled.
        nextStartedActivity();
        MCSLifecycle.onActivityResult(activity, Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE, Activity.RESULT_CANCELED, null);
        cancelled.await();
        assertTrue(String.valueOf(cancelled.error), cancelled.error instanceof MCSUserCancelException);
        Got got = new Got();
        MCSFacebook.instance().postOnWall(post, got);
        Intent intent = nextStartedActivity();
        assertTrue(((List<?>) permissions(intent)).contains("publish_actions"));
        // Nothing has been posted while the permission is still pending.
        assertEquals(0, FacebookGraph.ofType("post").size());

        // Completing the login grants the permission, and the pending post then goes out.
        finishLogin(activity, intent);
        got.await();
        assertEquals(null, got.error);
        assertEquals("Hi", FacebookGraph.objects.get(post.postId()).getString("message"));
        // The grant is kept: a second post asks for no permission.
        MCSPost again = new MCSPost();
        again.message = "Again";
        Got second = new Got();
        MCSFacebook.instance().postOnWall(again, second);
        second.await();
        // No activity was started for the second post.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals("Again", FacebookGraph.objects.get(again.postId()).getString("message"));
        // Answered once: a later change of the session (logout) does not report again.
        MCSFacebook.instance().logout();
        ShadowLooper.idleMainLooper();
        // A repeated error callback would overwrite got.error, so it staying null shows no second
        // report.
        assertEquals(null, got.error);
    }

    private Intent nextStartedActivity() throws Exception {
        Intent intent = null;
        // Polls up to 500 times about 10 ms apart and returns null if nothing was started in that
        // time.
        for (int i = 0; i < 500 && intent == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    @Test
    public void dialogsPostAndInviteAsTheirUserCompletesThem() throws Exception {
        MCSPost post = new MCSPost();
        post.name = "Castle";
        Got got = new Got();
        MCSFacebook.instance().postOnWallDialog(post, got);
        // Idling lets the feed dialog appear before completeDialog looks for it.
        ShadowLooper.idleMainLooper();
        completeDialog();
        got.await();
        // Without a target user the post goes to the current user's own wall, user 1.
        assertEquals("1", FacebookGraph.objects.get(post.postId()).getString("to"));

        got = new Got();
        // The same MCSPost is reused; its postId now names the new post on user 2's wall.
        MCSFacebook.instance().postOnUserWall(post, "2", got);
        ShadowLooper.idleMainLooper();
        completeDialog();
        got.await();
        assertEquals("2 Castle", FacebookGraph.objects.get(post.postId()).getString("to") + " "
                + FacebookGraph.objects.get(post.postId()).getString("name"));

        MCSInvite invite = new MCSInvite();
        invite.message = "Join";
        // After the dialog completes, invitedUserIds holds both preset ids, and a per-recipient
        // object exists under the invite id followed by _3.
        invite.setUserIdsToInvite(Arrays.asList("2", "3"));
        got = new Got();
        MCSFacebook.instance().sendInvite(invite, got);
        ShadowLooper.idleMainLooper();
        completeDialog();
        got.await();
        assertEquals("[2, 3]", invite.invitedUserIds().toString());
        assertTrue(FacebookGraph.objects.containsKey(invite.inviteId() + "_3"));

        got = new Got();
        MCSFacebook.instance().sendInvite(invite, got);
        ShadowLooper.idleMainLooper();
        // Cancelling the dialog instead of completing it reports MCSUserCancelException.
        ShadowDialog.getLatestDialog().cancel();
        got.await();
        assertTrue(got.error instanceof MCSUserCancelException);
    }

    @Test
    public void openGraphNeedsNamespaceAndActionThenPublishes() throws Exception {
        // Only publish_actions is granted for this test.
        activity = start("publish_actions");
        MCSOpenGraphRequest request = new MCSOpenGraphRequest();
        request.action = "defeat";
        Got got = new Got();
        // A missing namespace, and then a missing action, each fail as incomplete data.
        MCSFacebook.instance().publishOpenGraphTimeline(request, got);
        got.await();
        assertTrue(got.error instanceof MCSIncompleteDataException);
        request.namespace = "castlegame";
        request.action = null;
        got = new Got();
        MCSFacebook.instance().publishOpenGraphTimeline(request, got);
        got.await();
        assertTrue(got.error instanceof MCSIncompleteDataException);

        request.action = "defeat";
        // Each params entry becomes a property of the stored action, whose name is
        // namespace:action.
        request.params.put("boss", "http://game.example/boss");
        got = new Got();
        MCSFacebook.instance().publishOpenGraphTimeline(request, got);
        got.await();
        // requestId is set on success and is the key of the stored action.
        org.json.JSONObject action = FacebookGraph.objects.get(request.requestId);
        assertEquals("castlegame:defeat http://game.example/boss", action.getString("action") + " "
                + action.getString("boss"));
    }
}
