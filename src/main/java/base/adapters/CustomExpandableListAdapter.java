/*
 * Backs an ExpandableListView with a sorted map of group titles to address lists. Group positions
 * index the titles list, and each title is the key for its children in the map. Child rows reuse
 * NewBookingDetailsAdaptor.rowText, so both kinds of list format addresses the same way. The
 * nearby group starts empty and is refilled in place by addNearBy, which then tells the view to
 * redraw.
 */
package base.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.TreeMap;

import base.miscutilities.ExpandableListDataPump;
import base.miscutilities.LocAndField;

/**
 * The picker's groups (airports, favourites, nearby places, stations) and their addresses.
 */
public class CustomExpandableListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<String> titles;
    /**
     * Keyed by the same strings as titles: a title missing from the map makes get return null, and
     * getChildrenCount and getChild then throw a NullPointerException.
     */
    private final TreeMap<String, List<LocAndField>> detail;

    public CustomExpandableListAdapter(Context context, List<String> titles, TreeMap<String, List<LocAndField>> detail) {
        this.context = context;
        this.titles = titles;
        this.detail = detail;
    }

    /** Puts the places found near the device into the nearby group. */
    public void addNearBy(List<LocAndField> places) {
        // Changes the list already stored in the map rather than replacing it, so that list must
        // be modifiable; getData stores a fresh ArrayList for this key.
        List<LocAndField> nearby = detail.get(ExpandableListDataPump.NEARBY);
        nearby.clear();
        nearby.addAll(places);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return titles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return detail.get(titles.get(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return titles.get(groupPosition);
    }

    @Override
    public LocAndField getChild(int groupPosition, int childPosition) {
        return detail.get(titles.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so they shift when the data changes; hasStableIds reports this
        // by returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return row(android.R.layout.simple_expandable_list_item_1, getGroup(groupPosition), convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return row(android.R.layout.simple_list_item_1, NewBookingDetailsAdaptor.rowText(getChild(groupPosition, childPosition)), convertView, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private View row(int layout, String text, View convertView, ViewGroup parent) {
        // Reuses convertView when one is offered and otherwise inflates the layout; the cast holds
        // because both framework layouts used here have a TextView as their root.
        TextView row = (TextView) (convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false));
        row.setText(text);
        return row;
    }
}
