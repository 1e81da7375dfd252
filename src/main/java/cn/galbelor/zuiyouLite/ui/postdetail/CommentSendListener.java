package cn.galbelor.zuiyouLite.ui.postdetail;

public interface CommentSendListener {
    /**
     * 即将发送评论
     *
     * @param name 回复对象名称
     * @param cid  回复Id
     */
    void onCommentSend(String name, long cid);
}
