/*
 * Rename screen built on EditTextActivity. onCreate fills the inherited editText with the current
 * room's name, and canFinish sends the trimmed name through editRoom while keeping the room's
 * intro and mood unchanged. The outcome arrives through the EditRoomCallback methods, which close
 * the progress dialog and then either finish with a success toast or show the error and refocus
 * the field.
 */
package com.yy.yychat.activity.chatlist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.yy.a.widget.ToastUtil;
import com.yy.yychat.R;
import com.yy.yychat.activity.profile.EditTextActivity;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.callback.ChatRoomCallbacks;
import com.yy.yychat.appmodel.domain.ChatRoom;
import com.yy.yychat.appmodel.repository.MyRoomManager;

public class EditRoomActivity extends EditTextActivity implements ChatRoomCallbacks.EditRoomCallback {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String roomName = MyRoomManager.INSTANCE.getRoom().roomName;
        this.editText.setText(roomName);
        this.editText.requestFocus();
        if (this.editText.getText().length() > 0) {
            this.clearButton.setVisibility(View.VISIBLE);
        } else {
            this.clearButton.setVisibility(View.GONE);
        }
        getSupportActionBar().setTitle(R.string.room_rename);
    }

    /**
     * An empty or whitespace-only name only shows a toast. Every path returns false; the screen
     * closes only from onEditSuccess.
     */
    @Override
    protected final boolean canFinish() {
        super.canFinish();
        String name = this.editText.getText().toString().trim();
        ChatRoom mRoom = MyRoomManager.INSTANCE.getRoom();
        if (!TextUtils.isEmpty(name)) {
            AppModelHub.INSTANCE.getDialogController().showProgressNoCancel(this, R.string.str_room_editing);
            // The intro and mood are resent from the stored room, so this call carries all three
            // fields with only the name changed.
            AppModelHub.INSTANCE.getChatRoomManager().editRoom(name, mRoom.roomIntro, mRoom.mood);
        } else {
            ToastUtil.showStringRes(this, R.string.room_name_cant_empty);
        }
        return false;
    }

    @Override
    public void onEditSuccess(ChatRoom r) {
        ToastUtil.showStringRes(this, R.string.room_edit_success);
        AppModelHub.INSTANCE.getDialogController().dismissProgressDialog();
        finish();
    }

    @Override
    public void onEditFail(String text) {
        if (!TextUtils.isEmpty(text)) {
            ToastUtil.show(this, text);
        } else {
            ToastUtil.showStringRes(this, R.string.room_edit_fail);
        }
        AppModelHub.INSTANCE.getDialogController().dismissProgressDialog();
        this.editText.requestFocus();
    }
}
