package com.yy.pushsvc;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.List;

/**
 * Push service manager. Class for app register
 * 
 */
public final class PushManager {

	/**
	 * Instance
	 */
	static PushManager instance = null;

	/**
	 * AppKey from config.
	 * See {@link #readAppKey()}
	 */
	private int appKey = 0;
	
	/**
	 * Inited flag
	 */
	private boolean initialized = false;
	
	/**
	 * Service Connection
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		// Called when the connection with the service is established

		public final void onServiceConnected(final ComponentName className, final IBinder service) {
			PushManager.this.bound = true;
			PushManager.this.service = PushSvcRemote.Stub.asInterface(service);

			Log.i("YYPushSvc", "onServiceConnected");

			//appregister. self register if not registed
			registerApp();
		}

		// Called when the connection with the service disconnects unexpectedly
		// release the remote service

		public final void onServiceDisconnected(final ComponentName className) {			
			PushManager.this.service = null;
			PushManager.this.bound = false;
			Log.i("YYPushSvc", "onServiceDisconnected--");
		}
	};

	/**
	 * Push service Sub stub
	 */
	private PushSvcRemote service;
	
	/**
	 * Instance getter
	 */
	public static PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		
		return instance;
	}
	
	/**
	 * Context
	 */
	private Context context = null;
	
	/**
	 * Bound flag
	 */
	private boolean bound = false;
	
	/**
	 * Init the manager
	 * <p>
	 * Also start the service
	 */
	public final void init(final Context context) {
		if (this.initialized) {
			return;
		}
		this.context = context;
		this.appKey = readAppKey();
		
		this.startPushService(this.appKey);
		
		this.initialized = true;
	}
	
	/**
	 * Bind the service 
	 * <p> when not running in the app's main process, only start the service
	 */
	public final void bind(final Context context) {
		if (this.initialized) {
			return;
		}
		this.context = context;
		
		// check if this is the app's main process. if yes, do bind. otherwise, start the service
		ActivityManager am = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
		boolean isStarted = false;
		List<ActivityManager.RunningAppProcessInfo> lstRunAppProc = am.getRunningAppProcesses();
		String pkgname = context.getPackageName();
		int pid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : lstRunAppProc) {
			if (info.pid == pid) {
				// check the process name and pid ok
				if (pkgname.equals(info.processName)) {
					isStarted = true;
					break;
				}
			}
		}
		if (isStarted) {
			this.appKey = readAppKey();
			//do bind service here
			Log.i("YYPushSvc", "doBindService");
			
			String action = this.readServiceAction();
			if (action == null) {
				action = "com.yy.pushsvc.IPushSvc";
			}
			Log.i("YYPushSvc", "got action = " + action);
			
			Intent remoteIntent = new Intent(action).setPackage(this.context.getPackageName());
			this.context.bindService(remoteIntent, this.serviceConnection, Context.BIND_AUTO_CREATE);
		} else {
			this.startPushService(0);
		}
		
		this.initialized = true;
		Log.i("YYPushSvc", "init");
	}
	
	/**
	 * Start the push service
	 */
	private int startPushService(final int appKey)
	{
		Log.i("YYPushSvc", "doBindService");
		
		Intent service = new Intent(this.context, PushService.class);
		
		if (appKey != 0) {
			service.putExtra(PushConstants.KEY_APP_ID, appKey);
		}
		this.context.startService(service);
		
		return 0;
	}
	
	/**
	 * Register this app to push service
	 */
	public final void registerApp() {
		if (this.service == null) {
			return;
		}
		try {
			this.service.appRegister(this.readAppKey());
		} catch (final RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Read the app key from config
	 */
	private int readAppKey() {
		int appkey = 0;
		try {
			ApplicationInfo appinfo = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
			appkey = appinfo.metaData.getInt("appKey");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return appkey;
	}
	
	/**
	 * Read the service aciton from config
	 */
	private String readServiceAction() {
		String action = null;
		try {
			ApplicationInfo appinfo = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
			action = appinfo.metaData.getString("PushServiceAction");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return action;
	}
	
}
