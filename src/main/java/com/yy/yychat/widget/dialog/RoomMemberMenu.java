/*
 * Builds and shows a context menu of actions on one room member, then runs the chosen action.
 * showMenu collects items from createMenuItem, which turns an integer id into a labelled item, and
 * the click listener switches on those same ids to open the profile, change the speaking ban or
 * remove the user. Every viewer gets the profile entry, while the moderation entries appear only
 * when the room's master() is true. The three fields are set once in the constructor and read both
 * when the menu is built and when an item is clicked.
 */
package com.yy.yychat.widget.dialog;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.yy.androidlib.widget.dialog.ContextMenuDialog;
import com.yy.yychat.R;
import com.yy.yychat.activity.ActivityNavigator;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.domain.ChatRoom;
import com.yy.yychat.appmodel.domain.RoomUser;

import java.util.ArrayList;
import java.util.List;

public final class RoomMemberMenu {
    private FragmentActivity activity;
    private RoomUser roomUser;
    private ChatRoom chatRoom;

    public RoomMemberMenu(FragmentActivity activity, RoomUser roomUser, ChatRoom chatRoom) {
        this.activity = activity;
        this.roomUser = roomUser;
        this.chatRoom = chatRoom;
    }

    public void showMenu() {
        List<ContextMenuDialog.ContextMenuItem> items = new ArrayList<ContextMenuDialog.ContextMenuItem>();
        items.add(createMenuItem(0));
        // The moderation entries are gated only on the room's master() flag; roomUser is not
        // checked here.
        if (chatRoom.master()) {
            // Exactly one of ids 1 and 2 is added, chosen by the member's ban state at the time
            // the menu is built.
            if (!roomUser.isForbid()) {
                items.add(createMenuItem(1));
            } else {
                items.add(createMenuItem(2));
            }
            items.add(createMenuItem(3));
            items.add(createMenuItem(4));
        }
        AppModelHub.INSTANCE.getDialogController().showContextMenu(activity, items, new ContextMenuDialog.OnItemClickListener() {
            @Override
            public void onContextMenuDialogItemClick(int location, ContextMenuDialog.ContextMenuItem item) {
                switch (item.getId()) {
                    case 0://查看资料
                        ActivityNavigator.openProfile((Context) activity, roomUser.getUid());
                        break;
                    case 1://禁言
                        // Both ban entries send the negation of isForbid() as read at click time.
                        // A member who is not banned gets true, and a banned one gets false.
                        AppModelHub.INSTANCE.getVoiceRoomManager().forbidSpeak(chatRoom, roomUser.getUid(), roomUser.isForbid() ? false : true);
                        break;
                    case 2://解除禁言
                        AppModelHub.INSTANCE.getVoiceRoomManager().forbidSpeak(chatRoom, roomUser.getUid(), roomUser.isForbid() ? false : true);
                        break;
                    case 3://踢下麦
                        AppModelHub.INSTANCE.getVoiceRoomManager().kickUserOutOfSeat(roomUser.getUid());
                        break;
                    case 4://踢出房间
                        AppModelHub.INSTANCE.getVoiceRoomManager().kickUser(roomUser.getUid());
                        break;
                    case 5://举报
                        AppModelHub.INSTANCE.getDialogController().showReportMenu(activity, roomUser.getUid());
                        break;
                }

            }
        });
    }

    private ContextMenuDialog.ContextMenuItem createMenuItem(int id) {
        // Any id outside 0 to 5 keeps this initial label.
        int resId = R.string.room_report_3;
        switch (id) {
            case 0://查看资料
                resId = R.string.room_menu_profile;
                break;
            case 1://禁言
                resId = R.string.room_menu_forbid_true;
                break;
            case 2://解除禁言
                resId = R.string.room_menu_forbid_false;
                break;
            case 3://下麦
                resId = R.string.room_menu_outoff_seat;
                break;
            case 4://踢出房间
                resId = R.string.room_menu_kick;
                break;
            case 5://举报
                resId = R.string.room_menu_report;
                break;

        }
        // The id stored in the item is what item.getId() returns in the click listener, so these
        // ids and the listener's cases must stay in step.
        return new ContextMenuDialog.ContextMenuItem( activity.getString(resId),id);
    }
}
