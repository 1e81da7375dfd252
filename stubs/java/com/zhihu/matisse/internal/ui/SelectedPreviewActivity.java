/*
 * Stand-in for Matisse's preview of the selected media (Matisse is not served by any registry):
 * shows each item of "extra_default_bundle" / "state_selection", one under another.
 */
package com.zhihu.matisse.internal.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zhihu.matisse.internal.entity.Item;

import java.io.File;
import java.util.ArrayList;

public class SelectedPreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        Bundle bundle = getIntent().getBundleExtra("extra_default_bundle");
        ArrayList<Item> items = bundle == null ? null : bundle.<Item>getParcelableArrayList("state_selection");
        if (items != null) {
            for (Item item : items) {
                ImageView image = new ImageView(this);
                image.setAdjustViewBounds(true);
                image.setImageURI(Uri.fromFile(new File(item.path)));
                column.addView(image);
            }
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(column);
        setContentView(scrollView);
    }
}
