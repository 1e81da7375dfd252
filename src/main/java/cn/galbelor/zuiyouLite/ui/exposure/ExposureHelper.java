package cn.galbelor.zuiyouLite.ui.exposure;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Follows which items of a list are in view while it runs (resume .. pause), and tells the
 * callback of each item that comes into view or leaves it. Pausing hides every item.
 */
public abstract class ExposureHelper {

    private final ExposureCallback callback;
    private final Map<Integer, View> visible = new HashMap<>();
    private boolean running;

    public ExposureHelper(ExposureCallback callback) {
        this.callback = callback;
    }

    public void resume(ExposureTarget target) {
        running = true;
        update(target);
    }

    public void onScrolling(ExposureTarget target) {
        if (running) {
            update(target);
        }
    }

    public void pause() {
        running = false;
        for (Map.Entry<Integer, View> item : new HashMap<>(visible).entrySet()) {
            callback.onItemHidden(item.getKey(), item.getValue());
        }
        visible.clear();
    }

    private void update(ExposureTarget target) {
        if (target == null) {
            return;
        }
        Map<Integer, View> now = target.visibleItems();
        for (Map.Entry<Integer, View> item : new HashMap<>(visible).entrySet()) {
            if (!now.containsKey(item.getKey())) {
                visible.remove(item.getKey());
                callback.onItemHidden(item.getKey(), item.getValue());
            }
        }
        for (Map.Entry<Integer, View> item : now.entrySet()) {
            if (!visible.containsKey(item.getKey())) {
                visible.put(item.getKey(), item.getValue());
                callback.onItemVisible(item.getKey(), item.getValue());
            }
        }
    }
}
