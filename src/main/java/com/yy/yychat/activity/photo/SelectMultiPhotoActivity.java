/*
 * Multi-select form of BasePhotoActivity: it runs in multi mode, opens
 * SelectMultiPhotoImplementActivity as the picker with the caller's "confirmAction" and "count",
 * and reads the picked paths from that picker's "selectPhoto" list.
 */
package com.yy.yychat.activity.photo;

import android.content.Intent;

import com.yy.yychat.misc.PhotoSource;

import java.util.ArrayList;

public class SelectMultiPhotoActivity extends BasePhotoActivity {

    /**
     * The request code is the ordinal of PhotoSource.GALLERY.
     */
    public static final int requestCode = PhotoSource.GALLERY.ordinal();
    
    @Override
    protected final void configureMode() {
        setSingleMode(false);
    }


    @Override
    protected final int getRequestCode() {
        return requestCode;
    }
    
    
    @Override
    protected final Intent createPickerIntent() {
        Intent intent = new Intent(this, SelectMultiPhotoImplementActivity.class);
        intent.putExtra("confirmAction", getIntent().getStringExtra("confirmAction"));
        // A missing "count" extra is forwarded as 0.
        intent.putExtra("count", getIntent().getIntExtra("count", 0));
        return intent;
    }

    @Override
    protected final ArrayList<String> extractSelectedPaths(Intent data) {
        // Called only for RESULT_OK, and the result is read from the "selectPhoto" extra.
        return data.getStringArrayListExtra("selectPhoto");
    }
    
}
