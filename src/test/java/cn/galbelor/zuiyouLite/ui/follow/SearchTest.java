/*
 * Drives ActivitySearch against a server seeded once for the class with two topics, two members
 * and two posts in one topic. Typing into the search field feeds three fragments: topics, posts
 * and members. The page helper finds a fragment by type, found waits until its list has a given
 * count and contains a text, and opened taps a row and returns the intent it started. The last
 * test swaps the RxAndroid main-thread scheduler, so answers to an earlier word are held and
 * delivered after a later word's results.
 */
package cn.galbelor.zuiyouLite.ui.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import cn.galbelor.zuiyouLite.Await;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.server.StandInServer;
import cn.galbelor.zuiyouLite.ui.UiTests;
import cn.galbelor.zuiyouLite.ui.follow.search.ActivitySearch;
import cn.galbelor.zuiyouLite.ui.follow.search.post.FragmentSearchPost;
import cn.galbelor.zuiyouLite.ui.follow.search.topic.FragmentSearchTopic;
import cn.galbelor.zuiyouLite.ui.follow.search.user.FragmentSearchUser;
import cn.galbelor.zuiyouLite.ui.postdetail.PostDetailActivity;
import cn.galbelor.zuiyouLite.ui.topic.TopicDetailActivity;
import cn.galbelor.zuiyouLite.ui.user.member.MemberActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import rx.Scheduler;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** Searching posts, topics and members by a word, and opening what was found. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private static StandInServer server;
    private static long tid;
    private static long pid;
    private static long mid;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(8765);
        // Seed: topic "猫咪" matches the word "猫" and "狗" does not, member "猫王" matches it by name,
        // post "一只猫" matches it by text, and "a dog" matches only "dog". Both posts belong to the
        // first topic, which is why their rows read with " #猫咪#" appended.
        tid = server.addTopic("猫咪");
        server.addTopic("狗");
        mid = server.addMember("猫王");
        pid = server.addPost(server.addMember("Ann"), tid, "一只猫", 0);
        server.addPost(mid, tid, "a dog", 0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Fails with the fragment type's simple name as the message when no attached fragment of that
     * type exists, so the failure shows which page is missing.
     */
    private static View page(ActivitySearch activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /**
     * Waits for the exact count and the text together, so a list still showing older rows of the
     * same size, or only part of the results, does not pass early.
     */
    private static RecyclerView found(ActivitySearch activity, Class<? extends Fragment> type, int count, String text) throws Exception {
        final RecyclerView list = page(activity, type).findViewById(R.id.search_fragment_recycler_view);
        Await.until(() -> list.getAdapter().getItemCount() == count && UiTests.texts(list).contains(text));
        return list;
    }

    /**
     * Returns the next intent the activity started after the tap; Robolectric gives null when
     * nothing was started.
     */
    private static Intent opened(ActivitySearch activity, RecyclerView list, String text) {
        assertTrue(UiTests.tap(list, text));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void searchPostsTopicsAndUsersByAWordAndOpenThem() throws Exception {
        UiTests.signIn(server, "13700000003");
        ActivitySearch activity = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        ((EditText) activity.findViewById(R.id.search_edit_text)).setText("猫");

        Intent topic = opened(activity, found(activity, FragmentSearchTopic.class, 1, "猫咪"), "猫咪");
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(tid, topic.getLongExtra("key_topic_id", 0));

        // The post row is tapped on its "刚刚" text rather than on its content text.
        Intent post = opened(activity, found(activity, FragmentSearchPost.class, 1, "一只猫 #猫咪#"), "刚刚");
        assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());

        Intent user = opened(activity, found(activity, FragmentSearchUser.class, 1, "猫王"), "猫王");
        assertEquals(MemberActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(mid, user.getLongExtra("key_member_id", 0));
    }

    @Test
    public void anEmptyWordShowsHistoryAndNoResults() throws Exception {
        UiTests.signIn(server, "13700000004");
        ActivitySearch activity = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        EditText edit = activity.findViewById(R.id.search_edit_text);
        edit.setText("猫");
        // Opening a topic first puts the word into the search history, so clearing the field
        // should bring back a two-row topic list that includes "清空历史记录". The posts page then shows
        // its search_fragment_noting view.
        opened(activity, found(activity, FragmentSearchTopic.class, 1, "猫咪"), "猫咪");

        edit.setText("");
        found(activity, FragmentSearchTopic.class, 2, "清空历史记录");
        View posts = page(activity, FragmentSearchPost.class);
        assertEquals(View.VISIBLE, posts.findViewById(R.id.search_fragment_noting).getVisibility());
    }

    @Test
    public void aRecreatedScreenShowsWhatIsFound() throws Exception {
        UiTests.signIn(server, "13700000005");
        // recreate() rebuilds the activity and its fragments before the text is typed, so the
        // results must reach the fragments attached after recreation.
        ActivitySearch activity = Robolectric.buildActivity(ActivitySearch.class).setup().recreate().get();
        ((EditText) activity.findViewById(R.id.search_edit_text)).setText("猫");
        found(activity, FragmentSearchTopic.class, 1, "猫咪");
        found(activity, FragmentSearchPost.class, 1, "一只猫 #猫咪#");
    }

    @Test
    public void aLateAnswerForAnEarlierWordLeavesTheLaterResults() throws Exception {
        UiTests.signIn(server, "13700000006");
        ActivitySearch activity = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        EditText edit = activity.findViewById(R.id.search_edit_text);
        // The answers to the first word are held back until the second word's results show.
        final Queue<Runnable> held = new ConcurrentLinkedQueue<>();
        // holding is a one-element array so that the anonymous scheduler can read a flag the test
        // flips. While it is true, each worker created for the main thread queues its actions on
        // held instead of running them.
        final boolean[] holding = {true};
        final Scheduler main = AndroidSchedulers.mainThread();
        // Schedulers.from treats held::add as an Executor, so actions scheduled on it land in the
        // queue until the test polls and runs them.
        final Scheduler late = Schedulers.from(held::add);
        // RxAndroidPlugins accepts a hook only once, so it is reset before registering.
        // AndroidSchedulers.reset then drops the cached main scheduler so the new hook is
        // consulted.
        RxAndroidPlugins.getInstance().reset();
        RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
            @Override
            public Scheduler getMainThreadScheduler() {
                return new Scheduler() {
                    @Override
                    public Worker createWorker() {
                        // The choice is made for each worker, so work scheduled for "猫" while
                        // holding is true stays queued, and work for "dog" after the flag flips
                        // runs on the real main scheduler.
                        return (holding[0] ? late : main).createWorker();
                    }
                };
            }
        });
        AndroidSchedulers.reset();
        try {
            edit.setText("猫");
            holding[0] = false;
            edit.setText("dog");
            // Once the later word's post is shown, the held answers for "猫" are run; the list must
            // still show only the "dog" post afterwards.
            found(activity, FragmentSearchPost.class, 1, "a dog #猫咪#");
            Thread.sleep(500);
            while (!held.isEmpty()) {
                held.poll().run();
            }
            RecyclerView posts = found(activity, FragmentSearchPost.class, 1, "a dog #猫咪#");
            assertFalse(UiTests.texts(posts).contains("一只猫 #猫咪#"));
        } finally {
            RxAndroidPlugins.getInstance().reset();
            AndroidSchedulers.reset();
        }
    }
}
