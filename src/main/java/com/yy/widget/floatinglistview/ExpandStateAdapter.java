/*
 * Wraps another expandable-list adapter, passing every data, view, id, type and observer call to
 * it unchanged. Alongside that it keeps its own map of which group positions are expanded. The map
 * is filled from the flag the list passes to getGroupView and from the expand and collapse
 * callbacks, and isGroupExpanded reads it back. Group binding also restores the visibility of a
 * recycled header view that carries the fgelv_tag_changed_visibility tag.
 */
package com.yy.widget.floatinglistview;

import android.database.DataSetObserver;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.yy.yychat.R;

/**
 * 展开状态adapter
 * 包装一个BaseExpandableListAdapter实例，并记录各group的展开信息。
 *
 */

public final class ExpandStateAdapter extends BaseExpandableListAdapter {

	/** group展开信息 */
	private SparseBooleanArray expandedStates;
	/**
	 * The wrapped adapter, which owns all data and views. Observers register on it too, so its own
	 * notify calls reach observers added through this wrapper.
	 */
	private BaseExpandableListAdapter adapter;

	public ExpandStateAdapter(BaseExpandableListAdapter adapter) {
		this.adapter = adapter;
		this.expandedStates = new SparseBooleanArray();
	}

	@Override
	public final void registerDataSetObserver(DataSetObserver observer) {
		adapter.registerDataSetObserver(observer);
	}

	@Override
	public final void unregisterDataSetObserver(DataSetObserver observer) {
		adapter.unregisterDataSetObserver(observer);
	}

	@Override
	public final void notifyDataSetInvalidated() {
		adapter.notifyDataSetInvalidated();
	}

	@Override
	public final void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public final int getGroupCount() {
		return adapter.getGroupCount();
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		return adapter.getChildrenCount(groupPosition);
	}

	@Override
	public final Object getGroup(int groupPosition) {
		return adapter.getGroup(groupPosition);
	}

	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		return adapter.getChild(groupPosition, childPosition);
	}

	@Override
	public final long getGroupId(int groupPosition) {
		return adapter.getGroupId(groupPosition);
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		return adapter.getChildId(groupPosition, childPosition);
	}

	@Override
	public final boolean hasStableIds() {
		return adapter.hasStableIds();
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		// A recycled header tagged with Boolean true had its visibility changed elsewhere, so it
		// is made visible again before reuse. The tag is cleared in every case, so the restore
		// happens at most once per tagging.
		if (convertView != null) {
			Object tag = convertView.getTag(R.id.fgelv_tag_changed_visibility);
			if (tag instanceof Boolean && (Boolean) tag) {
				convertView.setVisibility(View.VISIBLE);
			}
			convertView.setTag(R.id.fgelv_tag_changed_visibility, null);
		}

		// Each bind overwrites the flag with the list's current value, so the map follows the
		// state of the group as last drawn.
		expandedStates.put(groupPosition, isExpanded);//记录展开信息
		return adapter.getGroupView(groupPosition, isExpanded, convertView, parent);//交给被包装的adapter创建view
	}

	@Override
	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return adapter.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
	}

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return adapter.isChildSelectable(groupPosition, childPosition);
	}

	@Override
	public final boolean areAllItemsEnabled() {
		return adapter.areAllItemsEnabled();
	}

	@Override
	public final boolean isEmpty() {
		return adapter.isEmpty();
	}

	@Override
	public final void onGroupExpanded(int groupPosition) {
		// The flag is recorded before forwarding, so the wrapped adapter's callback already sees
		// the new state through isGroupExpanded.
		expandedStates.put(groupPosition, true);//自身维护个展开信息。
		adapter.onGroupExpanded(groupPosition);
	}

	@Override
	public final void onGroupCollapsed(int groupPosition) {
		expandedStates.put(groupPosition, false);
		adapter.onGroupCollapsed(groupPosition);
	}

	@Override
	public final long getCombinedGroupId(long groupId) {
		return adapter.getCombinedGroupId(groupId);
	}

	@Override
	public final long getCombinedChildId(long groupId, long childId) {
		return adapter.getCombinedChildId(groupId, childId);
	}

	@Override
	public final int getGroupType(int groupPosition) {
		return adapter.getGroupType(groupPosition);
	}

	@Override
	public final int getGroupTypeCount() {
		return adapter.getGroupTypeCount();
	}

	@Override
	public final int getChildType(int groupPosition, int childPosition) {
		return adapter.getChildType(groupPosition, childPosition);
	}

	@Override
	public final int getChildTypeCount() {
		return adapter.getChildTypeCount();
	}


	/**
	 * SparseBooleanArray.get(int) returns a primitive that defaults to false, so the null branch
	 * never applies. A position never bound or expanded, such as 5 in an empty map, reads as
	 * collapsed.
	 */
	public final boolean isGroupExpanded(int groupPosition) {
		Boolean boolValue = expandedStates.get(groupPosition);
		return boolValue != null ? boolValue : false;
	}

}
