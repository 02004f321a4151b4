/*
 * Array adapter that draws every address with the same left icon and the text built by rowText,
 * which the expandable picker list also calls.
 */
package base.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import base.miscutilities.LocAndField;

/**
 * Address rows: the icon, then the address with its sub address or door number where it has one.
 */
public class NewBookingDetailsAdaptor extends ArrayAdapter<LocAndField> {
    private final int icon;

    public NewBookingDetailsAdaptor(Context context, List<LocAndField> addresses, int icon) {
        super(context, android.R.layout.simple_list_item_1, addresses);
        this.icon = icon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(rowText(getItem(position)));
        row.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        row.setCompoundDrawablePadding(16);
        return row;
    }

    static String rowText(LocAndField address) {
        // The sub address takes priority over the door number, and the stored text "null" counts
        // as absent. For example, field Heathrow with sub address Terminal 5 gives "Heathrow,
        // Terminal 5", while door number "null" leaves just the field.
        String more = address.getSubAddress() != null ? address.getSubAddress() : address.getDoorNo();
        return more == null || more.isEmpty() || more.equals("null") ? address.getField() : address.getField() + ", " + more;
    }
}
