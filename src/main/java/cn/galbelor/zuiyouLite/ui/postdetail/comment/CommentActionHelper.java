/*
 * Handles the user actions on a single comment: up and down votes, an options sheet with copy,
 * delete, report and share entries, a delete confirmation, a report-reason picker and sharing. A
 * vote changes the bean's counters and `liked` state at once, then sends one or two requests,
 * chaining the second from the first one's success. Every request subscribes on the io scheduler
 * and delivers on the main thread. A failed request is only logged, so locally changed counts stay
 * as they are. A successful delete is announced with a `DeleteCommentEvent`, and the report and
 * share flows hand off to `PostOperator`, `ActivityReportReason` and `ShareDispatcher`.
 */
package cn.galbelor.zuiyouLite.ui.postdetail.comment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import cn.galbelor.base.util.ClipboardUtil;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.api.comment.LikeApi;
import cn.galbelor.zuiyouLite.app.AppLogger;
import cn.galbelor.zuiyouLite.event.DeleteCommentEvent;
import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.common.share.ShareDispatcher;
import cn.galbelor.zuiyouLite.data.CommentBean;
import cn.galbelor.zuiyouLite.json.EmptyJson;
import cn.galbelor.zuiyouLite.json.comment.LikeCommentJson;
import cn.galbelor.zuiyouLite.json.post.ShareIdsJson;
import cn.galbelor.zuiyouLite.ui.postlist.ActivityReportReason;
import cn.galbelor.zuiyouLite.ui.postlist.holder.PostOperator;
import cn.galbelor.zuiyouLite.widget.overlay.ActionSheetDialog;
import cn.galbelor.zuiyouLite.widget.overlay.CommonDialog;
import cn.galbelor.zuiyouLite.widget.overlay.ProgressHud;
import cn.galbelor.zuiyouLite.widget.overlay.ReportReasonDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CommentActionHelper {

    /**
     * Run on the main thread when a vote request succeeds. In a chained vote, it runs only after
     * the second request succeeds. `toggleDislike` also calls it directly.
     */
    public interface ActionCallback {
        void onAction();
    }

    /**
     * The one API client shared by every vote and delete request this helper sends.
     */
    private LikeApi likeApi;

    /**
     * The holder class is loaded only on the first `getInstance` call, so the instance is created
     * lazily and only once by class initialisation.
     */
    private static class SingletonHolder {
        private static CommentActionHelper INSTANCE = new CommentActionHelper();
    }

    public static CommentActionHelper getInstance() {
        return CommentActionHelper.SingletonHolder.INSTANCE;
    }

    private CommentActionHelper() {
        this.likeApi = new LikeApi();
    }

    /**
     * 切换点赞状态
     */
    public void toggleLike(CommentBean commentBean, String from, @Nonnull ActionCallback callback) {
        // `liked` is -1 for disliked, 0 for neutral and 1 for liked; any other value changes
        // nothing and sends nothing. Example: with liked = -1, up = 5 and down = 3, the fields
        // become up 6, down 2 and liked 1 straight away. The like request is sent only after
        // cancelling the dislike succeeds. If that cancel fails, no like is sent and the callback
        // never runs.
        switch (commentBean.liked) {
            case -1:
                requestCancelDislike(commentBean.commentId, commentBean.status, from, new ActionCallback() {
                    @Override
                    public void onAction() {
                        requestLike(commentBean.commentId, commentBean.status, from, callback);
                    }
                });
                commentBean.downCount --;
                commentBean.upCount ++;
                commentBean.liked = 1;
                break;
            case 0:
                requestLike(commentBean.commentId, commentBean.status, from, callback);
                commentBean.upCount ++;
                commentBean.liked = 1;
                break;
            case 1:
                requestCancelLike(commentBean.commentId, commentBean.status, from, callback);
                commentBean.upCount --;
                commentBean.liked = 0;
                break;
        }
    }

    /**
     * 切换点踩状态
     */
    public void toggleDislike(final CommentBean commentBean, String from, @Nonnull ActionCallback callback) {
        // Mirrors `toggleLike`: from 1, cancelling the like must succeed before the dislike is
        // sent, and the counters move at once (up 5, down 3 becomes up 4, down 4).
        switch (commentBean.liked) {
            case -1:
                requestCancelDislike(commentBean.commentId, commentBean.status, from, callback);
                commentBean.downCount --;
                commentBean.liked = 0;
                break;
            case 0:
                requestDislike(commentBean.commentId, commentBean.status, from, callback);
                commentBean.downCount ++;
                commentBean.liked = -1;
                break;
            case 1:
                requestCancelLike(commentBean.commentId, commentBean.status, from, new ActionCallback() {
                    @Override
                    public void onAction() {
                        requestDislike(commentBean.commentId, commentBean.status, from, callback);
                    }
                });
                commentBean.downCount ++;
                commentBean.upCount --;
                commentBean.liked = -1;
                break;
        }
        // Runs synchronously after the local fields change, whatever `liked` was. The callback
        // passed to the request is run again when that request succeeds.
        callback.onAction();
    }

    /**
     * The callback runs only on a successful response, on the main thread. On error, the throwable
     * is only logged, so the caller gets no signal.
     */
    private void requestLike(long commentId, long status, String from, @Nonnull ActionCallback callback) {
        likeApi.likeComment(commentId, status, from)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LikeCommentJson>() {
                    @Override
                    public void call(LikeCommentJson likeCommentJson) {
                        callback.onAction();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AppLogger.logError(throwable);
                    }
                });
    }

    /**
     * Same pattern as `requestLike`, using the dislike endpoint.
     */
    private void requestDislike(long commentId, long status, String from, @Nonnull ActionCallback callback) {
        likeApi.dislikeComment(commentId, status, from)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LikeCommentJson>() {
                    @Override
                    public void call(LikeCommentJson likeCommentJson) {
                        callback.onAction();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AppLogger.logError(throwable);
                    }
                });
    }

    /**
     * Same pattern, but the response body is empty; only its arrival triggers the callback.
     */
    private void requestCancelLike(long commentId, long status, String from, @Nonnull ActionCallback callback) {
        likeApi.cancelLike(commentId, status, from)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EmptyJson>() {
                    @Override
                    public void call(EmptyJson emptyJson) {
                        callback.onAction();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AppLogger.logError(throwable);
                    }
                });
    }

    /**
     * When chained from a vote toggle, the callback given here sends the follow-up vote request.
     */
    private void requestCancelDislike(long commentId, long status, String from, @Nonnull ActionCallback callback) {
        likeApi.cancelDislike(commentId, status, from)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EmptyJson>() {
                    @Override
                    public void call(EmptyJson emptyJson) {
                        callback.onAction();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AppLogger.logError(throwable);
                    }
                });
    }

    /**
     * Shows nothing if either argument is null. Codes 1–5 come from the dialog's share items and
     * are passed on unchanged as the social type. Codes 6, 9 and 12 match the action buttons added
     * below, and any other code is ignored.
     */
    public void showOptions(Activity activity, CommentBean commentBean) {
        if (activity == null || commentBean == null)
            return;
        ActionSheetDialog dialog = new ActionSheetDialog(activity, new ActionSheetDialog.ActionSheetListener() {
            @SuppressLint("SwitchIntDef")
            @Override
            public void onItemClick(int responseAction) {
                switch (responseAction) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        shareComment(activity, commentBean, responseAction);
                        break;
                    case 6:
                        ClipboardUtil.copyToClipboard(commentBean.reviewContent);
                        break;
                    case 9:
                        // A non-zero `sourceId` marks the comment as a reply, which selects the
                        // shorter confirmation message.
                        confirmDelete(activity, commentBean.commentId, commentBean.sourceId != 0);
                        break;
                    case 12:
                        showReportDialog(activity, commentBean.commentId, commentBean.postId);
                        break;
                    default:
                        break;
                }
            }
        });
        List<ActionSheetDialog.ActionSheetItem> actionButtons = new ArrayList<>();
        // The copy option appears only when there is text to copy.
        if (!TextUtils.isEmpty(commentBean.reviewContent)) {
            actionButtons.add(new ActionSheetDialog.ActionSheetItem(R.mipmap.icon_option_copy, "复制文字", 6));
        }
        // The author, whose `mid` equals the current user id, gets delete; everyone else gets
        // report, never both.
        if (AppServices.getUserState().getUserId() == commentBean.mid) {
            actionButtons.add(new ActionSheetDialog.ActionSheetItem(R.mipmap.icon_option_delete, "删除", 9));
        } else {
            actionButtons.add(new ActionSheetDialog.ActionSheetItem(R.mipmap.icon_option_report, "举报", 12));
        }
        dialog.setItems(dialog.getShareItems(), actionButtons);
        dialog.show();
    }

    /**
     * `deleteComment` runs only if the positive button is pressed. The negative button has no
     * listener, so it only dismisses the dialog.
     */
    private void confirmDelete(Activity activity, final long commentId, boolean isReply) {
        new CommonDialog.CommonDialogBuilder(activity, "提示", isReply ? "删除后不可恢复，确定删除？" : "删除评论后，下面的回复也会被删除，确定删除？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteComment(commentId);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * The `DeleteCommentEvent` is posted only after the server confirms; a failure is only logged
     * and no event is sent.
     */
    private void deleteComment(final long commentId) {
        likeApi.deleteComment(commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EmptyJson>() {
                    @Override
                    public void call(EmptyJson emptyJson) {
                        EventBus.getDefault().post(new DeleteCommentEvent(commentId));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AppLogger.logError(throwable);
                    }
                });
    }

    /**
     * Shows no dialog when settings give no reasons. The map keys are numeric reason ids stored as
     * strings. A key that is not an integer makes `Integer.parseInt` throw.
     */
    private void showReportDialog(Activity activity, final long commentId, final long postId) {
        Map<String, String> reportTypeMap = AppServices.getSettingManager().getReportReviewReasons();
        if (reportTypeMap == null || reportTypeMap.size() == 0) {
            return;
        }
        final List<String> keys = new ArrayList<>(reportTypeMap.keySet());
        // A one-element array lets the listener, created before the loop, read the id that the
        // loop assigns later.
        final int[] otherReasonId = new int[1];
        ReportReasonDialog dialog = new ReportReasonDialog(activity, new ReportReasonDialog.OnReasonSelectedListener() {
            @Override
            public void onReasonSelected(int reasonType) {
                // -123 marks the "其他" option. Picking it opens `ActivityReportReason` with the
                // stored real id; any other choice reports at once with its parsed id.
                if (reasonType == -123) {
                    ActivityReportReason.start(activity, "review", commentId, postId, otherReasonId[0]);
                } else {
                    PostOperator.getInstance().report("review", commentId, postId, reasonType, null);
                }
            }
        });
        // Options follow the map's key iteration order, and the third argument is true only for
        // the last key. Example: keys "1", "2", "5" with "5" mapped to "其他" add options 1, 2 and
        // -123, and set `otherReasonId[0]` to 5.
        for (int i = 0; i < keys.size(); i++) {
            String item = reportTypeMap.get(keys.get(i));
            if (item.equals("其他")) {
                dialog.addOption(item, -123, i == keys.size() - 1);
                otherReasonId[0] = Integer.parseInt(keys.get(i));
            } else {
                dialog.addOption(item, Integer.parseInt(keys.get(i)), i == keys.size() - 1);
            }
        }
        dialog.show();
    }

    /**
     * 分享评论
     */
    private void shareComment(final Activity activity, CommentBean commentBean, int shareType) {
        ShareIdsJson json = new ShareIdsJson();
        json.rid = commentBean.commentId;
        new ShareDispatcher.Builder(activity).withFilterAvailable(true).withListener(new ShareDispatcher.ShareListener() {
            @Override
            public void onContentReady(int position) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        ProgressHud.show(activity);
                    }
                });
            }

            @Override
            public void onDone() {
                AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        ProgressHud.dismiss(activity);
                    }
                });
            }

            @Override
            public void onFailed() {
                AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        ProgressHud.dismiss(activity);
                    }
                });
                ToastUtil.show("分享失败");
            }
        }).withSocialType(shareType).withShareType(3).withShareIdsJson(json).withShareExtra(new ShareDispatcher.ShareExtra() {
        }).build().share();
    }
}
