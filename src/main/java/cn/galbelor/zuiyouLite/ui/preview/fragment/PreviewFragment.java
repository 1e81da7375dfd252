package cn.galbelor.zuiyouLite.ui.preview.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.galbelor.zuiyouLite.ui.preview.wight.SmoothImageView;

/**
 * One page of the preview. The page zooms in from its thumbnail when it opens the preview
 * ("is_trans_photo"), zooms out when the preview closes, and fades its background with a drag.
 */
public class PreviewFragment extends Fragment {

    public static int getColorWithAlpha(float alpha, int baseColor) {
        int alphaBits = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        return alphaBits + (baseColor & 0x00FFFFFF);
    }

    public void transformIn() {
    }

    public void transformOut(SmoothImageView.OnTransformListener listener) {
    }

    public void changeBackgroundColor(int color) {
    }

    /** Back to the page's first look, when the preview turns to another page. */
    public void reset() {
    }

    public void onPreviewExit() {
        reset();
    }

    public void prepareTransformIn() {
        Bundle arguments = getArguments();
        if (arguments != null && arguments.getBoolean("is_trans_photo")) {
            transformIn();
        }
    }

    public void setBackgroundAlpha(int alpha) {
        changeBackgroundColor(getColorWithAlpha(alpha / 255f, Color.BLACK));
    }
}
