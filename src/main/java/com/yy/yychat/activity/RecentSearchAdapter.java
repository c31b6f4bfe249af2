/*
 * Shows recent search strings and recently visited rooms as two optional groups of an expandable
 * list, followed by one final group whose row calls the clear listener. Group meaning is worked
 * out from the lists on each call and never stored. The last group is the clear row, and group 0
 * is the searches group only while searches exist. Any other group resolves to visits. The setters
 * and clear replace the contents and notify the view, and every position check goes through
 * getGroupCount, so rows follow the current lists.
 */
package com.yy.yychat.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.duowan.mobile.utils.StringUtils;
import com.yy.androidlib.util.log.Logger;
import com.yy.yychat.R;
import com.yy.yychat.appmodel.domain.ChatRoom;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近搜索/访问的房间
 * 
 */
public final class RecentSearchAdapter extends BaseExpandableListAdapter
	{
		/**
		 * Both lists are owned by the adapter and filled by copying in the setters.
		 */
		private List<String> recentSearches = new ArrayList<String>();
		private List<ChatRoom> recentVisits = new ArrayList<ChatRoom>();
		private Context context;
		/**
		 * May be null, in which case a click on the clear row does nothing.
		 */
		private ClearSearchListener clearListener;

		public interface ClearSearchListener
			{
				void clearSearches();
			}

		public RecentSearchAdapter(Context context)
			{
				this.context = context;
			}

		/**
		 * Passing an empty list removes the searches group, and the group after it shifts to
		 * position 0.
		 */
		public final void setRecentSearches(List<String> items)
			{
				recentSearches.clear();
				recentSearches.addAll(items);
				notifyDataSetChanged();
			}

		public final void setRecentVisits(List<ChatRoom> items)
			{
				recentVisits.clear();
				recentVisits.addAll(items);
				notifyDataSetChanged();
			}

		public final void clear()
			{
				recentSearches.clear();
				recentVisits.clear();
				notifyDataSetChanged();
			}

		public final void setClearListener(ClearSearchListener listener)
			{
				this.clearListener = listener;
			}

		// One group per non-empty list, plus a trailing "clear" group when any exists
		@Override
		public final int getGroupCount()
			{
				// Example: 3 searches and no visits give 1 section plus the clear group, so 2.
				// When both lists are empty the result is 0 and no clear row is shown.
				int total = 0;
				if (recentSearches.size() != 0)
					{
						total++;
					}
				if (recentVisits.size() != 0)
					{
						total++;
					}
				if (total > 0)
					{
						total++;
					}
				return total;
			}

		@Override
		public final int getChildrenCount(int groupPosition)
			{
				// The clear group has no children. With zero groups the comparison is against -1,
				// which no valid position matches.
				if (groupPosition == getGroupCount() - 1) { return 0; }
				// Example: with no searches, group 0 is visits and the ternary falls through to
				// recentVisits. With both lists filled, group 1 also resolves to visits.
				return groupPosition == 0 && !StringUtils.isEmpty(recentSearches) ? recentSearches.size() : recentVisits.size();
			}

		@Override
		public final Object getGroup(int groupPosition)
			{
				return getGroupTitle(groupPosition);
			}

		@Override
		public final Object getChild(int groupPosition, int childPosition)
			{
				if (groupPosition == getGroupCount() - 1) { return null; }
				// Uses the same group mapping as getChildrenCount. A childPosition outside the
				// chosen list throws from get.
				return groupPosition == 0 && !StringUtils.isEmpty(recentSearches) ? recentSearches.get(childPosition) : recentVisits.get(childPosition);
			}

		@Override
		public final long getGroupId(int groupPosition)
			{
				return 0;
			}

		@Override
		public final long getChildId(int groupPosition, int childPosition)
			{
				return 0;
			}

		@Override
		public final boolean hasStableIds()
			{
				return false;
			}

		/**
		 * The inflated layout is cast to TextView, so its root must be one. Only TextView convert
		 * views that were never used as the clear row are reused.
		 */
		@Override
		public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
			{
				TextView textView = null;
				if (convertView != null && convertView instanceof TextView && convertView.getTag() == null)
					{
						textView = (TextView) convertView;
					}
				else
					{
						textView = (TextView) LayoutInflater.from(context).inflate(R.layout.search_group_item, null);
					}

				// The TRUE tag keeps this row from being reused as an ordinary group, because the
				// red text colour and the click listener set here are never reset elsewhere.
				if (groupPosition == getGroupCount() - 1)
					{
						textView.setTag(Boolean.TRUE);
						textView.setTextColor(context.getResources().getColor(R.color.text_red));
						// The listener reads clearListener when the click happens, so a listener
						// set after the row was built still gets called.
						textView.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public final void onClick(View v)
									{
										if (clearListener != null)
											{
												clearListener.clearSearches();
											}
									}
							});
					}
				textView.setText(getGroupTitle(groupPosition));
				return textView;
			}

		@Override
		public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
			{
				TextView textView = null;
				// The clear group has no children, so no child view is built for it.
				if (groupPosition == getGroupCount() - 1) { return textView; }
				// Child rows carry no tag marking, so any TextView convert view can be reused.
				if (convertView != null && convertView instanceof TextView)
					{
						textView = (TextView) convertView;
					}
				else
					{
						textView = (TextView) LayoutInflater.from(context).inflate(R.layout.search_child_item, null);
					}
				Logger.debug(this, "Recent search adapter,recentSearch size:%d, recentVisit size:%d", recentSearches.size(), recentVisits.size());
				if (groupPosition == 0 && !StringUtils.isEmpty(recentSearches))
					{
						textView.setText(recentSearches.get(childPosition));
					}
				else
					{
						// If childPosition is past the end of the visits list, the error is logged
						// instead of thrown, and the row keeps the text of the recycled view.
						try
							{
								// The row text is the room id and name joined by a space, for
								// example "123 Lobby".
								textView.setText(recentVisits.get(childPosition).rid + " " + recentVisits.get(childPosition).roomName);
							}
						catch (Exception e)
							{
								Logger.error(this, "RecentVisit size:%d,childPos:%d", recentVisits.size(), childPosition);
							}
					}
				return textView;
			}

		@Override
		public final boolean isChildSelectable(int groupPosition, int childPosition)
			{
				return true;
			}

		private String getGroupTitle(int groupPosition)
			{
				// Titles follow the same mapping: the last group gets the clear text, group 0 gets
				// recent_search while searches exist, and every other group gets recent_visit.
				if (groupPosition == getGroupCount() - 1) { return context.getString(R.string.clear_recent_search); }
				return groupPosition == 0 && !StringUtils.isEmpty(recentSearches) ? context.getString(R.string.recent_search) : context
						.getString(R.string.recent_visit);
			}
	}
