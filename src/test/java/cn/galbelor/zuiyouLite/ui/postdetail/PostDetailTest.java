/*
 * Tests the post detail screen under Robolectric against a StandInServer on port 8765, started
 * once for the class and seeded with one post carrying twelve comments. Every test opens the
 * screen through open, which builds the activity from an Intent and waits until the list holds an
 * expected number of rows; the activity opened last is kept in a static field so the test can
 * reach views outside the list. Tests that change data make a post of their own and mostly sign in
 * a member of their own, then drive the views and check the server's JSON for the effect.
 */
package cn.galbelor.zuiyouLite.ui.postdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.galbelor.zuiyouLite.Await;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.server.StandInServer;
import cn.galbelor.zuiyouLite.ui.UiTests;
import cn.galbelor.zuiyouLite.ui.postlist.ActivityReportReason;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PostDetailTest {

    private static StandInServer server;
    private static long author;
    private static long pid;
    /**
     * Topic under which every post in the class is filed.
     */
    private static long tid;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(8765);
        author = server.addMember("Ann");
        tid = server.addTopic("猫");
        pid = server.addPost(author, tid, "a cat on the roof", 1);
        // Twelve comments, each by its own member: the first page shows ten of them after the post
        // row, 1 + 10 = 11 rows, and load more brings the other two for 13.
        for (int i = 1; i <= 12; i++) {
            server.addComment(server.addMember("C" + i), pid, "comment " + i);
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Set by each call to open; tests use it to reach toolbar, dialog and publish views and to
     * deliver activity results.
     */
    private static PostDetailActivity activity;

    /**
     * Blocks until the adapter count equals items: 11 for the seeded post, and 2 for posts made
     * inside a test, whether they hold one comment or none yet.
     */
    private static RecyclerView open(Intent intent, int items) throws Exception {
        activity = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.post_detail_list_view);
        Await.until(() -> list.getAdapter().getItemCount() == items);
        return list;
    }

    /** The row at position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // Scrolling and idling make the holder exist even for rows off the laid-out area, where
        // the lookup would otherwise return null.
        list.scrollToPosition(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads both views from whatever root it is given, here the activity's decor view.
     */
    private static void send(View activityView, String text) {
        ((EditText) activityView.findViewById(R.id.comment_publish_edit)).setText(text);
        activityView.findViewById(R.id.comment_publish_send).performClick();
    }

    /**
     * Opens the screen once by post id alone and once with a PostDataBean built from the server's
     * post JSON plus the id; both must show the post at row 0 and comment 12 at row 1.
     */
    @Test
    public void openByIdAndByBeanShowsPostAndHotComments() throws Exception {
        RecyclerView byId = open(new Intent().putExtra("key_post_id", pid), 11);
        assertTrue(UiTests.texts(row(byId, 0)).toString().contains("a cat on the roof"));
        assertTrue(UiTests.texts(row(byId, 1)).contains("comment 12"));
        // opened with the id alone, the screen keeps the post it fetched: the "more" menu opens on it
        activity.findViewById(R.id.toolbar_icon_right).performClick();
        // The menu's entries show up in the window's texts, so finding "QQ" there proves it
        // opened.
        assertTrue(UiTests.texts(activity.getWindow().getDecorView()).contains("QQ"));

        PostDataBean bean = JSON.parseObject(server.postJson(pid).toJSONString(), PostDataBean.class);
        RecyclerView byBean = open(new Intent().putExtra("key_post_data_bean", bean).putExtra("key_post_id", pid), 11);
        assertTrue(UiTests.texts(row(byBean, 1)).contains("comment 12"));
    }

    /**
     * Loads the second page: 11 rows become 13, and comment 1, the first one added, sits last at
     * row 12.
     */
    @Test
    public void loadMoreAppendsTheRestOfTheComments() throws Exception {
        RecyclerView list = open(new Intent().putExtra("key_post_id", pid), 11);
        ((SmartRefreshLayout) list.getParent()).autoLoadMore();
        Await.until(() -> list.getAdapter().getItemCount() == 13);
        assertTrue(UiTests.texts(row(list, 12)).contains("comment 1"));
    }

    /**
     * A text comment must appear at row 1; then an image picked through the icon is sent with
     * text, and the server's hot list must count two comments, the first listed holding one image.
     */
    @Test
    public void publishTextAndImageComments() throws Exception {
        UiTests.signIn(server, "13900000001");
        long post = server.addPost(author, tid, "comment me", 0);
        RecyclerView list = open(new Intent().putExtra("key_post_id", post), 2);
        View screen = activity.getWindow().getDecorView();
        send(screen, "first words");
        Await.until(() -> list.getAdapter().getItemCount() == 2 && UiTests.texts(row(list, 1)).contains("first words"));

        screen.findViewById(R.id.comment_publish_icon).performClick();
        // The picker's result comes back with code -1, Activity.RESULT_OK, and one picked image.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), -1, new Intent()
                .putParcelableArrayListExtra("extra_result_selection", new ArrayList<>(Arrays.asList(UiTests.pickedImage("a.jpg")))));
        send(screen, "with a picture");
        Await.until(() -> UiTests.texts(row(list, 1)).contains("with a picture"));
        JSONObject hot = UiTests.call(server, "review/hot_reviews", new JSONObject().fluentPut("pid", post));
        assertEquals(2, hot.getIntValue("total"));
        assertEquals(1, hot.getJSONArray("list").getJSONObject(0).getJSONArray("images").size());
    }

    /**
     * Up and then down on the comment moves its vote, leaving up_count 0 and down_count 1 with
     * both numbers shown in the row; the post's own buttons, found inside operate_view_up_down in
     * row 0, are then voted the same way.
     */
    @Test
    public void likeAndDislikeTheCommentAndThePost() throws Exception {
        UiTests.signIn(server, "13900000002");
        long post = server.addPost(author, tid, "vote me", 0);
        long rid = server.addComment(author, post, "vote this comment");
        RecyclerView list = open(new Intent().putExtra("key_post_id", post), 2);
        row(list, 1).findViewById(R.id.up_click_view).performClick();
        Await.until(() -> server.commentJson(rid).getIntValue("up_count") == 1);
        row(list, 1).findViewById(R.id.down_click_view).performClick();
        Await.until(() -> server.commentJson(rid).getIntValue("down_count") == 1);
        assertEquals(0, server.commentJson(rid).getIntValue("up_count"));
        assertTrue(UiTests.texts(row(list, 1)).containsAll(Arrays.asList("0", "1")));

        row(list, 0).findViewById(R.id.operate_view_up_down).findViewById(R.id.up_click_view).performClick();
        Await.until(() -> server.postJson(post).getIntValue("up_count") == 1);
        row(list, 0).findViewById(R.id.operate_view_up_down).findViewById(R.id.down_click_view).performClick();
        Await.until(() -> server.postJson(post).getIntValue("down_count") == 1);
    }

    @Test
    public void anEmptyCommentIsNotSent() throws Exception {
        UiTests.signIn(server, "13900000003");
        long post = server.addPost(author, tid, "say nothing", 0);
        RecyclerView list = open(new Intent().putExtra("key_post_id", post), 2);
        View sendButton = activity.findViewById(R.id.comment_publish_send);
        // performClick would call the listener even on a disabled view, so a real down and up
        // touch pair is dispatched instead, which a disabled view does not turn into a click.
        assertFalse(sendButton.isEnabled());
        long now = SystemClock.uptimeMillis();
        sendButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        sendButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The pause gives a request, had one been started, time to reach the server before its
        // total is read.
        Thread.sleep(300);
        assertEquals(0, UiTests.call(server, "review/hot_reviews", new JSONObject().fluentPut("pid", post)).getIntValue("total"));
    }

    /**
     * Long-pressing one's own comment offers the delete entry; confirming in the dialog must
     * remove it on the server, where commentJson turns null, and from the list.
     */
    @Test
    public void deleteOnesOwnComment() throws Exception {
        long me = UiTests.signIn(server, "13900000004");
        long post = server.addPost(author, tid, "delete below", 0);
        long rid = server.addComment(me, post, "my words");
        RecyclerView list = open(new Intent().putExtra("key_post_id", post), 2);
        row(list, 1).findViewById(R.id.comment_item_content_view).performLongClick();
        assertTrue(UiTests.tap(activity.getWindow().getDecorView(), "删除"));
        assertTrue(UiTests.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        Await.until(() -> server.commentJson(rid) == null);
        Await.until(() -> !UiTests.texts(list).contains("my words"));
    }

    @Test
    public void aRefreshAfterTheLastCommentIsGoneShowsNoComment() throws Exception {
        long post = server.addPost(author, tid, "gone below", 0);
        long rid = server.addComment(author, post, "soon gone");
        RecyclerView list = open(new Intent().putExtra("key_post_id", post), 2);
        assertTrue(UiTests.texts(row(list, 1)).contains("soon gone"));
        // The only comment is deleted on the server with the author's token, unknown to the open
        // screen; the refresh below must then drop its row.
        UiTests.call(server, "review/del_review?token=" + server.tokenOf(author), new JSONObject().fluentPut("rid", rid));
        ((SmartRefreshLayout) list.getParent()).autoRefresh();
        Await.until(() -> !UiTests.texts(list).contains("soon gone"));
    }

    @Test
    public void reportAComment() throws Exception {
        long post = server.addPost(author, tid, "report below", 0);
        long rid = server.addComment(author, post, "bad words");
        RecyclerView list = open(new Intent().putExtra("key_post_id", post), 2);
        // The long press waits until the setting manager holds the review reasons the report menu
        // lists.
        Await.until(() -> !AppServices.getSettingManager().getReportReviewReasons().isEmpty());
        row(list, 1).findViewById(R.id.comment_item_content_view).performLongClick();
        assertTrue(UiTests.tap(activity.getWindow().getDecorView(), "举报"));
        // the config's review reasons, whose 其他 is 4 (the post reasons' is 5)
        assertFalse(UiTests.texts(activity.getWindow().getDecorView()).contains("政治敏感"));
        assertTrue(UiTests.tap(activity.getWindow().getDecorView(), "其他"));
        // Choosing the other reason starts ActivityReportReason for free text; that Intent is
        // replayed into a built activity, which publishes "rude".
        ActivityReportReason screen = Robolectric.buildActivity(ActivityReportReason.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(R.id.report_reason_edit)).setText("rude");
        screen.findViewById(R.id.report_reason_publish).performClick();
        Await.until(() -> !server.reports().isEmpty());
        // reports() is read from index 0, so only this test in the class may file a report.
        JSONObject report = server.reports().get(0);
        assertEquals("review", report.getString("type"));
        assertEquals(rid, report.getLongValue("id"));
        assertEquals(4, report.getIntValue("reason"));
    }

    @Test
    public void followAndUnfollowThePoster() throws Exception {
        long me = UiTests.signIn(server, "13900000005");
        long poster = server.addMember("Dee");
        long post = server.addPost(poster, tid, "follow me", 0);
        RecyclerView list = open(new Intent().putExtra("key_post_id", post), 2);
        JSONObject fansQuery = new JSONObject().fluentPut("mid", poster);
        // Tapping the header's action must follow the poster, seen as one fan whose id is the
        // signed-in member.
        row(list, 0).findViewById(R.id.member_view_action).performClick();
        Await.until(() -> UiTests.call(server, "attention/user_fans", fansQuery).getIntValue("total") == 1);
        assertEquals(me, UiTests.call(server, "attention/user_fans", fansQuery).getJSONArray("list").getJSONObject(0).getLongValue("id"));
        // the header turned to "followed" on the follow event, so the same button now unfollows
        row(list, 0).findViewById(R.id.member_view_action).performClick();
        Await.until(() -> UiTests.call(server, "attention/user_fans", fansQuery).getIntValue("total") == 0);
    }
}
