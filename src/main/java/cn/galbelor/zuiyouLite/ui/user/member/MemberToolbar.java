/*
 * Toolbar for a member's profile page: it inflates its own layout and turns button clicks into int
 * codes for a ToolbarClickListener. bind sets the nickname and member id, refreshes the follow
 * buttons and hides the nickname. updateFollowState hides every action when the bound member is
 * the current user, so bind must set memberId before that comparison means anything. Nickname
 * visibility is driven from outside through setNicknameVisible.
 */
package cn.galbelor.zuiyouLite.ui.user.member;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.config.AppServices;

/**
 * 他人主页顶部toolbar
 */
public class MemberToolbar extends LinearLayout implements View.OnClickListener {
    //已关注的时候显示取消关注
    private TextView cancelFollowView;
    //未关注的时候显示关注
    private TextView followView;
    //toolbar中显示昵称
    private TextView nicknameView;
    //聊天按钮
    private View chatView;
    //更多按钮
    private View moreView;
    //点击回调
    private ToolbarClickListener clickListener;
    /**
     * 0 until bind runs; compared with the current user's id to decide which actions show.
     */
    private long memberId;

    public MemberToolbar(Context context) {
        super(context);
        initView();
    }

    public MemberToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MemberToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_member_toolbar, this);
        cancelFollowView = findViewById(R.id.member_toolbar_cancel_follow);
        followView = findViewById(R.id.member_toolbar_btn_follow);
        nicknameView = findViewById(R.id.member_toolbar_nickname);
        chatView = findViewById(R.id.member_toolbar_btn_chat);
        moreView = findViewById(R.id.member_toolbar_icon_more);
        // The back view has no field; only its click listener is kept.
        findViewById(R.id.member_toolbar_nav_back).setOnClickListener(this);
        cancelFollowView.setOnClickListener(this);
        followView.setOnClickListener(this);
        chatView.setOnClickListener(this);
        moreView.setOnClickListener(this);
    }

    /**
     * memberId is set before updateFollowState because that method compares it; the nickname
     * starts hidden until the header collapses.
     */
    void bind(long id, String nickname, boolean followed) {
        nicknameView.setText(nickname);
        memberId = id;
        updateFollowState(followed);
        setNicknameVisible(false);
    }

    //滑动到顶部后展示昵称
    void setNicknameVisible(boolean visible) {
        nicknameView.setVisibility(visible ? VISIBLE : GONE);
    }

    //更新关注状态和是否显示关注信息
    void updateFollowState(boolean followed) {
        // For example, if the current user's id and memberId are both 42, all four actions are
        // hidden; otherwise exactly one of follow or unfollow shows, along with chat and more.
        if (AppServices.getUserState().getUserId() == memberId) {
            // 跟自己相关的所有操作都不显示
            cancelFollowView.setVisibility(GONE);
            followView.setVisibility(GONE);
            chatView.setVisibility(GONE);
            moreView.setVisibility(GONE);
        } else {
            cancelFollowView.setVisibility(followed ? VISIBLE : GONE);
            followView.setVisibility(followed ? GONE : VISIBLE);
            chatView.setVisibility(VISIBLE);
            moreView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, every click is ignored.
        if (clickListener == null) return;
        // Each view id maps to one fixed code; the receiver's switch depends on these numbers.
        switch (v.getId()) {
            case R.id.member_toolbar_nav_back:
                clickListener.onItemClick(0);
                break;
            case R.id.member_toolbar_cancel_follow:
                //取关
                clickListener.onItemClick(2);
                break;
            case R.id.member_toolbar_btn_follow:
                //关注
                clickListener.onItemClick(1);
                break;
            case R.id.member_toolbar_btn_chat:
                //聊天
                clickListener.onItemClick(3);
                break;
            case R.id.member_toolbar_icon_more:
                //更多
                clickListener.onItemClick(4);
                break;
        }
    }


    //设置点击回调
    void setToolbarClickListener(ToolbarClickListener clickListener) {
        // Only one listener is kept; a later call replaces the earlier one.
        this.clickListener = clickListener;
    }


    //toolbar点击事件回调
    interface ToolbarClickListener {
        /*
        * position
        * 回退 0
        * 关注 1
        * 取关 2
        * 聊天 3
        * 更多 4
        * */
        void onItemClick(int position);
    }


}
