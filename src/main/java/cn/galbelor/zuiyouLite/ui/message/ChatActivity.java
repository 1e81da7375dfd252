/*
 * The chat screen that ChatNavigator opens with the "session" extra (and "_show_keyboard" to open
 * the keyboard at once). It shows the session's messages from the server, which reads them and so
 * clears their unread count, sends text messages, and reloads when a push brings a message of
 * this session. Voice messages play through one AudioPlaybackController.
 */
package cn.galbelor.zuiyouLite.ui.message;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.galbelor.base.util.KeyboardUtil;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.api.config.PushApiService;
import cn.galbelor.zuiyouLite.audio.AudioItem;
import cn.galbelor.zuiyouLite.common.config.UnreadManager;
import cn.galbelor.zuiyouLite.common.network.NetworkManager;
import cn.galbelor.zuiyouLite.push.data.MessageBean;
import cn.galbelor.zuiyouLite.push.data.XSession;
import cn.galbelor.zuiyouLite.push.event.PushMessageEvent;
import cn.galbelor.zuiyouLite.push.store.ChatSessionStore;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.message.adapter.ChatMessageAdapter;
import cn.galbelor.zuiyouLite.ui.message.chat.AudioPlaybackController;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ChatActivity extends BaseActivity {

    /**
     * This field is replaced whenever a server reply carries a session (see saveSession), so later
     * requests use the newest copy. The adapter keeps the copy it was built with.
     */
    private XSession session;
    private ChatMessageAdapter adapter;
    private RecyclerView recycler;
    private EditText input;
    /**
     * One controller serves the whole screen and is shared with the adapter's holders; onDestroy
     * pauses it.
     */
    private final AudioPlaybackController audioController = new AudioPlaybackController();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // There is no fallback if the extra is missing: the title and every request read session
        // straight away.
        session = (XSession) getIntent().getSerializableExtra("session");

        ((TextView) findViewById(R.id.title)).setText(session.x_other.name);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recycler = findViewById(R.id.chat_list);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChatMessageAdapter(session, audioController);
        recycler.setAdapter(adapter);
        // When playback becomes ready or finishes, every row is redrawn so each voice row's state
        // is refreshed; onPause does nothing.
        audioController.setListener(new AudioPlaybackController.PlaybackListener() {
            @Override
            public void onReady() {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onCompletion(AudioItem audioItem) {
                adapter.notifyDataSetChanged();
            }
        });

        input = findViewById(R.id.chat_input);
        findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, and send drops an empty result, so blank input sends
                // nothing.
                send(input.getText().toString().trim());
            }
        });
        // The keyboard opens only when the caller set the extra.
        if (getIntent().getBooleanExtra("_show_keyboard", false)) {
            input.requestFocus();
            KeyboardUtil.showSoftInput(input, this);
        }
        loadMessages();
    }

    private void loadMessages() {
        JSONObject body = new JSONObject();
        body.put("sid", session.x_sid);
        NetworkManager.createProxy(PushApiService.class).messages(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject data) {
                        // On success the steps run in order: keep the returned session, clear the
                        // CHAT unread count, replace the whole list, then scroll to the last row
                        // so the newest message shows.
                        saveSession(data);
                        UnreadManager.getInstance().clearUnread(UnreadManager.CHAT);
                        adapter.setMessages(JSON.parseArray(data.getString("list"), MessageBean.class));
                        recycler.scrollToPosition(adapter.getItemCount() - 1);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure only the error message is shown, and the list keeps its
                        // current rows.
                        ToastUtil.show(throwable.getMessage());
                    }
                });
    }

    private void send(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        JSONObject body = new JSONObject();
        body.put("sid", session.x_sid);
        // Type 1 is the only kind of message this screen sends; the trimmed text is its content.
        body.put("type", 1);
        body.put("content", text);
        NetworkManager.createProxy(PushApiService.class).send(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject data) {
                        saveSession(data);
                        // The input is cleared only after the server accepts the message, so a
                        // failed send keeps the text for another try.
                        input.setText("");
                        // The server's copy of the message is appended, not one built locally from
                        // the text.
                        adapter.addMessage(data.getObject("message", MessageBean.class));
                        recycler.scrollToPosition(adapter.getItemCount() - 1);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.show(throwable.getMessage());
                    }
                });
    }

    private void saveSession(JSONObject data) {
        // A reply without a session leaves both the field and the store unchanged.
        XSession saved = data.getObject("session", XSession.class);
        if (saved != null) {
            session = saved;
            ChatSessionStore.saveSession(saved);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushMessage(PushMessageEvent event) {
        // Only a type 2 push whose content names a session with this x_sid counts. It reloads the
        // whole list instead of inserting a single message.
        if (event.message.type == 2 && event.message.content.getJSONObject("session") != null
                && event.message.content.getJSONObject("session").getLongValue("x_sid") == session.x_sid) {
            loadMessages();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is paused when the screen is destroyed, so a voice message does not go on
        // playing after it closes.
        audioController.pause();
    }
}
