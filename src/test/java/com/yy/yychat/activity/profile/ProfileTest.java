package com.yy.yychat.activity.profile;

import static com.yy.yychat.activity.im.ScreenTestSupport.find;
import static com.yy.yychat.activity.im.ScreenTestSupport.host;
import static com.yy.yychat.activity.im.ScreenTestSupport.login;
import static com.yy.yychat.activity.im.ScreenTestSupport.named;
import static com.yy.yychat.activity.im.ScreenTestSupport.next;
import static com.yy.yychat.activity.im.ScreenTestSupport.run;
import static com.yy.yychat.activity.im.ScreenTestSupport.start;
import static com.yy.yychat.activity.im.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.yychat.R;
import com.yy.yychat.activity.photo.AlbumPhotoViewerActivity;
import com.yy.yychat.activity.photo.SelectMultiPhotoActivity;
import com.yy.yychat.activity.photo.SelectMultiPhotoImplementActivity;
import com.yy.yychat.activity.setting.SettingActivity;
import com.yy.yychat.widget.preference.ProfileEditTextPreferenceView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Issue 15: the me page, profiles, editing, the city, the album and the photo picker. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @BeforeClass
    public static void servers() throws Exception {
        com.yy.yychat.activity.im.ScreenTestSupport.servers();
    }

    private static File photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(16, 16, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void meTabShowsMyNameAndOpensBlacklistAndSettings() throws Exception {
        login("pf-ann1");
        named("Ann");
        run(500);
        ProfileFragment me = host(new ProfileFragment());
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
        int bob = login("pf-bob2");
        named("Bob");
        login("pf-ann2");
        final ProfileActivity p = start(ProfileActivity.class, new Intent().putExtra(ProfileActivity.UID_KEY, bob));
        waitFor(() -> "Bob".equals(text(p, R.id.tv_profile_name)));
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
        RoboMenu menu = new RoboMenu(edit);
        edit.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        EditText input = (EditText) edit.findViewById(R.id.et_input);
        input.setText("   ");
        assertFalse(menu.findItem(1).isEnabled());
        input.setText("Annie");
        assertTrue(menu.findItem(1).isEnabled());
        edit.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(1));
        waitFor(edit::isFinishing);
        waitFor(() -> "Annie".equals(nickname.getContent()));
    }

    @Test
    public void cityIsPickedProvinceThenCity() throws Exception {
        Activity provinces = start(ChooseCityActivity.class, new Intent().putExtra("region_type", 0));
        ListView list = (ListView) provinces.findViewById(R.id.lv_provice);
        String province = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_site)).getText().toString();
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_site_container).performClick();
        Activity cities = next(provinces);
        ListView cityList = (ListView) cities.findViewById(R.id.lv_provice);
        View cityRow = cityList.getAdapter().getView(0, null, cityList);
        String city = ((TextView) cityRow.findViewById(R.id.tv_site)).getText().toString();
        cityRow.findViewById(R.id.ll_site_container).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
        assertEquals(province + " " + city, shadowOf(cities).getResultIntent().getStringExtra("city"));
    }

    @Test
    public void uploadedAlbumPhotoIsShownAndOpensFullScreen() throws Exception {
        login("pf-ann5");
        named("Ann");
        final ModifyProfileActivity modify = start(ModifyProfileActivity.class, new Intent());
        final GridView album = (GridView) modify.findViewById(R.id.gv_profile_album);
        waitFor(() -> album.getAdapter().getCount() == 1); // only the add cell
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(photo("album.jpg").getPath());
        modify.onActivityResult(1, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectedImages", picked));
        waitFor(() -> album.getAdapter().getCount() == 2);
        album.performItemClick(null, 1, 1);
        Activity viewer = next(modify);
        assertTrue(viewer instanceof AlbumPhotoViewerActivity);
        assertTrue(viewer.getIntent().getStringArrayListExtra("images").get(0).startsWith("http://"));
    }

    @Test
    public void pickedPhotoComesBackOkAndTheGalleryOriginalStays() throws Exception {
        File original = photo("original.png");
        ActivityController<SelectMultiPhotoActivity> screen = Robolectric.buildActivity(SelectMultiPhotoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectMultiPhotoActivity.class).putExtra("count", 1)).setup();
        SelectMultiPhotoActivity pick = screen.get();
        Intent picker = shadowOf(pick).getNextStartedActivityForResult().intent;
        assertEquals(SelectMultiPhotoImplementActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<String>();
        chosen.add(original.getPath());
        shadowOf(pick).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectPhoto", chosen));
        waitFor(pick::isFinishing);
        screen.pause();
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertTrue(new File(shadowOf(pick).getResultIntent().getStringArrayListExtra("selectedImages").get(0)).exists());
        assertTrue(original.exists());
    }
}
