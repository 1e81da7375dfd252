/*
 * Builds a page holding a full-screen SmoothImageView and loads the thumbnail through Fresco as a
 * low-resolution image under the original. It hands the thumbnail bounds and the drag flag to the
 * view. The arguments set by newInstance choose whether the page animates in from the thumbnail,
 * whether a tap closes the preview, and whether dragging is on. The view's alpha and transform-out
 * callbacks drive the black background and the exit of the hosting GPreviewActivity, while
 * transformIn, transformOut and reset are the hooks the preview calls on the page.
 */
package cn.galbelor.zuiyouLite.ui.preview.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.galbelor.zuiyouLite.ui.preview.GPreviewActivity;
import cn.galbelor.zuiyouLite.ui.preview.enitity.IThumbViewInfo;
import cn.galbelor.zuiyouLite.ui.preview.wight.SmoothImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * A picture page of the preview: the original picture over its thumbnail, fit in the screen.
 * A tap (with single fling) or a drag out leaves the preview.
 */
public class DefaultPreviewFragment extends PreviewFragment {

    private FrameLayout rootView;
    private SmoothImageView imageView;

    public static PreviewFragment newInstance(Class<? extends DefaultPreviewFragment> cls, IThumbViewInfo item,
                                              boolean transPhoto, boolean singleFling, boolean isDrag) {
        DefaultPreviewFragment fragment;
        try {
            // A subclass is created by reflection through its no-argument constructor; if that
            // fails for any reason, a plain DefaultPreviewFragment is used instead, still with the
            // same arguments.
            fragment = cls == null ? new DefaultPreviewFragment() : cls.newInstance();
        } catch (Exception e) {
            fragment = new DefaultPreviewFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_item", item);
        bundle.putBoolean("is_trans_photo", transPhoto);
        bundle.putBoolean("isSingleFling", singleFling);
        bundle.putBoolean("isDrag", isDrag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = new FrameLayout(inflater.getContext());
        imageView = new SmoothImageView(inflater.getContext());
        rootView.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        IThumbViewInfo info = arguments.getParcelable("key_item");
        // FIT_CENTER shows the whole picture letterboxed inside the screen. Passing the old
        // controller lets Fresco reuse it when the view is set up again.
        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        imageView.setController(Fresco.newDraweeControllerBuilder()
                .setLowResImageRequest(ImageRequest.fromUri(info.getThumbUrl()))
                .setImageRequest(ImageRequest.fromUri(info.getUrl()))
                .setOldController(imageView.getController())
                .build());
        imageView.setThumbRect(info.getBounds());
        imageView.setDrag(arguments.getBoolean("isDrag"));
        // A page that zooms in from its thumbnail starts with a transparent background, and
        // transformIn turns it black once the zoom completes; any other page is black from the
        // start.
        if (!arguments.getBoolean("is_trans_photo")) {
            rootView.setBackgroundColor(Color.BLACK);
        }
        imageView.setAlphaChangeListener(new SmoothImageView.OnAlphaChangeListener() {
            @Override
            public void onAlphaChange(int alpha) {
                // Alpha runs from 0 to 255 with the drag or zoom, so the black background fades in
                // step: 128 gives roughly half-transparent black.
                rootView.setBackgroundColor(getColorWithAlpha(alpha / 255f, Color.BLACK));
            }
        });
        imageView.setTransformOutListener(new SmoothImageView.OnTransformOutListener() {
            @Override
            public void onTransformOut() {
                exitPreview();
            }
        });
        if (arguments.getBoolean("isSingleFling")) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitPreview();
                }
            });
        }
    }

    private void exitPreview() {
        // Only GPreviewActivity can close the preview; under any other host, the tap or drag-out
        // does nothing.
        if (getActivity() instanceof GPreviewActivity) {
            ((GPreviewActivity) getActivity()).exitPreview();
        }
    }

    @Override
    public void transformIn() {
        if (imageView != null) {
            imageView.transformIn(new SmoothImageView.OnTransformListener() {
                @Override
                public void onTransformCompleted(SmoothImageView.Status status) {
                    rootView.setBackgroundColor(Color.BLACK);
                }
            });
        }
    }

    @Override
    public void transformOut(SmoothImageView.OnTransformListener listener) {
        if (imageView == null) {
            // With no view yet, the listener still hears STATE_OUT at once, so a caller waiting on
            // completion can finish the exit.
            listener.onTransformCompleted(SmoothImageView.Status.STATE_OUT);
        } else {
            imageView.transformOut(listener);
        }
    }

    @Override
    public void changeBackgroundColor(int color) {
        if (rootView != null) {
            rootView.setBackgroundColor(color);
        }
    }

    @Override
    public void reset() {
        if (imageView != null) {
            // Undoes the drag's vertical offset and shrink, so the page looks as it did before
            // when it is shown again.
            imageView.setTranslationY(0);
            imageView.setScaleX(1);
            imageView.setScaleY(1);
        }
    }
}
