/*
 * Image filter that also accepts non-URL paths that BitmapScaler.isImageFile recognises as image
 * files, checking such a path as given. applySpans attaches a PreviewClickSpan right away for URLs
 * and valid images, so the picture is tappable before loading ends. It then always calls
 * loadImage, whose success replaces that span.
 */
package com.yy.yychat.widget.richtext;

import android.text.Spannable;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.yy.a.appmodel.codec.BitmapScaler;
import com.yy.a.appmodel.codec.CacheFileUtils;
import com.yy.a.appmodel.codec.MessageUtils;
import com.yy.a.appmodel.codec.MessageUtils.ImageTag;
import com.yy.widget.richtext.RichTextManager;

public final class UrlImageFilter extends BaseImageFilter {
    public UrlImageFilter(ImageSize imageSize) {
        super(imageSize);
    }
    
    @Override
    protected final boolean isSpanCandidate(String url) {
        return MessageUtils.isUrl(url) ? true :
            BitmapScaler.isImageFile(MessageUtils.isUrl(url) ? CacheFileUtils.getImageCachePath(url) : url);
    }
    
    @Override
    protected final void applySpans(RichTextManager ctx, Spannable spannable, ImageTag segment) {
        if(MessageUtils.isUrl(segment.path) || MessageUtils.isValidImage(segment.path)){
            SpanHelper.addClickSpan(spannable, segment, new PreviewClickSpan(ctx, segment));
        }
        
        loadImage(ctx, spannable, segment);
    }
}
