/*
 * Shows a post's first image in a frame of fixed height, sized from the image's width/height
 * ratio, and marks very tall images with a long-picture tag. A tap opens a one-item full-screen
 * preview starting from the image's position on screen, and a long press opens the post menu.
 * autoPlay and stopPlay are empty, since there is nothing to play.
 */
package cn.galbelor.zuiyouLite.ui.postlist.holder;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import cn.melsania.util.DisplayUtil;
import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.data.post.ServerImageBean;
import cn.galbelor.zuiyouLite.ui.preview.GPreviewBuilder;
import cn.galbelor.zuiyouLite.ui.preview.enitity.ImageViewInfo;
import cn.galbelor.zuiyouLite.widget.AspectRatioFrameLayout;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;

import java.util.ArrayList;
import java.util.List;

class PostViewHolderOneImage extends PostViewHolder {

    @BindView(R.id.post_holder_image_container)
    AspectRatioFrameLayout imageContainer;
    @BindView(R.id.post_holder_one_image)
    WebImageView webImageView;
    @BindView(R.id.post_holder_longpic_icon)
    View longPicTag;

    PostViewHolderOneImage(View view, Activity activity, HolderCreator.PostFromType fromType) {
        super(view, activity, fromType);
    }

    @Override
    public void bindMedia(final PostDataBean bean) {
        if (bean.images == null || bean.images.isEmpty()) {
            imageContainer.setVisibility(View.GONE);
            return;
        }
        final ServerImageBean image = bean.images.get(0);
        imageContainer.setVisibility(View.VISIBLE);
        float scale = 1f;
        // Scale stays 1 unless both sides are positive, e.g. 600x800 gives 0.75, so a zero height
        // never reaches the division.
        if (image.height > 0 && image.width > 0) {
            scale = image.width * 1f / image.height;
        }
        boolean showLongTag = false;
        // A ratio below 0.4 counts as a long picture, e.g. 300x1000 gives 0.3; for other images
        // the tag is made INVISIBLE, not GONE, so it keeps its layout space.
        if (scale < 0.4f && scale > 0) {//长图
            showLongTag = true;
            longPicTag.setVisibility(View.VISIBLE);
        } else { //普通图片
            longPicTag.setVisibility(View.INVISIBLE);
        }
        // Both branches fix the height at 202dp with resize mode 2, but a long picture is framed
        // at a set 0.562 ratio instead of its own, so a 0.3 image gets a wider frame than its
        // shape.
        if (showLongTag) {
            imageContainer.setResizeMode(2);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(202.0F));
            imageContainer.setLayoutParams(params);
            imageContainer.setAspectRatio(0.562f);
        } else {
            imageContainer.setResizeMode(2);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(202.0F));
            imageContainer.setLayoutParams(params);
            imageContainer.setAspectRatio(scale);
        }
        webImageView.setWebImage(ImageUrls.postImage(image.id, false));
        imageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview starts from the image view's visible rect with its top moved up by
                // the status bar height, and shows only this image at index 0.
                Rect startBound = new Rect();
                webImageView.getGlobalVisibleRect(startBound);
                Rect bounds = new Rect(startBound);
                int statusBarH = DisplayUtil.getStatusBarHeight(itemView.getContext());//状态栏高度
                bounds.top = bounds.top - statusBarH;
                ImageViewInfo imageViewInfo = new ImageViewInfo(image, bounds);
                List<ImageViewInfo> imageViewInfoList = new ArrayList<>();
                imageViewInfoList.add(imageViewInfo);
                GPreviewBuilder.from((AppCompatActivity) (itemView.getContext()))
                        .setData(imageViewInfoList)
                        .setCurrentIndex(0)
                        .setSingleFling(true)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start();
            }
        });
        imageContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMoreMenu(bean);
                return true;
            }
        });
    }

    @Override
    public void autoPlay(PostDataBean bean) {

    }

    @Override
    public void stopPlay(PostDataBean bean) {

    }
}
