/*
 * A time line between messages.
 */
package cn.galbelor.zuiyouLite.ui.message.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.galbelor.base.util.DateFormatter;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.push.data.MessageBean;

public class TimeHolder extends BaseMessageHolder {
    @BindView(R.id.chat_time)
    TextView time;

    public TimeHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void bind(MessageBean message, int position) {
        // The time is multiplied by 1000, seconds into milliseconds. This row sets no avatar and
        // no long-press menu.
        time.setText(DateFormatter.format(message.time * 1000));
    }
}
