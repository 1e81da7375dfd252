/*
 * Inflates a post preview layout into this RelativeLayout and fills it from a PostDataBean. The
 * constructor inflates the layout, looks up the child views and registers the view as its own
 * click listener. After that, setData either shows the first post image as a thumbnail or hides
 * it, then sets the post text.
 */
package cn.galbelor.zuiyouLite.ui.user.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;

public class PostOrPgcViewInComment extends RelativeLayout implements View.OnClickListener{

    private Context context;
    private WebImageView imageView;
    private TextView contentTextView;
    private TextView topicNameView;
    private boolean dataLoaded;
    /**
     * Only the XML-inflation constructor exists, so this view is built from a layout; init runs
     * here so the child fields are set before any setData call.
     */
    public PostOrPgcViewInComment(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        inflateLayout();
        getViews();
        bindClickListener();
    }

    private void inflateLayout() {
        // Inflating with this as root attaches the layout's views as children, which is why
        // findViewById on this view finds them next.
        LayoutInflater.from(context).inflate(R.layout.post_view_in_comment, this);
    }

    private void getViews() {
        imageView = findViewById(R.id.pvAvatar);
        contentTextView = findViewById(R.id.tvPostContent);
        topicNameView = findViewById(R.id.tvTopicName);
    }

    private void bindClickListener() {
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }


    public void setData(PostDataBean postDataBean) {
        // Only the first image is shown, so three images show images.get(0) alone; a null or empty
        // list collapses the thumbnail with GONE so it takes no space.
        if (postDataBean.images != null && postDataBean.images.size() >  0) {
            imageView.setWebImage(ImageUrls.postImage(postDataBean.images.get(0).id, false));
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        contentTextView.setText(postDataBean.content);
    }
}
