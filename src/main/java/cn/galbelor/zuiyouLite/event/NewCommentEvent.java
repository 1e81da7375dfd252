/*
 * Wraps the CommentBean given to the constructor in a private field.
 */
package cn.galbelor.zuiyouLite.event;

import cn.galbelor.zuiyouLite.data.CommentBean;

public class NewCommentEvent {
    private CommentBean comment;

    public NewCommentEvent(CommentBean comment) {
        this.comment = comment;
    }
}
