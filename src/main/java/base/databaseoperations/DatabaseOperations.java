/*
 * Query methods over the bookings, favourites and stations tables. Address lists go through
 * DatabaseHelper.readAddresses, while bookings are read by column position into
 * BookingDetailsModel.
 */
package base.databaseoperations;

import android.database.Cursor;

import java.util.ArrayList;

import base.miscutilities.BookingDetailsModel;
import base.miscutilities.LocAndField;

/**
 * Reads booking history, favourites and stations from the app's database.
 */
public class DatabaseOperations {
    private final DatabaseHelper helper;

    public DatabaseOperations(DatabaseHelper helper) {
        this.helper = helper;
    }

    /** Past bookings, newest first. */
    public ArrayList<BookingDetailsModel> getHistoryBookingsDetails() {
        ArrayList<BookingDetailsModel> bookings = new ArrayList<>();
        // Ordering by the autoincrement id, descending, puts the last inserted booking first; the
        // explicit column list fixes the indexes 0 to 7 read below.
        try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT fromAddress, fromDoorNo, pickupLat, pickupLon,"
                + " toAddress, toDoorNo, dropLat, dropLon FROM " + DatabaseHelper.TABLE_BOOKINGS + " ORDER BY _id DESC", null)) {
            while (c.moveToNext()) {
                // Arguments follow the constructor's order: pickup address, door number, lat and
                // lon, then the same four for the drop; getString yields null for a column that
                // was never filled.
                bookings.add(new BookingDetailsModel(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getString(5), c.getString(6), c.getString(7)));
            }
        }
        return bookings;
    }

    /** The favourite addresses of the user with this server id, with their door numbers. */
    public ArrayList<LocAndField> getFavAdress(String userServerId) {
        // The id is bound as an argument; an empty id, the default when no one is signed in,
        // matches only rows stored with an empty id.
        return helper.readAddresses("SELECT * FROM " + DatabaseHelper.TABLE_FAVOURITES + " WHERE userServerId = ?", userServerId);
    }

    public ArrayList<LocAndField> searchFav(String text) {
        return helper.readAddresses("SELECT * FROM " + DatabaseHelper.TABLE_FAVOURITES + " WHERE address LIKE ?", "%" + text + "%");
    }

    public ArrayList<LocAndField> getStations() {
        return helper.readAddresses("SELECT * FROM " + DatabaseHelper.TABLE_STATIONS);
    }

    public ArrayList<LocAndField> SearchStations(String text) {
        return helper.readAddresses("SELECT * FROM " + DatabaseHelper.TABLE_STATIONS + " WHERE address LIKE ?", "%" + text + "%");
    }
}
