package cn.galbelor.zuiyouLite.ui.preview;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the intent of {@link GPreviewActivity}: the items, the start position, the indicator and
 * the fling and drag flags, under the extras the activity reads. Callers use the long names
 * (from, setData, setCurrentIndex, setSingleFling, setType, start) and the short ones (a).
 */
public class GPreviewBuilder {

    public enum IndicatorType {
        Dot, Number
    }

    private final Activity activity;
    private final Intent intent = new Intent();

    private GPreviewBuilder(Activity activity) {
        this.activity = activity;
    }

    public static GPreviewBuilder from(Activity activity) {
        return new GPreviewBuilder(activity);
    }

    public static GPreviewBuilder a(Activity activity) {
        return from(activity);
    }

    public <T extends Parcelable> GPreviewBuilder setData(List<T> imgUrls) {
        intent.putParcelableArrayListExtra("imagePaths", new ArrayList<Parcelable>(imgUrls));
        return this;
    }

    public <T extends Parcelable> GPreviewBuilder setImageInfo(List<T> imgUrls) {
        return setData(imgUrls);
    }

    public <T extends Parcelable> GPreviewBuilder a(List<T> imgUrls) {
        return setData(imgUrls);
    }

    public GPreviewBuilder setCurrentIndex(int currentIndex) {
        intent.putExtra("position", currentIndex);
        return this;
    }

    public GPreviewBuilder setCurrentPosition(int currentIndex) {
        return setCurrentIndex(currentIndex);
    }

    public GPreviewBuilder a(int currentIndex) {
        return setCurrentIndex(currentIndex);
    }

    public GPreviewBuilder setType(IndicatorType type) {
        intent.putExtra("type", type);
        return this;
    }

    public GPreviewBuilder setIndicatorType(IndicatorType type) {
        return setType(type);
    }

    public GPreviewBuilder a(IndicatorType type) {
        return setType(type);
    }

    /** A single tap leaves the preview. */
    public GPreviewBuilder setSingleFling(boolean isSingleFling) {
        intent.putExtra("isSingleFling", isSingleFling);
        return this;
    }

    public GPreviewBuilder setFlingEnabled(boolean isSingleFling) {
        return setSingleFling(isSingleFling);
    }

    public GPreviewBuilder a(boolean isSingleFling) {
        return setSingleFling(isSingleFling);
    }

    public void start() {
        intent.setClass(activity, GPreviewActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    public void a() {
        start();
    }
}
