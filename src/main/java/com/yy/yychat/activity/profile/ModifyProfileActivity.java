/*
 * Lets the signed-in user edit nickname, signature, birthday, city, portrait and photo album.
 * Edits go to the user service only when they differ from the cached User. Results come back
 * through the album and user callbacks this class implements, and each one refreshes the views or
 * reloads the album. onResume re-reads the cached user and redraws every field. A success callback
 * replaces the user, while a failure redraws from the unchanged user, which puts the views back to
 * the stored values.
 */
package com.yy.yychat.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.duowan.mobile.utils.StringUtils;
import com.yy.androidlib.util.log.Logger;
import com.yy.androidlib.util.text.TextUtil;
import com.yy.androidlib.widget.preference.PreferenceView;
import com.yy.a.appmodel.codec.RegionDirectory;
import com.yy.a.widget.ToastUtil;
import com.yy.yychat.R;
import com.yy.yychat.activity.ActivityNavigator;
import com.yy.yychat.activity.BaseFragmentActivity;
import com.yy.yychat.activity.photo.GetPhotoDialog;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.callback.AlbumCallbacks;
import com.yy.yychat.appmodel.callback.UserCallbacks;
import com.yy.yychat.appmodel.domain.Picture;
import com.yy.yychat.appmodel.domain.User;
import com.yy.yychat.appmodel.repository.MyRoomManager;
import com.yy.yychat.misc.ImageLoader;
import com.yy.yychat.misc.UserUiUtil;
import com.yy.yychat.widget.preference.ChooseCityPreferenceView;
import com.yy.yychat.widget.preference.DatePickerPreferenceView;
import com.yy.yychat.widget.preference.ProfileEditTextPreferenceView;

import java.util.ArrayList;
import java.util.List;

public class ModifyProfileActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, AlbumCallbacks.DeletePhotoCallback,
		AlbumCallbacks.GetAlbumCallback, AlbumCallbacks.UploadAlbumCallback, UserCallbacks.HeadCallback,
		UserCallbacks.ModifyUserCallback {
	User user;
	private ImageView portraitView;
	private AlbumAdapter albumAdapter;
	private ProfileEditTextPreferenceView nicknamePreference;
	private ProfileEditTextPreferenceView signaturePreference;
	private DatePickerPreferenceView birthdayPreference;
	private ChooseCityPreferenceView cityPreference;
	private ImageView headReviewView;
	private ImageView headReviewFailView;
	private int selfUid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_profile);
		// refreshProfile, reached through onResume, calls describeRegion, so the directory is
		// loaded here before first use.
		if (!RegionDirectory.isLoaded()) {
			RegionDirectory.load(this);
		}
		nicknamePreference = (ProfileEditTextPreferenceView) findViewById(R.id.view_profile_nickname);
		nicknamePreference.setAction(1);
		signaturePreference = (ProfileEditTextPreferenceView) findViewById(R.id.view_profile_signature);
		signaturePreference.setAction(2);
		cityPreference = (ChooseCityPreferenceView) findViewById(R.id.view_profile_city);
		birthdayPreference = (DatePickerPreferenceView) findViewById(R.id.view_profile_birthday);

		portraitView = (ImageView) findViewById(R.id.iv_portrait);
		headReviewView = (ImageView) findViewById(R.id.iv_head_review);
		headReviewFailView = (ImageView) findViewById(R.id.iv_head_review_fail);

		selfUid = MyRoomManager.INSTANCE.getMyUid();
		user = MyRoomManager.INSTANCE.getMyUser();

		int[] date = new int[3];
		String birth = user.birth;
		// Only a strict "dddd-dd-dd" string is parsed, by fixed offsets. For example "1995-07-23"
		// gives 1995, 7, 23. Null, empty or any other shape shows 1990-01-01 instead.
		if (birth != null && !"".equals(birth) && birth.matches("[0-9]{4}-[0-9]{2}-[0-9]{2}")) {
			int year = Integer.parseInt(birth.substring(0, 4));
			int month = Integer.parseInt(birth.substring(5, 7));
			int day = Integer.parseInt(birth.substring(8, 10));
			date[0] = year;
			date[1] = month;
			date[2] = day;
		} else {
			date[0] = 1990;
			date[1] = 1;
			date[2] = 1;
		}
		birthdayPreference.setDate(date[0], date[1], date[2]);
		birthdayPreference.setOnPreferenceChangeListener(new PreferenceView.OnPreferenceChangeListener() {

			@Override
			public void onPreferenceChange(PreferenceView preference, Object newValue) {
				String birth = (String) newValue;
				// Picking the same date the user already has sends nothing.
				if (!TextUtil.isEqual(user.birth, birth)) {
					AppModelHub.INSTANCE.getUserService().changeUserData("birth", birth);
				}
			}
		});

		cityPreference.setOnCityChangedListener(new ChooseCityPreferenceView.OnCityChangedListener() {

			@Override
			public void onCityChanged(int province, int city) {
				if (province != user.province || city != user.city) {
					// Province and city are sent together in one call as strings, even when only
					// one of them changed.
					AppModelHub.INSTANCE.getUserService().changeUserData("province", province + "", "city", city + "");
				}
			}
		});

		findViewById(R.id.rl_portrait).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetPhotoDialog.showWithTitle(ModifyProfileActivity.this, getString(R.string.please_use_real_portrait));
			}
		});

		GridView albumGrid = (GridView) findViewById(R.id.gv_profile_album);
		albumAdapter = new AlbumAdapter();
		albumAdapter.enableAddButton();
		albumGrid.setAdapter(albumAdapter);
		albumGrid.setOnItemClickListener(this);
		// The album arrives asynchronously through onGetAlbumSuccess or onGetAlbumFail.
		AppModelHub.INSTANCE.getUserService().getHistoryPics(selfUid);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// with fewer than 4 photos the first cell is the "add photo" cell
		if (albumAdapter.getItems().size() < 4 && position == 0) {
			position -= 1;
		}
		// During an upload every tap, including the add cell, only shows a toast.
		if (albumAdapter.isUploading()) {
			ToastUtil.showStringRes(this, R.string.uploading);
			return;
		}

		if (position == -1) {
			// Offers as many photos as there are free slots. For example, with 1 photo it asks for
			// up to 3.
			GetPhotoDialog.showForCount(this, 4 - albumAdapter.getItems().size());
			return;
		}
		// With fewer than 4 photos, grid cells are shifted by the add cell. For example, with 2
		// photos a tap on cell 2 opens photo index 1.
		if (albumAdapter.getItems().size() < 4) {
			ActivityNavigator.openAlbumViewer(this, albumAdapter.getItems(), position - 1, selfUid);
		} else {
			ActivityNavigator.openAlbumViewer(this, albumAdapter.getItems(), position, selfUid);
		}
	}

	@Override
	public void onGetAlbumSuccess(int uid, List<Picture> pics) {
		// Album results for any uid other than the signed-in user's are ignored.
		if (uid != selfUid) {
			return;
		}
		Logger.info(this, "get album success");
		albumAdapter.setItems(pics);
		AppModelHub.INSTANCE.getDialogController().dismissProgressDialog();
	}

	@Override
	public void onGetAlbumFail() {
		Logger.info(this, "get album error");
		AppModelHub.INSTANCE.getDialogController().dismissProgressDialog();
		ToastUtil.showStringRes(this, R.string.load_fail);
	}

	@Override
	public void onDeletePhotoSuccess() {
		// Reloads the album so the grid drops the deleted photo.
		AppModelHub.INSTANCE.getUserService().getHistoryPics(selfUid);
	}

	@Override
	public void onDeletePhotoFail() {
	}

	private void refreshProfile() {
		nicknamePreference.setContent(user.userName);
		signaturePreference.setContent(user.explain);
		birthdayPreference.setContent(user.birth);
		cityPreference.setContent(RegionDirectory.describeRegion(user.province, user.city));

		// This comparison is against the current signed-in uid, since the user may have been
		// replaced by onModifyUserSuccess.
		boolean isme = user != null && user.uid == MyRoomManager.INSTANCE.getMyUid();
		UserUiUtil.updateHeadReview(isme, headReviewView, headReviewFailView);
		ImageLoader.displayCircle(portraitView, user.head());

		// A tap opens the current portrait in the photo viewer. It does nothing while the user has
		// no head URL.
		portraitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!StringUtils.isEmpty(user.head())) {
					ArrayList<CharSequence> thumnails = new ArrayList<CharSequence>();
					thumnails.add(user.head());
					ActivityNavigator.openPhotoViewer(ModifyProfileActivity.this, thumnails);
				}
			}
		});
	}

	@Override
	public void onResume() {
		// Re-reads the cached user on every resume, so the fields match its current values rather
		// than those from onCreate.
		user = MyRoomManager.INSTANCE.getMyUser();
		refreshProfile();
		super.onResume();
	}

	@Override
	public void onModifyUserSuccess(User user) {
		this.user = user;
		refreshProfile();
	}

	@Override
	public void onModifyUserFail(String msg) {
		ToastUtil.show(this, msg);
		// The user is unchanged here, so redrawing replaces the rejected edit with the stored
		// value.
		refreshProfile();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Request code 2 is handled as a portrait change using only the first selected image.
			// Request code 1 uploads all selected images to the album.
			if (requestCode == 2) {
				ArrayList<String> result = data.getStringArrayListExtra("selectedImages");
				String localPath = result.get(0);
				if (!TextUtil.isEmpty(localPath)) {
					AppModelHub.INSTANCE.getUserService().changeHead(localPath);
					AppModelHub.INSTANCE.getDialogController().showProgress(getString(R.string.uploading));
				}
			} else if (requestCode == 1) {
				ToastUtil.showStringRes(this, R.string.uploading_in_background);
				// Marks the adapter as uploading so onItemClick refuses taps until an upload
				// callback clears it.
				albumAdapter.setUploading(true);
				AppModelHub.INSTANCE.getUserService().uploadPhotos(data.getStringArrayListExtra("selectedImages"));
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onChangeHeadSuccess(String filePath) {
		// filePath is the uploaded portrait's URL.
		if (filePath != null) {
			ToastUtil.showStringRes(this, R.string.change_head_success);
			ImageLoader.displayCircle(portraitView, filePath);
			AppModelHub.INSTANCE.getDialogController().dismissProgressDialog();
		}
	}

	@Override
	public void onChangeHeadFailed() {
		AppModelHub.INSTANCE.getDialogController().dismissProgressDialog();
		ToastUtil.showStringRes(this, R.string.change_head_fail);
	}

	@Override
	public void onUploadAlbumSuccess(int failCount) {
		// Success can still report partial failures. Any nonzero count is shown to the user before
		// the album is reloaded.
		if (failCount > 0) {
			ToastUtil.show(this, getString(R.string.upload_fail, failCount));
		}
		albumAdapter.setUploading(false);
		AppModelHub.INSTANCE.getUserService().getHistoryPics(MyRoomManager.INSTANCE.getMyUid());
	}

	@Override
	public void onUploadAlbumFail(int failCount) {
		// The uploading flag is cleared so taps work again, but the album is not reloaded here.
		albumAdapter.setUploading(false);
		ToastUtil.show(this, getString(R.string.upload_fail, failCount));
	}
}
