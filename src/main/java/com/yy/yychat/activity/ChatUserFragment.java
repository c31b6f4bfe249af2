/*
 * Shows a room's members in three grids (visitors, tourists and seat holders) and, in checkable
 * mode, lets the user select entries and kick them with one request. Each grid has its own
 * ChatUserAdapter, which stores the selected positions. Each tap toggles a selection and reports
 * to selectionListener, which keeps the select-all button and the confirm menu item in step.
 * queryAuditListAck fills the adapters, shows or hides each section, and switches the wrapping
 * LoadingAnimator to content or empty. The confirm item gathers the selected uids and calls
 * kickMultipleUsers, and any kick acknowledgement that succeeds reloads the list.
 */
package com.yy.yychat.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.yy.a.widget.ToastUtil;
import com.yy.androidlib.util.log.Logger;
import com.yy.androidlib.util.adapter.BaseListAdapter;
import com.yy.androidlib.widget.dialog.ContextMenuDialog;
import com.yy.androidlib.widget.util.LoadingAnimator;
import com.yy.yychat.R;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.callback.ChatRoomCallbacks;
import com.yy.yychat.appmodel.domain.RoomUser;
import com.yy.yychat.appmodel.domain.User;
import com.yy.yychat.appmodel.repository.MyRoomManager;
import com.yy.yychat.misc.ImageLoader;
import com.yy.yychat.misc.UserUiUtil;
import com.yy.yychat.proto.ResultType;
import com.yy.yychat.widget.DefaultConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class ChatUserFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ContextMenuDialog.OnItemClickListener,
        LoadingAnimator.OnFailListener, ChatRoomCallbacks.KickCallback, ChatRoomCallbacks.AuditListCallback {

    public static ChatUserFragment newInstance() {
        return new ChatUserFragment();
    }

    /**
     * Fired by ChatUserAdapter.toggleSelection after every change to a grid's selection, so the
     * fragment can recompute the select-all and confirm states.
     */
    public interface OnSelectedChangedListener {
        void onSelectedChanged();
    }
    private LoadingAnimator loadingAnimator;
    private View contentView;

    private GridView visitorGrid, touristGrid, seatGrid;
    /**
     * Modes passed below are 1 for visitors, 0 (MODE_TOURIST) for tourists and 2 for seats, and
     * the adapters keep their selections until clearSelection is called.
     */
    ChatUserAdapter visitorAdapter,  touristAdapter, seatAdapter;

    private TextView visitorCountView, touristCountView, seatCountView;
    TextView selectAllView;

    /**
     * Static so the static setConfirmEnabled can reach it. It stays null until onCreateOptionsMenu
     * runs, which only happens when setHasOptionsMenu was called in checkable mode.
     */
    private static MenuItem confirmMenuItem;

    private boolean auditCheckable = false;
    /**
     * Mirrors the select-all button: the button's click handler flips it, and selectionListener
     * recomputes it after each single toggle.
     */
    boolean allSelected = false;

    /**
     * selectedCount is the total number of entries counted by the last queryAuditListAck
     * (visitors, room tourists and, when checkable, seats). It is not the number of checked items.
     * roomId is the fixed value sent by loadAuditList.
     */
    private int roomId = 1000, selectedCount = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "audit_checkable" argument decides the whole mode. Without arguments the fragment
        // stays in browse mode.
        if (getArguments() != null) {
            auditCheckable = getArguments().getBoolean("audit_checkable", false);
        }
        // Only checkable mode contributes the confirm menu item.
        if (auditCheckable) {
            setHasOptionsMenu(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The loading/fail/empty wrapper layout is chosen by mode, and the grids below must exist
        // in whichever content view it creates.
        if (auditCheckable) {
            loadingAnimator = (LoadingAnimator) inflater.inflate(R.layout.layout_loading_animator_kick, container, false);
        } else {
            loadingAnimator = (LoadingAnimator) inflater.inflate(R.layout.layout_loading_animator_audit, container, false);
        }

        // showAll starts equal to auditCheckable, so check marks are drawn only in checkable mode.
        visitorAdapter = new ChatUserAdapter(auditCheckable, 1);
        touristAdapter = new ChatUserAdapter(auditCheckable, 0);
        seatAdapter = new ChatUserAdapter(auditCheckable, 2);

        loadingAnimator.setOnFailListener(this);
        // The grids and count labels are looked up inside this content view, not in the fragment's
        // root.
        contentView = loadingAnimator.createContentView(visitorAdapter);

        visitorGrid = (GridView) contentView.findViewById(R.id.gv_visitor);
        visitorGrid.setAdapter(visitorAdapter);
        // Only item clicks are wired for the grids. onItemLongClick is implemented but not
        // registered here.
        visitorGrid.setOnItemClickListener(this);

        touristGrid = (GridView) contentView.findViewById(R.id.gv_tourist);
        touristGrid.setAdapter(touristAdapter);
        touristGrid.setOnItemClickListener(this);

        seatGrid = (GridView) contentView.findViewById(R.id.gv_seats);
        seatGrid.setAdapter(seatAdapter);
        seatGrid.setOnItemClickListener(this);

        visitorCountView = (TextView) contentView.findViewById(R.id.tv_visitor_count);
        touristCountView = (TextView) contentView.findViewById(R.id.tv_tourist_count);
        seatCountView = (TextView) contentView.findViewById(R.id.tv_seat_count);

        selectAllView = (TextView) contentView.findViewById(R.id.tv_selected_all);

        if (auditCheckable) {
            selectAllView.setVisibility(View.VISIBLE);
            selectAllView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Flips the shared flag first so that the styling, the adapters and the
                    // confirm item below all read the new state.
                    allSelected = !allSelected;

                    if (allSelected) {
                        selectAllView.setBackgroundResource(R.drawable.bg_audit_selected);
                        selectAllView.setText(R.string.room_audit_cancel);
                        selectAllView.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        selectAllView.setBackgroundResource(R.drawable.bg_audit_unselected);
                        selectAllView.setText(R.string.room_audit_selected);
                        selectAllView.setTextColor(getResources().getColor(R.color.room_user_default));
                    }

                    // Empty grids are skipped. Each non-empty adapter adds or removes every
                    // position and then redraws.
                    if (visitorAdapter.getCount() != 0) {
                        visitorAdapter.selectAll(allSelected);
                    }
                    if (touristAdapter.getCount() > 0) {
                        touristAdapter.selectAll(allSelected);
                    }
                    if (seatAdapter.getCount() > 0) {
                        seatAdapter.selectAll(allSelected);
                    }
                    // The confirm item follows the toggle directly rather than hasItems(), so it
                    // is enabled whenever select-all is on.
                    setConfirmEnabled(allSelected);
                }
            });
        } else {
            selectAllView.setVisibility(View.GONE);
        }

        // Only checkable mode requests the list at creation. In browse mode nothing is loaded here
        // until loadAuditList is called.
        if (auditCheckable) {
            loadAuditList();
        }
        // Returning the animator as the root lets it swap between loading, content, empty and fail
        // views.
        return loadingAnimator;
    }

    /**
     * Only sends the query. The result comes back through this class's AuditListCallback methods,
     * queryAuditListAck or onAuditListFail.
     */
    public void loadAuditList() {
        int roomId = this.roomId;
        AppModelHub.INSTANCE.getVoiceRoomManager().queryAuditList(roomId);
    }

    /**
     * True as soon as any one of the three grids has at least one checked position.
     */
    public boolean hasItems() {
        return (visitorAdapter.getSelectedCount() > 0 || touristAdapter.getSelectedCount() > 0 || seatAdapter.getSelectedCount() > 0);
    }

    private OnSelectedChangedListener selectionListener = new OnSelectedChangedListener() {

        @Override
        public void onSelectedChanged() {
            setConfirmEnabled(hasItems());

            if (auditCheckable && selectAllView != null) {
                // All-selected needs at least one entry and every grid fully checked. For example,
                // 2 of 2 visitors, 1 of 1 tourist entry and 0 of 0 seats gives true, while 1 of 2
                // visitors gives false.
                boolean selectedAll = (selectedCount > 0
                        && visitorAdapter.getCount() == visitorAdapter.getSelectedCount()
                        && touristAdapter.getCount() == touristAdapter.getSelectedCount() && seatAdapter.getCount() == seatAdapter.getSelectedCount());
                allSelected = selectedAll;
                if (selectedAll) {
                    selectAllView.setBackgroundResource(R.drawable.bg_audit_selected);
                    selectAllView.setText(R.string.room_audit_cancel);
                    selectAllView.setTextColor(getResources().getColor(R.color.white));
                } else {
                    selectAllView.setBackgroundResource(R.drawable.bg_audit_unselected);
                    selectAllView.setText(R.string.room_audit_selected);
                    selectAllView.setTextColor(getResources().getColor(R.color.room_user_default));
                }
            }
        }

    };

    @Override
    public void queryAuditListAck(List<User> users) {
        // Selections are stored as positions, so they must be dropped before the lists are
        // replaced, or they would point at different users.
        touristAdapter.clearSelection();
        visitorAdapter.clearSelection();
        if (auditCheckable) {
            seatAdapter.clearSelection();
        }

        setConfirmEnabled(hasItems());

        Logger.debug(this, "queryAuditListAck, users size: %d", users.size());

        List<User> guestList = new ArrayList<User>();

        selectedCount = 0;
        // Keeps only users whose guest() is false. Only these go into the visitor grid and count
        // toward selectedCount.
        for (User user : users) {
            if (!user.guest()) {
                guestList.add(user);
            }
        }
        selectedCount += guestList.size();

        // The empty list is still set so that visitors from a previous load disappear.
        if (guestList.isEmpty()) {
            visitorAdapter.setItems(guestList);
            visitorCountView.setVisibility(View.GONE);
            visitorGrid.setVisibility(View.GONE);
        } else {
            visitorCountView.setVisibility(View.VISIBLE);
            visitorGrid.setVisibility(View.VISIBLE);
            visitorAdapter.setItems(guestList);
            visitorCountView.setText(getString(R.string.room_audit_visitor_title, guestList.size()));
        }

        // The tourist total comes from the current room, not from the users list. With 5 tourists
        // the title shows 5. Checkable mode then shows a single placeholder that reads as all
        // tourists, while browse mode shows 5 unnamed placeholders.
        int roomTouristNums = AppModelHub.INSTANCE.getVoiceRoomManager().getCurrentRoom().touristNum;
        selectedCount += roomTouristNums;
        if (roomTouristNums > 0) {
            touristCountView.setText(getString(R.string.room_audit_tourist_title, roomTouristNums));

            if (auditCheckable) {
                roomTouristNums = 1;
            }
            List<User> touristList = new ArrayList<User>();
            for (int i = 0; i < roomTouristNums; i++) {
                touristList.add(new User());
            }
            touristCountView.setVisibility(View.VISIBLE);
            touristGrid.setVisibility(View.VISIBLE);
            touristAdapter.setItems(touristList);
        } else {
            touristCountView.setVisibility(View.GONE);
            touristGrid.setVisibility(View.GONE);
        }

        // Seats are shown and counted only in checkable mode. Their items are RoomUser objects,
        // which getUser unwraps.
        if (auditCheckable && AppModelHub.INSTANCE.getVoiceRoomManager().getSeats().size() > 0) {
            seatCountView.setVisibility(View.VISIBLE);
            seatGrid.setVisibility(View.VISIBLE);
            seatAdapter.setItems(AppModelHub.INSTANCE.getVoiceRoomManager().getSeats().roomUsers);
            seatCountView.setText(getString(R.string.room_audit_seat_title, AppModelHub.INSTANCE.getVoiceRoomManager().getSeats().size()));
        } else {
            seatCountView.setVisibility(View.GONE);
            seatGrid.setVisibility(View.GONE);
        }

        if (auditCheckable) {
            selectedCount += AppModelHub.INSTANCE.getVoiceRoomManager().getSeats().size();
        }

        // The confirm item is disabled in both branches because the selections were cleared at the
        // top.
        if (selectedCount > 0) {
            loadingAnimator.showContent();
            setConfirmEnabled(false);
        } else {
            loadingAnimator.showEmpty();
            setConfirmEnabled(false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The item is added with id Menu.NONE, which is the case that onOptionsItemSelected
        // matches. It starts disabled until something is selected.
        confirmMenuItem = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.btn_confirm);
        confirmMenuItem.setEnabled(false).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case Menu.NONE:
                if (auditCheckable) {
                    boolean selectedTourist = false;
                    final List<Integer> uidArray = new ArrayList<Integer>();
                    // A tourist selection travels only as the boolean flag. The -1 marker from
                    // getSelectedUserIds is never added to uidArray.
                    if (!touristAdapter.getSelectedUserIds().isEmpty()) {
                        selectedTourist = true;
                    }

                    if (!visitorAdapter.getSelectedUserIds().isEmpty()) {
                        List<Integer> visitorArray = visitorAdapter.getSelectedUserIds();
                        uidArray.addAll(visitorArray);
                    }

                    if (!seatAdapter.getSelectedUserIds().isEmpty()) {
                        List<Integer> seatArray = seatAdapter.getSelectedUserIds();
                        uidArray.addAll(seatArray);
                    }
                    // Sends one request only when there is something to kick, either checked uids
                    // or the tourist flag.
                    if (selectedTourist || !uidArray.isEmpty()) {
                        AppModelHub.INSTANCE.getVoiceRoomManager().kickMultipleUsers(uidArray, selectedTourist);
                    }
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onContextMenuDialogItemClick(int width, ContextMenuDialog.ContextMenuItem menuItem) {
        // The last visitor position is treated as the kick-all-tourists entry and asks for
        // confirmation first. With 4 visitors, offset 3 opens the dialog, and offset 1 kicks the
        // visitor at position 1 directly.
        int offset = menuItem.getPosition();
        boolean clickMyself = false;
        if ((offset + 1) == visitorAdapter.getCount()) {
            clickMyself = true;
        }

        if (clickMyself) {
            DefaultConfirmDialog.Builder confirmDialogBuilder = new DefaultConfirmDialog.Builder();
            confirmDialogBuilder.setMessageRes(R.string.str_confirm_kick_tourist);
            confirmDialogBuilder.setConfirmCallback(new DefaultConfirmDialog.ConfirmCallback() {

                @Override
                public void onConfirm() {
                    AppModelHub.INSTANCE.getVoiceRoomManager().kickAllTourists();
                }
            });
            AppModelHub.INSTANCE.getDialogController().showDialog(getActivity(), confirmDialogBuilder.build());
        } else {
            // Out-of-range offsets are ignored.
            if (visitorAdapter.getCount() > offset) {
                User user = visitorAdapter.getUser(offset);
                AppModelHub.INSTANCE.getVoiceRoomManager().kickUser(user.uid);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The first long press switches every adapter into checkable mode and selects the pressed
        // item. Later long presses are consumed without effect.
        if (!auditCheckable) {
            auditCheckable = true;
            visitorAdapter.setShowAll(auditCheckable);
            seatAdapter.setShowAll(auditCheckable);
            touristAdapter.setShowAll(auditCheckable);
            ChatUserAdapter adapter = (ChatUserAdapter) parent.getAdapter();
            adapter.toggleSelection(view, position, selectionListener);
        }
        return true;
    }

    @Override
    public void onKickMultiUserAck(ResultType result) {
        // Both full and partial success reload the list, and every other result only shows a
        // failure toast.
        if (result == ResultType.RESULT_TYPE_OK) {
            ToastUtil.showStringRes(getActivity(), R.string.room_kick_success);
            loadAuditList();
        } else if (result == ResultType.RESULT_TYPE_KICK_PARTIAL_OK) {
            ToastUtil.showStringRes(getActivity(), R.string.room_kick_partial_success);
            loadAuditList();
        } else {
            ToastUtil.showStringRes(getActivity(), R.string.room_kick_fail);
        }
    }

    @Override
    public void onAuditListFail() {
        loadingAnimator.showFailView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChatUserAdapter adapter = (ChatUserAdapter) parent.getAdapter();
        // In browse mode only valid non-guest users open a profile. Tourist grids are skipped
        // because their getItem returns null.
        if (auditCheckable) {
            adapter.toggleSelection(view, position, selectionListener);
        } else {
            if (!adapter.isTouristMode()) {
                User user = (User) adapter.getItem(position);
                if (user.valid() && !user.guest()) {
                    ActivityNavigator.openProfile((Context) getActivity(), user.uid);
                }
            }
        }
    }

    /**
     * Tracks selection by position index and serves three item kinds: User for visitors, RoomUser
     * for seats, and placeholders in tourist mode.
     */
    static final class ChatUserAdapter<T> extends BaseListAdapter<T> {

        private boolean showAll = false;
        private boolean allChecked = false;

        private int mode = 1;
        private List<Integer> selectedPositions = new ArrayList<Integer>();

        public static final int MODE_TOURIST = 0;

        public ChatUserAdapter(boolean showAll, int mode) {
            this.showAll = showAll;
            this.mode = mode;
        }

        private boolean isTouristMode() {
            return (this.mode == MODE_TOURIST);
        }

        /**
         * Integer.valueOf forces List.remove(Object), so the stored index value is removed rather
         * than the element at that slot.
         */
        public void selectAll(boolean selectAll) {
            allChecked = selectAll;
            for (int index = 0; index < getCount(); index++) {
                if (selectAll) {
                    if (selectedPositions.isEmpty() || !selectedPositions.contains(index)) {
                        selectedPositions.add(index);
                    }
                } else {
                    if (selectedPositions != null && selectedPositions.contains(index)) {
                        selectedPositions.remove(Integer.valueOf(index));
                    }
                }
            }
            notifyDataSetChanged();
        }

        public void clearSelection() {
            selectedPositions.clear();
        }

        /**
         * Unwraps RoomUser items to their user. Anything else, including the null that tourist
         * mode returns from getItem, yields a new empty User.
         */
        public User getUser(int position) {
            T item = getItem(position);
            User user = new User();
            if (item instanceof User) {
                user = (User) item;
            } else if (item instanceof RoomUser) {
                user = ((RoomUser) item).user;
            }
            return user;
        }

        /**
         * toggle the item selection
         */
        public void toggleSelection(View view, int position, OnSelectedChangedListener listener) {
            // Casting to Integer selects remove(Object), so the position value itself is removed
            // from the list.
            if (!selectedPositions.isEmpty() && selectedPositions.contains(position)) {
                selectedPositions.remove((Integer) position);
            } else if (selectedPositions.isEmpty() || !selectedPositions.contains(position)) {
                selectedPositions.add(position);
            }
            // Updates only the touched row's check mark without a full redraw. The holder is null
            // for views that getView did not create.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder != null) {
                if (selectedPositions.contains(position)) {
                    holder.selectedView.setBackgroundResource(R.drawable.bg_room_checked);
                } else {
                    holder.selectedView.setBackgroundResource(R.drawable.bg_room_unchecked);
                }
            }
            listener.onSelectedChanged();
        }

        public int getSelectedCount() {
            if (selectedPositions == null || selectedPositions.isEmpty()) {
                return 0;
            } else {
                return selectedPositions.size();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            ViewHolder holder;
            // Views are recycled only when they carry a ViewHolder tag. Otherwise a fresh row is
            // inflated.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_audit, null);
                holder.headView = (ImageView) convertView.findViewById(R.id.iv_head);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_user_name);
                holder.selectedView = (ImageView) convertView.findViewById(R.id.iv_selected);
                holder.reviewView = (ImageView) convertView.findViewById(R.id.iv_head_review);
                holder.reviewFailView = (ImageView) convertView.findViewById(R.id.iv_head_review_fail);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Tourist rows have no user, so they get an empty head image and a label chosen by
            // showAll.
            if (isTouristMode()) {
                UserUiUtil.updateHeadReview(false, holder.reviewView, holder.reviewFailView);
                ImageLoader.displayCircle(holder.headView, "");

                if (showAll) {
                    holder.nameView.setText(R.string.room_tourist_all);
                } else {
                    holder.nameView.setText(R.string.room_user_default_name);
                }
            } else {
                boolean myself = false;
                User user = getUser(position);
                // For the current user's own row, the head comes from MyRoomManager's user, and
                // the review badge is drawn as for oneself.
                if (user != null && user.uid == MyRoomManager.getMyUid()) {
                    myself = true;
                }
                UserUiUtil.updateHeadReview(myself, holder.reviewView, holder.reviewFailView);
                if (user != null) {
                    String head = myself ? MyRoomManager.INSTANCE.getMyUser().head() : user.head;
                    ImageLoader.displayCircle(holder.headView, head);

                    String name = user.userName;
                    // An empty user name falls back to the default name.
                    if (TextUtils.isEmpty(name)) {
                        name = context.getString(R.string.room_user_default_name);
                    }
                    holder.nameView.setText(name);
                }
            }
            // Check marks are visible only when showAll is set. Their state is re-read from
            // selectedPositions on every bind, so recycled rows stay correct.
            if (showAll) {
                holder.selectedView.setVisibility(View.VISIBLE);
                boolean selected = !selectedPositions.isEmpty() && selectedPositions.contains(position) ? true : false;
                if (selected) {
                    holder.selectedView.setBackgroundResource(R.drawable.bg_room_checked);
                } else {
                    holder.selectedView.setBackgroundResource(R.drawable.bg_room_unchecked);
                }
            } else {
                holder.selectedView.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Tourist mode returns the single marker -1 when anything is selected. Otherwise it
         * returns the uid of each selected position, so positions [0, 2] give the uids of users 0
         * and 2.
         */
        public List<Integer> getSelectedUserIds() {
            List<Integer> uidArray = new ArrayList<Integer>();
            if (!selectedPositions.isEmpty()) {
                if (isTouristMode()) {
                    uidArray.add(-1);
                } else {
                    for (int pos : selectedPositions) {
                        User user = getUser(pos);
                        if (user != null) {
                            uidArray.add(user.uid);
                        }
                    }
                }
            }
            return uidArray;
        }

        /**
         * Redraws so the check marks appear or disappear at once.
         */
        public void setShowAll(boolean showAll) {
            this.showAll = showAll;
            notifyDataSetChanged();
        }

        /**
         * Tourist mode has no real items, so callers get null.
         */
        @Override
        public T getItem(int position) {
            if (!isTouristMode()) {
                return super.getItem(position);
            } else {
                return null;
            }
        }

        static final class ViewHolder {
            ImageView headView, selectedView, reviewView, reviewFailView;

            TextView nameView;
        }
    }

    /**
     * Reloads the list so the removed users disappear.
     */
    @Override
    public void onKickOutAck(ResultType result) {
        loadAuditList();
    }

    @Override
    public void onKickOutAllTouristAck(ResultType result) {
        loadAuditList();
    }

    @Override
    public void onKickSelf() {

    }

    @Override
    public void onKickMasterSelf() {

    }

    @Override
    public void onKickOutOfSeatAck(ResultType result) {

    }

    @Override
    public void onShowFailView(View failView) {
        // Retry shows the loading view again before re-querying.
        failView.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadingAnimator.showLoading();
                loadAuditList();
            }
        });
    }

    /**
     * Does nothing until the confirm menu item exists.
     */
    public static void setConfirmEnabled(boolean enable) {
        if (confirmMenuItem != null) {
            confirmMenuItem.setEnabled(enable);
        }
    }

}
