/*
 * Stand-in for the user action of the maker's fork of JiaoZiVideoPlayer (the served
 * cn.jzvd:jiaozivideoplayer 6.2.12 has only JZUserAction's onEvent): the registered user action
 * (JZVideoPlayer.setJzUserAction) that also hears of each play of a JZVideoSimplePlayer.
 */
package cn.jzvd;

public interface JZUserActionPlay extends JZUserAction {

    /** A play that ended or was left: the id of the player's image, the video's length and how long it played (ms). */
    void a(long playId, long videoDuration, long playDuration);
}
