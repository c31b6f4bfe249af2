/*
 * A dialog that offers a grid of share targets and shares the current voice room through ShareSdk,
 * reporting the result as a toast. newInstance stores roomId and imageUrl in a ShareArgs held in
 * args. onCreateView initialises the SDK, registers credentials for two platform types and wires
 * the grid. Each grid click builds ShareParams from the tapped target and from args. shareListener
 * turns success, failure codes and cancellation into toast text. Create the dialog through
 * newInstance, because the click handler casts args to ShareArgs.
 */
package com.yy.yychat.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.yy.a.widget.ToastUtil;
import com.yy.android.sharesdk.ShareSdk;
import com.yy.android.sharesdk.callback.ShareListener;
import com.yy.android.sharesdk.callback.Token;
import com.yy.android.sharesdk.callback.UserInfo;
import com.yy.android.sharesdk.request.ShareParams;
import com.yy.androidlib.widget.dialog.BaseDialog;
import com.yy.yychat.R;
import com.yy.yychat.activity.chatvoice.ShareTargetAdapter;
import com.yy.yychat.appmodel.AppModelHub;

public class ShareDialog extends BaseDialog {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_share_dialog, null);
		GridView gvShareBox = (GridView) rootView.findViewById(R.id.gv_share_box);
		View tvCancel = rootView.findViewById(R.id.tv_cancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog and starts no share.
				dismiss();
			}
		});
		// configure the platforms the grid offers: Tencent Weibo (3) and QZone (6)
		ShareSdk.INSTANCE.init(getActivity().getApplicationContext());
		ShareSdk.INSTANCE.setShareData(3, getString(R.string.share_qweibo_app_key),
				getString(R.string.share_qweibo_app_secret), getString(R.string.share_qweibo_redirect_uri));
		ShareSdk.INSTANCE.setShareData(6, getString(R.string.share_qzone_app_id), null, "http://chat.example/");
		final ShareTargetAdapter adapter = new ShareTargetAdapter();
		gvShareBox.setAdapter(adapter);
		gvShareBox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog controller is notified of every tap before the target is read or the
				// share is built.
				AppModelHub.INSTANCE.getDialogController().onShareClick();
				ShareTargetAdapter.ShareTargetItem targetItem =
						(ShareTargetAdapter.ShareTargetItem) adapter.getItem(position);
				int shareTargetType = targetItem.id;
				String title = "来自\"无聊\"的分享";
				// The text is the current room's name, the formatted room_share_content for
				// args.roomId, and a fixed link, joined by spaces. args must be a ShareArgs or
				// this cast throws.
				String desc = AppModelHub.INSTANCE.getVoiceRoomManager().getCurrentRoom().roomName + " " +
						getActivity().getString(R.string.room_share_content, ((ShareArgs) args).roomId) + " " +
						"http://chat.example/";
				// map the share target to the SDK's platform type
				int targetType = 2;
				// This maps grid item ids to SDK platform types. Id 2 becomes 3 and id 3 becomes
				// 6, while ids 4 and 5 both become 5. Any other id keeps the default of 2.
				switch (shareTargetType) {
					case 2:
						targetType = 3;
						break;
					case 3:
						targetType = 6;
						break;
					case 4:
					case 5:
						targetType = 5;
						break;
				}
				ShareParams shareParams = new ShareParams(
						targetType,
						title,
						desc,
						((ShareArgs) args).imageUrl
				);
				// Targets 4 and 5 share platform type 5 and differ only here, where target 4 also
				// sets mode 0.
				if (shareTargetType == 4) {
					shareParams.mode = 0;
				}
				// The outcome of the share comes back asynchronously through shareListener.
				ShareSdk.INSTANCE.share(getActivity(), shareParams, shareListener);
			}
		});
		return rootView;
	}

	/**
	 * Each callback shows its toast with getActivity(), so it depends on the dialog still being
	 * attached when the SDK reports back.
	 */
	private ShareListener shareListener = new ShareListener() {
		// 分享成功
		@Override
		public void onCompleteSuc(Token token, UserInfo userInfo, String s) {
			ToastUtil.show(getActivity(), "分享成功");
		}

		// 分享失败
		@Override
		public void onFail(int errorCode) {
			// Error codes not listed below keep this generic message.
			String message = "未知错误";
			switch (errorCode) {
				case 9:
					message = "token过期";
					break;

				case 10:
					message = "分享出现错误";
					break;

				case 12:
					message = "没有安装微信";
					break;

				case 13:
					message = "安装的微信版本过低";
					break;

				case 20:
					message = "不支持查询，目前没接口";
					break;

				case 21:
					message = "没有登录认证";
					break;

				case 23:
					message = "认证失败";
					break;

				case 24:
					message = "分享内容是空的";
					break;

				case 25:
					message = "取消分享";
					break;

				case 26:
					message = "没有引入包";
					break;

				case 27:
					message = "当前网络不可用";
					break;

				case 28:
					message = "appKey信息为空";
					break;

				case 29:
					message = "没有在Manifest中注册";
					break;
			}
			ToastUtil.show(getActivity(), message);
		}

		// 分享取消
		@Override
		public void onCancel() {
			ToastUtil.show(getActivity(), "分享取消");
		}
	};


	/**
	 * Sharing needs both values, so this factory is the intended way to create the dialog with its
	 * args already set.
	 */
	public static ShareDialog newInstance(int roomId, String imageUrl) {
		ShareDialog dialog = new ShareDialog();
		ShareArgs shareArgs = new ShareArgs();
		shareArgs.roomId = roomId;
		shareArgs.imageUrl = imageUrl;
		dialog.args = shareArgs;
		return dialog;
	}

	/**
	 * Holds the room id used in the share text and the image URL passed to ShareParams.
	 */
	public static final class ShareArgs extends BaseDialog.Args {
		String imageUrl;

		protected int roomId;
	}


}
