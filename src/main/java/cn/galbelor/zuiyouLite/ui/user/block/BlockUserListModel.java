package cn.galbelor.zuiyouLite.ui.user.block;

import android.app.Activity;
import android.arch.lifecycle.o;
import android.support.annotation.NonNull;

import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.api.block.BlockApi;
import cn.galbelor.zuiyouLite.api.user.UserApi;
import cn.galbelor.zuiyouLite.app.AppLogger;
import cn.galbelor.zuiyouLite.event.BlockUserEvent;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.json.member.MemberListJson;
import cn.galbelor.zuiyouLite.widget.overlay.ProgressHud;

import java.util.List;

import org.greenrobot.eventbus.c;

public class BlockUserListModel extends o {

    private BlockApi blockApi = new BlockApi();
    private UserApi userApi = new UserApi();
    private long offset = 0;

    interface UserListCallback {
        void onEmpty();

        void onUsers(List<MemberInfoBean> users, boolean hasMore);
    }

    void refreshUsers(@NonNull UserListCallback callback) {
        blockApi.getBlockedUsers(0)
                .b(rx.f.a_2.d())
                .a(rx.a.b.a_2.a())
                .a(new rx.b.b() {
                    @Override
                    public void call(Object result) {
                        MemberListJson memberListJson = (MemberListJson) result;
                        if (memberListJson == null || memberListJson.memberList == null
                                || memberListJson.memberList.isEmpty()) {
                            callback.onEmpty();
                            return;
                        }
                        callback.onUsers(memberListJson.memberList, memberListJson.more == 1);
                        offset = memberListJson.offset;
                    }
                }, new rx.b.b() {
                    @Override
                    public void call(Object error) {
                        AppLogger.logError((Throwable) error);
                        callback.onEmpty();
                    }
                });
    }

    void loadMoreUsers(@NonNull UserListCallback callback) {
        blockApi.getBlockedUsers(offset)
                .b(rx.f.a_2.d())
                .a(rx.a.b.a_2.a())
                .a(new rx.b.b() {
                    @Override
                    public void call(Object result) {
                        MemberListJson memberListJson = (MemberListJson) result;
                        if (memberListJson == null || memberListJson.memberList == null) {
                            callback.onEmpty();
                            return;
                        }
                        callback.onUsers(memberListJson.memberList, memberListJson.more == 1);
                        offset = memberListJson.offset;
                    }
                }, new rx.b.b() {
                    @Override
                    public void call(Object error) {
                        AppLogger.logError((Throwable) error);
                        callback.onEmpty();
                    }
                });
    }

    void unblockUser(@NonNull Activity activity, long userId) {
        ProgressHud.show(activity);

        userApi.unblockUser(userId)
                .b(rx.f.a_2.d())
                .a(rx.a.b.a_2.a())
                .a(new rx.b.b() {
                    @Override
                    public void call(Object s) {
                        c.a().d(new BlockUserEvent(userId, false));
                        ToastUtil.show("已移出黑名单");
                        ProgressHud.dismiss(activity);
                    }
                }, new rx.b.b() {
                    @Override
                    public void call(Object error) {
                        AppLogger.logError((Throwable) error);
                        ProgressHud.dismiss(activity);
                    }
                });
    }
}
