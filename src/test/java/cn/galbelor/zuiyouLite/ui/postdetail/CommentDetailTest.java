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

    @Test
    public void replyToACommentShowsInCommentDetail() throws Exception {
        UiTests.signIn(server, "13900000011");
        long author = server.addMember("Bo");
        long pid = server.addPost(author, server.addTopic("狗"), "a dog", 0);
        long rid = server.addComment(author, pid, "root comment");
        long first = server.addReply(server.addMember("Cy"), rid, "first reply");

        CommentDetailActivity activity = Robolectric.buildActivity(CommentDetailActivity.class, new Intent()
                .putExtra("key_comment_id", rid).putExtra("key_post_id", pid).putExtra("key_from_type", "post_detail")).setup().get();
        RecyclerView list = activity.findViewById(R.id.comment_detail_recycler);
        Await.until(() -> list.getAdapter().getItemCount() == 2);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.comment_item_content_view).performClick();
        ((EditText) activity.findViewById(R.id.comment_publish_edit)).append("my answer");
        activity.findViewById(R.id.comment_publish_send).performClick();

        Await.until(() -> list.getAdapter().getItemCount() == 3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(UiTests.texts(list.findViewHolderForAdapterPosition(1).itemView).toString().contains("my answer"));
        JSONArray replies = UiTests.call(server, "review/sub_reviews", new JSONObject().fluentPut("prid", rid)).getJSONArray("list");
        assertEquals(2, replies.size());
        assertEquals("my answer", replies.getJSONObject(1).getString("review"));
        assertEquals(first, replies.getJSONObject(1).getLongValue("source_id"));
    }
}
