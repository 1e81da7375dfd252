/*
 * Compound view that shows the post a comment replied to: its text and, at most, its first image.
 * Every constructor calls initViews, which inflates the layout into this LinearLayout and caches
 * the child views. setCommentParentValue then sets visibility: the whole view is hidden when there
 * is nothing to show, and the image area is hidden when there is no image.
 */
package cn.galbelor.zuiyouLite.ui.user.comment;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

public class CommentParentView extends LinearLayout {

    private TextView contentView;
    private WebImageView imageView;
    private View imageContainer;

    public CommentParentView(Context context) {
        super(context);
        initViews();
    }

    public CommentParentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CommentParentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this view as the root attaches the layout's children directly, so the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_comment_parent, this);
        contentView = findViewById(R.id.comment_parent_content);
        imageView = findViewById(R.id.comment_parent_image);
        imageContainer = findViewById(R.id.comment_parent_image_ll);
    }

    public void setCommentParentValue(PostDataBean postDataBean) {
        if (postDataBean == null) {
            setVisibility(GONE);
            return;
        }
        // The view is hidden only when there is neither an image nor text.
        if ((postDataBean.images == null || postDataBean.images.isEmpty())
                && TextUtils.isEmpty(postDataBean.content)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        if (postDataBean.images != null && !postDataBean.images.isEmpty()) {
            imageContainer.setVisibility(VISIBLE);

            // Only the first image is shown, even when the post has several.
            imageView.setWebImage(ImageUrls.postImage(postDataBean.images.get(0).id, false));
        } else {
            imageContainer.setVisibility(GONE);
        }
        // Text is set on every call, even when empty, so content from an earlier binding is
        // replaced.
        contentView.setText(postDataBean.content);
    }
}
