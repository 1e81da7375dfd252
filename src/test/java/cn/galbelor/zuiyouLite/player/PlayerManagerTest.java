/*
 * Plays a video from the server through the PlayerManager singleton and records the playback
 * states each listener hears. A second play call replaces the first listener: after it, the first
 * list stops growing while the second reaches STATE_READY, and pause turns off play-when-ready.
 * The other test releases right after play. It waits for the background executor of the image
 * thread pool to finish, then idles the main looper, so any work the play posted back has run
 * before the player is checked for null.
 */
package cn.galbelor.zuiyouLite.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.galbelor.zuiyouLite.common.config.AppServices;

import cn.galbelor.zuiyouLite.Await;
import cn.galbelor.zuiyouLite.server.StandInServer;

import com.alibaba.fastjson.JSONObject;
import com.google.android.exoplayer2.Player;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class PlayerManagerTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(8765);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static Player.DefaultEventListener recorder(final List<Integer> states) {
        return new Player.DefaultEventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                states.add(playbackState);
            }
        };
    }

    @Test
    public void onlyTheLastPlayHearsThePlayerAndPauseHoldsIt() throws Exception {
        long pid = server.addVideoPost(server.addMember("V"), 0, "v", 1);
        // Takes urlsrc from the first entry of the post's videos map; if that entry is not a
        // JSONObject, the url is null.
        String url = server.postJson(pid).getJSONObject("videos").values().iterator().next() instanceof JSONObject
                ? ((JSONObject) server.postJson(pid).getJSONObject("videos").values().iterator().next()).getString("urlsrc") : null;
        final List<Integer> first = new ArrayList<>();
        final List<Integer> second = new ArrayList<>();
        PlayerManager manager = PlayerManager.getInstance();
        manager.play(url, recorder(first), false);
        Await.until(() -> first.contains(Player.STATE_READY));
        // The number of states the first listener heard before the second play; if it stays the
        // same afterwards, that listener was detached.
        int heard = first.size();
        manager.play(url, recorder(second), true);
        Await.until(() -> second.contains(Player.STATE_READY));
        assertEquals(heard, first.size());
        manager.pause();
        assertFalse(manager.getPlayer().getPlayWhenReady());
    }

    @Test
    public void releaseBeforeThePlayReachesTheMainThreadLeavesNoPlayer() throws Exception {
        PlayerManager manager = PlayerManager.getInstance();
        manager.play(server.baseUrl() + "video/id/1", recorder(new ArrayList<Integer>()), false);
        manager.release();
        // The cast lets the pool's task counts be compared.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AppServices.getImageThreadPool().forBackgroundTasks();
        // Equal counts mean that every task handed to the pool, including the play's, has
        // finished.
        Await.until(() -> pool.getCompletedTaskCount() == pool.getTaskCount());
        // Runs whatever those tasks posted to the main thread, so a player created by a late play
        // would exist by the check below.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(manager.getPlayer());
    }
}
