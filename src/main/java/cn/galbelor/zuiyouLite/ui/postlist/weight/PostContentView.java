/*
 * Shows post or comment text, optionally with one colored clickable link spliced into it. Taps and
 * long presses on the view go to a listener. Each setContent call rebuilds the whole text: it
 * inserts the link at a clamped offset, spans it, caps the line count when expandable, and
 * replaces both click listeners.
 */
package cn.galbelor.zuiyouLite.ui.postlist.weight;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

/**
 * The text of a post or a comment, with an optional link (a topic, a member) inserted into it.
 * An expandable text shows at most maxLines lines until it is tapped.
 */
public class PostContentView extends AppCompatTextView {

    /**
     * Describes the one link that setContent inserts. Its text is added to the content rather than
     * marking text that is already there.
     */
    public static class LinkSpan {
        /**
         * An offset into the original text. setContent clamps it to the range from 0 to the text's
         * length.
         */
        final int insertAt;
        final String text;
        final int color;
        final View.OnClickListener listener;

        public LinkSpan(int insertAt, String text, int color, View.OnClickListener listener) {
            this.insertAt = insertAt;
            this.text = text;
            this.color = color;
            this.listener = listener;
        }
    }

    /**
     * Callers override the events they need.
     */
    public static abstract class ContentClickListener {
        public void onExpand() {
        }

        public void onContentClick() {
        }

        public void onContentLongClick() {
        }
    }

    public PostContentView(Context context) {
        super(context);
    }

    public PostContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(String text, boolean expandable, int maxLines, ContentClickListener listener) {
        setContent(text, expandable, maxLines, listener, null);
    }

    public void setContent(String text, final boolean expandable, final int maxLines,
                           final ContentClickListener listener, final LinkSpan span) {
        // Null text is treated as empty, so a link can make up the whole content.
        SpannableStringBuilder content = new SpannableStringBuilder(text == null ? "" : text);
        if (span != null && span.text != null) {
            // Clamping keeps the insert in range. With "hello" (length 5), insertAt 9 becomes 5
            // and appends the link at the end, and -3 becomes 0.
            int at = Math.max(0, Math.min(span.insertAt, content.length()));
            content.insert(at, span.text);
            // The span covers exactly the inserted characters, from at to at plus the link's
            // length. Exclusive ends stop it from growing over neighboring text.
            content.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (span.listener != null) {
                        span.listener.onClick(widget);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Draws the link in its own color and without an underline.
                    ds.setColor(span.color);
                    ds.setUnderlineText(false);
                }
            }, at, at + span.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // ClickableSpan gets taps only through this movement method. It is set only when a
            // link is present and is never reset, so it stays for later calls that have no link.
            setMovementMethod(LinkMovementMethod.getInstance());
        }
        // The cap applies only when expandable is true. Otherwise there is no line limit: maxLines
        // 3 with expandable false still shows every line.
        setMaxLines(expandable ? maxLines : Integer.MAX_VALUE);
        setText(content);
        // Both listeners are replaced on each call. A null listener is allowed and turns the
        // events into no-ops.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContentClick();
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onContentLongClick();
                }
                // Returns true even when there is no listener, so a long press is always consumed.
                return true;
            }
        });
    }
}
