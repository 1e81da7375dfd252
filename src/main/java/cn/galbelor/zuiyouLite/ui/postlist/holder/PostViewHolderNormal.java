/*
 * Shows all of a post's images in a resizable multi-image view and opens a paged full-screen
 * preview when one is tapped. bindMedia first attaches each image's video data from the post's
 * map, then hands the list to the view and installs a listener. On tap the listener converts each
 * image's bounds inside the view into screen coordinates so the preview can start from them at the
 * tapped index. Long press opens the post menu, and autoPlay and stopPlay do nothing.
 */
package cn.galbelor.zuiyouLite.ui.postlist.holder;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.BindView;

import cn.melsania.util.DisplayUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.data.post.ServerImageBean;
import cn.galbelor.zuiyouLite.ui.postlist.weight.ResizeMultiDrawView;
import cn.galbelor.zuiyouLite.ui.preview.GPreviewBuilder;
import cn.galbelor.zuiyouLite.ui.preview.enitity.ImageViewInfo;

import java.util.ArrayList;
import java.util.List;

public class PostViewHolderNormal extends PostViewHolder {

    @BindView(R.id.post_holder_image_content)
    ResizeMultiDrawView multiDrawView;

    PostViewHolderNormal(View view, Activity activity, HolderCreator.PostFromType fromType) {
        super(view, activity, fromType);
    }

    @Override
    public void bindMedia(final PostDataBean bean) {
        if (bean.images == null || bean.images.isEmpty()) {
            multiDrawView.setVisibility(View.GONE);
            return;
        }
        //关联每张图片对应的视频信息
        if (bean.videoJsons != null && bean.videoJsons.size() > 0) {
            // Runs only when videoJsons is non-empty; each image's videoBean is replaced with the
            // entry keyed by its id as a string, or null when there is none.
            for (ServerImageBean image : bean.images) {
                image.videoBean = bean.videoJsons.get(String.valueOf(image.id));
            }
        }
        multiDrawView.setVisibility(View.VISIBLE);
        multiDrawView.setImageUris(bean.images);
        multiDrawView.setOnItemClickListener(new ResizeMultiDrawView.ItemClickListener() {
            @Override
            public void onItemClick(int position, Rect startBound) {
                Rect startRect = new Rect();
                multiDrawView.getGlobalVisibleRect(startRect);
                Rect startPadding = new Rect();
                itemView.getGlobalVisibleRect(startPadding);
                List<ImageViewInfo> imageViewInfoList = new ArrayList<>();
                for (int i = 0; i < bean.images.size(); i++) {
                    Rect bounds = multiDrawView.getImageBounds(i);
                    Rect screenBounds = new Rect(bounds);
                    int startT = startRect.top;
                    // A visible rect is clipped to the screen, so when the view's visible top
                    // matches the item's, the view may be cut off at the top and its unclipped y
                    // from getLocationOnScreen is used instead.
                    if (startT == startPadding.top) {
                        //与 itemView 顶部重合时改用屏幕坐标
                        int[] location = new int[2];
                        multiDrawView.getLocationOnScreen(location);
                        startT = location[1];
                    }
                    int statusBarH = DisplayUtil.getStatusBarHeight(itemView.getContext());//状态栏高度
                    // Example: startT 500, status bar 60, image bounds top 0, bottom 300 and left
                    // 10 give top 440, bottom 800 and left 10 plus the view's left edge.
                    screenBounds.top = startT - statusBarH + bounds.top;
                    screenBounds.bottom = startT + bounds.bottom;
                    screenBounds.left += startRect.left;
                    screenBounds.right += startRect.left;

                    ImageViewInfo imageViewInfo = new ImageViewInfo(bean.images.get(i), screenBounds);
                    imageViewInfoList.add(imageViewInfo);
                }
                GPreviewBuilder.from((AppCompatActivity) (itemView.getContext()))
                        .setData(imageViewInfoList)
                        .setCurrentIndex(position)
                        .setSingleFling(true)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start();
            }

            @Override
            public void onItemLongPress() {
                showMoreMenu(bean);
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
