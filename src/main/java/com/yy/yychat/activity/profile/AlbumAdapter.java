/*
 * Feeds a grid of at most four square album cells, optionally led by an add-photo cell. getCount
 * caps the cell count at four and reserves one extra cell for the add button only while fewer than
 * four pictures exist. getView follows the same rule by shifting positions down by one, so the add
 * cell arrives as position -1. The uploading flag, changed through setUploading, switches that add
 * cell between a placeholder with a spinner and the add icon.
 */
package com.yy.yychat.activity.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yy.a.appmodel.codec.ScreenUtils;
import com.yy.a.widget.ListDataAdapter;
import com.yy.yychat.R;
import com.yy.yychat.appmodel.domain.Picture;
import com.yy.yychat.misc.ImageLoader;

public final class AlbumAdapter extends ListDataAdapter<Picture> {
    /**
     * Only enableAddButton sets this, and nothing here clears it; because that method does not
     * notify, the add cell appears at the next redraw.
     */
    private boolean addButtonEnabled;
    private boolean uploading;

    static final class PictureViewHolder {
        ImageView image;
        RelativeLayout checkLayout;
        ProgressBar progressBar;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        final PictureViewHolder holder;

        if (convertView != null && convertView.getTag() != null) {
            holder = (PictureViewHolder) convertView.getTag();
        } else {
            holder = new PictureViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_album, null);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_item_album_pic);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_album_photo);
            holder.checkLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_album_check);
            final ViewGroup.LayoutParams params = holder.image.getLayoutParams();
            final Point size = ScreenUtils.getScreenSize(convertView.getContext());

            // four square cells per row
            int w = size.x - ((convertView.getPaddingLeft() + convertView.getPaddingRight()) * 4 +
                    parent.getPaddingRight() + parent.getPaddingLeft());
            // Example: a 1080 px screen, 5 px padding on each side of the cell and 10 px on each
            // side of the grid gives 1080 - (10 * 4 + 20) = 1020, so each cell is 255 px wide, and
            // its height is then set to the same value.
            w /= 4;
            params.width = w;
            params.height = params.width;
            holder.image.setLayoutParams(params);
            final ViewGroup.LayoutParams p2 = holder.checkLayout.getLayoutParams();
            p2.width = params.width;
            p2.height = params.height;
            holder.image.setLayoutParams(p2);
            convertView.setTag(holder);
        }

        // the add button takes the first cell, so shift the picture index
        if (addButtonEnabled && items.size() < 4) {
            // Example with two pictures: getCount is 3, so positions 0, 1 and 2 become -1, 0 and
            // 1. With four or more pictures no shift happens and no add cell is drawn.
            position--;
        }

        // Reset on every bind because the row may be recycled; only a finished load with check 0
        // shows the overlay again.
        holder.checkLayout.setVisibility(View.GONE);
        if (position == -1) {
            if (uploading) {
                holder.progressBar.setVisibility(View.VISIBLE);
                ImageLoader.displayResource(holder.image, R.drawable.album_default_photo);
            } else {
                holder.progressBar.setVisibility(View.GONE);
                ImageLoader.displayResource(holder.image, R.drawable.ic_add_photo);
            }
        } else {
            final Picture picture = getItem(position);
            if (picture != null) {
                ImageLoader.displayResized(holder.image, picture.url, new ImageLoadingListener() {
                    @Override
                    public final void onLoadingStarted(String imageUri, View loadedView) {
                        holder.progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public final void onLoadingComplete(String imageUri, View loadedView, Bitmap b) {
                        holder.progressBar.setVisibility(View.GONE);
                        // Check values other than 0 and 1 leave the overlay hidden from the reset
                        // above.
                        if (picture.check == 0) {
                            holder.checkLayout.setVisibility(View.VISIBLE);
                        } else if (picture.check == 1) {
                            holder.checkLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public final void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            }
        }
        return convertView;
    }

    @Override
    public final int getCount() {
        // Examples: no list gives 0, three pictures with the add button give 4, and seven pictures
        // give 4 either way.
        if (items == null) {
            return 0;
        }
        if (items.size() < 4) {
            return addButtonEnabled ? items.size() + 1 : items.size();
        } else {
            return 4;
        }
    }

    public final void setUploading(boolean uploading) {
        this.uploading = uploading;
        // Redraws so the add cell picks up the new state at once.
        notifyDataSetChanged();
    }

    public final boolean isUploading() {
        return uploading;
    }

    public final void enableAddButton() {
        this.addButtonEnabled = true;
    }
}
