/*
 * Draws a post's up/down vote control: two Lottie icons with counts under them, tinted by the
 * post's vote state. bind stores the activity, entry source, post and tag that every click handler
 * reads, so it must be called before any tap. A tap on any of the three up or three down targets
 * first passes LoginChecker.checkLogin, then doLike or doHate sets the icon or plays an animation
 * and calls PostOperator like or dislike. That call's completion callback redraws the counts from
 * the post. Long presses on all six targets come back to this view, which forwards them to the
 * listener stored by its overridden setOnLongClickListener.
 */
package cn.galbelor.zuiyouLite.ui.postlist.weight;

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
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.ui.auth.LoginChecker;
import cn.galbelor.zuiyouLite.ui.postlist.holder.PostOperator;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;

public class PostUpDownView extends LinearLayout implements View.OnLongClickListener {

    private LottieAnimationView upIcon;
    private LottieAnimationView downIcon;
    private TextView upText;
    private TextView downText;
    /**
     * Passed unchanged to the login check on every vote tap.
     */
    private String entryFrom;
    private View downClickView;
    private View upClickView;
    private PostDataBean post;
    private FragmentActivity activity;
    private View.OnLongClickListener longClickListener;
    /**
     * Tag passed to PostOperator with each like or dislike.
     */
    private String sourceTag;

    public PostUpDownView(Context context) {
        super(context);
        initView();
    }

    public PostUpDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PostUpDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_post_up_down_view, this);
        findViews();
        bindClicks();
    }

    private void findViews() {
        downIcon = findViewById(R.id.up_down_icon_down);
        upIcon = findViewById(R.id.up_down_icon_up);
        downText = findViewById(R.id.up_down_text_down);
        upText = findViewById(R.id.up_down_text_up);
        downClickView = findViewById(R.id.down_click_view);
        upClickView = findViewById(R.id.up_click_view);
        // Lets Lottie render merge-path shapes in the vote animations on API 19 and later.
        downIcon.enableMergePathsForKitKatAndAbove(true);
        upIcon.enableMergePathsForKitKatAndAbove(true);

    }

    private void bindClicks() {

        OnClickListener likeClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The vote runs only when checkLogin returns true; otherwise the tap does nothing
                // here.
                if (LoginChecker.checkLogin(activity, entryFrom, 12)) {
                    doLike();
                }
            }
        };
        OnClickListener hateClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginChecker.checkLogin(activity, entryFrom, 12)) {
                    doHate();
                }
            }
        };

        upClickView.setOnClickListener(likeClick);
        upIcon.setOnClickListener(likeClick);
        upText.setOnClickListener(likeClick);
        downClickView.setOnClickListener(hateClick);
        downIcon.setOnClickListener(hateClick);
        downText.setOnClickListener(hateClick);

        // This view handles its children's long presses so it can forward them through onLongClick
        // to the stored listener.
        downClickView.setOnLongClickListener(this);
        upClickView.setOnLongClickListener(this);
        downIcon.setOnLongClickListener(this);
        upIcon.setOnLongClickListener(this);
        downText.setOnLongClickListener(this);
        upText.setOnLongClickListener(this);
    }


    /**
     * If isLiked is already 1 the up icon is set straight to the plain like image. Otherwise the
     * like animation is loaded from assets and played once it has loaded, even if loading produced
     * no composition. Either way PostOperator.like runs and its callback redraws the counts, and
     * the down icon returns to the plain hate image.
     */
    private void doLike() {
        if (post.isLiked == 1) { //已经赞过了
            upIcon.setImageResource(R.mipmap.icon_post_like);
        }else {
            LottieComposition.Factory.fromAssetFileName(getContext(), "animation_like.json", new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(@Nullable LottieComposition composition) {
                    if (composition != null) {
                        upIcon.setComposition(composition);
                    }
                    upIcon.playAnimation();
                }
            });
        }
        PostOperator.getInstance().like(post, sourceTag, new PostOperator.Callback() {
            @Override
            public void onComplete() {
                updateCounts();
            }
        });
        // Clears every animator listener on the up icon when an animation ends, so listeners added
        // by repeated likes do not pile up.
        upIcon.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                upIcon.removeAllAnimatorListeners();
            }
        });
        downIcon.setImageResource(R.mipmap.icon_post_hate);
    }

    /**
     * Mirror of doLike for isLiked == -1, using the dislike animation and PostOperator.dislike,
     * and resetting the up icon instead.
     */
    private void doHate() {
        if (post.isLiked == -1) {
            downIcon.setImageResource(R.mipmap.icon_post_hate);
        }else {
            LottieComposition.Factory.fromAssetFileName(getContext(), "animation_dislike.json", new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(@Nullable LottieComposition composition) {
                    if (composition != null) {
                        downIcon.setComposition(composition);
                    }
                    downIcon.playAnimation();
                }
            });
        }
        PostOperator.getInstance().dislike(post, sourceTag, new PostOperator.Callback() {
            @Override
            public void onComplete() {
                updateCounts();
            }
        });
        // Redraws the counts again when the dislike animation ends, in addition to the
        // PostOperator callback.
        downIcon.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                updateCounts();
            }
        });
        upIcon.setImageResource(R.mipmap.icon_post_like);

    }

    /**
     * Stores the state the click handlers need, then shows the icons and counts for the post's
     * current vote. isLiked == 1 highlights up, -1 highlights down, and any other value highlights
     * neither.
     */
    public void bind(@NonNull FragmentActivity activity, String entryFrom, PostDataBean post, String tag) {
        this.activity = activity;
        this.entryFrom = entryFrom;
        this.post = post;
        this.sourceTag = tag;
        updateIcons();
        updateCounts();
    }

    private void updateIcons() {

        upIcon.setImageResource(post.isLiked == 1 ? R.mipmap.icon_post_like_hl : R.mipmap.icon_post_like);
        downIcon.setImageResource(post.isLiked == -1 ? R.mipmap.icon_post_hate_hl : R.mipmap.icon_post_hate);

    }

    /**
     * Each count takes the first color when its side matches isLiked and the second color
     * otherwise. Negative counts print as 0.
     */
    private void updateCounts() {
        downText.setTextColor(post.isLiked == -1 ? -15425793 : -6645094);
        upText.setTextColor(post.isLiked == 1 ? -15425793 : -6645094);
        downText.setText(String.valueOf(post.downCount >= 0 ? post.downCount : 0));
        upText.setText(String.valueOf(post.upCount >= 0 ? post.upCount : 0));
    }

    /**
     * Deliberately skips super: the listener is only stored for forwarding, and this view itself
     * is not made long-clickable here.
     */
    @Override
    public void setOnLongClickListener(@Nullable OnLongClickListener l) {
        this.longClickListener = l;
    }

    @Override
    public boolean onLongClick(View v) {
        // False when no listener is set, so the press is not consumed.
        return longClickListener != null && longClickListener.onLongClick(v);
    }
}
