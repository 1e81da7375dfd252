/*
 * Tests the comment detail screen under Robolectric against a StandInServer on port 8765 that is
 * started once for the class. Each test signs in with its own phone number and makes its own post
 * and root comment through the server's setup methods, so no test depends on replies another test
 * left behind. The screen is opened with the same extras the post detail passes; the test then
 * acts through its views and reads the outcome back from the server's JSON.
 */
package cn.galbelor.zuiyouLite.ui.postdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import cn.galbelor.zuiyouLite.Await;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.server.StandInServer;
import cn.galbelor.zuiyouLite.ui.UiTests;
import cn.galbelor.zuiyouLite.ui.postdetail.comment.CommentDetailActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CommentDetailTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(8765);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Tapping the first reply makes it the target, so the answer is stored with that reply's id as
     * source_id; the next send, with no target left, is stored with source_id 0.
     */
    @Test
    public void replyToACommentShowsInCommentDetail() throws Exception {
        UiTests.signIn(server, "13900000011");
        long author = server.addMember("Bo");
        long pid = server.addPost(author, server.addTopic("狗"), "a dog", 0);
        long rid = server.addComment(author, pid, "root comment");
        long first = server.addReply(server.addMember("Cy"), rid, "first reply");

        CommentDetailActivity activity = commentDetail(rid, pid).get();
        RecyclerView list = activity.findViewById(R.id.comment_detail_recycler);
        // Two rows: the root comment at position 0 and the first reply at 1.
        Await.until(() -> list.getAdapter().getItemCount() == 2);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.comment_item_content_view).performClick();
        ((EditText) activity.findViewById(R.id.comment_publish_edit)).append("my answer");
        activity.findViewById(R.id.comment_publish_send).performClick();

        Await.until(() -> list.getAdapter().getItemCount() == 3);
        // Idling the main looper binds the changed rows before their texts are read; the new reply
        // is expected at list position 1, while the server lists it second, after the first reply.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(UiTests.texts(list.findViewHolderForAdapterPosition(1).itemView).toString().contains("my answer"));
        // sub_reviews returns the root comment's replies in the order checked here: the first
        // reply at index 0, then each new answer.
        JSONArray replies = UiTests.call(server, "review/sub_reviews", new JSONObject().fluentPut("prid", rid)).getJSONArray("list");
        assertEquals(2, replies.size());
        assertEquals("my answer", replies.getJSONObject(1).getString("review"));
        assertEquals(first, replies.getJSONObject(1).getLongValue("source_id"));

        // once sent, the reply's target is gone: the next words answer the comment itself, whole
        ((EditText) activity.findViewById(R.id.comment_publish_edit)).append("next words");
        activity.findViewById(R.id.comment_publish_send).performClick();
        Await.until(() -> list.getAdapter().getItemCount() == 4);
        replies = UiTests.call(server, "review/sub_reviews", new JSONObject().fluentPut("prid", rid)).getJSONArray("list");
        assertEquals("next words", replies.getJSONObject(2).getString("review"));
        assertEquals(0, replies.getJSONObject(2).getLongValue("source_id"));
    }

    /**
     * Picks an image, sends the reply and tears the screen down straight away; the upload and post
     * must still complete, seen when the root comment's sub_review_count reaches 1.
     */
    @Test
    public void leavingWhileAPictureReplyUploadsLetsItFinish() throws Exception {
        UiTests.signIn(server, "13900000012");
        long author = server.addMember("Di");
        long pid = server.addPost(author, server.addTopic("鱼"), "a fish", 0);
        long rid = server.addComment(author, pid, "root");
        ActivityController<CommentDetailActivity> screen = commentDetail(rid, pid);
        CommentDetailActivity activity = screen.get();
        Await.until(() -> ((RecyclerView) activity.findViewById(R.id.comment_detail_recycler)).getAdapter().getItemCount() == 1);
        activity.findViewById(R.id.comment_publish_icon).performClick();
        // The picker's result comes back with code -1, Activity.RESULT_OK, and a selection list
        // holding one picked image.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), -1, new Intent()
                .putParcelableArrayListExtra("extra_result_selection", new ArrayList<>(Arrays.asList(UiTests.pickedImage("b.jpg")))));
        activity.findViewById(R.id.comment_publish_send).performClick();
        // pause, stop and destroy run in lifecycle order right after the send, while the upload
        // may still be in progress.
        screen.pause().stop().destroy();
        Await.until(() -> server.commentJson(rid).getIntValue("sub_review_count") == 1);
    }

    /** A comment's detail screen, as the post detail opens it. */
    private static ActivityController<CommentDetailActivity> commentDetail(long rid, long pid) {
        // setup takes the activity through create, start and resume, so it begins loading the
        // comment as soon as this returns.
        return Robolectric.buildActivity(CommentDetailActivity.class, new Intent()
                .putExtra("key_comment_id", rid).putExtra("key_post_id", pid).putExtra("key_from_type", "post_detail")).setup();
    }
}
