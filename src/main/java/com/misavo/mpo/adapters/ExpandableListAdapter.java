/*
 * Serves group titles and their item lists to an ExpandableListView: a group's position indexes
 * titles, and that title is the key into details for its children. Group rows show the title.
 * Child rows are bound by ListDataAdapter.bindRow, and the section line is then hidden for the
 * MANUEL type. Every entry of titles needs a key in details, since the child lookups call size()
 * and get() on what the map returns.
 */
package com.misavo.mpo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.misavo.mpo.R;
import com.misavo.mpo.helpers.Utils;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Groups of FragmentDataList (sections, pathologies, media kinds, favourites groups), each with
 * its items. In the manual the group already names the section, so a page row shows no section.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private List<String> titles;
	/**
	 * Keyed by group title; the order shown comes from titles, not from the map.
	 */
	private LinkedHashMap<String, List<Object>> details;
	private Utils.DataTypes type;

	public ExpandableListAdapter(Context context, List<String> expandableListTitle, LinkedHashMap<String, List<Object>> expandableListDetail, Utils.DataTypes dataType) {
		inflater = LayoutInflater.from(context);
		titles = expandableListTitle;
		details = expandableListDetail;
		type = dataType;
	}

	@Override
	public int getGroupCount() {
		return titles.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return details.get(titles.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return titles.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return details.get(titles.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds reports false: an id changes whenever
		// the lists change.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
		if (view == null)
			view = inflater.inflate(R.layout.cellule_sections, parent, false);
		((TextView) view.findViewById(R.id.cellule_entete_page)).setText(titles.get(groupPosition));
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
		if (view == null)
			view = inflater.inflate(R.layout.cellule_pathologie, parent, false);
		TextView uiTitle = (TextView) view.findViewById(R.id.libelle_cellule_section);
		ListDataAdapter.bindRow(getChild(groupPosition, childPosition), (TextView) view.findViewById(R.id.libelle_cellule_pathologie), uiTitle);
		// This runs after bindRow, so it overrides the visibility bindRow chose from the section.
		// A recycled view gets its visibility set again on every bind.
		if (type == Utils.DataTypes.MANUEL)
			uiTitle.setVisibility(View.GONE);
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
