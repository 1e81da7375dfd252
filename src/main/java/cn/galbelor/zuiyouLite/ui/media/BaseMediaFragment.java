/*
 * Empty support-library Fragment subclass that adds no fields or behavior.
 */
package cn.galbelor.zuiyouLite.ui.media;

import android.support.v4.app.Fragment;

public class BaseMediaFragment extends Fragment {
}
