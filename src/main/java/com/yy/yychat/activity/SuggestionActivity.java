/*
 * Feedback form. The submit menu item checks that the text is 5 to 500 characters, sends it
 * through the feedback reporter with or without a log file depending on the checkbox, and shows a
 * progress dialog. The outcome comes back through onSuggestionCallback, which hides the progress
 * and either thanks the user and closes, or shows an error and keeps the text for another try.
 */
package com.yy.yychat.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.yy.a.widget.ToastUtil;
import com.yy.a.appmodel.notification.callback.SuggestionCallback;
import com.yy.yychat.R;
import com.yy.yychat.appmodel.AppModelHub;

public class SuggestionActivity extends BaseFragmentActivity implements SuggestionCallback {
	private EditText suggestionInput;
	private CheckBox  uploadLogCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestion);
		suggestionInput = (EditText) findViewById(R.id.et_suggestion);
		uploadLogCheckBox = (CheckBox) findViewById(R.id.cb_upload_log);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Item id 0 is the submit item matched in onOptionsItemSelected.
		menu.add(0, 0, 0, R.string.str_submit).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == 0)
		{
			String selection = suggestionInput.getText().toString();
			int length = selection.length();
			// The length counts UTF-16 chars and the bounds are inclusive: 5 and 500 pass, while 4
			// or 501 show a toast naming the limit and submit nothing.
			if (length < 5)
			{
				Toast.makeText(getApplicationContext(), getString(R.string.str_input_exceed_min, 5), Toast.LENGTH_SHORT).show();
				return super.onOptionsItemSelected(item);
			}
			else if (length > 500)
			{
				Toast.makeText(getApplicationContext(), getString(R.string.str_input_exceed_max, 500), Toast.LENGTH_SHORT).show();
				return super.onOptionsItemSelected(item);
			}

			// The checkbox chooses sendFeedbackWithFile over sendFeedback; the text sent is the
			// same either way.
			if(uploadLogCheckBox.isChecked()){
			    AppModelHub.INSTANCE.getFeedbackReporter().sendFeedbackWithFile(selection);
			}else{
			    AppModelHub.INSTANCE.getFeedbackReporter().sendFeedback(selection);
			}
			AppModelHub.INSTANCE.getDialogController().showProgressRes(this, R.string.processing);
			// The outcome arrives from the settings model through onSuggestionCallback.
		}
		else
		{
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onSuggestionCallback(boolean success)
	{
		onSubmitResult(success);
	}

	public final void onSubmitResult(boolean success)
	{
	    // The progress dialog from submission is dismissed on both outcomes; on failure the
	    // activity stays open, so the typed text remains.
	    AppModelHub.INSTANCE.getDialogController().dismissProgressDialog();
	    if (success)
	    {
	        ToastUtil.showStringRes(this, R.string.thx_for_suggestion);
	        finish();
	    }
	    else
	    {
	        ToastUtil.showStringRes(this, R.string.submit_suggestion_error);
	    }
	}

}
