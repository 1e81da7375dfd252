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
import cn.galbelor.zuiyouLite.common.config.AccountManager;

import com.google.android.exoplayer2.audio.d;
import com.google.android.exoplayer2.b.c;
import com.google.android.exoplayer2.c.f;
import com.google.android.exoplayer2.c_2;
import com.google.android.exoplayer2.s;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.e;
import com.google.android.exoplayer2.upstream.h;
import com.google.android.exoplayer2.upstream.j;
import com.google.android.exoplayer2.upstream.l;
import com.google.android.exoplayer2.upstream.m;
import com.izuiyou.log.core.Logger;

import java.net.CookieManager;
import java.net.CookiePolicy;

public class PlayerManager {
    /**
     * Shared by all calls, but only the track selection factory in initPlayer receives it; the
     * data source factories get null.
     */
    private static final h bandwidthMeter = new h();

    private com.google.android.exoplayer2.z player;
    private c trackSelector;
    private f listener;
    private long position  = 0;
    private e.a_2 dataSourceFactory;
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
            com.google.android.exoplayer2.b.a_2.a_3 aFactory = new com.google.android.exoplayer2.b.a_2.a_3(bandwidthMeter);
            trackSelector = new c(aFactory);
            listener = new f(trackSelector);
            com.google.android.exoplayer2.upstream.g allocator = new com.google.android.exoplayer2.upstream.g(true, 64 * 1024);
            c_2 loadControl = new c_2(allocator, 1, 6, 1, 3, 3, true);

            player = com.google.android.exoplayer2.g.a(new com.google.android.exoplayer2.e(BaseApplication.getAppContext(), null, 2), trackSelector);
            // The same listener object is registered under four callback types through these
            // casts, reaching a different overload of a each time.
            player.a((s.b) listener);
            player.a((com.google.android.exoplayer2.metadata.e) listener);
            player.a((d) listener);
            player.a((com.google.android.exoplayer2.d.h) listener);
            player.a(true);
        }
        // Runs on every call, also for a reused player, passing the repeat flag as 1 or 0.
        player.a(repeat?1:0);
    }

    public void play(String url, s.a_2 listener, final boolean repeat) {
        // Runs on the calling thread, so the player exists before the background task reads it.
        initPlayer(repeat);
        AccountManager.getImageThreadPool().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                String proxyUrl = AccountManager.getVideoProxy().getProxyUrl(url);

                // The field listener is passed here because the parameter of the same name shadows
                // it.
                final com.google.android.exoplayer2.source.f videoSource = new com.google.android.exoplayer2.source.d.a_2(dataSourceFactory)
                        .a(Uri.parse(proxyUrl), handler, PlayerManager.this.listener);

                if (player != null && listener != null) {
                    player.a(listener);
                }

                // prepare the source on the main thread
                rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        player.a(videoSource, true, false);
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
        position = player.g();
    }

    public void release() {
        if (player != null) {
            player.b();
            // The timer starts after b(), so the log covers only c().
            long start = System.currentTimeMillis();
            player.c();
            // Clearing these makes the next initPlayer build a new player, selector and listener.
            player = null;
            trackSelector = null;
            listener = null;
            handler.removeCallbacksAndMessages(null);
            Logger.log("release player time:" + (System.currentTimeMillis() - start));
        }
    }

    public void stop() {
        if (player != null) {
            long start = System.currentTimeMillis();
            // Keeps the player, so a later play() reuses it.
            player.b(true);
            Logger.log("release player time:" + (System.currentTimeMillis() - start));
        }
    }

    public com.google.android.exoplayer2.z getPlayer() {
        return player;
    }

    private e.a_2 createDataSourceFactory(m<? super e> bandwidthMeter) {
        return new j(BaseApplication.getAppContext(), bandwidthMeter, createHttpDataSourceFactory(bandwidthMeter));
    }

    private HttpDataSource.b createHttpDataSourceFactory(m<? super e> bandwidthMeter) {
        return new l("exo-player", bandwidthMeter);
    }
}
