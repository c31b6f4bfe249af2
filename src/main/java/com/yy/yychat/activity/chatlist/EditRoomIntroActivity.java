/*
 * Intro editor built on EditTextActivity. onCreate loads the current room's intro into the
 * inherited editText, and canFinish sends the trimmed intro through editRoom with the room's
 * stored name and mood. The EditRoomCallback methods then close the progress dialog and either
 * finish quietly or show the error and refocus the field.
 */
package com.yy.yychat.activity.chatlist;

import android.os.Bundle;
import android.view.View;

import com.yy.androidlib.util.text.TextUtil;
import com.yy.a.widget.ToastUtil;
import com.yy.yychat.R;
import com.yy.yychat.activity.profile.EditTextActivity;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.callback.ChatRoomCallbacks;
import com.yy.yychat.appmodel.domain.ChatRoom;
import com.yy.yychat.appmodel.repository.MyRoomManager;

public class EditRoomIntroActivity extends EditTextActivity implements ChatRoomCallbacks.EditRoomCallback {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String roomIntro = MyRoomManager.INSTANCE.getRoom().roomIntro;
        this.editText.setText(roomIntro);
        this.editText.requestFocus();
        if (this.editText.getText().toString().length() > 0) {
            this.clearButton.setVisibility(View.VISIBLE);
        } else {
            this.clearButton.setVisibility(View.GONE);
        }
        getSupportActionBar().setTitle(R.string.str_edit_room_intro_title);
    }

    /**
     * A blank or whitespace-only intro only shows a toast and sends nothing. Every path returns
     * false, so closing happens only in onEditSuccess.
     */
    @Override
    protected final boolean canFinish() {
        super.canFinish();
        String intro = this.editText.getText().toString().trim();
        ChatRoom room = MyRoomManager.INSTANCE.getRoom();
        if (!TextUtil.isEmpty(intro)) {
            // The name and mood are resent from the stored room, so only the intro changes.
            AppModelHub.INSTANCE.getChatRoomManager().editRoom(room.roomName, intro, room.mood);
            AppModelHub.INSTANCE.getDialogController().showProgressNoCancel(this, R.string.str_edit_room_intro);
        } else {
            ToastUtil.showStringRes(this, R.string.str_edit_room_intro_not_null);
        }
        return false;
    }

    @Override
    public void onEditSuccess(ChatRoom r) {
        AppModelHub.INSTANCE.getDialogController().dismissProgressDialog();
        finish();
    }

    @Override
    public void onEditFail(String text) {
        if (TextUtil.isNotEmpty(text)) {
            ToastUtil.show(this, text);
        } else {
            ToastUtil.showStringRes(this, R.string.str_edit_room_intro_fail);
        }
        AppModelHub.INSTANCE.getDialogController().dismissProgressDialog();
        this.editText.requestFocus();
    }
}
