/*
 * Robolectric tests that drive the real profile screens and fragments against the web-service
 * replacement, which is started once for the class. Most tests log in through the shared helpers,
 * seed data through the app's own HTTP client, then start screens and follow each started intent
 * with next() or start(). Results between screens are handed over by hand with receiveResult or
 * onActivityResult, and asynchronous updates are awaited with waitFor, which pumps the main
 * looper. The accounts differ between tests, and one test runs without any login.
 */
package com.yy.yychat.activity.profile;

import static com.yy.yychat.activity.im.ScreenTestSupport.find;
import static com.yy.yychat.activity.im.ScreenTestSupport.host;
import static com.yy.yychat.activity.im.ScreenTestSupport.login;
import static com.yy.yychat.activity.im.ScreenTestSupport.named;
import static com.yy.yychat.activity.im.ScreenTestSupport.next;
import static com.yy.yychat.activity.im.ScreenTestSupport.rows;
import static com.yy.yychat.activity.im.ScreenTestSupport.run;
import static com.yy.yychat.activity.im.ScreenTestSupport.start;
import static com.yy.yychat.activity.im.ScreenTestSupport.toastText;
import static com.yy.yychat.activity.im.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.yy.androidlib.util.event.EventBus;
import com.yy.yychat.R;
import com.yy.yychat.activity.MainActivity;
import com.yy.yychat.activity.photo.PhotoViewerActivity;
import com.yy.yychat.activity.photo.AlbumPhotoViewerActivity;
import com.yy.yychat.activity.photo.SelectMultiPhotoActivity;
import com.yy.yychat.activity.photo.SelectMultiPhotoImplementActivity;
import com.yy.yychat.activity.photo.TakePhotoActivity;
import com.yy.yychat.activity.setting.SettingActivity;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.callback.AlbumCallbacks;
import com.yy.yychat.appmodel.domain.ChatRoom;
import com.yy.yychat.appmodel.domain.Picture;
import com.yy.yychat.appmodel.domain.User;
import com.yy.yychat.appmodel.jsonresult.Data;
import com.yy.yychat.appmodel.jsonresult.Result;
import com.yy.yychat.appmodel.repository.MyRoomManager;
import com.yy.yychat.misc.JsonPreferences;
import com.yy.yychat.widget.preference.DatePickerPreferenceView;
import com.yy.yychat.widget.preference.EditTextPreferenceView;
import com.yy.yychat.widget.preference.ProfileEditTextPreferenceView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The me page, profiles, editing, the city, the album and the photo picker. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * This runs once before any test because the base url has to point at the replacement server
     * before the app starts.
     */
    @BeforeClass
    public static void servers() throws Exception {
        com.yy.yychat.activity.im.ScreenTestSupport.servers();
    }

    /**
     * Writes a 16x16 JPEG into the app's external cache dir and returns it. A file of the same
     * name is overwritten, and a ".png" name still holds JPEG bytes.
     */
    private static File photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(16, 16, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /** A request to the web service as the app sends it, waited for. */
    private static void post(String method, Object... pairs) throws Exception {
        // A one-slot array lets the callback lambda report back. It is set on any reply, success
        // or not, so callers wait only for the round trip and not for success.
        final boolean[] done = new boolean[1];
        AppModelHub.INSTANCE.getHttpClient().post(result -> done[0] = true, new TypeReference<Result<Data>>() {
        }, method, pairs);
        waitFor(() -> done[0]);
    }

    /**
     * run(100) lets the dialog show before it is read. The latest dialog must be the AlertDialog
     * just opened, or the cast fails.
     */
    private static void confirmDialog() throws Exception {
        run(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * next() takes the next started intent each time, so each assertion checks the screen opened
     * by the click just before it.
     */
    @Test
    public void meTabShowsMyNameAndOpensBlacklistAndSettings() throws Exception {
        login("pf-ann1");
        named("Ann");
        run(500);
        ProfileFragment me = host(new ProfileFragment());
        // The fragment fills in the name asynchronously, so the test waits for it rather than
        // reading the view at once.
        waitFor(() -> "Ann".equals(((TextView) me.getView().findViewById(R.id.tv_user_name)).getText().toString()));
        me.getView().findViewById(R.id.tv_black).performClick();
        assertTrue(next(me.getActivity()) instanceof BlackListActivity);
        me.getView().findViewById(R.id.rl_setting).performClick();
        assertTrue(next(me.getActivity()) instanceof SettingActivity);
        me.getView().findViewById(R.id.rl_profile).performClick();
        assertTrue(next(me.getActivity()) instanceof ModifyProfileActivity);
    }

    @Test
    public void anotherUsersProfileShowsTheirData() throws Exception {
        // Bob is logged in and named first, then Ann replaces him (login releases a saved
        // account), so the profile opened below belongs to another user.
        int bob = login("pf-bob2");
        named("Bob");
        login("pf-ann2");
        final ProfileActivity p = start(ProfileActivity.class, new Intent().putExtra(ProfileActivity.UID_KEY, bob));
        waitFor(() -> "Bob".equals(text(p, R.id.tv_profile_name)));
        // The bottom bar is expected on a profile that is not the viewer's own.
        assertEquals(View.VISIBLE, p.findViewById(R.id.ll_profile_bottom).getVisibility());
    }

    @Test
    public void editedNicknameIsSavedAndBlankKeepsConfirmDisabled() throws Exception {
        login("pf-ann3");
        named("Ann");
        ModifyProfileActivity modify = start(ModifyProfileActivity.class, new Intent());
        ProfileEditTextPreferenceView nickname = (ProfileEditTextPreferenceView) modify.findViewById(R.id.view_profile_nickname);
        assertEquals("Ann", nickname.getContent());
        nickname.performClick();
        final Activity edit = next(modify);
        assertTrue(edit instanceof ProfileEditTextActivity);
        // The activity fills the RoboMenu itself; item id 1 is the confirm action used below.
        RoboMenu menu = new RoboMenu(edit);
        edit.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        EditText input = (EditText) edit.findViewById(R.id.et_input);
        // Text made only of spaces must leave confirm disabled, so the blank check ignores
        // whitespace.
        input.setText("   ");
        assertFalse(menu.findItem(1).isEnabled());
        input.setText("Annie");
        assertTrue(menu.findItem(1).isEnabled());
        edit.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(1));
        // Confirm finishes the edit screen. The nickname view on the modify screen then shows the
        // new value once the save has come back.
        waitFor(edit::isFinishing);
        waitFor(() -> "Annie".equals(nickname.getContent()));
    }

    @Test
    public void cityIsPickedProvinceThenCity() throws Exception {
        // This test needs no login; region type 0 opens the province list.
        Activity provinces = start(ChooseCityActivity.class, new Intent().putExtra("region_type", 0));
        ListView list = (ListView) provinces.findViewById(R.id.lv_provice);
        // getView(0, null, list) builds a fresh first row from the adapter. It is not attached to
        // the list, but its click handler still opens the city screen.
        String province = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_site)).getText().toString();
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_site_container).performClick();
        Activity cities = next(provinces);
        ListView cityList = (ListView) cities.findViewById(R.id.lv_provice);
        View cityRow = cityList.getAdapter().getView(0, null, cityList);
        String city = ((TextView) cityRow.findViewById(R.id.tv_site)).getText().toString();
        cityRow.findViewById(R.id.ll_site_container).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
        // The city screen returns the province and city joined by one space, e.g. "A" and "B" give
        // "A B".
        assertEquals(province + " " + city, shadowOf(cities).getResultIntent().getStringExtra("city"));
    }

    @Test
    public void uploadedAlbumPhotoIsShownAndOpensFullScreen() throws Exception {
        login("pf-ann5");
        named("Ann");
        final ModifyProfileActivity modify = start(ModifyProfileActivity.class, new Intent());
        final GridView album = (GridView) modify.findViewById(R.id.gv_profile_album);
        // A fresh account has no photos, so the grid holds only the add cell.
        waitFor(() -> album.getAdapter().getCount() == 1); // only the add cell
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(photo("album.jpg").getPath());
        // This feeds the result the photo picker would send back, using request code 1 and the
        // "selectedImages" list key that the picker test below checks.
        modify.onActivityResult(1, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectedImages", picked));
        // Two cells means the add cell plus the uploaded photo.
        waitFor(() -> album.getAdapter().getCount() == 2);
        album.performItemClick(null, 1, 1);
        Activity viewer = next(modify);
        assertTrue(viewer instanceof AlbumPhotoViewerActivity);
        // The viewer gets the uploaded photo's http url, not the local file path that was picked.
        assertTrue(viewer.getIntent().getStringArrayListExtra("images").get(0).startsWith("http://"));
    }

    @Test
    public void pickedPhotoComesBackOkAndTheGalleryOriginalStays() throws Exception {
        File original = photo("original.png");
        ActivityController<SelectMultiPhotoActivity> screen = Robolectric.buildActivity(SelectMultiPhotoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectMultiPhotoActivity.class).putExtra("count", 1)).setup();
        SelectMultiPhotoActivity pick = screen.get();
        // On create the screen at once starts the implementation picker for a result.
        Intent picker = shadowOf(pick).getNextStartedActivityForResult().intent;
        assertEquals(SelectMultiPhotoImplementActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<String>();
        chosen.add(original.getPath());
        // The picker answers with the "selectPhoto" key; the outer screen answers its caller with
        // "selectedImages".
        shadowOf(pick).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectPhoto", chosen));
        waitFor(pick::isFinishing);
        screen.pause();
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // The path handed back has to exist, and the gallery file it came from must not be
        // removed.
        assertTrue(new File(shadowOf(pick).getResultIntent().getStringArrayListExtra("selectedImages").get(0)).exists());
        assertTrue(original.exists());
    }

    /**
     * Native graphics mode lets the JPEGs written here be decoded for real.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraPhotoComesBackAfterTheScreenIsRecreated() throws Exception {
        ActivityController<TakePhotoActivity> screen = Robolectric.buildActivity(TakePhotoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TakePhotoActivity.class)).setup();
        // The camera intent carries an EXTRA_OUTPUT file Uri, and the test writes the shot there
        // just as a camera app would.
        Intent capture = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        FileOutputStream shot = new FileOutputStream(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Bitmap.createBitmap(16, 16, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, shot);
        shot.close();
        // Recreating the activity while the camera is out models the screen being destroyed in the
        // background. The result then goes to the new instance, which has to find the output file
        // again.
        screen.recreate();
        TakePhotoActivity take = screen.get();
        shadowOf(take).receiveResult(capture, Activity.RESULT_OK, new Intent());
        // The wait ends on either outcome, finishing or showing the photo, so a failure is caught
        // by the next assertion instead of by a timeout.
        waitFor(() -> take.isFinishing() || take.findViewById(R.id.ivt_photo).getVisibility() == View.VISIBLE);
        assertFalse(take.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void firstLoginCreatesUserInfoThenOpensTheHome() throws Exception {
        int uid = login("pf-new7");
        CreateUserInfoActivity create = start(CreateUserInfoActivity.class, new Intent());
        View confirm = create.findViewById(R.id.btn_confirm_profile_info);
        // the portrait from the camera: a photo wider than 800 px, cropped in the picker
        create.findViewById(R.id.iv_portrait).performClick();
        run(100);
        ListView sources = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_menus);
        sources.performItemClick(null, 0, 0);
        Intent camera = shadowOf(create).getNextStartedActivityForResult().intent;
        TakePhotoActivity take = (TakePhotoActivity) start(camera);
        Intent capture = shadowOf(take).getNextStartedActivityForResult().intent;
        FileOutputStream shot = new FileOutputStream(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // 1200 px is wider than 800 px, so the cropping path in the picker is used.
        Bitmap.createBitmap(1200, 900, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, shot);
        shot.close();
        shadowOf(take).receiveResult(capture, Activity.RESULT_OK, new Intent());
        // The crop view shows once the shot has been decoded, and only then can it be confirmed.
        waitFor(() -> take.findViewById(R.id.civ_photo).getVisibility() == View.VISIBLE);
        take.findViewById(R.id.btn_photo_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(take).getResultCode());
        String portrait = shadowOf(take).getResultIntent().getStringArrayListExtra("selectedImages").get(0);
        // The picker's result is handed back to the create screen as if the camera request had
        // returned.
        shadowOf(create).receiveResult(camera, Activity.RESULT_OK, shadowOf(take).getResultIntent());
        ((EditTextPreferenceView) create.findViewById(R.id.view_profile_nickname))
                .onActivityResult(Activity.RESULT_OK, new Intent().putExtra("input", "Neo"));
        ((DatePickerPreferenceView) create.findViewById(R.id.view_profile_birthday)).onDateSet(null, 1988, 7, 15);
        // At this point portrait, nickname and birthday are set but no sex is chosen, so confirm
        // must stay disabled.
        assertFalse(confirm.isEnabled());
        ((RadioButton) create.findViewById(R.id.rb_female)).performClick();
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        waitFor(create::isFinishing);
        // Finishing the profile creation opens the home screen.
        assertEquals(MainActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
        User me = AppModelHub.INSTANCE.getUserManager().getUser(uid);
        assertEquals("Neo", me.userName);
        // Choosing the female radio button stores sex 0.
        assertEquals(0, me.sex);
        assertEquals("1988-07-15", me.birth);
        // The portrait url served back has to give exactly the bytes of the cropped file.
        try (InputStream served = new URL(me.head()).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(portrait).toPath()), served.readAllBytes());
        }
    }

    @Test
    public void myAlbumPhotoIsDeletedInTheViewer() throws Exception {
        int me = login("pf-ann8");
        // Seeds one album photo straight through the web service, without the upload screen.
        post("uploadPic", "photo", Collections.singletonList("http://img.test/pf8.jpg"));
        ArrayList<String> images = new ArrayList<String>();
        images.add("http://img.test/pf8.jpg");
        // Passing the viewer's own uid opens the viewer on the viewer's own album, where the
        // menu's item 1 deletes.
        Activity viewer = start(AlbumPhotoViewerActivity.class, new Intent().putStringArrayListExtra("images", images).putExtra("uid", me));
        RoboMenu menu = new RoboMenu(viewer);
        viewer.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        viewer.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(1));
        confirmDialog();
        // Deleting the only photo leaves nothing to show, so the viewer finishes.
        waitFor(viewer::isFinishing); // the last photo went
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.delete_success), toastText());
    }

    @Test
    public void portraitOpensFullScreen() throws Exception {
        int bob = login("pf-bob9");
        // Creating the user with "headReview" set gives Bob a portrait url.
        post("createUser", "userName", "Bob", "sex", "1", "birth", "1990-01-02", "explain", "", "headReview", "http://img.test/bob9.jpg");
        AppModelHub.INSTANCE.getUserManager().loadUser(bob);
        waitFor(() -> "Bob".equals(AppModelHub.INSTANCE.getUserManager().getUser(bob).userName));
        login("pf-ann9");
        final ProfileActivity p = start(ProfileActivity.class, new Intent().putExtra(ProfileActivity.UID_KEY, bob));
        waitFor(() -> "Bob".equals(text(p, R.id.tv_profile_name)));
        p.findViewById(R.id.iv_portrait).performClick();
        Activity viewer = next(p);
        assertTrue(viewer instanceof PhotoViewerActivity);
        // The portrait viewer receives the single url under this extra key.
        assertEquals("http://img.test/bob9.jpg", viewer.getIntent().getStringExtra("com.duowan.mobile.KEY_IMAGES"));
    }

    @Test
    public void recentVisitsAreListedFromTheMeTab() throws Exception {
        login("pf-ann10");
        // Only rid and roomName are set, which is enough for the list row checked below.
        ChatRoom room = new ChatRoom();
        room.rid = 77;
        room.roomName = "Tea room";
        // the user's list as joining a room leaves it; the next login reads it
        JsonPreferences.writePreference(RuntimeEnvironment.getApplication(), JsonPreferences.PrefKey.RECENT_VISIT,
                Collections.singletonList(room));
        // Logging in again releases the saved account first, then reads the recent-visit list
        // written above.
        login("pf-ann10");
        ProfileFragment me = host(new ProfileFragment());
        me.getView().findViewById(R.id.tv_recent_visit).performClick();
        Activity visits = next(me.getActivity());
        assertTrue(visits instanceof RecentVisitListActivity);
        // The first ListView in the window is taken, and rows() keeps only ChatRoom items, so
        // header rows do not count.
        List<ChatRoom> shown = rows(find(visits.getWindow().getDecorView(), ListView.class), ChatRoom.class);
        assertEquals(1, shown.size());
        assertEquals("Tea room", shown.get(0).roomName);
    }

    @Test
    public void pickedBirthdayIsSaved() throws Exception {
        login("pf-ann12");
        named("Ann");
        ModifyProfileActivity modify = start(ModifyProfileActivity.class, new Intent());
        DatePickerPreferenceView birthday = (DatePickerPreferenceView) modify.findViewById(R.id.view_profile_birthday);
        // named() created the user with birth "1990-01-02".
        assertEquals("1990-01-02", birthday.getContent());
        birthday.performClick();
        // run(100) lets the date dialog show before it is read.
        run(100);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 6 is July, which matches "07" below.
        picker.updateDate(1988, 6, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test waits on the user held by MyRoomManager, so the saved value is checked before
        // the view's text.
        waitFor(() -> "1988-07-15".equals(MyRoomManager.INSTANCE.getMyUser().birth));
        assertEquals("1988-07-15", birthday.getContent());
    }

    @Test
    public void anotherUsersProfileDoesNotShowMyAlbum() throws Exception {
        // Bob's uid is kept, then Ann logs in, so Ann is the viewer and the owner of the uploaded
        // photo.
        int bob = login("pf-bob13");
        final int ann = login("pf-ann13");
        post("uploadPic", "photo", Collections.singletonList("http://img.test/pf13.jpg"));
        ProfileActivity p = start(ProfileActivity.class, new Intent().putExtra(ProfileActivity.UID_KEY, bob));
        final boolean[] mine = new boolean[1];
        // The probe listens on the EventBus for album results and records whether any result for
        // Ann's uid was posted.
        AlbumCallbacks.GetAlbumCallback probe = new AlbumCallbacks.GetAlbumCallback() {
            public void onGetAlbumSuccess(int uid, List<Picture> pictures) {
                mine[0] |= uid == ann;
            }

            public void onGetAlbumFail() {
            }
        };
        EventBus.INSTANCE.register(probe);
        // Ann's album is fetched while Bob's profile is open, so Bob's screen also receives an
        // album event for another uid.
        AppModelHub.INSTANCE.getUserService().getHistoryPics(ann); // e.g. my profile, further up the stack
        waitFor(() -> mine[0]);
        EventBus.INSTANCE.unregister(probe);
        // Bob's grid has no cells, not even an add cell, so his screen did not take in Ann's
        // album.
        assertEquals(0, ((GridView) p.findViewById(R.id.gv_profile_album)).getAdapter().getCount());
    }
}
