/*
 * Stand-in for Matisse's entry point (Matisse is not served by any registry): opens the picker
 * (ui.MatisseActivity) for a result, with the media types, the most it may select and what is
 * selected already.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {

    private final Activity activity;
    private final Intent intent;

    private Matisse(Activity activity) {
        this.activity = activity;
        this.intent = new Intent(activity, MatisseActivity.class);
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public Matisse choose(Set<MimeType> mimeTypes) {
        ArrayList<String> names = new ArrayList<>();
        for (MimeType mimeType : mimeTypes) {
            names.add(mimeType.mMimeTypeName);
        }
        intent.putStringArrayListExtra(MatisseActivity.EXTRA_MIME_TYPES, names);
        return this;
    }

    public Matisse maxSelectable(int maxSelectable) {
        intent.putExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, maxSelectable);
        return this;
    }

    public Matisse selected(List<ResultItem> selected) {
        if (selected != null) {
            intent.putParcelableArrayListExtra(MatisseActivity.STATE_SELECTION, new ArrayList<>(selected));
        }
        return this;
    }

    public void forResult(int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
