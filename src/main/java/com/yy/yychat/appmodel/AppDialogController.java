/*
 * Shows and tracks the app's dialogs, keeping at most one current dialog at a time and the
 * activity to show it on. Callers and callbacks from the EventBus (kicks, bans, snapshot and
 * update notices, anti-plug checks) build progress, menu or confirm dialogs, and all of them pass
 * through showDialog. Non-cancelable dialogs outlive an activity change: releaseActivity keeps
 * them, and setActivity shows them again on the next activity. Positive-button clicks come back
 * through onPositiveButtonClicked, which acts on the dialog's request code.
 */
package com.yy.yychat.appmodel;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.duowan.mobile.utils.NetworkUtils;
import com.duowan.mobile.utils.StringUtils;
import com.yy.app.appmodel.BaseModel;
import com.yy.a.appmodel.notification.callback.LoginCallback;
import com.yy.a.widget.ToastUtil;
import com.yy.androidlib.util.event.EventBus;
import com.yy.androidlib.util.log.Logger;
import com.yy.androidlib.widget.dialog.AlertDialogHelper;
import com.yy.androidlib.widget.dialog.BaseDialog;
import com.yy.androidlib.widget.dialog.ConfirmDialog;
import com.yy.androidlib.widget.dialog.ContextMenuDialog;
import com.yy.androidlib.widget.dialog.ProgressDialog;
import com.yy.download.HttpDownloader;
import com.yy.yychat.R;
import com.yy.yychat.activity.ActivityNavigator;
import com.yy.yychat.activity.BaseFragmentActivity;
import com.yy.yychat.activity.MainActivity;
import com.yy.yychat.activity.login.LoginActivity;
import com.yy.yychat.activity.setting.SettingActivity;
import com.yy.yychat.appmodel.callback.ChatRoomCallbacks;
import com.yy.yychat.appmodel.callback.SnapshotCallbacks;
import com.yy.yychat.proto.ResultType;
import com.bratevik.api.SignalMessages;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("UseSparseArrays")
public final class AppDialogController extends BaseModel implements LoginCallback.AntiPlugCode,
		LoginCallback.Kick,
		AlertDialogHelper.AlertDialogListener, ChatRoomCallbacks.KickCallback, SnapshotCallbacks.SnapshotListener {

    /**
     * The single dialog this controller treats as shown. It is replaced by showDialog, cleared by
     * dismissDialog and onConfirmDialogHandled, and kept by releaseActivity only when it is
     * non-cancelable.
     */
    private BaseDialog currentDialog;
    /**
     * Null from any release or state save until setActivity is called again; kick, snapshot and
     * anti-plug dialogs are shown on whatever this holds at that moment.
     */
    private BaseFragmentActivity currentActivity;
    /**
     * Kept from onAntiPlugCodeAck so the -14 positive button can pass it to the verify screen
     * later.
     */
    private SignalMessages.AppListRes antiPlugCode;

    @Override
    public void attach(Application app, Handler handler) {
        super.attach(app, handler);
        // Registering is what makes the login, kick and snapshot callbacks of this class get
        // called at all.
        EventBus.INSTANCE.register(this);
    }

    public void showProgress(String string) {
        // The cancel flag is false, so this progress dialog cannot be cancelled and survives
        // releaseActivity to reappear on the next activity.
        showProgressDialog(currentActivity, string, false, null);
    }

    private void showProgressWithCancel(FragmentActivity activity, String string,
                                        DialogInterface.OnCancelListener l) {
        showProgressDialog(activity, string, true, l);
    }

    public void showProgressDialog(FragmentActivity activity, String string, boolean shouldShowCancel, DialogInterface.OnCancelListener l) {
        ProgressDialog.ProgressDialogBuilder builder = new ProgressDialog.ProgressDialogBuilder();
        builder.setMessage(string);
        builder.setCancelable(shouldShowCancel);
        // The cancel listener is attached only when the dialog is cancelable; with
        // shouldShowCancel false, a given listener is dropped.
        if (shouldShowCancel) {
            if (l != null) {
                builder.setOnCancelListener(l);
            }
        }
        builder.setRequestCode(-2);
        showDialog(activity, builder.build());
    }

    public void showProgressRes(FragmentActivity activity, int resid) {
        showProgressWithCancel(activity, activity.getString(resid), null);
    }

    public void showLoading(FragmentActivity activity, DialogInterface.OnCancelListener cancelListener) {
        showProgressWithCancel(activity, activity.getString(R.string.room_loading), cancelListener);
    }

    public void showProgressNoCancel(FragmentActivity activity, int resid) {
        showProgressDialog(activity, activity.getString(resid), false, null);
    }

    // 显示举报原因
    public void showReportMenu(FragmentActivity activity, final int reason) {
        // A reason of 0 shows a failure toast and no menu.
        if (reason == 0) {
            ToastUtil.showStringRes(activity, R.string.room_report_fail);
            return;
        }

        List<ContextMenuDialog.ContextMenuItem> list = new ArrayList<ContextMenuDialog.ContextMenuItem>();
        // Five fixed items, whose positions 0 to 4 match the cases of getReportReason.
        for (int i = 0; i < 5; i++) {
            list.add(new ContextMenuDialog.ContextMenuItem(getReportReason(i)));
        }
        AppModelHub.INSTANCE.getDialogController().showContextMenu(activity, list, new ContextMenuDialog.OnItemClickListener() {
            @Override
            public void onContextMenuDialogItemClick(int position, ContextMenuDialog.ContextMenuItem item) {
                // The clicked position is passed twice: as the reason text and as the raw index.
                AppModelHub.INSTANCE.getVoiceRoomManager().reportUser(reason, getReportReason(position), position);
            }
        });
    }

    private String getReportReason(int position) {
        // The default covers position 3 and any position outside 0 to 4, such as 7, which also
        // gives room_report_3.
        int id = R.string.room_report_3;

        switch (position) {
        case 0:
            id = R.string.room_report_0;
            break;
        case 1:
            id = R.string.room_report_1;
            break;
        case 2:
            id = R.string.room_report_2;
            break;
        case 4:
            id = R.string.room_report_4;
            break;
        }

        return getString(id);
    }

    public void showContextMenu(FragmentActivity activity, List<ContextMenuDialog.ContextMenuItem> list,
                                ContextMenuDialog.OnItemClickListener menuListener) {
        ContextMenuDialog.ContextMenuDialogBuilder builder = new ContextMenuDialog.ContextMenuDialogBuilder();
        builder.setItems(list);
        builder.setListener(menuListener);
        showDialog(activity, builder.build());
    }

    public void showDialog(FragmentActivity activity, BaseDialog dialog) {
        if (dialog == null) {
            return;
        }

        // The same dialog is shown again only when it is not showing, as when setActivity re-shows
        // a kept dialog; a different dialog first dismisses the current one, so only one is ever
        // up.
        if (currentDialog != dialog || !dialog.isShowing()) {
            if (currentDialog != null) {
                currentDialog.dismiss();
            }
            Logger.debug(this, "show: %s", dialog);
            currentDialog = dialog;
            dialog.show(activity);
        }
    }

    public ConfirmDialog showConfirmDialog(FragmentActivity activity, String title, String positiveText, String message) {
        return showConfirmDialogWithListener(activity, title, positiveText, message, null);
    }

    public ConfirmDialog showConfirmDialogWithListener(FragmentActivity activity, String title, String positiveText,
                                                       String message, AlertDialogHelper.AlertDialogListener listener) {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder();
        // Request code 1 is not among the codes onPositiveButtonClicked handles, so clicks reach
        // only the caller's listener, which may be null.
        builder.setContent(message).setTitle(title).setPositiveText(positiveText).setRequestCode(1);
        builder.hideNegativeButton();
        builder.setListener(listener);
        builder.setCancelable(false);
        ConfirmDialog confirmDialog = builder.build();
        showDialog(activity, confirmDialog);
        return confirmDialog;
    }

    public void dismissDialog() {
        if (currentDialog != null) {
            Logger.debug(this, "dismiss: %s", currentDialog);
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    public void dismissProgressDialog() {
        // Only a progress dialog is closed; a confirm dialog that is current stays up.
        if (currentDialog instanceof ProgressDialog) {
            dismissDialog();
        }
    }

    public void setActivity(BaseFragmentActivity activity) {
        this.currentActivity = activity;
        // Re-shows a dialog kept by releaseActivity, such as a non-cancelable kick notice, on the
        // new activity.
        if (currentDialog != null) {
            showDialog(activity, currentDialog);
        }
    }

    public void onActivityResumed() {
        // Resume and pause both drop the activity; only setActivity gives the controller one
        // again.
        releaseActivity();
    }

    public void onActivityPaused() {
        releaseActivity();
    }

    /** After the state is saved no dialog may be shown on the activity, so it is let go. */
    public void onActivityStateSaved() {
        currentActivity = null;
    }

    /** A confirm dialog closed itself by one of its buttons: it is no longer the current one. */
    public void onConfirmDialogHandled() {
        currentDialog = null;
    }

    /** A share target was picked: the share dialog closes. */
    public void onShareClick() {
        dismissDialog();
    }

    /**
     * The showing dialog is always dismissed, but only a cancelable one is forgotten; a
     * non-cancelable one stays current so setActivity can show it again.
     */
    private void releaseActivity() {
        currentActivity = null;
        if (currentDialog != null) {
            if (currentDialog.isShowing()) {
                currentDialog.dismiss();
            }
            if (currentDialog.isCancelable()) {
                currentDialog = null;
            }
        }
    }

    @Override
    public void onKickOutAck(ResultType resultType) {
    }

    @Override
    public void onKickOutAllTouristAck(ResultType resultType) {
    }

    @Override
    public void onKickMultiUserAck(ResultType resultType) {
    }

    @Override
    public void onKickOutOfSeatAck(ResultType result) {
    }

    @Override
    public void onKickSelf() {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder()
                .setMessage(R.string.room_error_kick_self).setConfirmText(R.string.btn_confirm).setListener(this);
        // -11 makes the confirm button open the home screen; as a non-cancelable dialog it is kept
        // across activity changes.
        builder.setRequestCode(-11);
        builder.setCancelable(false);
        ConfirmDialog dialog = builder.build();
        showDialog(currentActivity, dialog);
    }

    @Override
    public void onKickMasterSelf() {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder()
                .setMessage(R.string.room_error_kick_master_self).setConfirmText(R.string.btn_confirm)
                .setListener(this);
        builder.setRequestCode(-11);
        builder.setCancelable(false);
        ConfirmDialog dialog = builder.build();
        showDialog(currentActivity, dialog);
    }

    @Override
    public void onBaned(int result, String desc) {
        Logger.debug(this, "onBaned,  %s", desc);
        showKickDialog(desc);
    }

    @Override
    public void onKick(int result, String desc) {
        Logger.debug(this, "onKick,  %s", desc);
        showKickDialog(desc);
        // The leave-room callback fires right after the dialog is requested, whether or not
        // showKickDialog showed one.
        EventBus.INSTANCE.getCallback(ChatRoomCallbacks.LeaveChatRoomCallback.class).onLeaveChatRoom();
    }

    private void showKickDialog(String message) {
        // The dialog appears only when the login model's consumeKicked() returns true; otherwise
        // nothing is shown.
        if (AppModelHub.INSTANCE.getLoginModel().consumeKicked()) {
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder().setContent(message)
                    .setConfirmText(R.string.btn_confirm).setListener(this);
            builder.setRequestCode(-10);
            builder.setCancelable(false);
            ConfirmDialog dialog = builder.build();
            // Cancelable is set on both the builder and the built dialog; either way
            // releaseActivity keeps it as the current dialog.
            dialog.setCancelable(false);
            showDialog(currentActivity, dialog);
        }
    }


    // request codes: -10 kicked, -11 kicked from the room, -12 new snapshot, -13 apk download, -14 anti-plug verify
    @Override
    public void onPositiveButtonClicked(int what) {
        // Clearing the current dialog first stops a kept non-cancelable dialog from being shown
        // again by setActivity after its button was pressed.
        dismissDialog();
        if (what == -10) {
            // On -10 the login screen opens unless it is already in front, and the current
            // activity is finished unless it is the main one, so the main screen stays below the
            // login.
            if (!(currentActivity instanceof LoginActivity)) {
                ActivityNavigator.openLogin(currentActivity);
                if (!(currentActivity instanceof MainActivity)) {
                    currentActivity.finish();
                }
            }
        } else if (what == -11) {
            if (currentActivity != null) {
                ActivityNavigator.openHome(currentActivity);
            }

        } else if (what == -12) {
            if (currentActivity != null) {
                // Opens the latest snapshot address from the update manager in a viewer for that
                // URI.
                currentActivity.startActivity(new Intent(
                        Intent.ACTION_VIEW, Uri.parse(AppModelHub.INSTANCE.getUpdateManager().getLatestSnapshot())));
            }

        } else if (what == -13) {
            UpdateManager pm = AppModelHub.INSTANCE.getUpdateManager();
            // Starts the APK download with an inner download task of the update manager.
            HttpDownloader.getInstance().download(pm.new DownloadTask());

        } else if (what == -14) {
            // Nothing happens when no anti-plug result has been stored.
            if (antiPlugCode != null) {
                ActivityNavigator.openAntiPlus(currentActivity, antiPlugCode);
            }

        }
    }

    @Override
    public void onNegativeButtonClicked(int what) {
    }



    @Override
    public void onSnapshot(int type, String path) {
        // The prompt is shown only when the network type is 1 or the user is on the settings
        // screen; otherwise the notice is ignored.
        if (NetworkUtils.getNetworkType(getApplication()) == 1 || currentActivity instanceof SettingActivity) {
            ConfirmDialog.Builder dialogBuilder = new ConfirmDialog.Builder();
            dialogBuilder.setCancelText(R.string.cancel);
            dialogBuilder.setContent(getString(R.string.new_snapshot, type)).setConfirmText(R.string.download).setListener(this)
                    .setRequestCode(-12);
            ConfirmDialog dialog = dialogBuilder.build();
            showDialog(currentActivity, dialog);
        }
    }

    @Override
    public void onUpdateAPkUrl() {
        if (NetworkUtils.getNetworkType(getApplication()) == 1 || currentActivity instanceof SettingActivity) {
            String apkUrl = AppModelHub.INSTANCE.getUpdateManager().getApkUrl();
            // An empty APK URL falls back to the down_last_version text, so the dialog always has
            // content.
            final String dlgInfo = StringUtils.isEmpty(apkUrl) ? getString(R.string.down_last_version) : apkUrl;
            ConfirmDialog.Builder dialogBuilder = new ConfirmDialog.Builder();
            dialogBuilder.setCancelText(R.string.cancel);
            dialogBuilder.setContent(dlgInfo).setConfirmText(R.string.download).setListener(this).setRequestCode(-13);
            ConfirmDialog dialog = dialogBuilder.build();
            showDialog(currentActivity, dialog);
        }
    }

    @Override
    public void onUpdateError() {

    }

    @Override
    public void onUpdateNoNeed() {
    }

    @Override
    public void onAntiPlugCodeAck(SignalMessages.AppListRes result) {
        // The result is stored before the dialog so that the -14 button finds it when clicked.
        antiPlugCode = result;
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder()
                .setMessage(R.string.str_need_anti_verify).setConfirmText(R.string.btn_confirm).setListener(this);
        builder.setRequestCode(-14);
        builder.setCancelable(false);
        ConfirmDialog dialog = builder.build();
        // Any progress dialog left over from the request is closed before the verify prompt is
        // shown.
        AppModelHub.INSTANCE.getDialogController().dismissProgressDialog();
        showDialog(currentActivity, dialog);
    }

    @Override
    public void onAntiVerifySuccess() {

    }

}
