/*
 * Loads a member's detail on the IO scheduler and delivers it on the main thread through
 * MemberDetailCallback. The requesting flag drops new calls while one is in flight, and every
 * outcome path clears it again. On success the JSON is unpacked into the callback's arguments,
 * with the int flags for more and block turned into booleans by comparing them with 1.
 */
package cn.galbelor.zuiyouLite.ui.user.member;

import android.arch.lifecycle.ViewModel;

import cn.galbelor.zuiyouLite.api.member.MemberDetailApi;
import cn.galbelor.zuiyouLite.app.AppLogger;
import cn.galbelor.zuiyouLite.data.PostVisitable;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.json.member.MemberDetailJson;

import java.util.List;

import javax.annotation.Nonnull;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MemberDetailModel extends ViewModel {
    private MemberDetailApi api = new MemberDetailApi();
    /**
     * True from the start of a load until the success or error handler runs.
     */
    private boolean requesting = false;

    void loadDetail(long memberId, @Nonnull final MemberDetailCallback callback) {
        // A duplicate call returns at once and never calls its callback.
        if (requesting) return;
        requesting = true;
        api.loadDetail(memberId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MemberDetailJson>() {
            @Override
            public void call(MemberDetailJson json) {
                handleDetail(json);
            }

            public void handleDetail(MemberDetailJson json) {
                // A null response or one without member info is reported as an error.
                if (json == null || json.memberInfoBean == null) {
                    requesting = false;
                    callback.onError();
                    return;
                }
                // more and block are true only when equal to 1: for example more == 1 gives true
                // and 0 gives false. The flag is cleared after the callback, so a loadDetail made
                // from inside onSuccess is dropped.
                callback.onSuccess(json.memberInfoBean, json.postListInfo.postVisitableList(), json.likeNum, json.postListInfo.time, json.postListInfo.more == 1, json.block == 1);
                requesting = false;
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }

            public void handleError(Throwable e) {
                // The error is logged and reported once; nothing is retried.
                AppLogger.logError(e);
                callback.onError();
                requesting = false;
            }

        });
    }

    // 会员详情请求回调
    interface MemberDetailCallback {
        void onSuccess(MemberInfoBean info, List<PostVisitable> postList, long likeNum, long time, boolean more, boolean block);

        void onError();
    }

}
