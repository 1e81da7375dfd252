/*
 * Draws a comment's like and dislike controls: two Lottie icons with count labels, each backed by
 * a larger click area. setData must run first; it stores the activity, comment and tags the click
 * handlers read. It also paints icons and counts from comment.liked (1 liked, -1 disliked) and the
 * up and down counts. A click passes a login check, then plays the animation, or shows the plain
 * icon when undoing. CommentActionHelper is asked to toggle the state, and the counts are
 * repainted when it calls back. The icons are repainted from the comment when the animation ends.
 * Long clicks on any part go to one externally set listener.
 */
package cn.galbelor.zuiyouLite.ui.postdetail.weight;

import android.animation.Animator;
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

public class CommentUpDownView extends LinearLayout implements View.OnLongClickListener {

	private LottieAnimationView downIcon;
	private LottieAnimationView upIcon;
	private TextView downText;
	private TextView upText;
	private String entryFrom;
	private CommentBean comment;
	private FragmentActivity activity;


	/**
	 * Set through the overridden setOnLongClickListener instead of being attached to this layout;
	 * the child views forward their long clicks to it.
	 */
	private OnLongClickListener longClickListener;
	private View downClickView;
	private View upClickView;
	private String sourceTag;

	public CommentUpDownView(Context context) {
		super(context);
		init();
	}

	public CommentUpDownView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CommentUpDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_post_up_down_view, this);
		bindViews();
		bindListeners();
	}

	private void bindViews() {
		downIcon = (LottieAnimationView) findViewById(R.id.up_down_icon_down);
		upIcon = (LottieAnimationView) findViewById(R.id.up_down_icon_up);
		downText = (TextView) findViewById(R.id.up_down_text_down);
		upText = (TextView) findViewById(R.id.up_down_text_up);
		downClickView = findViewById(R.id.down_click_view);
		upClickView = findViewById(R.id.up_click_view);
		downIcon.enableMergePathsForKitKatAndAbove(true);
		upIcon.enableMergePathsForKitKatAndAbove(true);
	}

	private void bindListeners() {
		View.OnClickListener likeClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Proceeds only after LoginChecker.checkLogin returns true for the activity and
				// entryFrom stored by setData.
				boolean isLogin = LoginChecker.checkLogin(activity, entryFrom, 12);
				if (isLogin) {
					onLikeClicked();
				}
			}
		};
		View.OnClickListener hateClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isLogin = LoginChecker.checkLogin(activity, entryFrom, 12);
				if (isLogin) {
					onHateClicked();
				}
			}
		};
		// The click area, icon and count label share one handler, so any part of the like group
		// responds.
		upClickView.setOnClickListener(likeClick);
		upIcon.setOnClickListener(likeClick);
		upText.setOnClickListener(likeClick);

		downClickView.setOnClickListener(hateClick);
		downIcon.setOnClickListener(hateClick);
		downText.setOnClickListener(hateClick);

		downClickView.setOnLongClickListener(this);
		upClickView.setOnLongClickListener(this);
		downIcon.setOnLongClickListener(this);
		upIcon.setOnLongClickListener(this);
		downText.setOnLongClickListener(this);
		upText.setOnLongClickListener(this);
	}

	private void onLikeClicked() {
		// liked == 1 means the comment is already liked, so this click undoes the like and skips
		// the animation.
		boolean isCancel = comment.liked == 1;
		if (!isCancel) {
			// The animation file loads asynchronously and playback starts in the callback.
			// Playback starts even when loading yields null, using whatever composition the icon
			// already has.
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
		// refreshCounts re-reads the comment's liked value and counts when the helper calls back,
		// so the labels change only after that callback.
		CommentActionHelper.getInstance().toggleLike(comment, sourceTag, new CommentActionHelper.ActionCallback() {
			@Override
			public void onAction() {
				refreshCounts();
			}
		});
		// When the animation ends, the listener removes itself and replaces the last frame with
		// the static icon for the comment's current state.
		upIcon.addAnimatorListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				upIcon.removeAllAnimatorListeners();
				refreshIcons();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		// Like and dislike exclude each other, so the dislike icon is reset to its plain image.
		downIcon.setImageResource(R.mipmap.icon_post_hate);
	}

	private void onHateClicked() {
		// liked == -1 means the comment is already disliked, so this click undoes the dislike.
		boolean isCancel = comment.liked == -1;
		if (!isCancel) {
			LottieComposition.Factory.fromAssetFileName(getContext(), "animation_dislike.json", new OnCompositionLoadedListener() {
				@Override
				public void onCompositionLoaded(@Nullable LottieComposition composition) {
					if (composition != null) {
						downIcon.setComposition(composition);
					}
					downIcon.playAnimation();
				}
			});
		} else {
			downIcon.setImageResource(R.mipmap.icon_post_hate);
		}
		// Dislike toggles are tagged with entryFrom, while likes pass sourceTag.
		CommentActionHelper.getInstance().toggleDislike(
				comment, entryFrom, new CommentActionHelper.ActionCallback() {
					@Override
					public void onAction() {
						refreshCounts();
					}
				});
		downIcon.addAnimatorListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				downIcon.removeAllAnimatorListeners();
				refreshIcons();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		// Resets the like icon, since a dislike replaces any like.
		upIcon.setImageResource(R.mipmap.icon_post_like);
	}

	/**
	 * Must be called before any click, since the handlers read the activity, comment and both tags
	 * stored here.
	 */
	public void setData(@NonNull FragmentActivity activity,
						String entryFrom, CommentBean comment, String sourceTag) {
		this.activity = activity;
		this.comment = comment;
		this.entryFrom = entryFrom;
		this.sourceTag = sourceTag;
		refreshIcons();
		refreshCounts();
	}

	private void refreshIcons() {
		if (comment != null) {
			upIcon.setImageResource(comment.liked == 1 ? R.mipmap.icon_post_like_hl : R.mipmap.icon_post_like);
			downIcon.setImageResource(comment.liked == -1 ? R.mipmap.icon_post_hate_hl : R.mipmap.icon_post_hate);
		}
	}

	private void refreshCounts() {
		if (comment != null) {
			int grayColor = 0xFF9A9A9A;
			int blueColor = 0xFF149EFF;
			downText.setTextColor(comment.liked == -1 ? blueColor : grayColor);
			upText.setTextColor(comment.liked == 1 ? blueColor : grayColor);
			// Negative counts are shown as 0; for example, a downCount of -2 displays "0". The
			// active side's label is blue and the other is gray.
			downText.setText(String.valueOf(comment.downCount < 0 ? 0 : comment.downCount));
			upText.setText(String.valueOf(comment.upCount >= 0 ? comment.upCount : 0));
		}
	}

	@Override
	public void setOnLongClickListener(@Nullable OnLongClickListener l) {
		longClickListener = l;
	}

	@Override
	public boolean onLongClick(View v) {
		// Returns false when no listener is set, leaving the long press unconsumed.
		return longClickListener != null && longClickListener.onLongClick(v);
	}
}
