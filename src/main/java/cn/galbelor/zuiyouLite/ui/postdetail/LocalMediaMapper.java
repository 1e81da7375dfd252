/*
 * Converts picker results into LocalMedia records one for one, keeping the input order and copying
 * the mime type, path, id and size of each item, so an empty list gives an empty list.
 */
package cn.galbelor.zuiyouLite.ui.postdetail;

import cn.galbelor.zuiyouLite.data.LocalMedia;

import com.zhihu.matisse.ResultItem;

import java.util.ArrayList;
import java.util.List;

/**
 * LocalMedia的映射器
 */
public class LocalMediaMapper {

    /**
     * @param items zhiHu的图片数据
     * @return LocalMedia
     */
    public static List<LocalMedia> toLocalMedia(List<ResultItem> items) {
        List<LocalMedia> targets = new ArrayList<>(items.size());
        for (ResultItem item : items) {
            LocalMedia target = new LocalMedia();
            // 1: 视频, 2: 图片
            target.type = item.mimeType != null && item.mimeType.contains("video") ? 1 : 2;
            target.mimeType = item.mimeType;
            target.path = item.path;
            // Only the low 32 bits of the long id are kept in mediaID.
            target.mediaID = (int) item.id;
            target.width = item.width;
            target.height = item.height;

            targets.add(target);
        }
        return targets;
    }

}
