/*
 * Header of a member's profile page: it inflates its own layout and fills it from a MemberInfoBean
 * in bind. Taps on the follow and fans areas open the matching list for userId, which bind or
 * showLoggedOutState sets. When userId equals the current user's id, a login check must pass
 * before the list opens. showLoggedOutState replaces the content with placeholders for a
 * logged-out user.
 */
package cn.galbelor.zuiyouLite.ui.user.member;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.ui.auth.LoginChecker;
import cn.galbelor.zuiyouLite.ui.user.fans.ActivityFansList;
import cn.galbelor.zuiyouLite.ui.user.follower.ActivityFollowerList;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;

/**
 * 他人主页顶部
 */
public class MemberHeaderView extends LinearLayout implements View.OnClickListener {
    private WebImageView avatarView;
    private TextView nameView;
    private TextView signView;
    private TextView followCountView;
    private TextView fansCountView;
    private TextView likeCountView;
    /**
     * 0 until bind or showLoggedOutState runs; it picks whose lists open and whether a login check
     * is needed.
     */
    private long userId;

    /**
     * All three constructors call initView, so the header works whether it is built in code or
     * inflated from XML.
     */
    public MemberHeaderView(Context context) {
        super(context);
        initView();
    }

    public MemberHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MemberHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_member_info_header, this);
        avatarView = findViewById(R.id.member_header_avatar);
        nameView = findViewById(R.id.member_header_name);
        signView = findViewById(R.id.member_header_info);
        followCountView = findViewById(R.id.member_header_att_count);
        fansCountView = findViewById(R.id.member_header_fans_count);
        likeCountView = findViewById(R.id.member_header_like_count);
        // Only these two areas are clickable here; avatar taps go through setAvatarClickListener.
        findViewById(R.id.member_header_att_ll).setOnClickListener(this);
        findViewById(R.id.member_header_fans_ll).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.member_header_att_ll:
                //打开关注列表
                openFollowerList();
                break;
            case R.id.member_header_fans_ll:
                //打开粉丝列表
                openFansList();
                break;
        }
    }

    //打开关注列表
    private void openFollowerList() {
        // The login check needs a FragmentActivity, so any other context does nothing.
        if (!(getContext() instanceof FragmentActivity)) return;
        // The login check applies only when the shown id is the current user's; after
        // showLoggedOutState that is always the case, so the check runs.
        if (userId == AppServices.getUserState().getUserId()) {
            //登录态检查
            if (!LoginChecker.checkLogin((FragmentActivity) getContext(), "member_detail", 1009)) {
                return;
            }
        }
        ActivityFollowerList.start(getContext(), userId);
    }

    //打开粉丝列表
    private void openFansList() {
        // Same rules as openFollowerList, with the fans list as the target.
        if (!(getContext() instanceof FragmentActivity)) return;
        if (userId == AppServices.getUserState().getUserId()) {
            //登录态检查
            if (!LoginChecker.checkLogin((FragmentActivity) getContext(), "member_detail", 1008)) {
                return;
            }
        }
        ActivityFansList.start(getContext(), userId);
    }

    //头部数据绑定
    public void bind(MemberInfoBean info, long likeNum) {
        // A null bean leaves the previous content and userId unchanged.
        if (info == null) return;
        avatarView.setWebImage(ImageUrls.avatar(info.id, info.avatarId));
        nameView.setText(info.nickName);
        Drawable drawable;
        // Gender 0 shows no icon, 1 the male icon, and any other value the female icon.
        if (info.gender == 0) {
            drawable = null;
        } else {
            drawable = getResources().getDrawable(info.gender == 1 ? R.mipmap.icon_male : R.mipmap.icon_female);
        }
        if (drawable != null) {
            // setCompoundDrawables draws nothing without bounds, so the icon is sized to its
            // minimum width and height.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        nameView.setCompoundDrawables(null, null, drawable, null);
        // A null or empty sign falls back to a fixed placeholder text.
        signView.setText(TextUtils.isEmpty(info.userSign) ? "这个家伙很懒，什么都没有写～" : info.userSign);
        followCountView.setText(String.valueOf(info.followCount));
        fansCountView.setText(String.valueOf(info.fansCount));
        // The like count comes in separately from the bean; MemberActivity passes 0 until the
        // detail has loaded.
        likeCountView.setText(String.valueOf(likeNum));
        // Updated last; it is the id the follow and fans clicks use.
        userId = info.id;
    }

    //未登录显示样式
    public void showLoggedOutState() {
        avatarView.setImageResource(R.mipmap.default_image_avatar);
        nameView.setText("未登录");
        nameView.setCompoundDrawables(null, null, null, null);
        signView.setText("点击头像登录");
        followCountView.setText("0");
        fansCountView.setText("0");
        likeCountView.setText("0");
        // Set to the current user's id, so taps on the counts go through the login check.
        userId = AppServices.getUserState().getUserId();
    }

    //头像点击监听
    public void setAvatarClickListener(OnClickListener onClickListener) {
        avatarView.setOnClickListener(onClickListener);
    }

}
