/*
 * Lets the user report a room by picking one reason from a single-choice list and tapping submit.
 * The user and room ids come from the launching intent, and the reasons come from ReportReasons.
 * The submit item starts disabled and is enabled on the first row click, so a report cannot be
 * sent before a reason is chosen. On submit, the selected position is sent both as reason text and
 * as an index. The success callback closes the screen.
 */
package com.yy.yychat.activity.chatvoice;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.yy.a.widget.ToastUtil;
import com.yy.androidlib.util.adapter.BaseListAdapter;
import com.yy.yychat.R;
import com.yy.yychat.activity.BaseFragmentActivity;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.callback.ChatRoomCallbacks;
import com.yy.yychat.appmodel.domain.ReportMessage;
import com.yy.yychat.misc.ReportReasons;

/**
 * 举报房间界面
 */
public class ReportChatVoiceActivity extends BaseFragmentActivity implements
        AdapterView.OnItemClickListener, ChatRoomCallbacks.ReportRoomCallback {

    private ListView listView;
    private ReportAdapter reportAdapter;
    private MenuItem submitItem;

    private int userId;
    private int roomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat_voice_report);

        // A missing extra defaults to 0.
        userId = getIntent().getIntExtra("uid", 0);
        roomId = getIntent().getIntExtra("roomId", 0);

        listView = (ListView) findViewById(R.id.lv_report);
        reportAdapter = new ReportAdapter();

        listView.setAdapter(reportAdapter);
        listView.setOnItemClickListener(this);
        reportAdapter.setItems(ReportReasons.getReportMessages());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Disabled until onItemClick runs; its item id 0 is what onOptionsItemSelected matches.
        submitItem = menu.add(0, 0, 0, R.string.str_submit).setEnabled(false);
        submitItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean result;
        switch (item.getItemId()) {
        case 0:
            // Relies on a selection existing, which the disabled submit item ensures. The selected
            // position maps to the reason text resource and is also sent as the index.
            AppModelHub.INSTANCE.getVoiceRoomManager().reportRoom(userId, roomId,
                    getString(ReportReasons.getReportReasonText(reportAdapter.getSelectedPosition())),
                    reportAdapter.getSelectedPosition());
            result = true;
            break;
        default:
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The previous row is looked up by child index among the visible rows. With nothing
        // selected, the index is negative and getChildAt returns null.
        reportAdapter.selectItem(view, listView.getChildAt(reportAdapter.getSelectedPosition()
                - listView.getFirstVisiblePosition()), position);
        // The menu may not exist yet when a row is clicked, so the item is checked for null.
        if (submitItem != null)
            submitItem.setEnabled(true);
    }

    @Override
    public void onReportRoomSuccess() {
        ToastUtil.showStringRes(this, R.string.room_report_success);
        finish();
    }

    @Override
    public void onReportRoomFail() {
        // The screen stays open on failure so the user can submit again.
        ToastUtil.showStringRes(this, R.string.room_report_fail);
    }

    /**
     * Single-choice adapter: selectedPosition (-1 for none) decides which row shows its check
     * icon.
     */
    static final class ReportAdapter extends BaseListAdapter<ReportMessage> {

        private int selectedPosition = -1;

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            final Context context = parent.getContext();
            final ViewHolder viewHolder;
            View view = convertView;

            if (view == null || view.getTag() == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_report_list, null);
                viewHolder.messageView = (TextView) view.findViewById(R.id.tv_report_message);
                viewHolder.selectIcon = (ImageView) view.findViewById(R.id.iv_report_select);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // items is the list held by the base adapter and filled by setItems.
            ReportMessage message = items.get(position);
            if (message != null) {
                viewHolder.messageView.setText(message.messageResId);
            }
            // Set on every bind, so a recycled row never keeps a stale check icon.
            viewHolder.selectIcon.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
            return view;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * Updates only the two rows involved instead of refreshing the whole list. The old row's
         * icon is hidden if that row is on screen, then the clicked row's icon is shown and its
         * position stored. Clicking the already selected row does nothing. Example: with 2
         * selected, clicking 5 while the first visible row is 0 clears child 2, marks child 5, and
         * sets selectedPosition to 5. An old row that is off screen is corrected later by getView.
         */
        public void selectItem(View v, View lastView, int position) {
            if (selectedPosition != position) {
                if (selectedPosition != -1 && lastView != null) {
                    ViewHolder viewHolder = (ViewHolder) lastView.getTag();
                    if (viewHolder != null) {
                        viewHolder.selectIcon.setVisibility(View.GONE);
                        selectedPosition = -1;
                    }
                }
                if (v != null) {
                    ViewHolder viewHolder = (ViewHolder) v.getTag();
                    if (viewHolder != null) {
                        viewHolder.selectIcon.setVisibility(View.VISIBLE);
                    }
                    selectedPosition = position;
                }
            }
        }

        static final class ViewHolder {
            TextView messageView;
            ImageView selectIcon;
        }
    }

}
