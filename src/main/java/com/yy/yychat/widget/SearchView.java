/*
 * Search bar that inflates a layout with a text field, a clear icon, a back button and a search
 * button. Typing enables the search button only while the text is non-empty and forwards each
 * change to the QueryListener. The search button reports to the SearchClickListener, and the
 * keyboard's search action reports to QueryListener.onQueryTextSubmit. Both listeners are optional
 * and are checked for null before each use.
 */
package com.yy.yychat.widget;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.androidlib.util.text.TextUtil;
import com.yy.androidlib.util.log.Logger;
import com.yy.yychat.R;

public class SearchView extends RelativeLayout implements TextWatcher, TextView.OnEditorActionListener {

	private Button searchButton;
	private Context context;
	private SearchClickListener searchClickListener;
	private EditText searchEditText;
	private QueryListener queryListener;


	public SearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SearchView(Context context) {
		super(context);
		initView(context);
	}


	private void initView(final Context context) {
		this.context = context;
		// attachToRoot is true, so the returned view is this layout itself.
		View searchView = LayoutInflater.from(context).inflate(R.layout.layout_search_view, this, true);
		searchEditText = (EditText) searchView.findViewById(R.id.et_search);
		// The text field asks for focus as soon as the view is built.
		searchEditText.requestFocus();
		findViewById(R.id.iv_remove_text).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				searchEditText.setText("");
			}
		});

		findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
			@Override public void onClick(View view) {
				// Back closes the hosting activity only when the context is a FragmentActivity;
				// otherwise the click is only logged.
				if (context instanceof FragmentActivity) {
					((FragmentActivity) context).finish();
				} else {
					Logger.error(this, "searchview's context is not a fragmentactivity");
				}
			}
		});

		searchButton = (Button) searchView.findViewById(R.id.btn_search);
		searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (searchClickListener != null) {
					searchClickListener.onSearchClick(searchEditText.getText().toString());
				}
			}
		});
		searchEditText.addTextChangedListener(this);
		searchEditText.setOnEditorActionListener(this);
	}

	public final void setDefaultHint() {
		searchEditText.setHint(R.string.search_room_hint);
	}

	public final void setQueryText(String queryText) {
		searchEditText.setText(queryText);
	}

	public final void setSearchClickListener(SearchClickListener searchClickListener) {
		this.searchClickListener = searchClickListener;
	}

	public final void setQueryListener(QueryListener queryListener) {
		this.queryListener = queryListener;
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		// Runs for programmatic changes too, so setQueryText and the clear icon also update the
		// button and notify the listener. Until the first change, the button keeps the enabled
		// state set in the layout.
		if (TextUtil.isEmpty(searchEditText.getText().toString())) {
			searchButton.setEnabled(false);
		} else {
			searchButton.setEnabled(true);
		}

		if (queryListener != null) {
			queryListener.onTextChange(searchEditText.getText().toString());
		}
		// Keeps the cursor at the end of the text, which matters after setQueryText replaces the
		// whole text.
		searchEditText.setSelection(searchEditText.getText().length());
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			if (queryListener != null) {
				queryListener.onQueryTextSubmit(searchEditText.getText().toString());
			}
		}
		// Returning false leaves the editor action to the default handling after the submit is
		// reported.
		return false;
	}

	public interface SearchClickListener {
		void onSearchClick(String query);
	}

	public interface QueryListener {
		void onTextChange(String newText);//文本改变监听
		void onQueryTextSubmit(String query);//提交查询
	}
}
