/*
 * Drives the full-screen gallery (GPreviewActivity) and MediaDialogFragment against a
 * StandInServer started once for the whole class, so the member, the posts and the logged bodies
 * carry over from one test to the next. Images come from posts the server creates, parsed through
 * fastjson into PostDataBean, so they have the shape the post list hands over. gallery() launches
 * the preview through GPreviewBuilder and replays the intent it starts, and dialog() shows the
 * dialog on a bare host. Playback tests hand the player a surface and make ShadowMediaPlayer
 * report a fixed duration. Save and share tests then wait on the save button, toasts or the
 * started chooser.
 */
package cn.galbelor.zuiyouLite.ui.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.Await;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.data.post.ServerImageBean;
import cn.galbelor.zuiyouLite.data.post.ServerVideoBean;
import cn.galbelor.zuiyouLite.reporter.VideoPlayReporter;
import cn.galbelor.zuiyouLite.server.StandInServer;
import cn.galbelor.zuiyouLite.ui.UiTests;
import cn.galbelor.zuiyouLite.ui.media.ImageFragment;
import cn.galbelor.zuiyouLite.ui.media.MediaDialogFragment;
import cn.galbelor.zuiyouLite.ui.preview.enitity.ImageViewInfo;
import cn.galbelor.zuiyouLite.widget.bigImage.BigImageView;
import cn.galbelor.zuiyouLite.widget.fits.DragFitsFrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.JZVideoPlayer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaViewTest {

    /**
     * Static so one server serves every test in the class; started in startServer and stopped in
     * stopServer.
     */
    private static StandInServer server;
    /**
     * Id of the member that every post in this class is created under.
     */
    private static long author;

    @BeforeClass
    public static void startServer() throws Exception {
        // Listens on 8765, the same port every server in these tests binds, so only one of them
        // can run at a time.
        server = StandInServer.start(8765);
        author = server.addMember("Ann");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Opens the gallery over the images as the post list hands them in, at index. */
    private static GPreviewActivity open(List<ServerImageBean> images, int index) {
        return gallery(images, index).get();
    }

    /**
     * Returns the controller rather than the activity so a test can pause, stop and destroy the
     * page to end its playback.
     */
    private static ActivityController<GPreviewActivity> gallery(List<ServerImageBean> images, int index) {
        List<ImageViewInfo> infos = new ArrayList<>();
        for (ServerImageBean image : images) {
            // Each picture gets the same 100x100 rect as the bounds of the thumbnail it was opened
            // from.
            infos.add(new ImageViewInfo(image, new Rect(0, 0, 100, 100)));
        }
        // Any set-up activity will do as the launcher; GPreviewBuilder only needs a context to
        // start the preview from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GPreviewBuilder.from(host).setData(infos).setCurrentIndex(index).setSingleFling(true)
                .setType(GPreviewBuilder.IndicatorType.Number).start();
        // Robolectric records a started activity instead of running it, so the intent is taken
        // from the host's shadow and built by hand with setup() (create, start, resume).
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(GPreviewActivity.class, started).setup();
    }

    private static List<ServerImageBean> postImages(int count) {
        // Topic id 0, and count is how many pictures the post gets.
        long pid = server.addPost(author, 0, "pictures", count);
        // The server's JSON goes through a string and fastjson so the beans match what the app
        // parses from a real reply.
        return JSON.parseObject(server.postJson(pid).toJSONString(), PostDataBean.class).images;
    }

    @Test
    public void galleryPagesThroughPostPicturesWithCount() {
        GPreviewActivity activity = open(postImages(3), 0);
        // With the Number indicator the view shows the 1-based position over the total: index 0 of
        // 3 reads "1/3".
        TextView count = activity.findViewById(R.id.ltAddDot);
        assertEquals("1/3", count.getText().toString());
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(2);
        assertEquals("3/3", count.getText().toString());
    }

    @Test
    public void savedPictureIsInDcim() throws Exception {
        // Taken before the save so the assertions below look in the public DCIM folder the save
        // writes to.
        final File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        GPreviewActivity activity = open(postImages(1), 0);
        final View save = activity.findViewById(R.id.btn_save);
        save.performClick();
        // The wait ends when the save button is visible again once the save is over.
        Await.until(() -> save.getVisibility() == View.VISIBLE);
        // Exactly one file is expected, so DCIM has to hold nothing else when this test starts.
        assertEquals(1, dcim.listFiles().length);
        File saved = dcim.listFiles()[0];
        assertTrue(saved.getName(), saved.getName().endsWith(".jpg"));
        assertTrue(saved.length() > 0);
    }

    @Test
    public void longPictureOpensInBigImageView() throws Exception {
        ServerImageBean image = postImages(1).get(0);
        // A height eight times the width is the long-picture case this test sends to BigImageView.
        image.width = 100;
        image.height = 800;
        List<ServerImageBean> images = new ArrayList<>();
        images.add(image);
        GPreviewActivity activity = open(images, 0);
        // The single page of the gallery is the first fragment in the activity's fragment manager.
        final ImageFragment page = (ImageFragment) activity.getSupportFragmentManager().getFragments().get(0);
        final BigImageView bigImage = page.getView().findViewById(R.id.zoomImageView);
        // The image file is set only when the download is over, so after this wait the progress
        // bar must already be hidden.
        Await.until(() -> bigImage.getImageFile() != null);
        assertEquals(View.GONE, page.getView().findViewById(R.id.roundPBar).getVisibility());
    }

    /**
     * The page's player starts once its surface is there: the host has no GPU to give one, nor a
     * codec, so the test hands in a surface and the media player of the host plays any source.
     */
    private static JZVideoPlayer playing(GPreviewActivity activity) throws Exception {
        // Taken before the surface is handed in, so it is the page's own player that is returned
        // once playback starts.
        final JZVideoPlayer player = activity.findViewById(R.id.playerView);
        // A SurfaceTexture with name 0 and a 1x1 size is enough for the player's texture listener
        // to prepare the media.
        JZMediaManager.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1, 1);
        Await.until(() -> playing());
        return player;
    }

    private static boolean playing() {
        // The media player is null until JZMediaSystem prepares a source, hence the null check
        // before isPlaying.
        android.media.MediaPlayer mediaPlayer = ((JZMediaSystem) JZMediaManager.instance().jzMediaInterface).mediaPlayer;
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Test
    public void videoAndGifVideoPagesPlay() throws Exception {
        // Every source the shadow media player is given now lasts 3000 ms and takes no time to
        // prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        PostDataBean post = JSON.parseObject(server.postJson(server.addVideoPost(author, 0, "video", 3)).toJSONString(), PostDataBean.class);
        ServerImageBean cover = post.images.get(0);
        // videoJsons is keyed by the cover image id as a string, and attaching the video bean is
        // what turns the page into a video page.
        cover.videoBean = post.videoJsons.get(String.valueOf(cover.id));
        ActivityController<GPreviewActivity> video = gallery(Collections.singletonList(cover), 0);
        // The page's player must be playing the server's source URL of that video.
        assertEquals(cover.videoBean.urlsrc, playing(video.get()).getCurrentUrl());
        // Tearing down the first gallery and waiting for playback to stop keeps the second check
        // from passing on the old player.
        video.pause().stop().destroy();
        Await.until(() -> !playing());

        ServerImageBean gif = postImages(1).get(0);
        // A gif whose mp4 flag is 1 is expected to play through the video player from the server's
        // img/mp4/id/<image id> address.
        gif.fmt = "gif";
        gif.mp4 = 1;
        assertEquals(server.baseUrl() + "img/mp4/id/" + gif.id, playing(open(Collections.singletonList(gif), 0)).getCurrentUrl());
    }

    @Test
    public void viewsAndPlaysReachLogEndpoints() throws Exception {
        // Made before any page opens so the players' user action is in place, as the comment says.
        VideoPlayReporter.getInstance(); // the players' user action, as the main screen's pause registers it before a page opens
        // The log bodies sent so far are counted first because the server is shared, and only the
        // ones after these counts belong to this test.
        final int actions = server.logBodies("/log/action").size(); // sent by earlier tests' dialogs
        final int plays = server.logBodies("/log/video").size();
        // A 2000 ms source, so a play to the end should report a playDur of 2 (seconds).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        PostDataBean post = JSON.parseObject(server.postJson(server.addVideoPost(author, 0, "video", 2)).toJSONString(), PostDataBean.class);
        ServerImageBean cover = post.images.get(0);
        cover.videoBean = post.videoJsons.get(String.valueOf(cover.id));
        ActivityController<GPreviewActivity> video = gallery(Collections.singletonList(cover), 0);
        final JZVideoPlayer player = playing(video.get());
        Await.until(() -> {
            // Each check moves the main looper 100 ms ahead, which is how the shadow media
            // player's clock reaches the end of the 2000 ms source.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return player.currentState == JZVideoPlayer.CURRENT_STATE_AUTO_COMPLETE;
        });
        video.pause().stop().destroy();

        // A dialog with two pictures and no videos; moving to the second page and dismissing is
        // what should log the view action.
        MediaDialogFragment dialog = dialog(postImages(2), new HashMap<String, ServerVideoBean>());
        ((ViewPager) dialog.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        dialog.dismiss();
        // Waits for exactly one new body at each endpoint, so a duplicate send would keep this
        // waiting until Await gives up.
        Await.until(() -> server.logBodies("/log/action").size() == actions + 1 && server.logBodies("/log/video").size() == plays + 1);
        // The first body after the earlier count is this test's, and its first list entry must be
        // a view action.
        assertEquals("view", server.logBodies("/log/action").get(actions).getJSONArray("list").getJSONObject(0).getString("action"));
        JSONObject play = server.logBodies("/log/video").get(plays).getJSONArray("list").getJSONObject(0);
        assertEquals(cover.id, play.getLongValue("id"));
        // 2000 ms of play is sent as 2 in playDur.
        assertEquals(2, play.getJSONObject("data").getIntValue("playDur"));
    }

    private static MediaDialogFragment dialog(List<ServerImageBean> images, HashMap<String, ServerVideoBean> videos) {
        Bundle args = new Bundle();
        // Copied into an ArrayList so the list is serializable whatever list type was passed in;
        // "image" and "video" are the argument keys the dialog reads.
        args.putSerializable("image", new ArrayList<>(images));
        args.putSerializable("video", videos);
        MediaDialogFragment dialog = new MediaDialogFragment();
        dialog.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        dialog.show(host.getSupportFragmentManager(), "media");
        // show() only queues a transaction; idling the main looper runs it so getView() is not
        // null on return.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void mediaDialogTakesTheWindowInsets() {
        DragFitsFrameLayout layout = (DragFitsFrameLayout) dialog(postImages(1), new HashMap<String, ServerVideoBean>()).getView();
        // Insets with 60 at the top only; the layout must keep that top value for
        // getWindowInsets().
        layout.dispatchApplyWindowInsets(new android.view.WindowInsets.Builder()
                .setSystemWindowInsets(android.graphics.Insets.of(0, 60, 0, 0)).build());
        assertEquals(60, layout.getWindowInsets().top);
    }

    /** The file downloader's service, which runs in a process of its own on a device. */
    private static void bindDownloadService() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The binder comes from the service built in this process, and registering it under the
        // service's component name makes the app's bindService reach it.
        Class<? extends android.app.Service> service = com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService.class;
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, service),
                Robolectric.buildService(service).create().get().onBind(new Intent(app, service)));
    }

    /** Saves from the media dialog, which is closed before the save ends. */
    private static void saveThenClose(MediaDialogFragment dialog) {
        // Taken before dismissing, since the dismissed fragment no longer has a manager to return.
        android.support.v4.app.FragmentManager manager = dialog.getFragmentManager();
        dialog.getView().findViewById(R.id.top_save).performClick();
        dialog.dismiss();
        // Runs the dismissal at once, so the save in progress finishes only after the dialog is
        // gone.
        manager.executePendingTransactions();
    }

    @Test
    public void aPictureSaveFailingAfterTheMediaDialogClosedShowsItsError() throws Exception {
        ServerImageBean missing = postImages(1).get(0);
        // Adding 1000 to the id points at a picture the server does not have, so the download
        // fails.
        missing.id += 1000; // a picture the server no longer has
        saveThenClose(dialog(Collections.singletonList(missing), new HashMap<String, ServerVideoBean>()));
        // String.valueOf turns a missing toast into "null" instead of throwing, so the wait just
        // keeps polling until the error toast shows.
        Await.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载出错"));
    }

    @Test
    public void savedVideoIsInDcim() throws Exception {
        // The video save goes through the file downloader's service, so it must be bound before
        // the save starts.
        bindDownloadService();
        PostDataBean post = JSON.parseObject(server.postJson(server.addVideoPost(author, 0, "video", 2)).toJSONString(), PostDataBean.class);
        ServerImageBean cover = post.images.get(0);
        cover.videoBean = post.videoJsons.get(String.valueOf(cover.id));
        GPreviewActivity activity = open(Collections.singletonList(cover), 0);
        final View save = activity.findViewById(R.id.btn_save);
        save.performClick();
        Await.until(() -> {
            // The downloader reports through the main looper, so each check advances it 50 ms to
            // let those messages run.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return save.getVisibility() == View.VISIBLE;
        });
        // Videos are saved in a zuiyou folder inside DCIM, not in DCIM itself.
        final File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "zuiyou");
        File[] saved = album.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".mp4"));

        // the same from the media dialog, which is closed before the save ends
        final int toasts = ShadowToast.shownToastCount();
        // The dialog gets every picture of the post and a copy of all its video beans, keyed as in
        // the gallery.
        saveThenClose(dialog(post.images, new HashMap<>(post.videoJsons)));
        Await.until(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return ShadowToast.shownToastCount() > toasts && String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载完成");
        });
        // The video saved from the gallery plus the one saved from the dialog.
        assertEquals(2, album.listFiles().length);
    }

    @Test
    public void sharedPictureReachesShareSheet() throws Exception {
        final GPreviewActivity activity = open(postImages(1), 0);
        // The share button opens a sheet of targets, and the target is then picked by its visible
        // label.
        activity.findViewById(R.id.btn_share).performClick();
        assertTrue(UiTests.tap(activity.getWindow().getDecorView(), "QQ"));
        final Intent[] chooser = new Intent[1];
        // The started activity is read inside the wait and kept in a one-element array, since the
        // lambda cannot assign a local.
        Await.until(() -> (chooser[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // The started intent is a chooser, and the real share intent is inside it as EXTRA_INTENT.
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared stream must be a file that exists and is not empty, i.e. the picture was
        // downloaded before the share.
        assertTrue(new File(((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }
}
