package cn.galbelor.zuiyouLite.app;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps the tabs to itself and puts no indicator views into the
 * TabWidget, which the main screen's tab bar needs. Declaring these empty shadows in its place
 * lets Android's TabHost and TabSpec run as written.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
