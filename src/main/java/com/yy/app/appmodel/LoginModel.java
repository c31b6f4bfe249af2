/*
 * Drives account login against the SDK. login validates the credentials, stores them in
 * LoginStore, sends a login packet carrying the MD5 of the password and arms a 10-second timeout
 * on the UI handler. The SDK replies through sdkLoginListener, whose handlers cancel the timeout
 * and update the kicked and loggingIn flags. They then either wipe the session or copy uid, cookie
 * and ticket from the session database into LoginStore and the account store, and report through
 * EventBus callbacks. init must run first to wire the SDK listener, create the database and
 * auto-login with saved credentials. setAccountStore must be called before a successful login or
 * getAccountList.
 */
package com.yy.app.appmodel;

import android.app.Application;
import android.os.Handler;

import com.duowan.mobile.utils.StringUtils;
import com.duowan.mobile.utils.TextUtil;
import com.yy.app.appmodel.account.AccountInfo;
import com.yy.app.appmodel.account.AccountInfoDao;
import com.yy.a.appmodel.error.ErrorMessages;
import com.yy.a.appmodel.notification.callback.LoginCallback;
import com.yy.a.appmodel.voice.VoiceChannel;
import com.yy.androidlib.util.event.EventBus;
import com.yy.androidlib.util.log.Logger;
import com.yy.sdk.SdkEventDispatcher;
import com.yy.sdk.SdkLoginListener;
import com.yy.yychat.R;
import com.bratevik.api.ClientPackets;
import com.bratevik.api.LoginApi;
import com.bratevik.api.SdkFacade;
import com.bratevik.api.SignalMessages;
import com.bratevik.db.Database;
import com.bratevik.db.DatabaseManager;
import com.bratevik.db.DbSchema;
import com.bratevik.db.Row;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class LoginModel extends BaseModel {

	private LoginApi protoClient;
	private SdkEventDispatcher sdkCallback;

	private Database sessionManager;
	private AccountInfoDao accountStore;

	private VoiceChannel accountListener;

	private Handler uiHandler;

	/**
	 * True after a login result of 200 with a nonzero uid; while set, login reports success
	 * without sending anything. Cleared by release and clearSession.
	 */
	private boolean accountSaved;
	/**
	 * Uid of the last successful login, 0 when none; onLogin compares against it to decide whether
	 * to fire onAccountChange.
	 */
	private int uid;
	/**
	 * Set when a ban, kick or anti-plug code arrives; consumeKicked reads it and clears it.
	 */
	private boolean kicked;
	/**
	 * True from sending a login packet until onLogin or the timeout task runs.
	 */
	private boolean loggingIn;

	public LoginModel() {
		this.uid = 0;

		this.accountSaved = false;
		this.loggingIn = false;
		this.kicked = false;
	}

	/**
	 * attach runs first so getString works in login's error paths. uiHandler and the database are
	 * set before the auto-login at the end, because login posts the timeout on uiHandler and a
	 * reply reads sessionManager.
	 */
	public final void init(Application app, Handler handler, final Handler uiHandler) {
		super.attach(app, handler);

		this.uiHandler = uiHandler;

		protoClient = SdkFacade.getInstance().getLoginApi();
		sdkCallback = new SdkEventDispatcher();
		protoClient.watch(sdkCallback);
		sdkCallback.setListener(sdkLoginListener);

		sessionManager = DatabaseManager.getInstance().createDatabase();

		// Auto-login uses the credentials LoginStore loaded from config. An empty username skips
		// it, while an empty password still goes to login and is reported there as an error.
		Logger.debug(this, "autoLogin");
		String username = LoginStore.getInstance().getUsername();
		String password = LoginStore.getInstance().getPassword();
		if (!TextUtil.isEmpty(username)) {
			login(username, password);
		}
	}

	private void resetLoginState() {
		this.uid = 0;

		kicked = false;
	}

	/**
	 * Returns true only when a login packet was sent. Every other branch reports through
	 * LoginCallback.Result and returns false, including the already-saved case, which reports
	 * success without a request.
	 */
	public final boolean login(final String username, final String password) {
		boolean loginValid = true;
		if (accountSaved) {
			EventBus.INSTANCE.getCallback(LoginCallback.Result.class).onSuccess();
			loginValid = false;
		} else if (StringUtils.isEmpty(username)) {
			EventBus.INSTANCE.getCallback(LoginCallback.Result.class).onError(0, getString(R.string.err_empty_username));
			loginValid = false;
		} else if (StringUtils.isEmpty(password)) {
			EventBus.INSTANCE.getCallback(LoginCallback.Result.class).onError(0, getString(R.string.err_empty_password));
			loginValid = false;
		} else {
			boolean isValid = true;

			// Rejects any password with a char above 128: for example 'é' (233) fails while plain
			// ASCII passes. The check runs before anything is stored or sent.
			int count = password.length();

			for (int i = 0; i < count; ++i) {
				if (password.charAt(i) > 128) {
					isValid = false;
					break;
				}
			}

			if (isValid) {

				Logger.info(this, "start to login, username: %s", username);

				// Credentials are saved before the reply arrives; if they differ from the stored
				// ones, LoginStore resets its uid, cookie and validity flag.
				LoginStore.getInstance().saveCredentials(username, password);

				loggingIn = true;
				// The request carries the MD5 of the password, not the password itself.
				String md5Password = StringUtils.md5(password);
				ClientPackets.LoginPacket loginPacket = new ClientPackets.LoginPacket(username, md5Password);
				loginPacket.resetState();
				protoClient.sendRequest(loginPacket);

				// If no SDK reply removes this task within 10000 ms, loginTimeoutTask clears
				// loggingIn and reports error code 2.
				uiHandler.postDelayed(loginTimeoutTask, 10000L);
			} else {
				EventBus.INSTANCE.getCallback(LoginCallback.Result.class).onError(0, getString(R.string.str_your_pass_contain_invalid_char));
				loginValid = false;
			}
		}

		return loginValid;
	}

	/**
	 * Sends a logout and zeroes the stored uid but keeps the saved username and password, so a
	 * later init can auto-login again; removeAccount clears them when needed.
	 */
	@Override
	public final void release() {
		Logger.warn(this, "logout");
		ClientPackets.LogoutPacket logoutPacket = new ClientPackets.LogoutPacket();
		protoClient.sendRequest(logoutPacket);

		LoginStore.getInstance().setUid(0);

		EventBus.INSTANCE.getCallback(LoginCallback.Logout.class).onLogout();
		accountSaved = false;
		resetLoginState();
	}

	/**
	 * Unlike release, sends no logout packet and also wipes the stored credentials, so init will
	 * not auto-login afterwards.
	 */
	private void clearSession() {
		LoginStore.getInstance().setUid(0);
		LoginStore.getInstance().saveCredentials("", "");

		accountSaved = false;
		resetLoginState();
	}

	public final boolean isAccountSaved() {
		return accountSaved;
	}

	/**
	 * SdkEventDispatcher routes each SDK message to the method annotated with its number; each of
	 * these handlers removes the pending timeout.
	 */
	private SdkLoginListener sdkLoginListener = new SdkLoginListener() {

		@SdkLoginListener.SdkMessage(message = 10001)
		public final void onLogin(final int result) {
			Logger.warn(LoginModel.this, "onLogin, result: %d", result);
			Logger.warn(LoginModel.this, "LoginModel updateOnlineFromUdb %s %d", 10001, result);
			loggingIn = false;
			// Result codes 1100001 and 401 are reported as a ban, 1 as a kick and 200 as success;
			// any other value becomes a plain error with that code's message.
			if (result == 1100001 || result == 401) {
				clearSession();
				kicked = true;
				EventBus.INSTANCE.getCallback(LoginCallback.Kick.class).onBaned(result, ErrorMessages.getErrorMessage(getApplication(), result));
			} else if (result == 1) {
				clearSession();
				kicked = true;
				EventBus.INSTANCE.getCallback(LoginCallback.Kick.class).onKick(result, ErrorMessages.getErrorMessage(getApplication(), result));
			} else if (result == 200) {

				// Success counts only if row 1 of the login-info table holds a nonzero uid. With
				// uid 0 no Result callback fires, though onAntiVerifySuccess below still does.
				int uid = LoginModel.this.sessionManager.getTable(DbSchema.TableName.E_TBL_LOGINUINFO.ordinal()).getRow(1).getInt32(DbSchema.LoginField.dwUid.ordinal());

				if (uid != 0) {

					LoginStore.getInstance().markPasswordValid();
					accountSaved = true;

					Row loginInfo = sessionManager.getTable(DbSchema.TableName.E_TBL_LOGINUINFO.ordinal()).getRow(1);
					int uid2 = loginInfo.getInt32(DbSchema.LoginField.dwUid.ordinal());
					String ticket = loginInfo.getString(DbSchema.LoginField.strPassport.ordinal());

					Logger.info(LoginModel.this, "save account, uid: %d", uid2);
					// Notify listeners when the logged-in uid changed
					boolean isChanged = (uid2 != LoginModel.this.uid);

					LoginModel.this.uid = uid2;

					LoginStore.getInstance().setUid(LoginModel.this.uid);
					LoginStore.getInstance().setCookie(loginInfo.getBlob(DbSchema.LoginField.blobCookie.ordinal()));
					LoginStore.getInstance().setTicket(ticket);

					AccountInfo accountInfo = new AccountInfo();
					accountInfo.password = ticket;
					accountInfo.uid = LoginModel.this.uid;
					accountInfo.mobileNumber = LoginStore.getInstance().getPassword();
					accountInfo.userName = LoginStore.getInstance().getUsername();
					// accountStore must have been set through setAccountStore before this point.
					accountStore.saveAccount(accountInfo);

					if (isChanged && accountSaved) {
						Logger.debug(LoginModel.this, "onAccountChange %s", LoginModel.this.uid);
						EventBus.INSTANCE.getCallback(LoginCallback.AccountChanged.class).onAccountChange(LoginStore.getInstance().getValidUid());
					}

					EventBus.INSTANCE.getCallback(LoginCallback.Result.class).onSuccess();
				}

			} else {
				EventBus.INSTANCE.getCallback(LoginCallback.Result.class).onError(result, ErrorMessages.getErrorMessage(getApplication(), result));
			}

			// The timeout is cancelled for every result code, errors included.
			uiHandler.removeCallbacks(loginTimeoutTask);
			if (result == 200) {
				EventBus.INSTANCE.getCallback(LoginCallback.AntiPlugCode.class).onAntiVerifySuccess();
			}
		}

		@SdkLoginListener.SdkMessage(message = 10019)
		public final void onKickOff(final SignalMessages.ExtraDataPush kick) {
			// kick.data is decoded with the platform default charset, both for the log and for the
			// message passed to onKick.
			Logger.warn("YYSDK", "ETLoginKickoff reason=" + new String(kick.data) + " uReason=" + kick.flag);

			clearSession();

			kicked = true;

			uiHandler.removeCallbacks(loginTimeoutTask);
			EventBus.INSTANCE.getCallback(LoginCallback.Kick.class).onKick(kick.flag, new String(kick.data));
		}

		@SdkLoginListener.SdkMessage(message = 10014)
		public final void onAntiPlugCode(final SignalMessages.AppListRes message) {
			Logger.warn(LoginModel.this, "onAntiPlugCode, picCode: %s", message.appKey);
			// Marks kicked so consumeKicked reports it, but unlike the other kick paths it leaves
			// the session and credentials in place.
			kicked = true;
			uiHandler.removeCallbacks(loginTimeoutTask);
			EventBus.INSTANCE.getCallback(LoginCallback.AntiPlugCode.class).onAntiPlugCodeAck(message);
		}
	};

	/**
	 * Sorts the returned list in place, newest lastLoginTime first. For example, comparing times 5
	 * and 9 gives 9 - 5 = 4, so 9 is placed ahead.
	 */
	public final List<AccountInfo> getAccountList() {
		List<AccountInfo> list = accountStore.getAllAccounts();

		Collections.sort(list, new Comparator() {
			@Override
			public final int compare(Object o1, Object o2) {
				AccountInfo x = (AccountInfo) o1;
				AccountInfo y = (AccountInfo) o2;
				return (int) (y.lastLoginTime - x.lastLoginTime);
			}
		});
		return list;
	}

	/**
	 * Deletes the stored account; if it belongs to the current user, also logs out and wipes the
	 * saved credentials so auto-login stops.
	 */
	public final void removeAccount(final String username) {
		accountStore.deleteAccount(username);

		if (StringUtils.isEqual(username, LoginStore.getInstance().getUsername(), false)) {
			release();
			LoginStore.getInstance().saveCredentials("", "");
		}
	}

	/**
	 * Returns true once per kick: reading clears the flag, so a second call returns false until
	 * the next kick.
	 */
	public final boolean consumeKicked() {
		boolean result = false;

		if (kicked) {
			kicked = false;
			result = true;
		}

		return result;
	}

	public final boolean isLoggingIn() {
		return loggingIn;
	}

	/**
	 * Posted by login on uiHandler and removed by each SDK handler, so it runs only if no reply
	 * came within 10 seconds.
	 */
	private Runnable loginTimeoutTask = new Runnable() {
		@Override
		public final void run() {
			loggingIn = false;
			EventBus.INSTANCE.getCallback(LoginCallback.Result.class).onError(2, getString(R.string.str_timeout));
		}
	};

	/**
	 * Stops taking the SDK's login events, for a model that a new one replaces.
	 */
	public final void detach() {
		protoClient.revoke(sdkCallback);
	}

	public final void setAccountStore(AccountInfoDao accountStore) {
		this.accountStore = accountStore;
	}

	/**
	 * Packs the guid, the picture code's bytes in the platform default charset and the contact
	 * blobs into one request; picCode must not be null.
	 */
	public final void sendVerifyRequest(byte[] guid, String picCode, final List<byte[]> regContactsInfo) {
		ClientPackets.BlobListPacket appListReq = new ClientPackets.BlobListPacket();

		appListReq.header = guid;
		appListReq.trailer = picCode.getBytes();
		appListReq.items = regContactsInfo;

		protoClient.sendRequest(appListReq);
	}

	public final void setAccountListener(VoiceChannel accountListener) {
		this.accountListener = accountListener;
	}
}
