/*
 * Single-field form screen. It inflates a fixed layout, applies the subclass's title, hint,
 * description and button text, and lets initContent fill in the field. On the next button it hands
 * the typed text to onSubmit. The text fields are read in setupViews during onCreate, so a
 * subclass must assign them before calling super.onCreate.
 */
package cn.galbelor.zuiyouLite.ui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.galbelor.base.util.KeyboardUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.NavigationBar;

public abstract class EditTextActivity extends BaseActivity implements View.OnClickListener {

    protected String title;
    protected String description;
    protected String buttonText;
    protected String hint;

    protected NavigationBar navBar;
    protected EditText input;
    protected TextView descView;
    protected Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_text);
        findViews();

        setupViews();
        bindListeners();
    }

    protected void findViews() {
        navBar = (NavigationBar) findViewById(R.id.navBar);
        input = (EditText) findViewById(R.id.etInput);
        descView = (TextView) findViewById(R.id.tvDesc);
        nextButton = (Button) findViewById(R.id.bnNext);
    }

    protected void setupViews() {
        navBar.setTitle(title);
        input.setHint(hint);
        descView.setText(description);
        nextButton.setText(buttonText);
        initContent();
        // Runs after initContent so that any prefilled text leaves the cursor at its end.
        input.setSelection(input.getText().length());
    }

    protected void bindListeners() {
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bnNext:
                // The raw input goes to onSubmit untrimmed and possibly empty, after the keyboard
                // is hidden.
                String text = getInputText();
                KeyboardUtil.hideSoftInput(this);
                onSubmit(text);
                break;
        }
    }

    protected String getInputText() {
        return input.getText().toString();
    }

    protected abstract void onSubmit(String value);

    protected abstract void initContent();
}
