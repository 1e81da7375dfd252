/*
 * A voice clip to play: the message id it belongs to and its URL.
 */
package cn.galbelor.zuiyouLite.audio;

public class AudioItem {
    public long id;
    public String url;

    public AudioItem(long id, String url) {
        this.id = id;
        this.url = url;
    }
}
