/*
 * Backs an expandable list in which each group row shows a session summary, with two averages and
 * a formatted duration. Its child rows show min, average, max and last values for each parameter.
 * Groups are kept in a list that sets their order, and a map from each group to its children. Both
 * are filled together through addSessionSummaryGroup, because every child lookup goes from
 * position to group to map entry. Rows reuse inflated views through small holder objects stored as
 * the view tag.
 */
package com.dalvono.merlin.library.trend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dalvono.merlin.library.MerlinApplication;
import com.dalvono.merlin.library.R;
import com.dalvono.merlin.library.constant.ParameterConst;

import java.util.ArrayList;
import java.util.HashMap;

public class SummaryListAdapter extends BaseExpandableListAdapter {

	/**
	 * Seconds per hour and per minute, used to split a duration given in seconds.
	 */
	private static final int HOUR = 3600;
	private static final int MIN = 60;

	/**
	 * Groups in display order, with the most recent addition first.
	 */
	private ArrayList<SessionSummary> mSessionSummaryGroupList;
	/**
	 * Child rows per group; every group in the list needs an entry here, because getChildrenCount
	 * and getChild read it directly.
	 */
	private HashMap<SessionSummary, ArrayList<ParameterSummary>> mSessionSummaryGroupChildren;
	private Context mContext;

	public SummaryListAdapter(Context context) {
		mContext = context;
		mSessionSummaryGroupList = new ArrayList<SessionSummary>();
		mSessionSummaryGroupChildren = new HashMap<SessionSummary, ArrayList<ParameterSummary>>();
	}

	/**
	 * Inserts at position 0 so the latest group shows at the top; a group already present, by
	 * SessionSummary equality, is ignored and its first children list is kept.
	 */
	public void addSessionSummaryGroup(SessionSummary summaryGroup, ArrayList<ParameterSummary> summaryGroupChildren) {
		if (!mSessionSummaryGroupList.contains(summaryGroup)) {
			mSessionSummaryGroupList.add(0, summaryGroup);
			if (!mSessionSummaryGroupChildren.containsKey(summaryGroup)) {
				mSessionSummaryGroupChildren.put(summaryGroup, summaryGroupChildren);
			}
		}
	}

	@Override
	public int getGroupCount() {
		return mSessionSummaryGroupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Resolves the position to its group, then the group to its child list in the map.
		return mSessionSummaryGroupChildren.get(mSessionSummaryGroupList.get(groupPosition)).size();
	}

	@Override
	public SessionSummary getGroup(int groupPosition) {
		return mSessionSummaryGroupList.get(groupPosition);
	}

	@Override
	public ParameterSummary getChild(int groupPosition, int childPosition) {
		return mSessionSummaryGroupChildren.get(mSessionSummaryGroupList.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The group's hashCode is its id, so the id follows the group when newer groups shift
		// positions.
		return mSessionSummaryGroupList.get(groupPosition).hashCode();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are just the position within the group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Empties both collections; observers are not notified here.
	 */
	public void clear() {
		mSessionSummaryGroupChildren.clear();
		mSessionSummaryGroupList.clear();
	}

	/*
	 * Group views
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder = null;

		// Inflates only when there is no view to recycle, and stores the looked-up TextViews in
		// the tag so reused views skip findViewById.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.summary_group, parent, false);

			groupViewHolder = new GroupViewHolder();
			groupViewHolder.paramOneAvg = (TextView) convertView.findViewById(R.id.param_one_Avg);
			groupViewHolder.paramTwoAvg = (TextView) convertView.findViewById(R.id.param_two_Avg);
			groupViewHolder.duration = (TextView) convertView.findViewById(R.id.duration);

			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}

		SessionSummary sessionSummary = getGroup(groupPosition);
		// The application object supplies the shared typeface set on both averages.
		MerlinApplication application = (MerlinApplication)mContext.getApplicationContext();

		groupViewHolder.paramOneAvg.setTypeface(application.FRUTIGER_OTS);
		groupViewHolder.paramTwoAvg.setTypeface(application.FRUTIGER_OTS);

		groupViewHolder.paramOneAvg.setText(sessionSummary.getParamOneAvg());
		groupViewHolder.paramTwoAvg.setText(sessionSummary.getParamTwoAvg());

		StringBuilder sb = new StringBuilder();

		// Splits the duration into whole hours, leftover minutes and leftover seconds; 3725 gives
		// 1, 2 and 5.
		int hours = sessionSummary.getDuration() / HOUR;
		int minutes = (sessionSummary.getDuration() % HOUR) / MIN;
		int seconds = sessionSummary.getDuration() % MIN;

		// With hours present, seconds are dropped, so 3725 shows "1 h 02 m"; under an hour 125
		// shows "2 m 05 s", and under a minute 45 shows "45 s".
		if(hours != 0) {
			sb.append(String.format("%d h %02d m", hours, minutes));
		} else {
			if(minutes == 0) {
				sb.append(String.format("%d s", seconds));
			} else {
				sb.append(String.format("%d m %02d s", minutes, seconds));
			}
		}
		groupViewHolder.duration.setText(sb.toString());

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		GroupChildViewHolder groupChildViewHolder = null;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.summary_group_child, parent, false);

			groupChildViewHolder = new GroupChildViewHolder();
			groupChildViewHolder.paramLabel = (TextView) convertView.findViewById(R.id.paramLabel);
			groupChildViewHolder.min = (TextView) convertView.findViewById(R.id.min);
			groupChildViewHolder.avg = (TextView) convertView.findViewById(R.id.avg);
			groupChildViewHolder.max = (TextView) convertView.findViewById(R.id.max);
			groupChildViewHolder.last = (TextView) convertView.findViewById(R.id.last);

			convertView.setTag(groupChildViewHolder);
		} else {
			groupChildViewHolder = (GroupChildViewHolder) convertView.getTag();
		}

		ParameterSummary parameterSummary = getChild(groupPosition, childPosition);

		// The label is looked up by type in the shared parameter property table, type 0 included.
		groupChildViewHolder.paramLabel
				.setText(ParameterConst.PARAM_PROPERTIES.get(parameterSummary.getParamType()).getLabel());

		// Parameter type 0 shows the column headers instead of values
		if(parameterSummary.getParamType() == 0) {
			groupChildViewHolder.min.setText(mContext.getResources().getString(R.string.min));
			groupChildViewHolder.avg.setText(mContext.getResources().getString(R.string.avg));
			groupChildViewHolder.max.setText(mContext.getResources().getString(R.string.max));
			groupChildViewHolder.last.setText(mContext.getResources().getString(R.string.last));
		} else {
			// Other types show the summary's four values as their getters return them.
			groupChildViewHolder.min.setText(parameterSummary.getMin());
			groupChildViewHolder.avg.setText(parameterSummary.getAvg());
			groupChildViewHolder.max.setText(parameterSummary.getMax());
			groupChildViewHolder.last.setText(parameterSummary.getLast());
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are for display only and cannot be selected.
		return false;
	}

	/**
	 * Holds the group row's TextViews in the view tag.
	 */
	static class GroupViewHolder {
		public TextView paramOneAvg;
		public TextView paramTwoAvg;
		public TextView duration;
	}

	/**
	 * Holds the child row's TextViews in the view tag.
	 */
	static class GroupChildViewHolder {
		public TextView paramLabel;
		public TextView min;
		public TextView avg;
		public TextView max;
		public TextView last;
	}
}
