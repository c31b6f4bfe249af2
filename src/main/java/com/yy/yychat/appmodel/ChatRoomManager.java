/*
 * Requests chat room lists, ads, room search results and single rooms from an HTTP API, creates
 * and edits the user's own room, and keeps the recent search keys. Each request goes through the
 * ChatHttpClient set by setApiClient, and its answer comes back asynchronously in a ResultCallback
 * that fires a success or failure callback on EventBus. Successful create and edit replies also
 * update the shared room held by MyRoomManager, and edit can rename the room open in the voice
 * room manager. Recent searches live in memory, are written to JsonPreferences on every change,
 * and are reloaded from there once login succeeds.
 */
package com.yy.yychat.appmodel;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Handler;

import com.duowan.mobile.utils.NetworkUtils;
import com.duowan.mobile.utils.StringUtils;
import com.fasterxml.jackson.core.type.TypeReference;
import com.yy.app.appmodel.BaseModel;
import com.yy.a.appmodel.notification.callback.LoginCallback;
import com.yy.androidlib.util.event.EventBus;
import com.yy.base.cache.CacheManager;
import com.yy.yychat.appmodel.ChatHttpClient.ResultCallback;
import com.yy.yychat.appmodel.callback.ChatRoomCallbacks.ChatRoomAdCallback;
import com.yy.yychat.appmodel.callback.ChatRoomCallbacks.ChatRoomListCallback;
import com.yy.yychat.appmodel.callback.ChatRoomCallbacks.ChatRoomLoadCallback;
import com.yy.yychat.appmodel.callback.ChatRoomCallbacks.CreateRoomCallback;
import com.yy.yychat.appmodel.callback.ChatRoomCallbacks.EditRoomCallback;
import com.yy.yychat.appmodel.callback.ChatRoomCallbacks.RoomSearchCallback;
import com.yy.yychat.appmodel.domain.Ad;
import com.yy.yychat.appmodel.domain.ChatRoom;
import com.yy.yychat.appmodel.domain.User;
import com.yy.yychat.appmodel.jsonresult.AdListResult;
import com.yy.yychat.appmodel.jsonresult.ChatRoomListResult;
import com.yy.yychat.appmodel.jsonresult.ChatRoomResult;
import com.yy.yychat.appmodel.jsonresult.Result;
import com.yy.yychat.appmodel.jsonresult.RoomCreateResult;
import com.yy.yychat.appmodel.jsonresult.SearchRoomListResult;
import com.yy.yychat.appmodel.repository.MyRoomManager;
import com.yy.yychat.misc.JsonPreferences;
import com.yy.yychat.misc.JsonPreferences.PrefKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Model for chat room lists, room create and edit, ads, search and recent search keys. Results
 * reach the UI only through EventBus callbacks, never as return values.
 */
@SuppressLint("UseSparseArrays")
public final class ChatRoomManager extends BaseModel implements LoginCallback.Result {
  /**
   * Newest key first; before login succeeds this is the empty list created here, and onSuccess
   * replaces it with the stored copy.
   */
  private List<String> recentSearches = new ArrayList<String>();
  private ChatHttpClient apiClient;

  /**
   * Registering with EventBus is what delivers the login callbacks onSuccess and onError
   * to this model.
   */
  @Override public final void attach(Application application, Handler uiThreadHandler) {
    super.attach(application, uiThreadHandler);
    EventBus.INSTANCE.register(this);
  }

  /**
   * Always asks for the first page, five rows beyond count, and fires exactly one of
   * onChatRoomList or onChatRoomListFail.
   */
  public final void loadChatRoomList(final int count, final int roomType) {
    String pageName = "getChatRoomList";
    apiClient.get(new ResultCallback<ChatRoomListResult>() {
      @Override
      public void onResult(Result<ChatRoomListResult> result) {
        // Usage records are written only while the network is up: one per reply, plus a failure
        // record when the reply is not a success.
        if (NetworkUtils.isNetworkAvailable()) {
          CacheManager.getInstance().record(MyRoomManager.INSTANCE.getMyUid(), "query_list_");
          if (!result.isSuccess()) {
            CacheManager.getInstance().record(MyRoomManager.INSTANCE.getMyUid(), "query_list_fail_");
          }
        }

        if (result.isSuccess()) {
          List<ChatRoom> list = result.getData().list;
          if (list != null) {
            // Each successful list load also starts an ad request, so ad callbacks follow list
            // loads.
            loadAds();
            boolean hasMore = false;
            // one extra item beyond count means more pages are available
            if (list.size() > count) {
              // Only the last row is dropped: with count 20 the request asks for 25, and a reply
              // of 21 rows becomes 20 rows with hasMore true.
              list.remove(list.size() - 1);
              hasMore = true;
            }
            EventBus.INSTANCE.getCallback(ChatRoomListCallback.class).onChatRoomList(list, roomType, hasMore);
            return;
          }
        }
        // Reached on a failed reply or a success whose list is null.
        EventBus.INSTANCE.getCallback(ChatRoomListCallback.class).onChatRoomListFail(roomType);
      }
    }, new TypeReference<Result<ChatRoomListResult>>() {
    }, pageName, "startIndex", 0, "count", count + 5, "type", roomType);
  }

  /**
   * Edits the room currently held by MyRoomManager, whose rid is read when the request is built.
   */
  public final void editRoom(String name, String intro, int mood) {
    String pageName = "editRoom";
    apiClient.post(new ResultCallback<ChatRoomResult>() {
      @Override
      public void onResult(Result<ChatRoomResult> result) {
        if (result.isSuccess()) {
          ChatRoomResult data = result.getData();
          if (data != null) {
            ChatRoom room = data.room;
            if (room != null) {
              // The name is copied into the voice room's current room only when a channel is
              // joined and its rid matches the edited room.
              if (AppModelHub.INSTANCE.getVoiceRoomManager().hasJoinedChannel() && room.rid == AppModelHub.INSTANCE.getVoiceRoomManager().getCurrentRoom().rid) {
                AppModelHub.INSTANCE.getVoiceRoomManager().getCurrentRoom().roomName = room.roomName;
              }
              // Shared state is updated before onEditSuccess fires, so listeners already see the
              // new name and room.
              MyRoomManager.INSTANCE.setRoomName(room.roomName);
              MyRoomManager.INSTANCE.setRoom(room);
              EventBus.INSTANCE.getCallback(EditRoomCallback.class).onEditSuccess(room);
              return;
            }
          }
        }
        EventBus.INSTANCE.getCallback(EditRoomCallback.class).onEditFail(result.getData().getMessage());
      }
    }, new TypeReference<Result<ChatRoomResult>>() {
    }, pageName, "rid", MyRoomManager.INSTANCE.getRoom().rid, "name", name, "intro", intro, "mood", mood);
  }

  public final void loadAds() {
    String pageName = "getAds";
    apiClient.post(new ResultCallback<AdListResult>() {
      @Override
      public void onResult(Result<AdListResult> result) {
        if (result.isSuccess()) {
          List<Ad> ads = result.getData().list;
          if (ads != null) {
            EventBus.INSTANCE.getCallback(ChatRoomAdCallback.class).onGetAdSuccess(ads);
            return;
          }
        }
        EventBus.INSTANCE.getCallback(ChatRoomAdCallback.class).onGetAdFail();
      }
    }, new TypeReference<Result<AdListResult>>() {
    }, pageName);
  }

  /**
   * Every request method calls apiClient directly, so this must be called before any of them.
   */
  public final void setApiClient(ChatHttpClient chatApiClient) {
    this.apiClient = chatApiClient;
  }

  /**
   * The key is recorded as a recent search as soon as the request is sent, whether or not the
   * search later succeeds.
   */
  public final void searchRooms(String key) {
    String pageName = "searchRoom";
    apiClient.get(new ResultCallback<SearchRoomListResult>() {
      @Override
      public void onResult(Result<SearchRoomListResult> result) {

        if (result.isSuccess()) {
          List<ChatRoom> list = result.getData().list;
          if (list != null) {
            // A successful reply with a null list fires no callback at all.
            EventBus.INSTANCE.getCallback(RoomSearchCallback.class).onSearchRoomList(list);
          }
        } else {
          EventBus.INSTANCE.getCallback(RoomSearchCallback.class).onFailed();
        }
      }
    }, new TypeReference<Result<SearchRoomListResult>>() {
    }, pageName, "key", key);
    if (key != null) {
      // Removing first keeps each key once: searching a, b, then a again gives [a, b].
      recentSearches.remove(key);
      recentSearches.add(0, key);
      saveRecentSearches();
    }
  }

  public final List<String> getRecentSearches() {
    // Only the view is limited to 4; the stored list itself is never trimmed here.
    return StringUtils.limit(4, recentSearches);
  }

  private void saveRecentSearches() {
    JsonPreferences.writePreference(getApplication(), PrefKey.RECENT_SEARCH, recentSearches);
  }

  public final void clearRecentSearches() {
    recentSearches.clear();
    saveRecentSearches();
  }

  /**
   * The room sent to listeners is built locally from the request arguments, the ids in the reply
   * and the current user's profile.
   */
  public final void createChatRoom(String name, String intro, int mood) {
    String pageName = "createChatRoom";
    apiClient.post(new ResultCallback<RoomCreateResult>() {
      @Override
      public void onResult(Result<RoomCreateResult> result) {
        if (result.isSuccess()) {
          RoomCreateResult data = result.getData();
          if (data != null) {
            final ChatRoom room = new ChatRoom();
            room.uid = MyRoomManager.INSTANCE.getMyUid();
            room.rid = (int) data.rid;
            room.sid = (int) data.sid;
            room.ssid = (int) data.ssid;
            room.roomIntro = intro;
            room.mood = mood;
            room.roomName = name;
            User user = MyRoomManager.INSTANCE.getMyUser();
            // Without a known user the profile fields are left at their ChatRoom defaults.
            if (user != null) {
              room.sex = user.sex;
              room.userName = user.userName;
              room.age = user.age;
              room.head = user.head;
            }
            // onCreateSuccess fires before setRoom, so a listener reading MyRoomManager's room
            // inside it still gets the previous room.
            EventBus.INSTANCE.getCallback(CreateRoomCallback.class).onCreateSuccess(room);
            MyRoomManager.INSTANCE.setRoom(room);
          }
        } else {
          EventBus.INSTANCE.getCallback(CreateRoomCallback.class).onCreateFail(result.getData().getMessage());
        }
      }
    }, new TypeReference<Result<RoomCreateResult>>() {
    }, pageName, "name", name, "intro", intro, "mood", mood);
  }

  @Override
  public final void onSuccess() {

    // Called after login succeeds; a missing stored list falls back to an empty one so later
    // searches can add to it.
    recentSearches = JsonPreferences.readPreference(getApplication(), PrefKey.RECENT_SEARCH, List.class);
    if (recentSearches == null) {
      recentSearches = new ArrayList<String>();
    }
  }

  /**
   * A failed login leaves the in-memory recent searches as they are.
   */
  @Override
  public final void onError(int errCode, String msg) {

  }

  public final void getChatRoomByUid(int uid) {
    String pageName = "getChatRoomByUid";
    apiClient.get(new ResultCallback<ChatRoomResult>() {
      @Override
      public void onResult(Result<ChatRoomResult> result) {
        if (result.isSuccess()) {
          // The room in a successful reply is passed on as is, without a null check.
          EventBus.INSTANCE.getCallback(ChatRoomLoadCallback.class).onGetChatRoomSuccess(result.getData().room);
        } else {
          EventBus.INSTANCE.getCallback(ChatRoomLoadCallback.class).onGetChatRoomFailed();
        }
      }
    }, new TypeReference<Result<ChatRoomResult>>() {
    }, pageName, "uid", uid);
  }
}
