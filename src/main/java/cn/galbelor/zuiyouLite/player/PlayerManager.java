/*
 * Keeps one shared video player and feeds it URLs. The constructor builds a data source factory
 * and the player. play() reuses that player, or rebuilds it after release(), then resolves a proxy
 * URL and builds the media source on a background pool. It hands that source to the player on the
 * main thread. release() clears the player, selector and listener fields, so the next play()
 * starts fresh.
 */
package cn.galbelor.zuiyouLite.player;

import android.net.Uri;
import android.os.Handler;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.zuiyouLite.common.config.AppServices;

import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.izuiyou.log.core.Logger;

import java.net.CookieManager;
import java.net.CookiePolicy;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class PlayerManager {
    /**
     * Shared by all calls, but only the track selection factory in initPlayer receives it; the
     * data source factories get null.
     */
    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private EventLogger eventLogger;
    /** The caller's listener of the last play(): one at a time. */
    private Player.EventListener playListener;
    private long position  = 0;
    private DataSource.Factory dataSourceFactory;
    private Handler handler;

    private static final CookieManager cookieManager = new CookieManager();
    static {
        // Only cookies whose domain matches the server that sent them are accepted.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    private PlayerManager(){
        // Built once with a null meter and kept across release(), unlike the player.
        dataSourceFactory = createDataSourceFactory(null);
        initPlayer(false);
        // Created on the constructing thread's looper; play() passes it to the media source and
        // release() clears its queue.
        handler = new Handler();
    }

    public static PlayerManager getInstance() {
        // The holder's static initializer already creates the instance on first access; this
        // builds one only if that field is empty.
        if (PlayerHolder.instance == null) {
            PlayerHolder.instance = new PlayerManager();
        }
        return PlayerHolder.instance;
    }

    static class PlayerHolder {
        static PlayerManager instance = new PlayerManager();
    }

    private void initPlayer(boolean repeat) {
        // The player is null at first and again after release(), so a full rebuild happens only
        // then.
        boolean needNewPlayer = player == null;
        if (needNewPlayer) {
            AdaptiveTrackSelection.Factory aFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            trackSelector = new DefaultTrackSelector(aFactory);
            eventLogger = new EventLogger(trackSelector);
            DefaultAllocator allocator = new DefaultAllocator(true, 64 * 1024);
            DefaultLoadControl loadControl = new DefaultLoadControl(allocator, 1, 6, 1, 3, 3, true);

            player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(BaseApplication.getAppContext(), null, 2), trackSelector);
            // The same listener object is registered under four callback types.
            player.addListener(eventLogger);
            player.addMetadataOutput(eventLogger);
            player.addAudioDebugListener(eventLogger);
            player.addVideoDebugListener(eventLogger);
        }
        // Runs on every call, also for a reused player that pause() held, passing the repeat
        // flag as 1 or 0.
        player.setPlayWhenReady(true);
        player.setRepeatMode(repeat?1:0);
    }

    public void play(String url, Player.DefaultEventListener listener, final boolean repeat) {
        // Runs on the calling thread, so the player exists before the background task reads it.
        initPlayer(repeat);
        AppServices.getImageThreadPool().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                String proxyUrl = AppServices.getVideoProxy().getProxyUrl(url);

                final MediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(Uri.parse(proxyUrl), handler, eventLogger);

                if (player != null && listener != null) {
                    if (playListener != null) {
                        player.removeListener(playListener);
                    }
                    playListener = listener;
                    player.addListener(listener);
                }

                // prepare the source on the main thread
                AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        // release() may have run since this was posted
                        if (player != null)
                            player.prepare(videoSource, true, false);
                    }
                });

            }
        });

    }

    public void savePosition() {
        if (player == null) {
            position = 0;
            return ;
        }
        // With no player, position resets to 0 instead of keeping an old value.
        position = player.getCurrentPosition();
    }

    public void release() {
        if (player != null) {
            player.stop();
            // The timer starts after stop(), so the log covers only release().
            long start = System.currentTimeMillis();
            player.release();
            // Clearing these makes the next initPlayer build a new player, selector and listener.
            player = null;
            trackSelector = null;
            eventLogger = null;
            playListener = null;
            handler.removeCallbacksAndMessages(null);
            Logger.log("release player time:" + (System.currentTimeMillis() - start));
        }
    }

    public void stop() {
        if (player != null) {
            long start = System.currentTimeMillis();
            // Keeps the player, so a later play() reuses it.
            player.stop(true);
            Logger.log("release player time:" + (System.currentTimeMillis() - start));
        }
    }

    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    private DataSource.Factory createDataSourceFactory(TransferListener<? super DataSource> bandwidthMeter) {
        return new DefaultDataSourceFactory(BaseApplication.getAppContext(), bandwidthMeter, createHttpDataSourceFactory(bandwidthMeter));
    }

    private HttpDataSource.Factory createHttpDataSourceFactory(TransferListener<? super DataSource> bandwidthMeter) {
        return new DefaultHttpDataSourceFactory("exo-player", bandwidthMeter);
    }
}
