package cn.galbelor.zuiyouLite.ui.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.galbelor.zuiyouLite.Await;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.PostVisitable;
import cn.galbelor.zuiyouLite.server.StandInServer;
import cn.galbelor.zuiyouLite.ui.UiTests;
import cn.galbelor.zuiyouLite.widget.TBViewPager;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** A topic's page: its header, hot and new posts with their next pages, and unfollowing it. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailTest {

    private static StandInServer server;
    /**
     * The topic id that every post is added to and that the activity is opened with.
     */
    private static long tid;
    /**
     * The single voted post, which the hot page (index 0) must show first.
     */
    private static long liked;
    /**
     * Id of the last post added, which the new page (index 1) must show first.
     */
    private static long newest;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(8765);
        tid = server.addTopic("猫");
        long author = server.addMember("Ann");
        for (int i = 1; i <= 12; i++) {
            newest = server.addPost(author, tid, "cat " + i, 0);
        }
        // Eleven below the last id. With twelve posts added in a row, this is taken to be the
        // first of them.
        liked = newest - 11;
        server.vote(server.addMember("B"), liked, 1);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Selects the page, then drains the main looper so the page's views exist before its list is
     * looked up. The pager child at the same index is assumed to be that page.
     */
    private static RecyclerView page(TopicDetailActivity activity, int index) {
        TBViewPager pager = activity.findViewById(R.id.topic_detail_view_pager);
        pager.setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) pager.getChildAt(index).findViewById(R.id.topic_post_recycler_view);
    }

    private static long postAt(RecyclerView list, int position) {
        // Reads the adapter's private "posts" list by reflection, because the adapter offers no
        // accessor for the post at a position.
        return ReflectionHelpers.<java.util.List<PostVisitable>>getField(list.getAdapter(), "posts").get(position).getId();
    }

    /**
     * The first load must stop at ten items with the expected post on top. A load-more must then
     * bring the list to all twelve seeded posts.
     */
    private static void pageThrough(final RecyclerView list, long first) throws Exception {
        Await.until(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(first, postAt(list, 0));
        ((SmartRefreshLayout) list.getParent()).autoLoadMore();
        Await.until(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void openTopicPageThroughHotAndNewPostsAndUnfollow() throws Exception {
        long me = UiTests.signIn(server, "13700000002");
        // The topic is followed on the server before the activity opens, so the header's first
        // load shows one follower and the followed label.
        server.followTopic(me, tid);
        TopicDetailActivity activity = Robolectric.buildActivity(TopicDetailActivity.class, new Intent()
                .putExtra("key_topic_id", tid)).setup().get();

        pageThrough(page(activity, 0), liked);
        pageThrough(page(activity, 1), newest);

        View header = activity.findViewById(R.id.topic_detail_header_view);
        assertTrue(UiTests.texts(header).containsAll(java.util.Arrays.asList("猫", "1 人关注", "已关注")));
        assertTrue(UiTests.tap(header, "已关注"));
        Await.until(() -> UiTests.texts(header).contains("+ 关注"));
        JSONObject none = new JSONObject();
        // The follow list is queried straight from the server with the member's token. A total of
        // 0 confirms that the header tap really unfollowed.
        assertEquals(0, UiTests.call(server, "topic/my_atts?token=" + server.tokenOf(me), none).getIntValue("total"));
    }
}
