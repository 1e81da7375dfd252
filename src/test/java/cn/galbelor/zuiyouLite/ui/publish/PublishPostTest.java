/*
 * Tests the new-post screen and the topic picker against a StandInServer shared by the class. Each
 * publishing test signs in with its own phone number and makes its own topic, so the posts checked
 * through topic/posts belong to that test alone. open() starts ActivityPublishNewPost with a topic
 * in its intent and types the text. A test presses the toolbar's right action and waits for the
 * screen to finish, then checks the server. The topic picker test only uses categories and topics
 * added on the server, and reads the picked id from the activity's result.
 */
package cn.galbelor.zuiyouLite.ui.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import cn.galbelor.zuiyouLite.Await;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.post.TopicInfoBean;
import cn.galbelor.zuiyouLite.server.StandInServer;
import cn.galbelor.zuiyouLite.ui.UiTests;
import cn.galbelor.zuiyouLite.ui.publish.selecttopic.ActivitySelectTopic;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PublishPostTest {

    /**
     * Static and started once, so topics, members and posts pile up across the tests of this
     * class.
     */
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
     * The topic goes in under the extra key "key_topic_info_bean"; its name is derived from the id
     * only so it is not empty.
     */
    private static ActivityPublishNewPost open(long tid, String text) throws Exception {
        TopicInfoBean topic = new TopicInfoBean();
        topic.topicID = tid;
        topic.topicName = "topic " + tid;
        ActivityPublishNewPost activity = Robolectric.buildActivity(ActivityPublishNewPost.class,
                new Intent().putExtra("key_topic_info_bean", topic)).setup().get();
        ((EditText) activity.findViewById(R.id.publish_post_edit)).setText(text);
        return activity;
    }

    private static JSONArray topicPosts(long tid) throws Exception {
        // Sorted by "new", so index 0 of the list is the post made last in the topic.
        return UiTests.call(server, "topic/posts", new JSONObject().fluentPut("tid", tid).fluentPut("sort", "new")).getJSONArray("list");
    }

    @Test
    public void publishATextPostInATopicShowsInTheFeedAndTheTopic() throws Exception {
        // Each test signs in with a different number, so each publishes as a different member.
        UiTests.signIn(server, "13900000021");
        long tid = server.addTopic("晚饭");
        ActivityPublishNewPost activity = open(tid, "noodles tonight");
        // The toolbar's right text is the publish action, and the screen finishing is taken as a
        // successful publish.
        activity.findViewById(R.id.toolbar_text_right).performClick();
        Await.until(activity::isFinishing);
        assertEquals("noodles tonight", topicPosts(tid).getJSONObject(0).getString("content"));
        // The same post must also be first in the all-posts recommend feed, being the newest
        // there.
        JSONArray feed = UiTests.call(server, "recommend/index", new JSONObject().fluentPut("filter", "all")).getJSONArray("list");
        assertEquals("noodles tonight", feed.getJSONObject(0).getString("content"));
    }

    @Test
    public void publishAPostWithTwoPictures() throws Exception {
        UiTests.signIn(server, "13900000022");
        long tid = server.addTopic("风景");
        ActivityPublishNewPost activity = open(tid, "two views");
        // The permission is granted first so the picture button opens the picker instead of asking
        // for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        activity.findViewById(R.id.publish_icon_picture).performClick();
        // The picker's start is taken from the shadow and answered with OK and two picked images
        // under "extra_result_selection", as the picker would return them.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra("extra_result_selection",
                        new ArrayList<>(Arrays.asList(UiTests.pickedImage("hill.jpg"), UiTests.pickedImage("lake.jpg")))));
        RecyclerView picked = activity.findViewById(R.id.publish_post_select_view);
        // Two pictures give three items: the grid holds one item more than the pictures picked.
        assertEquals(3, picked.getAdapter().getItemCount());

        activity.findViewById(R.id.toolbar_text_right).performClick();
        Await.until(activity::isFinishing);
        JSONArray images = topicPosts(tid).getJSONObject(0).getJSONArray("images");
        // Both pictures must have been uploaded and attached to the published post.
        assertEquals(2, images.size());
    }

    @Test
    public void pickATopicCategoryAndATopic() throws Exception {
        // Added first and given no topics, so it is the category the picker shows on opening.
        server.addCategory("新话题");
        long cake = server.addTopic("蛋糕");
        // The second category groups a new topic with the one the test will pick.
        server.addCategory("美食", server.addTopic("面包"), cake);
        ActivitySelectTopic activity = Robolectric.buildActivity(ActivitySelectTopic.class).setup().get();
        RecyclerView topics = activity.findViewById(R.id.select_topic_name_list);
        // the first category has no topics: the categories still show, to switch to another
        Await.until(() -> UiTests.texts(activity.findViewById(R.id.select_topic_type_list)).contains("美食"));
        assertTrue(UiTests.tap(activity.findViewById(R.id.select_topic_type_list), "美食"));
        Await.until(() -> UiTests.texts(topics).contains("蛋糕"));
        assertTrue(UiTests.tap(topics, "蛋糕"));
        // The picker closes with RESULT_OK and the picked topic's id under "key_topic_id".
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(cake, shadowOf(activity).getResultIntent().getLongExtra("key_topic_id", 0));
    }

    @Test
    public void publishingNothingIsRefused() throws Exception {
        UiTests.signIn(server, "13900000023");
        long tid = server.addTopic("空");
        // Text of spaces only counts as nothing to publish.
        ActivityPublishNewPost activity = open(tid, "   ");
        activity.findViewById(R.id.toolbar_text_right).performClick();
        // Runs whatever the click queued on the main thread, then sleeps to give any background
        // request time to reach the server before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertFalse(activity.isFinishing());
        // No post may have reached the server for this topic.
        assertEquals(0, topicPosts(tid).size());
    }
}
