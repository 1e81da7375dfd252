/*
 * Receives Getui SDK callbacks and forwards them to the push hub. A transmitted payload is
 * acknowledged to Getui, decoded as JSON text and pushed to PushHub tagged "gt". The client id is
 * stored in the hub under the same "gt" key. Command results are routed by action code to per-type
 * handlers. Notification arrivals, clicks, online state and service pid are only logged.
 */
package cn.melsania.push.getui;

import android.content.Context;

import cn.melsania.push.PushMessage;
import cn.melsania.push.PushHub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;
import com.izuiyou.log.core.Logger;

public class GetuiIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Logger.info("Getui", "onReceiveServicePid:" + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskId = msg.getTaskId();
        String messageId = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // The feedback call runs before the payload is checked, so every received message is
        // acknowledged, including one whose payload is null.
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90001);
        Logger.info("Getui", "call sendFeedbackMessage = " + (result ? "success" : "failed"));

        Logger.info("Getui", "onReceiveMessageData -> " + "appId = " + appid + "\ntaskId = " + taskId + "\nmessageId = " + messageId + "\npkg = " + pkg
                + "\ncid = " + cid);

        if (payload == null) {
            Logger.error("Getui", "receiver payload = null");
        } else {
            // new String(byte[]) decodes with the platform default charset.
            String data = new String(payload);
            // The payload must be a JSON object. If it fails to parse, the push and the log line
            // below are never reached.
            JSONObject jsonData = JSON.parseObject(data);
            // The source tag "gt" is passed twice, as the hub channel and as the PushMessage
            // source, matching the key used for the client id in onReceiveClientId.
            PushHub.instance().push(1, "gt", PushMessage.fromJson(jsonData, "gt"));
            Logger.info("Getui", "receiver payload = " + data);
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        Logger.info("Getui", "onReceiveClientId -> " + "clientid = " + clientId);
        // The client id overwrites whatever the hub held under "gt", so the latest id the SDK
        // reports is the one kept.
        PushHub.instance().put("gt", clientId);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Logger.info("Getui", "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Logger.info("Getui", "onReceiveCommandResult -> " + cmdMessage);
        // Each downcast below depends on the action code matching the message subclass the SDK
        // delivers. An action code outside the four checked falls through with only the log line
        // above.
        int action = cmdMessage.getAction();
        if (action == 10009) {
            handleSetTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == 10010) {
            handleBindAliasResult((BindAliasCmdMessage) cmdMessage);
        } else if (action == 10011) {
            handleUnbindAliasResult((UnBindAliasCmdMessage) cmdMessage);
        } else if (action == 10006) {
            handleFeedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        String appid = msg.getAppid();
        String taskId = msg.getTaskId();
        String messageId = msg.getMessageId();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        String title = msg.getTitle();
        String content = msg.getContent();

        // Arrived notifications are logged but not forwarded to the hub, unlike transmitted
        // payloads.
        Logger.info("Getui", "onNotificationMessageArrived -> " + "appid = " + appid + "\ntaskid = " + taskId + "\nmessageid = " + messageId + "\npkg = " + pkg
                + "\ncid = " + cid + "\ntitle = " + title + "\ncontent = " + content);
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        String appid = msg.getAppid();
        String taskId = msg.getTaskId();
        String messageId = msg.getMessageId();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        String title = msg.getTitle();
        String content = msg.getContent();

        // Clicks are also only logged. No navigation or hub push happens here.
        Logger.info("Getui", "onNotificationMessageClicked -> " + "appid = " + appid + "\ntaskid = " + taskId + "\nmessageid = " + messageId + "\npkg = " + pkg
                + "\ncid = " + cid + "\ntitle = " + title + "\ncontent = " + content);
    }

    private void handleSetTagResult(SetTagCmdMessage cmdMessage) {
        Logger.info("Getui", "settag result sn = " + cmdMessage.getSn() + ", code = " + cmdMessage.getCode());
    }

    private void handleBindAliasResult(BindAliasCmdMessage cmdMessage) {
        Logger.info("Getui", "bind alias result sn = " + cmdMessage.getSn() + ", code = " + cmdMessage.getCode());
    }

    private void handleUnbindAliasResult(UnBindAliasCmdMessage cmdMessage) {
        Logger.info("Getui", "unbind alias result sn = " + cmdMessage.getSn() + ", code = " + cmdMessage.getCode());
    }

    /**
     * Handles the feedback command that sendFeedbackMessage in onReceiveMessageData triggers,
     * logging its fields only.
     */
    private void handleFeedbackResult(FeedbackCmdMessage cmdMessage) {
        String appid = cmdMessage.getAppid();
        String taskid = cmdMessage.getTaskId();
        String actionid = cmdMessage.getActionId();
        String result = cmdMessage.getResult();
        long timestamp = cmdMessage.getTimeStamp();
        String cid = cmdMessage.getClientId();

        Logger.info("Getui", "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid +
                "\nactionid = " + actionid + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }

}
