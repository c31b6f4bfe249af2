/*
 * Form screen that creates a chat room or, when the "editRoom" extra is set, edits the current
 * one. onCreate fills the name and intro fields and gives each an input filter and a
 * CharLimitWatcher; the watcher keeps that field's counter, its clear icon and the submit button
 * state up to date. The mood comes back from the picker through onActivityResult. Submit sends the
 * trimmed name, intro and mood to the chat room manager and shows a progress dialog that cannot be
 * cancelled. The create and edit callbacks dismiss that dialog, then either finish or report the
 * error, while onResume and onPause start and stop the mood animation.
 */
package com.yy.yychat.activity.chatlist;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.a.appmodel.codec.KeyboardUtil;
import com.yy.androidlib.util.text.TextUtil;
import com.yy.a.widget.ToastUtil;
import com.yy.yychat.R;
import com.yy.yychat.misc.MoodResources;
import com.yy.yychat.activity.BaseFragmentActivity;
import com.yy.yychat.activity.ActivityNavigator;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.callback.ChatRoomCallbacks;
import com.yy.yychat.appmodel.domain.ChatRoom;
import com.yy.yychat.appmodel.repository.MyRoomManager;
import com.yy.yychat.widget.input.ByteLengthFilter;
import com.yy.yychat.widget.input.EmojiUtil;

public class CreateRoomActivity extends BaseFragmentActivity implements ChatRoomCallbacks.CreateRoomCallback, ChatRoomCallbacks.EditRoomCallback {
    private EditText nameEdit;
    private EditText descEdit;
    private TextView nameLengthText;
    private TextView descLengthText;
    private ImageView moodIcon;
    private ImageView addMoodIcon;
    private ImageView removeNameIcon;
    private ImageView removeDescIcon;
    private Button createButton;
    /**
     * Room taken from MyRoomManager once in onCreate; used only to prefill the form in edit mode,
     * and skipped when null.
     */
    private ChatRoom room;
    /**
     * Set from the "editRoom" extra; chooses editRoom over createChatRoom on submit, and picks the
     * save label and the title.
     */
    private boolean editMode;
    /**
     * Background of moodIcon captured in onResume, so onPause stops the same drawable; null while
     * the icon has no background.
     */
    private AnimationDrawable moodAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_room);
        // A tap on empty space in the root layout hides the soft keyboard.
        findViewById(R.id.rl_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                KeyboardUtil.hideSoftInput(CreateRoomActivity.this);
            }
        });
        this.editMode = getIntent().getBooleanExtra("editRoom", false);
        this.nameEdit = (EditText) findViewById(R.id.et_room_name);
        this.descEdit = (EditText) findViewById(R.id.et_room_desc);
        this.removeDescIcon = (ImageView) findViewById(R.id.iv_remove_room_desc);
        this.removeNameIcon = (ImageView) findViewById(R.id.iv_remove_room_name);
        this.addMoodIcon = (ImageView) findViewById(R.id.iv_add_mood);
        this.moodIcon = (ImageView) findViewById(R.id.iv_mood);
        this.createButton = (Button) findViewById(R.id.btn_create_room);
        this.nameLengthText = (TextView) findViewById(R.id.tv_max_room_name_length);
        this.descLengthText = (TextView) findViewById(R.id.tv_room_desc_max_length);
        this.nameEdit.requestFocus();
        this.room = MyRoomManager.INSTANCE.getRoom();
        // Prefill runs before the watchers are attached, so these setText calls fire no watcher;
        // each watcher's constructor counts the prefilled text instead. With a null room the form
        // stays empty and mood stays -1, so submit stays disabled.
        if (this.editMode) {
            if (this.room != null) {
                this.nameEdit.setText(this.room.roomName);
                this.descEdit.setText(this.room.roomIntro);
                this.moodIcon.setBackgroundResource(MoodResources.getMoodAnimation(this.room.mood));
                this.addMoodIcon.setBackgroundResource(R.drawable.add_mood_checked);
                this.createButton.setText(R.string.room_save);
                // Copying the room's mood lets a save that never opens the picker keep the current
                // mood.
                this.mood = this.room.mood;
            }
            updateSubmitState();
        }
        // The clear icon shows only for non-empty text.
        if (this.nameEdit.getText().length() > 0) {
            this.removeNameIcon.setVisibility(View.VISIBLE);
        } else {
            this.removeNameIcon.setVisibility(View.GONE);
        }
        if (this.descEdit.getText().length() > 0) {
            this.removeDescIcon.setVisibility(View.VISIBLE);
        } else {
            this.removeDescIcon.setVisibility(View.GONE);
        }
        // Limits come from the intent, with defaults of 20 for the name and 40 for the intro; each
        // value feeds both the field's filter and its counter text.
        int maxNameLength = getIntent().getIntExtra("maxLength", 20);
        int maxDescLength = getIntent().getIntExtra("maxDescLength", 40);
        this.nameEdit.setFilters(new InputFilter[]{new ByteLengthFilter(maxNameLength)});
        this.descEdit.setFilters(new InputFilter[]{new ByteLengthFilter(maxDescLength)});
        this.nameEdit.addTextChangedListener(new CharLimitWatcher(this.nameEdit, maxNameLength, this.nameLengthText, this.removeNameIcon));
        this.descEdit.addTextChangedListener(new CharLimitWatcher(this.descEdit, maxDescLength, this.descLengthText, this.removeDescIcon));
        // Both branches send trimmed text, so leading and trailing spaces never reach the manager.
        // The progress dialog stays up until one of the callback methods below dismisses it.
        this.createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (CreateRoomActivity.this.editMode) {
                    AppModelHub.INSTANCE.getChatRoomManager().editRoom(CreateRoomActivity.this.nameEdit.getText().toString().trim(), CreateRoomActivity.this.descEdit.getText().toString().trim(), CreateRoomActivity.this.mood);
                    AppModelHub.INSTANCE.getDialogController().showProgressNoCancel(CreateRoomActivity.this, R.string.str_edit_room);
                    return;
                }
                AppModelHub.INSTANCE.getChatRoomManager().createChatRoom(CreateRoomActivity.this.nameEdit.getText().toString().trim(), CreateRoomActivity.this.descEdit.getText().toString().trim(), CreateRoomActivity.this.mood);
                AppModelHub.INSTANCE.getDialogController().showProgressNoCancel(CreateRoomActivity.this, R.string.str_room_creating);
            }
        });
        // Opens the mood picker with the current mood and mode; a chosen mood comes back through
        // onActivityResult.
        findViewById(R.id.rl_mood).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ActivityNavigator.openEditRoomMood(CreateRoomActivity.this, CreateRoomActivity.this.mood, CreateRoomActivity.this.editMode);
            }
        });
        // Setting empty text goes through the watcher, which hides this icon, resets the counter
        // to 0 and disables submit.
        this.removeNameIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                CreateRoomActivity.this.nameEdit.setText("");
            }
        });
        this.removeDescIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                CreateRoomActivity.this.descEdit.setText("");
            }
        });
        if (this.editMode) {
            getSupportActionBar().setTitle(R.string.room_modify_room);
        } else {
            getSupportActionBar().setTitle(R.string.create_room);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume because onActivityResult runs before onResume and may have replaced
        // the icon's background with a new mood animation.
        this.moodAnimation = (AnimationDrawable) this.moodIcon.getBackground();
        if (this.moodAnimation != null) {
            this.moodAnimation.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.moodAnimation != null) {
            this.moodAnimation.stop();
        }
    }

    @Override
    public void onCreateSuccess(ChatRoom r) {
        ActivityNavigator.openChatVoice(this, r);
        AppModelHub.INSTANCE.getDialogController().dismissProgressDialog();
        finish();
    }

    /**
     * Enables submit only when the trimmed name and the trimmed intro are both non-empty and mood
     * is not -1. Example: name "Room", intro "   " and mood 3 give an empty trimmed intro, so the
     * button stays disabled. Runs on every watcher change and after a mood is picked.
     */
    private void updateSubmitState() {
        boolean enabled;
        if (!TextUtil.isNotEmpty(this.nameEdit.getText().toString().trim()) || !TextUtil.isNotEmpty(this.descEdit.getText().toString().trim()) || this.mood == -1) {
            enabled = false;
        } else {
            enabled = true;
        }
        this.createButton.setEnabled(enabled);
    }

    @Override
    public void onCreateFail(String text) {
        if (!TextUtils.isEmpty(text)) {
            ToastUtil.show(this, text);
        } else {
            ToastUtil.showStringRes(this, R.string.err_no_server);
        }
        AppModelHub.INSTANCE.getDialogController().dismissProgressDialog();
        this.nameEdit.requestFocus();
    }

    @Override
    public void onEditSuccess(ChatRoom r) {
        AppModelHub.INSTANCE.getDialogController().dismissProgressDialog();
        finish();
    }

    @Override
    public void onEditFail(String text) {
        AppModelHub.INSTANCE.getDialogController().dismissProgressDialog();
        if (TextUtil.isNotEmpty(text)) {
            ToastUtil.show(this, text);
        }
        this.nameEdit.requestFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == -1) {
            switch (requestCode) {
                case 0:
                    this.mood = data.getIntExtra("selectedMood", 0);
                    this.moodIcon.setBackgroundResource(MoodResources.getMoodAnimation(this.mood));
                    this.addMoodIcon.setBackgroundResource(R.drawable.add_mood_checked);
                    updateSubmitState();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Watcher for one EditText: after each edit it refreshes that field's "count/limit" label and
     * clear icon, and the activity's submit state.
     */
    final class CharLimitWatcher implements TextWatcher {
        private EditText edit;
        private int limit;
        private TextView countText;
        private ImageView clearIcon;

        public CharLimitWatcher(EditText editText, int max, TextView textView, ImageView imageView) {
            this.edit = editText;
            this.limit = max;
            this.countText = textView;
            this.clearIcon = imageView;
            updateCount();
        }

        /**
         * Whitespace-only text counts as 0. Otherwise the count is EmojiUtil.displayWidth of the
         * untrimmed text, so spaces count once any other character is present. The count and the
         * limit fill the max_length_character string.
         */
        private void updateCount() {
            int lenght = 0;
            if (TextUtil.isNotEmpty(this.edit.getText().toString().trim())) {
                lenght = EmojiUtil.displayWidth(this.edit.getText().toString());
            }
            CreateRoomActivity.this.updateSubmitState();
            this.countText.setText(CreateRoomActivity.this.getString(R.string.max_length_character, lenght, this.limit));
        }

        @Override
        public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public final void afterTextChanged(Editable editable) {
            updateCount();
            // Uses the untrimmed length, so a field holding only spaces shows its clear icon while
            // its counter reads 0.
            if (this.edit.getText().length() > 0) {
                this.clearIcon.setVisibility(View.VISIBLE);
            } else {
                this.clearIcon.setVisibility(View.GONE);
            }
        }
    }

    // -1 while no mood has been chosen
    private int mood = -1;
}
