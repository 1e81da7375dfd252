package cn.galbelor.zuiyouLite.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import cn.galbelor.zuiyouLite.Await;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.server.StandInServer;
import cn.galbelor.zuiyouLite.ui.UiTests;
import cn.galbelor.zuiyouLite.ui.login.LoginActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Me tab of a guest offers to sign in. */
@RunWith(RobolectricTestRunner.class)
public class MeGuestTest {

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
    public void guestIsOfferedLogin() throws Exception {
        // Blocks until guest registration has finished, so the isGuest check and the fragment's
        // first state do not depend on timing.
        Await.guestRegistration();
        assertTrue(AppServices.getUserState().isGuest());
        // Hosts the fragment as a guest, with no sign-in step.
        View tab = UiTests.host(new FragmentMe());
        assertTrue(UiTests.texts(tab.findViewById(R.id.mine_header_view)).contains("未登录"));
        View empty = tab.findViewById(R.id.mine_empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        View login = empty.findViewById(R.id.empty_view_login);
        assertTrue(login.performClick());
        // Robolectric records started activities instead of launching them. The intent is
        // therefore read back from the application's shadow to check its target class.
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }
}
