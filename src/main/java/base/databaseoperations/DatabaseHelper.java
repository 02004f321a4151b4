/*
 * Creates the app's SQLite schema and turns query rows into LocAndField objects for the other
 * database classes. The tables have different columns. readAddresses looks each column up by name,
 * so one reader serves favourites, stations and airports alike and leaves absent fields null.
 */
package base.databaseoperations;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import base.miscutilities.LocAndField;

/**
 * The app's own database: past bookings, each user's favourite addresses, stations and airports.
 * Coordinates are text; a booking saved without coordinates holds the text "null".
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String TABLE_BOOKINGS = "bookings";
    public static final String TABLE_FAVOURITES = "favourites";
    public static final String TABLE_STATIONS = "stations";
    public static final String TABLE_AIRPORTS = "airports";

    public DatabaseHelper(Context context) {
        // Opens or creates one_taxi.db at schema version 1; SQLiteOpenHelper runs onCreate only
        // when the file does not exist yet.
        super(context, "one_taxi.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_BOOKINGS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, fromAddress TEXT,"
                + " fromDoorNo TEXT, pickupLat TEXT, pickupLon TEXT, toAddress TEXT, toDoorNo TEXT, dropLat TEXT, dropLon TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_FAVOURITES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, userServerId TEXT,"
                + " address TEXT, doorNo TEXT, lat TEXT, lon TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_STATIONS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT, lat TEXT, lon TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_AIRPORTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT,"
                + " subAddress TEXT, lat TEXT, lon TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Reads the rows of a query into addresses, from the columns address, doorNo, lat, lon and
     * subAddress where the query has them.
     */
    ArrayList<LocAndField> readAddresses(String sql, String... args) {
        ArrayList<LocAndField> addresses = new ArrayList<>();
        // try-with-resources closes the cursor even if a read throws; the database object itself
        // stays with the helper.
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                LocAndField address = new LocAndField();
                address.setField(text(cursor, "address"));
                // A setter receives null when the queried table lacks that column, such as doorNo
                // for airports or subAddress for favourites.
                address.setDoorNo(text(cursor, "doorNo"));
                address.setLat(text(cursor, "lat"));
                address.setLon(text(cursor, "lon"));
                address.setSubAddress(text(cursor, "subAddress"));
                addresses.add(address);
            }
        }
        return addresses;
    }

    private static String text(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // getColumnIndex gives -1 for a column the result lacks, and that becomes null here
        // instead of an exception.
        return index < 0 ? null : cursor.getString(index);
    }
}
