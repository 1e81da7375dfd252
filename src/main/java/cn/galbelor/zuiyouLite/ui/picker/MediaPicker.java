/*
 * Opens the Matisse media picker, which returns its choice to the activity under the given request
 * code. open and openWithSelection both pick images and differ only in whether earlier choices
 * arrive pre-selected. pickWithSelection chooses the media type and the selection limit together
 * from one flag.
 */
package cn.galbelor.zuiyouLite.ui.picker;

import android.app.Activity;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.ResultItem;

import java.util.List;

/**
 * 选择图片或视频, 结果以 ArrayList<ResultItem> 放在 "extra_result_selection" 中返回
 */
public class MediaPicker {

    /**
     * Images are capped at 9 per pick, and videos at 1.
     */
    private static final int MAX_IMAGES = 9;
    private static final int MAX_VIDEOS = 1;

    public static void open(Activity activity, int requestCode) {
        // Passes no earlier selection, so the picker opens with nothing checked.
        pickWithSelection(activity, requestCode, null, true);
    }

    public static void openWithSelection(Activity activity, int requestCode, List<ResultItem> selected) {
        pickWithSelection(activity, requestCode, selected, true);
    }

    /**
     * @param image true: 选图片, false: 选视频
     */
    public static void pickWithSelection(Activity activity, int requestCode, List<ResultItem> selected, boolean image) {
        // The image flag sets both the mime types and the cap, so a video pick never allows more
        // than one item.
        Matisse.from(activity)
                .choose(image ? MimeType.ofImage() : MimeType.ofVideo())
                .maxSelectable(image ? MAX_IMAGES : MAX_VIDEOS)
                .selected(selected)
                .forResult(requestCode);
    }
}
