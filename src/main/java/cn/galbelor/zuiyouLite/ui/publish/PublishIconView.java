/*
 * Bottom bar of media icons plus a topic-name label, inflated from a layout into this
 * LinearLayout. Callers choose which icons show with setIconType and receive taps through one
 * OnIconClickListener. onClick maps each tapped view's id either to an IconType or to the
 * topic-name callback. With no listener set, taps do nothing.
 */
package cn.galbelor.zuiyouLite.ui.publish;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;

public class PublishIconView extends LinearLayout implements View.OnClickListener {

    private View contentView;
    private ImageView videoIcon;
    private ImageView pictureIcon;
    private ImageView linkIcon;
    private TextView topicNameText;

    public PublishIconView(Context context) {
        super(context);
        initView();
    }

    public PublishIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PublishIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflating with this as the root attaches the layout's children directly, so the findViewById
     * calls below search them; all three constructors run it.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_publish_icon_view, this);
        pictureIcon = findViewById(R.id.publish_icon_picture);
        videoIcon = findViewById(R.id.publish_icon_video);
        linkIcon = findViewById(R.id.publish_icon_link);
        topicNameText = findViewById(R.id.publish_icon_topic_name);
        contentView = findViewById(R.id.publish_icon_content);

        pictureIcon.setOnClickListener(this);
        videoIcon.setOnClickListener(this);
        linkIcon.setOnClickListener(this);
        topicNameText.setOnClickListener(this);
        // The content container is also a click target, but onClick has no case for its id, so its
        // taps reach no callback.
        contentView.setOnClickListener(this);
    }


    public void setTopicName(String topicName) {
        topicNameText.setText(topicName);
    }


    /**
     * Hides every icon first, then shows each listed type, so repeated types are harmless; null or
     * no arguments hide the whole content area instead. For example, (VIDEO, PICTURE) leaves the
     * link icon hidden.
     */
    public void setIconType(IconType... iconTypes) {
        if (iconTypes == null || iconTypes.length == 0) {
            contentView.setVisibility(GONE);
            return;
        }
        contentView.setVisibility(VISIBLE);
        pictureIcon.setVisibility(GONE);
        videoIcon.setVisibility(GONE);
        linkIcon.setVisibility(GONE);
        for (IconType iconType : iconTypes) {
            switch (iconType) {
                case PICTURE:
                    pictureIcon.setVisibility(VISIBLE);
                    break;
                case VIDEO:
                    videoIcon.setVisibility(VISIBLE);
                    break;
                case LINK:
                    linkIcon.setVisibility(VISIBLE);
                    break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Taps are ignored until a listener is set.
        if (iconClickListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.publish_icon_picture:
                iconClickListener.onIconClick(IconType.PICTURE);
                break;
            case R.id.publish_icon_video:
                iconClickListener.onIconClick(IconType.VIDEO);
                break;
            case R.id.publish_icon_link:
                iconClickListener.onIconClick(IconType.LINK);
                break;
            case R.id.publish_icon_topic_name:
                iconClickListener.onTopicNameClick();
                break;
        }
    }

    /**
     * Holds a single listener: setting another replaces it, and setting null turns taps off.
     */
    private OnIconClickListener iconClickListener;

    public void setIconViewClickListener(OnIconClickListener onIconClickListener) {
        this.iconClickListener = onIconClickListener;
    }

    public interface OnIconClickListener {
        void onTopicNameClick();

        void onIconClick(IconType type);
    }

    public enum IconType {
        VIDEO, PICTURE, LINK
    }
}
