/*
 * Runs the comment input bar: an edit box, a send button and an icon, with clicks passed to a
 * CommentViewClickListener. setReplyTarget puts a colored "回复 @name：" prefix into the box and
 * records its length and the target comment id. The text watcher, the delete-key handler and
 * submit all subtract that length, so only the user's own text counts and is sent. Sending needs a
 * FragmentActivity context and a passed login check. It then calls onSend with the reply id, which
 * is 0 when not replying, and the text without the prefix.
 */
package cn.galbelor.zuiyouLite.ui.postdetail.weight;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galbelor.base.util.KeyboardUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.auth.LoginChecker;

public class CommentPublisher extends LinearLayout implements View.OnClickListener {

	private EditText commentEdit;
	private TextView sendButton;
	/**
	 * Length in chars of the reply prefix at the start of the edit text; 0 means no reply is
	 * active.
	 */
	private long replyPrefixLength;
	private CommentViewClickListener listener;
	/**
	 * Comment id handed to onSend; it stays 0 unless setReplyTarget set it.
	 */
	private long replyTargetId;

	public interface CommentViewClickListener {

		void onSend(long replyId, String content);

		void onIconClick();
	}

	public CommentPublisher(Context context) {
		super(context);
		init();
	}

	public CommentPublisher(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CommentPublisher(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_comment_publisher, this);
		findViewById(R.id.comment_publish_icon).setOnClickListener(this);
		findViewById(R.id.comment_publish_send).setOnClickListener(this);
		sendButton = (TextView) findViewById(R.id.comment_publish_send);
		commentEdit = (EditText) findViewById(R.id.comment_publish_edit);
		commentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Send is enabled only when there is text beyond the prefix. With the 8-char
				// prefix "回复 @abc：", a length of 8 gives 0 and disables send, while 9 enables it.
				if (replyPrefixLength == 0) {
					setSendEnabled(s.length() > 0);
				} else {
					setSendEnabled(s.length() - replyPrefixLength > 0);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		commentEdit.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean consume = false;
				if (keyCode == KeyEvent.KEYCODE_DEL && (commentEdit.getText().length() - replyPrefixLength == 0)) {
					// 只剩回复前缀时，删除键一次清空前缀并取消回复
					replyPrefixLength = 0;
					replyTargetId = 0;
					// The prefix length is zeroed before setText because setText fires the
					// watcher. The watcher then sees an empty box with no prefix and disables
					// send.
					commentEdit.setText("");
					consume = true;
				}
				return consume;
			}
		});
		// Starts with send disabled, since the watcher only re-evaluates on text changes.
		setSendEnabled(false);
		replyPrefixLength = 0;
		replyTargetId = 0;
	}

	@Override
	public void onClick(View v) {
		// Without a listener both clicks are ignored, so submit never reaches listener.onSend with
		// no listener set.
		if (listener != null) {
			switch (v.getId()) {
				case R.id.comment_publish_icon:
					listener.onIconClick();
					break;
				case R.id.comment_publish_send:
					submit();
					break;
			}
		}
	}

	private void submit() {
		Context context = getContext();
		// Login is checked only from a FragmentActivity context; in any other context the send
		// click does nothing.
		if (context instanceof FragmentActivity) {
			boolean isLogin = LoginChecker.checkLogin(
					(FragmentActivity) getContext(), "post_detail", 4);
			if (isLogin) {
				String submitText = commentEdit.getText().toString();
				if (replyPrefixLength != 0) {
					// Strips the reply prefix so onSend gets only the typed text; for example, "回复
					// @abc：hi" with prefix length 8 yields "hi".
					submitText = submitText.substring((int) replyPrefixLength, submitText.length());
				}
				listener.onSend(replyTargetId, submitText);
			}
		}
	}

	public void setSendEnabled(boolean isEnabled) {
		int blueColor = 0xFF149EFF;
		int grayColor = 0xFF999999;
		sendButton.setTextColor(isEnabled ? blueColor : grayColor);
		sendButton.setEnabled(isEnabled);
	}

	public void clearInput() {
		// Reply fields are reset before setText(null) so the watcher sees no prefix and turns send
		// off.
		replyPrefixLength = 0;
		replyTargetId = 0;
		if (commentEdit != null) {
			commentEdit.setText(null);
		}
	}

	public void hideKeyboard(Activity activity) {
		KeyboardUtil.hideSoftInput(activity);
	}

	public void setReplyTarget(String nickName, long commentId) {
		String replyTo = "回复 @" + nickName + "：";
		// Recorded before setText below, because the watcher runs during setText and needs the new
		// length to keep send disabled while only the prefix is present.
		replyPrefixLength = replyTo.length();
		replyTargetId = commentId;
		SpannableString spannableString = new SpannableString(replyTo);
		// Index 3 is the '@' after the two characters and the space, so the span colors '@' plus
		// the nickname and stops before the colon. For "abc" it covers indices 3 to 7.
		spannableString.setSpan(new ForegroundColorSpan(0xFF149EEF), 3, 3 + nickName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		KeyboardUtil.showSoftInput(commentEdit, getContext());
		commentEdit.setText(spannableString);
		// Puts the cursor after the prefix so typing goes behind it.
		commentEdit.setSelection(replyTo.length());
	}

	public void setCommentViewClickListener(CommentViewClickListener clickListener) {
		this.listener = clickListener;
	}
}
