package com.mibevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.renvenix.x431frame.R;
import com.mibevik.mine.model.Professional;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's professional skills (SystemProfessional): one group per make (name and region), with
 * the make's systems as children. Each group row holds a delete button (tv_group_delete), hidden
 * until the screen shows it on a swipe.
 */
public class SystemProfessionalAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	/**
	 * Starts empty so counts work before setList.
	 */
	private List<Professional> list = new ArrayList<Professional>();

	public SystemProfessionalAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * A null list becomes empty. The caller must call notifyDataSetChanged to show the new list.
	 */
	public void setList(List<Professional> list) {
		this.list = list == null ? new ArrayList<Professional>() : list;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null system list gives a group with no children.
		List<String> systems = list.get(groupPosition).getSystemList();
		return systems == null ? 0 : systems.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Only reached for positions below getChildrenCount, so the system list is non-null here.
		return list.get(groupPosition).getSystemList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is the position within the group only, so ids repeat across groups.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions and shift when the list changes.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// No holder is kept; views are looked up on every bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.system_professional_group, null);
		}
		Professional bean = list.get(groupPosition);
		((TextView) convertView.findViewById(R.id.tv_group_name)).setText(bean.getSoftName());
		((TextView) convertView.findViewById(R.id.tv_group_area)).setText(
				bean.getClassName() == null ? "" : bean.getClassName());
		// A recycled row must not keep the delete button of another row.
		((Button) convertView.findViewById(R.id.tv_group_delete)).setVisibility(View.GONE);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.system_professional_child, null);
		}
		((TextView) convertView.findViewById(R.id.tv_child_name)).setText(
				list.get(groupPosition).getSystemList().get(childPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Systems are shown only and cannot be picked.
		return false;
	}
}
