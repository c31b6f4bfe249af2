package com.yy.yychat.activity.chatvoice;

import android.os.Bundle;

import com.yy.yychat.R;
import com.yy.yychat.activity.BaseFragmentActivity;
import com.yy.yychat.activity.ChatUserFragment;

/**
 * Hosts the room member list on its own, opened by the master's "batch kick". The intent extra
 * "audit_checkable" is handed to the fragment as its argument of the same name.
 */
public class ChatUserActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.room_batch_kick);
        if (savedInstanceState == null) {
            ChatUserFragment fragment = ChatUserFragment.newInstance();
            Bundle args = new Bundle();
            args.putBoolean("audit_checkable", getIntent().getBooleanExtra("audit_checkable", false));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
