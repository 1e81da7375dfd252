package cn.galbelor.zuiyouLite.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.galbelor.zuiyouLite.Await;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.server.StandInServer;
import cn.galbelor.zuiyouLite.ui.UiTests;
import cn.galbelor.zuiyouLite.ui.main.MainActivity;
import cn.galbelor.zuiyouLite.ui.user.fans.ActivityFansList;
import cn.galbelor.zuiyouLite.ui.user.follower.ActivityFollowerList;
import cn.galbelor.zuiyouLite.ui.user.member.MemberActivity;
import cn.galbelor.zuiyouLite.widget.TBViewPager;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Another member's page: their posts, follow and unfollow with the lists, block, unblock and report. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {

    private static StandInServer server;
    /**
     * Bob's member id, which is passed to the activity and checked in reports and lists.
     */
    private static long other;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(8765);
        other = server.addMember("Bob");
        long tid = server.addTopic("Bob的话题");
        for (int i = 1; i <= 12; i++) {
            server.addPost(other, tid, "post " + i, 0);
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static MemberActivity open() {
        // The member to show reaches the activity only through the key_member_id extra.
        return Robolectric.buildActivity(MemberActivity.class, new Intent().putExtra("key_member_id", other)).setup().get();
    }

    private static void tap(Activity activity, String text) throws Exception {
        // Retries until a view with that text exists and the tap succeeds. This lets text that
        // appears only after a load, or after an earlier tap, be waited for.
        Await.until(() -> UiTests.tap(activity.getWindow().getDecorView(), text));
    }

    private static RecyclerView members(Class<? extends Activity> type, long mid, int count) throws Exception {
        // Opens a fans or following list for mid and waits for exactly count rows. With count 0,
        // it waits for the list to become empty.
        Activity list = Robolectric.buildActivity(type, new Intent().putExtra("key_member_id", mid)).setup().get();
        RecyclerView view = list.findViewById(R.id.member_list_recycler_view);
        Await.until(() -> view.getAdapter().getItemCount() == count);
        return view;
    }

    private static int listed(String path, long me) throws Exception {
        // Queries the server directly with the member's token and counts the entries of the
        // reply's list array.
        return UiTests.call(server, path + "?token=" + server.tokenOf(me), new JSONObject()).getJSONArray("list").size();
    }

    @Test
    public void openMemberAndPageThroughPosts() throws Exception {
        UiTests.signIn(server, "13700000010");
        MemberActivity activity = open();
        TBViewPager pager = activity.findViewById(R.id.member_info_viewpager);
        RecyclerView posts = pager.getChildAt(0).findViewById(R.id.member_post_recycler_view);
        // The first page holds ten of Bob's twelve posts.
        Await.until(() -> posts.getAdapter().getItemCount() == 10);
        assertTrue(UiTests.texts(activity.findViewById(R.id.member_info_header_view)).contains("Bob"));
        ((SmartRefreshLayout) posts.getParent()).autoLoadMore();
        // A load-more fetches the remaining two.
        Await.until(() -> posts.getAdapter().getItemCount() == 12);
    }

    @Test
    public void aFeedCardsAvatarOpensTheMembersPostsAndPagesOn() throws Exception {
        UiTests.signIn(server, "13700000014");
        long cy = server.addMember("Cy");
        long tid = server.addTopic("Cy的话题");
        // Thirteen posts give one full page of ten plus three more. The test relies on the feed's
        // first card belonging to Cy, whose posts are added last.
        for (int i = 1; i <= 13; i++) {
            server.addPost(cy, tid, "Cy " + i, 0);
        }
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView feed = main.findViewById(R.id.recommend_post_list);
        Await.until(() -> feed.findViewHolderForAdapterPosition(0) != null);
        feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.member_view_avatar).performClick();
        // The intent that the avatar click started is fed into a real MemberActivity, so the
        // member shown is whichever one the click put in it.
        MemberActivity activity = Robolectric.buildActivity(MemberActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView posts = ((TBViewPager) activity.findViewById(R.id.member_info_viewpager)).getChildAt(0).findViewById(R.id.member_post_recycler_view);
        Await.until(() -> posts.getAdapter().getItemCount() == 10);
        // The newest post is rendered with its topic tag appended to the text.
        assertTrue(UiTests.texts(posts).contains("Cy 13 #Cy的话题#"));
        ((SmartRefreshLayout) posts.getParent()).autoLoadMore();
        // Loading more brings in the three remaining posts.
        Await.until(() -> posts.getAdapter().getItemCount() == 13);
    }

    @Test
    public void followAndUnfollowChangeTheLists() throws Exception {
        long me = UiTests.signIn(server, "13700000011");
        MemberActivity activity = open();
        // After following, Bob's fans list must show this member and this member's following list
        // must show Bob.
        tap(activity, "+关注");
        assertTrue(UiTests.texts(members(ActivityFansList.class, other, 1)).contains("Me13700000011"));
        assertTrue(UiTests.texts(members(ActivityFollowerList.class, me, 1)).contains("Bob"));

        // The follow button now reads the followed label, and tapping it unfollows. Both lists
        // must then drop to zero rows.
        tap(activity, "已关注");
        members(ActivityFansList.class, other, 0);
        members(ActivityFollowerList.class, me, 0);
    }

    @Test
    public void blockAndUnblock() throws Exception {
        long me = UiTests.signIn(server, "13700000012");
        MemberActivity activity = open();
        tap(activity, "更多");
        tap(activity, "加入黑名单");
        // Confirms in the dialog that the previous tap opened. This tap is not retried, so the
        // dialog must already be showing.
        UiTests.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Blocking is checked on the server, where the member's block list must hold exactly one
        // entry.
        Await.until(() -> listed("block/users", me) == 1);

        tap(activity, "更多");
        tap(activity, "移出黑名单");
        // Unblocking must empty that same list.
        Await.until(() -> listed("block/users", me) == 0);
    }

    @Test
    public void reportWithAReason() throws Exception {
        long me = UiTests.signIn(server, "13700000013");
        MemberActivity activity = open();
        tap(activity, "更多");
        tap(activity, "举报");
        // A category is picked first, then a reason within it. Both taps wait for their text to
        // appear.
        tap(activity, "个人资料违规");
        tap(activity, "冒充他人");
        Await.until(() -> server.reports().size() == 1);
        JSONObject report = server.reports().get(0);
        assertEquals("member", report.getString("type"));
        assertEquals(other, report.getLongValue("id"));
        // The reason that was picked arrives at the server as 3.
        assertEquals(3, report.getIntValue("reason"));
        assertEquals(me, report.getLongValue("reporter"));
    }
}
