/*
 * Shows up to four of a user's album pictures as a grid on the profile screen, sized to a quarter
 * of the usable width. The user id comes from the host activity's intent, and onCreateView asks
 * the user service for that user's album. When the "page" extra is 0 it also shows a loading
 * dialog, closed by either album callback or by a three-second timer. onGetAlbumSuccess fills the
 * adapter only for the matching uid, a successful delete triggers a reload, and a tap opens the
 * album viewer with the adapter's items.
 */
package com.yy.yychat.activity.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yy.androidlib.util.log.Logger;
import com.yy.a.appmodel.codec.ScreenUtils;
import com.yy.a.widget.ListDataAdapter;
import com.yy.a.widget.ToastUtil;
import com.yy.yychat.R;
import com.yy.yychat.activity.ActivityNavigator;
import com.yy.yychat.activity.BaseFragment;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.callback.AlbumCallbacks;
import com.yy.yychat.appmodel.domain.Picture;
import com.yy.yychat.misc.ImageLoader;

import java.util.List;

public class AlbumFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, AlbumCallbacks.DeletePhotoCallback, AlbumCallbacks.GetAlbumCallback {
	private GridView gridView;
	private PictureAdapter pictureAdapter;
	private int screenWidth;
	/**
	 * This defaults to 0 when the intent carries no UID_KEY extra.
	 */
	private int userId;
	private Handler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_album, null);
		screenWidth = ScreenUtils.getScreenSize(getActivity()).x;
		userId = getActivity().getIntent().getIntExtra(ProfileActivity.UID_KEY,
				0);
		gridView = (GridView) rootView.findViewById(R.id.gridview);
		pictureAdapter = new PictureAdapter();
		gridView.setAdapter(pictureAdapter);
		gridView.setOnItemClickListener(this);

		// fetch album
		AppModelHub.INSTANCE.getUserService().getHistoryPics(userId);
		// A missing "page" extra counts as 0. Only then do the loading dialog and the failure
		// toast appear; other values load silently.
		int page = getActivity().getIntent().getIntExtra("page", 0);
		if (page == 0) {
			AppModelHub.INSTANCE.getDialogController().showProgressRes(getActivity(),
					R.string.loading);

			// dismiss the loading dialog after 3 seconds at the latest
			if (handler == null) {
				handler = new Handler();
			}
			// Nothing removes this callback, so the dismissal fires after three seconds whether or
			// not a callback has already closed the dialog.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					AppModelHub.INSTANCE.getDialogController().dismissProgressDialog();
				}
			}, 3000);
		}
		return rootView;
	}

	// 九宫格图片点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is always 0 to 3, because getCount never reports more than four tiles.
		ActivityNavigator.openAlbumViewer(getActivity(), pictureAdapter.getItems(),
				position, userId);
	}

	/** 获取相册网络回调 */
	@Override
	public void onGetAlbumSuccess(int uid, List<Picture> list) {
		// Results for a different uid are dropped, which leaves the grid and any loading dialog
		// unchanged.
		if (uid != userId) {
			return;
		}

		Logger.debug(this, "get album success");
		pictureAdapter.setItems(list);
		AppModelHub.INSTANCE.getDialogController().dismissProgressDialog();

	}

	@Override
	public void onGetAlbumFail() {
		Logger.debug(this, "get album error");
		AppModelHub.INSTANCE.getDialogController().dismissProgressDialog();

		int page = getActivity().getIntent().getIntExtra("page", 0);
		if (page == 0) {
			ToastUtil.showStringRes(getActivity(), R.string.load_fail);
		}
	}

	/** 删除照片网络回调 */
	@Override
	public void onDeletePhotoSuccess() {
		// The album is fetched again instead of being edited locally, and the new list arrives
		// through onGetAlbumSuccess.
		AppModelHub.INSTANCE.getUserService().getHistoryPics(userId);
	}

	@Override
	public void onDeletePhotoFail() {

	}

	public final class PictureAdapter extends ListDataAdapter<Picture> {

		@Override
		public int getCount() {
			if (items == null) {
				return 0;
			}
			// Caps the grid at four tiles: a list of 7 shows 4, a list of 2 shows 2, and null
			// shows 0.
			if (items.size() > 4) {
				return 4;
			}
			return items.size();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Context context = parent.getContext();
			final PictureViewHolder holder;
			// A recycled view that carries no tag is rebuilt as if it were new.
			if (convertView == null || convertView.getTag() == null) {
				holder = new PictureViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_album, null);
				holder.picture = (ImageView) convertView
						.findViewById(R.id.iv_item_album_pic);
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.pb_album_photo);
				holder.checkLayout = (RelativeLayout) convertView
						.findViewById(R.id.rl_item_album_check);

				ViewGroup.LayoutParams params = holder.picture.getLayoutParams();
				// p is one tile's horizontal padding counted for four tiles. For example, with a
				// screen width of 1080, item padding of 5+5 and grid padding of 10+10, p is 40 and
				// the width is (1080-60)/4 = 255; the height matches, giving a square.
				int p = (convertView.getPaddingLeft() + convertView
						.getPaddingRight()) * 4;
				params.width = (screenWidth
						- (p + gridView.getPaddingRight() + gridView
								.getPaddingLeft())) / 4;
				params.height = params.width;
				holder.picture.setLayoutParams(params);
				ViewGroup.LayoutParams paramsCheck = holder.checkLayout.getLayoutParams();
				paramsCheck.width = params.width;
				paramsCheck.height = params.height;
				holder.picture.setLayoutParams(paramsCheck);
				convertView.setTag(holder);
			} else {
				holder = (PictureViewHolder) convertView.getTag();
			}
			// The overlay is hidden at bind time so that a recycled tile does not keep the
			// previous picture's overlay; onLoadingComplete decides whether it shows.
			holder.checkLayout.setVisibility(View.GONE);
			final Picture picture = getItem(position);
			if (picture != null) {
				ImageLoader.displayResized(holder.picture, picture.url,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								holder.progressBar.setVisibility(View.VISIBLE); // 开始加载网络的时候显示进度条
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {

								holder.progressBar.setVisibility(View.GONE); // 加载完成，进度条消失，显示图片
								// A check value of 0 shows the overlay and 1 hides it. Any other
								// value leaves it hidden, as it was set at bind time.
								if (picture.check == 0) {
									holder.checkLayout
											.setVisibility(View.VISIBLE);
								} else if (picture.check == 1) {
									holder.checkLayout.setVisibility(View.GONE);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
			}
			return convertView;
		}
	}

	/**
	 * Holds the three child views that are looked up once per inflated tile and stored as that
	 * tile's tag.
	 */
	final static class PictureViewHolder {
		ImageView picture;
		RelativeLayout checkLayout;
		ProgressBar progressBar;
	}
}
