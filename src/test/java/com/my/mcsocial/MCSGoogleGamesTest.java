/*
 * Tests MCSGoogleGames on Robolectric against GamesAccount, whose static fields set the signed-in
 * player, consent, connectivity, token, known players and achievements. setUp reinitializes
 * MCSocial, resets the account and clears the mInstance singleton by reflection, so each test gets
 * a new instance. Every callback interface reports to the one Answers object, which appends to a
 * synchronized list. await idles the main looper until an answer is there and removes the oldest,
 * so answers are read in arrival order. tearDown disconnects the service and stops the activity.
 */
package com.my.mcsocial;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.GamesAccount;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MCSGoogleGamesTest {
    /**
     * The default signed-in player; getCurrentUser maps its id, display name and hi-res image URL.
     */
    private static final Player ME = new Player("me", "Me Player", "icon", "hires");
    /**
     * The list is synchronized because answers may be added from threads other than the one
     * calling await.
     */
    private final List<Object> answers = Collections.synchronizedList(new ArrayList<Object>());
    private final Answers a = new Answers();
    private Activity activity;
    private MCSGoogleGames games;

    @Before
    public void setUp() throws Exception {
        MCSocial.init(RuntimeEnvironment.getApplication());
        GamesAccount.reset();
        GamesAccount.player = ME;
        // The activity is built but not set up; it is only handed to MCSLifecycle.onCreate.
        activity = Robolectric.buildActivity(Activity.class).get();
        MCSLifecycle.onCreate(activity);
        // Clearing mInstance makes instance() build a new MCSGoogleGames for the freshly reset
        // account.
        field(MCSGoogleGames.class, "mInstance").set(null, null);
        games = MCSGoogleGames.instance();
    }

    @After
    public void tearDown() {
        // Stops the queue workers of connected clients.
        GoogleApiClient.disconnectService();
        // Stopping the activity also disconnects the client bound to it, as
        // theClientFollowsTheCurrentActivity checks.
        MCSLifecycle.onStop(activity);
    }

    @Test
    public void loginTracksTheSignedInPlayerAndUsesAnExplicitAccount() throws Exception {
        // A successful login logs a tracker event with social id 7, the same id getAuthInfo
        // reports.
        games.login(a);
        assertEquals("login", await());
        boolean tracked = false;
        // Scans every line logged under MCSLog.TAG, since any one of them may be the tracker
        // entry.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MCSLog.TAG)) {
            tracked |= item.msg.equals("MCSocialTracker: event=login&social=7");
        }
        assertTrue(tracked);

        // An account other than GamesAccount.accountName, with resolution turned off, fails as
        // SIGN_IN_REQUIRED. The matching account logs in.
        games.login("other@example.com", false, a);
        assertEquals(ConnectionResult.SIGN_IN_REQUIRED, ((MCSGoogleConnectionException) await()).getCode());
        games.login(GamesAccount.accountName, a);
        assertEquals("login", await());
    }

    @Test
    public void loginResolvesSignInRequired() throws Exception {
        GamesAccount.player = null;
        // With resolution turned off, the SIGN_IN_REQUIRED failure is returned as it is.
        games.login(null, false, a);
        assertEquals(ConnectionResult.SIGN_IN_REQUIRED, ((MCSGoogleConnectionException) await()).getCode());

        // The default login resolves the failure by starting the sign-in intent with request code
        // 12354. Its result must come back through MCSLifecycle.onActivityResult with that same
        // code.
        games.login(a);
        ShadowActivity.IntentForResult started = awaitStarted();
        assertEquals(GoogleApiClient.SIGN_IN_ACTION, started.intent.getAction());
        assertEquals(12354, started.requestCode);
        // A cancelled sign-in maps to MCSUserCancelException.
        MCSLifecycle.onActivityResult(activity, 12354, Activity.RESULT_CANCELED, null);
        assertTrue(await() instanceof MCSUserCancelException);

        games.login(a);
        awaitStarted();
        // The player is set before RESULT_OK so that the connection attempt after sign-in
        // succeeds.
        GamesAccount.player = ME;
        MCSLifecycle.onActivityResult(activity, 12354, Activity.RESULT_OK, null);
        assertEquals("login", await());
        games.isLoggedInAsync(a);
        assertEquals(true, await());
    }

    @Test
    public void logoutSignsOutAndIsLoggedInAnswersFalseMeanwhile() throws Exception {
        games.login(a);
        await();
        games.logout();
        // Asked straight after logout, before sign-out has finished, isLoggedInAsync already
        // answers false.
        games.isLoggedInAsync(a);
        assertEquals(false, await());
        // Waits up to 1000 idles for sign-out to clear the player, then one more idle for the
        // client to disconnect.
        for (int i = 0; i < 1000 && GamesAccount.player != null; i++) {
            idle();
        }
        idle();
        assertFalse(client().isConnected());
        games.isLoggedInAsync(a);
        assertEquals(false, await());

        // A logout that cannot connect ends too: a later login is seen.
        games.logout();
        games.isLoggedInAsync(a);
        assertEquals(false, await());
        GamesAccount.player = ME;
        games.login(a);
        assertEquals("login", await());
        games.isLoggedInAsync(a);
        assertEquals(true, await());
    }

    @Test
    public void getAuthInfoGivesTheTokenOrNull() throws Exception {
        games.getAuthInfoAsync(a);
        MCSAuthInfo info = (MCSAuthInfo) await();
        // Social id 7 identifies this network, and the token is GamesAccount's.
        assertEquals(7, info.socialId);
        assertEquals(GamesAccount.token, info.token);

        GamesAccount.player = null;
        games.getAuthInfoAsync(a);
        // Without a player the callback receives null, recorded as the string "no auth".
        assertEquals("no auth", await());
    }

    @Test
    public void getsTheCurrentUserAndKnownPlayers() throws Exception {
        GamesAccount.players.put("friend", new Player("friend", "Friend", "f-icon", null));
        games.getCurrentUser(a);
        MCSUser me = (MCSUser) await();
        assertEquals("me", me.userId());
        assertEquals("Me Player", me.name());
        // For a 200x200 request, getAvatarUrl returns the player's hi-res URL.
        assertEquals("hires", me.getAvatarUrl(200, 200));
        games.getUser("friend", a);
        assertEquals("Friend", ((MCSUser) await()).name());
        games.getUser("nobody", a);
        // An unknown player id maps to MCSNotFoundException.
        assertTrue(await() instanceof MCSNotFoundException);
    }

    @Test
    public void connectionFailuresMapToNotLoggedInOrConnectionErrors() throws Exception {
        // No player and no consent both map to MCSNotLoggedInException, while being offline keeps
        // the connection code NETWORK_ERROR.
        GamesAccount.player = null;
        games.getCurrentUser(a);
        assertTrue(await() instanceof MCSNotLoggedInException);
        GamesAccount.player = ME;
        GamesAccount.consented = false;
        games.getUser("me", a);
        assertTrue(await() instanceof MCSNotLoggedInException);
        GamesAccount.consented = true;
        GamesAccount.online = false;
        games.getCurrentUser(a);
        assertEquals(ConnectionResult.NETWORK_ERROR, ((MCSGoogleConnectionException) await()).getCode());
    }

    @Test
    public void getListPassesForceLoad() throws Exception {
        GamesAccount.achievements.put("a1", new Achievement("a1", "First", Achievement.STATE_UNLOCKED, 0));
        // With forceLoad false the list loaded earlier is served, so a2, added since, shows only
        // with true.
        games.achievements().getList(false, a);
        assertEquals("[a1 true]", await());
        GamesAccount.achievements.put("a2", new Achievement("a2", "Second", Achievement.STATE_REVEALED, 0));
        games.achievements().getList(false, a);
        assertEquals("[a1 true]", await());
        games.achievements().getList(true, a);
        assertEquals("[a1 true, a2 false]", await());
    }

    @Test
    public void updatesAchievements() throws Exception {
        Achievement hidden = new Achievement("hidden", "Hidden", Achievement.STATE_HIDDEN, 0);
        Achievement steps = new Achievement("steps", "Steps", Achievement.STATE_REVEALED, 5);
        GamesAccount.achievements.put("hidden", hidden);
        GamesAccount.achievements.put("steps", steps);
        MCSGoogleGamesAchievements achievements = games.achievements();

        // Each successful update answers "ok " plus the id; reveal changes the stored state to
        // revealed.
        achievements.reveal("hidden", a);
        assertEquals("ok hidden", await());
        assertEquals(Achievement.STATE_REVEALED, hidden.getState());
        achievements.increment("steps", 2, a);
        assertEquals("ok steps", await());
        // Incrementing by 2 and then setting 4 leaves the stored achievement at 4 steps.
        achievements.setSteps("steps", 4, a);
        assertEquals("ok steps", await());
        assertEquals(4, steps.getCurrentSteps());
        // Incrementing hidden fails with an MCSocialException.
        achievements.increment("hidden", 1, a);
        assertTrue(await() instanceof MCSocialException);

        // Offline the update is deferred (status 5): still a success.
        GamesAccount.online = false;
        achievements.unlock("hidden", a);
        assertEquals("ok hidden", await());
        assertEquals(Achievement.STATE_UNLOCKED, hidden.getState());

        // A result for another id calls nothing: the next answer is the next call's.
        GamesAccount.achievements.put("old-steps", steps);
        // old-steps points at the steps achievement, so its result names steps and no callback
        // fires. The next answer is therefore unlock("nothing")'s failure, while setting 5 steps
        // still unlocked the stored achievement.
        achievements.setSteps("old-steps", 5, a);
        achievements.unlock("nothing", a);
        assertTrue(await() instanceof MCSocialException);
        assertEquals(Achievement.STATE_UNLOCKED, steps.getState());
    }

    @Test
    public void showAllStartsTheAchievementsIntent() throws Exception {
        // showAll starts the achievements intent for a result with request code 1.
        games.achievements().showAll(a);
        ShadowActivity.IntentForResult started = awaitStarted();
        assertEquals(Achievements.SHOW_ACHIEVEMENTS_ACTION, started.intent.getAction());
        assertEquals(1, started.requestCode);
    }

    @Test
    public void theClientFollowsTheCurrentActivity() throws Exception {
        games.login(a);
        await();
        assertTrue(client().isConnected());
        Activity second = Robolectric.buildActivity(Activity.class).get();
        // onStart of another activity rebinds the client to it and drops the connection. A new
        // login reconnects it, and onStop of that activity disconnects it.
        MCSLifecycle.onStart(second);
        assertSame(second, client().getContext());
        assertFalse(client().isConnected());
        games.login(a);
        await();
        MCSLifecycle.onStop(second);
        assertFalse(client().isConnected());
    }

    @Test
    public void aSuspendedConnectionFailsTheQueuedOperations() throws Exception {
        games.login(a);
        await();
        games.getCurrentUser(a);
        games.getUser("me", a);
        // Disconnecting the service while operations are queued must fail them with a message
        // about the stopped queue.
        GoogleApiClient.disconnectService();
        // The first may already be running; the second is still queued and fails for sure.
        String messages = ((MCSocialException) await()).getMessage() + ((MCSocialException) await()).getMessage();
        assertTrue(messages, messages.contains("queue has stopped unexpectedly"));
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private GoogleApiClient client() throws Exception {
        // Reads mQueue from the games instance, then mClient from that queue, both by reflection.
        return (GoogleApiClient) field(MCSGoogleQueue.class, "mClient").get(field(MCSGoogleGames.class, "mQueue").get(games));
    }

    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        // The short sleep gives other threads time between looper runs.
        Thread.sleep(5);
    }

    /** Runs the main looper until the next answer, which it returns. */
    private Object await() throws InterruptedException {
        // Gives up after ten seconds without an answer.
        long end = System.currentTimeMillis() + 10000;
        while (answers.isEmpty()) {
            assertTrue("no answer", System.currentTimeMillis() < end);
            idle();
        }
        return answers.remove(0);
    }

    /**
     * Works like await, but polls the intents the activity started for a result.
     */
    private ShadowActivity.IntentForResult awaitStarted() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) == null) {
            assertTrue("nothing started", System.currentTimeMillis() < end);
            idle();
        }
        return started;
    }

    /** Records each callback's answer in answers. */
    private class Answers implements MCSocial.LoginCallback, MCSocial.UserCallback,
            MCSGooglePlus.IsLoggedInCallback, MCSGooglePlus.GetAuthInfoCallback,
            MCSGoogleGamesAchievements.AchievementCallback, MCSGoogleGamesAchievements.AchievementListCallback,
            MCSGoogleGamesAchievements.ShowAchievementsCallback {
        @Override public void onSuccess(MCSocial social) { answers.add("login"); }
        @Override public void onSuccess(MCSocial social, MCSUser user) { answers.add(user); }
        @Override public void onError(MCSocial social, MCSocialException ex) { answers.add(ex); }
        @Override public void onResult(boolean loggedIn) { answers.add(loggedIn); }
        /**
         * A null auth info is recorded as "no auth", the string the assertion compares.
         */
        @Override public void onResult(MCSAuthInfo authInfo) { answers.add(authInfo != null ? authInfo : "no auth"); }
        @Override public void onSuccess(String achievementId) { answers.add("ok " + achievementId); }
        @Override public void onError(String achievementId, MCSocialException error) { answers.add(error); }
        @Override public void onError(MCSocialException ex) { answers.add(ex); }

        /**
         * Reduces the achievements to id and unlocked flag, for example [a1 true, a2 false].
         */
        @Override public void onSuccess(List<MCSAchievement> achievementList) {
            List<String> list = new ArrayList<String>();
            for (MCSAchievement achievement : achievementList) {
                list.add(achievement.achievementId() + " " + achievement.isUnlocked());
            }
            answers.add(list.toString());
        }
    }
}
