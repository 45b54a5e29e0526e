/*
 * Feeds an ExpandableListView with divisions as groups and each division's depots as children,
 * using one layout for division rows and another for depot rows. Counts are read live from the
 * list passed in, so changes to that list appear only after the view is told to refresh. Ids are
 * plain positions and hasStableIds is false, so the view does not track rows across data changes.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import er.luster.gsrtc.Model.InquiryDepotsModel;
import er.luster.gsrtc.Model.InquiryModel;
import er.luster.gsrtc.R;

import java.util.ArrayList;

/**
 * Divisions as groups, their depots as children; a division without a depot list has no
 * children.
 */
public class InquiryExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList<InquiryModel> divisions;

    public InquiryExpandableAdapter(Context context, ArrayList<InquiryModel> divisions) {
        this.context = context;
        this.divisions = divisions;
    }

    @Override
    public int getGroupCount() {
        return divisions.size();
    }

    /**
     * A null depot list counts as zero children, so the view never asks getChild for a depot of
     * such a division.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<InquiryDepotsModel> depots = divisions.get(groupPosition).getDepots();
        return depots == null ? 0 : depots.size();
    }

    @Override
    public InquiryModel getGroup(int groupPosition) {
        return divisions.get(groupPosition);
    }

    /**
     * Has no null check of its own; it depends on getChildrenCount having reported zero for a
     * division without a depot list.
     */
    @Override
    public InquiryDepotsModel getChild(int groupPosition, int childPosition) {
        return divisions.get(groupPosition).getDepots().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Child ids are unique only within their group: the first depot of every division has id 0.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Inflates only when no recycled view is passed in. Passing parent with attachToRoot false
     * gives the row the parent's layout params without adding it to the parent twice.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_inquiry_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.division_name)).setText(getGroup(groupPosition).getDIVISION());
        return convertView;
    }

    /**
     * Every bind sets all four text fields, so a recycled row never keeps text from the depot
     * shown in it before.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_inquiry_child, parent, false);
        }
        InquiryDepotsModel depot = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.depot_name)).setText(depot.getDEPOT());
        ((TextView) convertView.findViewById(R.id.depot_control_point)).setText(depot.getControlPoint());
        ((TextView) convertView.findViewById(R.id.depot_contact)).setText(depot.getContactNo());
        ((TextView) convertView.findViewById(R.id.depot_manager)).setText(depot.getDepotManagerNo());
        return convertView;
    }

    /**
     * Depot rows are not selectable, so a tap on one raises no child click.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
