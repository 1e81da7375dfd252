/*
 * Provides a shared toolbar with left and right icons, a title in the middle or on the left, an
 * optional right text, a feedback icon and a dot. The setup methods choose which parts are
 * visible, along with their images, text and colors. A resource id of 0 hides an icon, and a color
 * of 0 means the default color. Clicks are mapped from view ids to the ToolbarClickListener codes
 * and passed to one listener. The right text reports clicks only while rightTextActive is true.
 */
package cn.galbelor.zuiyouLite.ui.postdetail.weight;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;

public class CommonToolbar extends LinearLayout implements View.OnClickListener {

	private ImageView leftIcon;
	private ImageView rightIcon;
	private TextView middleTitle;
	private TextView leftTitle;
	private TextView rightText;
	private ImageView feedbackIcon;
	private ImageView dotIcon;
	/**
	 * Gates TEXT_RIGHT clicks; setRightText and setRightTextActive set it, and setupToolbar turns
	 * it off.
	 */
	private boolean rightTextActive;

	public interface ToolbarClickListener {

		/**
		 * Button codes passed to onToolbarClick, one per clickable part.
		 */
		int ICON_LEFT = 1;
		int ICON_RIGHT = 2;
		int TEXT_RIGHT = 3;
		int ICON_FEEDBACK = 4;

		void onToolbarClick(int buttonId);
	}

	private ToolbarClickListener clickListener;

	public CommonToolbar(Context context) {
		super(context);
		init();
	}

	public CommonToolbar(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CommonToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_post_detail_toolbar, this);
		rightIcon = (ImageView) findViewById(R.id.toolbar_icon_right);
		leftIcon = (ImageView) findViewById(R.id.toolbar_icon_left);
		middleTitle = (TextView) findViewById(R.id.toolbar_title_middle);
		leftTitle = (TextView) findViewById(R.id.toolbar_title_left);
		rightText = (TextView) findViewById(R.id.toolbar_text_right);
		feedbackIcon = (ImageView) findViewById(R.id.nav_feedback);
		dotIcon = (ImageView) findViewById(R.id.nav_dot);
		rightIcon.setOnClickListener(this);
		leftIcon.setOnClickListener(this);
		rightText.setOnClickListener(this);
		feedbackIcon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (clickListener != null) {
			// Unknown view ids fall through without a callback, and nothing is reported while no
			// listener is set.
			switch (v.getId()) {
				case R.id.toolbar_icon_left:
					clickListener.onToolbarClick(ToolbarClickListener.ICON_LEFT);
					break;
				case R.id.toolbar_icon_right:
					clickListener.onToolbarClick(ToolbarClickListener.ICON_RIGHT);
					break;
				case R.id.toolbar_text_right:
					// A tap on inactive right text is swallowed, not reported.
					if (rightTextActive) {
						clickListener.onToolbarClick(ToolbarClickListener.TEXT_RIGHT);
					}
					break;
				case R.id.nav_feedback:
					clickListener.onToolbarClick(ToolbarClickListener.ICON_FEEDBACK);
					break;
			}
		}
	}

	public void setToolbarClickListener(ToolbarClickListener listener) {
		clickListener = listener;
	}

	public void setTitleWithColor(String title, int leftIconId, int rightIconId) {
		// Shows the middle title in the default dark color with no right text and the given icons.
		setupToolbar(title, 0xFF242529, 0, null, 0, leftIconId, rightIconId);
	}

	public void setDefaultToolbar(String title) {
		// Default icons are a left arrow and a more icon on the right.
		setTitleWithColor(title, R.mipmap.icon_arrow_left, R.mipmap.icon_nav_more);
	}

	public void setupToolbar(String middleTitle, // title
							 int middleTitleColor,
							 int titlePosition,// title position: 0 middle, -1 left
							 String rightText,
							 int rightTextColor,
							 int leftIconId,
							 int rightIconId
	) {
		setTitleText(middleTitle, middleTitleColor, titlePosition);
		// Right text always starts inactive here; call setRightTextActive to enable its clicks.
		setRightText(rightText, rightTextColor, false);
		setIcons(leftIconId, rightIconId);
	}

	public void showFeedback() {
		feedbackIcon.setVisibility(VISIBLE);
	}

	private void setTitleText(String title, int color, int titlePosition) {
		TextView titleView = middleTitle;
		// A titlePosition other than 0 or -1 falls back to the middle title; the other title
		// view's visibility is not changed.
		if (titlePosition == 0) {
			titleView = middleTitle;
		} else if (titlePosition == -1) {
			titleView = leftTitle;
		}
		titleView.setVisibility(VISIBLE);
		int fontColor = 0xFF242529;
		// A color of 0 falls back to the default dark title color.
		titleView.setTextColor(color != 0 ? color : fontColor);
		titleView.setText(title);
	}

	private void setIcons(int leftIconId, int rightIconId) {
		// A resource id of 0 hides the icon instead of loading an image.
		if (leftIconId == 0) {
			leftIcon.setVisibility(GONE);
		} else {
			leftIcon.setVisibility(VISIBLE);
			leftIcon.setImageResource(leftIconId);
		}
		if (rightIconId == 0) {
			rightIcon.setVisibility(GONE);
		} else {
			rightIcon.setVisibility(VISIBLE);
			rightIcon.setImageResource(rightIconId);
		}
	}

	public void setRightText(String text, int textColor, boolean isActive) {
		// Empty or null text hides the label and leaves rightTextActive as it was.
		if (TextUtils.isEmpty(text)) {
			rightText.setVisibility(GONE);
		} else {
			rightText.setVisibility(VISIBLE);
			int grayFont = 0xff999999;
			// A textColor of 0 falls back to gray.
			rightText.setTextColor(textColor != 0 ? textColor : grayFont);
			rightText.setText(text);
			rightTextActive = isActive;
		}
	}

	public void setRightTextActive(boolean isActive) {
		int grayFont = 0xff999999;
		int activeFont = 0xFF149EFF;
		// Replaces any custom color from setRightText with blue when active or gray when not.
		rightText.setTextColor(isActive ? activeFont : grayFont);
		rightTextActive = isActive;
	}

	public void setTitleVisibility(String title, boolean visible, int location) {
		// Empty titles, and locations other than 0 or -1, change nothing.
		if (!TextUtils.isEmpty(title)) {
			if (location == 0) {
				middleTitle.setVisibility(visible ? VISIBLE : GONE);
				middleTitle.setText(title);
			} else if (location == -1) {
				leftTitle.setVisibility(visible ? VISIBLE : GONE);
				leftTitle.setText(title);
			}
		}
	}

	public void setDotVisible(boolean isVisible) {
		// Skips the call when the layout had no nav_dot view, in which case findViewById left
		// dotIcon null.
		if (dotIcon != null) {
			dotIcon.setVisibility(isVisible ? VISIBLE : GONE);
		}
	}
}
