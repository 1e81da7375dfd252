/*
 * Exercises the topic tab against a server started on port 8765 before each test. Each test seeds
 * topics, follows or blocks on the server, hosts FragmentTopic, then waits with Await.until for
 * the lists to fill before it checks their texts. The list helper moves the tab's pager to a page
 * and drains the main looper, so that page's view exists before its RecyclerView is looked up.
 */
package cn.galbelor.zuiyouLite.ui.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.galbelor.zuiyouLite.Await;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.server.StandInServer;
import cn.galbelor.zuiyouLite.ui.UiTests;
import cn.galbelor.zuiyouLite.widget.TBViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The follow tab: followed and hot topics, and following one from the hot list. */
@RunWith(RobolectricTestRunner.class)
public class FollowTabTest {

    private static StandInServer server;

    /**
     * A fresh server for each test keeps the follows and blocks made by one test out of the other,
     * and stopServer frees the port so the next start can bind it again.
     */
    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(8765);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Returns the RecyclerView with the given id on pager page page, where page 0 holds followed
     * topics and page 1 hot topics in these tests. Idling the main looper after setCurrentItem
     * lets the pager create that page's child before getChildAt reads it.
     */
    static RecyclerView list(View tab, int page, int id) {
        TBViewPager pager = tab.findViewById(R.id.topic_tab_view_pager);
        pager.setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) pager.getChildAt(page).findViewById(id);
    }

    @Test
    public void followedAndHotTopicsLoadAndFollowingAddsToFollowed() throws Exception {
        // The signed-in member follows the first topic and a second member follows it too, so the
        // hot list shows "2 人关注" for it; the other topic stays unfollowed.
        long me = UiTests.signIn(server, "13700000001");
        long cats = server.addTopic("猫");
        server.addTopic("狗");
        server.followTopic(me, cats);
        server.followTopic(server.addMember("A"), cats);

        View tab = UiTests.host(new FragmentTopic());

        final RecyclerView followed = list(tab, 0, R.id.my_follow_recycler_view);
        // Counts are awaited rather than read at once because the lists fill from server answers
        // that arrive later.
        Await.until(() -> followed.getAdapter().getItemCount() == 1);
        assertTrue(UiTests.texts(followed).contains("猫"));

        final RecyclerView hot = list(tab, 1, R.id.hot_topic_recycler_view);
        Await.until(() -> hot.getAdapter().getItemCount() == 2);
        // Hot rows flatten into one text list in row order: name, follower count and "已关注" for the
        // followed topic, then name and "+关注" for the other.
        assertEquals("[猫, 2 人关注, 已关注, 狗, +关注]", UiTests.texts(hot).toString());

        // Tapping the only "+关注" follows the second topic, so the followed list on page 0 must
        // grow to two and no follow button may remain.
        assertTrue(UiTests.tap(hot, "+关注"));
        Await.until(() -> followed.getAdapter().getItemCount() == 2);
        assertTrue(UiTests.texts(hot).contains("已关注") && !UiTests.texts(hot).contains("+关注"));
    }

    @Test
    public void blockedTopicLeavesHotTopicsAndIsUnblockedFromItsList() throws Exception {
        long me = UiTests.signIn(server, "13700000005");
        server.addTopic("猫");
        long fish = server.addTopic("鱼");
        // The block goes through the same HTTP path the app calls, with the topic id in the JSON
        // field tid and the signed-in member's token in the query.
        com.alibaba.fastjson.JSONObject body = new com.alibaba.fastjson.JSONObject();
        body.put("tid", fish);
        UiTests.call(server, "recommend/block_topic?token=" + server.tokenOf(me), body);

        final RecyclerView hot = list(UiTests.host(new FragmentTopic()), 1, R.id.hot_topic_recycler_view);
        // Waiting for the unblocked topic first makes sure the hot list has loaded; otherwise an
        // empty list would also pass the absence check.
        Await.until(() -> UiTests.texts(hot).contains("猫"));
        assertTrue(!UiTests.texts(hot).contains("鱼"));

        // The block list screen is built directly. Tapping "移除" on its only row must empty the
        // adapter, and the server's block/topics answer must then list nothing.
        cn.galbelor.zuiyouLite.ui.user.block.ActivityBlockTopicList blocked = org.robolectric.Robolectric
                .buildActivity(cn.galbelor.zuiyouLite.ui.user.block.ActivityBlockTopicList.class).setup().get();
        final RecyclerView rows = blocked.findViewById(R.id.block_topic_recycler_view);
        Await.until(() -> UiTests.texts(rows).contains("鱼"));
        assertTrue(UiTests.tap(rows, "移除"));
        Await.until(() -> rows.getAdapter().getItemCount() == 0);
        assertEquals(0, UiTests.call(server, "block/topics?token=" + server.tokenOf(me), body).getJSONArray("list").size());
    }
}
