/*
 * A text message from the other member: avatar and text; a long press opens the message menu.
 */
package cn.galbelor.zuiyouLite.ui.message.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.push.data.MessageBean;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

public class TextHolder extends BaseMessageHolder {
    @BindView(R.id.avatar)
    WebImageView avatar;
    @BindView(R.id.chat_text)
    TextView text;

    public TextHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void bind(MessageBean message, int position) {
        bindAvatar(message, position, avatar);
        text.setText(message.content);
        setLongPressListener(text, new PopupMenuClickAction(message, itemView.getContext()));
    }
}
