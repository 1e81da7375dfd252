/*
 * Lets the user type a free-text reason for a report and sends it. start packs the report type,
 * target id, parent id and reason code into the intent, and onCreate reads them back. The publish
 * button passes them, with the typed text, to PostOperator and then closes the screen. The button
 * stays disabled while the text field is empty.
 */
package cn.galbelor.zuiyouLite.ui.postlist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.postdetail.weight.CommonToolbar;
import cn.galbelor.zuiyouLite.ui.postlist.holder.PostOperator;

import javax.annotation.Nonnull;

public class ActivityReportReason extends BaseActivity {

    private String reportType;
    private long reportId;
    private long parentId;
    private int reportReason;

    private EditText editText;

    /**
     * The extra keys here must match the ones read in readIntentExtras. The numeric values are
     * passed through unchanged.
     */
    public static void start(Context context, @Nonnull String reportType, long targetId, long parentId, int reportReason) {
        Intent intent = new Intent(context, ActivityReportReason.class);
        intent.putExtra("key_report_parent_id", parentId);
        intent.putExtra("key_report_reason", reportReason);
        intent.putExtra("key_report_type", reportType);
        intent.putExtra("key_report_id", targetId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_reason);

        readIntentExtras();
        initViews();
    }

    private void readIntentExtras() {
        reportType = getIntent().getStringExtra("key_report_type");
        // Missing numeric extras fall back to 0, and a missing type leaves reportType null.
        parentId = getIntent().getLongExtra("key_report_parent_id", 0);
        reportId = getIntent().getLongExtra("key_report_id", 0);
        reportReason = getIntent().getIntExtra("key_report_reason", 0);
    }

    private void initViews() {

        CommonToolbar cToolbar = (CommonToolbar) findViewById(R.id.report_reason_toolbar);
        cToolbar.setTitleWithColor("举报", R.mipmap.icon_arrow_left, Color.TRANSPARENT);
        cToolbar.setToolbarClickListener(new CommonToolbar.ToolbarClickListener() {
            @Override
            public void onToolbarClick(int buttonId) {
                // Only the ICON_LEFT button reacts, and it closes the screen without reporting.
                if (buttonId == ICON_LEFT) {
                    finish();
                }
            }
        });

        final TextView publishButton = (TextView) findViewById(R.id.report_reason_publish);
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // editText is assigned further down, but a click can only come after initViews has
                // finished, so the field is set by then.
                PostOperator.getInstance().report(reportType, reportId, parentId, reportReason,
                        editText.getText().toString());
                finish();
            }
        });

        editText = (EditText) findViewById(R.id.report_reason_edit);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text, even a single space, enables publishing. Clearing the field
                // disables it again.
                publishButton.setEnabled(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Set after the watcher is attached because the field starts empty and onTextChanged has
        // not run yet.
        publishButton.setEnabled(false);
    }
}
