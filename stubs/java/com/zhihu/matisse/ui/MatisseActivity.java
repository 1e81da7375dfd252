/*
 * Stand-in for Matisse's picker screen (Matisse is not served by any registry): lists the device's
 * media of the asked types from MediaStore, newest first, lets the user tick up to the allowed
 * number, and returns the ticked ones as ResultItems under "extra_result_selection".
 */
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zhihu.matisse.ResultItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MatisseActivity extends Activity {

    public static final String EXTRA_MIME_TYPES = "extra_mime_types";
    public static final String EXTRA_MAX_SELECTABLE = "extra_max_selectable";
    public static final String STATE_SELECTION = "state_selection";
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";

    private final List<ResultItem> media = new ArrayList<>();
    private ListView listView;
    private int maxSelectable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxSelectable = getIntent().getIntExtra(EXTRA_MAX_SELECTABLE, 1);
        loadMedia(getIntent().getStringArrayListExtra(EXTRA_MIME_TYPES));

        List<String> names = new ArrayList<>();
        for (ResultItem item : media) {
            names.add(new File(item.path).getName());
        }
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        ArrayList<ResultItem> selected = getIntent().getParcelableArrayListExtra(STATE_SELECTION);
        if (selected != null) {
            for (ResultItem item : selected) {
                for (int i = 0; i < media.size(); i++) {
                    if (media.get(i).id == item.id) {
                        listView.setItemChecked(i, true);
                    }
                }
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView.isItemChecked(position) && listView.getCheckedItemCount() > maxSelectable) {
                    listView.setItemChecked(position, false);
                }
            }
        });

        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ResultItem> result = new ArrayList<>();
                for (int i = 0; i < media.size(); i++) {
                    if (listView.isItemChecked(i)) {
                        result.add(media.get(i));
                    }
                }
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, result));
                finish();
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(done);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    private void loadMedia(List<String> mimeTypes) {
        if (mimeTypes == null || mimeTypes.isEmpty()) {
            return;
        }
        String selection = MediaStore.MediaColumns.MIME_TYPE + " IN ("
                + TextUtils.join(",", Collections.nCopies(mimeTypes.size(), "?")) + ")";
        Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA,
                        MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT},
                selection, mimeTypes.toArray(new String[0]), MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                media.add(new ResultItem(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getInt(3), cursor.getInt(4)));
            }
        } finally {
            cursor.close();
        }
    }
}
