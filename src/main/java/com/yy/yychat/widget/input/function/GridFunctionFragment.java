/*
 * Shows the function items in a grid and runs the item that is tapped. setFunctions stores the
 * list in the parent fragment and in the adapter. A tap looks the item up by position and calls
 * its run(), which starts an activity. Results coming back are forwarded to every item the adapter
 * holds.
 */
package com.yy.yychat.widget.input.function;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.yy.yychat.R;
import com.yy.yychat.widget.input.FunctionAdapter;

import java.util.List;

public class GridFunctionFragment extends FunctionFragment {
	private FunctionAdapter adapter;

	public GridFunctionFragment() {
		// The adapter is created in the constructor, so setFunctions can be called before
		// onCreateView has built the grid.
		adapter = new FunctionAdapter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GridView gv = (GridView) inflater.inflate(R.layout.fragment_function, null);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FunctionItem item = adapter.getItem(position);
				// Taps on positions for which the adapter returns no item are ignored.
				if (item != null)
					item.run();
			}
		});

		return gv;
	}

	@Override
	public final void setFunctions(List<FunctionItem> functions) {
		super.setFunctions(functions);
		adapter.setItems(functions);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded to the adapter's items rather than to the list inherited from the
		// parent.
		for (FunctionItem functionItem : adapter.getItems()) {
			functionItem.onActivityResult(requestCode, resultCode, data);
		}
	}

}
