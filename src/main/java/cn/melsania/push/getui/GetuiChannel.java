/*
 * Sets up the Getui channel when created through create(). It reflectively registers
 * ZuiyouGTPushActivity, initializes the SDK with the hub's context and binds GetuiIntentService as
 * the receiver of SDK callbacks.
 */
package cn.melsania.push.getui;

import android.content.Context;

import cn.melsania.push.PushListener;
import cn.melsania.push.PushHub;

import com.igexin.sdk.PushManager;
import com.izuiyou.log.core.Logger;

import java.lang.reflect.Method;

public class GetuiChannel implements PushListener {


    private GetuiChannel() {
        Context context = PushHub.instance().context();
        try {
            // The SDK does not expose this registration publicly, so it is invoked reflectively
            Method registerPushActivity = PushManager.class.getDeclaredMethod("registerPushActivity", Context.class, Class.class);
            registerPushActivity.setAccessible(true);
            registerPushActivity.invoke(PushManager.getInstance(), context, ZuiyouGTPushActivity.class);
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.error("Getui", e);
        }

        PushManager.getInstance().initialize(context, null);
        // Without this registration, callbacks would not reach GetuiIntentService, and no client
        // id or payload would reach the hub.
        PushManager.getInstance().registerPushIntentService(PushHub.instance().context(), GetuiIntentService.class);
    }

    @Override
    public void onMessage(String message) {
        Logger.info("Getui", "register:" + message);
        // Every message re-registers the intent service.
        PushManager.getInstance().registerPushIntentService(PushHub.instance().context(), GetuiIntentService.class);
    }

    @Override
    public void onErrorCode(int code) {
        Logger.info("Getui", "cancel notify:" + code);
    }

    public static PushListener create() {
        return new GetuiChannel();
    }
}
