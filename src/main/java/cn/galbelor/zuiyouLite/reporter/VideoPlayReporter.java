/*
 * Collects per-play video watch data and sends it in batches as a JSON list of "play" actions.
 * addSource records where a playId came from in playSources. The three-argument a(...)
 * scales the durations and passes them to recordPlay, which merges repeat reports of the same
 * playId into one entry in pendingPlays. When more than 20 distinct plays are pending, or when
 * reportPlays is called directly, each pending entry is joined with its PlaySource (if any) and
 * sent. The pending plays are emptied only in the callback's onNext, so they stay queued until
 * that runs.
 */
package cn.galbelor.zuiyouLite.reporter;

import cn.jzvd.JZUserActionPlay;
import cn.jzvd.JZVideoPlayer;
import cn.galbelor.zuiyouLite.api.log.LogApi;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import rx.Subscriber;

public class VideoPlayReporter implements JZUserActionPlay {
    /**
     * Keyed by playId; filled by addSource and read by recordPlay (for owner) and reportPlays (for
     * oid and src).
     */
    private Map<Long, PlaySource> playSources;
    /**
     * Plays not yet sent, keyed by playId; there is at most one entry per id because repeat
     * reports only add to its playDur.
     */
    private Map<Long, VideoPlayData> pendingPlays;



    private static VideoPlayReporter instance;

    /**
     * Lazily creates the single instance under a class lock, checking for null before and after
     * locking so that only the first caller constructs it.
     */
    public static VideoPlayReporter getInstance() {
        if (instance == null) {
            synchronized (VideoPlayReporter.class) {
                if (instance == null) {
                    instance = new VideoPlayReporter();
                }
            }
        }
        return instance;
    }

    private VideoPlayReporter() {
        playSources = new HashMap<>();
        pendingPlays = new HashMap<>();
        JZVideoPlayer.setJzUserAction(this);
    }

    /**
     * A later call with the same playId replaces the earlier entry. commentId is never set here,
     * so it stays 0 and the play reports owner "post" with oid taken from postId. A null bean
     * throws on bean.postId, the catch swallows it, and nothing is stored.
     */
    public void addSource(long playId, PostDataBean bean, String from) {
        try {
            PlaySource playSource = new PlaySource();
            playSource.playId = playId;
            playSource.postId = bean.postId;
            if (playSources == null) {
                playSources = new HashMap<>();
            }
            playSource.source = from;
            playSources.put(playId, playSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first report for a playId fixes videoDur, urlType, isAuto and owner; later reports only
     * add to playDur. For example, calls with 5 and then 7 leave playDur at 12.
     */
    private void recordPlay(long playId, long playDur, long videoDur, String urlType, boolean isAutoPlay) {
        try {
            if (pendingPlays == null) {
                pendingPlays = new HashMap<>();
            }


            // 播放数据
            if (pendingPlays.containsKey(playId)) {
                VideoPlayData playData = pendingPlays.get(playId);
                playData.playDur += playDur;
            } else {
                VideoPlayData playData = new VideoPlayData();
                // owner is "review" only when a PlaySource exists for this playId and its
                // commentId is positive.
                playData.owner = playSources != null && playSources.containsKey(playId) && playSources.get(playId).commentId > 0 ? "review" : "post";
                playData.playDur = playDur;
                playData.videoDur = videoDur;
                playData.urlType = urlType;
                playData.isAuto = isAutoPlay;
                pendingPlays.put(playId, playData);
            }

            // Flushes when the 21st distinct playId arrives; repeat reports for existing ids do
            // not grow the map.
            if (pendingPlays.size() > 20) {
                reportPlays();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportPlays() {
        if (pendingPlays == null || pendingPlays.size() == 0) return;

        try {
            LogApi api = new LogApi();


            // 播放上报数据
            Set<Long> playIds = pendingPlays.keySet();
            JSONArray jarray = new JSONArray();
            for (long playId : playIds) {
                PlaySource playSource = playSources.get(playId);
                VideoPlayData playData = pendingPlays.get(playId);

                JSONObject jobject = new JSONObject();
                jobject.put("id", playId);
                // A positive comment id takes precedence over the post id.
                jobject.put("oid", playSource == null ? 0 : playSource.commentId > 0 ? playSource.commentId : playSource.postId);
                jobject.put("src", playSource == null ? null : playSource.source);
                jobject.put("action", "play");
                jobject.put("otype", "video");
                // Round-trips through a JSON string so the @JSONField names of VideoPlayData, such
                // as "videodur" and "url_type", become the keys of "data".
                JSONObject jData = JSON.parseObject(JSON.toJSONString(playData));
                jobject.put("data", jData);

                jarray.add(jobject);
            }

            JSONObject jbody = new JSONObject();
            jbody.put("list", jarray);

            api.reportVideoInfo(jbody).subscribe(new Subscriber<Void>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Void aVoid) {
                    // Clearing happens only here, so if onError runs instead, the same plays are
                    // included in the next flush. The sources stay for the holders still bound.
                    pendingPlays.clear();
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    public void onEvent(int from, Object obj, int eventType, Object... args) {
        switch (from) {
            default:
                return;
        }
    }

    /**
     * Both durations are divided by 1000 with integer division, so 4500 becomes 4. isAutoPlay is
     * true when playDuration reaches videoDuration, compared before the division. urlType is
     * always empty. The JiaoZi players call it when a play ends or is left.
     */
    @Override
    public void a(long playId, long videoDuration, long playDuration) {


        recordPlay(playId, playDuration / 1000, videoDuration / 1000, "", playDuration >= videoDuration);
    }

    public static class PlaySource {
        public long playId;
        public long postId;
        public long commentId;
        public String source;
    }

    public static class VideoPlayData {
        @JSONField(name = "owner")
        public String owner;

        @JSONField(name = "playDur")
        public long playDur;

        @JSONField(name = "videodur")
        public long videoDur;

        @JSONField(name = "url_type")
        public String urlType;

        @JSONField(name = "isAuto")
        public boolean isAuto;
    }
}
