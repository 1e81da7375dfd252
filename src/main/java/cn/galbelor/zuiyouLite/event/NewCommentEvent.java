/*
 * Wraps the CommentBean given to the constructor in a public field.
 */
package cn.galbelor.zuiyouLite.event;

import cn.galbelor.zuiyouLite.data.CommentBean;

public class NewCommentEvent {
    public CommentBean comment;

    public NewCommentEvent(CommentBean comment) {
        this.comment = comment;
    }
}
