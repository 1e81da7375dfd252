/*
 * Shows a post's first image in a video player view when imageIsGifMp4() or imageIsGif() holds for
 * it, and hides the container for any other image. bindMedia sizes the container from the image's
 * width/height ratio, gives the player a cover URL and a URL built under /img/mp4/id/ from the
 * image id, and wires tap to a one-item full-screen preview and long press to the post menu.
 * autoPlay and stopPlay are later called with the same post, look only at its first image, and act
 * only when imageIsGifMp4() holds.
 */
package cn.galbelor.zuiyouLite.ui.postlist.holder;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import cn.jzvd.JZVideoSimplePlayer;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayerManager;
import cn.melsania.util.DisplayUtil;
import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.api.ApiUrlUtils;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.data.post.ServerImageBean;
import cn.galbelor.zuiyouLite.ui.preview.GPreviewBuilder;
import cn.galbelor.zuiyouLite.ui.preview.enitity.ImageViewInfo;
import cn.galbelor.zuiyouLite.widget.AspectRatioFrameLayout;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;

import java.util.ArrayList;
import java.util.List;

public class PostViewHolderGifVideo extends PostViewHolder {

    @BindView(R.id.post_holder_gif_container)
    AspectRatioFrameLayout gifContainer;
    @BindView(R.id.post_holder_gif_image)
    JZVideoSimplePlayer gifVideo;

    PostViewHolderGifVideo(View view, Activity activity, HolderCreator.PostFromType fromType) {
        super(view, activity, fromType);
    }

    @Override
    public void bindMedia(PostDataBean bean) {
        // A null or empty image list hides the media area, and the player keeps the data and
        // listeners from its previous bind.
        if (bean.images == null || bean.images.isEmpty()) {
            gifContainer.setVisibility(View.GONE);
            return;
        }
        final ServerImageBean image = bean.images.get(0);
        if (!image.imageIsGifMp4() && !image.imageIsGif()) {
            gifContainer.setVisibility(View.GONE);
        } else {
            gifContainer.setVisibility(View.VISIBLE);
            float scale = 1f;
            // The real ratio is used only when both sides are positive; otherwise scale stays 1
            // and only resize mode 1 is set, so this recycled holder keeps the layout params from
            // an earlier bind.
            if (image.height > 0 && image.width > 0) {
                scale = image.width * 1f / image.height;
                // Wider than tall, e.g. 400x300 gives 1.33, fixes the width at 202dp with resize
                // mode 1; square or taller, e.g. 300x600 gives 0.5, fixes the height at 202dp with
                // resize mode 2.
                if (scale > 1) {
                    gifContainer.setResizeMode(1);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dpToPx(202.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
                    gifContainer.setLayoutParams(params);
                } else {
                    gifContainer.setResizeMode(2);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(202.0F));
                    gifContainer.setLayoutParams(params);
                }
                gifContainer.setAspectRatio(scale);
            } else {
                gifContainer.setResizeMode(1);
            }
            gifContainer.setAspectRatio(scale);
            String cover = ImageUrls.getImageUrl(image.id);
            gifVideo.a(cover,itemView.getResources().getDrawable(R.mipmap.icon_image_gif), scale);
            String videoUrl = ApiUrlUtils.buildUrl("/img/mp4/id/", image.id, "");
            gifVideo.a(videoUrl, 1);
            gifVideo.setOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview starts from the container's visible rect on screen, with its top
                    // moved up by the status bar height.
                    Rect startBound = new Rect();
                    gifContainer.getGlobalVisibleRect(startBound);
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
            gifVideo.setOnLongClick(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showMoreMenu(bean);
                    // Returning true consumes the long press, so no tap is delivered after it.
                    return true;
                }
            });
        }
    }

    @Override
    public void autoPlay(PostDataBean bean) {
        if (bean.images == null || bean.images.isEmpty()) {
            gifContainer.setVisibility(View.GONE);
            return;
        }
        ServerImageBean image = bean.images.get(0);
        // Images for which only imageIsGif() holds never reach the player here, and only the
        // isAutoPlayVideo() preference is checked, with no network check.
        if (image != null && image.imageIsGifMp4() && gifVideo != null) {
            if (isAutoPlayVideo()) {
                gifVideo.a(true);
            }
        }
    }

    @Override
    public void stopPlay(PostDataBean bean) {
        if (bean.images == null || bean.images.isEmpty()) {
            gifContainer.setVisibility(View.GONE);
            return;
        }
        ServerImageBean image = bean.images.get(0);
        // completeAll goes through the static player manager, so it ends whichever player is
        // current and playing, not necessarily this holder's view.
        if (image.imageIsGifMp4() && JZVideoPlayerManager.getCurrentJzvd() != null && JZMediaManager.isPlaying()) {
            JZVideoPlayerManager.completeAll();
        }
    }
}
