/*
 * Runs an Android bound service that bridges client processes to a native media engine through a
 * Messenger. Incoming messages are handled on a private HandlerThread: each message carries a
 * channel index ("INDEX_VALUE"), and the handler either registers or unregisters a ClientSession
 * or forwards the request to that client's MediaSessionController. Results flow back the other
 * way: MediaSDK and session callbacks build Bundles and route them through sendToClient, which
 * looks up the reply Messenger by channel index under the clients lock. onCreate must resolve the
 * native library directory before MediaSDK is configured and initialised. The callback objects are
 * built in the constructor so that they exist when onCreate registers them.
 */
package com.duowan.mobile.media;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.duowan.mobile.media.address.IpAddressFormatter;
import com.duowan.mobile.utils.YYSdkLogger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YYMediaService extends Service {

	@SuppressLint("UseSparseArrays") @Override public void onCreate() {
		super.onCreate();
		YYSdkLogger.verbose(this, "YYMediaService start creation");
		
		// Kept for message 226, which switches the speakerphone on or off.
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		clients = new HashMap<Integer, ClientSession>();

		// 数据进入队列
		handlerThread = new HandlerThread("YYMediaService Handler Thread");
		// The thread must be started before getLooper() is called. Both the incoming
		// MessageHandler and the Handler given to each session share this one looper, so their
		// work is serialised on a single thread.
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());

		// 处理从Client进入的所有消息
		messenger = new Messenger(new MessageHandler(handlerThread.getLooper()));

		YYSdkLogger.debugFormat(this, "PLATFORM_VERSION = %d", sdkVersion);

		// 先通过反射从ApplicationInfo的nativeLibraryDir取lib dir
		String atFirst = findNativeLibDir();
		// Tries the reflected nativeLibraryDir first, then "<data dir>/lib". A directory only
		// counts if it contains libyybase.so. If neither qualifies, the reflected value is kept
		// anyway, and it may be null.
		if (isLibDirValid(atFirst)) {
			libDir = atFirst;
		} else {
			// 取不到时，尝试数据目录下的lib目录
			String libdir = new File(getFilesDir().getParent(), "lib").getAbsolutePath();
			if (isLibDirValid(libdir)) {
				libDir = libdir;
			} else {
				// 都找不到，仍使用findNativeLibDir的结果
				libDir = atFirst;
				YYSdkLogger.warn(this, "Failed to find lib dir.");
			}
		}

		mediaSDK = new MediaSDK(this);
		// Must come after libDir is settled and before initMediaSDK, so the engine is initialised
		// with the resolved directory.
		mediaSDK.setMediaSDKPara(YYMediaService.libDir);
		mediaSDK.initMediaSDK();
		// Registers the listeners that were created in the constructor. Native events then reach
		// clients through sendToClient.
		mediaSDK.setHandler(pubTextCallback, playerCallback,
				changeCallback, videoStreamCallback,
				notifyCallback, videoInfoCallback);

		players = new ArrayList<Integer>();
		destroyed = false;

		// Created before any client can register, because onBind only runs after onCreate. Each
		// MediaSessionController built in message 1 receives this instance.
		fatalCallback = new FatalCallback();
		YYSdkLogger.debug(this, "YYMediaService created");
	}

	@Override public void onDestroy() {
		super.onDestroy();
		// Checked by PlayerCallback, so that player start and stop events arriving after teardown
		// no longer touch players or send messages.
		destroyed = true;
		for (Integer clientId : clients.keySet()) {
			ClientSession currentSession = clients.get(clientId);
			if (currentSession != null) {
				MediaSessionController session = currentSession.session;
				if (session != null) {
					// 会话不在这里停止
				}
			}
		}

		// 数据队列停掉
		if (handlerThread != null) {
			// Quitting the looper stops MessageHandler as well, so client messages sent after this
			// point are not processed.
			handlerThread.quit();
			handlerThread = null;
		}

		handler = null;
		YYSdkLogger.debug(this, "YYMediaService destory");
	}

	public final MediaSDK getMediaSDK() {
		return mediaSDK;
	}

	@Override public IBinder onBind(Intent intent) {
		YYSdkLogger.verbose(this, "Bind by YYMedia " + System.currentTimeMillis());
		// Every client request enters through this Messenger's binder and is dispatched by
		// MessageHandler.
		return messenger.getBinder();
	}

	@SuppressLint("HandlerLeak")
	private final class MessageHandler extends Handler {
		public MessageHandler(Looper looper) {
			super(looper);
		}

		/**
		 * The session is looked up once, before the switch and outside the clients lock. Cases
		 * that later take the lock still act on this earlier snapshot, which may be null.
		 */
		@Override public final void handleMessage(Message msg) {
			Bundle data = msg.getData();
		
			int channelIndex = data.getInt("INDEX_VALUE");
			ClientSession currentSession = clients.get(channelIndex);
			switch (msg.what) {
			case 1:
				synchronized (clients) {
					// A second registration for the same index is ignored. The break leaves the
					// whole switch, so the workingMode check and setChannelIndex below are skipped
					// for duplicates.
					if (clients.containsKey(channelIndex)) {
						YYSdkLogger.debug(this, "Already binded, skip");
						break;
					} else {
						MediaSessionController local = new MediaSessionController(channelIndex, data.getInt("workingMode"),
								YYMediaService.this,
								handler, fatalCallback);
						local.setFinishedListener(finishedCallback);

						// msg.replyTo becomes the channel's reply path. sendToClient later uses it
						// for every message sent to this index.
						ClientSession session = new ClientSession(msg.replyTo, local);
						clients.put(channelIndex, session);
					}
				}
				
				// Only a client registering in mode 303 becomes the channel that mediaSDK
				// remembers. Message 215 later replies to that channel.
				if(data.getInt("workingMode")==303) mediaSDK.setChannelIndex(channelIndex);
				
				YYSdkLogger.verbose(this, "register from client " + channelIndex + " in mode " + data.getInt("workingMode"));
				break;
				
			case 2:
				synchronized (clients) {
					if (currentSession != null) {
						MediaSessionController localSession = currentSession.session;
						if (localSession != null) {
							// 会话不在这里停止
						}
					}

					// Removal happens whether or not a session existed, so unregistering an
					// unknown index is harmless.
					clients.remove(channelIndex);
				}
				YYSdkLogger.verbose(this, "unRegister from client "
						+ channelIndex);
				break;
			case 203:
				if (currentSession != null) {
					if (currentSession.session != null) {
						YYSdkLogger.debug(this, "connect");
						currentSession.session.activate();
					}
				}
				break;
			case 205:
				if (currentSession != null) {
					if (currentSession.session != null) {
						YYSdkLogger.debug(this, "disconnect");
						currentSession.session.deactivate();
						// Disconnecting clears the shared speaker list, so the next PlayerCallback
						// snapshot starts empty.
						players.clear();
					}
				}
				break;
				
			case 209:
				if (currentSession != null) {
					if (currentSession.session != null) {
						YYSdkLogger.debug(this, "send text");
						currentSession.session
								.sendSessionText(data.getString("message"));
					}
				}
				break;
			case 210:
				if (currentSession != null) {
					if (currentSession.session != null) {
						YYSdkLogger.debug(this, "switch pubtext");
						currentSession.session.setTextRejected(data.getBoolean("onOff"));
					}
				}
				break;
			case 211:
				if (currentSession != null) {
					if (currentSession.session != null) {
						YYSdkLogger.debug(this, "switch voice data");
						currentSession.session.setAudioRejected(data.getBoolean("onOff"));
					}
				}
				break;
				
			case 212:
				if (currentSession != null) {
					if (currentSession.session != null) {
						YYSdkLogger.debug(this, "switch voice and pubtext");
						currentSession.session.switchAudioAndPubText(data.getBoolean("audioEnable"), data.getBoolean("pubTextEnable"));
					}
				}
				break;
			case 213:
				if (currentSession != null) {
					if (currentSession.session != null) {
						YYSdkLogger.debug(this, "reset sub Sid");
						currentSession.session.switchSubSid(data.getInt("subsid"));
						// A sub-sid switch also resets the speaker list, because speakers of the
						// old sub-channel no longer apply.
						players.clear();
					}
				}
				break;
			case 214:
				if (currentSession != null) {
					if (currentSession.session != null) {
						YYSdkLogger.debug(this, "send text");
						currentSession.session
								.sendSessionText3(data.getString("message"));
					}
				}
				break;
			case 215: {
				// 回报平均RTT，并通知该idx已完成
				int avgRtt = mediaSDK.jobSessionGetAvgRtt(data.getInt("appid"));
				Message rttMsg = Message.obtain(null, 910, 0, 0);
				Bundle rttData = new Bundle();
				rttData.putInt("rtt", avgRtt);
				rttMsg.setData(rttData);
				sendToClient(mediaSDK.getChannelIndex(), rttMsg);

				Message idxMsg = Message.obtain(null, 620, 0, 0);
				Bundle idxData = new Bundle();
				idxData.putLong("idx", data.getLong("idx"));
				idxMsg.setData(idxData);
				sendToClient(mediaSDK.getChannelIndex(), idxMsg);
				break;
			}
			case 216:
				if (currentSession != null) {
					if (currentSession.session != null) {
						YYSdkLogger.debug(this, "send text");
						currentSession.session
								.sendSessionText2(data.getString("message"),data.getString("nickname"));
					}
				}
				break;
			case 223:
				if (currentSession != null) {
					if (currentSession.session != null) {
						currentSession.session.startRecording();
					}
				}
				break;
			case 224:
				if (currentSession != null) {
					if (currentSession.session != null) {
						currentSession.session.stopRecording();
					}
				}
				break;
			case 226:
				// This case reads the lowercase key "onoff", while messages 210 and 211 read
				// "onOff".
				boolean onoff = msg.getData().getBoolean("onoff");
				YYSdkLogger.debug(this, "Switch loud spekaer " + onoff);
				audioManager.setSpeakerphoneOn(onoff);
				break;
			case 227:
				// 读取参数但不做处理
				Bundle videoTest = msg.getData();
				videoTest.getInt("proto");
				videoTest.getInt("seq");
				break;

			case 300:
				List<IPInfo> infos = new ArrayList<IPInfo>();
				int SIZE = data.getInt("SIZE");
				// Entries are stored under the keys "0" to "SIZE-1". For example, SIZE 2 reads "0"
				// and "1". If SIZE is absent it reads as 0 and the list is empty.
				for (int i = 0; i < SIZE; i++)
					infos.add((IPInfo) data.getSerializable(String.valueOf(i)));
				
				synchronized (clients) {
					if (currentSession != null) {
						MediaSessionController localSession = currentSession.session;
						if (localSession != null) {
							int OP = data.getInt("OP");
							// OP chooses how the list is applied: 301 adds all entries, 302 adds
							// one, 303 removes one, 304 removes all, and 305 replaces the whole
							// list. Any other value is only logged.
							switch (OP) {
							case 301:
								YYSdkLogger.debug(this, "add server list");
								localSession.addServerAddrs(infos);
								break;
							case 302:
								YYSdkLogger.debug(this, "add server");
								// Single-address operations use only the first entry, so the
								// sender must supply SIZE of at least 1. With an empty list,
								// get(0) throws.
								localSession.addServerAddr(infos.get(0));
								break;
							case 303:
								YYSdkLogger.debug(this, "remove server");
								localSession.removeServerAddr(infos.get(0));
								break;
							case 304:
								YYSdkLogger.debug(this, "remove server list");
								localSession.removeServerAddrs(infos);
								break;
							case 305:
								YYSdkLogger.debug(this, "reset IP");
								localSession.setServerAddrs(infos);
								break;
							default:
								YYSdkLogger.error(this, "Unknow network OP");
							}
						}
					}
				}
				break;
			case 500:
				if (currentSession != null) {
					if (currentSession.session != null) {
						YYSdkLogger.debug(this, "switch between fg/bg " + data.getBoolean("fgbg"));
						currentSession.session.setForeground(data.getBoolean("fgbg"));
					}
				}
				break;
			case 236:
				if (currentSession != null) {
					if (currentSession.session != null) {
						YYSdkLogger.debug(this, "set connection number");
						// 连接数目前未被使用
						data.getInt("connectionNumber");
					}
				}
				break;
			case 238:
				if (currentSession != null) {
					if (currentSession.session != null) {
						YYSdkLogger.debug(currentSession.session, "StartSendP2pPing3 Do nothing");
					}
				}
				break;
			case 239:
				if (currentSession != null) {
					if (currentSession.session != null) {
						YYSdkLogger.debug(currentSession.session, "StopP2pPing3 do nothing");
					}
				}
				break;
			case 230:
				synchronized (clients) {
					if (currentSession != null) {
						if (currentSession.session != null) {
							YYSdkLogger.debug(this, "Video::Start steram");
							currentSession.session.openVideoStream(data.getLong("idx"), data.getLong("streamId"), data.getLong("groupId"));
						}
					}	
				}
				break;
			case 231:
				synchronized (clients) {
					if (currentSession != null) {
						if (currentSession.session != null) {
							YYSdkLogger.debug(this, "Video::Stop steram");
							currentSession.session.closeVideoStream(data.getLong("idx"), data.getLong("streamId"), data.getLong("groupId"));
						}
					}	
				}
				break;
			case 400:
				synchronized (clients) {
					if (currentSession != null) {
						if (currentSession.session != null) {
							YYSdkLogger.debug(this, "Video::Create Video device");
							currentSession.session.addVideoView(data.getLong("idx"), data.getLong("videoViewCtx"));
						}
					}		
				}
				break;
			case 401:
				synchronized (clients) {
					if (currentSession != null) {
						if (currentSession.session != null) {
							YYSdkLogger.debug(this, "Video::Release steram");
							currentSession.session.removeVideoView(data.getLong("idx"), data.getLong("videoViewCtx"));
						}
					}		
				}
				break;
			case 233:
				synchronized (clients) {
					if (currentSession != null) {
						if (currentSession.session != null) {
							YYSdkLogger.debug(this, "Video::Update AppInfo");
							List<IPInfo> updateInfos = new ArrayList<IPInfo>();
							// The same numbered-key layout as message 300, but the count is read
							// from the lowercase key "size".
							int videoSIZE = data.getInt("size");
							for (int i = 0; i < videoSIZE; i++)
								updateInfos.add((IPInfo) data.getSerializable(String.valueOf(i)));

							currentSession.session.updateServerAddr(data.getLong("idx"), data.getInt("appid"), updateInfos, data.getInt("flag"));									
						}
					}		
				}
				break;
			case 202:
				synchronized (clients) {
					if (currentSession != null) {
						if (currentSession.session != null) {
							YYSdkLogger.debug(this, "prepare");
							data.getInt("cookiekeyVer");
							// The uid, sid, subSid, cookie and loginstamp values are passed
							// straight into the session before it is activated by message 203.
							currentSession.session.prepareSession(
									data.getInt("uid"), data.getInt("sid"),
									data.getInt("subSid"),
									data.getByteArray("cookie"),
									data.getInt("loginstamp"));
						}
					}
				}
				break;
			case 402:
				synchronized (clients) {
					if (currentSession != null) {
						if (currentSession.session != null) {
							YYSdkLogger.debug(this, "Video::Pause");
							currentSession.session.pauseVideo(data.getLong("idx"));
						}
					}			
				}
				break;
			case 403:
				synchronized (clients) {
					if (currentSession != null) {
						if (currentSession.session != null) {
							YYSdkLogger.debug(this, "Video::Resume");
							currentSession.session.resumeVideo(data.getLong("idx"));
						}
					}			
				}
				break;
			case 406:
				synchronized (clients) {
					if (currentSession != null) {
						if (currentSession.session != null) {
							YYSdkLogger.debug(this, "Update videoGroupId");
							currentSession.session.updateVideoGroupId(data.getInt("videoGroupId"));
						}
					}
				}
				break;
			case 240:
				synchronized (clients) {
					if (currentSession != null) {
						if (currentSession.session != null) {
							YYSdkLogger.debug(this, "Start Camera");
							currentSession.session.startPreview();
						}
					}
				}
				break;
			case 242:
				synchronized (clients) {
					if (currentSession != null) {
						if (currentSession.session != null) {
							YYSdkLogger.debug(this, "Start Upload video");
							currentSession.session.startVideoInput(data.getInt("audioAppId"), data.getInt("videoAppId"), data.getInt("roomType"), data.getString("programId"));
						}
					}
				}
				break;
			case 243:
				synchronized (clients) {
					if (currentSession != null) {
						if (currentSession.session != null) {
							YYSdkLogger.debug(this, "Stop Upload video");
							currentSession.session.stopVideoInput(data.getInt("audioAppId"), data.getInt("videoAppId"));
						}
					}
				}
				break;
			case 241:
				synchronized (clients) {
					if (currentSession != null) {
						if (currentSession.session != null) {
							YYSdkLogger.debug(this, "Stop Camera");
							currentSession.session.releaseRecorder();
						}
					}
				}
				break;
			case 244:
				synchronized (clients) {
					if (currentSession != null) {
						if (currentSession.session != null) {
							YYSdkLogger.debug(this, "Switch Camera");
							currentSession.session.switchCamera(data.getInt("camera"));
						}
					}
				}
				break;

			case 245:
				synchronized (clients) {
					if (currentSession != null) {
						if (currentSession.session != null) {
							YYSdkLogger.debug(this, "Set Torch");
							currentSession.session.setTorchMode(data.getBoolean("on"));
						}
					}
				}
				break;
			case 248:
			case 249:
				// 已接收但不做处理
				break;
			default:
				// Unknown what codes fall through to Handler's default handling.
				super.handleMessage(msg);
			}
		}
	}

	private final class PubTextCallback implements MediaSDK.PubTextListener {
		@Override public final void onPubText(int ChannelIndex, int speakTime,
				int limit, int offset, int len, byte[] pubText) {
			String ret = null;
			try {
				// The native text arrives as UTF-16 little-endian bytes. If the decode fails, ret
				// stays null and a null "pubtext" is still sent.
				ret = new String(pubText, "utf-16LE");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			Message msg = Message.obtain(null, 603, 0, 0);
			Bundle data = new Bundle();
			// The Bundle keys do not match the parameter names: "from" carries speakTime and
			// "color" carries offset. limit and len are not forwarded.
			data.putInt("from", speakTime);
			data.putInt("color", offset);
			data.putString("pubtext", ret);
			msg.setData(data);
			sendToClient(ChannelIndex, msg);
		}
	}

	private final class PlayerCallback implements MediaSDK.PlayerListener {
		@Override public final void onStart(int ChannelIndex, int speaker) {
			if(!destroyed) {
				try {
					// players acts as an ordered set of speaker ids. A repeated start is logged,
					// and the client still gets a fresh snapshot.
					if (players.contains(speaker)) {
						YYSdkLogger.debugFormat(this, "Wired, player %d already in the list", speaker);
					} else {
						YYSdkLogger.debugFormat(this, "Add player %d", speaker);
						players.add(speaker);
					}

					// Converts the Integer list into the int[] that Bundle.putIntArray needs. The
					// full current list is sent each time. For example, [5, 7] plus a start for 9
					// sends [5, 7, 9].
					Integer[] newlist = players.toArray(new Integer[players.size()]);
					int[] next = new int[newlist.length];
					for (int i = 0; i < newlist.length; i++)
						next[i] = newlist[i];

					Message msg = Message.obtain(null, 604, 0, 0);
					Bundle data = new Bundle();
					data.putIntArray("speaker", next);
					msg.setData(data);
					sendToClient(ChannelIndex, msg);
				} catch(Exception e) {
					// ignored
				}
			}
		}

		@Override public final void onStop(int ChannelIndex, int speaker) {
			if(!destroyed) {
				try {
					// Speaker 0 means every speaker stopped, so the list is emptied and an empty
					// array is sent.
					if (speaker == 0) {
						YYSdkLogger.debug(this, "Clear all player");
						players.clear();
					} else {
						if (players.contains(speaker)) {
							YYSdkLogger.debugFormat(this, "Remove player %d", speaker);
							// The value is boxed so that List.remove(Object) removes the speaker
							// id itself and not the element at that index. For example, removing 7
							// from [5, 7] leaves [5].
							players.remove(Integer.valueOf(speaker));
						} else {
							YYSdkLogger.debugFormat(this, "Wired, player %d is not in the list", speaker);
						}
					}

					Integer[] newlist = players.toArray(new Integer[players.size()]);
					int[] next = new int[newlist.length];
					for (int i = 0; i < newlist.length; i++)
						next[i] = newlist[i];
					
					Message msg = Message.obtain(null, 604, 0, 0);
					Bundle data = new Bundle();
					data.putIntArray("speaker", next);
					msg.setData(data);
					sendToClient(ChannelIndex, msg);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private final class ChangeCallback implements MediaSDK.ChangeListener {
		@Override public final void onChange(int ChannelIndex, int mediaStatus,
				int wParam, int lParam) {
			// Passes the raw status code and its two parameters to the client unchanged, under
			// what 609.
			Message msg = Message.obtain(null, 609, 0, 0);
			Bundle data = new Bundle();
			data.putInt("mediastatus", mediaStatus);
			data.putInt("wparam", wParam);
			data.putInt("lparam", lParam);
			msg.setData(data);
			sendToClient(ChannelIndex, msg);
		}
	}
	
	private final class VideoStreamCallback implements
			MediaSDK.VideoStreamListener {
		@Override public final void onVideoStreamNotify(int ChannelIndex,
				int result, long[] streamID, int uStreamCnt, long lGroupId) {
			// The stream id array and its count are forwarded together. The client must use "cnt"
			// alongside "streamid".
			Message msg = Message.obtain(null, 616, 0, 0);
			Bundle data = new Bundle();
			data.putInt("event", result);
			data.putLongArray("streamid", streamID);
			data.putInt("cnt", uStreamCnt);
			data.putLong("groupid", lGroupId);
			msg.setData(data);
			sendToClient(ChannelIndex, msg);
		}
	}

	private final class NotifyCallback implements MediaSDK.NotifyListener {
		@Override public final void onNotify(int ChannelIndex, int appid,
				int notifyType, int wparam) {
			Message msg = Message.obtain(null, 904, 0, 0);
			Bundle data = new Bundle();
			data.putInt("appid", appid);
			data.putInt("event", notifyType);
			data.putInt("val", wparam);
			msg.setData(data);
			sendToClient(ChannelIndex, msg);
		}
	}

	private final class VideoInfoCallback implements MediaSDK.VideoInfoListener {
		@Override public final void onWriteProtoGetSessionVideoInfo(
				int IndexValue, int appid) {
			// Only the appid is forwarded, letting the client answer the engine's request for
			// session video info.
			Message msg = Message.obtain(null,
					911, 0, 0);
			Bundle data = new Bundle();
			data.putInt("appid", appid);
			msg.setData(data);
			sendToClient(IndexValue, msg);
		}
	}
	
	private final class ResultCallback implements MediaSDK.ResultListener {
		@Override public final void onResult(int ChannelIndex, PlaybackState object) {
			// The Bundle's "sid" is taken from PlaybackState.count, and the missing and normal
			// packet counts come from total and index.
			int sid = object.count;

			// 各连接RTT的平均值，没有连接时为-1
			int rttMS;
			// With no connections, -1 is sent as a sentinel value instead of dividing by zero.
			if (object.listeners.size() == 0) {
				rttMS = -1;
			} else {
				int size = object.listeners.size();
				int total = 0;
				for (int i = 0; i < size; i++)
					total += object.listeners.get(i).rttMS;
				// Integer division truncates the average. For example, RTTs of 30 and 45 give 75 /
				// 2 = 37.
				rttMS = total / size;
			}
			int rttRS;
			if (object.listeners.size() == 0) {
				rttRS = -1;
			} else {
				int size = object.listeners.size();
				int total = 0;
				for (int i = 0; i < size; i++)
					total += object.listeners.get(i).rttRS;
				rttRS = total / size;
			}

			int missingPackage = object.total;
			int normalPackage = object.index;

			// 各连接流量之和，没有连接时为-1
			int bytesRead = 0;
			if (object.listeners.size() == 0) {
				// Traffic totals are -1 when there are no connections. Otherwise each connection
				// contributes its base and extra counts. For example, (100+20) + (50+0) = 170.
				bytesRead = -1;
			} else {
				int size = object.listeners.size();
				for (int i = 0; i < size; i++) {
					ListenerInfo info = object.listeners.get(i);
					bytesRead = bytesRead + info.bytesRead + info.extraBytesRead;
				}
			}
			int bytesWrite = 0;
			if (object.listeners.size() == 0) {
				bytesWrite = -1;
			} else {
				int size = object.listeners.size();
				for (int i = 0; i < size; i++) {
					ListenerInfo info = object.listeners.get(i);
					bytesWrite = bytesWrite + info.bytesWritten + info.extraBytesWritten;
				}
			}

			// 格式：ip:port:connectionId|ip:port:connectionId...
			String iplist;
			if (object.listeners.size() > 0) {
				StringBuilder builder = new StringBuilder();
				int size = object.listeners.size();
				for (int i = 0; i < size; i++) {
					ListenerInfo info = object.listeners.get(i);
					// Each entry is "address:port:connectionId". An unconnected entry uses 0 as
					// its id, for example "A:8000:12|B:9000:0".
					builder.append(IpAddressFormatter.format(info.ip)).append(":").append(info.port).append(":");
					if (info.connected) {
						builder.append(info.connectionId);
					} else {
						builder.append("0");
					}
					builder.append("|");
				}
				iplist = builder.toString();
				// Every entry is followed by "|", so the final separator is removed here.
				if (iplist.endsWith("|")) {
					iplist = iplist.substring(0, iplist.length() - 1);
				}
			} else {
				iplist = "";
			}
			
			Message msg = Message.obtain(null, 611, 0, 0);
			Bundle data = new Bundle();
			data.putInt("sid", sid);
			data.putInt("rttMS", rttMS);
			data.putInt("rttRS", rttRS);
			data.putInt("missingPackage", missingPackage);
			data.putInt("normalPackage", normalPackage);
			data.putInt("bytesRead", bytesRead);
			data.putInt("bytesWrite", bytesWrite);
			data.putString("iplist", iplist);
			// The keys do not match the fields: speakTime is PlaybackState.limit and listenTime is
			// PlaybackState.offset.
			data.putInt("speakTime", object.limit);
			data.putInt("listenTime", object.offset);
			msg.setData(data);
			sendToClient(ChannelIndex, msg);
		}
	}
	
	private final class FatalCallback implements MediaSessionController.OnSessionFatalListener {
		public FatalCallback() {
		}

		@Override
		public final void onFatal(int ChannelIndex, int fatalMessageType,
				int resultCode) {
			// Only the combination of type 100 and result -960 reaches the client, as what 400
			// with error 401. All other fatal reports are dropped here.
			if(fatalMessageType == 100 && resultCode == -960) {
				Message msg = Message.obtain(null, 400, 0, 0);
				Bundle data = new Bundle();
				data.putInt("error",  401);
				msg.setData(data);
				sendToClient(ChannelIndex, msg);
			}
		}
	}
	
	private final class FinishedCallback implements
			MediaSessionController.OnSessionFinishedListener {
		@Override public final void onFinished(int ChannelIndex,
				long parentKey) {
			// Uses the same what (620) and "idx" key as the second reply of message 215, so the
			// client handles both the same way.
			Message msg = Message.obtain(null, 620, 0, 0);
			Bundle data = new Bundle();
			data.putLong("idx", parentKey);
			msg.setData(data);
			sendToClient(ChannelIndex, msg);
		}
	}

	/**
	 * All listener objects are created here, before onCreate runs, because onCreate hands them to
	 * mediaSDK.setHandler. The remaining fields stay null until onCreate.
	 */
	public YYMediaService() {
		this.destroyed = false;
		this.audioManager = null;
		this.clients = null;
		this.players = null;
		this.mediaSDK = null;
		this.fatalCallback = null;
		this.handlerThread = null;
		this.handler = null;
		this.finishedCallback = new FinishedCallback();
		this.pubTextCallback = new PubTextCallback();
		this.playerCallback = new PlayerCallback();
		videoStreamCallback = new VideoStreamCallback();
		changeCallback = new ChangeCallback();
		notifyCallback = new NotifyCallback();
		videoInfoCallback = new VideoInfoCallback();
		resultCallback = new ResultCallback();
	}

	private Messenger messenger;

	private boolean destroyed;
	private AudioManager audioManager;
	/**
	 * Maps a channel index to its reply Messenger and session. Writes and the lookup in
	 * sendToClient lock on this map.
	 */
	private Map<Integer, ClientSession> clients;
	/**
	 * Speaker ids currently reported as playing. Player callbacks rebuild it, and messages 205 and
	 * 213 clear it.
	 */
	private List<Integer> players;
	private MediaSDK mediaSDK;
	private FatalCallback fatalCallback;
	
	private HandlerThread handlerThread;
	private Handler handler;
	private FinishedCallback finishedCallback;
	private PubTextCallback pubTextCallback;
	private final PlayerCallback playerCallback;
	private final VideoStreamCallback videoStreamCallback;
	private final ChangeCallback changeCallback;
	private final NotifyCallback notifyCallback;
	private final VideoInfoCallback videoInfoCallback;
	private final ResultCallback resultCallback;

	/**
	 * Pairs a client's reply Messenger with the session that serves its channel index.
	 */
	private static final class ClientSession {
		public ClientSession(Messenger message,
				MediaSessionController session) {
			this.messenger = message;
			this.session = session;
		}

		public Messenger messenger;
		public MediaSessionController session;
	}

	// JNI lib 所在目录
	static String libDir;

	static {
		// Runs once when the class loads, before any instance exists, so the native libraries are
		// present before MediaSDK is created in onCreate.
		System.loadLibrary("yycommonlib");
		System.loadLibrary("medialibrary");
	}

	private static final int sdkVersion = Build.VERSION.SDK_INT;

	/**
	 * Reads ApplicationInfo.nativeLibraryDir by reflection. Any failure is logged and yields null,
	 * which isLibDirValid rejects.
	 */
	private String findNativeLibDir() {
		String nativeLibDir = null;

		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			nativeLibDir = (String) ApplicationInfo.class.getField(
					"nativeLibraryDir").get(pi.applicationInfo);
		} catch (Exception e) {
			YYSdkLogger.debugFormat(this, "Cant get field for native lib dir", e);
		}

		return nativeLibDir;
	}

	/**
	 * Adds a trailing separator if one is missing. For example, "/x/lib" becomes "/x/lib/" and the
	 * file checked is "/x/lib/libyybase.so".
	 */
	private static boolean isLibDirValid(String libDir) {
		if (libDir == null) {
			return false;
		}

		if (!libDir.endsWith(File.separator)) {
			libDir += File.separator;
		}

		return new File(libDir + "libyybase.so").exists();
	}

	/**
	 * Callbacks may fire before onCreate has run or after clients were emptied. The null check on
	 * clients and the outer catch keep every such call from throwing to the caller.
	 */
	private void sendToClient(int ChannelIndex, Message msg) {
		try {
			if (clients != null) {
				synchronized (clients) {
					// If no session is registered for the index, the lookup returns null and the
					// next line throws. The outer catch prints the trace and the message is
					// dropped.
					final ClientSession session = clients.get(ChannelIndex);
					final Messenger receiver = session.messenger;

					if (receiver != null) {
						try {
							receiver.send(msg);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
