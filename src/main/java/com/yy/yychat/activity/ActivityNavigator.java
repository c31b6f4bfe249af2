/*
 * Static entry points that build Intents for the app's screens and start them from the caller's
 * Context or Activity. Most methods only set a target class, flags and extras. A few choose the
 * target from state held in AppModelHub and MyRoomManager: openHome picks between the main and
 * guest screens, and openChatVoice joins a voice channel before showing it. openProfile and
 * openChatVoice first pass through isDoubleClick, which compares SystemClock time with the last
 * navigation time kept in the shared ClickTracker instance. Methods that call
 * startActivityForResult take an Activity, and the request codes they pass come back to that
 * Activity's onActivityResult.
 */
package com.yy.yychat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;

import com.duowan.mobile.utils.StringUtils;
import com.yy.a.widget.ToastUtil;
import com.yy.androidlib.util.log.Logger;
import com.yy.androidlib.util.network.NetworkUtil;
import com.yy.androidlib.widget.dialog.ConfirmDialog;
import com.yy.yychat.R;
import com.yy.yychat.activity.chatlist.CreateRoomActivity;
import com.yy.yychat.activity.chatlist.EditRoomMoodActivity;
import com.yy.yychat.activity.chatvoice.ChatVoiceActivity;
import com.yy.yychat.activity.chatvoice.ReportChatVoiceActivity;
import com.yy.yychat.activity.follow.NewFansListActivity;
import com.yy.yychat.activity.im.ImChatActivity;
import com.yy.yychat.activity.login.AntiPlusActivity;
import com.yy.yychat.activity.login.LoginActivity;
import com.yy.yychat.activity.login.WebViewActivity;
import com.yy.yychat.activity.photo.AlbumPhotoViewerActivity;
import com.yy.yychat.activity.photo.GifPhotoViewerActivity;
import com.yy.yychat.activity.photo.PhotoViewerActivity;
import com.yy.yychat.activity.profile.BlackListActivity;
import com.yy.yychat.activity.profile.ChooseCityActivity;
import com.yy.yychat.activity.profile.CreateUserInfoActivity;
import com.yy.yychat.activity.profile.ModifyProfileActivity;
import com.yy.yychat.activity.profile.ProfileActivity;
import com.yy.yychat.activity.profile.RecentVisitListActivity;
import com.yy.yychat.activity.register.RegisterActivity;
import com.yy.yychat.activity.setting.SettingActivity;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.domain.ChatRoom;
import com.yy.yychat.appmodel.domain.Picture;
import com.yy.yychat.appmodel.repository.MyRoomManager;
import com.bratevik.api.SignalMessages;

import java.util.ArrayList;
import java.util.List;

public class ActivityNavigator
{

    /**
     * Opens the profile of uid, but does nothing when called within 500 ms of the previous guarded
     * navigation; the "page" extra is the constant 1.
     */
    public static void openProfile(Context context, int uid)
    {
        if (!isDoubleClick())
        {
            Intent intent = new Intent(context, ProfileActivity.class);
            intent.putExtra(ProfileActivity.UID_KEY, uid);
            intent.putExtra("page", 1);
            context.startActivity(intent);
        }
    }

    public static void openSettings(Context context)
    {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    public static void openCreateUserInfo(Context context)
    {
        Intent intent = new Intent(context, CreateUserInfoActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a CreateUserInfoActivity already in the task and
        // delivers this intent to its onNewIntent instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void openPhotoViewer(Context context, List<CharSequence> urls)
    {
        // Only the first entry is ever shown; an empty list or a null first entry is logged and
        // nothing starts.
        if (StringUtils.isEmpty(urls) || urls.get(0) == null)
        {
            Logger.d(ActivityNavigator.class, "toSearchLive images empty %s", urls);
            return;
        }
        String firstImage = urls.get(0).toString();
        Intent it;
        // The suffix test is case-sensitive: "a.gif" opens the GIF viewer, while "a.GIF" goes to
        // the regular viewer, and only the regular viewer gets canSave set.
        if (firstImage.endsWith(".gif"))
        {
            it = new Intent(context, GifPhotoViewerActivity.class);
            it.putExtra("com.duowan.mobile.KEY_IMAGES", firstImage);
        }
        else
        {
            it = new Intent(context, PhotoViewerActivity.class);
            it.putExtra("com.duowan.mobile.KEY_IMAGES", firstImage);
            it.putExtra("canSave", true);
        }

        context.startActivity(it);
    }

    public static void openChooseCity(Activity context, int homeProvinceId)
    {

        // The chosen region comes back to the caller's onActivityResult under request code 1.
        Intent intent = new Intent(context, ChooseCityActivity.class);
        intent.putExtra("region_type", 1);
        intent.putExtra("region_id", homeProvinceId);
        context.startActivityForResult(intent, 1);
    }

    public static void openCurrentVoice(Context context)
    {
        // Nothing opens unless a channel is joined and a current room exists.
        boolean topActivity = AppModelHub.INSTANCE.getVoiceRoomManager().hasJoinedChannel();
        if (topActivity && AppModelHub.INSTANCE.getVoiceRoomManager().getCurrentRoom() != null)
        {
            final Intent viceIntent = new Intent(context, ChatVoiceActivity.class);
            // NEW_TASK lets this start from a non-Activity Context; CLEAR_TOP drops any screens
            // stacked above an existing ChatVoiceActivity.
            viceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(viceIntent);
        }
    }

    /**
     * Same as the three-argument form with the password lock check turned on.
     */
    public static boolean openChatVoice(Context context, ChatRoom room)
    {
        return openChatVoice(context, room, true);
    }

    /**
     * Returns true when the voice screen was started, and false when it was blocked by a double
     * click, a held room, no network or a locked room; room must be non-null because its fields
     * are logged before any check.
     */
    public static boolean openChatVoice(Context context, ChatRoom room, boolean pwdProtect)
    {
        if (isDoubleClick())
        {
            return false;
        }
        Logger.info(ActivityNavigator.class, "toChatVoice sid:%d ,ssid:%d ,roomid:%d", room.sid, room.ssid, room.rid);
        boolean result = true;
        boolean topActivity = AppModelHub.INSTANCE.getVoiceRoomManager().hasJoinedChannel();
        // If the user is already in this very room (same rid), it rejoins and reopens the screen
        // at once, skipping the held, network and lock checks below.
        if (topActivity)
        {
            ChatRoom currentRoom = AppModelHub.INSTANCE.getVoiceRoomManager().getCurrentRoom();
            if (currentRoom != null && currentRoom.rid == room.rid)
            {
                AppModelHub.INSTANCE.getVoiceRoomManager().joinChannel(room);
                final Intent viceIntent = new Intent(context, ChatVoiceActivity.class);
                viceIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(viceIntent);
                return true;
            }
        }
        // The checks run in this order and the first match wins: held room, then network, then
        // lock. A locked room whose master() is true, or any room when pwdProtect is false, gets
        // through.
        if (AppModelHub.INSTANCE.getVoiceRoomManager().isRoomHeld())
        {
            ToastUtil.showStringRes(context, R.string.room_hold);
            result = false;
        }
        else if (!NetworkUtil.isNetworkAvailable(context))
        {
            ToastUtil.showStringRes(context, R.string.network_unavailable);
            result = false;
        }
        else if (pwdProtect && room.lock() && !room.master())
        {

            ToastUtil.showStringRes(context, R.string.room_error_room_locked);
            result = false;

        }
        else
        {
            // joinChannel is called before the screen starts, so ChatVoiceActivity opens with the
            // join already requested.
            AppModelHub.INSTANCE.getVoiceRoomManager().joinChannel(room);
            final Intent viceIntent = new Intent(context, ChatVoiceActivity.class);
            viceIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(viceIntent);
        }
        return result;
    }

    /**
     * With clearTop, an ImChatActivity already in the task is brought forward and everything above
     * it is closed; without it, a new instance is pushed on top.
     */
    private static void startImChat(Context context, int uid, boolean clearTop)
    {
        Intent chatIntent = new Intent(context, ImChatActivity.class);
        chatIntent.putExtra("BUDDY_UID", uid);
        if (clearTop)
        {
            chatIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(chatIntent);
    }

    public static void openImChat(Context context, int uid)
    {
        startImChat(context, uid, true);
    }

    public static void openImChatInPlace(Context context, int uid)
    {
        startImChat(context, uid, false);
    }

    public static void openForgotPassword(Context context)
    {
        openWebView(context, "https://accounts.example/account/forgetPassword2.do");
    }
    
    public static void openWebView(Context context, String url)
    {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void openLogin(Context context)
    {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    public static void openCreateRoom(Context context)
    {
        Intent intent = new Intent(context, CreateRoomActivity.class);

        // Room names are bounded at 1 to 20 characters; openEditRoom sends the same bounds to the
        // same activity.
        intent.putExtra("maxLength", 20);
        intent.putExtra("minLength", 1);

        context.startActivity(intent);
    }

    public static void openEditRoom(Context context)
    {
        Intent intent = new Intent(context, CreateRoomActivity.class);
        intent.putExtra("maxLength", 20);
        intent.putExtra("minLength", 1);
        // editRoom=true is the only difference from openCreateRoom and switches the shared
        // CreateRoomActivity into edit mode.
        intent.putExtra("editRoom", true);

        context.startActivity(intent);
    }

    /**
     * tvLabel travels as selectedMood and editRoom as editMood; the result returns under request
     * code 0.
     */
    public static void openEditRoomMood(Activity context, int tvLabel, boolean editRoom)
    {
        Intent intent = new Intent(context, EditRoomMoodActivity.class);
        intent.putExtra("selectedMood", tvLabel);
        intent.putExtra("editMood", editRoom);
        context.startActivityForResult(intent, 0);
    }

    public static void openRegister(Context context)
    {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    public static void openSuggestion(Context context)
    {
        Intent intent = new Intent(context, SuggestionActivity.class);
        context.startActivity(intent);
    }

    /**
     * Returns true only for a non-guest whose room is available. A guest is sent to LoginActivity,
     * and a non-guest without an available room gets a confirm dialog instead.
     */
    public static boolean checkLoggedIn(FragmentActivity context)
    {
        boolean isLogged = true;
        if (MyRoomManager.isGuest())
        {
            isLogged = false;
            if (context instanceof ChatVoiceActivity || context instanceof ProfileActivity)
            {
                Intent loginIntent = new Intent(context, LoginActivity.class);
                context.startActivity(loginIntent);
            }
            else
            {
                openLogin(context);
            }
        }
        else if (!MyRoomManager.INSTANCE.isRoomAvailable())
        {
            isLogged = false;
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder();
            builder.setNegativeText(context.getString(R.string.btn_cancel));
            builder.setPositiveText(context.getString(R.string.btn_complete_user_info));
            builder.setMessage(R.string.need_complete_user_info);
            // Request code 1001 is what MainActivity.onPositiveButtonClicked matches to open
            // CreateUserInfoActivity, so the two values must stay equal.
            builder.setRequestCode(Integer.valueOf(1001));
            ConfirmDialog confirmDialog = builder.create();
            AppModelHub.INSTANCE.getDialogController().showDialog(context, confirmDialog);
        }
        return isLogged;
    }

    public static void openRecentVisits(Context context)
    {
        Intent intent = new Intent(context, RecentVisitListActivity.class);
        context.startActivity(intent);
    }

    public static void openAlbumViewer(Context context, List<Picture> photos, int item, int userId)
    {
        // Each Picture contributes its url in list order; item and userId are passed on unchanged.
        ArrayList<String> images = new ArrayList<String>();
        for (Picture photo : photos)
        {
            images.add(photo.url);
        }
        Intent intent = new Intent(context, AlbumPhotoViewerActivity.class);
        intent.putStringArrayListExtra("images", images);
        intent.putExtra("item", item);
        intent.putExtra("uid", userId);
        context.startActivity(intent);
    }

    public static void openGuide(Activity context)
    {
        Intent intent = new Intent(context, GuideActivity.class);
        context.startActivity(intent);
    }

    public static void openHome(Activity context)
    {
        openHome(context, 0);
    }
    
    /**
     * Non-guests with an available room get MainActivity and everyone else gets GuestActivity.
     * Both intents use CLEAR_TOP with SINGLE_TOP, so a running instance receives the intent in
     * onNewIntent, where MainActivity reads EXTRA_TAB to switch pages.
     */
    public static void openHome(Activity context, int tab)
    {
        Intent intent;
        if (!MyRoomManager.isGuest() && MyRoomManager.INSTANCE.isRoomAvailable())
        {
            intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("EXTRA_TAB", tab);
            context.startActivity(intent);
            return;
        }
        intent = new Intent(context, GuestActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("EXTRA_TAB", tab);
        context.startActivity(intent);
    }
    
    public static void openNewFans(Activity context){
        Intent intent = new Intent(context, NewFansListActivity.class);
        context.startActivity(intent);
    }

    /**
     * CLEAR_TOP closes every screen above an existing MainActivity and SINGLE_TOP hands it this
     * intent. Its onNewIntent sees ACTION_FINISHED and finishes, so the effect depends on an
     * instance already being in the task.
     */
    public static void openMainFinished(Context context)
    {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("ACTION_FINISHED");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * The screen that follows the splash or guide: the guest screen on its way to completing the
     * user info when the logged-in user is not valid, else the home.
     */
    public static void openNextScreen(Activity context)
    {
        if (MyRoomManager.INSTANCE.isUserInvalid())
        {
            openGuestCreateUserInfo(context);
        }
        else
        {
            openHome(context);
        }
    }

    /**
     * Called from finish(): type 1 slides the closing screen out to the right, others fade.
     */
    public static void applyFinishAnimation(Activity activity, int type)
    {
        // overridePendingTransition applies to the finish() just before it, so call this right
        // after finish().
        if (type == 1)
        {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
        else
        {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * Unlike openHome, this sets an action and no flags or tab extra.
     */
    public static void openGuestCreateUserInfo(Context context)
    {
        Intent intent = new Intent(context, GuestActivity.class);
        intent.setAction("ACTION_TO_CREATE_USER_INFO");
        context.startActivity(intent);
    }
    public static void openModifyProfile(Context context){
        Intent intent = new Intent(context, ModifyProfileActivity.class);
        context.startActivity(intent);
    }
    public static void openBlackList(Context context){
        Intent intent = new Intent(context, BlackListActivity.class);
        context.startActivity(intent);
    }
    public static void openAntiPlus(Activity context, SignalMessages.AppListRes pendingCode){
        Intent intent = new Intent(context, AntiPlusActivity.class);
        // pendingCode is handed over through a static field on AntiPlusActivity rather than an
        // Intent extra, so it holds whatever the latest call stored.
        AntiPlusActivity.pendingCode = pendingCode;
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The result returns under request code 0; CLEAR_TOP with SINGLE_TOP reuses an existing
        // AntiPlusActivity.
        context.startActivityForResult(intent,0);
    }
    
    public static void openReportChatVoice(Context context, int uid, int roomId){
        Intent intent = new Intent(context, ReportChatVoiceActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("roomId", roomId);
        context.startActivity(intent);
    }

    // A navigation within 500 ms of the previous one counts as a double click
    private static boolean isDoubleClick()
    {
        final long ELAPSED_TIME_DIFF = 500;

        long current = SystemClock.elapsedRealtime();
        Logger.info("NavigationUtil", "double click current time: %s, last time: %s", current, ClickTracker
                .getInstance().lastClickTime);

        // Example: last click at 10000 ms and now 10300 ms gives 300 < 500, a double click; now
        // 10600 ms gives 600, not one. The time is stored in both cases, so every call, blocked or
        // not, restarts the 500 ms window.
        boolean isDoubleCLick = current - ClickTracker.getInstance().lastClickTime < ELAPSED_TIME_DIFF;
        if (isDoubleCLick)
        {
            ClickTracker.getInstance().lastClickTime = current;
        }
        else
        {
            ClickTracker.getInstance().lastClickTime = current;
        }
        return isDoubleCLick;
    }

    /**
     * Holds the last navigation time shared by all guarded calls; instance is created on first use
     * and then kept.
     */
    static final class ClickTracker
    {
        private static ClickTracker instance;
        public long lastClickTime;

        public static ClickTracker getInstance()
        {
            if (instance == null)
            {
                instance = new ClickTracker();
            }
            return instance;
        }
    }
}
