/*
 * Wraps the PostDataBean given to the constructor in a public field.
 */
package cn.galbelor.zuiyouLite.event;

import cn.galbelor.zuiyouLite.data.post.PostDataBean;

public class NewPostEvent {
    public PostDataBean post;

    public NewPostEvent(PostDataBean data) {
        this.post = data;
    }
}
