package cn.galbelor.zuiyouLite.ui.base;

import android.support.v4.app.DialogFragment;

/**
 * Base of the app's dialog fragments: the support DialogFragment.
 */
public class BaseDialogFragment extends DialogFragment {
}
