/*
 * Drives the message tab, the chat screen and push handling under Robolectric against a
 * StandInServer started once for the class on port 8765, with two members made up front: "me", who
 * has a phone number and an encoded password, and "peer". Most tests sign the app in as "me"
 * through AccountManager, have the peer act over plain HTTP with its server token, then poll with
 * Await.until until the UI shows the server's new state. Screens are built with Robolectric
 * controllers from the Intents the app itself starts, and rows are read after forcing a
 * RecyclerView layout. Server and account state carry over between test methods, so message counts
 * are taken relative to what is already there, and one test signs in a member of its own.
 */
package cn.galbelor.zuiyouLite.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import cn.galbelor.base.util.PasswordUtils;
import cn.galbelor.zuiyouLite.Await;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.account.AccountManager;
import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.json.account.UserAccountBasicJson;
import cn.galbelor.zuiyouLite.ui.login.LoginActivity;
import cn.galbelor.zuiyouLite.ui.main.MainActivity;
import cn.galbelor.zuiyouLite.player.PlayerManager;
import cn.galbelor.zuiyouLite.push.service.PushWorkService;
import cn.galbelor.zuiyouLite.ui.message.chat.AudioPlaybackController;
import cn.galbelor.zuiyouLite.ui.message.chat.ChatNavigator;
import cn.galbelor.zuiyouLite.ui.user.member.MemberActivity;
import cn.galbelor.zuiyouLite.server.StandInServer;
import cn.galbelor.zuiyouLite.ui.UiTests;
import cn.melsania.daemon.DaemonManager;

import com.alibaba.fastjson.JSONObject;
import com.google.android.exoplayer2.Player;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The message tab, the chat screen and pushes, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Shared by every test in the class and stopped only after all of them, so messages, follows
     * and tokens made by one test remain for the next.
     */
    private static StandInServer server;
    /**
     * Member id of the account the app signs into; signIn logs in with this member's phone number
     * and plain password.
     */
    private static long me;
    /**
     * Member id of the other side, which sends and reads messages through asPeer rather than
     * through the app.
     */
    private static long peer;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(8765);
        // The server keeps the password in PasswordUtils-encoded form, while signIn hands
        // AccountManager the plain text "secret".
        me = server.addMember("Me", "13900000001", PasswordUtils.encode("secret"));
        peer = server.addMember("Peer");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Awaits the guest registration first, then logs in; whichever callback fires stores its
     * argument in a one-slot array that Await.until polls, so the method returns only once login
     * has finished one way or the other.
     */
    private static void signIn() throws Exception {
        Await.guestRegistration();
        // Lets the anonymous callback hand its result back; it stays null until either callback
        // runs.
        final Object[] result = new Object[1];
        AccountManager.getInstance().login("13900000001", "secret", 86, new AccountManager.LoginCallback() {
            @Override
            public void onLoginSuccess(UserAccountBasicJson bean) {
                result[0] = bean;
            }

            @Override
            public void onLoginFailure(Throwable e) {
                result[0] = e;
            }
        });
        Await.until(() -> result[0] != null);
        // On failure the slot holds the Throwable, whose text becomes the assertion message.
        assertTrue(String.valueOf(result[0]), result[0] instanceof UserAccountBasicJson);
    }

    /** A request of the peer member to the server. */
    private static JSONObject asPeer(String path, JSONObject body) throws Exception {
        // The peer authenticates with its token as a query parameter, the body is posted as JSON,
        // and only the reply's "data" object is returned to the caller.
        Request request = new Request.Builder().url(server.baseUrl() + path + "?token=" + server.tokenOf(peer))
                .post(RequestBody.create(MediaType.parse("application/json"), body.toJSONString())).build();
        String reply = new OkHttpClient().newCall(request).execute().body().string();
        return JSONObject.parseObject(reply).getJSONObject("data");
    }

    /**
     * Type 1 carries plain text in these tests and type 3 a voice clip whose content is itself a
     * JSON string with url and dur.
     */
    private static JSONObject peerSends(long to, int type, String content) throws Exception {
        JSONObject body = new JSONObject();
        body.put("sid", to);
        body.put("type", type);
        body.put("content", content);
        return asPeer("chat/send", body);
    }

    /**
     * Reads the conversation between the peer and "me" as the server stores it; tests compare its
     * size before and after the app sends, and read new entries by index.
     */
    private static List<Object> peerMessages() throws Exception {
        JSONObject body = new JSONObject();
        body.put("sid", me);
        return asPeer("chat/messages", body).getJSONArray("list");
    }

    /** The message tab's fragment in an activity of its own. */
    private static FragmentMessage messageTab() {
        // A bare FragmentActivity hosts the tab so it can be tested without MainActivity;
        // commitNow attaches it at once, and idling the main looper lets it attach its child pages
        // before page looks them up.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentMessage tab = new FragmentMessage();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return tab;
    }

    /**
     * Returns the view of the first child page of the given type; fails the test with the type's
     * name when no such child is attached.
     */
    private static View page(FragmentMessage tab, Class<? extends Fragment> type) {
        for (Fragment child : tab.getChildFragmentManager().getFragments()) {
            if (type.isInstance(child)) {
                return child.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Opens the chat the way the app does: ChatNavigator starts an activity from the application
     * context, and that started Intent is replayed into a Robolectric-built ChatActivity, so every
     * extra the navigator sets reaches the screen.
     */
    private static ChatActivity openChat() {
        MemberInfoBean member = new MemberInfoBean();
        member.id = peer;
        member.nickName = "Peer";
        ChatNavigator.openChat(RuntimeEnvironment.getApplication(), member, false);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    private static RecyclerView chatList(ChatActivity chat) {
        return chat.findViewById(R.id.chat_list);
    }

    /**
     * Measures and lays the list out to a 480 by 2000 area so its holders exist; a position
     * outside that area has no holder and the lookup throws.
     */
    private static View row(RecyclerView list, int position, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position, id)).getText().toString();
    }

    /**
     * The peer follows "me" on the server; the notification page must load that as its single row,
     * with the follow text and the follower's name.
     */
    @Test
    public void signedInUserSeesNotifications() throws Exception {
        signIn();
        server.follow(peer, me);
        final RecyclerView list = page(messageTab(), FragmentNotification.class).findViewById(R.id.recycler);
        Await.until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("关注了你", text(list, 0, R.id.content));
        assertEquals("Peer", text(list, 0, R.id.name));
    }

    /**
     * Signed out, the chat page shows its empty view, whose login button starts LoginActivity;
     * signed in, after the peer sends a message, a newly built tab lists one session showing that
     * text and the peer's name.
     */
    @Test
    public void guestSeesLoginPromptAndSignedInUserSeesSessions() throws Exception {
        AccountManager.getInstance().logout();
        View chats = page(messageTab(), ChatFragment.class);
        assertEquals(View.VISIBLE, chats.findViewById(R.id.custom_empty_view).getVisibility());
        chats.findViewById(R.id.empty_view_login).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        signIn();
        peerSends(me, 1, "hello there");
        final RecyclerView list = page(messageTab(), ChatFragment.class).findViewById(R.id.recycler);
        // Both the count and the row's text are awaited, so the name assertion runs only once the
        // session has been bound.
        Await.until(() -> list.getAdapter().getItemCount() == 1 && "hello there".equals(text(list, 0, R.id.message)));
        assertEquals("Peer", text(list, 0, R.id.name));
    }

    /**
     * Opens the chat from the peer's profile and sends text; the message must show as the new last
     * row and be stored as the last entry of the conversation on the server.
     */
    @Test
    public void openChatFromProfileAndSendText() throws Exception {
        signIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MemberActivity.start(host, null, peer);
        ActivityController<MemberActivity> profile = Robolectric.buildActivity(MemberActivity.class, shadowOf(host).getNextStartedActivity());
        // The theme is set before setup so the profile activity is created with an AppCompat
        // no-action-bar theme.
        profile.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        MemberActivity member = profile.setup().get();
        // The chat button is tapped only after the profile has loaded its member, read from the
        // private memberInfo field.
        Await.until(() -> ReflectionHelpers.getField(member, "memberInfo") != null);
        member.findViewById(R.id.member_toolbar_btn_chat).performClick();
        Intent intent = shadowOf(member).getNextStartedActivity();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // Earlier tests may have left messages here, so the count is taken first and the new
        // message is expected at index count, in the list and on the server alike.
        int count = peerMessages().size();

        ((EditText) chat.findViewById(R.id.chat_input)).setText("hi Peer");
        chat.findViewById(R.id.chat_send).performClick();
        RecyclerView list = chatList(chat);
        Await.until(() -> list.getAdapter().getItemCount() == count + 1);
        assertEquals("hi Peer", text(list, count, R.id.chat_text));
        assertEquals("hi Peer", ((JSONObject) peerMessages().get(count)).getString("content"));
    }

    /**
     * A fresh member is signed in; with the message tab and a MainActivity both built, one message
     * from the peer must appear in the session list marked unread and light the badge on the tab
     * at index 3, which starts hidden.
     */
    @Test
    public void pushedMessageShowsBadgeAndMessage() throws Exception {
        // a member of its own, whom no earlier test has left a push or an unread message
        long fresh = UiTests.signIn(server, "13900000002");
        final RecyclerView sessions = page(messageTab(), ChatFragment.class).findViewById(R.id.recycler);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View dot = ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget()
                .getChildTabViewAt(3).findViewById(R.id.tab_badge);
        assertEquals(View.GONE, dot.getVisibility());
        peerSends(fresh, 1, "are you there?");
        Await.until(() -> sessions.getAdapter().getItemCount() == 1 && "are you there?".equals(text(sessions, 0, R.id.message)));
        assertEquals(View.VISIBLE, row(sessions, 0, R.id.unread).getVisibility());
        // the list may have read the message before the push that lights the dot came in
        Await.until(() -> dot.getVisibility() == View.VISIBLE);
        assertEquals("Peer", text(sessions, 0, R.id.name));
    }

    @Test
    public void deleteMessageByLongPress() throws Exception {
        signIn();
        peerSends(me, 1, "delete me");
        ChatActivity chat = openChat();
        RecyclerView list = chatList(chat);
        Await.until(() -> list.getAdapter().getItemCount() > 0);
        int count = list.getAdapter().getItemCount();
        View text = row(list, count - 1, R.id.chat_text);
        // A long press is made from a down event alone followed by a one-second advance of the
        // main looper with no up event; the popup it opens is then taken from the application
        // shadow and its content view is clicked to delete.
        long now = SystemClock.uptimeMillis();
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();

        // The list must shrink by exactly one, and no message left on the server may read "delete
        // me".
        Await.until(() -> list.getAdapter().getItemCount() == count - 1);
        for (Object m : peerMessages()) {
            assertTrue(!"delete me".equals(((JSONObject) m).getString("content")));
        }
    }

    @Test
    public void playVoiceMessage() throws Exception {
        signIn();
        JSONObject clip = new JSONObject();
        // The clip's url is the server's image address for the peer's avatar id, and its duration
        // is 3000.
        clip.put("url", server.baseUrl() + "img/view/id/" + server.memberOfToken(server.tokenOf(peer)).getLongValue("avatar_id"));
        clip.put("dur", 3000);
        peerSends(me, 3, clip.toJSONString());
        peerSends(me, 3, clip.toJSONString());
        ChatActivity chat = openChat();
        RecyclerView list = chatList(chat);
        // At least two rows are needed, since the test plays the last message and then the one
        // before it.
        Await.until(() -> list.getAdapter().getItemCount() > 1);
        final int last = list.getAdapter().getItemCount() - 1;
        row(list, last, R.id.chat_voice).performClick();
        Await.until(() -> row(list, last, R.id.chat_voice).isSelected());
        // the play ends and the bubble rests, so the one before can play
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Await.until(() -> !row(list, last, R.id.chat_voice).isSelected());
        row(list, last - 1, R.id.chat_voice).performClick();
        Await.until(() -> row(list, last - 1, R.id.chat_voice).isSelected());
        // paused on the shared player, as the media pages pause it, the clip goes on when resumed
        PlayerManager.getInstance().pause();
        ((AudioPlaybackController) ReflectionHelpers.getField(chat, "audioController")).resume();
        assertTrue(PlayerManager.getInstance().getPlayer().getPlayWhenReady());
        assertEquals(Player.STATE_READY, PlayerManager.getInstance().getPlayer().getPlaybackState());
    }

    @Test
    public void aKeepAliveStartLeavesTheRunningPushPullAndItsWatchdog() {
        // the app's push starts the daemon, which keeps its work service alive, and the pull
        assertTrue(AppServices.getPushService().isPulling());
        // Delivers one more start command to PushWorkService while the push pull is already
        // running.
        Robolectric.buildService(PushWorkService.class).create().startCommand(0, 1);
        // The daemon keeps its own application context in a static field; its shadow records every
        // broadcast sent through it, and none may carry the cancel-job-alarm action.
        Application daemonContext = ReflectionHelpers.getStaticField(DaemonManager.class, "appContext");
        for (Intent sent : shadowOf(daemonContext).getBroadcastIntents()) {
            assertNotEquals("cn.melsania.daemon.CANCEL_JOB_ALARM_SUB", sent.getAction());
        }
    }
}
