/*
 * A shared member card ({id, name}): the name; a tap opens the member.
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
 * Shows the shared member's name. A tap passes the member id, the message id and the name to
 * UserClickAction.
 */
public class UserHolder extends BaseMessageHolder {
    @BindView(R.id.avatar)
    WebImageView avatar;
    @BindView(R.id.chat_card)
    TextView card;

    public UserHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void bind(MessageBean message, int position) {
        bindAvatar(message, position, avatar);
        // For content that is not a JSONObject, neither the name nor the tap action is set on this
        // bind.
        Object json = parseJson(message.content);
        if (json instanceof JSONObject) {
            JSONObject data = (JSONObject) json;
            card.setText(data.getString("name"));
            // getLongValue gives 0 when "id" is missing, so the click action then receives member
            // id 0.
            setThrottledClick(card, new UserClickAction(1, data.getLongValue("id"), message.id, data.getString("name")));
        }
        // The long press is set even when parsing fails, so the message menu stays reachable.
        setLongPressListener(card, new PopupMenuClickAction(message, itemView.getContext()));
    }
}
