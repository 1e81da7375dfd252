/*
 * Carries out user actions on a post: the long-press menu, like and dislike voting, reporting,
 * topic blocking, not-interested feedback, sharing and deletion. Menu choices arrive as integer
 * command codes in showPostMenu. They are routed to the private dialog and request methods, which
 * all send through the one PostOperateApi held by the shared instance. Most actions update the
 * post bean, post an EventBus event or show a toast before the request is sent, so screens change
 * at once and a failed request is only logged. Deletion posts its event only after the server
 * answers. Requests run on an RxJava background scheduler and deliver results on the Android main
 * thread.
 */
package cn.galbelor.zuiyouLite.ui.postlist.holder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;
import android.view.View;

import cn.galbelor.base.util.ClipboardUtil;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.api.ApiUrlUtils;
import cn.galbelor.zuiyouLite.api.post.PostOperateApi;
import cn.galbelor.zuiyouLite.app.AppLogger;
import cn.galbelor.zuiyouLite.event.PostBlockedEvent;
import cn.galbelor.zuiyouLite.event.PostDeleteEvent;
import cn.galbelor.zuiyouLite.event.PostReportedEvent;
import cn.galbelor.zuiyouLite.event.PostShareCountEvent;
import cn.galbelor.zuiyouLite.event.TopicBlockedEvent;
import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.common.share.ShareDispatcher;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.json.EmptyJson;
import cn.galbelor.zuiyouLite.json.post.LikePostJson;
import cn.galbelor.zuiyouLite.json.post.ShareIdsJson;
import cn.galbelor.zuiyouLite.json.topic.TopicReportTediumJson;
import cn.galbelor.zuiyouLite.ui.postlist.ActivityReportReason;
import cn.galbelor.zuiyouLite.widget.overlay.ActionSheetDialog;
import cn.galbelor.zuiyouLite.widget.overlay.CommonDialog;
import cn.galbelor.zuiyouLite.widget.overlay.ProgressHud;
import cn.galbelor.zuiyouLite.widget.overlay.ReportOptionDialog;

import com.izuiyou.log.core.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PostOperator extends ViewModel {

    /**
     * Created once with the singleton, so every caller shares this one API client.
     */
    private PostOperateApi apiService = new PostOperateApi();


    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
     * initialisation makes that creation happen once even with concurrent callers.
     */
    private static class SingletonHolder {
        private static PostOperator instance = new PostOperator();
    }

    public static PostOperator getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Private so the only instance is the one in SingletonHolder; it is not obtained through a
     * ViewModelProvider here.
     */
    private PostOperator() {
    }


    /**
     * Completion hook for vote requests. like and dislike call it right after their local update,
     * and the request methods call it again when the server replies with success.
     */
    public interface Callback {
        void onComplete();
    }


    /**
     * 显示帖子菜单
     */
    public void showPostMenu(Activity activity, PostDataBean postData, HolderCreator.PostFromType type) {
        // Without an activity the dialog has no host, and every branch below reads postData, so
        // the menu is silently skipped.
        if (activity == null || postData == null) return;

        ActionSheetDialog optionDialog = new ActionSheetDialog(activity,
                new ActionSheetDialog.ActionSheetListener() {
                    @SuppressLint("SwitchIntDef")
                    @Override
                    public void onItemClick(int cmd) {
                        // cmd is the code carried by the chosen sheet item: 1 to 5 share to a
                        // social platform, 6 copies the text, 9 deletes, 11 blocks the topic, 12
                        // reports and 18 copies a link; any other code does nothing.
                        switch (cmd) {

                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                share(activity, postData, cmd);
                                // The count goes up as soon as a platform is picked, before the
                                // share finishes or fails. The event carries the post id and new
                                // total so other screens showing the same post can update.
                                postData.shareCount += 1;
                                EventBus.getDefault().post(new PostShareCountEvent(postData.postId, postData.shareCount));
                                break;
                            case 6:
                                ClipboardUtil.copyToClipboard(postData.content);
                                ToastUtil.show("已复制");
                                break;
                            case 9: //删帖
                                // Only opens a confirmation; the delete request waits for the
                                // positive button.
                                showDeleteDialog(activity, postData.postId);
                                break;
                            case 12: //举报
                                // Reads postData.topic, so a post sent down this path must carry a
                                // topic.
                                showReportDialog(activity, postData.postId, postData.topic.topicID);
                                break;
                            case 11:
                                // Goes through the single-argument overload, so the
                                // reduced-recommendation toast is shown.
                                PostOperator.getInstance().blockTopic(postData.topic.topicID);
                                break;
                            case 18:
                                // The link is built from the whole bean by ApiUrlUtils rather than
                                // from the post id alone.
                                ClipboardUtil.copyToClipboard(ApiUrlUtils.buildLink(postData));
                                ToastUtil.show("已复制链接");
                                break;
                            default:

                                break;
                        }
                    }

                });
        // Share items come from the dialog itself; the second list holds only the actions that fit
        // this post and screen.
        optionDialog.setItems(optionDialog.getShareItems(), buildMenuItems(postData, type));
        optionDialog.show();
    }


    /**
     * 显示删除对话框
     */
    private void showDeleteDialog(Activity activity, long postID) {
        new CommonDialog.CommonDialogBuilder(activity, "提示", "确定删除帖子吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runs only on confirm; cancel has a null listener and just closes the
                        // dialog.
                        PostOperator.getInstance().deletePost(activity, postID);
                    }
                })
                .show();
    }

    /**
     * 显示举报对话框
     */
    private void showReportDialog(Activity activity, long postID, long topicId) {

        // Reasons are a configured map from numeric id strings to display text; with none
        // configured no dialog opens.
        Map<String, String> mapReason = AppServices.getSettingManager().getReportPostReasons();
        if (mapReason == null || mapReason.size() == 0) return;

        // The key order fixes the order of the options and which one is flagged as last.
        List<String> keyReason = new ArrayList(mapReason.keySet());
        // One-element array so the anonymous listener, created before the loop fills it, can read
        // the real id of the "其他" entry at click time.
        final int[] otherReportId = new int[1];
        ReportOptionDialog dialog = new ReportOptionDialog(activity, new ReportOptionDialog.OptionListener() {

            @Override
            public void onOptionSelected(int optionID) {
                // -123 表示“其他”，需要填写举报原因
                if (optionID == -123) {
                    // The free-text screen receives the real id of the "其他" entry, not the -123
                    // marker.
                    ActivityReportReason.start(activity, "post", postID, topicId, otherReportId[0]);
                } else {
                    // Any other option id is the parsed map key and is reported at once with no
                    // content.
                    PostOperator.getInstance().report("post", postID, topicId, optionID, null);
                }

            }
        });

        // Each key must parse as an int or parseInt throws; the third argument is true only for
        // the final entry. For keys {"1":"广告","2":"其他"}, option one gets id 1, option two gets
        // -123 and otherReportId becomes 2.
        for (int k = 0; k < keyReason.size(); k++) {
            String reason = mapReason.get(keyReason.get(k));
            if (reason.equals("其他")) {
                dialog.addOption(reason, -123, k == keyReason.size() - 1);
                otherReportId[0] = Integer.parseInt(keyReason.get(k));
            } else {
                dialog.addOption(reason, Integer.parseInt(keyReason.get(k)), k == keyReason.size() - 1);
            }
        }
        dialog.show();
    }

    /**
     * Copy text appears only when there is text and block topic only on the recommend feed. Then
     * exactly one of delete or report is added: delete when the signed-in user id equals the
     * author id, report otherwise, including a post with no member.
     */
    private ArrayList<ActionSheetDialog.ActionSheetItem> buildMenuItems(PostDataBean postData, HolderCreator.PostFromType type) {
        ArrayList<ActionSheetDialog.ActionSheetItem> sheetItems = new ArrayList<>();
        if (!TextUtils.isEmpty(postData.content)) {
            sheetItems.add(new ActionSheetDialog.ActionSheetItem(R.mipmap.icon_option_copy, "复制文字", 6));
        }
        // type may be null, in which case the block-topic item is left out.
        if (type != null && type.equals(HolderCreator.PostFromType.FROM_RECOMMEND)) {
            sheetItems.add(new ActionSheetDialog.ActionSheetItem(R.mipmap.toast_shield, "屏蔽该话题", 11));
        }
        if (postData.member != null && AppServices.getUserState().getUserId() == postData.member.id) {
            sheetItems.add(new ActionSheetDialog.ActionSheetItem(R.mipmap.icon_option_delete, "删除", 9));
        } else {
            sheetItems.add(new ActionSheetDialog.ActionSheetItem(R.mipmap.icon_option_report, "举报", 12));
        }
        return sheetItems;
    }

    /**
     * 点赞操作
     *
     * @param postDataBean post
     * @param from         跳转来源
     */
    public void like(final PostDataBean postDataBean, final String from, @Nonnull final Callback callback) {
        // isLiked is -1 for disliked, 0 for neutral and 1 for liked; the bean changes right away
        // while the request runs. From -1 the dislike is cancelled first and the like is sent only
        // once that cancel succeeds, so the two requests reach the server in order. Values outside
        // -1..1 change nothing.
        switch (postDataBean.isLiked) {
            case -1:
                cancelDislike(postDataBean.postId, from, new Callback() {
                    @Override
                    public void onComplete() {
                        likePost(postDataBean.postId, from, callback);
                    }
                });
                postDataBean.downCount--;
                postDataBean.upCount++;
                postDataBean.isLiked = 1;

                break;
            case 0:
                likePost(postDataBean.postId, from, callback);
                postDataBean.upCount++;
                postDataBean.isLiked = 1;

                break;
            case 1:
                cancelLike(postDataBean.postId, from, callback);
                postDataBean.upCount--;
                postDataBean.isLiked = 0;
                break;
            default:
                break;
        }
        // Runs synchronously after the local change so the caller can redraw with the new counts;
        // a successful request path invokes the same callback once more.
        callback.onComplete();
    }

    /**
     * 踩指定Post
     *
     * @param postDataBean post
     * @param from         跳转来源
     */
    public void dislike(final PostDataBean postDataBean, final String from, @Nonnull final Callback callback) {
        // Mirror of like: from 1 the like is cancelled first and the dislike sent only after that
        // succeeds. A liked post with 5 ups and 2 downs shows 4 ups, 3 downs and isLiked -1
        // immediately.
        switch (postDataBean.isLiked) {
            case -1:
                cancelDislike(postDataBean.postId, from, callback);
                postDataBean.downCount--;
                postDataBean.isLiked = 0;
                break;
            case 0:
                dislikePost(postDataBean.postId, from, callback);
                postDataBean.downCount++;
                postDataBean.isLiked = -1;
                break;
            case 1:
                cancelLike(postDataBean.postId, from, new Callback() {
                    @Override
                    public void onComplete() {
                        dislikePost(postDataBean.postId, from, callback);
                    }
                });
                postDataBean.downCount++;
                postDataBean.upCount--;
                postDataBean.isLiked = -1;
                break;
            default:
                break;
        }
        // Same immediate callback as in like, whatever the network result.
        callback.onComplete();
    }

    /**
     * 点赞指定ID的Post
     *
     * @param postId post id
     * @param from   跳转来源
     */
    private void likePost(long postId, String from, @Nonnull final Callback callback) {
        // Request on the io scheduler, result on the main thread. On failure the error is only
        // logged and the callback is not called, so a chained step queued in that callback is
        // never sent and the local state stays as set.
        apiService.likePost(postId, from)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                       @Override
                       public void call(Object o) {
                           onSuccess((LikePostJson) o);
                       }

                       public void onSuccess(LikePostJson likePostEntity) {
                           callback.onComplete();

                       }
                   }
                        , new Action1() {
                            @Override
                            public void call(Object o) {
                                onError((Throwable) o);
                            }

                            public void onError(Throwable throwable) {
                                AppLogger.logError(throwable);
                            }
                        }
                );
    }

    /**
     * 踩指定ID post
     *
     * @param postId post id
     * @param from   跳转来源
     */
    private void dislikePost(long postId, String from, @Nonnull final Callback callback) {
        // Same flow as likePost for a dislike; the LikePostJson body is not read.
        apiService.dislikePost(postId, from)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                       @Override
                       public void call(Object o) {
                           onSuccess((LikePostJson) o);
                       }

                       public void onSuccess(LikePostJson likePostEntity) {

                           callback.onComplete();

                       }
                   }
                        , new Action1() {
                            @Override
                            public void call(Object o) {
                                onError((Throwable) o);
                            }

                            public void onError(Throwable throwable) {
                                AppLogger.logError(throwable);
                            }
                        }
                );
    }


    /**
     * 取消点赞指定ID post
     *
     * @param postId post id
     * @param from   跳转来源
     */
    private void cancelLike(long postId, String from, @Nonnull final Callback callback) {
        // On failure only the log is written, so a dislikePost chained in the callback by dislike
        // is never sent.
        apiService.cancelLike(postId, from)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                       @Override
                       public void call(Object o) {
                           onSuccess((EmptyJson) o);
                       }

                       public void onSuccess(EmptyJson emptyJson) {
                           callback.onComplete();

                       }
                   }
                        , new Action1() {
                            @Override
                            public void call(Object o) {
                                onError((Throwable) o);
                            }

                            public void onError(Throwable throwable) {
                                AppLogger.logError(throwable);
                            }
                        }
                );
    }

    /**
     * 取消踩指定ID post
     *
     * @param postId post id
     * @param from   跳转来源
     */
    private void cancelDislike(long postId, String from, @Nonnull final Callback callback) {
        // On failure only the log is written, so a likePost chained in the callback by like is
        // never sent.
        apiService.cancelDislike(postId, from)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                       @Override
                       public void call(Object o) {
                           onSuccess((EmptyJson) o);
                       }

                       public void onSuccess(EmptyJson emptyJson) {
                           callback.onComplete();
                       }
                   }
                        , new Action1() {
                            @Override
                            public void call(Object o) {
                                onError((Throwable) o);
                            }

                            public void onError(Throwable throwable) {
                                AppLogger.logError(throwable);
                            }
                        }
                );
    }


    /**
     * 隐藏指定Topic相关的内容
     *
     * @param topicId topic id
     */
    private void blockTopic(long topicId) {
        // Menu path, which always shows the toast.
        blockTopic(topicId, true);
    }

    /**
     * 隐藏指定Topic相关的内容
     *
     * @param topicId      topic id
     * @param showTip 是否显示提示
     */
    private void blockTopic(long topicId, boolean showTip) {
        // The event goes out before the request so lists can drop the topic's posts at once. The
        // reply body is ignored and a failure is only logged, so the local hide stays even if the
        // server rejects it.
        EventBus.getDefault().post(new TopicBlockedEvent(topicId));
        if (showTip)
            ToastUtil.show("将减少类似内容推荐");
        apiService.blockTopic(topicId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                       @Override
                       public void call(Object o) {
                           onSuccess((EmptyJson) o);
                       }

                       public void onSuccess(EmptyJson emptyJson) {
                       }
                   }
                        , new Action1() {
                            @Override
                            public void call(Object o) {
                                onError((Throwable) o);
                            }

                            public void onError(Throwable throwable) {
                                // Only the message is logged, not the stack trace.
                                Logger.error(throwable.getMessage());
                            }
                        }
                );

    }

    /**
     * 上报不感兴趣，服务端要求时提示屏蔽话题
     */
    void reportTedium(final Activity activity, final long postId, final long topicId, final String topicTitle, List<String> reasonList, String from) {
        // The post is hidden through the event and the toast shown before the request goes out.
        EventBus.getDefault().post(new PostBlockedEvent(postId));
        ToastUtil.show("将减少类似内容推荐");
        apiService.reportTedium(postId, topicId, reasonList, from, 1l)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                       @Override
                       public void call(Object o) {
                           onSuccess((TopicReportTediumJson) o);
                       }

                       public void onSuccess(TopicReportTediumJson topicReportTediumJson) {
                           // A null body or any block value other than 1 ends here; 1 offers
                           // blocking the whole topic.
                           if (topicReportTediumJson == null) return;
                           if (topicReportTediumJson.block == 1)
                               showBlockTopicDialog(activity, topicId, topicTitle);

                       }
                   }
                        , new Action1() {
                            @Override
                            public void call(Object o) {
                                onError((Throwable) o);
                            }

                            public void onError(Throwable throwable) {
                                Logger.error(throwable.getMessage());
                            }
                        }
                );
    }

    private void showBlockTopicDialog(final Activity activity, final long topicId, String topicTitle) {
        // Confirming calls blockTopic with no tip, since reportTedium already showed the same
        // toast.
        new CommonDialog.CommonDialogBuilder(activity, "提示", "小右看你总是删除" + topicTitle + "中的帖子，需不需要屏蔽该话题呀？")
                .setPositiveButton("屏蔽", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        blockTopic(topicId, false);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 举报指定Post
     *
     * @param type    post type
     * @param postID  post id
     * @param reason  reason id
     * @param content content
     */
    public void report(@Nonnull String type, long postID, long tid, int reason, String content) {
        // Event and success toast go out before the request, so the post is treated as reported
        // even when the request later fails, which is only logged.
        EventBus.getDefault().post(new PostReportedEvent(postID));
        ToastUtil.show("举报成功");
        apiService.reportPost(type, postID, tid, reason, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                       @Override
                       public void call(Object o) {
                           onSuccess((EmptyJson) o);
                       }

                       public void onSuccess(EmptyJson emptyJson) {
                       }
                   }
                        , new Action1() {
                            @Override
                            public void call(Object o) {
                                onError((Throwable) o);
                            }

                            public void onError(Throwable throwable) {
                                Logger.error(throwable.getMessage());
                            }
                        }
                );
    }


    /**
     * 分享指定POst
     */
    void share(Activity activity, final PostDataBean post, int cmd) {
        // Only the post id is packed into the ids object handed to the dispatcher.
        ShareIdsJson ids = new ShareIdsJson();
        ids.pid = post.postId;
        new ShareDispatcher.Builder(activity)
                .withFilterAvailable(true)
                .withListener(new ShareDispatcher.ShareListener() {
                    @Override
                    public void onContentReady(int platform) {
                        // Each HUD call is scheduled on a main-thread worker, so it runs on the UI
                        // thread whichever thread the dispatcher calls back on.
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
                        // The failure toast is shown directly, not through the worker.
                        ToastUtil.show("分享失败");
                    }
                })
                .withSocialType(cmd)
                .withShareType(1)
                .withShareIdsJson(ids)
                .withShareExtra(new ShareDispatcher.ShareExtra() {
                })
                .build()
                .share();

    }


    /**
     * 删除Post
     *
     * @param postID post id
     */
    private void deletePost(final Activity activity, final long postID) {
        // The HUD covers the screen until the reply and is dismissed on both success and error.
        ProgressHud.show(activity);
        apiService.deletePost(postID, 0)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                       @Override
                       public void call(Object o) {
                           onSuccess((EmptyJson) o);
                       }

                       public void onSuccess(EmptyJson emptyJson) {
                           // Posted only on success, so lists keep the post when deletion fails.
                           EventBus.getDefault().post(new PostDeleteEvent(postID));
                           ToastUtil.show("删除成功");
                           ProgressHud.dismiss(activity);
                       }
                   }
                        , new Action1() {
                            @Override
                            public void call(Object o) {
                                onError((Throwable) o);
                            }

                            public void onError(Throwable throwable) {
                                AppLogger.logError(throwable);
                                ProgressHud.dismiss(activity);
                            }
                        }
                );

    }


}
