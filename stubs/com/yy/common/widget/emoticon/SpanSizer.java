// Stand-in for the outside com.yy.common library: the emoticon table (codes and images from the
// app's emoticon_codes / emoticon_images arrays) and drawing codes in a text as their images.
package com.yy.common.widget.emoticon;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.yy.yychat.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public enum SpanSizer {
    INSTANCE;

    public static class Emoticon {
        /** The text that stands for the emoticon, e.g. "/{01". */
        public final String code;
        /** Its image; 0 for an entry without one. */
        public final int resId;

        public Emoticon(String code) {
            this(code, 0);
        }

        public Emoticon(String code, int resId) {
            this.code = code;
            this.resId = resId;
        }
    }

    private Map<String, Emoticon> emoticons;

    public List<Emoticon> getEmoticons() {
        return new ArrayList<Emoticon>(getEmoticonMap().values());
    }

    /** The emoticons by code, in table order. */
    public synchronized Map<String, Emoticon> getEmoticonMap() {
        if (emoticons == null) {
            Context context = applicationContext();
            if (context == null) {
                return Collections.emptyMap();
            }
            load(context);
        }
        return emoticons;
    }

    /** Replaces every emoticon code in the text with its image, scale times the text size. */
    public void apply(TextView textView, Spannable spannable, float scale) {
        synchronized (this) {
            if (emoticons == null) {
                load(textView.getContext());
            }
        }
        String text = spannable.toString();
        int size = (int) (textView.getTextSize() * scale);
        Resources res = textView.getResources();
        for (Emoticon e : emoticons.values()) {
            int at = text.indexOf(e.code);
            while (at >= 0) {
                int end = at + e.code.length();
                if (spannable.getSpans(at, end, ImageSpan.class).length == 0) {
                    Drawable d = res.getDrawable(e.resId);
                    d.setBounds(0, 0, size, size);
                    spannable.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), at, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                at = text.indexOf(e.code, end);
            }
        }
    }

    private void load(Context context) {
        Resources res = context.getResources();
        String[] codes = res.getStringArray(R.array.emoticon_codes);
        TypedArray images = res.obtainTypedArray(R.array.emoticon_images);
        Map<String, Emoticon> map = new LinkedHashMap<String, Emoticon>();
        for (int i = 0; i < codes.length && i < images.length(); i++) {
            map.put(codes[i], new Emoticon(codes[i], images.getResourceId(i, 0)));
        }
        images.recycle();
        emoticons = map;
    }

    /** The running application, found through the framework (null outside an app). */
    private static Context applicationContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (Exception e) {
            return null;
        }
    }
}
