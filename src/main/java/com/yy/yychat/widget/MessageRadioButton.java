/*
 * Radio button that paints an unread-count badge over its normal drawing whenever the count from
 * setUnreadCount is above zero. Counts above 99 show "99+" in a smaller text size. The badge
 * bitmap is decoded on every draw and recycled afterwards.
 */
package com.yy.yychat.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.yy.yychat.R;

public class MessageRadioButton extends RadioButton {

	private int unreadCount;
	private Context context;

	public MessageRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public MessageRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (unreadCount > 0) {
			String unreadText;
			int dy = -1;
			Paint paint = new Paint();
			if (unreadCount > 99) {
				unreadText = "99+";
				paint.setTextSize(context.getResources().getDimension(R.dimen.text_size_for_99));
				Paint.FontMetrics fm = paint.getFontMetrics();
				// The cast applies before the division, so this is integer division: a text height
				// of 27.3 gives (28 + 2) / 10 = 3. Counts of 99 or less keep -1.
				dy = (int) (Math.ceil(fm.descent - fm.ascent) + 2) / 10;
			} else {
				unreadText = String.valueOf(unreadCount);
				paint.setTextSize(context.getResources().getDimension(R.dimen.message_un_read_count_text_size));
			}
			Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.bg_msg_count_notice);
			int w = getWidth();
			int h = getHeight();
			int textLen = measureTextWidth(paint, unreadText);

			paint.setColor(Color.WHITE);
			// The bitmap's left edge sits half the text width right of center; with w 100 and text
			// 16 pixels wide it lands at x 58.
			canvas.drawBitmap(image, (int) (w * 0.5) + textLen / 2, dy + (float) (h * 0.08), paint);
			// The text starts half the bitmap width right of center. Its baseline is 15% of the
			// height down plus half the bitmap height.
			canvas.drawText(unreadText, (int) (w * 0.5) + image.getWidth() / 2, (int) (h * 0.15) + image.getHeight() / 2, paint);
			image.recycle();
		}
	}

	public final void setUnreadCount(int count) {
		this.unreadCount = count;
		invalidate();
	}

	private static int measureTextWidth(Paint paint, String strText) {
		// Null or empty text measures 0. Otherwise each glyph width is rounded up before adding,
		// so "12" with widths 7.2 and 7.2 gives 16.
		if (strText == null || strText.length() <= 0) {
			return 0;
		}
		int iRet = 0;
		int len = strText.length();
		float[] widths = new float[len];
		paint.getTextWidths(strText, widths);
		for (int j = 0; j < len; j++) {
			iRet += (int) Math.ceil(widths[j]);
		}
		return iRet;
	}

}
