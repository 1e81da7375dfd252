/*
 * An image message ({id, fmt, w, h, path}): sized and shown, a tap opens the preview of every image of the chat, a long press the menu.
 */
package cn.galbelor.zuiyouLite.ui.message.holder;

import android.view.ViewGroup;

import butterknife.BindView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.push.data.MessageBean;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

import com.alibaba.fastjson.JSONObject;

public class ImageHolder extends BaseMessageHolder {
    @BindView(R.id.avatar)
    WebImageView avatar;
    @BindView(R.id.chat_image)
    WebImageView image;

    public ImageHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void bind(MessageBean message, int position) {
        bindAvatar(message, position, avatar);
        Object json = parseJson(message.content);
        if (json instanceof JSONObject) {
            JSONObject img = (JSONObject) json;
            bindImage(image, img.getString("fmt"), img.getLongValue("id"), img.getString("path"), img.getFloatValue("w"), img.getFloatValue("h"));
        }
        setLongPressListener(image, new PopupMenuClickAction(message, itemView.getContext()));
    }
}
