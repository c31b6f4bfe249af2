/*
 * Shows a swipeable set of album photos passed in through the intent, and lets the album's owner
 * delete the photo on screen. onCreate reads the uid, the image list and the start page, and
 * finishes at once if the list is missing or empty. It then wires the MultiPhotoView so that a tap
 * or an emptied list closes the screen and a load failure shows a toast. The delete menu item is
 * added only when the uid matches MyRoomManager's own uid. Confirming a delete shows a progress
 * dialog, schedules a 3-second dismissal and sends the current path to the user service. The
 * DeletePhotoCallback methods then handle the outcome.
 */
package com.yy.yychat.activity.photo;

import android.os.Bundle;
import android.os.Handler;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.yy.a.widget.ToastUtil;
import com.yy.androidlib.util.log.Logger;
import com.yy.androidlib.widget.photo.MultiPhotoView;
import com.yy.yychat.R;
import com.yy.yychat.activity.BaseFragmentActivity;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.callback.AlbumCallbacks;
import com.yy.yychat.appmodel.repository.MyRoomManager;
import com.yy.yychat.misc.ImageLoader;
import com.yy.yychat.widget.DefaultConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class AlbumPhotoViewerActivity extends BaseFragmentActivity implements AlbumCallbacks.DeletePhotoCallback {

    /**
     * Paths from the "images" extra; after setPhotos the MultiPhotoView does the removing, not
     * this list.
     */
    private List<String> images;

    /**
     * Created on the first delete confirmation and reused for each later timeout post.
     */
    Handler                 handler;
    /**
     * Owner of the album from the "uid" extra, default 0; onCreateOptionsMenu compares it with the
     * current user's uid.
     */
    private int             userId;
    MultiPhotoView          photoView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_photo_view);

        photoView = (MultiPhotoView) findViewById(R.id.mpv_album_photo);

        userId = getIntent().getIntExtra("uid", 0);
        images = getIntent().getStringArrayListExtra("images");
        // A null or empty list closes the screen before any listener is set, and the return keeps
        // the setup below from running with no photos.
        if (images == null || images.size() == 0) {
            finish();
            return;
        }
        
        photoView.setPhotos(images);

        // The "item" extra picks the starting page; a missing extra starts at the first photo.
        photoView.setCurrentItem(getIntent().getIntExtra("item", 0));

        // Fires when removeCurrentPhoto takes out the last photo, so deleting the only photo also
        // closes the screen.
        photoView.setOnPhotoListEmptyListener(new MultiPhotoView.OnPhotoListEmptyListener() {
            @Override
            public void onPhotoListEmpty() {
                AlbumPhotoViewerActivity.this.finish();
            }
        });

        photoView.setOnPhotoLoadingFailedListener(new MultiPhotoView.OnPhotoLoadingFailedListener() {
            @Override
            public void onPhotoLoadingFailed() {
                ToastUtil.showStringRes(AlbumPhotoViewerActivity.this, R.string.load_image_fail);
            }
        });

        // Stored paths are turned into loadable URLs by ImageLoader.getImageUrl before
        // MultiPhotoView fetches them.
        photoView.setUrlFormatter(new MultiPhotoView.UrlFormatter() {
            @Override
            public String format(String path) {
                return ImageLoader.getImageUrl(path, AlbumPhotoViewerActivity.this);
            }
        });
        
        photoView.setOnPhotoClickListener(new MultiPhotoView.OnPhotoClickListener() {
            @Override
            public void onClick() {
                AlbumPhotoViewerActivity.this.finish();
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Id 1 is the delete item that onCreateOptionsMenu adds.
            case 1:
                DefaultConfirmDialog.Builder builder = new DefaultConfirmDialog.Builder();
                builder.setMessage(R.string.delete_photo_message);
                builder.setConfirmCallback(new DefaultConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // The path is read when the user confirms, not when the menu is tapped;
                        // null means nothing is shown, so nothing is sent.
                        String path = photoView.getCurrentPhoto();
                        if (path != null) {
                            AppModelHub.INSTANCE.getDialogController().showProgressRes(AlbumPhotoViewerActivity.this, R.string.deleting);
                            if (handler == null)
                                handler = new Handler();
                            // Dismiss the progress dialog if no result arrives in time
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AppModelHub.INSTANCE.getDialogController().dismissProgressDialog();
                                }
                            }, 3000);

                            // deletePhotos takes a list, so the single path is wrapped in one.
                            List<String> list = new ArrayList<String>();
                            list.add(path);

                            AppModelHub.INSTANCE.getUserService().deletePhotos(list);
                        }
                    }
                });
                AppModelHub.INSTANCE.getDialogController().showDialog(this, builder.build());
                // Returning true consumes the selection, so the superclass never sees item 1.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the owner's album gets a delete item; other viewers see no menu entry, so case 1
        // cannot be reached for them.
        if (userId == MyRoomManager.INSTANCE.getMyUid()) {
            MenuItem item = menu.add(0, 1, 0, R.string.btn_delete);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return super.onCreateOptionsMenu(menu);
    }



    @Override
    public void onDeletePhotoSuccess() {
        ToastUtil.showStringRes(this, R.string.delete_success);
        // Drops the photo on screen from the view; if it was the last one, the empty-list listener
        // finishes the activity.
        photoView.removeCurrentPhoto();
        AppModelHub.INSTANCE.getDialogController().dismissProgressDialog();
    }


    @Override
    public void onDeletePhotoFail() {
        // On failure the photo stays in the view; only the progress dialog is closed.
        Logger.debug(this, "delete photo fail");
        ToastUtil.showStringRes(this, R.string.delete_fail);
        AppModelHub.INSTANCE.getDialogController().dismissProgressDialog();
    }

}
