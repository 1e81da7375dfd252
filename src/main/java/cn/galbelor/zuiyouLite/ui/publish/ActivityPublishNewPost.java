/*
 * Screen for composing a post from text plus either pictures or videos (never both), attached to a
 * topic, and sending it through PublishModel. onCreate binds the views, wires the toolbar, icon
 * bar, selection grid and text watcher, and reads an optional topic from the starting intent into
 * topicId. Media and topic choices come back through onActivityResult, keyed by request code, and
 * update the selection view or topicId. Publishing takes one of two paths depending on whether
 * media is selected and shows a progress view. On success it posts a NewPostEvent on the default
 * EventBus and closes the screen.
 */
package cn.galbelor.zuiyouLite.ui.publish;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.galbelor.aop.permission.PermissionCallback;
import cn.galbelor.aop.permission.PermissionItem;
import cn.galbelor.aop.permission.PermissionRequester;
import cn.galbelor.base.util.KeyboardUtil;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.data.post.TopicInfoBean;
import cn.galbelor.zuiyouLite.event.NewPostEvent;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.picker.MediaPicker;
import cn.galbelor.zuiyouLite.ui.postdetail.weight.CommonToolbar;
import cn.galbelor.zuiyouLite.ui.postdetail.weight.OnPressListener;
import cn.galbelor.zuiyouLite.ui.postdetail.weight.TouchListenerLayout;
import cn.galbelor.zuiyouLite.ui.publish.selecttopic.ActivitySelectTopic;
import cn.galbelor.zuiyouLite.widget.overlay.CommonDialog;
import cn.galbelor.zuiyouLite.widget.overlay.ProgressHud;
import cn.galbelor.zuiyouLite.widget.progress.ProgressContainer;

import com.zhihu.matisse.ResultItem;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.ui.SelectedPreviewActivity;

import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

public class ActivityPublishNewPost extends BaseActivity {

    @BindView(R.id.publish_post_edit)
    EditText editText;
    @BindView(R.id.publish_post_touch_view)
    TouchListenerLayout touchListenerLayout;
    @BindView(R.id.publish_post_toolbar)
    CommonToolbar toolbar;
    @BindView(R.id.publish_post_select_view)
    SelectPictureView selectPictureView;
    @BindView(R.id.publish_post_icon_view)
    PublishIconView publishIconView;
    @BindView(R.id.publish_post_progress)
    ProgressContainer progress;

    /**
     * Returned by ButterKnife.bind and released in onDestroy, after which the bound view fields
     * are null.
     */
    private Unbinder unbinder;
    private PublishModel viewModel;
    /**
     * 0 means no topic is chosen, and publish() then asks for one before sending; set from the
     * intent extra and from topic-picker results.
     */
    private long topicId;

    /**
     * Passes the topic as a Serializable extra under the same key setupViews reads back; a null
     * topic leaves topicId at 0.
     */
    public static void start(Context context, TopicInfoBean topicInfoBean) {
        Intent intent = new Intent(context, ActivityPublishNewPost.class);
        intent.putExtra("key_topic_info_bean", topicInfoBean);
        context.startActivity(intent);
    }

    public static void start(Context context) {
        start(context, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_new_post);
        unbinder = ButterKnife.bind(this);
        setupViews();
        initEditText();

        // Obtained after the views are wired, but its first use is in publish(), which only runs
        // from a toolbar click, so it is set before then; ViewModelProviders keeps the same
        // PublishModel across configuration changes of this activity.
        viewModel = ViewModelProviders.of(this).get(PublishModel.class);
    }

    @Override
    protected void onDestroy() {
        // Unbinding nulls every bound view field, which is why later callbacks check
        // selectPictureView, editText and publishIconView for null.
        unbinder.unbind();
        super.onDestroy();
    }

    private void setupViews() {
        toolbar.setupToolbar("", 0, 0, "发表", 0, R.mipmap.icon_nav_cancel, 0);
        toolbar.setToolbarClickListener(new CommonToolbar.ToolbarClickListener() {
            @Override
            public void onToolbarClick(int position) {
                // Only positions 1 and 3 are acted on: 1 goes through onBackPressed so the discard
                // dialog still applies, and 3 starts publishing; other positions are ignored.
                switch (position) {
                    case 1:
                        onBackPressed();
                        break;
                    case 3:
                        publish();
                        break;
                }
            }
        });

        // Shows only the video and picture icons; the link icon is never enabled here, so
        // onIconClick receives just these two types.
        publishIconView.setIconType(PublishIconView.IconType.VIDEO, PublishIconView.IconType.PICTURE);
        publishIconView.setIconViewClickListener(new PublishIconView.OnIconClickListener() {

            @Override
            public void onIconClick(PublishIconView.IconType iconType) {
                // Storage permission is requested before the picker opens; if it is denied, the
                // user is offered the settings screen instead of going on without it.
                PermissionItem permissionItem = new PermissionItem("android.permission.WRITE_EXTERNAL_STORAGE")
                    .settingText("去设置")
                    .deniedMessage("开启存储权限才能选图和视频")
                    .runIgnorePermission(false)
                    .needGotoSetting(true);

                PermissionRequester.with(ActivityPublishNewPost.this)
                    .request(permissionItem, new PermissionCallback() {
                        @Override
                        public void permissionGranted() {
                            try {
                                List<ResultItem> resultItems;
                                // A null list from the selection view is treated as an empty
                                // selection, so the picker always gets a list.
                                if (selectPictureView.getResultItemList() == null) {
                                    resultItems = new ArrayList<>();
                                } else {
                                    resultItems = selectPictureView.getResultItemList();
                                }

                                // Pictures and videos are not mixed. Picking pictures is refused
                                // if any selected item has a MIME type starting with "video", and
                                // picking video is refused if any item starts with "image" or
                                // "img". For example, a selection holding one "video/mp4" item
                                // blocks the picture picker and only shows a toast.
                                if (iconType == PublishIconView.IconType.PICTURE) {
                                    if (resultItems.size() > 0) {
                                        boolean containVideo = false;
                                        for (ResultItem resultItem : resultItems) {
                                            if (resultItem.mimeType.startsWith("video")) {
                                                containVideo = true;
                                                break;
                                            }
                                        }
                                        if (containVideo) {
                                            ToastUtil.show("不能同时插入图片和视频");
                                            return;
                                        }
                                    }
                                    // Request code 2 is used for pictures and 3 for video;
                                    // onActivityResult reads both back and replaces the whole
                                    // selection with the picker's result.
                                    MediaPicker.pickWithSelection(ActivityPublishNewPost.this, 2, resultItems, true);
                                } else if (iconType == PublishIconView.IconType.VIDEO) {
                                    if (resultItems.size() > 0) {
                                        boolean containImage = false;
                                        for (ResultItem resultItem : resultItems) {
                                            if (resultItem.mimeType.startsWith("image") || resultItem.mimeType.startsWith("img")) {
                                                containImage = true;
                                                break;
                                            }
                                        }
                                        if (containImage) {
                                            ToastUtil.show("无法同时插入视频和图片");
                                            return;
                                        }
                                    }
                                    MediaPicker.pickWithSelection(ActivityPublishNewPost.this, 3, resultItems, false);
                                }
                            } catch (Exception e) {
                                ToastUtil.show("请开启存储权限");
                            }
                        }

                        @Override
                        public void permissionDenied() {
                            ToastUtil.show("拒绝权限无法选择照片或视频");
                        }
                    });
            }

            @Override
            public void onTopicNameClick() {
                selectTopic(1);
            }
        });


        selectPictureView.setSelectViewClickListener(new SelectPictureView.SelectViewClickListener() {
            @Override
            public void onItemClick(ResultItem resultItem) {
                // Converts the current selection into picker Item objects, passing 0 for the
                // values ResultItem does not carry, and opens the picker's preview screen with
                // them wrapped in a Bundle. The preview is started without a request code, so
                // nothing it returns reaches onActivityResult.
                List<ResultItem> resultItemList;
                if (selectPictureView.getResultItemList() == null) {
                    resultItemList = new ArrayList<>();
                } else {
                    resultItemList = selectPictureView.getResultItemList();
                }
                ArrayList<Item> items = new ArrayList<>();
                for (ResultItem item : resultItemList) {
                    items.add(new Item(item.id, item.mimeType, item.path, 0L, item.width, item.height, 0L, 0L));
                }

                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("state_selection", items);
                Intent intent = new Intent(ActivityPublishNewPost.this, SelectedPreviewActivity.class);
                intent.putExtra("extra_default_bundle", bundle);
                startActivity(intent);
            }

            @Override
            public void onSelectionChanged() {
                // Adding or removing media can change whether the publish button should be active.
                updateToolbarState();
            }

            @Override
            public void onAddClick() {
                pickMedia();
            }
        });


        // A topic passed to start() preselects the topic name and id; without it, topicId stays 0.
        TopicInfoBean topicInfoBean = (TopicInfoBean) getIntent().getSerializableExtra("key_topic_info_bean");
        if (topicInfoBean != null) {
            publishIconView.setTopicName(topicInfoBean.topicName);
            topicId = topicInfoBean.topicID;
        } else {
            topicId = 0;
        }

        // Any press on the touch layout dismisses the soft keyboard.
        touchListenerLayout.setOnPressListener(new OnPressListener() {
            @Override
            public void onPress() {
                super.onPress();
                KeyboardUtil.hideSoftInput(ActivityPublishNewPost.this);
            }
        });
    }


    private void initEditText() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputed on every edit so the publish button follows the current text.
                updateToolbarState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Publish is active when the text holds a non-space character or at least one media item is
     * selected. For example, "   " with no media gives inactive, while "  a", or any text with one
     * selected picture, gives active.
     */
    private void updateToolbarState() {
        String content = editText.getText().toString();
        List<ResultItem> resultItems = selectPictureView == null ? null : selectPictureView.getResultItemList();
        toolbar.setRightTextActive((content.length() > 0 && !isBlank(content)) || (resultItems != null && !resultItems.isEmpty()));
    }

    /**
     * Only the space character counts as blank, so an empty string returns true, and text made of
     * a single newline returns false.
     */
    private boolean isBlank(String s) {
        char[] chs = s.toCharArray();
        for (char c : chs) {
            if (c != ' ') {
                return false;
            }
        }
        return true;
    }

    /**
     * Order matters here. A missing topic is handled first by opening the topic picker with
     * request 4, whose result calls publish() again; only after that does the choice between
     * text-only and media posting apply. The text is sent as typed, without trimming.
     */
    private void publish() {
        String content = editText.getText().toString();
        List<ResultItem> resultItems = selectPictureView == null ? null : selectPictureView.getResultItemList();
        if (topicId == 0) {
            selectTopic(4);
        } else if (resultItems == null || resultItems.isEmpty()) {
            publishText(content);
        } else {
            publishWithMedia(resultItems, content);
        }
    }

    /**
     * The list is final so the progress callback can show which item is uploading, and index is
     * shifted by one for display: index 0 of 3 items is shown as 1 of 3. The progress view is
     * hidden on both success and error, so the screen stays usable for another try.
     */
    private void publishWithMedia(final List<ResultItem> list, String content) {
        progress.setVisibility(View.VISIBLE);
        viewModel.publish(topicId, content, list, new PublishModel.PublishCallback() {
            @Override
            public void onProgress(long max, long progress, int index) {
                ActivityPublishNewPost.this.progress.setIndex(index + 1, list.size());
                ActivityPublishNewPost.this.progress.setProgress(progress, max);
            }

            @Override
            public void onSuccess(PostDataBean postDataBean) {
                ToastUtil.show("发布成功");
                ActivityPublishNewPost.this.progress.setVisibility(View.GONE);
                EventBus.getDefault().post(new NewPostEvent(postDataBean));
                finish();
            }

            @Override
            public void onError(String message) {
                ToastUtil.show(message);
                ActivityPublishNewPost.this.progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * No upload happens on this path, so onProgress stays empty and a modal hud is shown instead
     * of the progress view.
     */
    private void publishText(String content) {
        ProgressHud.show(this);
        viewModel.publish(topicId, content, null, new PublishModel.PublishCallback() {
            @Override
            public void onProgress(long max, long progress, int index) {

            }

            @Override
            public void onSuccess(PostDataBean postDataBean) {
                ToastUtil.show("发布成功");
                ProgressHud.dismiss(ActivityPublishNewPost.this);
                EventBus.getDefault().post(new NewPostEvent(postDataBean));
                finish();
            }

            @Override
            public void onError(String message) {
                ToastUtil.show(message);
                ProgressHud.dismiss(ActivityPublishNewPost.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Any selected media or any text, even only spaces, brings up the confirm dialog, and with
        // nothing entered the screen closes at once. This text test counts spaces, unlike
        // updateToolbarState, which ignores them.
        boolean containMedia = selectPictureView != null && selectPictureView.getResultItemList() != null && !selectPictureView.getResultItemList().isEmpty();
        boolean containText = editText != null && !TextUtils.isEmpty(editText.getText());

        if (containMedia || containText) {
            new CommonDialog.CommonDialogBuilder(this, "提示", "确定放弃发表？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing, leaving the current topic and selection as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        //1 选择话题 ，2选择图片，3选择视频，4发布的时候选择话题

        if (requestCode == 1) {
            if (publishIconView != null) {
                publishIconView.setTopicName(data.getStringExtra("key_topic_name"));
            }
            // getLongExtra falls back to 0 when the result carries no id, which leaves the post
            // without a topic again.
            topicId = data.getLongExtra("key_topic_id", 0);
        } else if (requestCode == 4) {
            if (publishIconView != null) {
                publishIconView.setTopicName(data.getStringExtra("key_topic_name"));
            }
            topicId = data.getLongExtra("key_topic_id", 0);
            // Resumes the publish that was interrupted for topic selection; if topicId is still 0,
            // it asks for a topic again.
            publish();
        } else if (requestCode == 0 || requestCode == 2 || requestCode == 3) {
            // Codes 0, 2 and 3 all carry a picker selection, which replaces the current one rather
            // than adding to it.
            ArrayList<ResultItem> resultItems = data.getParcelableArrayListExtra("extra_result_selection");
            if (selectPictureView != null) {
                selectPictureView.setResultItemList(resultItems);
            }
        }
    }

    private void selectTopic(int request) {
        ActivitySelectTopic.start(this, request);
    }

    /**
     * With nothing selected, the plain picker opens with request 0. If the selection already holds
     * a video, the add tile only warns. Otherwise camera, audio and storage permissions are
     * requested, and the picture picker opens under request 2 with the existing items as its
     * starting selection.
     */
    private void pickMedia() {
        List<ResultItem> resultItems = selectPictureView == null ? null : selectPictureView.getResultItemList();
        if (resultItems != null && !resultItems.isEmpty()) {
            boolean isContainVideo = false;
            for (ResultItem resultItem : resultItems) {
                if (resultItem.mimeType.startsWith("video")) {
                    isContainVideo = true;
                    break;
                }
            }
            if (isContainVideo) {
                ToastUtil.show("最多只能选择一个视频");
                return;
            }
            PermissionItem permissionItem = new PermissionItem("android.permission.CAMERA",
                    "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE")
                .settingText("去设置")
                .deniedMessage("开启以下权限才能正常拍摄")
                .runIgnorePermission(false)
                .needGotoSetting(true);

            // Copied to a final local so the permission callback can use it.
            final List<ResultItem> selectedItems = resultItems;
            PermissionRequester.with(this)
                .request(permissionItem, new PermissionCallback() {
                    @Override
                    public void permissionGranted() {
                        try {
                            MediaPicker.pickWithSelection(ActivityPublishNewPost.this, 2, selectedItems, true);
                        } catch (Exception e) {
                            ToastUtil.show("请开存储权限");
                        }
                    }

                    @Override
                    public void permissionDenied() {
                        ToastUtil.show("拒绝权限无法选择照片或视频");
                    }
                });
            // Returns so that the plain picker below opens only when the selection is empty.
            return;
        }
        MediaPicker.open(this, 0);
    }
}
