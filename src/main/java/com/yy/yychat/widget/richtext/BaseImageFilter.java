/*
 * Turns image tags in rich text into loaded, tappable pictures. filter records the
 * RichTextManager, lets disable clear earlier spans and parses the image tags. It swaps each path
 * for MessageUtils.fixHttpUrl's form when that is non-empty, and hands paths accepted by the
 * subclass's isSpanCandidate to its applySpans. Subclasses call loadImage, which shows a
 * downloading placeholder when loading starts. On success it replaces the placeholder with a
 * BitmapSpan plus a PreviewClickSpan that opens the photo viewer.
 */
package com.yy.yychat.widget.richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.duowan.mobile.utils.StringUtils;
import com.yy.androidlib.util.log.Logger;
import com.yy.a.appmodel.codec.MessageUtils;
import com.yy.a.appmodel.codec.MessageUtils.ImageTag;
import com.yy.widget.richtext.FilterList;
import com.yy.widget.richtext.RichTextManager;
import com.yy.yychat.activity.ActivityNavigator;
import com.yy.yychat.misc.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseImageFilter extends FilterList.BaseSpanFilter {
    public BaseImageFilter(ImageSize imageSize) {
        this.imageSize = imageSize;
    }

    @Override
    public void filter(RichTextManager ctx, Spannable spannable) {
        // Set before disable so the subclass clears spans on the manager now being filtered.
        richTextView = ctx;

        disable();
        boolean hasUrl = false;
        List<ImageTag> segments = MessageUtils.parseImages(spannable.toString());
        for (ImageTag segment : segments) {
            String httpUrl = MessageUtils.fixHttpUrl(segment.path);
            if (!StringUtils.isEmpty(httpUrl)) {
                segment.path = httpUrl;
            }
            
            if (isSpanCandidate(segment.path)) {
                applySpans(ctx, spannable, segment);
                hasUrl = true;
            }
        }

        // Without a LinkMovementMethod the TextView would not deliver taps to the click spans.
        if (hasUrl) {
            // enable links
            ctx.getTextView().setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
    
    protected abstract boolean isSpanCandidate(String value);
    protected abstract void applySpans(RichTextManager ctx, Spannable spannable, ImageTag segment);
    
    protected final void loadImage(final RichTextManager ctx, final Spannable spannable, final ImageTag segment) {
        final Context context = ctx.getContext();
        String url = segment.path;
        // A path starting with http: gains the ?size=100x100 query unless it already ends with it;
        // any other path is requested unchanged.
        ImageLoader.displayDownloading(segment.path.startsWith("http:") && 
            !segment.path.endsWith("?size=100x100")?segment.path +  "?size=100x100" : url, 
            new NonViewAware(imageSize, ViewScaleType.CROP), new ImageLoadingListener() {
                @Override
                public final void onLoadingStarted(String imageUri, View view) {
                    // The placeholder goes on the manager's current text, read through
                    // richTextView, not on the spannable passed in.
                    SpanHelper.addImageSpan(richTextView.getSpannableText(), segment, context);
                }

                @Override
                public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    Logger.e(this, "Load bitmap failed, %s", segment.path);
                }

                @Override
                public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    Logger.info(this, "Load bitmap successfully, %s", segment.path);
                    // Clears the placeholder in the tag's range before the bitmap span is laid
                    // over it.
                    MessageUtils.removeSpans(spannable, segment.start, segment.end, ImageSpan.class);
                    PreviewClickSpan span = new PreviewClickSpan(ctx, segment);
                    SpanHelper.addClickSpan(spannable, segment, span);
                    BitmapSpan bitmapSpan = new BitmapSpan(context, bitmap);
                    SpanHelper.addDrawableSpan(spannable, segment, bitmapSpan);
                    // Forces a redraw, because the spans changed after the asynchronous load
                    // finished.
                    ctx.getTextView().invalidate();
                }

                @Override
                public final void onLoadingCancelled(String imageUri, View view) {
                    Logger.e(this, "Load bitmap canceled, %s", segment.path);
                }
        });
    }
    
    protected ImageSize imageSize;
    protected RichTextManager richTextView;
    
    public static class PreviewClickSpan extends SpanHelper.RichClickSpan {
        public PreviewClickSpan(RichTextManager richText, ImageTag segment) {
            super(richText, segment);
        }

        @Override
        public void onClick(View view) {
            ArrayList<CharSequence> list = new ArrayList<CharSequence>();
            list.add(segment.path);
            ActivityNavigator.openPhotoViewer(richText.getContext(), list);
        }
    }
    
    /**
     * Draws a bitmap at its intrinsic size; a negative intrinsic width or height (a drawable with
     * no size) is clamped to 0.
     */
    public final static class BitmapSpan extends DynamicDrawableSpan {
        Drawable drawable;

        public BitmapSpan(Context context, Bitmap bitmap) {
            super(ALIGN_BASELINE);
            this.drawable = new BitmapDrawable(context.getResources(), bitmap);
            int i = this.drawable.getIntrinsicWidth();
            int j = this.drawable.getIntrinsicHeight();
            Drawable current = this.drawable;
            if (i <= 0) {
                i = 0;
            }
            int k = 0;
            if (j > 0)
                k = j;
            current.setBounds(0, 0, i, k);
        }

        @Override
        public final Drawable getDrawable() {
            return this.drawable;
        }

        @Override
        public final void draw(Canvas canvas, CharSequence text,
                int start, int end, float x, int top, int y,
                int bottom, Paint paint) {
            Drawable current = this.drawable;
            canvas.save();
            // Offset that puts the drawable's bottom on the line's bottom; for example, bottom 60
            // and drawable height 40 give 20.
            int i = bottom - current.getBounds().bottom;
            // With ALIGN_BASELINE (value 1) the picture is lifted by the font descent, but only if
            // the whole text holds at least one letter or digit; continuing the example, descent 8
            // moves it to 12, while an image-only text stays at 20.
            if (this.mVerticalAlignment == 1) {
                int j = text.length();
                for (int k = 0;; k++) {
                    if (k >= j) {
                        break;
                    }
                    if (Character.isLetterOrDigit(text.charAt(k))) {
                        i -= paint.getFontMetricsInt().descent;
                        break;
                    }
                }
            }
            canvas.translate(x, i);
            current.draw(canvas);
            canvas.restore();
        }
    }
}
