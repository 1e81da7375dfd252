/*
 * Supplies one page fragment per item in the image list, choosing the fragment type from the
 * item's kind, and gives video pages their matching video metadata. As a
 * FragmentStatePagerAdapter, it destroys pages that leave the retained range and keeps only their
 * saved state.
 */
package cn.galbelor.zuiyouLite.ui.media;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.galbelor.zuiyouLite.data.post.ServerImageBean;
import cn.galbelor.zuiyouLite.data.post.ServerVideoBean;

import java.util.List;
import java.util.Map;

public class MediaPagerAdapter extends FragmentStatePagerAdapter {

    List<ServerImageBean> images;
    Map<String, ServerVideoBean> videos;

    public MediaPagerAdapter(FragmentManager fm, List<ServerImageBean> images, Map<String, ServerVideoBean> videos) {
        super(fm);
        this.images = images;
        this.videos = videos;
    }


    @Override
    public Fragment getItem(int position) {
        ServerImageBean item = images.get(position);

        // The checks run in order, so the video flag takes precedence over the GIF flags. Video
        // metadata is looked up by the id as a string, for example id 42 under "42", and is null
        // when no entry exists.
        if (item.imageIsVideo()) {
            return MediaVideoFragment.newVideoInstance(item, videos.get(item.id + ""));
        } else if (item.imageIsGifMp4()) {
            return GifVideoFragment.newInstance(item);
        } else if (item.imageIsGif()) {
            return GifFragment.newInstance(item);
        } else {
            return ImageFragment.newInstance(item);
        }
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager instead of failing.
        return images == null ? 0 : images.size();
    }
}
