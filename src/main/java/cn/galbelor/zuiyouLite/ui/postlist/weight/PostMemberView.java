/*
 * Inflates the post header layout and wires its avatar, name and action icon, plus a long press on
 * the whole view, to one MemberViewListener. setMemberData fills the views and records the chosen
 * action type, which the action click later hands back to the listener. Each callback does nothing
 * while no listener is set, so data and listener may be set in either order.
 */
package cn.galbelor.zuiyouLite.ui.postlist.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galbelor.base.util.DateFormatter;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

/**
 * The head of a post card: the poster's avatar and name, the time (none when 0), and one action
 * (not interested, follow, unfollow or more) or none.
 */
public class PostMemberView extends FrameLayout {

    /**
     * The action the icon stands for: setMemberData picks the icon image from it, and a tap on the
     * icon reports it back through onActionClick.
     */
    public enum ViewType {
        DELETE, FOLLOW, CANCEL_FOLLOW, MORE
    }

    public interface MemberViewListener {
        void onActionClick(ViewType viewType);

        void onAvatarClick();

        void onLongPress();

        void onNameClick();
    }

    private WebImageView avatarView;
    private TextView nameView;
    private TextView timeView;
    private ImageView actionView;
    /**
     * Last type given to setMemberData; null means the icon is hidden and its clicks are not
     * reported.
     */
    private ViewType viewType;
    private MemberViewListener listener;

    public PostMemberView(Context context) {
        super(context);
        init();
    }

    public PostMemberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflates into this FrameLayout itself, so the lookups below find the children directly.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_post_member_view, this);
        avatarView = findViewById(R.id.member_view_avatar);
        nameView = findViewById(R.id.member_view_name);
        timeView = findViewById(R.id.member_view_time);
        actionView = findViewById(R.id.member_view_action);
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAvatarClick();
            }
        });
        nameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onNameClick();
            }
        });
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check on viewType keeps a tap from reporting no action before any data
                // has been set.
                if (listener != null && viewType != null) listener.onActionClick(viewType);
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) listener.onLongPress();
                // Returning true consumes the long press, so it is not also treated as an ordinary
                // click.
                return true;
            }
        });
    }

    /**
     * hideTime: the post's status (3) asks to show no time.
     */
    public void setMemberData(MemberInfoBean member, long createTime, boolean hideTime, ViewType type) {
        // member must be non-null, since its fields are read straight away; the type is kept for
        // the action click listener.
        this.viewType = type;
        avatarView.setWebImage(ImageUrls.avatar(member.id, member.avatarId));
        nameView.setText(member.nickName);
        // A createTime of 0 or less also hides the time. The value is multiplied by 1000 before
        // formatting, so it is taken in seconds: 1500000000 becomes 1500000000000.
        if (createTime > 0 && !hideTime) {
            timeView.setVisibility(VISIBLE);
            timeView.setText(DateFormatter.format(createTime * 1000));
        } else {
            timeView.setVisibility(GONE);
        }
        // A null type hides the icon; any other type shows it with the matching image, so a reused
        // view never keeps an icon from an earlier post.
        if (type == null) {
            actionView.setVisibility(GONE);
        } else {
            actionView.setVisibility(VISIBLE);
            switch (type) {
                case DELETE:
                    actionView.setImageResource(R.mipmap.icon_post_delete);
                    break;
                case FOLLOW:
                    actionView.setImageResource(R.mipmap.icon_post_follow);
                    break;
                case CANCEL_FOLLOW:
                    actionView.setImageResource(R.mipmap.icon_post_followed);
                    break;
                case MORE:
                    actionView.setImageResource(R.mipmap.icon_nav_more);
                    break;
            }
        }
    }

    public void setMemberViewClickListener(MemberViewListener listener) {
        this.listener = listener;
    }
}
