/*
 * Shows a full-screen pager of images, long photos, gif-mp4 clips and videos, with a list and
 * start position passed in the launching Intent. onCreate reads the extras, builds one fragment
 * per item into the fragments list, and then wires up the pager, the indicator and the save and
 * share buttons. The pager adapter reads that same list, so it must be filled before initViews
 * sets the adapter. Saving downloads the original image through Fresco, or the video through
 * FileDownloader, while a progress bar stands in for the save button. Back presses run the current
 * fragment's exit transform before the activity finishes.
 */
package cn.galbelor.zuiyouLite.ui.preview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.CallSuper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.galbelor.base.util.ClipboardUtil;
import cn.galbelor.base.util.ImageUtils;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.account.share.ShareHelper;
import cn.galbelor.zuiyouLite.app.AppLogger;
import cn.galbelor.zuiyouLite.common.image.ImageCacheUtils;
import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.common.network.filedownload.DownloadListener;
import cn.galbelor.zuiyouLite.common.network.filedownload.FileDownloader;
import cn.galbelor.zuiyouLite.data.post.ServerImageBean;
import cn.galbelor.zuiyouLite.data.post.ServerVideoBean;
import cn.galbelor.zuiyouLite.ui.media.GifVideoFragment;
import cn.galbelor.zuiyouLite.ui.media.ImageFragment;
import cn.galbelor.zuiyouLite.ui.media.MediaVideoFragment;
import cn.galbelor.zuiyouLite.ui.preview.fragment.DefaultPreviewFragment;
import cn.galbelor.zuiyouLite.ui.preview.fragment.PreviewFragment;
import cn.galbelor.zuiyouLite.ui.preview.enitity.IThumbViewInfo;
import cn.galbelor.zuiyouLite.ui.preview.enitity.ImageViewInfo;
import cn.galbelor.zuiyouLite.ui.preview.wight.BezierBannerView;
import cn.galbelor.zuiyouLite.ui.preview.wight.PhotoViewPager;
import cn.galbelor.zuiyouLite.ui.preview.wight.SmoothImageView;
import cn.galbelor.zuiyouLite.widget.RoundProgressBar;
import cn.galbelor.zuiyouLite.widget.bigImage.BigImageListener;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;
import cn.galbelor.zuiyouLite.widget.overlay.ActionSheetDialog;
import cn.galbelor.zuiyouLite.widget.overlay.ProgressHud;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.izuiyou.log.core.Logger;
import com.liulishuo.filedownloader.BaseDownloadTask;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * @see GPreviewBuilder
 */
public class GPreviewActivity extends AppCompatActivity {
    private static final String LOG_TAG = GPreviewActivity.class.getName();

    private PhotoViewPager viewPager;
    private BezierBannerView bannerView;
    private RoundProgressBar progressBar;
    private TextView countText, saveButton, shareButton;
    /**
     * Comes from the "imagePaths" extra and lines up by index with fragments.
     */
    private List<IThumbViewInfo> thumbInfos;
    /**
     * Starts as the "position" extra, or -1 when missing. Only the page listener installed for the
     * count indicator updates it, and sharing reads it.
     */
    private int currentIndex;
    private GPreviewBuilder.IndicatorType indicatorType;
    /**
     * Set by the first exitPreview call, so a second call finishes at once without animating.
     */
    private boolean isExiting = false;
    /**
     * One fragment per item, in the same order as thumbInfos. PreviewPagerAdapter reads this list
     * directly.
     */
    private List<PreviewFragment> fragments = new ArrayList<>();
    /**
     * From the "isShow" extra; it hides the indicators only when there is exactly one fragment.
     */
    private boolean showIndicator = true;

    @CallSuper
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass can return its own layout from getLayoutId; 0 selects the default layout.
        if (getLayoutId() == 0) {
            setContentView(R.layout.activity_image_preview_photo);
        } else {
            setContentView(getLayoutId());
        }
        // The extras must be read and the fragments built first, because initViews gives the
        // adapter the fragment list and sizes the indicator from it.
        readIntentExtras();
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops every playing video whenever the activity leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        if (viewPager != null) {
            // The adapter and listeners are detached before the lists are cleared; getCount also
            // returns 0 once fragments is null.
            viewPager.setAdapter(null);
            viewPager.clearOnPageChangeListeners();
            viewPager.removeAllViews();
            viewPager = null;
        }
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
        if (thumbInfos != null) {
            thumbInfos.clear();
            thumbInfos = null;
        }
        JZVideoPlayer.releaseAllVideos();
        super.onDestroy();
    }

    private void readIntentExtras() {
        thumbInfos = getIntent().getParcelableArrayListExtra("imagePaths");
        currentIndex = getIntent().getIntExtra("position", -1);
        indicatorType = (GPreviewBuilder.IndicatorType) getIntent().getSerializableExtra("type");
        showIndicator = getIntent().getBooleanExtra("isShow", true);
        // The transition time defaults to 300. SmoothImageView.setDuration is called on the class,
        // not on an instance.
        final int transTime = getIntent().getIntExtra("duration", 300);

        try {
            SmoothImageView.setDuration(transTime);
            // If reading the "className" extra or building the fragments throws, the build falls
            // back to DefaultPreviewFragment.
            Class<? extends DefaultPreviewFragment> cls = (Class<? extends DefaultPreviewFragment>) getIntent().getSerializableExtra("className");
            createFragments(thumbInfos, currentIndex, cls);
        } catch (Exception e) {
            createFragments(thumbInfos, currentIndex, DefaultPreviewFragment.class);
        }
    }

    protected void createFragments(List<IThumbViewInfo> thumbViewInfoList, int currentIndex, Class<? extends DefaultPreviewFragment> cls) {
        if (thumbViewInfoList != null) {
            int size = thumbViewInfoList.size();

            // Both flags go unchanged to every fragment that is created.
            boolean isSingleFling = getIntent().getBooleanExtra("isSingleFling", false);
            boolean isDrag = getIntent().getBooleanExtra("isDrag", false);

            for (int i = 0; i < size; i++) {
                // Every item is cast to ImageViewInfo. The checks run in the order gif-mp4, long
                // photo, video, so an item that matches several gets the first matching fragment
                // type.
                ImageViewInfo data = (ImageViewInfo) thumbViewInfoList.get(i);
                if (data.imageIsGifMp4()) {
                    // gifMP4
                    fragments.add(GifVideoFragment.newInstanceWithInfo(data, currentIndex == i, isSingleFling, isDrag));
                } else if (data.isLongPhoto()) {
                    fragments.add(ImageFragment.newInstanceWithInfo(data, currentIndex == i, isSingleFling, isDrag));
                } else if (data.imageIsVideo()) {
                    //普通视频
                    fragments.add(MediaVideoFragment.newInstance(data, currentIndex == i, isSingleFling, isDrag));
                } else {
                    // 普通图片
                    fragments.add(DefaultPreviewFragment.newInstance(cls, thumbViewInfoList.get(i), currentIndex == i, isSingleFling, isDrag));
                }
            }
        } else {
            // With no list, the activity finishes instead of building pages.
            finish();
        }
    }

    @SuppressLint("StringFormatMatches")
    private void initViews() {
        viewPager = findViewById(R.id.viewPager);
        PreviewPagerAdapter adapter = new PreviewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentIndex);
        // Keeps up to three pages on each side of the current one attached.
        viewPager.setOffscreenPageLimit(3);
        bannerView = findViewById(R.id.bezierBannerView);
        countText = findViewById(R.id.ltAddDot);
        saveButton = findViewById(R.id.btn_save);
        shareButton = findViewById(R.id.btn_share);
        progressBar = findViewById(R.id.top_progress);

        // The Dot type shows the banner bound to the pager; every other type shows the count text
        // and a listener that keeps it current.
        if (indicatorType == GPreviewBuilder.IndicatorType.Dot) {
            bannerView.setVisibility(View.VISIBLE);
            bannerView.attachToViewPager(viewPager);
        } else {
            countText.setVisibility(View.VISIBLE);
            // The count is formatted with a 1-based position, so index 2 of 5 items shows position
            // 3 and total 5.
            countText.setText(getString(R.string.string_count, currentIndex + 1, thumbInfos.size()));
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (countText != null) {
                        countText.setText(getString(R.string.string_count, position + 1, thumbInfos.size()));
                    }
                    currentIndex = position;
                    viewPager.setCurrentItem(currentIndex, true);
                    if (fragments != null && !fragments.isEmpty()) {
                        // On each page change every fragment, including the newly selected one,
                        // receives onPreviewExit.
                        for (PreviewFragment fragment : fragments) {
                            fragment.onPreviewExit();
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        // A single item with the "isShow" extra false hides both indicators.
        if (fragments.size() == 1 && !showIndicator) {
            bannerView.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
        }

        // Waits for the first layout so the starting fragment has real sizes before its enter
        // transform. The listener removes itself, so this runs once.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The range check keeps the -1 default, or a position past the end, from reaching
                // the list.
                if (currentIndex < fragments.size() && currentIndex >= 0) {
                    fragments.get(currentIndex).prepareTransformIn();
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClick();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionsDialog();
            }
        });

        // No count text is shown for a single item or a missing list.
        if (thumbInfos == null || thumbInfos.size() == 1) {
            countText.setVisibility(View.GONE);
        }
    }

    private void showOptionsDialog() {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(GPreviewActivity.this, new ActionSheetDialog.ActionSheetListener() {
            @SuppressLint("SwitchIntDef")
            @Override
            public void onItemClick(int position) {
                // Menu position 1 maps to share type 5, 2 to 1, 3 to 3, 4 to 2 and 5 to 4.
                // Position 18 copies the current URL and leaves type at 0, so nothing is shared;
                // any other position does nothing.
                int type = 0;
                switch (position) {
                    case 1:
                        type = 5;
                        break;
                    case 2:
                        type = 1;
                        break;
                    case 3:
                        type = 3;
                        break;
                    case 4:
                        type = 2;
                        break;
                    case 5:
                        type = 4;
                        break;
                    case 18:
                        ClipboardUtil.copyToClipboard(thumbInfos.get(currentIndex).getUrl());
                        ToastUtil.show("已复制");
                        break;
                    default:
                        break;
                }
                if (type > 0) {
                    IThumbViewInfo iThumbViewInfo = thumbInfos.get(currentIndex);
                    if (iThumbViewInfo instanceof ImageViewInfo) {
                        String url = iThumbViewInfo.getUrl();
                        String thumbUrl = iThumbViewInfo.getThumbUrl();
                        final int finalType = type;
                        final ShareInfo shareInfo = new ShareInfo();
                        // Both files start as Fresco disk-cache lookups for the full and thumbnail
                        // URLs; the image file is replaced once the fetch succeeds.
                        shareInfo.imageFile = ImageCacheUtils.getCachedFile(ImageRequest.fromUri(url));
                        shareInfo.thumbFile = ImageCacheUtils.getCachedFile(ImageRequest.fromUri(thumbUrl));
                        if (!iThumbViewInfo.getServerImageBean().imageIsVideo()) {
                            ProgressHud.show(GPreviewActivity.this);
                            // For non-video items, the encoded full image is fetched while a
                            // progress HUD is shown.
                            Fresco.getImagePipeline().fetchEncodedImage(ImageRequest.fromUri(url), Boolean.TRUE)
                                    .subscribe(new BigImageListener(Uri.parse(url)) {
                                        @Override
                                        protected void onProgress(final int progress) {
                                            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                                                @Override
                                                public void call() {
                                                }
                                            });
                                        }

                                        @Override
                                        protected void onSuccess(File image) {
                                            shareInfo.imageFile = image;
                                            // Shrinks the cached thumbnail to 100x100 on the
                                            // background thread before moving to the main thread
                                            // to share.
                                            shareInfo.thumbnail = ImageUtils.compressBitmap(shareInfo.thumbFile.getAbsolutePath(), 100, 100);
                                            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                                                @Override
                                                public void call() {
                                                    try {
                                                        // Errors from sharing are printed, and the HUD is
                                                        // dismissed either way.
                                                        ShareHelper.getInstance().share(finalType, GPreviewActivity.this, shareInfo.thumbnail, shareInfo.imageFile.getAbsolutePath());
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    ProgressHud.dismiss(GPreviewActivity.this);
                                                }
                                            });
                                        }

                                        @Override
                                        protected void onFailure(Throwable t) {
                                            // A failed fetch is logged to both loggers, then the
                                            // main thread dismisses the HUD and shows a failure
                                            // toast.
                                            Logger.error(t);
                                            AppLogger.logError(t);
                                            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                                                @Override
                                                public void call() {
                                                    ProgressHud.dismiss(GPreviewActivity.this);
                                                    ToastUtil.show("分享失败");
                                                }
                                            });
                                        }
                                    }, AppServices.getImageThreadPool().forBackgroundTasks());
                        } else {
                            // Video items are passed to downloadVideo with an empty callback
                            // instead of being shared directly.
                            downloadVideo(iThumbViewInfo.getServerImageBean().videoBean, new DownloadCallback() {
                                @Override
                                public void onSuccess(File file) {

                                }

                                @Override
                                public void onError() {

                                }
                            });
                        }
                    }
                }
            }
        });

        // The menu shows the dialog's share items, and positions from it reach onItemClick above.
        actionSheetDialog.setItems(actionSheetDialog.getShareItems(), null);
        actionSheetDialog.show();
    }

    /**
     * 保存按钮被点击时，下载当前图片或视频。
     */
    private void onSaveClick() {
        // Uses the pager's current item, not currentIndex, to pick what to save.
        int position = viewPager.getCurrentItem();
        if (position >= 0 && position < thumbInfos.size()) {

            // 按钮暂时消失，展示进度条，下载完成后再恢复
            saveButton.setVisibility(View.INVISIBLE);

            IThumbViewInfo thumbViewInfo = thumbInfos.get(position);
            if (thumbViewInfo instanceof ImageViewInfo) {
                if (((ImageViewInfo) thumbViewInfo).imageIsVideo()) {
                    downloadVideo(thumbViewInfo.getServerImageBean().videoBean, null);
                } else {
                    downloadImage(thumbViewInfo.getServerImageBean());
                }
            }
        }
    }

    public void exitPreview() {
        if (isExiting) {
            finish();
        } else {
            isExiting = true;
            int position = viewPager.getCurrentItem();
            // Positions past the end of the list skip the transform and finish at once.
            if (position < thumbInfos.size()) {
                PreviewFragment fragment = fragments.get(position);
                // Hides the count text if it was found, otherwise the banner, so neither shows
                // during the exit animation.
                if (countText != null) {
                    countText.setVisibility(View.GONE);
                } else {
                    bannerView.setVisibility(View.GONE);
                }
                // The background is cleared first so only the image shows while it animates back;
                // the activity finishes when the transform completes.
                fragment.setBackgroundAlpha(0);
                fragment.transformOut(new SmoothImageView.OnTransformListener() {
                    @Override
                    public void onTransformCompleted(SmoothImageView.Status status) {
                        finishActivity();
                    }
                });
            } else {
                finishActivity();
            }
        }
    }

    private void finishActivity() {
        finish();
        // Passing 0 and 0 turns off the default window animation, because the fragment has already
        // animated out.
        overridePendingTransition(0, 0);
    }

    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onBackPressed() {
        // Back goes through exitPreview, so the first press animates and a second press finishes
        // directly.
        exitPreview();
    }


    /**
     * FragmentPagerAdapter asks getItem only for positions the FragmentManager has no fragment
     * for, and getItem hands back the prebuilt instance from fragments.
     */
    private class PreviewPagerAdapter extends FragmentPagerAdapter {

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        PreviewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public PreviewFragment getFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }


    /**
     * Holds the files and bitmap across the asynchronous share callbacks, which fill it in as
     * results arrive.
     */
    class ShareInfo {
        Bitmap thumbnail;
        File imageFile;
        File thumbFile;
    }

    private void downloadImage(ServerImageBean imgBean) {
        // Progress values run from 0 to 100.
        progressBar.setMax(100);
        progressBar.setVisibility(View.VISIBLE);

        // The original URL is built from the image id, not from the item's display URL.
        Uri imageUri = Uri.parse(ImageUrls.getOriginalUrl(imgBean.id));
        final ImageRequest request = ImageRequest.fromUri(imageUri);
        Fresco.getImagePipeline()
                .fetchEncodedImage(request, Boolean.TRUE)
                .subscribe(new BigImageListener(imageUri) {
                    @Override
                    protected void onProgress(int progress) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                            @Override
                            public void call() {
                                if (progressBar != null) {
                                    progressBar.setProgress(progress);
                                }
                            }
                        });
                    }

                    @Override
                    protected void onSuccess(File image) {
                        try {
                            // Gif and gif-mp4 images get ".gif" and all others ".jpg". A random
                            // UUID name in the public DCIM folder keeps each save distinct.
                            String postfix = (imgBean.imageIsGif() || imgBean.imageIsGifMp4()) ? ".gif" : ".jpg";
                            final File targetFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                                    UUID.randomUUID().toString() + postfix);

                            // The copy runs on the background thread, and only the UI update is
                            // posted to the main thread.
                            FileUtils.copyFile(image, targetFile);

                            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                                @Override
                                public void call() {

                                    // Tells the media scanner about the new file so it shows up in
                                    // the gallery.
                                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(targetFile)));

                                    // The completion toast and button restore happen only when
                                    // both views are present.
                                    if (progressBar != null && saveButton != null) {
                                        ToastUtil.show("下载完成，请前往系统相册里查找");
                                        progressBar.setVisibility(View.GONE);
                                        saveButton.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        } catch (IOException e) {
                            // A failed copy prints the stack trace and shows a download-error
                            // toast.
                            e.printStackTrace();
                            ToastUtil.show("下载出错");
                        }
                    }

                    @Override
                    protected void onFailure(final Throwable t) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                            @Override
                            public void call() {
                                ToastUtil.show("下载出错：" + t.getMessage());
                                progressBar.setVisibility(View.GONE);
                                saveButton.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }, AppServices.getImageThreadPool().forBackgroundTasks());

    }

    private void downloadVideo(ServerVideoBean videoBean, final DownloadCallback callback) {
        progressBar.setMax(100);
        progressBar.setVisibility(View.VISIBLE);

        // Without a watermarked URL, an error toast is shown and the save button comes back at
        // once.
        if (videoBean == null || TextUtils.isEmpty(videoBean.urlWithWM)) {
            ToastUtil.show("该视频未提供下载地址");
            progressBar.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
            return;
        }

        // The ".mp4" argument goes to FileDownloader with the URL, and the saved path is read from
        // the task afterwards.
        FileDownloader.download(videoBean.urlWithWM, new DownloadListener() {
            @Override
            protected void onProgress(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
                super.onProgress(task, soFarBytes, totalBytes);
                AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        // Progress is the percentage of bytes received: 3,000,000 of 12,000,000
                        // gives 25.
                        int progress = (int) ((float) soFarBytes * 1.0f / totalBytes * 100.0f);
                        progressBar.setProgress(progress);
                    }
                });
            }

            @Override
            protected void onCompleted(final BaseDownloadTask task) {
                super.onCompleted(task);
                AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        if (callback != null) {
                            // The callback is optional; a save passes null, and sharing passes
                            // one.
                            callback.onSuccess(new File(task.getTargetFilePath()));
                        }
                        // The finished file is announced to the media scanner before the progress
                        // bar is hidden and the completion toast shown.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(task.getTargetFilePath()))));
                        progressBar.setVisibility(View.GONE);
                        saveButton.setVisibility(View.VISIBLE);
                        ToastUtil.show("下载完成，请前往/DCIM/zuiyou目录下查找");
                    }
                });
            }

            @Override
            protected void onError(BaseDownloadTask task, Throwable throwable) {
                super.onError(task, throwable);
                // On error the save button comes back, an error toast is shown, and the callback
                // is notified if one was given.
                progressBar.setVisibility(View.GONE);
                saveButton.setVisibility(View.VISIBLE);
                ToastUtil.show("下载出错");
                if (callback != null) {
                    callback.onError();
                }
            }
        }, ".mp4");
    }

    /**
     * Lets downloadVideo report completion with the saved file, or an error, to its caller.
     */
    interface DownloadCallback {
        void onSuccess(File file);

        void onError();
    }
}
