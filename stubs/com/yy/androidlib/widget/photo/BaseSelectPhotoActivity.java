// Stand-in for the outside com.yy.androidlib library: a grid of the device's pictures (newest
// first) to pick from. Extras in: "type" 1 = pick one, "count" = most that can be picked (0: no
// limit), "confirmAction" = label of the confirm item. Result: RESULT_OK with "selectPhoto", the
// picked files' paths. Subclasses show thumbnails and the tips.
package com.yy.androidlib.widget.photo;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSelectPhotoActivity extends SherlockFragmentActivity {

    private static final int MENU_CONFIRM = 1;

    /** MediaStore ids and file paths of the pictures, in the same order. */
    private final List<String> ids = new ArrayList<String>();
    private final List<String> paths = new ArrayList<String>();
    private final ArrayList<String> selected = new ArrayList<String>();
    private boolean single;
    private int maxCount;
    private BaseAdapter adapter;

    protected abstract void showSdcardNotFound();

    protected abstract void showMaxSelectTip(int count);

    /** Shows the thumbnail of the picture with this MediaStore id. */
    protected abstract void displayThumbnail(String item, ImageView imageView);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        single = getIntent().getIntExtra("type", 0) == 1;
        maxCount = getIntent().getIntExtra("count", 0);

        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return ids.size();
            }

            @Override
            public Object getItem(int position) {
                return ids.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
                view.setLayoutParams(new GridView.LayoutParams(size, size));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                boolean picked = selected.contains(paths.get(position));
                view.setPadding(picked ? 6 : 0, picked ? 6 : 0, picked ? 6 : 0, picked ? 6 : 0);
                view.setBackgroundColor(picked ? 0xFF1E88E5 : 0);
                view.setAlpha(picked ? 0.7f : 1f);
                displayThumbnail(ids.get(position), view);
                return view;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = paths.get(position);
                if (single) {
                    selected.clear();
                    selected.add(path);
                    finishWithSelection();
                } else if (selected.contains(path)) {
                    selected.remove(path);
                } else if (maxCount > 0 && selected.size() >= maxCount) {
                    showMaxSelectTip(maxCount);
                } else {
                    selected.add(path);
                }
                adapter.notifyDataSetChanged();
            }
        });
        setContentView(grid);

        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            showSdcardNotFound();
            return;
        }
        loadPictures();
    }

    private void loadPictures() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    ids.add(String.valueOf(cursor.getLong(0)));
                    paths.add(cursor.getString(1));
                }
            } finally {
                cursor.close();
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!single) {
            String label = getIntent().getStringExtra("confirmAction");
            menu.add(0, MENU_CONFIRM, 0, label != null ? label : getString(android.R.string.ok))
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_CONFIRM) {
            finishWithSelection();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void finishWithSelection() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("selectPhoto", selected));
        finish();
    }
}
