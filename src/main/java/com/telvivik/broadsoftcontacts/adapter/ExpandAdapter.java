/*
 * Backs the custom tab's ExpandableListView: group headers come from the list given at
 * construction and children from setData, matched by index. Children arrive after the groups, so
 * until setData, or for a null entry, a group reports no contacts. Child rows reuse
 * ContactsAdapter's contact row, click included, with the letter header hidden.
 */
package com.telvivik.broadsoftcontacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.telvivik.broadsoftcontacts.R;
import com.telvivik.broadsoftcontacts.utils.Contacts;

import java.util.ArrayList;
import java.util.List;

/**
 * The custom contacts tab: the custom groups, each opening to its contacts. Child list i holds
 * group i's contacts.
 */
public class ExpandAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private List<Contacts> mGroups;
	/**
	 * Empty until setData, so getChildrenCount works before any contacts load.
	 */
	private List<List<Contacts>> mChildren = new ArrayList<List<Contacts>>();

	public ExpandAdapter(Context context, List<Contacts> groups) {
		mContext = context;
		mGroups = groups;
	}

	public void setData(List<List<Contacts>> children) {
		// Replaces all children at once. Entry i must belong to group i, so a failed group needs a
		// null or empty entry to keep later groups in place.
		mChildren = children;
	}

	@Override
	public int getGroupCount() {
		return mGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose list has not arrived shows no contacts.
		if (groupPosition >= mChildren.size() || mChildren.get(groupPosition) == null) {
			return 0;
		}
		return mChildren.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mChildren.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions, which is why hasStableIds reports false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.expandablelistview_group, parent, false);
		}
		((TextView) view.findViewById(R.id.group_name)).setText(mGroups.get(groupPosition).getName());
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View view = ContactsAdapter.showContact(mContext, convertView, parent,
				mChildren.get(groupPosition).get(childPosition));
		// The row layout carries a letter header for the list tabs; these groups have none.
		view.findViewById(R.id.catalog).setVisibility(View.GONE);
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
