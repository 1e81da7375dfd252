/*
 * Shows an empty or error placeholder with an image, a message, an optional login button and one
 * of two layout variants. The show methods only store the image and message and pick a variant.
 * Nothing is displayed until updateEmptyState checks network availability. It then applies either
 * the stored values or a fixed network-error image and message, and makes the view visible.
 */
package cn.galbelor.zuiyouLite.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galbelor.base.net.NetworkUtil;
import cn.galbelor.zuiyouLite.R;

public class CustomEmptyView extends RelativeLayout {

    private View matchFunView;
    private View halfFunView;
    private View rootView;    //根view
    private ImageView imageView;
    private TextView infoText;
    private View loginView;

    /**
     * The defaults set in initViews apply until a show method replaces them.
     */
    private int placeholderResId;
    private String emptyInfo;

    public CustomEmptyView(Context context) {
        super(context);
        initViews();
    }

    public CustomEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CustomEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_custom_empty_view, this);
        imageView = (ImageView) findViewById(R.id.empty_view_image);
        infoText = (TextView) findViewById(R.id.empty_view_info);
        matchFunView = findViewById(R.id.empty_view_match_fun);
        halfFunView = findViewById(R.id.empty_view_half_fun);
        loginView = findViewById(R.id.empty_view_login);
        rootView = findViewById(R.id.empty_root_view);
        placeholderResId = R.mipmap.image_empty_placeholder_1;
        emptyInfo = "网络错误，大哥别打我";
    }

    public void setEmptyViewType(int type) {
        matchFunView.setVisibility(GONE);
        halfFunView.setVisibility(GONE);
        // Both variants are hidden first, so 0 shows the half variant, 1 shows the full variant,
        // and any other type leaves both hidden.
        switch (type) {
            case 0:
                halfFunView.setVisibility(VISIBLE);
                break;
            case 1:
                matchFunView.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Unlike the stored values, the root background changes at once, and the colour stays until it
     * is changed again.
     */
    public void showWithBackground(String info, int placeholderResId, int color) {
        this.placeholderResId = placeholderResId;
        this.emptyInfo = info;
        rootView.setBackgroundColor(color);
        setEmptyViewType(1);
    }

    public void showWithInfo(String info, int placeholderResId) {
        this.placeholderResId = placeholderResId;
        this.emptyInfo = info;
        setEmptyViewType(1);
    }

    public void showUnderRepair() {
        placeholderResId = R.mipmap.image_empty_placeholder_1;
        emptyInfo = "正在抢修，大哥别打我";
        setEmptyViewType(1);
    }

    /**
     * Hiding the button leaves any earlier listener attached to the hidden view.
     */
    public void setLoginButton(boolean show, OnClickListener l) {
        if (show) {
            loginView.setVisibility(VISIBLE);
            loginView.setOnClickListener(l);
        } else {
            loginView.setVisibility(GONE);
        }
    }

    public void updateEmptyState() {
        // Show error UI.
        if(NetworkUtil.isAvailable(getContext())) {
            showCustomInfo();
        } else {
            showNetworkError();
        }
        // Visibility is set after the content, so the view appears with its final image and text.
        setVisibility(VISIBLE);
    }

    private void showNetworkError() {
        imageView.setImageResource(R.mipmap.image_empty_placeholder_1);
        infoText.setText("网络错误，大哥别打我");
    }

    private void showCustomInfo() {
        imageView.setImageResource(placeholderResId);
        infoText.setText(emptyInfo);
    }

    /**
     * Like the other show methods, only stores a loading text for updateEmptyState.
     */
    public void showLoading() {
        emptyInfo = "加载中...";
        setEmptyViewType(1);
    }

    /**
     * Shown when a load fails: the network-error image and text.
     */
    public void showError() {
        showNetworkError();
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
