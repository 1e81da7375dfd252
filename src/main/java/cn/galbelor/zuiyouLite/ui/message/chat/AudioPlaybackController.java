/*
 * Plays voice-message items through the shared PlayerManager player and reports progress to a
 * single PlaybackListener. play() records the item, tells the listener to pause and warns when
 * media volume is zero. It then starts the url with a callback that sends state 3 to onReady and
 * sends state 4 or a playback error to onCompletion. isPlaying checks against the item from the
 * latest play() call, and setListener ends the old listener before swapping in a new one.
 */
package cn.galbelor.zuiyouLite.ui.message.chat;

import android.content.Context;
import android.media.AudioManager;
import android.support.annotation.MainThread;
import android.text.TextUtils;
import android.util.Log;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.base.util.ToastUtil;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import cn.galbelor.zuiyouLite.audio.AudioItem;
import cn.galbelor.zuiyouLite.player.PlayerManager;

// 语音消息播放管理类
public class AudioPlaybackController {
    // 当前播放 item
    private AudioItem currentItem;

    private PlaybackListener listener;

    public void pause() {
        PlayerManager.getInstance().release();
    }

    public void resume() {
        SimpleExoPlayer player = PlayerManager.getInstance().getPlayer();
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    public void play(final AudioItem audioItem) {
        // This is stored before playback starts, so isPlaying can match this item as soon as the
        // player reports state 3.
        currentItem = audioItem;

        if (listener != null) {
            // The current listener is paused before the new clip starts, so it can reset whatever
            // it shows for the earlier item.
            listener.onPause();
        }
        checkVolume(audioItem);
        PlayerManager.getInstance().play(audioItem.url, new Player.DefaultEventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                super.onPlayerStateChanged(playWhenReady, playbackState);
                Log.d("jdoe", "playback state:" + playbackState);
                if (playbackState == Player.STATE_READY) {
                    // 准备
                    if (listener != null) {
                        listener.onReady();
                    }
                } else if (playbackState == Player.STATE_ENDED) {
                    // 播放完成
                    if (listener != null) {
                        // This passes the audioItem captured for this call rather than
                        // currentItem, so a late callback still names the clip it came from.
                        listener.onCompletion(audioItem);
                    }
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException e) {
                super.onPlayerError(e);
                // 播放异常
                if (listener != null) {
                    // Errors end the same way as normal completion, so the listener has one path
                    // for clearing its playing state.
                    listener.onCompletion(audioItem);
                }
            }
        }, false);
    }

    private void checkVolume(AudioItem audioItem) {
        // 检查系统音量
        if (audioItem == null || TextUtils.isEmpty(audioItem.url)) {
            return;
        }
        AudioManager audioManager = (AudioManager) BaseApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // This is only a warning, and playback still goes ahead when the music stream volume
            // is 0.
            if (current == 0) {
                ToastUtil.show("请调大手机音量后播放");
            }
        }
    }

    public boolean isPlaying(long itemId) {
        SimpleExoPlayer player = PlayerManager.getInstance().getPlayer();
        // True only when the shared player exists, reports state 3 and the id matches the item
        // from the latest play() call; before any play() call here, the shared player may be
        // playing for another screen, and nothing of this controller plays.
        return player != null && player.getPlaybackState() == Player.STATE_READY && currentItem != null && itemId == currentItem.id;
    }

    public void setListener(PlaybackListener playbackListener) {
        if (listener != null) {
            // The outgoing listener gets onCompletion with a null item, so implementations must
            // accept null there.
            listener.onCompletion(null);
        }
        this.listener = playbackListener;
    }

    public interface PlaybackListener {
        @MainThread
        void onReady();

        @MainThread
        void onPause();

        @MainThread
        void onCompletion(AudioItem audioItem);
    }
}
