/*
 * A shared post ({id, text}): its text.
 */
package cn.galbelor.zuiyouLite.ui.message.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.push.data.MessageBean;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

import com.alibaba.fastjson.JSONObject;

/**
 * Reads only the "text" key. The card gets no tap action, only the long-press menu.
 */
public class PostHolder extends BaseMessageHolder {
    @BindView(R.id.avatar)
    WebImageView avatar;
    @BindView(R.id.chat_card)
    TextView card;

    public PostHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void bind(MessageBean message, int position) {
        bindAvatar(message, position, avatar);
        // For content that is not a JSONObject, the text is not set, and a recycled card shows its
        // previous text.
        Object json = parseJson(message.content);
        if (json instanceof JSONObject) {
            JSONObject data = (JSONObject) json;
            card.setText(data.getString("text"));
        }
        // Set whatever the parse result, so even malformed post content can reach the message
        // menu.
        setLongPressListener(card, new PopupMenuClickAction(message, itemView.getContext()));
    }
}
