/*
 * Image filter that accepts only paths MessageUtils.isUrl recognises and loads each one through
 * the base class's loadImage. disable undoes an earlier pass on the current text. It strips
 * ImageSpans inside every parsed image tag and PreviewClickSpans across the whole text. It also
 * removes any OneShotClickSpans, resetting each before removing it.
 */
package com.yy.yychat.widget.richtext;

import android.text.Spannable;
import android.text.style.ImageSpan;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.yy.a.appmodel.codec.MessageUtils;
import com.yy.a.appmodel.codec.MessageUtils.ImageTag;
import com.yy.widget.richtext.RichTextManager;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ImageSpanFilter extends BaseImageFilter {
    public ImageSpanFilter(ImageSize imageSize) {
        super(imageSize);
    }
    
    @Override
    public final void disable() {
        // Before the first filter call no manager is known, so there is nothing to clear.
        if (richTextView == null) {
            return;
        }

        Spannable spannable = richTextView.getSpannableText();
        if (spannable == null) {
            return;
        }

        // ImageSpans are removed only inside tag ranges, leaving image spans elsewhere in the text
        // alone.
        for (ImageTag segment : MessageUtils.parseImages(spannable.toString())) {
            MessageUtils.removeSpans(spannable, segment.start, segment.end, ImageSpan.class);
        }
        
        MessageUtils.removeSpans(spannable, 0, spannable.length(), PreviewClickSpan.class);
        OneShotClickSpan[] spans = spannable.getSpans(0, spannable.length(), OneShotClickSpan.class);
        if (spans != null) {
            for (OneShotClickSpan span : spans) {
                span.reset();
                spannable.removeSpan(span);
            }
        }
    }
    
    /**
     * Built with no manager or segment, and its onClick does nothing.
     */
    public class OneShotClickSpan extends SpanHelper.RichClickSpan {
        private AtomicBoolean clicked;
        
        public final void reset() {
            clicked.set(false);
        }
        
        @Override
        public void onClick(View widget) {
        }

        protected OneShotClickSpan() {
            super(null, null);
        }
    }
    
    @Override
    protected final void applySpans(RichTextManager ctx, Spannable spannable, ImageTag segment) {
        if (MessageUtils.isUrl(segment.path)) {
            loadImage(ctx, spannable, segment);
        }
    }

    @Override
    protected final boolean isSpanCandidate(String url) {
        return MessageUtils.isUrl(url);
    }
}
