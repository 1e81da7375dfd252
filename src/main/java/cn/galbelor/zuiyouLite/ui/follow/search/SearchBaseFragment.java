/*
 * A base for search result pages, which receive each query through onSearch.
 */
package cn.galbelor.zuiyouLite.ui.follow.search;

import cn.galbelor.zuiyouLite.ui.base.BaseFragment;

public abstract class SearchBaseFragment extends BaseFragment {
    public abstract void onSearch(String query);
}
