/*
 * A voice message ({url, dur} in ms): a bubble as wide as the clip is long, selected while it plays; a tap plays it, a long press opens the menu.
 */
package cn.galbelor.zuiyouLite.ui.message.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.audio.AudioItem;
import cn.galbelor.zuiyouLite.push.data.MessageBean;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

import com.alibaba.fastjson.JSONObject;

import rx.functions.Action1;

/**
 * The bubble width, the duration label and the selected state all come from the parsed clip.
 * Playback goes through audioController, keyed by message id.
 */
public class VoiceHolder extends BaseMessageHolder {
    @BindView(R.id.avatar)
    WebImageView avatar;
    @BindView(R.id.chat_voice)
    View voice;
    @BindView(R.id.voice_duration)
    TextView duration;

    public VoiceHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void bind(final MessageBean message, int position) {
        bindAvatar(message, position, avatar);
        Object json = parseJson(message.content);
        if (json instanceof JSONObject) {
            final JSONObject clip = (JSONObject) json;
            // The duration is in milliseconds, and getLongValue gives 0 when "dur" is missing.
            long dur = clip.getLongValue("dur");
            setVoiceWidth(dur, voice);
            // Integer division truncates to whole seconds: 2500 ms shows as 2", and anything under
            // 1000 ms shows as 0".
            duration.setText(dur / 1000 + "\"");
            // The selected state is read only at bind time. It is false when there is no
            // controller or when this message id is not the one playing.
            voice.setSelected(audioController != null && audioController.isPlaying(message.id));
            setThrottledClick(voice, new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    // The controller is checked at tap time, not bind time, so it still plays if
                    // it was set after this row was bound.
                    if (audioController != null) {
                        // The item carries message.id so that isPlaying can later match this row
                        // to the playing clip.
                        audioController.play(new AudioItem(message.id, clip.getString("url")));
                    }
                }
            });
        }
        // Set whatever the parse result, so malformed voice content can still open the menu.
        setLongPressListener(voice, new PopupMenuClickAction(message, itemView.getContext()));
    }
}
