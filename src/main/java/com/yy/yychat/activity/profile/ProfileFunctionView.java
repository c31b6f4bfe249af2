/*
 * An icon-and-label row set up from XML attributes. Both constructors inflate the layout into the
 * view itself and then read the profileFunctionView styleable: index 0 gives the icon, 1 the label
 * text and 2 an optional color resource.
 */
package com.yy.yychat.activity.profile;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.yychat.R;
import com.yy.yychat.ResourceIds;

public class ProfileFunctionView extends RelativeLayout {
	public ProfileFunctionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public ProfileFunctionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_profile_function, this, true);
		TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.profileFunctionView);
		int functionIcon = ta.getResourceId(0, 0);
		int funtionName = ta.getResourceId(1, 0);
		int functionNameColor = ta.getResourceId(2, 0);

		((ImageView) view.findViewById(R.id.iv_function)).setImageResource(functionIcon);
		TextView t = (TextView) view.findViewById(R.id.tv_function);
		t.setText(funtionName);
		// A color is applied only when a resource id was given; with the default 0 the label keeps
		// the layout's color.
		if (functionNameColor > 0) {
			t.setTextColor(context.getResources().getColor(functionNameColor));
		}
		// The TypedArray is recycled only after all three values have been read.
		ta.recycle();
	}
}
