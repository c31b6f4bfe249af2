/*
 * Fragment base that holds the function items and forwards every activity result to each of them.
 * Each item then checks the request code itself to decide whether to act.
 */
package com.yy.yychat.widget.input.function;

import android.content.Intent;

import com.duowan.mobile.utils.StringUtils;
import com.yy.yychat.activity.BaseFragment;

import java.util.List;

public abstract class FunctionFragment extends BaseFragment {
	protected List<FunctionItem> functions;

	public void setFunctions(List<FunctionItem> functions) {
		this.functions = StringUtils.safeList(functions);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (FunctionItem functionItem : functions) {
			functionItem.onActivityResult(requestCode, resultCode, data);
		}
	}
}
