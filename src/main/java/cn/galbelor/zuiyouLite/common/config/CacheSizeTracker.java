/*
 * Collects cache files with their size and last-modified time, then deletes the oldest until the
 * running total fits under a limit. addEntry and trimTo keep totalSize in step with the entries,
 * and clear resets both the list and the total.
 */
package cn.galbelor.zuiyouLite.common.config;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CacheSizeTracker {

    public long totalSize;

    private ArrayList<CacheEntry> entries = new ArrayList<>();

    public void addEntry(CacheEntry item) {
        entries.add(item);
        totalSize += item.size;
    }

    private void sortByModified() {

        try {
            Comparator comparator = new Comparator<CacheEntry>() {
                @Override
                public int compare(CacheEntry lhs, CacheEntry rhs) {
                    // Sorts in ascending order of last-modified time, so the oldest file comes
                    // first.
                    return lhs.lastModified > rhs.lastModified ? 1 : (lhs.lastModified < rhs.lastModified ? -1 : 0);
                }
            };

            Collections.sort(entries, comparator);
        } catch (Exception e) {
        }
    }

    /**
     * Example: with a total of 130 MB and a limit of 50 MB, entries are deleted oldest first, and
     * the loop stops after the deletion that brings the total to 50 MB or below. The total is
     * lowered by each entry's recorded size without checking the result of delete.
     */
    public void trimTo(long maxSize) {

        sortByModified();

        for (CacheEntry entry : entries) {

            new File(entry.path).delete();

            totalSize -= entry.size;
            if (totalSize <= maxSize)
                break;
        }

    }

    public void clear() {

        totalSize = 0;
        entries.clear();

    }

    /**
     * An inner class rather than a static one, so instances are created through a tracker, as in
     * sizeTracker.new CacheEntry(...).
     */
    public class CacheEntry {
        /**
         * 路径
         */
        public String path;
        /**
         * 大小
         */
        public long size;

        /**
         * 最后修改时间
         */
        public long lastModified;

        public CacheEntry(String path, long size, long lastModified) {
            this.path = path;
            this.size = size;
            this.lastModified = lastModified;
        }
    }

}
