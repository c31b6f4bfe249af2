/*
 * Hosts the push client as a bound, sticky Android service. onCreate wires up the native helper,
 * request sender, handler, heartbeat, notifier and network receiver, loads any stored token and
 * picks the initial State. Binder calls, heartbeat alarms and network changes all become codes
 * posted through postMessage to ServiceHandler, which hands each one to the current State; a State
 * can replace itself via setMessageHandler. Push messages are deduplicated by id in SQLite and
 * then shown as a notification or broadcast to one app. Token changes are saved and broadcast to
 * each registered app id.
 */
package com.yy.pushsvc;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.yy.pushsvc.jni.NativeEventHandler;
import com.yy.pushsvc.jni.nativeHelper;
import com.yy.pushsvc.message.PushMessage;
import com.yy.pushsvc.message.SessionInfo;
import com.yy.pushsvc.state.ConnectingState;
import com.yy.pushsvc.state.InitState;
import com.yy.pushsvc.state.State;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PushService extends Service {
	private static char platformCode = 0;
	/**
	 * Bits of PushMessage.flag. For a message with appKey 0, bit 0x01 produces a notification;
	 * 0x02 is only logged, and only when 0x01 is clear.
	 */
	private static int FLAG_SIMPLE_PUSH = 0x01; 
	private static int FLAG_URL_PUSH = 0x02;
	
	
	private String token;
	private HeartbeatManager heartbeat;
	private Notifier notifier;
	private ServiceHandler handler;
	private State messageHandler;
	
	private RequestSender requestSender;

	private List<Integer> appIds;
	private PushNetworkChangeReceiver networkReceiver;
	
	/**
	 * Uses two tables. push_info keeps the token in at most one row, since setToken deletes before
	 * inserting. push_msg keeps received message ids, trimmed to the newest 500.
	 */
	private static String DB_NAME = "com.yy.pushsvc.db";
	private static int DB_VERSION = 1;
	private static int VERSION = 1;
	private SQLiteOpenHelper dbHelper;

	public PushService()
	{
		heartbeat = null;
		notifier = null;
		handler = null;
		requestSender = null;
		appIds = new LinkedList<Integer>();
		
		dbHelper = new SQLiteOpenHelper(this, DB_NAME, null, DB_VERSION) {
			@Override
	        public final void onCreate(SQLiteDatabase db) {
				Log.i("database", "on create");
				db.execSQL("create table push_info(token varchar(64));");
				db.execSQL("create table push_msg(id integer primary key autoincrement, msg_id long);");
		    }
			
			@Override
	        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				
		    }
			@Override
	        public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				db.execSQL("delete table push_info;");
				db.execSQL("delete table push_msg;");
			}
		};
		
	}

	/**
	 * Binder methods run on binder threads, so register and deregister are posted as codes 200 and
	 * 201 instead of touching appIds directly. The State then handles them on the handler's
	 * thread.
	 */
	private final PushSvcRemote.Stub binder = new PushSvcRemote.Stub() {

		public final int getVersion() {
			return VERSION;
		}
		
		public final void appRegister(final int app_id) {
			Log.i("YYPushSvc", "Weekend: appRegister.");
			postMessage(200, Integer.valueOf(app_id));
		}
		
		public final void appDeregister(final int app_id) {
			postMessage(201, Integer.valueOf(app_id));
		}
		
	};

	public IBinder onBind(Intent intent) {
		Log.i("YYPushSvc", "PushService onBinder");
		return binder;
	}
	
	/**
	 * Built with the no-argument Handler constructor from onCreate, so it runs on the main
	 * thread's Looper. It reads messageHandler at handling time and so picks up any state switch.
	 */
	private static final class ServiceHandler extends Handler {
		PushService service;
		
		ServiceHandler(PushService service) {
			super();
			this.service = service;
		}
		
		public final void handleMessage(Message msg) {
			service.messageHandler.onEvent(service, msg.what, msg.obj);
		}
	}

	public void onCreate() {
		
		// The same helper is handed to RequestSender, and NativeEventHandler gets this service as
		// its target.
		nativeHelper nativeHelper = new nativeHelper(new NativeEventHandler(this));
		requestSender = new RequestSender(nativeHelper);
		
		// handler must exist before the heartbeat and the network receiver start, because both
		// post through it. Posted messages are handled only after onCreate returns, by which point
		// messageHandler is set.
		handler = new ServiceHandler(this);
		heartbeat = new HeartbeatManager(this);
		heartbeat.start();

		notifier = new Notifier(this);
		// getToken also fills the token field, which tokenBytes reads below.
		String cachedToken = getToken();
		
		networkReceiver = new PushNetworkChangeReceiver(this);
		IntentFilter netFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(networkReceiver, netFilter);
		
		// Starts the native side only if a network is up now; later changes arrive as code 203.
		if (networkReceiver.isNetworkAvailable()) {
			nativeHelper.startService();
		}
		
		// With no token yet, an empty array is passed to setup.
		byte[] tokenBytes = token == null ? "".getBytes() : token.getBytes();
		byte[] devIdBytes = getDeviceId2().getBytes();
		byte[] model = android.os.Build.MODEL.getBytes();
		
		Log.i("YYPushSvc", "getVersion");
		nativeHelper.setup(platformCode,
				tokenBytes, 
				devIdBytes, 
				model, 0);

		// The initial state depends only on whether a token was found in memory or in the
		// database.
		if (cachedToken == null) {
			messageHandler = new InitState();
		}
		else {
			messageHandler = new ConnectingState();
		}

		Log.i("YYPushSvc", "PushService--- onCreate");
	}
	
	public void onDestroy() {
		
		heartbeat.stop();
		nativeHelper.stopService();
		unregisterReceiver(networkReceiver);
		
		super.onDestroy();
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("YYPushSvc", 
				"PushService--- onStartCommand package name " + 
				getApplicationContext().getPackageName());
		
		// A START_STICKY restart may pass a null intent. An AppID extra registers the app directly
		// here, not through the handler.
		if(intent != null && intent.hasExtra(PushConstants.KEY_APP_ID)) {
			int app_id = intent.getIntExtra(PushConstants.KEY_APP_ID, 0);
			addApp(app_id);
		}
		return START_STICKY;
	}
	
	public final void setMessageHandler(State msgHandler) {
		messageHandler = msgHandler;
	}
	
	/**
	 * Memoizes the token: the database is read only while the field is null, and the first
	 * push_info row is taken. If the table is empty, the field stays null and the next call
	 * queries again.
	 */
	public final String getToken() {
		String ret = token;
		
		if (ret == null) {
			
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			if (db != null) {
				Cursor cursor = db.query("push_info", 
						null, null, null, null, null, null);
				if (cursor.moveToFirst()) {
					ret = cursor.getString(cursor.getColumnIndex("token"));
				}
			}
			
			token = ret;
			Log.i("database", "get from db, token = " + (token == null ? "null" : "<hidden>"));
		}
		Log.i("YYPushSvc", "get token = " + (ret == null ? "null" : "<hidden>"));
		return ret;
	}
	
	public final void setToken(String t) {
		
		// Nothing changes when the new value equals the current one, including when both are null.
		if ((t == null && token == null)
			|| (t != null && t.equals(token))) {
			
			return;
		}
		
		boolean saved = false;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db != null) {
			// Clearing the table first keeps at most one token row; a null token is saved as an
			// empty table.
			db.delete("push_info", null, null);
			if (t == null) {
				saved = true;
			}
			else {
				ContentValues values = new ContentValues();
				values.put("token", t);
				long rowid = db.insert("push_info", null, values);
				if (rowid < 0) {
					Log.i("database", "failed on saving to db");
				}
				else {
					saved = true;
					Log.i("database", "successfully save to db");
				}
			}
		}
		
		// The field changes only after the database write has succeeded, so a failed insert keeps
		// the old token and a later call with the same value tries again. Each registered app id
		// then gets the new token, once per list entry.
		if (saved) {
			token = t;
			int appId;
			Iterator iterator = appIds.iterator();
			do {
				if (!iterator.hasNext()) {
					break;
				}
				appId = ((Integer) iterator.next()).intValue();
				notifier.sendTokenBroadcast(appId, token.getBytes());
			} while (true);
		}
	}
	
	public final void handlePushMessage(PushMessage msg) {
		
		String body = msg.content == null ? null : new String(msg.content);
		Log.i(
				"PushMessage", 
				"received msg, id = " + msg.msgId 
				+ ",appKey = " + msg.appKey 
				+ ",msgType = " + msg.flag 
				+ ",uid = " + msg.uid 
				+ ",msgBody = " + body);
		
		boolean send = false;
		boolean seen = false;
		long msgId = msg.msgId;
		// A message is new when no push_msg row has its msg_id.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db != null) {
			Cursor cursor = db.query(
					"push_msg", 
					null, "msg_id=" + msgId,
					null, null, null, null);
			if (cursor.moveToFirst()) {
				seen = true;
			}
			cursor.close();
		}
		
		// a message id already stored is not delivered again
		if (seen) {
			dumpMessages();
		}
		else {
			db = dbHelper.getWritableDatabase();
			if (db != null) {
				ContentValues values = new ContentValues();
				values.put("msg_id", msgId);
				long rowid = db.insert("push_msg", null, values);
				if (rowid < 0) {
					Log.i("database", "failed on saving msgid to db");
				}
				else {
					Log.i("database", "successfully save msgid to db");
					// Keeps only the 500 rows with the highest ids. With 503 rows, the subquery
					// skips the newest 500 and deletes the 3 oldest.
					db.execSQL(
							"delete from push_msg "
							+ "where (select count(id) from push_msg) > 500 "
							+ "and id in ("
							+ "select id from push_msg order by id desc "
							+ "limit "
							+ "(select count(id) from push_msg) "
							+ "offset 500"
							+ ")");
				}
			}
			
			dumpMessages();
			// Delivery goes ahead even if the id could not be stored.
			send = true;
		}
		
		if (send && msg.content != null) {
			SessionInfo info = new SessionInfo();
			// The content is decoded as a SessionInfo, whose title, text and payload drive the
			// branches below.
			info.wrapBytes(msg.content);
			
			// appKey 0 marks a message for all apps; any other value is an app id, used to pick
			// the broadcast action. With flag 3, the simple branch is taken and the URL check is
			// skipped.
			if (msg.appKey == 0) {
				Log.i("PushMessage", "this is a broadcast msg.");
				if ((msg.flag & FLAG_SIMPLE_PUSH) != 0) {
					Log.i("PushMessage", "this is a simple push msg.");
					notifier.showNotification(info.title, info.text);
				}
				else {
					if ((msg.flag & FLAG_URL_PUSH) != 0) {
						Log.i("PushMessage", "this is a push msg with an url.");
					}
				}
				
			}
			else {// app-specific message
				Log.i(
						"PushMessage", 
						"this is an app msg with appkey = " + msg.appKey 
						+ ", uid = " + msg.uid 
						+ ", payload = " + ((info.payload != null) ? new String(info.payload) : null));
				notifier.sendCustomBroadcast(msg.appKey, msg.uid, info.payload);
			}
		}
	}
	/**
	 * Falls back from the telephony device id to ANDROID_ID and finally to a fixed literal, so the
	 * result is never null.
	 */
	public final String getDeviceId2() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String device_id = tm.getDeviceId();
		if (device_id == null) {
			Log.i("YYPushSvc", "dev id returns null.");
			device_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), 
					Settings.Secure.ANDROID_ID);
			if (device_id == null) {
				Log.i("YYPushSvc", "android id returns null.");
				device_id = "YY_FAKE_DEV_ID";
			}
		}

		Log.i("YYPushSvc", "got deviceID = " + device_id);
		return device_id;
	}

	public final void postMessage(int what, Object obj) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}
	
	private void dumpMessages() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db != null) {
			Cursor cursor = db.query(
					"push_msg", 
					null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("id"));
				String msgId = cursor.getString(cursor.getColumnIndex("msg_id"));
				Log.i("database", "tuple: id = " + id + " and msg_id = " + msgId);
			}
			cursor.close();
		}
	}
	
	public static void handleConnectivityChange(boolean connectivity) {
		if (connectivity) {
			Log.i("YYPushSvc", "connectivity is enabled.");
			
			nativeHelper.startService();
		}
		else {
			Log.i("YYPushSvc", "connectivity is disabled.");
			
			nativeHelper.stopService();
		}
	}
	
	/**
	 * An app added while a token is known gets that token right away; the same id can be added
	 * more than once.
	 */
	public final void addApp(int app_id) {
		if (token != null) {
			notifier.sendTokenBroadcast(app_id, token.getBytes());
		}
		appIds.add(Integer.valueOf(app_id));
	}
	
	/**
	 * Takes an Integer so that List.remove(Object) removes the first entry equal to the id, not
	 * the element at that index.
	 */
	public final void removeApp(Integer app_id) {
		appIds.remove(app_id);
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public final List<Integer> getApps() {
		return appIds;
	}
	
	public final RequestSender getRequestSender() {
		return requestSender;
	}
}
