/*
 * Binds and unbinds the push client id for the logged-in account on the server. The static
 * boundClientId holds the last id the server accepted, and that id is saved to user preferences
 * only on success. Bind skips a repeat of that id, while unbind and clearClientId reset it.
 * Requests run asynchronously and their errors are ignored.
 */
package cn.galbelor.zuiyouLite.push;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.melsania.push.PushHub;
import cn.galbelor.zuiyouLite.api.config.PushApiService;
import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.common.network.NetworkManager;
import cn.galbelor.zuiyouLite.json.EmptyJson;

import com.alibaba.fastjson.JSONObject;

import rx.Observer;
import rx.schedulers.Schedulers;

public class PushClientManager {

    private static String boundClientId;

    private static void saveClientId(String clientId) {
        AppServices.getUserPrefs().edit()
                .putString("key_android_client_id", clientId)
                .apply();
    }

    @Nullable
    public static String getClientId() {
        return AppServices.getUserPrefs().getString("key_android_client_id", null);
    }

    public static void bindClientId(final String clientId) {
        // Nothing is sent for an empty id, for an id equal to the bound one ignoring case, or when
        // the user id is 0. For example, binding "Ab" after "ab" succeeded sends nothing.
        if (!TextUtils.isEmpty(clientId) && !clientId.equalsIgnoreCase(boundClientId) && AppServices.getUserState().getUserId() != 0L) {
            // 绑定账户的同时给push服务设置一下clientId
            PushHub.getInstance().setClientId(clientId);
            JSONObject jBody = new JSONObject();
            jBody.put("clientid", clientId);
            NetworkManager.createProxy(PushApiService.class).bindClientId(jBody)
                    .observeOn(Schedulers.io())
                    .subscribe(new Observer() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onNext(Object o) {
                            handleBindResult((EmptyJson) o);
                        }

                        public void handleBindResult(EmptyJson object) {
                            // Only this success path updates the bound id, so a failed request
                            // leaves it unchanged and a later call with the same id tries again.
                            boundClientId = clientId;
                            // 绑定成功才保存
                            saveClientId(clientId);
                        }
                    });
        }
    }

    /**
     * The in-memory and saved ids are cleared before the server replies, so local state reads as
     * unbound even if the request fails. An empty clientId only clears the in-memory id.
     */
    public static void unbindClientId(final String clientId) {
        // 解绑只用当前传入的clientId
        boundClientId = null;
        if (!TextUtils.isEmpty(clientId)) {
            // 清空本地保存的clientId
            saveClientId(null);
            JSONObject jBody = new JSONObject();
            jBody.put("clientid", clientId);
            NetworkManager.createProxy(PushApiService.class).unbindClientId(jBody)
                    .observeOn(Schedulers.io())
                    .subscribe(new Observer() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onNext(Object o) {
                            handleUnbindResult((EmptyJson) o);
                        }

                        public void handleUnbindResult(EmptyJson object) {

                        }
                    });
        }
    }

    /**
     * Resets only the in-memory id and leaves the saved preference and the server binding alone,
     * so a later bind with the same id is sent again.
     */
    public static void clearClientId() {
        boundClientId = null;
    }

}
