/*
 * Login screen with account and password fields, a drop-down of saved accounts with portraits, and
 * links to login, forgot password and register. Saved accounts are reloaded from the login model
 * on every resume. refreshAccounts then fills the fields with the account whose uid matches
 * LoginStore's valid uid, or else the first account. A saved password is kept in savedPassword and
 * shown as a placeholder, which login() swaps back before calling the login model. Login results
 * come in through the LoginResultCallback methods, and the result of the verification-code screen
 * arrives in onActivityResult.
 */
package com.yy.yychat.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.duowan.mobile.utils.StringUtils;
import com.duowan.mobile.utils.YYSdkLogger;
import com.yy.a.widget.ToastUtil;
import com.yy.app.appmodel.LoginStore;
import com.yy.app.appmodel.account.AccountInfo;
import com.yy.a.appmodel.codec.KeyboardUtil;
import com.yy.androidlib.util.log.Logger;
import com.yy.yychat.R;
import com.yy.yychat.activity.ActivityNavigator;
import com.yy.yychat.activity.BaseFragmentActivity;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.callback.UserCallbacks;
import com.yy.yychat.appmodel.domain.User;
import com.yy.yychat.misc.ImageLoader;
import com.yy.yychat.widget.DefaultConfirmDialog;

import java.util.List;

public class LoginActivity extends BaseFragmentActivity implements
		TextView.OnEditorActionListener, UserCallbacks.LoginResultCallback {
	private EditText accountInput;
	private EditText passwordInput;
	private RelativeLayout portraitLayout;
	/**
	 * Replaced on each resume and edited in place by removeAccount; the adapter, popup click
	 * handler and text watcher all read this field directly.
	 */
	List<AccountInfo> accounts;
	private View accountLayout;
	/**
	 * Built on the first tap of the drop button and reused afterwards; its width is taken from
	 * accountLayout at that moment.
	 */
	PopupWindow accountPopup;
	private boolean popupShown;
	private BaseAdapter accountAdapter;
	private ImageView portraitView;
	private final int startStage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);

		// Tapping empty space on the screen hides the soft keyboard.
		findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyboardUtil.hideKeyboard(LoginActivity.this);
			}
		});
		accountLayout = findViewById(R.id.ll_account);
		removeAccountButton = findViewById(R.id.iv_remove_account);
		removeAccountButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the account also clears the password, including the placeholder for a
				// saved one.
				accountInput.setText("");
				passwordInput.setText("");
			}
		});
		removePasswordButton = findViewById(R.id.iv_remove_password);
		removePasswordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				passwordInput.setText("");
			}
		});
		accountInput = (EditText) findViewById(R.id.et_account);
		accountInput.setOnFocusChangeListener(focusListener);
		accountInput.addTextChangedListener(textWatcher);
		passwordInput = (EditText) findViewById(R.id.et_password);
		passwordInput.setOnFocusChangeListener(focusListener);
		passwordInput.addTextChangedListener(textWatcher);
		passwordInput.setOnEditorActionListener(this);

		portraitView = (ImageView) findViewById(R.id.iv_portrait);
		accountDropButton = (ImageView) findViewById(R.id.iv_account_drop);
		accountDropButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				accountDropButton.setImageResource(R.drawable.arrow_up);
				// Popup and adapter are created only once. The adapter reads the accounts field on
				// every call, so a redraw shows whichever list is current.
				if (accountPopup == null) {
					accountAdapter = new BaseAdapter() {

						@Override
						public View getView(final int position,
								View convertView, ViewGroup parent) {
							ViewHolder holder = null;
							if (convertView != null
									&& convertView.getTag() instanceof ViewHolder) {
								holder = (ViewHolder) convertView.getTag();
							} else {
								convertView = LayoutInflater.from(
										LoginActivity.this).inflate(
										R.layout.layout_account_item, parent, false);
								holder = new ViewHolder();
								holder.portrait = (ImageView) convertView
										.findViewById(R.id.account_item_portrait);
								holder.username = (TextView) convertView
										.findViewById(R.id.account_item_username);
							}

							// Rows map straight onto accounts by position, showing the portrait
							// for the uid and the normalized name.
							AccountInfo info = accounts.get(position);
							ImageView hv = holder.portrait;
							ImageLoader.displayCircle(hv, getHeadUrl(info.uid));
							TextView tv = holder.username;
							tv.setText(normalizeAccount(info.userName));
							// The remove icon is looked up on each call and its listener is
							// rebound with the current position.
							ImageView iv = (ImageView) convertView
									.findViewById(R.id.account_item_remove);
							iv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The popup closes first; the account is removed only if the
									// user confirms the dialog.
									accountPopup.dismiss();
									confirmDelete(position);
								}
							});
							return convertView;
						}

						@Override
						public long getItemId(int position) {
							// Item and id are unused; the click listener indexes accounts directly
							// by position.
							return 0;
						}

						@Override
						public Object getItem(int position) {
							return null;
						}

						@Override
						public int getCount() {
							return accounts.size();
						}
					};
					ListView lv = new ListView(LoginActivity.this);
					lv.setAdapter(accountAdapter);
					lv.setDivider(getResources().getDrawable(
							R.drawable.divider_account_list));
					lv.setDividerHeight(1);
					lv.setCacheColorHint(Color.TRANSPARENT);
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							AccountInfo account = accounts.get(position);
							if (account == null) {
								return;
							}
							fillAccount(account);
							accountPopup.dismiss();
						}
					});
					accountPopup = new PopupWindow(LoginActivity.this);
					accountPopup.setContentView(lv);
					accountPopup.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.bg_account_list));
					accountPopup.setWidth(accountLayout.getWidth());
					accountPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
					// Outside touches close the popup, and the dismiss listener turns the arrow
					// back down.
					accountPopup.setOutsideTouchable(true);
					accountPopup.setFocusable(true);
					accountPopup
							.setOnDismissListener(new PopupWindow.OnDismissListener() {
								@Override
								public void onDismiss() {
									accountDropButton
											.setImageResource(R.drawable.arrow_down);
								}
							});
				}
				accountPopup.showAsDropDown(accountInput);
				accountPopup.getContentView().requestFocus();
			}
		});
		View loginButton = findViewById(R.id.tv_login);
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				login();
			}
		});
		findViewById(R.id.tv_forgot_pwd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				autoFillEnabled = false;
				ActivityNavigator.openForgotPassword(LoginActivity.this);
			}
		});

		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setTitle(R.string.login_title);
		}

		portraitLayout = (RelativeLayout) findViewById(R.id.rl_portrait);
		popupShown = false;
	}
	
	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();

		// Reloading on every resume picks up accounts added or removed elsewhere; refreshAccounts
		// then overwrites whatever the user had typed.
		accounts = AppModelHub.INSTANCE.getLoginModel().getAccountList();
		refreshAccounts();
	}

	/**
	 * The position is captured when the dialog is built and used only when the user confirms.
	 */
	public final void confirmDelete(final int position) {
		DefaultConfirmDialog.Builder builder = new DefaultConfirmDialog.Builder();
		builder.setConfirmText(R.string.btn_delete);
		builder.setMessage(R.string.str_delete_account);
		builder.setConfirmCallback(new DefaultConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				removeAccount(position);
			}
		});
		DefaultConfirmDialog dialog = builder.build();
		AppModelHub.INSTANCE.getDialogController().showDialog(this, dialog);
	}

	ImageView accountDropButton;
	private View removeAccountButton;
	private View removePasswordButton;
	/**
	 * Real password behind the placeholder; empty when the filled-in account has none.
	 */
	private String savedPassword = "";

	@Override
	public void onError(int errorCode, String errorMsg) {
		AppModelHub.INSTANCE.getDialogController().dismissProgressDialog();
		// These two codes show a fixed string resource; any other code shows the message exactly
		// as it was received.
		switch (errorCode) {
			case 1000508:
			case 1000403:
				ToastUtil.showStringRes(this, R.string.login_error);
				break;
			default:
				ToastUtil.show(this, errorMsg);
				break;
		}
	}

	@Override
	public void onSuccessNoInfo() {
		AppModelHub.INSTANCE.getDialogController().dismissProgressDialog();

		// Home is opened and this screen finished before profile creation starts, so profile
		// creation sits on top of home. finish() also clears any pending voice room.
		ActivityNavigator.openHome(this);
		finish();
		ActivityNavigator.openCreateUserInfo(this);
	}

	@Override
	public void onSuccessWithInfo() {
		AppModelHub.INSTANCE.getDialogController().dismissProgressDialog();
		// Must run before finish(), which clears the pending room.
		AppModelHub.INSTANCE.getVoiceRoomManager().rejoinPendingRoom();

		ActivityNavigator.openHome(this);
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Runs on every close, including back press, so no pending voice room outlives this
		// screen.
		AppModelHub.INSTANCE.getVoiceRoomManager().clearPendingRoom();
	}

	@Override
	public void onBackPressed() {
		ensureLoggedIn();
		super.onBackPressed();
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			ensureLoggedIn();
		}

		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Id 1 is the one onOptionsItemSelected checks to open registration.
		MenuItem regItem = menu.add(Menu.FIRST, 1, 1, R.string.register_title);
		regItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) {
			ActivityNavigator.openRegister(this);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void ensureLoggedIn() {
		if (!AppModelHub.INSTANCE.getLoginModel().isLoggingIn() && !AppModelHub.INSTANCE.getLoginModel().isAccountSaved()) {
			Logger.debug(this, "force login as guest");
			AppModelHub.INSTANCE.getLoginModel();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 0 (ActivityNavigator.openAntiPlus) carries the captcha screen's "resultaction". Action 1 finishes only once the
		// core model reports logged in. Action 3 and any other value change nothing.
		if (requestCode == 0) {
			// A result with no intent, such as a cancel, is ignored.
			if (data == null) {
				return;
			}

			Bundle bundle = data.getExtras();
			int action = bundle.getInt("resultaction");
			if (action == 1) {
				if (AppModelHub.INSTANCE.getLoginModel().isAccountSaved()) {
					finish();
				}
			} else if (action == 2) {
				ToastUtil.show(this, getString(R.string.antiplug_account_error));
				return;
			}
		}
	}

	private void login() {
		String username = accountInput.getText().toString();
		String password = passwordInput.getText().toString();
		// The placeholder stands for the saved password
		if ("##########".equals(password)) {
			password = savedPassword;
		}
		// The progress dialog is shown only when the model accepts the request; each result
		// callback dismisses it.
		boolean success = AppModelHub.INSTANCE.getLoginModel().login(username, password);
		if (success) {
			AppModelHub.INSTANCE.getDialogController().showProgressRes(this, R.string.logining);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_GO) {
			login();
		}
		// Returning false lets the editor still run its own handling of the action.
		return false;
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// A clear button shows only for the focused, non-empty field, the same rule as
			// focusListener, so it stays right whether text or focus changes.
			if (accountInput.hasFocus() && accountInput.getText().length() > 0) {
				removeAccountButton.setVisibility(View.VISIBLE);
			} else {
				removeAccountButton.setVisibility(View.GONE);
			}
			if (passwordInput.hasFocus() && passwordInput.getText().length() > 0) {
				removePasswordButton.setVisibility(View.VISIBLE);
			} else {
				removePasswordButton.setVisibility(View.GONE);
			}

			String username = accountInput.getText().toString().trim();
			// With no saved accounts the portrait gets an empty URL. Otherwise it uses the uid of
			// the saved account whose userName equals the trimmed text, or uid 0 when none
			// matches, which goes through getHeadUrl like any other uid.
			if (StringUtils.isEmptyList(accounts)) {
				ImageLoader.displayCircle(portraitView, "");
			} else {
				int uid = 0;
				if (username != null && username.length() != 0) {
					for (AccountInfo account : accounts) {
						// Compares against the stored userName, not the normalized form that
						// fillAccount puts in the field.
						if (account.userName.equals(username)) {
							uid = account.uid;
							break;
						}
					}
				}
				ImageLoader.displayCircle(portraitView, getHeadUrl(uid));
			}
		}
	};

	private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (accountInput.hasFocus() && accountInput.getText().length() > 0) {
				removeAccountButton.setVisibility(View.VISIBLE);
			} else {
				removeAccountButton.setVisibility(View.GONE);
			}

			if (passwordInput.hasFocus() && passwordInput.getText().length() > 0) {
				removePasswordButton.setVisibility(View.VISIBLE);
			} else {
				removePasswordButton.setVisibility(View.GONE);
			}
		}
	};

	private void refreshAccounts() {
		// The drop button shows only when saved accounts exist. The account matching LoginStore's
		// valid uid wins; otherwise the first account is used, and an empty list fills from a
		// fresh AccountInfo.
		if (!StringUtils.isEmptyList(accounts)) {
			accountDropButton.setVisibility(View.VISIBLE);
			for (AccountInfo account : accounts) {
				AppModelHub.INSTANCE.getLoginModel();
				if (account.uid == LoginStore.getInstance().getValidUid()) {
					fillAccount(account);
					return;
				}
			}
			fillAccount(accounts.get(0));
		} else {
			accountDropButton.setVisibility(View.GONE);
			fillAccount(new AccountInfo());
		}
	}
	
	private boolean autoFillEnabled = true;

	private void fillAccount(AccountInfo info) {
		ImageLoader.displayCircle(portraitView, getHeadUrl(info.uid));
		String username = normalizeAccount(info.userName);
		// setText fires textWatcher, which updates the portrait and the clear buttons again.
		accountInput.setText(username);
		// A saved password is shown as a placeholder
		if (!StringUtils.isEmpty(info.mobileNumber)) {
			passwordInput.setText("##########");
			// The account's mobileNumber value is what is stored as savedPassword.
			savedPassword = info.mobileNumber;
		} else {
			savedPassword = "";
			passwordInput.setText("");
		}
		if (!StringUtils.isEmpty(username)) {
			// Puts the cursor at the end of the filled-in name.
			accountInput.setSelection(username.length());
		}
	}

	/**
	 * Returns "" when the user manager has no user for the uid, so the portrait loads with an
	 * empty URL.
	 */
	static String getHeadUrl(int uid) {
		User user = AppModelHub.INSTANCE.getUserManager().getUser(uid);
		return user == null ? "" : user.head;
	}

	// Mobile accounts are shown as their 11-digit number, or empty if invalid
	private static String normalizeAccount(String userName) {
		// The pattern is a "1" and ten more digits, then optionally a run of y's or a run of s's.
		// A match is cut to its first 11 characters, so "12345678901yy" becomes "12345678901".
		// Names that do not match, including null, are returned unchanged.
		if ((userName != null && userName.matches("1\\d{10}(y*|s*)")) ? true : false) {
			YYSdkLogger.debugFormat("StringUtil", "mobile user name %s", userName);
			boolean valid = false;
			if (userName != null && userName.startsWith("1") && userName.length() >= 11) {
				userName = userName.substring(0, 11);
				valid = true;
			} else
				userName = "";
			if (userName != null && userName.length() == 11 && userName.startsWith("1")) {
				boolean allDigits = true;
				for (int j = 0; j < userName.length(); ++j) {
					char c = userName.charAt(j);
					if (c < '0' || c > '9') {
						allDigits = false;
						break;
					}
				}
				valid = allDigits;
			}
			if (valid)
				return userName;
			else
				return "";
		}
		return userName;
	}

	public final void removeAccount(int position) {
		// Out-of-range positions are ignored. The account is removed from the model by userName
		// and from the local list, and the fields are refilled. accountAdapter exists here because
		// removal starts from the popup, which creates it.
		if (position >= 0 && position < accounts.size()) {
			AppModelHub.INSTANCE.getLoginModel().removeAccount(accounts.get(position).userName);
			accounts.remove(position);
			refreshAccounts();
			accountAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Row views looked up once per inflated item.
	 */
	final static class ViewHolder {
		ImageView portrait;
		TextView username;
	}
}
