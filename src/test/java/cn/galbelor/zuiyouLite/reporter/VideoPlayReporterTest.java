/*
 * Sends play and image-view logs to the server and reads back the JSON bodies it recorded for each
 * path. The first test reports a play with no source, then a play whose source was set with
 * addSource. It checks that the second body carries the post id and source, while the first body
 * has oid 0. The second test holds the server's lock while a send is out, so a view recorded in
 * the meantime stays pending and goes out with the next send on its own.
 */
package cn.galbelor.zuiyouLite.reporter;

import static org.junit.Assert.assertEquals;

import cn.galbelor.zuiyouLite.Await;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.server.StandInServer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class VideoPlayReporterTest {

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
    public void playWithoutSourceIsSentAndLaterPlaysKeepTheirs() throws Exception {
        VideoPlayReporter reporter = VideoPlayReporter.getInstance();
        reporter.a(7, 10000, 4000);
        reporter.reportPlays();
        // Each reportPlays yields one body on /log/video; waiting for a count of 1 keeps the two
        // sends in order.
        Await.until(() -> server.logBodies("/log/video").size() == 1);

        PostDataBean post = new PostDataBean();
        post.postId = 70;
        reporter.addSource(8, post, "index");
        reporter.a(8, 10000, 10000);
        reporter.reportPlays();
        Await.until(() -> server.logBodies("/log/video").size() == 2);
        JSONArray list = server.logBodies("/log/video").get(1).getJSONArray("list");
        JSONObject play = list.getJSONObject(list.size() - 1);
        assertEquals(8, play.getLongValue("id"));
        assertEquals(70, play.getLongValue("oid"));
        assertEquals("index", play.getString("src"));
        // The first play was sent before any source was added, so its oid is 0.
        assertEquals(0, server.logBodies("/log/video").get(0).getJSONArray("list").getJSONObject(0).getLongValue("oid"));
    }

    @Test
    public void imageViewsRecordedWhileASendIsOutGoWithTheNextSend() throws Exception {
        ImageViewReporter reporter = ImageViewReporter.getInstance();
        reporter.recordView(1, "jpg", 100);
        synchronized (server) {
            // the server holds the send while the next view is recorded
            reporter.reportViews();
            // The 500 ms sleep gives the send time to reach the server and block there before view
            // 2 is recorded.
            Thread.sleep(500);
            reporter.recordView(2, "jpg", 200);
        }
        // The wait ends once the held send has finished and taken at least one view out of
        // pending.
        Await.until(() -> reporter.pending.size() < 2);
        reporter.reportViews();
        Await.until(() -> server.logBodies("/log/action").size() == 2);
        JSONArray next = server.logBodies("/log/action").get(1).getJSONArray("list");
        // The second body holds only view 2, so view 1 was not sent a second time and view 2 was
        // not lost.
        assertEquals(1, next.size());
        assertEquals(2, next.getJSONObject(0).getLongValue("id"));
    }
}
