/*
 * Reads the airports table through DatabaseHelper.readAddresses, which fills the address, sub
 * address and coordinates from the matching columns.
 */
package base.databaseoperations;

import android.content.Context;

import java.util.ArrayList;

import base.miscutilities.LocAndField;

/**
 * The airports, each with its sub address (a terminal, say).
 */
public class AddressesDatabase {
    private final DatabaseHelper helper;

    public AddressesDatabase(Context context) {
        helper = new DatabaseHelper(context);
    }

    public ArrayList<LocAndField> getAirports() {
        return helper.readAddresses("SELECT * FROM " + DatabaseHelper.TABLE_AIRPORTS);
    }

    public ArrayList<LocAndField> SearchAirports(String text) {
        // The search text is bound as an argument inside % wildcards, so it matches anywhere in
        // the address.
        return helper.readAddresses("SELECT * FROM " + DatabaseHelper.TABLE_AIRPORTS + " WHERE address LIKE ?", "%" + text + "%");
    }
}
