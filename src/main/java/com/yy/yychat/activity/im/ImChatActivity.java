/*
 * Shows a one-to-one chat with the buddy whose uid arrives as the BUDDY_UID intent extra, feeding
 * a ListView through ImMessageAdapter. Data arrives through model callbacks: onHistoryMessages
 * prepends the pages that loadHistory requests when the header row scrolls into view, onReceived
 * appends live messages, onSendAck marks sends as delivered and onUser fills in the title and
 * avatars. The loadingHistory flag allows only one history request at a time. While resumed, the
 * activity registers buddyUid as the current conversation with the notification model, and onPause
 * clears it. sendMessage throttles outgoing text and schedules a redraw so that stale sends can
 * show as failed.
 */
package com.yy.yychat.activity.im;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.duowan.mobile.utils.StringUtils;
import com.yy.a.appmodel.codec.MessageUtils;
import com.yy.a.widget.ToastUtil;
import com.yy.androidlib.util.log.Logger;
import com.yy.androidlib.widget.dialog.AlertDialogHelper;
import com.yy.androidlib.widget.dialog.ConfirmDialog;
import com.yy.app.appmodel.LoginStore;
import com.yy.yychat.R;
import com.yy.yychat.activity.ActivityNavigator;
import com.yy.yychat.activity.BaseFragmentActivity;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.callback.MessageCallbacks;
import com.yy.yychat.appmodel.callback.UserCallbacks;
import com.yy.yychat.appmodel.domain.ImMessage;
import com.yy.yychat.appmodel.domain.User;
import com.yy.yychat.widget.DefaultConfirmDialog;

import java.util.List;

public class ImChatActivity extends BaseFragmentActivity implements AbsListView.OnScrollListener,
        AdapterView.OnItemLongClickListener, ImMessageAdapter.ResendListener,
        MessageCallbacks.MessageCallback2, UserCallbacks.UserCallback {
    private ListView listView;
    private ImMessageAdapter adapter;
    private int buddyUid;

    private User buddyUser;

    /**
     * Elapsed-realtime timestamp of the last accepted send; sendMessage compares against it to
     * enforce a gap of at least 1500 ms.
     */
    private long lastSendTime;
    private View loadMoreView;
    /**
     * True while a history page is outstanding; it is cleared only at the end of
     * onHistoryMessages, so onScroll cannot fire a second request for the same offset.
     */
    private boolean loadingHistory;
    /**
     * Created in onCreate on the main thread, so the delayed redraw posted by sendMessage runs
     * there too.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_im_chat);
        handler = new Handler();
        AppModelHub.INSTANCE.getLoginModel();
        int myUid = LoginStore.getInstance().getValidUid();
        // Falls back to 0 when the extra is missing.
        buddyUid = getIntent().getIntExtra("BUDDY_UID", 0);
        adapter = new ImMessageAdapter(this, this);
        adapter.setMyUid(myUid);
        adapter.setBuddyUid(buddyUid);
        // With noMoreHistory set, the adapter hides the not-friend notice on every row, because it
        // shows that notice only while the flag is false.
        adapter.markNoMore();
        listView = (ListView) findViewById(R.id.lv_message);

        // 增加头部更多历史消息
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadMoreView = inflater.inflate(R.layout.item_load_more, null, false);
        // The header is added before setAdapter, the order older ListView versions require; from
        // here on, list positions are one higher than adapter indices while the header stays.
        listView.addHeaderView(loadMoreView);
        listView.setOnScrollListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(this);

        //  初次进入
        loadingHistory = false;
        // Both results arrive later through onUser, which sets the title and hands the avatars to
        // the adapter.
        AppModelHub.INSTANCE.getUserManager().loadUser(myUid);
        AppModelHub.INSTANCE.getUserManager().loadUser(buddyUid);
        // The first page is requested at once; loadHistory sets loadingHistory, so onScroll cannot
        // start another request until this one returns.
        loadHistory();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Runs on every resume, so unread state is cleared each time the chat comes back; onPause
        // undoes the conversation id by setting it to 0.
        AppModelHub.INSTANCE.getNotificationModel().setConversationId(buddyUid);
        AppModelHub.INSTANCE.getImMessageManager().markConversationRead(buddyUid);
    }

    @Override
    public void finish() {
        // The exit animation is set before super.finish so that it applies to this finish.
        ActivityNavigator.applyFinishAnimation(this, 1);
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppModelHub.INSTANCE.getNotificationModel().setConversationId(0);
    }

    /**
     * @see ImMessageAdapter.ResendListener#resendMessage(com.yy.yychat.appmodel.domain.ImMessage)
     */
    @Override
    public void resendMessage(final ImMessage message) {
        DefaultConfirmDialog.Builder builder = new DefaultConfirmDialog.Builder();
        builder.setMessageRes(R.string.resend_message_confirm);
        builder.setConfirmCallback(new DefaultConfirmDialog.ConfirmCallback() {

            @Override
            public void onConfirm() {
                // Resends the very object shown in the failed row rather than building a new
                // message.
                if (message != null) {
                    AppModelHub.INSTANCE.getImMessageManager().sendMessage(message);
                }
            }
        });
        AppModelHub.INSTANCE.getDialogController().showDialog(this, builder.build());
    }

    @Override
    public void onSendAck(boolean ok, long snNumber) {
        // A failed ack changes nothing, so the message stays unsent, and the adapter switches it
        // to the fail icon once 10 s have passed since its sendTime.
        if (ok) {
            adapter.markSent(snNumber);
        }
    }

    @Override
    public void onMessageUpdate(ImMessage fakeMessage) {
        // ignore; do nothing
    }

    private void loadHistory() {
        loadingHistory = true;
        // The offset is the number of messages already held, so with 20 loaded the next page is
        // requested 20 messages back.
        int offset = adapter.getCount();
        Logger.info(this, "load history messages, back offset: %d", offset);
        AppModelHub.INSTANCE.getImMessageManager().loadHistory(buddyUid, offset);
    }

    @Override
    public void onHistoryMessages(List<ImMessage> list) {
        Logger.info(this, "history messages loaded, size: %d", StringUtils.size(list));
        // A page with fewer than 10 messages means history is exhausted. The header and the scroll
        // listener are removed so that onScroll can no longer trigger loads. A null list does not
        // take this path.
        if (list != null && list.size() < 10) {
            // 少于10就已经无更多了，就移除了头部刷新更多
            listView.removeHeaderView(loadMoreView);
            listView.setOnScrollListener(null);
        }

        if (!StringUtils.isEmpty(list)) {
            int oldCount = adapter.getCount();
            adapter.prependMessages(list);
            // Counts only rows actually inserted, because prependMessages skips any message whose
            // sn is already known.
            int increment = adapter.getCount() - oldCount;
            Logger.verbose(this, "hehe:" + increment + "+" + listView.getCount());
            // Applied only for later pages, when at least 10 rows were already present, not on the
            // first load.
            if (oldCount >= 10) {
                listView.requestFocusFromTouch();
            }
            // Jumping to position increment keeps the view next to where the earlier rows now
            // begin, instead of leaving it at the top of the new page.
            listView.setSelection(increment);
        }

        // Cleared even for a null or empty page, so a later scroll to the top can try again.
        loadingHistory = false;
    }

    @Override
    public void onReceived(List<ImMessage> messages) {
        Logger.debug(this, "onReceived, size: %d", messages.size());
        int updateCount = 0;
        if (!StringUtils.isEmpty(messages)) {
            // Measured before appending, so it tells whether the user was already at the newest
            // row; only then is the list moved to the new bottom.
            boolean atBottom = listView.getLastVisiblePosition() >= listView.getCount() - 1;
            // Returns how many rows were added: only messages from buddyUid with an unseen sn
            // count.
            updateCount = adapter.appendReceived(messages);

            if (atBottom) {
                // 当前已在最底部时，继续切换到最新
                scrollToBottom();
            }
            AppModelHub.INSTANCE.getImMessageManager().markConversationRead(buddyUid);
        }

        // Vibration needs at least one new row, and it decides the batch was not sent by this user
        // by looking only at the first message.
        if (updateCount > 0 && adapter.getCount() > 0 && !ImMessageAdapter.isSentByMe(messages.get(0))) {
            AppModelHub.INSTANCE.getNotificationModel().vibrate();
        }
    }

    private void scrollToBottom(){
        listView.setSelection(adapter.getCount() - 1);
    }

    /**
     * 核心。相应发送消息事件
     */
    public final boolean sendMessage(String msg) {
        long now = SystemClock.elapsedRealtime();
        // elapsedRealtime is monotonic, so changing the wall clock cannot bypass the throttle.
        // Example: last send at 10,000 ms and now 11,000 ms gives 1,000 < 1,500, so the toast
        // shows, false is returned and lastSendTime stays 10,000.
        if (now - lastSendTime < 1500) {
            ToastUtil.showStringRes(this, R.string.please_slow_down_to_send_message);
            return false;
        } else {
            lastSendTime = now;
            AppModelHub.INSTANCE.getImMessageManager().sendTextMessage(msg, buddyUid);
            // After 10 s the rows are redrawn, so SentMessageBinder re-checks the message's age
            // and can turn a still-unacknowledged send into the fail icon with resend.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            }, 10000);
            scrollToBottom();
            return true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // do nothing
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // firstVisibleItem 0 means the top row, normally the load-more header, is on screen; the
        // empty-adapter check keeps scrolling from firing before the first page has arrived.
        if (firstVisibleItem == 0 && !loadingHistory && adapter.getCount() > 0) {
            // 到达最顶端，加载更多的数据
            loadingHistory = true;
            loadHistory();
        }
    }

    @Override
    public void onUser(User dataBean) {
        Logger.info(this, "onUserInfo, uid: %d, name: %s, head: %s",
                dataBean.uid, dataBean.userName, dataBean.head());
        // Only the buddy's data sets the title, but every user is passed to the adapter, which
        // ignores uids other than its two participants.
        if (buddyUid == dataBean.uid) {
            buddyUser = dataBean;
            if (buddyUser != null){
                getSupportActionBar().setTitle(buddyUser.userName);
            }
        }

        adapter.updateUser(dataBean);
    }

    @Override
    public void onUserFail() {
        Logger.error(this, "query user info failed");
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        Logger.info(this, "-- onCreateContextMenu  --");
        Object obj = adapterView.getItemAtPosition(i);
        // getItemAtPosition counts the header, whose item is not an ImMessage, so long-pressing it
        // falls through to return false.
        if (obj instanceof ImMessage) {
            final ImMessage message = (ImMessage) obj;
            String msg = message.text();
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder();
            builder.setTitleRes(R.string.ctx_edit_title);
            // Image and sound messages get no copy button, because their positive text is set to
            // null.
            if (MessageUtils.containsImage(msg) || MessageUtils.containsImageSound(msg)) {
                builder.setPositiveText((String) null);
            } else {
                builder.setPositiveTextRes(R.string.ctx_copy_from_list);
            }

            builder.setNegativeTextRes(R.string.ctx_delete_from_list);
            builder.setListener(new AlertDialogHelper.AlertDialogListener() {

                @Override
                public void onPositiveButtonClicked(int requestCode) {
                    String msg = message.text();
                    // Checked again on click, so such messages are never copied even if the button
                    // is present.
                    if (MessageUtils.containsImage(msg) ||
                            MessageUtils.containsImageSound(msg)) {
                        // pic and sound are not allowed to copy to clipboard.
                        // do nothing
                        return;
                    }

                    ClipboardManager cmb = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
                    cmb.setText(message.text());
                    ToastUtil.showStringRes(ImChatActivity.this, R.string.ctx_copy_success_from_list);
                    AppModelHub.INSTANCE.getDialogController().dismissDialog();
                }

                @Override
                public void onNegativeButtonClicked(int requestCode) {
                    // Removing the message from items does not remove its sn from sentSns, so a
                    // later history page or received batch with the same sn will not bring it back
                    // into the list.
                    adapter.getItems().remove(message);
                    adapter.notifyDataSetChanged();
                    AppModelHub.INSTANCE.getImMessageManager().updateMessage(message);
                    AppModelHub.INSTANCE.getDialogController().dismissDialog();
                }
            });

            AppModelHub.INSTANCE.getDialogController().showDialog(this, builder.build());
            // Returning true consumes the long press so that no further click handling runs.
            return true;
        }

        return false;
    }
}
