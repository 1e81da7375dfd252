/*
 * Full-screen dialog that pages through a post's images and videos. It is built from a serialized
 * image list, a video map keyed by image id and a start position, all passed in its arguments. The
 * pager adapter picks a page fragment per item, and page selection keeps the current position. The
 * save button uses that position to download either the image through Fresco or the video through
 * the file downloader. The dialog can be dismissed by the back key, a pager tap, the back button
 * or a drag on the root layout, whose progress fades the mask. Window animations start in the
 * Media style and switch to Base a second after resume, and teardown restores the activity theme
 * and releases the shared player.
 */
package cn.galbelor.zuiyouLite.ui.media;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.common.network.filedownload.DownloadListener;
import cn.galbelor.zuiyouLite.common.network.filedownload.FileDownloader;
import cn.galbelor.zuiyouLite.data.post.ServerImageBean;
import cn.galbelor.zuiyouLite.data.post.ServerVideoBean;
import cn.galbelor.zuiyouLite.player.PlayerManager;
import cn.galbelor.zuiyouLite.reporter.ReportManager;
import cn.galbelor.zuiyouLite.ui.base.BaseDialogFragment;
import cn.galbelor.zuiyouLite.widget.RoundProgressBar;
import cn.galbelor.zuiyouLite.widget.bigImage.BigImageListener;
import cn.galbelor.zuiyouLite.widget.fits.DragFitsFrameLayout;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.liulishuo.filedownloader.BaseDownloadTask;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * 图片预览
 */
public class MediaDialogFragment extends BaseDialogFragment implements ViewPager.OnPageChangeListener {

    /**
     * ButterKnife assigns these fields in onCreateView and nulls them again in onDestroyView, so
     * any code that runs later, such as download callbacks, has to null-check them.
     */
    @BindView(R.id.viewpager)
    ViewPager viewPager;

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.top_progress)
    RoundProgressBar progressBar;

    @BindView(R.id.top_save)
    View saveButton;

    @BindView(R.id.container)
    DragFitsFrameLayout frameLayout;

    @BindView(R.id.top)
    RelativeLayout topLayout;

    /**
     * Items shown by the pager, in page order. They come only from the "image" argument and are
     * indexed directly by onPageSelected and saveCurrentImage.
     */
    private List<ServerImageBean> images;
    /**
     * Video metadata keyed by the image id as a decimal string, so id 42 is looked up under "42".
     */
    private Map<String, ServerVideoBean> videos;

    /**
     * Optional listener that is told when the pager is set up and when the view is destroyed.
     * Whether it is present also decides whether the shared player is released in onDestroyView.
     */
    private ViewLifecycleCallback lifecycleCallback;
    /**
     * dismissSafely does nothing while this flag is true.
     */
    private boolean dismissed;

    private Unbinder unbinder;

    /**
     * The inflated root cast to the drag layout, kept so dismissSafely can slide it out instead of
     * dismissing at once.
     */
    private DragFitsFrameLayout dragLayout;

    MediaPagerAdapter pagerAdapter;
    /**
     * Index of the current page. It starts as the "Position" argument and is then updated by
     * onPageSelected.
     */
    private int position = 0;
    /**
     * Captured in onCreateDialog. onDestroyView resets the activity theme only when this is
     * non-null.
     */
    private Resources.Theme theme;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Makes the dialog window full screen, keeps the screen on and hides the keyboard. The
        // entry animation uses the Media style until onResume swaps it.
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                window.setWindowAnimations(R.style.Media);
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        theme = getActivity().getTheme();
        // An empty onBackPressed stops the default back handling from closing the dialog directly,
        // and an empty hide() means hiding never takes the window off screen. The key listener
        // below handles the back key instead.
        AppCompatDialog dialog = new AppCompatDialog(getActivity(), R.style.Media) {
            @Override
            public void onBackPressed() {

            }

            @Override
            public void hide() {

            }
        };
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP handles each press once rather than on both down and
                // up. Returning false leaves the event unconsumed, but the empty onBackPressed
                // means it causes no second dismissal.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissSafely();
                }
                return false;
            }

        });
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Passes the dismissal on to the host activity when that activity implements
        // OnDismissListener. After that, ReportManager reports on every dismissal.
        FragmentActivity activity = getActivity();
        if (activity != null && (activity instanceof DialogInterface.OnDismissListener)) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }

        ReportManager.getInstance().report();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media, container, false);
        // Binds the @BindView fields and the @OnClick handler, and keeps the Unbinder so
        // onDestroyView can release them.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Page changes update the position and the top bar's visibility through onPageSelected.
        viewPager.addOnPageChangeListener(this);
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        if (bundle != null) {
            //noinspection unchecked
            images = (List<ServerImageBean>) bundle.getSerializable("image");
            //noinspection unchecked
            videos = (Map<String, ServerVideoBean>) bundle.getSerializable("video");
            position = bundle.getInt("Position");

            // The adapter gets the same list and map, so pager indices match indices into images.
            pagerAdapter = new MediaPagerAdapter(getChildFragmentManager(), images, videos);
            viewPager.setAdapter(pagerAdapter);
            // Jumps to the start page without a scroll animation.
            viewPager.setCurrentItem(position, false);
        }
        // The callback fires only after the adapter and starting page are set.
        if (lifecycleCallback != null) {
            lifecycleCallback.onViewReady();
        }
        // The layout's root view must be a DragFitsFrameLayout, or this cast throws.
        dragLayout = (DragFitsFrameLayout) view;
        dragLayout.setOnDragReleaseListener(new DragFitsFrameLayout.DragReleaseListener() {
            @Override
            public void onDragDismissed() {
                // Posted so that dismiss runs after the drag callback has returned rather than
                // inside it.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        MediaDialogFragment.this.dismiss();
                    }
                });
            }

            @Override
            public void onDragProgress(float progress) {
                // Drag progress is applied directly as the mask's alpha, so the mask fades in step
                // with the drag.
                view.findViewById(R.id.mask).setAlpha(progress);
            }

            @Override
            public void onDragSettling() {
                // Resets the activity theme to Base while a drag settles. The check leaves a
                // detached or finishing activity alone.
                if (MediaDialogFragment.this.getActivity() != null && !MediaDialogFragment.this.getActivity().isFinishing()) {
                    MediaDialogFragment.this.getActivity().setTheme(R.style.Base);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The listener must be removed before unbind, because unbind sets viewPager to null.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Undoes the theme change, but only while the activity is still running.
        if (theme != null && getActivity() != null && !getActivity().isFinishing()) {
            getActivity().setTheme(R.style.Base);
        }
        // The shared player is released before the callback hears about the destruction.
        if (lifecycleCallback != null) {
            PlayerManager.getInstance().release();
            lifecycleCallback.onViewDestroyed();
        }
        super.onDestroyView();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        // Video pages hide the top bar that holds the save and share buttons. INVISIBLE rather
        // than GONE keeps the bar's space in the layout.
        if (images.get(this.position).imageIsVideo()) {
            topLayout.setVisibility(View.INVISIBLE);
        } else {
            topLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @OnClick({R.id.iv_back, R.id.top_save, R.id.top_share})
    public void onItemClick(View view) {
        // The share button is bound to this handler too, but it falls to the default branch, so
        // tapping it does nothing here.
        switch (view.getId()) {
            case R.id.iv_back:
                dismiss();
                break;
            case R.id.top_save:
                saveCurrentImage();
                break;
            default:
                break;
        }
    }

    public void dismissSafely() {
        // Skips when the fragment is detached or already flagged as dismissed. With a drag layout
        // the view slides out; otherwise dismiss is called directly.
        if (getActivity() != null && isAdded() && !dismissed) {
            if (dragLayout != null) {
                dragLayout.slideOut();
            } else {
                dismiss();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After one second the window animation switches from Media to Base, so the exit animation
        // can differ from the entry one. The isAdded check covers a fragment removed during the
        // delay.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && getActivity() != null) {
                    applyWindowAnimations(R.style.Base);
                }
            }
        }, 1000);
    }


    private void applyWindowAnimations(int style) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setWindowAnimations(style);
            }
        }
    }


    private void saveCurrentImage() {

        // The save button stays hidden while a download runs, and the completion and error
        // callbacks make it visible again.
        saveButton.setVisibility(View.GONE);
        // Positions outside the list return without downloading anything.
        if (viewPager == null || position < 0 || position >= images.size()) return;
        ServerImageBean image = images.get(position);
        if (image.imageIsVideo()) {
            // Videos are looked up by the id string, the same key MediaPagerAdapter uses. A
            // missing entry reaches downloadVideo as null, which reports it with a toast.
            String key = String.valueOf(image.id);
            ServerVideoBean serverVideoBean = videos.get(key);
            downloadVideo(serverVideoBean);
        } else {
            downloadImage(image);
        }

    }

    private void downloadImage(final ServerImageBean image) {
        // Progress is reported as a percentage, so the bar's maximum is set to 100.
        progressBar.setMax(100);
        progressBar.setVisibility(View.VISIBLE);
        Uri uri = Uri.parse(ImageUrls.getImageUrl(image.id));
        ImageRequest imageRequest = ImageRequest.fromUri(uri);
        // Fetches the encoded image bytes without decoding them. The listener's callbacks run on
        // the background executor passed as the last argument, so each view update is scheduled
        // onto the main thread.
        Fresco.getImagePipeline().fetchEncodedImage(imageRequest, Boolean.TRUE).subscribe(new BigImageListener(uri) {
            @Override
            protected void onProgress(final int progress) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        // The views may have been unbound by the time this runs, hence the null
                        // check.
                        if (progressBar != null) {
                            MediaDialogFragment.this.progressBar.setProgress(progress);
                        }
                    }
                });
            }

            @Override
            protected void onSuccess(File file) {
                try {
                    // GIF and GIF-as-MP4 items are saved with a .gif extension, and everything
                    // else as .jpg.
                    String ext = ".jpg";
                    if (image.imageIsGif() || image.imageIsGifMp4()) {
                        ext = ".gif";
                    }
                    File externalDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

                    // A random UUID name keeps new saves from overwriting earlier ones, giving
                    // paths such as DCIM/zuiyou/<uuid>.jpg.
                    File targetFile = new File(externalDir.getAbsolutePath() + "/zuiyou", UUID.randomUUID().toString() + ext);
                    // The copy runs on the background executor; only the view update that follows
                    // is posted to the main thread.
                    FileUtils.copyFile(file, targetFile);
                    AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                        @Override
                        public void call() {
                            if (progressBar != null && saveButton != null) {
                                ToastUtil.show("下载完成，请前往/DCIM/zuiyou目录下查找");
                                progressBar.setVisibility(View.GONE);
                                saveButton.setVisibility(View.VISIBLE);
                            }

                        }
                    });

                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtil.show("下载出错");
                }
            }

            @Override
            protected void onFailure(final Throwable e) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        ToastUtil.show("下载出错：" + e.getMessage());
                        if (progressBar != null && saveButton != null) {
                            progressBar.setVisibility(View.GONE);
                            saveButton.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }, AppServices.getImageThreadPool().forBackgroundTasks());
    }

    private void downloadVideo(ServerVideoBean videoBean) {
        progressBar.setMax(100);
        progressBar.setVisibility(View.VISIBLE);
        // A missing video entry or an empty watermarked URL stops the download at once and shows
        // the save button again.
        if (videoBean == null || TextUtils.isEmpty(videoBean.urlWithWM)) {
            ToastUtil.show("该视频未提供下载地址");
            progressBar.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
            return;
        }


        // Downloads the watermarked URL, passing ".mp4" to FileDownloader as the file extension.
        FileDownloader.download(videoBean.urlWithWM, new DownloadListener() {
            @Override
            protected void onProgress(BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
                super.onProgress(task, soFarBytes, totalBytes);
                AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        // Percentage from the byte counts: 512 of 2048 bytes gives 0.25 * 100 =
                        // 25.
                        int progress = (int) (soFarBytes * 1f / totalBytes * 100);
                        if (progressBar != null) {
                            progressBar.setProgress(progress);
                        }
                    }
                });
            }

            @Override
            protected void onCompleted(BaseDownloadTask task) {
                super.onCompleted(task);
                AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        if (progressBar != null && saveButton != null) {
                            progressBar.setVisibility(View.GONE);
                            saveButton.setVisibility(View.VISIBLE);
                        }
                        ToastUtil.show("下载完成，请前往/DCIM/zuiyou目录下查找");
                    }
                });
            }

            @Override
            protected void onError(BaseDownloadTask task, Throwable e) {
                super.onError(task, e);
                if (progressBar != null && saveButton != null) {
                    progressBar.setVisibility(View.GONE);
                    saveButton.setVisibility(View.VISIBLE);
                }
                ToastUtil.show("下载出错");
            }
        }, ".mp4");
    }

    /**
     * Lets the dialog's host follow its view lifecycle. onViewReady fires at the end of
     * onViewCreated, and onViewDestroyed fires during onDestroyView after the player is released.
     */
    public interface ViewLifecycleCallback {
        void onViewReady();

        void onViewDestroyed();
    }
}
