/*
 * Tests the VK wrapper MCSVKontakte from login to wall posts. setUp clears the saved application
 * context and VKAccount, runs MCSocial.init with the application, and registers a created activity
 * through MCSLifecycle. Tests then deliver results with the login request code through
 * MCSLifecycle. VKAccount's static fields set who signs in, the token lifetime, friends, users and
 * a captcha, and they record wall posts and uploaded photos. Callbacks arrive on the main looper,
 * so Result.await pumps the looper until one fires. start() drops the singleton so the next
 * instance reads whatever session the last one saved.
 */
package com.my.mcsocial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.vk.sdk.VKUIHelper;
import com.vk.sdk.api.VKAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MCSVKontakteTest {
    private Activity activity;

    /** Records the answer of a callback. */
    static class Result implements MCSocial.LoginCallback, MCSocial.UserCallback, MCSocial.UserIdsCallback,
            MCSocial.PostOnWallCallback {
        /**
         * Holds what the success callback delivered: an MCSUser, a list of ids or an MCSPost. A
         * login success leaves it null.
         */
        Object value;
        MCSocialException error;
        /**
         * Every callback sets this, on success or error, and await polls it.
         */
        boolean done;

        @Override public void onSuccess(MCSocial social) { done = true; }
        @Override public void onSuccess(MCSocial social, MCSUser user) { value = user; done = true; }
        @Override public void onSuccess(MCSocial social, List<String> ids) { value = ids; done = true; }
        @Override public void onSuccess(MCSocial social, MCSPost post) { value = post; done = true; }
        @Override public void onError(MCSocial social, MCSocialException ex) { error = ex; done = true; }

        /**
         * Pumps the main looper up to 500 times with a 10 ms sleep each, about five seconds, and
         * fails the test if no callback came in that time.
         */
        Result await() throws InterruptedException {
            for (int i = 0; i < 500 && !done; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            assertTrue(done);
            return this;
        }
    }

    /**
     * Nulls a private static field by reflection, so the library's singletons and saved context
     * can start over.
     */
    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** A process start: the library initialized from the shipped config, VK's instance made anew. */
    private static MCSVKontakte start() throws Exception {
        // If the field were not cleared, instance() would return the same object and a restored
        // session could not be checked.
        clear(MCSVKontakte.class, "mInstance");
        return MCSVKontakte.instance();
    }

    @Before
    public void setUp() throws Exception {
        // MCSocialTest shows that a second init keeps the first context, so clearing it lets init
        // run fresh for each test.
        clear(MCSocial.class, "mAppContext");
        VKAccount.reset();
        MCSocial.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).create().get();
        // Login starts its screen from this activity, and VKUIHelper sees it as the top activity.
        MCSLifecycle.onCreate(activity);
    }

    /**
     * Starts a login, checks that it launched an activity for result with request code 61992, then
     * delivers the given result code under that request code through MCSLifecycle and waits for
     * the callback.
     */
    private Result login(MCSVKontakte vk, int resultCode) throws Exception {
        Result result = new Result();
        vk.login(result);
        assertEquals(61992, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        MCSLifecycle.onActivityResult(activity, 61992, resultCode, null);
        return result.await();
    }

    /**
     * Logs user 7, Ivan Petrov, in on a fresh instance and requires no error.
     */
    private MCSVKontakte loggedIn() throws Exception {
        VKAccount.userId = 7;
        VKAccount.addUser(7, "Ivan", "Petrov");
        MCSVKontakte vk = start();
        assertNull(login(vk, Activity.RESULT_OK).error);
        return vk;
    }

    @Test
    public void loginSavesATokenThatRestoresTheSessionUntilLogout() throws Exception {
        VKAccount.userId = 7;
        VKAccount.expiresIn = 86400;
        VKAccount.friends.addAll(Arrays.asList(3L, 4L));
        MCSVKontakte vk = start();
        assertFalse(vk.isLoggedIn());
        assertNull(login(vk, Activity.RESULT_OK).error);
        MCSAuthInfo info = vk.getAuthInfo();
        // Expiry is stored as absolute seconds. If the clock reads 1000 s, expires is 1000 + 86400
        // = 87400, and the check allows 2 s of slack for the time the login takes.
        assertEquals(System.currentTimeMillis() / 1000 + 86400, info.expires, 2);

        // A new instance reports logged in with the same token, so the session survives through
        // what the login saved.
        vk = start();
        assertTrue(vk.isLoggedIn());
        assertEquals(info.token, vk.getAuthInfo().token);
        Result ids = new Result();
        vk.getFriendsIds(ids);
        // Numeric friend ids from VK come back as strings, in order.
        assertEquals(Arrays.asList("3", "4"), ids.await().value);

        // After logout a new instance finds no session and returns null auth info.
        vk.logout();
        vk = start();
        assertFalse(vk.isLoggedIn());
        assertNull(vk.getAuthInfo());

        // A token with no lifetime is reported with expires 0.
        VKAccount.expiresIn = 0;
        assertNull(login(vk, Activity.RESULT_OK).error);
        assertEquals(0, vk.getAuthInfo().expires);
    }

    @Test
    public void loginFailures() throws Exception {
        MCSVKontakte vk = start();
        assertTrue(login(vk, Activity.RESULT_CANCELED).error instanceof MCSUserCancelException);
        // Nobody signs in: the user denied access.
        assertTrue(login(vk, Activity.RESULT_OK).error instanceof MCSUserCancelException);

        // With an app id set, the login ends with the server's message, and it must not be
        // reported as a user cancel.
        VKAccount.userId = 7;
        VKAccount.appId = "4242";
        MCSocialException denied = login(vk, Activity.RESULT_OK).error;
        assertFalse(denied instanceof MCSUserCancelException);
        assertEquals("client_id is incorrect", denied.getMessage());

        VKAccount.appId = null;
        // The token lives for 1 s, and the result arrives 1.1 s after login began, so the wrapper
        // reports not logged in and keeps no session.
        VKAccount.expiresIn = 1;
        Result result = new Result();
        vk.login(result);
        Thread.sleep(1100);
        MCSLifecycle.onActivityResult(activity, 61992, Activity.RESULT_OK, null);
        assertTrue(result.await().error instanceof MCSNotLoggedInException);
        assertFalse(vk.isLoggedIn());
    }

    @Test
    public void aCaptchaErrorShowsTheDialogWhoseAnswerRepeatsTheRequest() throws Exception {
        MCSVKontakte vk = loggedIn();
        VKAccount.friends.add(3L);
        VKAccount.captcha = "x7k";
        Result ids = new Result();
        vk.getFriendsIds(ids);
        // The captcha dialog is posted to the main thread, so the looper must run before the
        // dialog can be fetched. Until it is answered the callback stays silent.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(ids.done);

        ((EditText) shadowOf(dialog).getView()).setText("x7k");
        // Typing the shown captcha and confirming repeats the friends request, which then succeeds
        // with the single friend.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList("3"), ids.await().value);
    }

    @Test
    public void usersMapFromVk() throws Exception {
        VKAccount.addUser(8, "Anna", "Sidorova").put("sex", 2).put("bdate", "5.11.1990")
                .put("country", new org.json.JSONObject().put("title", "Russia"))
                .put("city", new org.json.JSONObject().put("title", "Moscow"))
                .put("photo_50", "p50").put("photo_100", "p100").put("photo_max", "pmax");
        // This user has a nickname, no country and only a 50-pixel photo, so the fallbacks checked
        // below apply.
        VKAccount.addUser(9, "Oleg", "Ivanov").put("sex", 1).put("bdate", "3.4").put("nickname", "olegi")
                .put("city", new org.json.JSONObject().put("title", "Kazan")).put("photo_50", "q50");
        MCSVKontakte vk = loggedIn();

        Result current = new Result();
        vk.getCurrentUser(current);
        assertEquals("Ivan Petrov", ((MCSUser) current.await().value).name());

        final MCSUser[] users = new MCSUser[2];
        vk.getUsers(Arrays.asList("8", "9"), new MCSocial.UserListCallback() {
            @Override public void onSuccess(MCSocial social, List<MCSUser> list) { list.toArray(users); }
            @Override public void onError(MCSocial social, MCSocialException ex) { fail(ex.toString()); }
        });
        // This callback is not awaited, so a single looper pass must deliver the list. Otherwise
        // users stays null and the asserts below throw.
        ShadowLooper.idleMainLooper();
        assertEquals("8", users[0].userId());
        // VK's sex value 2 maps to male here and 1 maps to female.
        assertEquals("male", users[0].gender());
        // Birth dates are zero-padded to two-digit day and month: 5.11.1990 becomes 05.11.1990,
        // and a date without a year such as 3.4 becomes 03.04.
        assertEquals("05.11.1990", users[0].birthDate().toString());
        // Location joins country and city with a comma. A missing country leaves the leading ", "
        // seen for the second user.
        assertEquals("Russia, Moscow", users[0].location());
        // The avatar is picked by the requested size: 200x200 gives photo_100 and 400x400 gives
        // photo_max. A user with only photo_50 gets it even at 100x100.
        assertEquals("p100", users[0].getAvatarUrl(200, 200));
        assertEquals("pmax", users[0].getAvatarUrl(400, 400));
        assertEquals("female", users[1].gender());
        assertEquals("olegi", users[1].nickname());
        assertEquals("03.04", users[1].birthDate().toString());
        assertEquals(", Kazan", users[1].location());
        assertEquals("q50", users[1].getAvatarUrl(100, 100));

        // An unknown numeric id and a non-numeric one both end in MCSNotFoundException through the
        // callback.
        for (String id : new String[] { "12345", "abc" }) {
            Result user = new Result();
            vk.getUser(id, user);
            assertTrue(id, user.await().error instanceof MCSNotFoundException);
        }
    }

    @Test
    public void postsOnWalls() throws Exception {
        MCSVKontakte vk = loggedIn();
        MCSPost post = new MCSPost();
        post.message = "Level 5!";
        post.link = "http://example.com/game";
        Result result = new Result();
        vk.postOnWall(post, result);
        // The callback returns the post with the id VK assigned, and the wrapper also stamps the
        // post with its social id.
        assertEquals("1", ((MCSPost) result.await().value).postId());
        assertEquals(MCSocial.VKONTAKTE, post.socialId());
        assertEquals("{\"id\":1,\"from_id\":7,\"owner_id\":7,\"message\":\"Level 5!\",\"attachments\":\"http:\\/\\/example.com\\/game\"}",
                VKAccount.wall.get(0).toString());

        // With an image, the bitmap is uploaded first. The uploaded photo's reference then leads
        // the attachments, comma-separated before the link.
        post.image = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        result = new Result();
        vk.postOnUserWall(post, "8", result);
        assertNull(result.await().error);
        assertSame(post.image, VKAccount.photos.get(0));
        assertEquals(8, VKAccount.wall.get(1).getLong("owner_id"));
        assertEquals("photo7_1,http://example.com/game", VKAccount.wall.get(1).getString("attachments"));

        // For postOnUserWall, a non-numeric owner id throws NumberFormatException to the caller
        // instead of reaching the callback, unlike getUser above.
        try {
            vk.postOnUserWall(post, "durov", new Result());
            fail();
        } catch (NumberFormatException expected) {
        }
        // postOnWallDialog and sendInvite with a null callback have no effect here: no callback
        // fires, and no photo or wall entry is added.
        result = new Result();
        vk.postOnWallDialog(post, result);
        vk.sendInvite(new MCSInvite(), null);
        ShadowLooper.idleMainLooper();
        assertFalse(result.done);
        assertEquals(1, VKAccount.photos.size());
        assertEquals(2, VKAccount.wall.size());
    }

    @Test
    public void everyCallWhileLoggedOutIsNotLoggedIn() throws Exception {
        MCSVKontakte vk = start();
        Result[] results = new Result[5];
        for (int i = 0; i < results.length; i++) {
            results[i] = new Result();
        }
        MCSPost post = new MCSPost();
        vk.getCurrentUser(results[0]);
        vk.getUser("7", results[1]);
        vk.getFriendsIds(results[2]);
        vk.postOnWall(post, results[3]);
        vk.postOnUserWall(post, "7", results[4]);
        final MCSocialException[] list = new MCSocialException[1];
        vk.getUsers(Arrays.asList("7"), new MCSocial.UserListCallback() {
            @Override public void onSuccess(MCSocial social, List<MCSUser> users) { fail(); }
            @Override public void onError(MCSocial social, MCSocialException ex) { list[0] = ex; }
        });
        // Each call while logged out, including getUsers, answers with MCSNotLoggedInException
        // once the looper runs.
        ShadowLooper.idleMainLooper();
        for (Result result : results) {
            assertTrue(result.error instanceof MCSNotLoggedInException);
        }
        assertTrue(list[0] instanceof MCSNotLoggedInException);
    }

    @Test
    public void lifecycleReachesVkOnlyWhileEnabled() throws Exception {
        // MCSLifecycle passes activity changes on to VKUIHelper, so the activity from setUp is its
        // top activity.
        assertSame(activity, VKUIHelper.getTopActivity());
        Activity second = Robolectric.buildActivity(Activity.class).create().get();
        MCSLifecycle.onStart(second);
        assertSame(second, VKUIHelper.getTopActivity());
        // Once the second activity finishes and stops, the top becomes null rather than going back
        // to the first activity.
        second.finish();
        MCSLifecycle.onStop(second);
        assertNull(VKUIHelper.getTopActivity());

        // An empty VK parameter stops lifecycle events from reaching VKUIHelper. The finally
        // reloads the shipped config so later tests run with it again.
        MCSVKontakte.setParams("");
        try {
            MCSLifecycle.onCreate(activity);
            assertNull(VKUIHelper.getTopActivity());
        } finally {
            MCSConfig.instance().loadFromFile(RuntimeEnvironment.getApplication());
        }
    }
}
