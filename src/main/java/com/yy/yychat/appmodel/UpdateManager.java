/*
 * Checks for a newer build and, on release builds, downloads and installs it. attach must run
 * first, since it registers on the EventBus, builds the snapshot URL and initialises UpdateSdk.
 * checkUpdate takes one of two paths. Snapshot builds fetch a text file and compare the number
 * after SNAPSHOT- with the local build; other builds query UpdateSdk and keep the returned apk
 * URL. Every outcome reaches the app as a SnapshotListener call on the EventBus. The checking flag
 * is shared with both result handlers and stops background checks from overlapping, while
 * DownloadTask and DownloadListener drive the download, the progress notification and the install.
 */
package com.yy.yychat.appmodel;

import android.app.Application;
import android.os.Handler;
import android.util.Log;

import com.yy.androidlib.util.event.EventBus;
import com.yy.androidlib.util.http.HttpUtil;
import com.yy.androidlib.util.log.Logger;
import com.yy.app.appmodel.BaseModel;
import com.yy.app.appmodel.LoginStore;
import com.yy.a.appmodel.codec.AppVersionUtils;
import com.yy.a.appmodel.codec.CacheFileUtils;
import com.yy.update.UpdateConfig;
import com.yy.update.UpdateSdk;
import com.yy.update.listener.DownloadCallback;
import com.yy.update.listener.InstallCallback;
import com.yy.update.listener.QueryCallback;
import com.yy.update.listener.result.DownloadResult;
import com.yy.update.listener.result.InstallResult;
import com.yy.update.listener.result.QueryResult;
import com.yy.update.log.LogHandler;
import com.yy.yychat.appmodel.callback.SnapshotCallbacks.SnapshotListener;
import com.yy.yychat.widget.ProgressNotification;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 检测更新
 * 
 */
public final class UpdateManager extends BaseModel {
	/**
	 * Set only by a query result with code 200, and null until then.
	 */
	private String apkUrl;
	private String updateUrl;
	/* package */String latestSnapshot;
	/**
	 * True from the start of a check until its result handler runs; a failed snapshot request
	 * still clears it.
	 */
	private boolean checking = false;

	/**
	 * Created on the first progress callback of a download and dropped when that download ends.
	 */
	private ProgressNotification progressDialog;

	@Override
	public final void attach(Application application, Handler h) {
		super.attach(application, h);
		EventBus.INSTANCE.register(this);
		updateUrl = ChatHttpClient.getBaseUrl(application) + "/snapshot.txt";
		// 更新sdk相关
		String cacheDir = CacheFileUtils.getCacheRoot();
		// The separator at the end makes the SDK cache path a directory, such as
		// <cacheRoot>/update/.
		String updateDir = cacheDir + File.separator + "update" + File.separator;
		UpdateConfig updateConfig = new UpdateConfig.Builder(getApplication()).setCacheDir(updateDir).setLogHandler(new UpdateLogger())
			.setProductId("YOUR_UPDATE_PRODUCT_ID").build();
		UpdateSdk.getInstance().init(updateConfig);
	}

	/**
	 * With ui=true a check always starts, even while another is pending. With ui=false the call is
	 * dropped while checking is true, so it returns with no callback at all.
	 */
	public final void checkUpdate(boolean ui) {
		if (checking && !ui) {
			return;
		}
		this.checking = true;
		if (AppVersionUtils.isSnapshot(getApplication())) {
			HttpUtil.request(updateUrl, new HttpUtil.ResultCallback() {
				@Override
				public final void onResult(String url, boolean success, int code, String result) {
					checking = false;
					Logger.verbose(this, "url:%s, code:%s ,result : %s", url, code, result);
					if (success && result != null) {
						latestSnapshot = result;
						Logger.verbose(this, "latest snapshot : %s", result);
						if (latestSnapshot != null) {
							// For example, a body containing SNAPSHOT-1234 gives build 1234, which
							// is reported only if it is above the local build number; find() takes
							// the first match.
							Pattern pattern = Pattern.compile("SNAPSHOT-(\\d+)");
							Matcher matcher = pattern.matcher(latestSnapshot);
							if (matcher.find()) {
								String build = matcher.group(1);
								int svnBuild = Integer.parseInt(build);
								Logger.verbose(UpdateManager.this, "svn build %s", svnBuild);
								int localBuild = AppVersionUtils.getSvnBuild(getApplication());
								if (svnBuild > localBuild) {
									EventBus.INSTANCE.getCallback(SnapshotListener.class).onSnapshot(svnBuild, latestSnapshot);
									Logger.verbose(UpdateManager.this, "notify %s %s", localBuild, latestSnapshot);
									return;
								}
							}
						}
						// Reached when no build number is found or it is not newer than the local
						// one. A failed or null response sends nothing.
						EventBus.INSTANCE.getCallback(SnapshotListener.class).onUpdateNoNeed();
					}
				}
			});
		} else {
			AppModelHub.INSTANCE.getLoginModel();
			int uid = LoginStore.getInstance().getValidUid();
			UpdateSdk.getInstance().checkUpdate(uid, new QueryListener());
		}
	}

	public final String getLatestSnapshot() {
		return latestSnapshot;
	}

	public final String getApkUrl() {
		return apkUrl;
	}

	private static final class UpdateLogger implements LogHandler {

		private UpdateLogger() {
		}

		/**
		 * DEBUG, INFO, WARN and ERROR map one to one; any other level, such as VERBOSE, is logged
		 * as verbose.
		 */
		@Override
		public final void log(int level, String format, Object... args) {
			switch (level) {
				case Log.DEBUG:
					Logger.debug("UpdateSDK", format, args);
					break;
				case Log.INFO:
					Logger.info("UpdateSDK", format, args);
					break;
				case Log.WARN:
					Logger.warn("UpdateSDK", format, args);
					break;
				case Log.ERROR:
					Logger.error("UpdateSDK", format, args);
					break;
				default:
					Logger.verbose("UpdateSDK", format, args);
					break;
			}
		}

	}

	private final class QueryListener implements QueryCallback {
		@Override
		public final void onQueryResult(int resultCode, QueryResult addition) {
			checking = false;
			if (resultCode == 101) {
				EventBus.INSTANCE.getCallback(SnapshotListener.class).onUpdateError();
				return;
			}
			if (resultCode == 204) {
				EventBus.INSTANCE.getCallback(SnapshotListener.class).onUpdateNoNeed();
				return;
			}
			if (resultCode == 200) {
				apkUrl = addition.getApkUrl();
				EventBus.INSTANCE.getCallback(SnapshotListener.class).onUpdateAPkUrl();
				return;
			}
		}

	}

	// 安装apk包时的回调
	private static final class InstallListener implements InstallCallback {
		@Override
		public final void onInstallFailed(int resultCode, InstallResult addition) {
		}
	}

	/** Downloads the package the last check found, with progress in the notification. */
	final class DownloadTask implements Runnable {
		@Override
		public final void run() {
			UpdateSdk.getInstance().download(new DownloadListener());
		}
	}

	final class DownloadListener implements DownloadCallback {

		@Override
		public final void onDownloadUpdateConfigStatus(int resultCode, String msg) {

		}

		/**
		 * 下载安装包的回调
		 */
		@Override
		public final void onDownloadApkProgress(long total, long current) {
			if (total > 0) {
				// The result is rounded up, so 100 of 300 bytes gives ceil(33.33) = 34. A total of
				// zero or less is skipped, so there is never a division by it.
				int progress = (int) Math.ceil((current * 100.0) / total);
				if (progressDialog == null) {
					progressDialog = new ProgressNotification(getApplication());
					progressDialog.showDownloadingNotification();
					progressDialog.restart();
				}
				progressDialog.setProgress(progress);
			}
		}

		@Override
		public final void onDownloadApkStatus(boolean success, int resultCode, DownloadResult addition) {
			// Clearing the field makes the next download create a new notification. Install starts
			// only after a successful download.
			if (progressDialog != null) {
				progressDialog.cancel();
				progressDialog = null;
			}
			if (success) {
				UpdateSdk.getInstance().install(new InstallListener());
			}
		}
	}

}
