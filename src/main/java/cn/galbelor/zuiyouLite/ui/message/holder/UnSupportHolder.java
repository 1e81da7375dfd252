/*
 * A message of a type this version cannot show: a line that says so, and the message menu.
 */
package cn.galbelor.zuiyouLite.ui.message.holder;

import android.view.ViewGroup;

import cn.galbelor.zuiyouLite.push.data.MessageBean;

public class UnSupportHolder extends TextHolder {

    public UnSupportHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void bind(MessageBean message, int position) {
        super.bind(message, position);
        text.setText("暂不支持此消息类型");
    }
}
