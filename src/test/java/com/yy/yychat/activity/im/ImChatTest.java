/*
 * Robolectric tests of one-to-one chat in ImChatActivity, opened with a BUDDY_UID extra, and of
 * the conversation list in MessageFragment. Helpers open the chat and run the clock past the send
 * throttle, type and send text, read ImMessage rows from the message list, and answer the photo
 * picker with JPEG files written on the spot. Many tests send as one account, then log another in
 * on the device and check what reached its chat, conversation list or notifications. Each test
 * uses its own pair of account names.
 */
package com.yy.yychat.activity.im;

import static com.yy.yychat.activity.im.ScreenTestSupport.find;
import static com.yy.yychat.activity.im.ScreenTestSupport.login;
import static com.yy.yychat.activity.im.ScreenTestSupport.named;
import static com.yy.yychat.activity.im.ScreenTestSupport.rows;
import static com.yy.yychat.activity.im.ScreenTestSupport.run;
import static com.yy.yychat.activity.im.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevik.api.SdkFacade;
import com.media.engine.MediaEngine;
import com.yy.a.appmodel.codec.MessageUtils;
import com.yy.a.appmodel.conversation.ConversationItem;
import com.yy.common.appmodel.codec.AudioFileUtils;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.R;
import com.yy.yychat.activity.message.MessageFragment;
import com.yy.yychat.activity.photo.SelectMultiPhotoActivity;
import com.yy.yychat.appmodel.domain.ImMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Private chat, from the chat screen and the messages tab. */
@RunWith(RobolectricTestRunner.class)
public class ImChatTest {

    /**
     * Runs once for the class; every test talks to the same servers.
     */
    @BeforeClass
    public static void servers() throws Exception {
        ScreenTestSupport.servers();
    }

    private static ImChatActivity chat(int buddy) throws Exception {
        ImChatActivity chat = ScreenTestSupport.start(ImChatActivity.class, new Intent().putExtra("BUDDY_UID", buddy));
        run(1600); // the send throttle counts from the clock's start
        return chat;
    }

    /**
     * Rows come back in the list's order, oldest first, which the history test relies on when it
     * checks m0 to m24 by index.
     */
    private static List<ImMessage> messages(Activity chat) {
        return rows((ListView) chat.findViewById(R.id.lv_message), ImMessage.class);
    }

    /** Writes a small JPEG for each name and hands them back to the chat as the picker's result. */
    private static void pick(Activity chat, Intent picker, String... names) throws Exception {
        // Each file is an 8 by 8 RGB_565 bitmap compressed to JPEG at quality 90 in the cache dir;
        // names must differ, or a later photo overwrites an earlier one.
        ArrayList<String> picked = new ArrayList<String>();
        for (String name : names) {
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            FileOutputStream out = new FileOutputStream(photo);
            Bitmap.createBitmap(8, 8, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            picked.add(photo.getPath());
        }
        // The paths go back under "selectedImages" with RESULT_OK for the picker intent the chat
        // started, as if the picker had returned them.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectedImages", picked));
    }

    /**
     * Sets the input field and taps send; the helper does not wait for the message to go out.
     */
    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_input)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void sentTextShowsInTheListAndIsAcknowledged() throws Exception {
        int bob = login("im-bob1");
        named("Bob");
        login("im-ann1");
        final ImChatActivity chat = chat(bob);
        // The title is awaited until it reads the name Bob gave himself with named.
        waitFor(() -> "Bob".equals(String.valueOf(chat.getSupportActionBar().getTitle())));

        // The emoticon code in the text comes back unchanged in the row's text, and the input is
        // empty after sending.
        send(chat, "hello /{01");
        waitFor(() -> messages(chat).size() == 1 && messages(chat).get(0).isSent);
        ImMessage sent = messages(chat).get(0);
        assertEquals("hello /{01", sent.text());
        assertTrue(sent.isSentByMe);
        assertEquals("", ((EditText) chat.findViewById(R.id.et_input)).getText().toString());
    }

    @Test
    public void messageSentWhileAwayArrivesInTheChatAndTheConversationList() throws Exception {
        // Ann's account is made first so Bob can message her uid; Bob then sends while Ann is not
        // the logged-in account on the device.
        int ann = login("im-ann2");
        named("Ann");
        int bob = login("im-bob2");
        named("Bob");
        ImChatActivity bobChat = chat(ann);
        send(bobChat, "are you there");
        waitFor(() -> messages(bobChat).size() == 1 && messages(bobChat).get(0).isSent);

        login("im-ann2");
        final MessageFragment tab = ScreenTestSupport.host(new MessageFragment());
        // the offline pull at login may be answered before the account change reaches the chat
        // model: the message still goes into Ann's tables
        waitFor(() -> conversationRows(tab).size() == 1);
        ConversationItem row = conversationRows(tab).get(0);
        assertEquals("Bob", row.getTitle());
        // One unread message counts on Ann's conversation row before her chat is opened.
        assertEquals(1, row.getUnReadCount());

        final ImChatActivity annChat = chat(bob);
        waitFor(() -> messages(annChat).size() == 1);
        assertEquals("are you there", messages(annChat).get(0).text());
        assertTrue(!messages(annChat).get(0).isSentByMe);
        // Opening the chat brings the row's unread count down to zero.
        waitFor(() -> conversationRows(tab).get(0).getUnReadCount() == 0);
    }

    private static List<ConversationItem> conversationRows(MessageFragment tab) {
        return rows(find(tab.getView(), ListView.class), ConversationItem.class);
    }

    @Test
    public void deleteCellRemovesTheWholeEmoticonCode() throws Exception {
        // The first emoticon cell inserts the code /{01, and the last cell deletes. With /{01a in
        // the input, one delete removes only the a; the next removes all four characters of the
        // code at once, leaving an empty field.
        int bob = login("im-bob3");
        login("im-ann3");
        ImChatActivity chat = chat(bob);
        EditText input = (EditText) chat.findViewById(R.id.et_input);
        chat.findViewById(R.id.btn_emoticon).performClick();
        run(300);
        GridView grid = (GridView) chat.findViewById(R.id.emoticons_grid);
        grid.getAdapter().getView(0, null, grid).performClick();
        assertEquals("/{01", input.getText().toString());
        input.append("a");
        View delete = grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid);
        delete.performClick();
        assertEquals("/{01", input.getText().toString());
        delete.performClick();
        assertEquals("", input.getText().toString());
    }

    @Test
    public void pictureFromTheGalleryIsUploadedAndSentAsItsUrl() throws Exception {
        // Cell 0 of the function grid is the photo entry, and it opens SelectMultiPhotoActivity
        // with a count of 9.
        int bob = login("im-bob4");
        login("im-ann4");
        final ImChatActivity chat = chat(bob);
        chat.findViewById(R.id.btn_more).performClick();
        run(300);
        GridView functions = find(chat.findViewById(R.id.fl_extra), GridView.class);
        assertEquals(chat.getString(R.string.chat_photo),
                ((TextView) functions.getAdapter().getView(0, null, functions).findViewById(R.id.tv_text)).getText().toString());
        functions.performItemClick(null, 0, 0);
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(SelectMultiPhotoActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(9, picker.getIntExtra("count", 0));

        pick(chat, picker, "chat-photo.jpg");
        waitFor(() -> messages(chat).size() == 1 && messages(chat).get(0).isSent);

        // the row shows the local picture; what was sent and stored is the uploaded one's url
        final ImChatActivity again = chat(bob);
        waitFor(() -> messages(again).size() == 1);
        // The stored text is passed as the failure message, so a wrong prefix shows what was
        // saved.
        assertTrue(messages(again).get(0).text(), messages(again).get(0).text().startsWith("[dyimg]http://"));
    }

    @Test
    public void leavingTheChatWhilePicturesAreStillGoingOut() throws Exception {
        // The screen is built through an ActivityController, so it can be paused, stopped and
        // destroyed by hand while the second picture is still pending. Two pictures are picked,
        // and only the first is awaited before leaving. Nothing is asserted afterwards: the test
        // passes when the teardown and the further 1600 ms of run time raise no exception.
        int bob = login("im-bob10");
        login("im-ann10");
        ActivityController<ImChatActivity> screen = Robolectric.buildActivity(ImChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImChatActivity.class).putExtra("BUDDY_UID", bob)).setup();
        ImChatActivity chat = screen.get();
        run(1600);
        chat.findViewById(R.id.btn_more).performClick();
        run(300);
        find(chat.findViewById(R.id.fl_extra), GridView.class).performItemClick(null, 0, 0);
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        pick(chat, picker, "leave-0.jpg", "leave-1.jpg");
        waitFor(() -> messages(chat).size() == 1);

        chat.onBackPressed();
        screen.pause().stop().destroy();
        run(1600); // the second picture was due 1500 ms after the first
    }

    @Test
    public void longPressCopiesThenDeletesAMessage() throws Exception {
        int bob = login("im-bob5");
        login("im-ann5");
        final ImChatActivity chat = chat(bob);
        send(chat, "keep me");
        waitFor(() -> messages(chat).size() == 1 && messages(chat).get(0).isSent);
        ListView list = (ListView) chat.findViewById(R.id.lv_message);
        // Positions passed to the long-press listener count header rows, so the first message sits
        // at the header count.
        int row = list.getHeaderViewsCount();

        // The dialog's positive button copies the text, shown by the toast and the clipboard's
        // first item.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
        run(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(300);
        assertEquals(chat.getString(R.string.ctx_copy_success_from_list), ScreenTestSupport.toastText());
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("keep me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The negative button deletes the message; the reopened chat confirms the delete was
        // stored, not only taken off the list.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
        run(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        run(300);
        assertTrue(messages(chat).isEmpty());
        final ImChatActivity again = chat(bob);
        waitFor(() -> !again.isFinishing());
        run(500);
        assertTrue(messages(again).isEmpty());
    }

    @Test
    public void voiceNoteFromTheFunctionGridIsRecordedSentAndPlays() throws Exception {
        int bob = login("im-bob6");
        login("im-ann6");
        final ImChatActivity chat = chat(bob);
        chat.findViewById(R.id.btn_more).performClick();
        run(300);
        GridView functions = find(chat.findViewById(R.id.fl_extra), GridView.class);
        // Cell 2 of the function grid is the voice entry; clicking it opens a dialog that holds
        // tv_duration.
        assertEquals(chat.getString(R.string.chat_voice),
                ((TextView) functions.getAdapter().getView(2, null, functions).findViewById(R.id.tv_text)).getText().toString());
        functions.performItemClick(null, 2, 2);
        run(300);
        final View recording = ShadowDialog.getLatestDialog().findViewById(R.id.tv_duration);
        Thread.sleep(1600); // the recorder counts real time
        run(100);
        ((View) recording.getParent()).performClick(); // a tap ends the recording
        waitFor(() -> messages(chat).size() == 1 && messages(chat).get(0).isSent);

        String text = messages(chat).get(0).text();
        assertTrue(text, MessageUtils.containsImageSound(text));
        // Seven is the length of "[dysnd]", so the substring is the note's path between the
        // opening and closing tags.
        String note = text.substring(text.indexOf("[dysnd]") + 7, text.indexOf("[/dysnd]"));
        assertEquals(0xAAAA, AudioFileUtils.readHeader(note));
        assertEquals(1, AudioFileUtils.getChannels(note));
        int duration = AudioFileUtils.getDuration(note);
        // After 1600 ms of real recording time the note's length must fall between 1500 and 5000
        // ms.
        assertTrue("recorded " + duration + " ms", duration >= 1500 && duration < 5000);

        SdkFacade.getInstance().getChannelApi().startPlayAudio(note);
        // lastPlayback's first element must be the note path and its fourth must be true; its
        // third is then compared with the recorded duration.
        waitFor(() -> MediaEngine.lastPlayback() != null && note.equals(MediaEngine.lastPlayback()[0])
                && (Boolean) MediaEngine.lastPlayback()[3]);
        assertEquals(duration, MediaEngine.lastPlayback()[2]);
    }

    @Test
    public void aNewMessagePostsAStatusBarNotification() throws Exception {
        // Ann logs in first so her uid is known; Bob, named, then sends her ping before Ann logs
        // back in.
        int ann = login("im-ann7");
        int bob = login("im-bob7");
        named("Bob");
        ImChatActivity bobChat = chat(ann);
        send(bobChat, "ping");
        waitFor(() -> messages(bobChat).size() == 1 && messages(bobChat).get(0).isSent);

        login("im-ann7");
        final MessageFragment tab = ScreenTestSupport.host(new MessageFragment());
        waitFor(() -> conversationRows(tab).size() == 1);
        final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification under id 1001 carries Bob's name and the text, and its content intent
        // wraps the chat intent under message_notify_intent, addressed to Bob's uid.
        waitFor(() -> shadowOf(manager).getNotification(1001) != null);
        Notification notification = shadowOf(manager).getNotification(1001);
        assertEquals("Bob", shadowOf(notification).getContentTitle().toString());
        assertEquals("ping", shadowOf(notification).getContentText().toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        Intent chat = opens.getParcelableExtra("message_notify_intent");
        assertEquals(bob, chat.getIntExtra("BUDDY_UID", 0));
    }

    @Test
    public void scrollingToTheTopPagesOlderHistory() throws Exception {
        int bob = login("im-bob8");
        login("im-ann8");
        // The 25 messages go out through the message manager directly, with no chat screen open.
        for (int i = 0; i < 25; i++) {
            AppModelHub.INSTANCE.getImMessageManager().sendTextMessage("m" + i, bob);
            Thread.sleep(3); // each message's sn is its send time
        }
        run(500);
        final ImChatActivity chat = chat(bob);
        final ListView list = (ListView) chat.findViewById(R.id.lv_message);
        waitFor(() -> messages(chat).size() >= 10);
        // The newest message sits at the bottom of the first page.
        assertEquals("m24", messages(chat).get(messages(chat).size() - 1).text());
        // the header row is on screen: each time it shows, the next 10 older messages come in
        // front, until a short page takes the header away
        list.setSelection(0);
        // If the first page holds 10, two showings of the header bring in 10 and then 5 older
        // messages, 25 in all; the page of 5 is short, so the header goes.
        waitFor(() -> messages(chat).size() == 25 && list.getHeaderViewsCount() == 0);
        for (int i = 0; i < 25; i++) {
            assertEquals("m" + i, messages(chat).get(i).text());
        }
    }

    @Test
    public void longPressDeletesAConversation() throws Exception {
        int bob = login("im-bob9");
        named("Bob");
        login("im-ann9");
        ImChatActivity chat = chat(bob);
        send(chat, "to be deleted");
        waitFor(() -> messages(chat).size() == 1 && messages(chat).get(0).isSent);
        chat.finish();

        final MessageFragment tab = ScreenTestSupport.host(new MessageFragment());
        waitFor(() -> conversationRows(tab).size() == 1);
        ListView list = find(tab.getView(), ListView.class);
        // Long-pressing the first row past the headers and confirming removes the conversation;
        // the reopened chat then shows no messages, so its history went too.
        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
        run(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> conversationRows(tab).isEmpty());

        final ImChatActivity again = chat(bob);
        run(500);
        assertTrue(messages(again).isEmpty());
    }
}
