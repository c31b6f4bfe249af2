/*
 * Renders rows for newly arrived fans, each with an avatar, a name and a follow button whose state
 * is read from the follow manager at bind time. Tapping a row opens that user's profile.
 * Long-pressing asks for confirmation and, once confirmed, removes the fan from the follow
 * manager's new-fan records and from this adapter's own items. Rows are rebound on every getView
 * call, so the button state only refreshes when the list is redrawn, for example after
 * notifyDataSetChanged.
 */
package com.yy.yychat.activity.follow;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.a.widget.ListDataAdapter;
import com.yy.yychat.R;
import com.yy.yychat.activity.ActivityNavigator;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.domain.User;
import com.yy.yychat.misc.ImageLoader;
import com.yy.yychat.widget.DefaultConfirmDialog;

public final class NewFansAdapter extends ListDataAdapter<User> {

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NewFanViewHolder viewHolder;

        // A recycled view is reused only if its tag holds a NewFanViewHolder; in every other case
        // a fresh row is inflated.
        if (convertView != null && convertView.getTag() instanceof NewFanViewHolder) {
            viewHolder = (NewFanViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_new_fan, null);

            viewHolder = new NewFanViewHolder();

            viewHolder.thumbView = (ImageView) convertView.findViewById(R.id.iv_thumb);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_user_name);
            viewHolder.descriptionView = (TextView) convertView.findViewById(R.id.tv_description);
            viewHolder.followButton = (TextView) convertView.findViewById(R.id.btn_follow);
        }

        // A null item leaves the row as inflated or as last bound, with its listeners unchanged.
        final User user = getItem(position);
        if (user != null) {
            ImageLoader.displayCircle(viewHolder.thumbView, user.head);
            // The context and uid are captured as finals so the listeners below can use them after
            // getView returns.
            final Context context = viewHolder.thumbView.getContext();
            final int userId = user.uid;
            viewHolder.nameView.setText(user.userName);

            // The button mirrors the follow manager's current state. A user not yet followed gets
            // an enabled follow action, and a followed user gets a disabled label with no
            // listener.
            if (!AppModelHub.INSTANCE.getFollowManager().isFollow(userId)) {
                viewHolder.followButton.setEnabled(true);
                viewHolder.followButton.setText(R.string.system_message_follow);
                viewHolder.followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only sends the follow request; the row changes when the list is redrawn
                        // and isFollow is checked again.
                        AppModelHub.INSTANCE.getFollowManager().addFollow(userId);
                    }
                });
            } else {
                viewHolder.followButton.setEnabled(false);
                viewHolder.followButton.setText(R.string.has_followed);
                // The old listener is cleared because a recycled row may still hold one from a
                // user it showed before.
                viewHolder.followButton.setOnClickListener(null);
                viewHolder.followButton.setClickable(false);
            }
            // Row listeners are set on every bind, replacing those left by any earlier user the
            // view showed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNavigator.openProfile(context, userId);
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final DefaultConfirmDialog.Builder builder = new DefaultConfirmDialog.Builder();
                    builder.setMessage(R.string.str_delete_message);
                    builder.setConfirmCallback(new DefaultConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            // The follow manager and the local list are both updated, so the row
                            // disappears at once without waiting for a reload.
                            AppModelHub.INSTANCE.getFollowManager().removeNewFan(Integer.valueOf(userId));
                            removeUser(userId);
                        }
                    });
                    // The context is cast to FragmentActivity, so this requires the list to sit
                    // inside one.
                    AppModelHub.INSTANCE.getDialogController().showDialog((FragmentActivity) context, builder.build());
                    return true;
                }
            });
        }
        return convertView;
    }


    /**
     * Removes only the first item with the given uid, then refreshes the list; a uid that is not
     * present changes nothing. For example, items with uids 7, 9, 9 and a userId of 9 leave 7, 9.
     */
    public void removeUser(int userId) {
        for (int i = 0; i < items.size(); i++) {
            User otherUser = items.get(i);
            if (otherUser.uid == userId) {
                items.remove(i);
                notifyDataSetChanged();
                // Stopping after the first match also avoids skipping the element that shifts into
                // index i after the removal.
                break;
            }
        }
    }

    private static final class NewFanViewHolder {
            ImageView thumbView;
            TextView nameView;
            TextView descriptionView;
            TextView followButton;
        }
}
