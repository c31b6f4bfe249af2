/*
 * Static helpers that put one span of a kind over an image tag's range. Each add first removes
 * spans of the matching class in that range, so repeated loads replace spans rather than stack
 * them. It then attaches the new span through setSpanSafely as SPAN_EXCLUSIVE_EXCLUSIVE, so text
 * typed at the edges stays outside it. RichClickSpan is the shared base that carries the manager
 * and tag for click handlers.
 */
package com.yy.yychat.widget.richtext;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import com.yy.androidlib.util.log.Logger;
import com.yy.a.appmodel.codec.MessageUtils;
import com.yy.a.appmodel.codec.MessageUtils.ImageTag;
import com.yy.widget.richtext.RichTextManager;
import com.yy.yychat.R;

public final class SpanHelper {
    public static void addImageSpan(Spannable spannable, ImageTag segment, Context context) {
        int start = segment.start;
        int end = segment.end;
        
        MessageUtils.removeSpans(spannable, start, end, ImageSpan.class);
        ImageSpan is = new ImageSpan(context, R.drawable.icon_downloading, DynamicDrawableSpan.ALIGN_BASELINE);
        setSpanSafely(spannable, is, start, end);
    }
    
    public static void addDrawableSpan(Spannable spannable, ImageTag segment, DynamicDrawableSpan span) {
        MessageUtils.removeSpans(spannable, segment, ImageSpan.class);
        setSpanSafely(spannable, span, segment.start, segment.end);
    }
    
    public static void addClickSpan(Spannable spannable, ImageTag segment, RichClickSpan click) {
        // Removing by the base class clears any preview or one-shot click span already on the
        // segment.
        MessageUtils.removeSpans(spannable, segment, RichClickSpan.class);
        setSpanSafely(spannable, click, segment.start, segment.end);
    }
    
    private static void setSpanSafely(Spannable spannable, Object span, int start, int end) {
        // Rejects ranges that setSpan would throw on; for example, start 5 and end 12 on 10
        // characters is logged and skipped.
        if(start < 0 || end < start || end > spannable.length()) {
            Logger.e("mira", "fail set spain,start:" + start + ",end:" + end + ",but lng is:" + spannable.length());
            return;
        }
        spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    
    public static abstract class RichClickSpan extends ClickableSpan {
        protected RichTextManager richText = null;
        protected ImageTag segment = null;

        public RichClickSpan(RichTextManager richText, ImageTag segment) {
            this.richText = richText;
            this.segment = segment;
        }
    }
}
