/*
 * Draws a comment's like button and its count next to a share button. setData stores the activity,
 * comment and tags and paints the like icon and count from comment.liked and upCount. A like click
 * passes a login check, then plays the like animation, or shows the plain icon when undoing. It
 * asks CommentActionHelper to toggle the like, repaints the count on the helper's callback and
 * repaints the icon once the animation ends. A share click opens the helper's options for the
 * comment.
 */
package cn.galbelor.zuiyouLite.ui.postdetail.weight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.CommentBean;
import cn.galbelor.zuiyouLite.ui.auth.LoginChecker;
import cn.galbelor.zuiyouLite.ui.postdetail.comment.CommentActionHelper;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;

public class CommentUpShareView extends LinearLayout implements View.OnLongClickListener {

	private LottieAnimationView upIcon;
	private TextView upCountText;
	private String entryFrom;
	private CommentBean comment;
	private FragmentActivity activity;

	/**
	 * Held here instead of on this layout; the child views forward their long clicks to it through
	 * onLongClick.
	 */
	private OnLongClickListener longClickListener;
	private View shareIcon;
	private View shareClickView;
	private View upClickView;
	private String sourceTag;

	public CommentUpShareView(Context context) {
		super(context);
		init();
	}

	public CommentUpShareView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CommentUpShareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_comment_up_share_view, this);
		bindViews();
		bindListeners();
	}

	private void bindViews() {
		shareIcon = findViewById(R.id.up_share_icon_share);
		upIcon = (LottieAnimationView) findViewById(R.id.up_share_icon_up);
		upCountText = (TextView) findViewById(R.id.up_share_text_up);
		shareClickView = findViewById(R.id.share_click_view);
		upClickView = findViewById(R.id.up_click_view);
		upIcon.enableMergePathsForKitKatAndAbove(true);
	}

	private void bindListeners() {
		View.OnClickListener likeClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Liking proceeds only after LoginChecker.checkLogin returns true for the activity
				// and entryFrom from setData.
				boolean isLogin = LoginChecker.checkLogin(activity, entryFrom, 12);
				if (isLogin) {
					onLikeClicked();
				}
			}
		};
		View.OnClickListener shareClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Share runs without a login check here; the helper gets the activity and comment
				// stored by setData.
				CommentActionHelper.getInstance().showOptions(activity, comment);
			}
		};
		// The click area, icon and count label share the like handler, so any part of the like
		// group responds.
		upClickView.setOnClickListener(likeClick);
		upIcon.setOnClickListener(likeClick);
		upCountText.setOnClickListener(likeClick);
		shareClickView.setOnClickListener(shareClick);
		shareIcon.setOnClickListener(shareClick);
		shareClickView.setOnLongClickListener(this);
		upClickView.setOnLongClickListener(this);
		upIcon.setOnLongClickListener(this);
		upIcon.setOnLongClickListener(this);
		upCountText.setOnLongClickListener(this);
	}

	private void onLikeClicked() {
		// An already liked comment (liked == 1) is being unliked, which shows the plain icon
		// without animation.
		boolean isCancelLike = comment.liked == 1;
		if (!isCancelLike) {
			// The animation loads asynchronously; playback starts in the callback, even if the
			// loaded composition is null.
			LottieComposition.Factory.fromAssetFileName(getContext(), "animation_like.json", new OnCompositionLoadedListener() {
				@Override
				public void onCompositionLoaded(@Nullable LottieComposition composition) {
					if (composition != null) {
						upIcon.setComposition(composition);
					}
					upIcon.playAnimation();
				}
			});
		} else {
			upIcon.setImageResource(R.mipmap.icon_post_like);
		}
		// The count label is repainted from the comment when the helper calls back.
		CommentActionHelper.getInstance().toggleLike(comment, sourceTag, new CommentActionHelper.ActionCallback() {
			@Override
			public void onAction() {
				refreshCount();
			}
		});
		// On animation end the listener removes itself and swaps the final frame for the static
		// icon matching comment.liked.
		upIcon.addAnimatorListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				upIcon.removeAllAnimatorListeners();
				refreshIcon();
			}
		});
	}

	/**
	 * Must run before any click, since both handlers read the activity and comment stored here.
	 */
	public void setData(@NonNull FragmentActivity activity, String entryFrom, CommentBean comment, String sourceTag) {
		this.activity = activity;
		this.comment = comment;
		this.entryFrom = entryFrom;
		this.sourceTag = sourceTag;
		refreshIcon();
		refreshCount();
	}

	private void refreshIcon() {
		if (comment != null) {
			upIcon.setImageResource(comment.liked == 1 ? R.mipmap.icon_post_like_hl : R.mipmap.icon_post_like);
		}
	}

	private void refreshCount() {
		if (comment != null) {
			// Negative counts show as 0, and the label is blue only while liked == 1.
			upCountText.setText(String.valueOf(comment.upCount < 0 ? 0 : comment.upCount));
			upCountText.setTextColor(comment.liked == 1 ? 0xFF149EFF : 0xFF9A9A9A);
		}
	}

	@Override
	public void setOnLongClickListener(@Nullable OnLongClickListener l) {
		longClickListener = l;
	}

	@Override
	public boolean onLongClick(View v) {
		// Returns false when no listener is set, so the long press is not consumed.
		return longClickListener != null && longClickListener.onLongClick(v);
	}
}
