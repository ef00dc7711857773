/*
 * Checks user slots and authorization through MRGServiceCpp and MRGSUsers. The service is started
 * against a fresh GameServer before each test, and the server is stopped after it.
 */
package ru.pelraro.mrgservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.pelraro.stubs.GameServer;

@RunWith(RobolectricTestRunner.class)
public class MRGSUsersTest {

    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = MRGServiceTest.serve();
        MRGServiceTest.init();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void usersAreRegisteredInSlotsAuthorizedAndRemoved() {
        assertNull(MRGServiceCpp.getLastAuthorizedUserId());
        assertFalse(MRGServiceCpp.isAuthorized());

        // "friend" is put in slot 2 directly. After the two registrations through MRGServiceCpp
        // there are two users in all, and the last one, "second", is the last authorized.
        MRGSUsers.instance().registerNewUser("friend", 2);
        MRGServiceCpp.registerNewUser("first");
        MRGServiceCpp.registerNewUser("second");
        assertEquals("second", MRGServiceCpp.getLastAuthorizedUserId());
        assertEquals(2, MRGSUsers.instance().getAllUsers().size());

        MRGServiceCpp.authUser("second");
        assertTrue(MRGServiceCpp.isAuthorized());
        assertEquals("second", MRGSUsers.instance().getCurrentUserId());

        // Removing the current user clears the last authorized id and leaves "friend" as the first
        // user listed.
        MRGServiceCpp.removeCurrentUser();
        assertNull(MRGServiceCpp.getLastAuthorizedUserId());
        assertFalse(MRGServiceCpp.isAuthorized());
        assertEquals("friend", ((MRGSMap) MRGSUsers.instance().getAllUsers().get(0)).objectForKey("userId"));

        // An empty id does not authorize anyone.
        MRGServiceCpp.authUser("");
        assertFalse(MRGServiceCpp.isAuthorized());
    }
}
