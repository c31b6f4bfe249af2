/*
 * Shows a GIF by loading a small HTML page with a single img tag into a WebView, which plays the
 * animation. The progress bar is hidden when the page finishes after at least one resource has
 * loaded.
 */
package com.yy.yychat.activity.photo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.yy.yychat.R;
import com.yy.yychat.activity.BaseFragmentActivity;

public class GifPhotoViewerActivity extends BaseFragmentActivity {

    private ProgressBar loadProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null extra leaves safePath null, and String.format then writes "null" as the img
        // source.
        String gifPath = getIntent().getStringExtra("com.duowan.mobile.KEY_IMAGES");
        
        setContentView(R.layout.activity_gif_photo_view);
        
        loadProgress = (ProgressBar) findViewById(R.id.load_progress);
        
        // The path is escaped so it cannot break out of the img attribute
        String safePath = gifPath != null ? TextUtils.htmlEncode(gifPath) : null;

        WebView wView = (WebView) findViewById(R.id.wv_image);
        wView.setWebViewClient(new ResourceTrackingClient());
        // In the format string "%%" becomes a literal "%", so the CSS gets max-width:100% and wide
        // GIFs shrink to the view's width.
        wView.loadDataWithBaseURL("", String.format("<html><head><style type='text/css'>body{margin:auto auto;text-align:center;} img{max-width:100%%;} </style></head><body><img src='%s'/></body></html>", safePath), "text/html", "utf-8", "");
        // true also removes the WebView's disk cache files, not only its memory cache.
        wView.clearCache(true);
    }

    /**
     * Records whether any resource loaded, so a page that finishes without loading one leaves the
     * progress bar showing.
     */
    final class ResourceTrackingClient extends WebViewClient {
        
        private boolean resourceLoaded = false;
        
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            resourceLoaded = true;
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            
            if(resourceLoaded){
                // The flag is reset, so each later finish needs a new resource load.
                resourceLoaded = false;
                loadProgress.setVisibility(View.GONE);
            }
        }
    }
}
