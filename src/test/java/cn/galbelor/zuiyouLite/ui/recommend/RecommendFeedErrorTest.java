/*
 * Checks the home feed when every request fails: a JDK HttpServer that answers every path with
 * status 500 and no body is bound on port 8765, the port the StandInServer tests use. The feed
 * must then show its empty view with the network error text. The server is stopped in a finally
 * block so the port is free for the next test even when an assertion fails.
 */
package cn.galbelor.zuiyouLite.ui.recommend;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.Await;
import cn.galbelor.zuiyouLite.R;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;

/** A server that answers every request with an error. */
@RunWith(RobolectricTestRunner.class)
public class RecommendFeedErrorTest {

    @Test
    public void errorReplyShowsEmptyView() throws Exception {
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        failing.createContext("/", ex -> {
            // A length of -1 sends the 500 with no response body.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        failing.start();
        try {
            FeedHostActivity a = Robolectric.buildActivity(FeedHostActivity.class).setup().get();
            View empty = a.findViewById(R.id.recommend_empty_view);
            TextView info = empty.findViewById(R.id.empty_view_info);
            // The text is set when the feed handles the failed request, so the test waits for it
            // instead of checking at once.
            Await.until(() -> "网络错误，大哥别打我".contentEquals(info.getText()));
            assertEquals(View.VISIBLE, empty.getVisibility());
        } finally {
            // A delay of 0 stops the server at once, freeing the port.
            failing.stop(0);
        }
    }
}
