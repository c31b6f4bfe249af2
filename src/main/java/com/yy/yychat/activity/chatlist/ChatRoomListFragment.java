/*
 * Shows a filterable, paged list of chat rooms in a pull-to-refresh list. The list has an optional
 * auto-scrolling ad pager as its header, and a top banner with a volume animation appears while a
 * voice channel is joined. Every load goes through loadRooms, which asks the chat room manager for
 * a total number of rooms under the current filterType. Results return through onChatRoomList or
 * onChatRoomListFail, which update the adapter, the loading states and the menu. Paging asks for
 * the current count plus PAGE_SIZE and never passes an offset. Lifecycle callbacks pause and
 * restart the ad scrolling and the volume animation.
 */
package com.yy.yychat.activity.chatlist;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.duowan.mobile.utils.StringUtils;
import com.yy.a.appmodel.codec.ScreenUtils;
import com.yy.androidlib.util.log.Logger;
import com.yy.androidlib.widget.dialog.ContextMenuDialog;
import com.yy.androidlib.widget.pulltorefresh.PullToRefreshAdapterViewBase;
import com.yy.androidlib.widget.pulltorefresh.PullToRefreshBase;
import com.yy.androidlib.widget.pulltorefresh.PullToRefreshListView;
import com.yy.androidlib.widget.util.LoadingAnimator;
import com.yy.androidlib.widget.viewpagerindicator.CirclePageIndicator;
import com.yy.yychat.R;
import com.yy.yychat.activity.ActivityNavigator;
import com.yy.yychat.activity.BaseFragment;
import com.yy.yychat.misc.ImageLoader;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.callback.ChatRoomCallbacks;
import com.yy.yychat.appmodel.callback.VoiceCallbacks;
import com.yy.yychat.appmodel.domain.Ad;
import com.yy.yychat.appmodel.domain.ChatRoom;
import com.yy.yychat.appmodel.repository.MyRoomManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatRoomListFragment extends BaseFragment implements PullToRefreshAdapterViewBase.b_2, PullToRefreshBase.OnRefreshListener,
		ChatRoomCallbacks.ChatRoomListCallback, ChatRoomCallbacks.ChatRoomAdCallback, ChatRoomCallbacks.LeaveChatRoomCallback,
		VoiceCallbacks.VoiceResultCallback
	{
		/**
		 * Used as the first request size and as the paging step. onChatRoomListFail also compares
		 * the row count against it.
		 */
		private static int PAGE_SIZE = 10;
		private LoadingAnimator loadingAnimator;
		PullToRefreshListView listView;
		private ChatRoomListAdapter adapter;
		private View topBanner;
		private ImageView animView;

		/**
		 * Values set by the filter dialog are 0 for all, 2 for female, 1 for male and 3 for user
		 * count. The list callbacks overwrite this with the filter type they report.
		 */
		int filterType = 0;
		private View adContainer;
		/**
		 * Set only once ads arrive, so both stay null until then. onDestroyView clears them so
		 * that onResume posts nothing afterwards.
		 */
		private Runnable adScrollTask;
		private Handler adHandler;
		private int currentAdPage;
		/**
		 * String resource for the filter item's title. It is kept so that updateMenuItems and menu
		 * re-creation show the chosen filter.
		 */
		int menuTitleRes;
		private MenuItem filterItem;
		/**
		 * These two items are created only when the user is not a guest and rooms are available.
		 * Until then they are null, which updateMenuItems checks for.
		 */
		private MenuItem createRoomItem;
		private MenuItem myRoomItem;

		public static ChatRoomListFragment newInstance()
			{
				return new ChatRoomListFragment();
			}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
			{
				super.onCreateView(inflater, container, savedInstanceState);
				View view = inflater.inflate(R.layout.activity_chat_room_list, container, false);
				loadingAnimator = (LoadingAnimator) view.findViewById(R.id.la_chat_room_list);
				topBanner = view.findViewById(R.id.rl_chat_room_list_top);
				animView = (ImageView) view.findViewById(R.id.iv_chat_room_list_anim);
				adapter = new ChatRoomListAdapter();
				listView = (PullToRefreshListView) loadingAnimator.createContentView(adapter);
				adContainer = getActivity().getLayoutInflater().inflate(R.layout.layout_view_pager_with_indicator, null);
				listView.addHeaderView(adContainer);
				// The ad header starts hidden. onGetAdSuccess makes it visible only when it
				// receives a non-empty list of ads.
				adContainer.setVisibility(View.GONE);
				listView.setAdapter(adapter);
				listView.a((PullToRefreshBase.OnRefreshListener) this);
				listView.a((PullToRefreshAdapterViewBase.b_2) this);
				loadingAnimator.getFailView().findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener()
					{
						@Override
						public final void onClick(View v)
							{
								loadingAnimator.showLoading();
								loadRooms(PAGE_SIZE);
							}
					});
				// The default title matches the default filterType of 0.
				menuTitleRes = R.string.filter_room;
				return view;
			}

		private void loadRooms(int size)
			{
				// size is the total number of rooms wanted, not the size of one page.
				AppModelHub.INSTANCE.getChatRoomManager().loadChatRoomList(size, filterType);
			}

		@Override
		public void onChatRoomList(List<ChatRoom> chatRoomList, int filterType, boolean refresh)
			{
				// UI state takes the filter type from the result, so it matches what the list was
				// actually loaded with.
				this.filterType = filterType;
				for (ChatRoom room : chatRoomList)
					{
						// Each room's head is handed to the user manager under its uid before the
						// adapter gets the rows.
						AppModelHub.INSTANCE.getUserManager().updateHead(room.uid, room.head);
					}
				adapter.setItems(chatRoomList);
				// An empty result switches the loading animator to its empty state.
				if (chatRoomList.isEmpty())
					{
						loadingAnimator.showEmpty();
					}
				listView.r();
				if (refresh)
					{
						listView.g();
					}
				else
					{
						listView.i();
					}
				updateMenuItems();
			}

		@Override
		public void onChatRoomListFail(int filterType)
			{
				this.filterType = filterType;
				// The reaction depends on what is already shown. With no rows, the fail view is
				// shown with a retry. With a page or more, for example 10 rows, the h branch runs.
				// With fewer than a page, for example 7 rows, the r branch runs.
				if (adapter.getCount() == 0)
					{
						loadingAnimator.showFailView().findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener()
							{
								@Override
								public final void onClick(View v)
									{
										loadingAnimator.showLoading();
										loadRooms(PAGE_SIZE);
									}
							});
					}
				else if (adapter.getCount() >= PAGE_SIZE)
					{
						listView.h();
					}
				else
					{
						listView.r();
					}
			}

		@Override
		public void onActivityCreated(Bundle savedInstanceState)
			{
				super.onActivityCreated(savedInstanceState);
				setHasOptionsMenu(true);
			}

		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
			{
				// The ids 0 to 3 given here are the ones matched in onOptionsItemSelected.
				filterItem = menu.add(0, 0, 0, menuTitleRes);
				filterItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				// Search (item 3) is open to guests too.
				menu.add(0, 3, 0, R.string.search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				// Guests, and users for whom rooms are unavailable, get only the filter and search
				// items.
				if (MyRoomManager.INSTANCE.isGuest() || !MyRoomManager.INSTANCE.isRoomAvailable()) { return; }
				createRoomItem = menu.add(0, 1, 0, R.string.create_room);
				myRoomItem = menu.add(0, 2, 0, R.string.my_room);

				createRoomItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				myRoomItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				// Exactly one of create room and my room is visible, chosen by hasRoom.
				// updateMenuItems repeats this choice later.
				if (MyRoomManager.INSTANCE.hasRoom())
					{
						createRoomItem.setVisible(false);
						myRoomItem.setVisible(true);
					}
				else
					{
						createRoomItem.setVisible(true);
						myRoomItem.setVisible(false);
					}
			}

		@Override
		public boolean onOptionsItemSelected(MenuItem item)
			{
				switch (item.getItemId())
					{
					// Item ids 0, 1, 2 and 3 are the ids given in onCreateOptionsMenu.
					case 0:
						List<ContextMenuDialog.ContextMenuItem> items = new ArrayList<ContextMenuDialog.ContextMenuItem>();
						// Builds four entries in the order all, female, male, user count. Dialog
						// position and filterType differ: position 1 (female) maps to filterType
						// 2.
						for (int i = 0; i < 4; i++)
							{
								String tag;
								switch (i)
									{
									case 0:
										tag = getString(R.string.filter_all);
										break;
									case 1:
										tag = getString(R.string.filter_female);
										break;
									case 2:
										tag = getString(R.string.filter_male);
										break;
									default:
										tag = getString(R.string.filter_room_users);
										break;
									}
								items.add(new ContextMenuDialog.ContextMenuItem(tag));
							}
						AppModelHub.INSTANCE.getDialogController().showContextMenu(getActivity(), items, new ContextMenuDialog.OnItemClickListener()
							{
								@Override
								public final void onContextMenuDialogItemClick(int position, ContextMenuDialog.ContextMenuItem item)
									{
										switch (position)
											{
											case 0:
												filterType = 0;
												menuTitleRes = R.string.filter_room;
												break;
											case 1:
												filterType = 2;
												menuTitleRes = R.string.filter_room_female;
												break;
											case 2:
												filterType = 1;
												menuTitleRes = R.string.filter_room_male;
												break;
											case 3:
												filterType = 3;
												menuTitleRes = R.string.filter_room_users_count;
												break;
											}
										// Only filterType and the title change here. The new
										// filter takes effect on the next loadRooms call.
										listView.t();
										AppModelHub.INSTANCE.getDialogController().dismissDialog();
										AppModelHub.INSTANCE.getDialogController().dismissDialog();
									}
							});
						return true;
					case 1:
						ActivityNavigator.openCreateRoom(getActivity());
						return true;
					case 3:
						startActivity(new Intent(getActivity(), SearchActivity.class));
						return true;
					case 2:
						// Opens voice chat in the room held by MyRoomManager.
						ChatRoom myRoom = MyRoomManager.INSTANCE.getRoom();
						ActivityNavigator.openChatVoice(getActivity(), myRoom);
						return true;
					}
				return false;
			}

		@Override
		public void onResume()
			{
				super.onResume();
				// The date passed is 240000 ms (four minutes) before now, and the room list is
				// reloaded only when that call returns true.
				if (listView != null && listView.a(new Date(System.currentTimeMillis() - 240000)))
					{
						listView.u();
						loadRooms(PAGE_SIZE);
					}
				updateMenuItems();
				// Removing any pending scroll before posting keeps a single scroll callback
				// queued, even after repeated resumes.
				stopAdScroll();
				if (adHandler != null && adScrollTask != null)
					{
						// After a resume the first ad advance happens 5 seconds later.
						adHandler.postDelayed(adScrollTask, 5000);
					}

				if (AppModelHub.INSTANCE.getVoiceRoomManager().hasJoinedChannel())
					{
						startVolumeAnimation();
					}
				else
					{
						stopVolumeAnimation();
						topBanner.setVisibility(View.GONE);
					}
			}

		/**
		 * Updates the title and room-item visibility without rebuilding the menu. The null checks
		 * cover a menu that has not been created yet.
		 */
		private void updateMenuItems()
			{
				if (filterItem != null)
					{
						filterItem.setTitle(menuTitleRes);
					}
				if (createRoomItem != null && myRoomItem != null)
					{
						if (MyRoomManager.INSTANCE.hasRoom())
							{
								createRoomItem.setVisible(false);
								myRoomItem.setVisible(true);
							}
						else
							{
								createRoomItem.setVisible(true);
								myRoomItem.setVisible(false);
							}
					}
			}

		private void startVolumeAnimation()
			{
				topBanner.setVisibility(View.VISIBLE);
				topBanner.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
							{
								ActivityNavigator.openCurrentVoice((Context) getActivity());
							}
					});
				// The resource set here must be an animation list, because getBackground is then
				// cast to AnimationDrawable.
				animView.setBackgroundResource(R.anim.animation_volume);
				AnimationDrawable animForActivity = (AnimationDrawable) animView.getBackground();
				if (animForActivity != null)
					animForActivity.start();
			}

		private void stopVolumeAnimation()
			{
				AnimationDrawable animForActivity = (AnimationDrawable) animView.getBackground();
				if (animForActivity != null)
					animForActivity.stop();
			}

		@Override
		public void onPause()
			{
				super.onPause();
				stopVolumeAnimation();
				stopAdScroll();
			}

		@Override
		public void onDestroyView()
			{
				stopAdScroll();
				// Clearing the handler and task stops onResume from reposting for a destroyed
				// view. The next onGetAdSuccess creates new ones.
				adScrollTask = null;
				adHandler = null;
				super.onDestroyView();
			}

		private void stopAdScroll()
			{
				if (adHandler != null && adScrollTask != null)
					{
						adHandler.removeCallbacks(adScrollTask);
					}
			}

		@Override
		public void onPullDownToRefresh()
			{
				// Loading on pull-down waits 500 ms on the main handler.
				AppModelHub.INSTANCE.getMainHandler().postDelayed(new Runnable()
					{
						@Override
						public final void run()
							{
								loadRooms(PAGE_SIZE);
							}
					}, 500);
			}

		@Override
		public void onLastItemVisible()
			{
				// Requests the next page as a total, for example 10 rows shown gives a request for
				// 20.
				loadRooms(adapter.getCount() + PAGE_SIZE);
			}

		@Override
		public void onError(int errorCode)
			{
			}

		@Override
		public void onSuccess()
			{
				// Applies the same banner rule as onResume: animate while a channel is joined,
				// otherwise stop the animation and hide the banner.
				if (AppModelHub.INSTANCE.getVoiceRoomManager().hasJoinedChannel())
					{
						startVolumeAnimation();
					}
				else
					{
						stopVolumeAnimation();
						topBanner.setVisibility(View.GONE);
					}
			}

		@Override
		public void onGetAdSuccess(final List<Ad> ads)
			{
				Logger.debug(this, "get ads success " + ads.size());
				// The pager is set up only once. After the container is visible, later ad results
				// are ignored.
				if (!StringUtils.isEmpty(ads) && adContainer.getVisibility() != View.VISIBLE)
					{
						final ViewPager viewPager = (ViewPager) adContainer.findViewById(R.id.view_pager);
						final AdPagerAdapter adPagerAdapter = new AdPagerAdapter(ads);
						viewPager.setAdapter(adPagerAdapter);

						// new Handler() binds to the calling thread's Looper, so this callback
						// must run on a thread that has one.
						final Handler handler = new Handler();
						adHandler = handler;
						// Auto-advance the ad pager every 5 seconds, wrapping to the first page
						adScrollTask = new Runnable()
							{
								@Override
								public void run()
									{
										currentAdPage = viewPager.getCurrentItem();
										// Example with 3 ads: the pages go 0, 1, 2 and then wrap
										// back to 0.
										if (currentAdPage == adPagerAdapter.getCount() - 1)
											{
												currentAdPage = 0;
												viewPager.setCurrentItem(currentAdPage);
											}
										else
											{
												currentAdPage = viewPager.getCurrentItem() + 1;
												viewPager.setCurrentItem(currentAdPage);
											}
										// Each run schedules the next one through the field, so
										// the loop continues until stopAdScroll removes the
										// pending callback.
										handler.postDelayed(ChatRoomListFragment.this.adScrollTask, 5000);
									}
							};
						handler.post(adScrollTask);
						// The header height is the screen width divided by 5.33, so a 1080 px wide
						// screen gives (int) 202.6 = 202 px.
						AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT, (int) (ScreenUtils.getScreenWidth(getActivity()) / 5.33));
						adContainer.setLayoutParams(params);

						CirclePageIndicator pageIndicator = (CirclePageIndicator) adContainer.findViewById(R.id.page_indicator);
						pageIndicator.setViewPager(viewPager);
						adContainer.setVisibility(View.VISIBLE);
					}
			}

		@Override
		public void onGetAdFail()
			{
				Logger.debug(this, "get ads fail");
			}

		private static final class AdPagerAdapter extends PagerAdapter
			{
				List<Ad> ads;

				public AdPagerAdapter(List<Ad> ads)
					{
						this.ads = ads;
					}

				@Override
				public Object instantiateItem(final ViewGroup container, int position)
					{
						ImageView imageView = new ImageView(container.getContext());
						imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						container.addView(imageView);
						final Ad ad = ads.get(position);
						imageView.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
									{
										// Only link type 0 opens a web view. Clicks on ads with
										// any other type do nothing.
										if (ad.linkValue.type == 0)
											ActivityNavigator.openWebView(container.getContext(), ad.linkValue.url);
									}
							});
						ImageLoader.displayDefault(imageView, ad.imgUrl);
						return imageView;
					}

				@Override
				public void destroyItem(ViewGroup container, int position, Object object)
					{
						container.removeView((View) object);
					}

				@Override
				public int getCount()
					{
						return ads.size();
					}

				@Override
				public boolean isViewFromObject(View view, Object object)
					{
						// Each page's key object is the ImageView itself, which instantiateItem
						// returns.
						return view != null && view.equals(object);
					}
			}

		@Override
		public void onLeaveChatRoom()
			{
				// Leaving the chat room stops the animation and hides the banner straight away.
				stopVolumeAnimation();
				topBanner.setVisibility(View.GONE);
			}

		@Override
		public void onRetryClick()
			{
				// A retry asks for the current count plus PAGE_SIZE, the same as loading the next
				// page.
				listView.g();
				loadRooms(adapter.getCount() + PAGE_SIZE);
			}
	}
