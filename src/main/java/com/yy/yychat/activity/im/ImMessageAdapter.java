/*
 * Turns the chat's ImMessage list into rows, drawing this user's messages on the right and
 * received ones on the left. Messages come in through prependMessages for history and
 * appendReceived for live traffic, and both drop any message whose sn is already in sentSns.
 * getView reuses one ViewHolder per row and hands it to one of two binders, chosen by isSentByMe.
 * Each binder sets its side's colours, avatar and status views, then the shared base class shows a
 * timestamp, installs rich-text filters, sets the text and applies layout rules. markSent,
 * updateUser and markNoMore change state and redraw.
 */
package com.yy.yychat.activity.im;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.a.appmodel.codec.TimeUtils;
import com.yy.a.widget.ListDataAdapter;
import com.yy.androidlib.util.screen.ScreenUtils;
import com.yy.widget.richtext.ConversationTextView;
import com.yy.widget.richtext.FilterList;
import com.yy.widget.richtext.RichTextManager;
import com.yy.widget.richtext.SpanLinkMovementMethod;
import com.yy.widget.richtext.SpanSizeFilter;
import com.yy.yychat.R;
import com.yy.yychat.activity.ActivityNavigator;
import com.yy.yychat.appmodel.domain.ImMessage;
import com.yy.yychat.appmodel.domain.User;
import com.yy.yychat.appmodel.repository.MyRoomManager;
import com.yy.yychat.misc.ImageLoader;
import com.yy.yychat.misc.UserUiUtil;
import com.yy.yychat.widget.richtext.ImageSpanFilter;
import com.yy.yychat.widget.richtext.UrlImageFilter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ImMessageAdapter extends ListDataAdapter<ImMessage> {
    /**
     * Consecutive messages whose sendTime values differ by at most 5 minutes (300,000 ms) share
     * one timestamp; a longer gap shows the time again.
     */
    protected static final long TIME_GAP_MS = DateUtils.MINUTE_IN_MILLIS * 5;
    private final ReceivedMessageBinder receivedBinder;
    private final SentMessageBinder sentBinder;

    private User myUser;
    protected int myUid;
    private String myAvatarUrl;

    private int buddyUid;
    private String buddyAvatarUrl;

    /**
     * Maximum size for inline images: one third of the screen width by the
     * message_bitmap_row_height dimension, for example 360 px wide on a 1080 px screen.
     */
    protected final com.nostra13.universalimageloader.core.assist.ImageSize imageSize;
    /**
     * Set by markNoMore; while it is false, the last row shows the not-friend notice.
     */
    private boolean noMoreHistory;


    public static interface ResendListener {
        void resendMessage(final ImMessage message);
    }

    public ImMessageAdapter(Context context, ResendListener resendListener) {
        int maxWidth = ScreenUtils.getScreenWidth(context) / 3;
        int maxHeight = context.getResources().getDimensionPixelOffset(R.dimen.message_bitmap_row_height);
        // imageSize must be assigned before the binders are built, because their field
        // initializers call createRichText, which reads it.
        imageSize = new com.nostra13.universalimageloader.core.assist.ImageSize(maxWidth, maxHeight);
        sentBinder = new SentMessageBinder(resendListener);
        receivedBinder = new ReceivedMessageBinder();
    }

    public void setMyUid(int uid) {
        this.myUid = uid;
    }

    public void prependMessages(List<ImMessage> messages) {
        int oldCount = getCount();
        // Walking the page from its end and inserting each message at index 0 keeps the page's
        // order: [m1, m2, m3] inserts m3, then m2, then m1, which leaves m1, m2, m3 ahead of the
        // existing rows.
        for (int i = messages.size() - 1; i >= 0; i--) {
            ImMessage msg = messages.get(i);
            // Set.add returns false for an sn already present, which skips messages repeated
            // across overlapping pages or already received live.
            if (sentSns.add(msg.sn)) {
                this.items.add(0, msg);
            }
        }
        if (getCount() > oldCount) {
            notifyDataSetChanged();
        }
    }

    public int appendReceived(List<ImMessage> list) {
        int oldSize = getCount();

        for (ImMessage message : list) {
            if (buddyUid == message.uid && sentSns.add(message.sn)) {
                // 只接收来自当前buddyUid的消息，并且不能是以前收到的
                items.add(message);
            }
        }

        // delta is the number of rows added; the activity uses it to decide whether to vibrate.
        int delta = getCount() - oldSize;
        if (delta > 0) {
            notifyDataSetChanged();
        }

        return delta;
    }

    @Override
    public long getItemId(int position) {
        //不关心。
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row inflates the layout and caches every subview in a ViewHolder tag; recycled
        // rows reuse that holder, so each binder must reset every view the other binder changes.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_im_message, null);
            ViewHolder holder = new ViewHolder();
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.headReviewView = (ImageView) convertView.findViewById(R.id.iv_head_review);
            holder.textView = (ConversationTextView) convertView.findViewById(R.id.tv_text);
            holder.sendFailView = (ImageView) convertView.findViewById(R.id.iv_send_fail);
            holder.richTextManager = new RichTextManager(holder.textView);
            holder.sendingProgress = (ProgressBar) convertView.findViewById(R.id.pb_sending);
            holder.notFriendView = (TextView) convertView.findViewById(R.id.tv_not_friend);
            holder.headReviewFailView = (ImageView) convertView.findViewById(R.id.iv_head_review_fail);
            convertView.setTag(holder);
        }

        ImMessage message = getItem(position);
        if (message != null) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder != null) {
                // For row 0 the previous index is -1; showTime treats a null previous as the top
                // of the list and always shows the time.
                ImMessage prev = getItem(position - 1);
                if (message.isSentByMe) {
                    sentBinder.bind(holder, message, prev);
                } else {
                    receivedBinder.bind(holder, message, prev);
                }

                // Only the last row can show the not-friend notice, and only while noMoreHistory
                // is false; every other row hides it again, which matters for recycled views.
                int showNoFriendNotification = !noMoreHistory && position == getCount() - 1 ? View.VISIBLE : View.GONE;
                holder.notFriendView.setVisibility(showNoFriendNotification);
            }
        }

        return convertView;
    }

    public void setBuddyUid(int uid) {
        this.buddyUid = uid;
    }

    protected static boolean isSentByMe(ImMessage message) {
        return message.isSentByMe;
    }

    /**
     * Holds the sn of every message added through prependMessages or appendReceived; nothing here
     * removes entries, so a message deleted from items stays excluded from later adds.
     */
    protected Set<Long> sentSns = new HashSet<Long>();
    /**
     * Holds the ids, not sn values, of messages once bound as the first row; such a message keeps
     * its timestamp visible even after older history is prepended above it.
     */
    private Set<Integer> failedSns = new HashSet<Integer>();


    static final class ViewHolder {
        TextView timeView;
        ImageView avatarView;
        ImageView headReviewView;// 大V认证
        ConversationTextView textView;
        ProgressBar sendingProgress;// 发送消息状态
        ImageView sendFailView;
        RichTextManager richTextManager;
        TextView notFriendView;// 只能收到最后一条非好友消息
        ImageView headReviewFailView;// 我的大V审核失败
    }

    public abstract class MessageItemBase {
        /**
         * Built once for each binder during construction and shared by every row that binder
         * draws.
         */
        protected final FilterList richText = createRichText();

        protected abstract FilterList createRichText();

        /**
         * Example: a previous message at 12:00:00 and a current one at 12:04:00 give a gap of
         * 240,000 ms, within TIME_GAP_MS, so the time is hidden unless current.id was recorded as
         * a former first row.
         */
        protected final void showTime(TextView view, ImMessage current, ImMessage previous) {
            boolean needShow = true;
            if (previous == null) {
                failedSns.add(current.id);
            } else {
                long gap = current.sendTime - previous.sendTime;
                if (gap <= TIME_GAP_MS && !failedSns.contains(current.id)) {
                    needShow = false;
                }
            }

            if (needShow) {
                view.setVisibility(View.VISIBLE);
                view.setText(TimeUtils.formatRelativeDateTime(view.getContext(), current.sendTime));
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 基本：将ListView项目布局中的基本内容充入。 本类是一个抽象类，子类需要：
     * 1、抽象实现：FilterList createRichText() ; void setupLayout(ViewHolder holder)
     * 2、实现 void bind(ViewHolder holder, ImMessage message, ImMessage prev);
     * 通过上述方式调用 本类的相关方法。
     *
     */
    private abstract class MessageBinder extends MessageItemBase {
        /**
         * The message is stored as the MESSAGE_INFO extra and the filter list is installed before
         * setText, so both are in place when the text is set; setupLayout runs last.
         */
        public void bind(ViewHolder holder, ImMessage current, ImMessage previous) {
            showTime(holder.timeView, current, previous);
            holder.richTextManager.putExtra("MESSAGE_INFO", current);

            holder.richTextManager.setFilters(richText);
            holder.textView.setText(current.text());
            holder.textView.setMovementMethod(SpanLinkMovementMethod.shared());

            setupLayout(holder);
        }

        /**
         * In RelativeLayout.addRule, -1 is RelativeLayout.TRUE for boolean rules and 0 clears a
         * rule, while LEFT_OF and RIGHT_OF take a view id as anchor. Both sides are written on
         * every call, so a recycled row that flips between sent and received loses the old side's
         * rules.
         */
        protected static void applyLayoutRules(ViewHolder holder, int headLeftRule, int headRightRule, int textLeftOfRule, int textRightOfRule) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.avatarView
                    .getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, headRightRule);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, headLeftRule);

            // Setup layout
            lp = (RelativeLayout.LayoutParams) holder.textView.getLayoutParams();
            lp.addRule(RelativeLayout.LEFT_OF, textLeftOfRule);
            lp.addRule(RelativeLayout.RIGHT_OF, textRightOfRule);
        }

        protected abstract void setupLayout(ViewHolder holder);
    }

    /**
     * 重写MessageBinder中的 void bind(ViewHolder holder, ImMessage
     * message, ImMessage prev); void setupLayout(ViewHolder holder); FilterList
     * createRichText();
     */
    private final class SentMessageBinder extends MessageBinder {
        private ResendListener listener;

        public SentMessageBinder(ResendListener resendListener) {
            listener = resendListener;
        }

        @Override
        public void bind(final ViewHolder holder, final ImMessage message, final ImMessage prev) {
            // A send counts as failed once 10,000 ms have passed since sendTime without isSent:
            // with sendTime 100,000 and now 109,000 the progress bar still shows; at 110,000 the
            // fail icon and its resend click appear.
            if (!message.isSent) {
                // 超时超过一个大概的时间 则算是发送失败了
                final long now = System.currentTimeMillis();

                if (now - 10000 >= message.sendTime) {
                    holder.sendFailView.setVisibility(View.VISIBLE);
                    holder.sendingProgress.setVisibility(View.GONE);
                    // 设置重新发送消息事件
                    holder.sendFailView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.resendMessage(message);
                        }
                    });
                } else {
                    holder.sendFailView.setVisibility(View.GONE);
                    holder.sendingProgress.setVisibility(View.VISIBLE);
                }
            } else {
                holder.sendFailView.setVisibility(View.GONE);
                holder.sendingProgress.setVisibility(View.GONE);
            }

            // Setup layout
            holder.textView.setBackgroundResource(R.drawable.bg_message_item_right);
            // Opaque white text on the right-hand bubble; the received binder sets opaque black.
            holder.textView.setTextColor(0xffffffff);

            // Setup right header icon. 在右侧显示自己的头像
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNavigator.openProfile(holder.avatarView.getContext(), myUid);
                }
            });
            ImageLoader.displayCircle(holder.avatarView, myAvatarUrl);

            // Set up 大V
            boolean showView = myUser != null && myUser.uid == MyRoomManager.getMyUid();
            UserUiUtil.updateHeadReview(showView, holder.headReviewView, holder.headReviewFailView);

            // Setup layout
            super.bind(holder, message, prev);
        }

        /**
         * @see com.yy.yychat.activity.im.ImMessageAdapter.MessageBinder#setupLayout(com.yy.yychat.activity.im.ImMessageAdapter.ViewHolder)
         */
        @Override
        protected void setupLayout(ViewHolder holder) {
            // Pins the avatar to the right with the left rule cleared, and places the text left of
            // the avatar with RIGHT_OF cleared.
            super.applyLayoutRules(holder, 0, -1, holder.avatarView.getId(), 0);
        }

        @Override
        protected FilterList createRichText() {
            // Sent rows use UrlImageFilter and received rows use ImageSpanFilter, both bounded by
            // imageSize.
            return new FilterList(new SpanSizeFilter(SpanSizeFilter.SpanSize.BIG),
                    new UrlImageFilter(imageSize));
        }
    }

    private final class ReceivedMessageBinder extends MessageBinder {
        @Override
        public void bind(final ViewHolder holder, ImMessage current, ImMessage prev) {
            // Setup layout
            holder.textView.setBackgroundResource(R.drawable.bg_message_item_left);
            holder.textView.setTextColor(0xff000000);

            // Setup left header icon. 在左侧显示本消息发送者的头像
            ImageLoader.displayCircle(holder.avatarView, buddyAvatarUrl);
            // Clears the status views that SentMessageBinder may have left visible on a recycled
            // row.
            holder.sendFailView.setVisibility(View.GONE);
            holder.sendingProgress.setVisibility(View.GONE);
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityNavigator.openProfile(holder.avatarView.getContext(), buddyUid);
                }
            });
            // Receive 信息设定时，需要重置由SentMessageBinder 所设定的 大V
            holder.headReviewView.setVisibility(View.GONE);
            holder.headReviewFailView.setVisibility(View.GONE);
            super.bind(holder, current, prev);
        }

        /**
         * @see com.yy.yychat.activity.im.ImMessageAdapter.MessageBinder#setupLayout(com.yy.yychat.activity.im.ImMessageAdapter.ViewHolder)
         */
        @Override
        protected void setupLayout(ViewHolder holder) {
            // Mirror of the sent layout: the avatar is pinned left, and the text sits right of the
            // avatar with LEFT_OF cleared.
            super.applyLayoutRules(holder, -1, 0, 0, holder.avatarView
                    .getId());
        }

        @Override
        protected FilterList createRichText() {
            return new FilterList(new SpanSizeFilter(SpanSizeFilter.SpanSize.BIG),
                    new ImageSpanFilter(imageSize));
        }
    }

    public void markSent(long markSn) {
        for (ImMessage message : this.items) {
            // Matches own unsent messages by sn; the loop does not stop at the first match and
            // redraws once for each message it flips.
            if (message.sn == markSn && message.isSentByMe && !message.isSent) {
                message.isSent = true;
                notifyDataSetChanged();
            }
        }
    }

    public void updateUser(User user) {
        // A uid equal to both myUid and buddyUid takes the first branch, and any other uid is
        // ignored; the own avatar URL is read from MyRoomManager's user, not from the user passed
        // in.
        if (user.uid == myUid) {
            myUser = user;
            myAvatarUrl = MyRoomManager.INSTANCE.getMyUser().head();
            notifyDataSetChanged();
        } else if (user.uid == buddyUid) {
            buddyAvatarUrl = user.head;
            notifyDataSetChanged();
        }
    }

    public void markNoMore() {
        // Because the notice needs this flag to be false, setting it hides the not-friend notice
        // on every row.
        noMoreHistory = true;
        notifyDataSetChanged();
    }

}
