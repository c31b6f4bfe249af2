// Stand-in for the outside com.yy.androidlib library: pages through a list of pictures (one
// PhotoView each); the current one can be read or removed.
package com.yy.androidlib.widget.photo;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MultiPhotoView extends ViewPager {

    public interface OnPhotoListEmptyListener {
        void onPhotoListEmpty();
    }

    public interface OnPhotoLoadingFailedListener {
        void onPhotoLoadingFailed();
    }

    public interface UrlFormatter {
        String format(String photo);
    }

    public interface OnPhotoClickListener {
        void onClick();
    }

    private final List<String> photos = new ArrayList<String>();
    private OnPhotoListEmptyListener emptyListener;
    private OnPhotoLoadingFailedListener failedListener;
    private UrlFormatter urlFormatter;
    private OnPhotoClickListener clickListener;

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String photo = photos.get(position);
            PhotoView view = new PhotoView(container.getContext());
            view.setTag(photo);
            view.setOnPhotoClickListener(new PhotoView.OnPhotoClickListener() {
                @Override
                public void onPhotoClick() {
                    if (clickListener != null) {
                        clickListener.onClick();
                    }
                }
            });
            view.setOnLoadingFailedListener(new PhotoView.OnLoadingFailedListener() {
                @Override
                public void onLoadingFailed() {
                    if (failedListener != null) {
                        failedListener.onPhotoLoadingFailed();
                    }
                }
            });
            view.loadPhoto(urlFormatter != null ? urlFormatter.format(photo) : photo);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            int index = photos.indexOf(((View) object).getTag());
            return index < 0 ? POSITION_NONE : index;
        }
    };

    public MultiPhotoView(Context context) {
        this(context, null);
    }

    public MultiPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
    }

    public void setPhotos(List<String> list) {
        photos.clear();
        if (list != null) {
            photos.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    public String getCurrentPhoto() {
        int current = getCurrentItem();
        return current < photos.size() ? photos.get(current) : null;
    }

    public void removeCurrentPhoto() {
        int current = getCurrentItem();
        if (current < photos.size()) {
            photos.remove(current);
            adapter.notifyDataSetChanged();
        }
        if (photos.isEmpty() && emptyListener != null) {
            emptyListener.onPhotoListEmpty();
        }
    }

    public void setOnPhotoListEmptyListener(OnPhotoListEmptyListener listener) {
        this.emptyListener = listener;
    }

    public void setOnPhotoLoadingFailedListener(OnPhotoLoadingFailedListener listener) {
        this.failedListener = listener;
    }

    public void setUrlFormatter(UrlFormatter formatter) {
        this.urlFormatter = formatter;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.clickListener = listener;
    }
}
