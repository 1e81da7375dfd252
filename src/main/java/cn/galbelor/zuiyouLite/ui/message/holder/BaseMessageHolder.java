/*
 * Builds the chat-message rows of a RecyclerView and holds the binding helpers every message type
 * shares. createHolder picks a concrete holder from the view type, which is itself a layout
 * resource id, then injects the session, audio controller and adapter that the helpers later need.
 * Subclasses implement bind and call the helpers here to show avatars, size images and voice
 * bubbles, and attach click, long-press and menu actions. Several helpers read the adapter's
 * message list, so the adapter must be set before bind runs, which createHolder guarantees.
 */
package cn.galbelor.zuiyouLite.ui.message.holder;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cn.melsania.jsbridge.WebRequest;
import cn.galbelor.base.util.ContextHelper;
import cn.galbelor.base.util.RecyclerHelper;
import cn.galbelor.zuiyouLite.app.AppConstants;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.data.post.ServerImageBean;
import cn.galbelor.zuiyouLite.push.data.MessageBean;
import cn.galbelor.zuiyouLite.push.data.XSession;
import cn.galbelor.zuiyouLite.ui.message.adapter.ChatMessageAdapter;
import cn.galbelor.zuiyouLite.ui.message.chat.AudioPlaybackController;
import cn.galbelor.zuiyouLite.ui.message.chat.MessageMenuPopup;
import cn.galbelor.zuiyouLite.ui.preview.GPreviewBuilder;
import cn.galbelor.zuiyouLite.ui.preview.enitity.ImageViewInfo;
import cn.galbelor.zuiyouLite.ui.user.member.MemberActivity;
import cn.galbelor.zuiyouLite.ui.webview.WebActivity;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.izuiyou.log.core.Logger;
import com.jakewharton.rxbinding.view.RxView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public abstract class BaseMessageHolder extends RecyclerView.ViewHolder {

    /**
     * Passed to the message menu popup when it is shown; it stays null unless set by createHolder.
     */
    protected XSession session;
    /**
     * Source of neighbouring messages for avatar grouping, of the full list for image preview, and
     * the target of menu deletions.
     */
    protected ChatMessageAdapter adapter;
    /**
     * Package-private rather than private, so code in this package can reach the controller handed
     * in by createHolder.
     */
    AudioPlaybackController audioController;

    public BaseMessageHolder(@NonNull View itemView) {
        super(itemView);
        // Binds the annotated view fields of the concrete subclass against the inflated row, so
        // subclasses need no lookup code of their own.
        ButterKnife.bind(this, this.itemView);
    }

    public BaseMessageHolder(ViewGroup parent, @LayoutRes int layoutID) {
        // Inflates with attachToRoot false, because the RecyclerView attaches the row itself; the
        // parent is used only for layout params.
        this(LayoutInflater.from(parent.getContext()).inflate(layoutID, parent, false));
    }

    /**
     * The view type doubles as the layout id, and each holder inflates that same id. An id not
     * listed, for example a new message layout, falls to UnSupportHolder, which still inflates the
     * unknown id.
     */
    public static BaseMessageHolder createHolder(ViewGroup parent, int viewType, XSession session, AudioPlaybackController audioController, ChatMessageAdapter adapter) {
        BaseMessageHolder holder;
        switch (viewType) {
            case R.layout.view_item_chat_txt:
                holder = new TextHolder(parent, viewType);
                break;
            case R.layout.view_item_chat_self_txt:
                holder = new SelfTextHolder(parent, viewType);
                break;
            case R.layout.view_item_chat_image:
                holder = new ImageHolder(parent, viewType);
                break;
            case R.layout.view_item_chat_self_image:
                holder = new SelfImageHolder(parent, viewType);
                break;
            case R.layout.view_item_chat_voice:
                holder = new VoiceHolder(parent, viewType);
                break;
            case R.layout.view_item_chat_self_voice:
                holder = new SelfVoiceHolder(parent, viewType);
                break;
            case R.layout.view_item_chat_post:
                holder = new PostHolder(parent, viewType);
                break;
            case R.layout.view_item_chat_user:
                holder = new UserHolder(parent, viewType);
                break;
            case R.layout.view_item_chat_timeline:
                holder = new TimeHolder(parent, viewType);
                break;
            case R.layout.view_item_chat_link:
                holder = new LinkHolder(parent, viewType);
                break;
            default:
                holder = new UnSupportHolder(parent, viewType);

        }
        // The three setters run after construction, so they are not yet set inside any subclass
        // constructor; only bind and later calls may rely on them.
        holder.setSession(session);
        holder.setAudioController(audioController);
        holder.setAdapter(adapter);
        return holder;
    }

    private void setAudioController(AudioPlaybackController audioController) {
        this.audioController = audioController;
    }

    private void setAdapter(ChatMessageAdapter adapter) {
        this.adapter = adapter;
    }

    public abstract void bind(MessageBean message, int position);

    /**
     * Groups consecutive messages of one sender: getPreviousMessage gives the message before this
     * position, and a match on userId hides the avatar. INVISIBLE rather than GONE keeps the row's
     * layout aligned with rows that do show one.
     */
    protected void bindAvatar(MessageBean message, int position, WebImageView avatar) {
        MessageBean previous = getPreviousMessage(position);
        if (previous != null && previous.userId == message.userId) {
            avatar.setVisibility(View.INVISIBLE);
        } else {
            avatar.setVisibility(View.VISIBLE);
            // own messages use the current account's avatar
            if (message.userId == AppServices.getUserState().getUserId()) {
                // Overwrites the bean's avatarId in place, so the change stays on the message
                // object after this bind.
                message.avatarId = AppServices.getUserState().getMemberInfo().avatarId;
            }
            avatar.setWebImage(ImageUrls.avatar(message.userId, message.avatarId));
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click opens the profile of the message's sender, read when the click
                    // happens.
                    MemberActivity.start(v.getContext(), null, message.userId, true);
                }
            });
        }
    }

    /**
     * The width and height feed ImageUrls.getImageRect, whose result is treated as dp and
     * converted to pixels for the view's layout params.
     */
    protected void bindImage(WebImageView imageView, String fmt, long imageId, String imagePath, final float imgWidth, final float imgHeight) {
        Resources res = imageView.getResources();

        // Gif 在任何状态都不需要特殊处理，和普通图片一样处理。
        "gif".equalsIgnoreCase(fmt);

        //display size
        RectF size = ImageUrls.getImageRect(imgWidth, imgHeight);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Casting to int truncates the pixel size; a 100.7 px result becomes 100.
        params.width = (int) RecyclerHelper.dpToPx(res, size.width());
        params.height = (int) RecyclerHelper.dpToPx(res, size.height());
        imageView.setLayoutParams(params);

        // A positive server id wins: it loads the remote image and makes the view open the
        // preview. Otherwise a non-empty local path is shown with no preview click, and when both
        // are missing nothing is loaded.
        if (imageId > 0) {
            imageView.setWebImage(ImageUrls.postImage(imageId, false));

            //open preview
            setThrottledClick(imageView, new OpenPreview(imageView, imageId));
        } else if (!TextUtils.isEmpty(imagePath)) {
            imageView.setImagePath(imagePath);
        }
    }

    /**
     * Subscribes action1 to the view via the given chain, passing 200 ms to its throttleFirst
     * call. The error callback is empty, so a Throwable raised there is swallowed without a log.
     */
    protected void setThrottledClick(View view, Action1<Void> action1) {
        RxView.clicks(view)
                .throttleFirst(200L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action1, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * Gathers every image message in the adapter so the preview can page through the whole chat,
     * starting at the tapped image.
     */
    class OpenPreview implements Action1<Void> {
        private WebImageView imageView;
        private long imageId;

        public OpenPreview(WebImageView imageView, long imageId) {
            this.imageView = imageView;
            this.imageId = imageId;
        }

        public void openPreview(Void aVoid) {
            ArrayList<ServerImageBean> images = new ArrayList<>();
            int currIndex = 0;
            LinkedList<MessageBean> messages = adapter.getMessages();
            for (int i = 0; i < messages.size(); i++) {
                MessageBean messageBean = messages.get(i);
                // Only type 2 messages are treated as images; their content must parse to a JSON
                // object with id and fmt, and a message that fails to parse is skipped.
                if (messageBean.msgType == 2) {
                    Object json = parseJson(messageBean.content);
                    if (json instanceof JSONObject) {
                        JSONObject jsonImage = (JSONObject) json;
                        long id = jsonImage.getLongValue("id");
                        String fmt = jsonImage.getString("fmt");
                        ServerImageBean imgBean = new ServerImageBean();
                        imgBean.id = id;
                        imgBean.fmt = fmt;
                        // currIndex is the tapped image's place in the collected list, not in the
                        // message list. With images at messages 1, 4 and 7 and the tap on message
                        // 7, currIndex is 2. A repeated id keeps the last match; no match leaves
                        // 0.
                        if (id == imageId) {
                            currIndex = images.size();
                        }
                        images.add(imgBean);
                    }
                }
            }

            // The preview builder takes an AppCompatActivity, so any other context, such as a
            // wrapped one, opens nothing.
            if (itemView.getContext() instanceof AppCompatActivity) {
                //open preview
                Rect rect = new Rect();
                // Every entry gets the tapped view's on-screen rect, so each preview page refers
                // back to that same view's position.
                imageView.getGlobalVisibleRect(rect);
                List<ImageViewInfo> imageViewInfo = new ArrayList<>();
                for (ServerImageBean image : images) {
                    imageViewInfo.add(new ImageViewInfo(image, rect));
                }
                // Passes the activity, the image list, the start index, true and the Number
                // indicator type, then starts the preview.
                GPreviewBuilder
                        .from(((AppCompatActivity) itemView.getContext()))
                        .setData(imageViewInfo)
                        .setCurrentIndex(currIndex)
                        .setSingleFling(true)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start();
            }
        }

        @Override
        public void call(Void aVoid) {
            openPreview(aVoid);
        }
    }

    /**
     * Replaces normal touch handling with a gesture detector, so one view can have both tap and
     * long-press behaviour.
     */
    protected void setLongPressListener(final View view, final Action1<View> listener) {
        final GestureDetector detector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down keeps the detector receiving the rest of the gesture;
                // with false, taps and long presses would not be recognised.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (view != null) {
                    // The touch listener consumes events, so taps are forwarded through
                    // performClick to keep any click listener on the view working.
                    view.performClick();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (listener != null) {
                    listener.call(view);
                }
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Whatever the detector returns is passed back as consumed, so the view's own
                // touch handling does not also run for those events.
                return detector.onTouchEvent(event);
            }
        });
    }

    /**
     * Returns a JSONObject on success. On a parse failure it logs and returns the original String,
     * so callers must check instanceof before casting.
     */
    protected Object parseJson(String message) {
        Object json = message;
        try {
            json = JSON.parseObject(message);
        } catch (Exception e) {
            Logger.log(message);
            e.printStackTrace();
        }
        return json;
    }

    private void setSession(XSession session) {
        this.session = session;
    }


    /**
     * Width in dp grows linearly with duration in milliseconds: 80 dp plus 89 dp per minute. A 30
     * s clip gives 30000 / 60000 × 89 + 80 = 124.5 dp, 0 ms gives 80 dp, and nothing here caps
     * longer clips.
     */
    protected void setVoiceWidth(long duration, View cover) {
        int voiceWidth = (int) RecyclerHelper.dpToPx(cover.getResources(), duration / 60000f * 89f + 80f);
        // The cast needs the cover's parent to be a LinearLayout; under any other parent it throws
        // ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cover.getLayoutParams();
        params.width = voiceWidth;
        cover.setLayoutParams(params);
    }

    protected class UserClickAction implements Action1<Void> {
        private long userId;
        private long targetId;
        private int type;
        private String content;


        /**
         * The user id comes before the target id, so callers must keep this
         * argument order.
         */
        public UserClickAction(int type, long userId, long targetId, String content) {
            this.userId = userId;
            this.targetId = targetId;
            this.content = content;
            this.type = type;
        }

        @Override
        public void call(Void aVoid) {
            openProfile(aVoid);
        }

        public void openProfile(Void aVoid) {
            // Only type 1 with a user id above AppConstants.MIN_VALID_USER_ID opens the profile;
            // every other combination makes the click do nothing.
            if (type == 1 && userId > AppConstants.MIN_VALID_USER_ID) {
                MemberActivity.start(itemView.getContext(), null, userId, true);
            }
        }
    }

    protected class WebLinkClickAction implements Action1<Void> {
        private String name;
        private String url;


        public WebLinkClickAction(String name, String url) {
            this.name = name;
            this.url = url;
        }

        @Override
        public void call(Void aVoid) {
            openWebLink(aVoid);
        }

        public void openWebLink(Void aVoid) {
            // An empty url makes the click do nothing; name is passed with the url into the web
            // request.
            if (!TextUtils.isEmpty(url) && itemView != null && itemView.getContext() != null) {
                WebActivity.start(itemView.getContext(), WebRequest.create(name, url));
            }
        }
    }

    protected class PopupMenuClickAction implements Action1<View> {

        private MessageBean message;
        private Context context;

        public PopupMenuClickAction(MessageBean message, Context context) {
            this.message = message;
            this.context = context;
        }

        @Override
        public void call(View v) {
            showMenu(v);
        }

        public void showMenu(View v){
            // The popup needs an Activity; when ContextHelper finds none for the stored context,
            // the long press shows nothing.
            Activity activity = ContextHelper.getActivity(context);
            if (activity != null) {
                new MessageMenuPopup(activity,
                    new MessageMenuPopup.MenuListener() {
                        @Override
                        public void onAction1() {

                        }

                        @Override
                        public void onAction2() {

                        }

                        @Override
                        public void onDelete() {
                            //delete
                            if (adapter != null) {
                                // Delete removes the message through the adapter, which holds the
                                // list that avatar grouping and image preview read.
                                adapter.removeMessage(message);
                            }
                        }

                        @Override
                        public void onAction4() {

                        }
                    }
                ).show(session, message, v);
            }
        }
    }

    /**
     * Returns the previous message, for example position 3 gives the adapter's message 2. Position
     * 0 or a missing adapter gives null, so the first row always shows its avatar.
     */
    protected MessageBean getPreviousMessage(int position) {
        // the message before the given position, none for the first one
        if (position != 0 && adapter != null) {
            return adapter.getMessage(position - 1);
        }
        return null;
    }


}
