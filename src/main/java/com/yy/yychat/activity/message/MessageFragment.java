/*
 * Shows the conversation list and turns taps and long presses into actions on it. The view hosts a
 * MessageAdapter inside the loading animator's content list. On resume, and after a login that
 * returns user info, it asks the notification model to refresh, and the new list arrives through
 * onMessageUpdate. A tap passes the item to its type's renderer to open it. A long press asks for
 * confirmation before passing the item to the notification model.
 */
package com.yy.yychat.activity.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.yy.a.appmodel.conversation.ConversationItem;
import com.yy.a.appmodel.notification.callback.MessageCallback;
import com.yy.androidlib.widget.util.LoadingAnimator;
import com.yy.yychat.R;
import com.yy.yychat.activity.BaseFragment;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.callback.UserCallbacks;
import com.yy.yychat.widget.DefaultConfirmDialog;

import java.util.List;

public class MessageFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, MessageCallback.MessageUpdate, UserCallbacks.LoginResultCallback {


	public static MessageFragment newInstance() {
		return new MessageFragment();
	}

	private LoadingAnimator loadingAnimator;

	private ListView messageList;
	private MessageAdapter adapter;

	private ConversationItem selectedMessage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_message, container, false);

		adapter = new MessageAdapter();

		loadingAnimator = (LoadingAnimator) view.findViewById(R.id.loading_animator);
		// The loading animator builds the list view around the adapter; setAdapter is still called
		// on the list it returns.
		messageList = (ListView) loadingAnimator.createContentView(adapter);
		messageList.setAdapter(adapter);

		messageList.setOnItemClickListener(this);
		messageList.setOnItemLongClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after onCreateView, so messageList already exists here.
		registerForContextMenu(messageList);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loading is skipped while a login is in progress; onSuccessWithInfo loads once the login
		// finishes with info.
		if (!AppModelHub.INSTANCE.getLoginModel().isLoggingIn()) {
			loadMessages();
		}
	}

	private static void loadMessages() {
		AppModelHub.INSTANCE.getNotificationModel().refreshMessages();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ConversationItem item = adapter.getMessage(position);
		if (item != null) {
			MessageItemProvider.getInstance().getRenderer(item).openMessage(getActivity(), item);
			// Redraws so changes made by openMessage show at once, such as an IM row's unread
			// count set to zero.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onMessageUpdate(List<ConversationItem> messages) {
		// The whole list is replaced and nothing is merged.
		adapter.setMessages(messages);
	}

	@Override
	public void onSuccessNoInfo() {

	}

	@Override
	public void onSuccessWithInfo() {
		loadMessages();
	}

	@Override
	public void onError(int resCode, String resMessage) {

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is kept in a field, so the confirm callback acts on the most recent
		// long-pressed item at the time it is confirmed.
		selectedMessage = adapter.getMessage(position);
		boolean handled = selectedMessage != null;
		if (handled) {

			DefaultConfirmDialog.Builder builder = new DefaultConfirmDialog.Builder();
			builder.setMessage(R.string.str_delete_message_history);
			builder.setConfirmCallback(new DefaultConfirmDialog.ConfirmCallback() {
				@Override
				public final void onConfirm() {
					if (selectedMessage != null) {
						AppModelHub.INSTANCE.getNotificationModel().handleActivityMessage(getActivity(), selectedMessage);
					}
				}
			});

			AppModelHub.INSTANCE.getDialogController().showDialog(getActivity(), builder.build());
		}
		// Returning true consumes the long press, so no item click follows it.
		return handled;
	}
}
