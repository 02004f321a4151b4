/*
 * Builds the map behind CustomExpandableListAdapter. It reads airports, the signed-in user's
 * favourites and stations from the database, and leaves the nearby list empty.
 */
package base.miscutilities;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import base.databaseoperations.AddressesDatabase;
import base.databaseoperations.DatabaseHelper;
import base.databaseoperations.DatabaseOperations;

/**
 * The groups of the picker's expandable list, in sorted order: Airports, Favourite Locations,
 * Nearby Locations (filled later by a Places nearby search), Stations.
 */
public class ExpandableListDataPump {
    public static final String NEARBY = "Nearby Locations";
    private final Context context;

    public ExpandableListDataPump(Context context) {
        this.context = context;
    }

    public TreeMap<String, List<LocAndField>> getData() {
        DatabaseOperations operations = new DatabaseOperations(new DatabaseHelper(context));
        // A TreeMap iterates its keys in string order, whatever order the puts below use.
        TreeMap<String, List<LocAndField>> data = new TreeMap<>();
        data.put("Airports", new AddressesDatabase(context).getAirports());
        // With no one signed in, the stored id is empty, which gives an empty favourites group.
        data.put("Favourite Locations", operations.getFavAdress(new SharedPrefrenceHelper(context).getSettingModel().getUserServerID()));
        // This must be a mutable list, because addNearBy clears and refills this same instance.
        data.put(NEARBY, new ArrayList<LocAndField>());
        data.put("Stations", operations.getStations());
        return data;
    }
}
