/*
 * Starts the server and waits for the app's own start to register a guest; the token shows up on
 * UserState once that reply is handled. The guest is then checked against the server's record. A
 * second, newly built UserState must read back the same token and user id, so the guest is stored
 * rather than held only in that one object.
 */
package cn.galbelor.zuiyouLite.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.galbelor.zuiyouLite.Await;
import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.core.UserState;
import cn.galbelor.zuiyouLite.server.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GuestStartTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(8765);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void firstStartRegistersGuestKeptAcrossRestarts() throws Exception {
        final UserState user = AppServices.getUserState();
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return user.getToken() != null;
            }
        });
        assertTrue(user.getUserId() > 0);
        assertTrue(user.isGuest());
        // The token maps to a member on the server side.
        assertNotNull(server.memberOfToken(user.getToken()));

        UserState restarted = new UserState();
        assertEquals(user.getToken(), restarted.getToken());
        assertEquals(user.getUserId(), restarted.getUserId());
    }
}
