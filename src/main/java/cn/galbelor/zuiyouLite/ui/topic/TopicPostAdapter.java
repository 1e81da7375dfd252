/*
 * Post list adapter for topic pages; it only reports FROM_TOPIC as its source type and leaves all
 * list behaviour to PostListAdapter.
 */
package cn.galbelor.zuiyouLite.ui.topic;

import android.app.Activity;

import cn.galbelor.zuiyouLite.ui.postlist.PostListAdapter;
import cn.galbelor.zuiyouLite.ui.postlist.holder.HolderCreator;

/**
 * 话题页列表适配器
 */

class TopicPostAdapter extends PostListAdapter {

    TopicPostAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public HolderCreator.PostFromType getFromType() {
        return HolderCreator.PostFromType.FROM_TOPIC;
    }
}
