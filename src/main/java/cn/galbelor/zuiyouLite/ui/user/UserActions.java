/*
 * Static user-page actions: following, unfollowing, and a more-menu that leads to report, block
 * and unblock. Follow, unfollow, block and unblock each send one API request and, only on success,
 * post a FollowStatusEvent or BlockUserEvent; failures are only logged. Reporting is a chain of
 * dialogs: showReportMenu picks a category, then submitReport lists that category's reasons from
 * the setting manager and either files the report or opens the reason-entry screen. Blocking is
 * reached only through a confirmation dialog, while unblocking runs straight from the menu.
 */
package cn.galbelor.zuiyouLite.ui.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.api.follow.FollowApi;
import cn.galbelor.zuiyouLite.api.user.UserApi;
import cn.galbelor.zuiyouLite.app.AppLogger;
import cn.galbelor.zuiyouLite.event.BlockUserEvent;
import cn.galbelor.zuiyouLite.event.FollowStatusEvent;
import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.json.EmptyJson;
import cn.galbelor.zuiyouLite.ui.auth.LoginChecker;
import cn.galbelor.zuiyouLite.ui.postlist.ActivityReportReason;
import cn.galbelor.zuiyouLite.ui.postlist.holder.PostOperator;
import cn.galbelor.zuiyouLite.widget.overlay.ActionSheetDialog;
import cn.galbelor.zuiyouLite.widget.overlay.CommonDialog;
import cn.galbelor.zuiyouLite.widget.overlay.OptionDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.annotation.Nonnull;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 用户页主要操作集合
 */
public class UserActions {

    /**
     * 关注用户
     */
    public static void followUser(@NonNull FragmentActivity activity, String entryFrom, long memberId
            , String refer, @Nonnull ActionCallback callback) {
        // Nothing is sent unless the login check passes, and in that case the callback is never
        // called.
        if (!LoginChecker.checkLogin(activity, entryFrom, 10)) {
            return;
        }
        // No scheduler is set here, so both handlers run on whatever threads FollowApi's
        // observable uses.
        new FollowApi().follow(memberId, refer).subscribe(new Action1<EmptyJson>() {
            @Override
            public void call(EmptyJson json) {
                // The callback runs before the event is posted; true marks the member as followed.
                callback.onComplete();
                EventBus.getDefault().post(new FollowStatusEvent(memberId, true));
            }
        }, new Action1<Throwable>() {
            // Errors are only logged; neither the callback nor an event fires.
            @Override
            public void call(Throwable throwable) {
                AppLogger.logError(throwable);
            }
        });
    }

    /**
     * 取消关注用户
     */
    public static void unfollowUser(@NonNull FragmentActivity activity, String entryFrom
            , long memberId, @Nonnull ActionCallback callback) {
        if (!LoginChecker.checkLogin(activity, entryFrom, 10)) {
            return;
        }

        new FollowApi().cancelFollow(memberId).subscribe(new Action1<EmptyJson>() {
            @Override
            public void call(EmptyJson json) {
                callback.onComplete();
                // false marks the member as no longer followed; the rest mirrors followUser.
                EventBus.getDefault().post(new FollowStatusEvent(memberId, false));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                AppLogger.logError(throwable);
            }
        });
    }

    /**
     * 弹出更多操作菜单
     * 功能: 拉黑、举报
     */
    public static void showMoreMenu(Activity activity, long memberId, boolean blocked) {
        // No menu is shown for a missing activity or a member id of 0.
        if (activity == null || memberId == 0) return;

        ActionSheetDialog actionSheetDialog =
                new ActionSheetDialog(activity, new ActionSheetDialog.ActionSheetListener() {

                    @SuppressLint("SwitchIntDef")
                    @Override
                    public void onItemClick(int tag) {
                        // Tags match the items built below: 12 opens the report categories, 19
                        // asks to confirm a block, and 20 unblocks without confirming; other tags
                        // are ignored.
                        switch (tag) {
                            //举报
                            case 12:
                                showReportMenu(activity, memberId);
                                break;

                            //加入黑名单
                            case 19:
                                confirmBlockUser(activity, memberId);
                                break;

                            //移出黑名单
                            case 20:
                                unblockUser(memberId);
                                break;
                        }
                    }
                });
        // Report comes first; the second item is unblock (20) when blocked is true, otherwise
        // block (19), so a menu offers only one of the two.
        ArrayList<ActionSheetDialog.ActionSheetItem> items = new ArrayList<>();
        items.add(new ActionSheetDialog.ActionSheetItem(
                R.mipmap.icon_option_report, "举报"
                , 12));
        if (blocked) {
            items.add(new ActionSheetDialog.ActionSheetItem(
                    R.mipmap.icon_option_topic_block, "移出黑名单"
                    , 20));
        } else {
            items.add(new ActionSheetDialog.ActionSheetItem(
                    R.mipmap.icon_option_topic_block, "加入黑名单"
                    , 19));
        }
        actionSheetDialog.setItems(items, null);
        actionSheetDialog.show();
    }

    /**
     * 显示举报菜单
     */
    private static void showReportMenu(Activity activity, long memberId) {
        // The selected id, 0 to 3, is the category index that submitReport switches on.
        OptionDialog optionDialog = new OptionDialog(activity, new OptionDialog.OnOptionSelectListener() {
            @Override
            public void onSelect(int id) {
                submitReport(activity, memberId, id);
            }
        });
        optionDialog.addOption("个人资料违规", 0, false);
        optionDialog.addOption("帖子违规", 1, false);
        optionDialog.addOption("评论违规", 2, false);
        // Only the last option passes true as its third argument; submitReport applies the same
        // rule to its reasons.
        optionDialog.addOption("聊天违规", 3, true);
        optionDialog.show();
    }

    /**
     * 提交举报
     */
    private static void submitReport(Activity activity, long memberId, int reason) {
        // The map starts empty, so a reason outside 0 to 3 would give a dialog with no options.
        LinkedHashMap<String, String> reasons = new LinkedHashMap<>();
        // One-element arrays let the listener read values set after it is created, since captured
        // locals must be effectively final.
        final String[] type = new String[1];
        switch (reason) {
            case 0:
                reasons = AppServices.getSettingManager().getReportUserReasons();
                type[0] = "member";
                break;
            case 1:
                reasons = AppServices.getSettingManager().getReportPostReasons();
                type[0] = "post";
                break;
            case 2:
                reasons = AppServices.getSettingManager().getReportReviewReasons();
                type[0] = "review";
                break;
            case 3:
                reasons = AppServices.getSettingManager().getReportChatReasons();
                type[0] = "chat";
                break;
        }
        // Reasons are listed in the map's insertion order; each key is parsed with
        // Integer.parseInt, so keys must be decimal integers or NumberFormatException is thrown.
        List<String> listKeys = new ArrayList<>(reasons.keySet());
        // The loop fills this after the listener exists but before show, using the key of the
        // reason whose text is 其他; with several such reasons the last one wins, and with none it
        // stays 0.
        final int[] otherId = new int[1];
        OptionDialog optionDialog = new OptionDialog(activity, new OptionDialog.OnOptionSelectListener() {
            @Override
            public void onSelect(int id) {
                // -123 表示“其他”，需要进入填写原因页面
                if (id == -123) {
                    // The real key of the other reason travels as otherId[0], because its option
                    // id is the sentinel.
                    ActivityReportReason.start(activity, type[0], memberId, 0, otherId[0]);
                } else {
                    PostOperator.getInstance().report(type[0], memberId, 0, id, null);
                }
            }
        });
        // Example: keys 1, 5 and 9 mapping to A, B and 其他 give options (A, 1, false), (B, 5,
        // false) and (其他, -123, true), with otherId 9.
        for (int i = 0; i < listKeys.size(); i++) {
            String val = reasons.get(listKeys.get(i));
            if (val.equals("其他")) {
                optionDialog.addOption(val, -123, i == listKeys.size() - 1);
                otherId[0] = Integer.parseInt(listKeys.get(i));
            } else {
                optionDialog.addOption(val, Integer.parseInt(listKeys.get(i)), i == listKeys.size() - 1);
            }

        }
        optionDialog.show();
    }

    /**
     * 加入黑名单确认对话框
     */
    private static void confirmBlockUser(final Activity activity, final long memberId) {
        // blockUser runs only from the positive button; the negative button has no listener.
        new CommonDialog.CommonDialogBuilder(activity
                , "确定加入黑名单？"
                , "加入黑名单后，你将不再收到对方的私信，对方也不能对你的内容进行评论、顶踩等操作。")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        blockUser(memberId);
                    }
                }).setNegativeButton("取消", null)
                .show();
    }

    /**
     * 拉黑用户
     */
    private static void blockUser(final long memberId) {
        // The request is subscribed on the IO scheduler and observed on the main thread, so the
        // event post and the toast happen on the UI thread.
        new UserApi().block(memberId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EmptyJson>() {
                       @Override
                       public void call(EmptyJson json) {
                           // 拉黑后发送事件
                           EventBus.getDefault().post(new BlockUserEvent(memberId, true));
                           ToastUtil.show("已加入黑名单");
                       }
                   }, new Action1<Throwable>() {
                       @Override
                       public void call(Throwable throwable) {
                           // On error no event is posted and no toast is shown.
                           AppLogger.logError(throwable);
                       }
                   }
                );
    }

    /**
     * 移出黑名单
     */
    private static void unblockUser(final long memberId) {
        // Same threading as blockUser; its BlockUserEvent with false is the kind that
        // ActivityBlockUserList.onUserUnblocked acts on to drop the row.
        new UserApi().unblock(memberId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                       @Override
                       public void call(String json) {
                           // 移出黑名单后发送事件
                           EventBus.getDefault().post(new BlockUserEvent(memberId, false));
                           ToastUtil.show("已移出黑名单");
                       }
                   }, new Action1<Throwable>() {
                       @Override
                       public void call(Throwable throwable) {
                           AppLogger.logError(throwable);
                       }
                   }
                );
    }

    /**
     * Notified only after a follow or unfollow request succeeds; errors never reach it.
     */
    public interface ActionCallback {
        void onComplete();
    }
}
