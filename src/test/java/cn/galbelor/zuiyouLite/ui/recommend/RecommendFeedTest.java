/*
 * Tests the home tab's feed pages against a fresh StandInServer per test, with one topic and a
 * signed-in member. setUp also runs the deferred startup tasks and waits for the report reasons,
 * which the report menus need. Tests add posts on the server, open FeedHostActivity (or
 * MainActivity) and find a FragmentRecommend page by its navigator tag's ename. loaded() waits for
 * the adapter to reach a count, and card() lays the list out by hand so a card's views can be
 * clicked. Results are read back from the adapter's ids and the server's JSON or logs, so each
 * test's order of posts follows from the order in which it created them, newest first.
 */
package cn.galbelor.zuiyouLite.ui.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.Await;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.common.config.StartupTasks;
import cn.galbelor.zuiyouLite.data.PostVisitable;
import cn.galbelor.zuiyouLite.data.navtag.NavigatorTag;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.event.NewPostEvent;
import cn.galbelor.zuiyouLite.server.StandInServer;
import cn.galbelor.zuiyouLite.ui.UiTests;
import cn.galbelor.zuiyouLite.ui.home.FragmentHome;
import cn.galbelor.zuiyouLite.ui.main.MainActivity;
import cn.galbelor.zuiyouLite.ui.postlist.ActivityReportReason;
import cn.galbelor.zuiyouLite.ui.postlist.weight.ResizeMultiDrawView;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;
import cn.jzvd.JZVideoSimplePlayer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.MultiDraweeHolder;
import com.facebook.imagepipeline.request.ImageRequest;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home tab's feed against the stand-in server, signed in as a member. */
@RunWith(RobolectricTestRunner.class)
public class RecommendFeedTest {

    /**
     * A new server per test, so each feed holds only the posts its test creates.
     */
    private StandInServer server;
    private long me;
    private long topic;

    @Before
    public void setUp() throws Exception {
        // Stopped in tearDown, so the port is free for the next test's server.
        server = StandInServer.start(8765);
        topic = server.addTopic("Cats");
        StartupTasks.runDeferred();
        me = UiTests.signIn(server, "13800000001");
        // Report reasons come from the setting manager after the deferred tasks run; the report
        // test taps them, so setUp waits until they are there.
        Await.until(() -> !AppServices.getSettingManager().getReportPostReasons().isEmpty());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static FeedHostActivity open() {
        return Robolectric.buildActivity(FeedHostActivity.class).setup().get();
    }

    private static FragmentRecommend page(FragmentActivity a, String ename) {
        // The only FragmentHome among the activity's fragments; the feed pages are its child
        // fragments.
        FragmentHome home = (FragmentHome) a.getSupportFragmentManager().getFragments().stream().filter(FragmentHome.class::isInstance).findFirst().get();
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            // Each page carries its NavigatorTag under "key_navigator_tag", and ename tells the
            // pages apart ("all", "video", "imgtxt" here).
            if (ename.equals(((NavigatorTag) f.getArguments().getParcelable("key_navigator_tag")).ename)) {
                return (FragmentRecommend) f;
            }
        }
        // Fails the test, naming the ename, when no page has that tag.
        throw new AssertionError(ename);
    }

    private static RecyclerView list(FragmentRecommend f) {
        return f.getView().findViewById(R.id.recommend_post_list);
    }

    private static List<Long> ids(FragmentRecommend f) {
        List<Long> ids = new ArrayList<>();
        // Reads the adapter's own items, so the ids are in display order.
        for (PostVisitable p : ((RecommendAdapter) list(f).getAdapter()).getItems()) {
            ids.add(p.getId());
        }
        return ids;
    }

    private static List<Long> loaded(FragmentRecommend f, int count) throws Exception {
        // At least count, so a page that loads more still passes; the ids are returned as they are
        // when the wait ends.
        Await.until(() -> list(f).getAdapter().getItemCount() >= count);
        return ids(f);
    }

    private static void refresh(FragmentRecommend f) {
        ((SmartRefreshLayout) f.getView().findViewById(R.id.recommend_refresh_layout)).autoRefresh();
    }

    /** The card at this position, laid out. */
    private static View card(FragmentRecommend f, int position) {
        RecyclerView list = list(f);
        // Robolectric lays nothing out by itself: the list is scrolled, then measured and laid out
        // at 1080x4000 so the card at this position gets a bound view holder.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // The view holder is null if the position was not laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(View root, String text) {
        // Fails with the label as message when no view with that text could be tapped.
        assertTrue(text, UiTests.tap(root, text));
    }

    private static View content(FeedHostActivity a) {
        return a.findViewById(android.R.id.content);
    }

    private static View dialog() {
        // The decor view of the dialog shown last, where its labels are looked up.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void eachPageLoadsItsKindOfPosts() throws Exception {
        long text = server.addPost(me, topic, "just words", 0);
        long image = server.addPost(me, topic, "a picture", 1);
        long video = server.addVideoPost(me, topic, "a film", 3);
        FeedHostActivity a = open();
        // Newest first: the video post made last is at the top of the all page.
        assertEquals(Arrays.asList(video, image, text), loaded(page(a, "all"), 3));
        tap(a.findViewById(R.id.indicator), "视频");
        // The video tab lists only the video post.
        assertEquals(Arrays.asList(video), loaded(page(a, "video"), 1));
        tap(a.findViewById(R.id.indicator), "图文");
        // The text-and-picture tab lists the picture and text posts, but not the video.
        assertEquals(Arrays.asList(image, text), loaded(page(a, "imgtxt"), 2));
    }

    @Test
    public void pullToRefreshPrependsNewPostsAndSaysHowMany() throws Exception {
        long old = server.addPost(me, topic, "old", 0);
        FragmentRecommend f = page(open(), "all");
        loaded(f, 1);
        long new1 = server.addPost(me, topic, "new 1", 0);
        long new2 = server.addPost(me, topic, "new 2", 0);
        refresh(f);
        // The two new posts come in above the one already shown, newest first.
        assertEquals(Arrays.asList(new2, new1, old), loaded(f, 3));
        // The tip holds the number of new posts, 2 here.
        assertEquals("已为您吐出2条内容", ((TextView) f.getView().findViewById(R.id.iv_refresh_tip)).getText().toString());
    }

    @Test
    public void scrollingNearTheEndLoadsMore() throws Exception {
        // Twelve posts, more than the first page of ten waited for below.
        for (int i = 0; i < 12; i++) {
            server.addPost(me, topic, "post " + i, 0);
        }
        FragmentRecommend f = page(open(), "all");
        loaded(f, 10);
        // Scrolling to index 9, the last loaded card, is what should trigger loading the next
        // page.
        list(f).smoothScrollToPosition(9);
        do {
            // Each pass moves the main looper 50 ms so the smooth scroll runs until the list is
            // idle.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        } while (list(f).getScrollState() != RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(12, loaded(f, 12).size());
    }

    @Test
    public void picturesOfACardThatScrollsAwayAndBackStillRedraw() throws Exception {
        for (int i = 0; i < 9; i++) {
            server.addPost(me, topic, "post " + i, 0);
        }
        // Created last, so the three-picture post is the card at position 0.
        server.addPost(me, topic, "three pictures", 3);
        FragmentRecommend f = page(open(), "all");
        loaded(f, 10);
        View card = card(f, 0);
        ResizeMultiDrawView pictures = card.findViewById(R.id.post_holder_image_content);
        RecyclerView list = list(f);
        // Laid out again at 1200 high, so scrolling by the card's height plus 1 pixel moves it
        // fully out of view and detaches it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1200);
        int height = card.getHeight();
        list.scrollBy(0, height + 1);
        assertFalse(pictures.isAttachedToWindow());
        list.scrollBy(0, -height - 1);
        assertTrue(pictures.isAttachedToWindow());
        // The holder is a private field, read by reflection.
        MultiDraweeHolder<?> drawees = ReflectionHelpers.getField(pictures, "drawees");
        // After coming back, the first picture's drawable must have the view as its callback
        // again, or it could not ask the view to redraw.
        assertSame(pictures, drawees.get(0).getTopLevelDrawable().getCallback());
    }

    @Test
    public void listComesBackFromItsCacheAfterRestart() throws Exception {
        long cached = server.addPost(me, topic, "first", 0);
        ActivityController<FeedHostActivity> first = Robolectric.buildActivity(FeedHostActivity.class).setup();
        loaded(page(first.get(), "all"), 1);
        // The page caches the all list in a file named recommend_all in the app's files dir.
        java.io.File cache = new java.io.File(first.get().getFilesDir(), "recommend_all");
        // Written after the load, so the test waits until the file has content before closing.
        Await.until(() -> cache.length() > 0);
        first.pause().stop().destroy();
        // Created after the cache was written, so this post is only on the server, not in the
        // cache.
        server.addPost(me, topic, "not fetched", 0);
        FragmentRecommend f = page(open(), "all");
        // The first list shown after the restart is the cached one, holding only the earlier post.
        assertEquals(Arrays.asList(cached), loaded(f, 1));
        // A list restored from cache must not leave the empty view showing.
        assertEquals(View.GONE, f.getView().findViewById(R.id.recommend_empty_view).getVisibility());
    }

    @Test
    public void likeDislikeAndCancelsCountOnServerAndCard() throws Exception {
        long pid = server.addPost(me, topic, "vote", 0);
        FragmentRecommend f = page(open(), "all");
        loaded(f, 1);
        View votes = card(f, 0).findViewById(R.id.operate_view_up_down);
        TextView up = votes.findViewById(R.id.up_down_text_up);
        TextView down = votes.findViewById(R.id.up_down_text_down);
        // An up vote must reach the server and show 1 on the card.
        votes.findViewById(R.id.up_click_view).performClick();
        Await.until(() -> server.postJson(pid).getIntValue("up_count") == 1);
        assertEquals("1", up.getText().toString());
        // A down vote on a post voted up moves the vote: down becomes 1 and up falls back to 0.
        votes.findViewById(R.id.down_click_view).performClick();
        Await.until(() -> server.postJson(pid).getIntValue("down_count") == 1
                && server.postJson(pid).getIntValue("up_count") == 0);
        assertEquals("0", up.getText().toString());
        assertEquals("1", down.getText().toString());
        // Pressing down again cancels it, taking down back to 0.
        votes.findViewById(R.id.down_click_view).performClick();
        Await.until(() -> server.postJson(pid).getIntValue("down_count") == 0);
        assertEquals("0", down.getText().toString());
    }

    @Test
    public void reportWithReasonAndWithFreeText() throws Exception {
        long other = server.addMember("Mo");
        long odd = server.addPost(other, topic, "odd", 0);
        // Made last, so the spam post is the card at position 0 when the first report starts.
        long spam = server.addPost(other, topic, "spam", 0);
        FeedHostActivity a = open();
        FragmentRecommend f = page(a, "all");
        loaded(f, 2);
        card(f, 0).performLongClick();
        tap(content(a), "举报");
        // This reason is sent as code 2, and the reported post is then removed from the list.
        tap(content(a), "广告");
        Await.until(() -> server.reports().size() == 1 && !ids(f).contains(spam));
        assertEquals(spam, server.reports().get(0).getLongValue("id"));
        assertEquals(2, server.reports().get(0).getIntValue("reason"));

        // With the spam post gone, the card at position 0 is the odd post.
        card(f, 0).performLongClick();
        tap(content(a), "举报");
        tap(content(a), "其他");
        // This reason opens ActivityReportReason instead of sending at once; its start is taken
        // from the shadow and built by hand.
        Intent next = shadowOf(a).getNextStartedActivity();
        ActivityReportReason screen = Robolectric.buildActivity(ActivityReportReason.class, next).setup().get();
        ((TextView) screen.findViewById(R.id.report_reason_edit)).setText("copied from elsewhere");
        screen.findViewById(R.id.report_reason_publish).performClick();
        Await.until(() -> server.reports().size() == 2);
        assertEquals(odd, server.reports().get(1).getLongValue("id"));
        // A free-text report is sent with reason 5 and the typed text as data.content, and the
        // screen closes once it is sent.
        assertEquals(5, server.reports().get(1).getIntValue("reason"));
        assertEquals("copied from elsewhere", server.reports().get(1).getJSONObject("data").getString("content"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void reportScreenBackArrowClosesIt() {
        ActivityReportReason screen = Robolectric.buildActivity(ActivityReportReason.class).setup().get();
        screen.findViewById(R.id.toolbar_icon_left).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void notInterestedHidesPostAndCanBlockItsTopic() throws Exception {
        long other = server.addMember("Mo");
        long dogs = server.addTopic("Dogs");
        // Made first, in another topic, so this post stays at the bottom while the two dull posts
        // above it are dismissed.
        long keep = server.addPost(other, dogs, "other topic", 0);
        long dull1 = server.addPost(other, topic, "dull 1", 0);
        long dull2 = server.addPost(other, topic, "dull 2", 0);
        FragmentRecommend f = page(open(), "all");
        loaded(f, 3);
        // Newest first, so dull2 and then dull1 are each the card at position 0 when their turn
        // comes.
        for (long pid : new long[]{dull2, dull1}) {
            card(f, 0).findViewById(R.id.member_view_action).performClick();
            View tedium = dialog();
            RecyclerView reasons = tedium.findViewById(R.id.tedium_reason_list);
            // The reason list in the dialog is laid out by hand so its first row exists to click.
            reasons.measure(0, 0);
            reasons.layout(0, 0, 1000, 1000);
            reasons.getChildAt(0).performClick();
            tedium.findViewById(R.id.tedium_confirm).performClick();
            Await.until(() -> !ids(f).contains(pid));
        }
        // After the two dismissals from the same topic the test waits for a dialog offering to
        // block the topic, and taps it.
        Await.until(() -> ShadowDialog.getLatestDialog().isShowing() && UiTests.texts(dialog()).contains("屏蔽"));
        tap(dialog(), "屏蔽");
        // A post in the blocked topic, made after the block, which the refresh must leave out.
        server.addPost(other, topic, "dull 3", 0);
        long fresh = server.addPost(other, dogs, "fresh", 0);
        refresh(f);
        Await.until(() -> ids(f).contains(fresh));
        // Only the new post and the one from the other topic remain, newest first.
        assertEquals(Arrays.asList(fresh, keep), ids(f));
    }

    @Test
    public void copyText() throws Exception {
        server.addPost(me, topic, "words to keep", 0);
        FeedHostActivity a = open();
        FragmentRecommend f = page(a, "all");
        loaded(f, 1);
        card(f, 0).performLongClick();
        tap(content(a), "复制文字");
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) a.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The long-press menu's copy entry puts the post's content in the clipboard as the first
        // item of the primary clip.
        assertEquals("words to keep", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void deleteOnesOwnPost() throws Exception {
        long pid = server.addPost(me, topic, "mine", 0);
        FeedHostActivity a = open();
        FragmentRecommend f = page(a, "all");
        loaded(f, 1);
        card(f, 0).performLongClick();
        tap(content(a), "删除");
        // Deleting asks for confirmation in a dialog, tapped through here.
        tap(dialog(), "确定");
        // The post must be gone on the server (postJson returns null) and from the list.
        Await.until(() -> server.postJson(pid) == null && ids(f).isEmpty());
    }

    @Test
    public void shareReachesShareSheetWithServersContent() throws Exception {
        long pid = server.addPost(me, topic, "share me", 0);
        FeedHostActivity a = shareTheFirstCardOnWeChat();
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the content, a space and the post's view URL on the server.
        assertEquals("share me " + server.baseUrl() + "post/view/id/" + pid, send.getStringExtra(Intent.EXTRA_TEXT));
        // The share is also counted on the server.
        assertEquals(1, server.postJson(pid).getIntValue("share_count"));
    }

    @Test
    public void shareTakesItsIconFromTheImageCache() throws Exception {
        long pid = server.addPost(me, topic, "share me", 1);
        // The icon is the post's first picture at size "src", the address the share sheet loads it
        // from.
        String icon = server.baseUrl() + "img/view/id/" + server.postJson(pid).getJSONArray("images").getJSONObject(0).getLongValue("id") + "/sz/src";
        Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(icon), null);
        // The share starts only once the picture is in Fresco's disk cache.
        Await.until(() -> Fresco.getImagePipeline().isInDiskCacheSync(Uri.parse(icon)));
        FeedHostActivity a = shareTheFirstCardOnWeChat();
        // no download of the icon went before the share sheet
        assertFalse(new File(a.getCacheDir(), "big_image_" + Integer.toHexString(icon.hashCode())).exists());
    }

    /** Opens the feed and shares its first card on WeChat, up to the share sheet. */
    private FeedHostActivity shareTheFirstCardOnWeChat() throws Exception {
        FeedHostActivity a = open();
        FragmentRecommend f = page(a, "all");
        loaded(f, 1);
        card(f, 0).findViewById(R.id.operate_view_share).performClick();
        tap(content(a), "微信");
        // Peeked, not taken, so the caller can still read the started chooser.
        Await.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        return a;
    }

    @Test
    public void newPostGoesOnTopOfTheFirstPage() throws Exception {
        long old = server.addPost(me, topic, "old", 0);
        FragmentRecommend f = page(open(), "all");
        loaded(f, 1);
        long pid = server.addPost(me, topic, "just published", 0);
        // Posting a NewPostEvent on the default EventBus is how a published post reaches the feed
        // without a refresh.
        EventBus.getDefault().post(new NewPostEvent(JSON.parseObject(server.postJson(pid).toJSONString(), PostDataBean.class)));
        // The event's post goes on top of the one loaded before.
        assertEquals(Arrays.asList(pid, old), loaded(f, 2));
    }

    @Test
    public void videoCardPlaysTheServersVideo() throws Exception {
        long pid = server.addVideoPost(me, topic, "a film", 3);
        FragmentRecommend f = page(open(), "all");
        loaded(f, 1);
        JZVideoSimplePlayer player = card(f, 0).findViewById(R.id.post_holder_video_player);
        play(player);
        // The started player becomes the current one in JZVideoPlayerManager.
        assertEquals(player, JZVideoPlayerManager.getCurrentJzvd());
        JSONObject video = (JSONObject) server.postJson(pid).getJSONObject("videos").values().iterator().next();
        // The source played is the origin_url of the post's first video.
        assertEquals(video.getString("origin_url"), JZMediaManager.getCurrentDataSource());
    }

    /** Starts the card's player; the host gives it a surface, and its media player plays any source. */
    private static void play(JZVideoSimplePlayer player) throws Exception {
        // Any source now lasts 2000 ms and prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Marked as already shown, so the start click goes straight to playback instead of
        // stopping for the wifi tip.
        JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED = true;
        player.startButton.performClick();
        // Playback waits for a surface, which the host cannot provide, so one is handed to the
        // texture listener here.
        JZMediaManager.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1, 1);
    }

    /** The colour at the middle of what the view shows. */
    private static int middle(View view) {
        // Draws the view into an ARGB_8888 bitmap of its own size and reads the centre pixel; the
        // view must be laid out, or the size is zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void videoCardShowsItsCoverAndItsPlayToTheEndIsReportedWhenTheMainScreenPauses() throws Exception {
        long pid = server.addVideoPost(me, topic, "a film", 2);
        // The real main screen, because the play report is expected when it pauses.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        FragmentRecommend f = page(main.get(), "all");
        loaded(f, 1);
        JZVideoSimplePlayer player = card(f, 0).findViewById(R.id.post_holder_video_player);
        // The cover is downloaded straight from its URL to learn the colour its top-left pixel
        // should show.
        int cover = BitmapFactory.decodeStream(new URL(player.coverUrl).openStream()).getPixel(0, 0);
        Await.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The wait ends when the thumbnail's middle pixel shows that colour, i.e. once the
            // cover has loaded and is drawn.
            return middle(player.thumbImageView) == cover;
        });
        play(player);
        Await.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Each check advances the main looper 100 ms so the 2000 ms play can reach the end.
            return player.currentState == JZVideoPlayer.CURRENT_STATE_AUTO_COMPLETE;
        });
        // Pausing the main screen is what sends the video log; exactly one body is expected.
        main.pause();
        Await.until(() -> server.logBodies("/log/video").size() == 1);
        JSONObject played = server.logBodies("/log/video").get(0).getJSONArray("list").toJavaList(JSONObject.class).stream()
                .filter(play -> play.getLongValue("oid") == pid).findFirst().get();
        assertEquals(pid, played.getLongValue("oid"));
        // 2000 ms played to the end is reported as 2.
        assertEquals(2, played.getJSONObject("data").getIntValue("playDur"));
    }

    @Test
    public void gifVideoCardPlaysItsMp4FromTheServer() throws Exception {
        long pid = server.addGifVideoPost(me, topic, "a gif", 2);
        FragmentRecommend f = page(open(), "all");
        loaded(f, 1);
        // The gif card's player is the gif image view, not the video player view.
        JZVideoSimplePlayer player = card(f, 0).findViewById(R.id.post_holder_gif_image);
        play(player);
        Await.until(() -> {
            // Waits for the media player to exist and be playing, so the data source below is the
            // one really played.
            MediaPlayer mediaPlayer = ((JZMediaSystem) JZMediaManager.instance().jzMediaInterface).mediaPlayer;
            return mediaPlayer != null && mediaPlayer.isPlaying();
        });
        long gif = server.postJson(pid).getJSONArray("images").getJSONObject(0).getLongValue("id");
        // The gif plays from the server's img/mp4/id/<image id> address.
        assertEquals(server.baseUrl() + "img/mp4/id/" + gif, JZMediaManager.getCurrentDataSource());
    }
}
