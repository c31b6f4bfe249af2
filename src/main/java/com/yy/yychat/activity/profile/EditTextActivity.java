/*
 * Runs a text editor set up from the launching intent's title, content, minLength and maxLength
 * extras, and returns the trimmed text under the "input" extra. The confirm menu item starts
 * disabled. Once the options menu exists, MaxLengthWatcher re-checks it on every edit: it enables
 * confirm only when the trimmed text is non-empty and its display width reaches minLength, and it
 * also refreshes the width counter and the clear button. Confirm sets RESULT_OK and finishes
 * unless a subclass's canFinish returns false.
 */
package com.yy.yychat.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.yy.androidlib.util.text.TextUtil;
import com.yy.yychat.R;
import com.yy.yychat.activity.BaseFragmentActivity;
import com.yy.yychat.widget.input.ByteLengthFilter;
import com.yy.yychat.widget.input.EmojiUtil;

public class EditTextActivity extends BaseFragmentActivity {
	protected EditText editText;
	protected View clearButton;
	TextView maxLengthText;
	private int minLength;
	private int maxLength;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_edit_text);
		getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
		editText = (EditText) findViewById(R.id.et_input);
		maxLengthText = (TextView) findViewById(R.id.tv_max_length);
		minLength = getIntent().getIntExtra("minLength", 0);
		// Defaults to 20 when absent. It feeds both the input filter and the counter text.
		maxLength = getIntent().getIntExtra("maxLength", 20);
		if (getIntent().getStringExtra("content") != null) {
			editText.setText(getIntent().getStringExtra("content"));
		}
		clearButton = findViewById(R.id.iv_remove_password);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				editText.setText("");
			}
		});

		// The watcher is only attached in onCreateOptionsMenu, so the clear button's first
		// visibility for prefilled content is set here.
		if (editText.getText().length() > 0) {
			clearButton.setVisibility(View.VISIBLE);
		} else {
			clearButton.setVisibility(View.GONE);
		}
		// The filter is installed after setText, so the prefilled content is not run through it.
		editText.setFilters(new InputFilter[] { new ByteLengthFilter(maxLength) });
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Intent intent = getIntent();
		intent.getIntExtra("minLength", 1);
		// Item id 1 is the one onOptionsItemSelected treats as confirm. It stays disabled until
		// the watcher's check passes.
		menu.add(0, 1, 0, R.string.conform).setTitle(R.string.conform).setEnabled(false).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// The watcher's constructor calls updateCounter at once, so the counter and the confirm
		// state already reflect the prefilled text.
		editText.addTextChangedListener(new MaxLengthWatcher(menu));
		int len = editText.length();
		// Places the cursor after the prefilled text.
		Selection.setSelection(editText.getText(), len);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		if (item.getItemId() == 1) {
			// The trimmed text goes into the launching intent itself, so the caller gets back its
			// own extras plus "input".
			String s = editText.getText().toString().trim();
			Intent intent = getIntent();
			intent.putExtra("input", s);
			setResult(RESULT_OK, intent);
			// 返回对象
			if (canFinish()) {
				finish();
			}
		} else {
			// Any other item, such as home, reports RESULT_CANCELED before the default handling
			// runs.
			setResult(RESULT_CANCELED);
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	/**
	 * Hook for subclasses. The result is already set when this is asked, so returning false keeps
	 * the activity open with RESULT_OK pending.
	 */
	protected boolean canFinish() {
		return true;
	}

	final class MaxLengthWatcher implements TextWatcher {
		private Menu menu;

		public MaxLengthWatcher(Menu menu) {
			this.menu = menu;
			updateCounter();
		}

		@Override
		public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public final void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public final void afterTextChanged(Editable s) {
			updateCounter();
			if (editText.getText().length() > 0) {
				clearButton.setVisibility(View.VISIBLE);
			} else {
				clearButton.setVisibility(View.GONE);
			}
		}

		private void updateCounter() {
			int countLen = 0;
			// Whitespace-only text counts as width 0 and disables confirm. Otherwise the width is
			// measured on the untrimmed text, so surrounding spaces count toward minLength.
			if (TextUtil.isNotEmpty(editText.getText().toString().trim())) {
				countLen = EmojiUtil.displayWidth(editText.getText().toString());
				if (countLen >= minLength) {
					// 满足最小长度要求时, menu可以点击
					menu.getItem(0).setEnabled(true);
				} else {
					// 不满足最小长度要求时, menu不可以点击
					menu.getItem(0).setEnabled(false);
				}
			} else {
				menu.getItem(0).setEnabled(false);
			}
			maxLengthText.setText(getString(R.string.max_length_character, countLen, maxLength));
		}
	}
}
