/*
 * Robolectric helpers that seed the app's database and preferences, plant a device position,
 * launch MainActivity with extras, and drive or read its lists and result text. Seeding comes
 * before launch, as the tests do it, because MainActivity copies the position in onCreate. Each
 * click helper idles the main looper afterwards, so posted work has run before a test reads the
 * screen.
 */
package base;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eurosofttech.one_taxi.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import base.databaseoperations.DatabaseHelper;
import base.miscactivities.MainActivity;
import base.miscutilities.LocAndField;
import base.miscutilities.SharedPrefrenceHelper;

/**
 * Starts the app as its users do and reads what it shows.
 */
public class AppHarness {
    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches the launcher activity with extras given as key, value pairs ("type" as a number). */
    public static MainActivity launch(String... extras) {
        Intent intent = new Intent(context(), MainActivity.class);
        for (int i = 0; i < extras.length; i += 2) {
            // Only "type" is sent as an int, matching getIntExtra in HomeSelection; all other
            // values are Strings, and the pairs must be complete or extras[i + 1] throws.
            if (extras[i].equals("type")) {
                intent.putExtra("type", Integer.parseInt(extras[i + 1]));
            } else {
                intent.putExtra(extras[i], extras[i + 1]);
            }
        }
        // setup() takes the activity through create, start and resume; the idle that follows runs
        // the fragment commit and anything else posted to the main looper.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the picker's one-second search wait pass. */
    public static void waitASecond() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** Idles the main looper until the condition holds, for network answers, at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls 200 times with 50 ms of real sleep, because network answers arrive off the main
        // thread and idling delivers what they post. On timeout it simply returns and leaves the
        // next assertion to fail.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /** Adds a row to one of the app's tables, given as column, value pairs. */
    public static void insert(String table, String... values) {
        ContentValues row = new ContentValues();
        for (int i = 0; i < values.length; i += 2) {
            row.put(values[i], values[i + 1]);
        }
        // Writes to the same one_taxi.db the app reads; the helper creates the tables on first
        // use, and every value goes in as text.
        new DatabaseHelper(context()).getWritableDatabase().insert(table, null, row);
    }

    public static void booking(String from, String fromLat, String to, String toLat) {
        // The pickup latitude fills both pickup coordinates and the drop latitude fills both drop
        // coordinates, so booking("Gatwick", "3", ...) gives lat 3 and lon 3.
        insert(DatabaseHelper.TABLE_BOOKINGS, "fromAddress", from, "pickupLat", fromLat, "pickupLon", fromLat,
                "toAddress", to, "dropLat", toLat, "dropLon", toLat);
    }

    public static void favourite(String user, String address, String doorNo) {
        // Every favourite gets the same coordinates, 1.5 and 2.5.
        insert(DatabaseHelper.TABLE_FAVOURITES, "userServerId", user, "address", address, "doorNo", doorNo, "lat", "1.5", "lon", "2.5");
    }

    public static void signIn(String userServerId) {
        context().getSharedPreferences(SharedPrefrenceHelper.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(SharedPrefrenceHelper.KEY_USER_SERVER_ID, userServerId).commit();
    }

    public static void setPosition(double lat, double lng) {
        // Grants fine location so GPSTracker's lookup is allowed, then plants a GPS fix;
        // GPSTracker asks the GPS provider before the network provider.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** The address text of each row of a list, as its adapter holds it. */
    public static List<String> rows(MainActivity activity, int listId) {
        ListAdapter adapter = ((ListView) activity.findViewById(listId)).getAdapter();
        List<String> rows = new ArrayList<>();
        // A list with no adapter gives an empty result; items are cast to LocAndField, so the list
        // must hold address objects.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(((LocAndField) adapter.getItem(i)).getField());
        }
        return rows;
    }

    public static void click(MainActivity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        // Fires the list's item click listener with a null view and the position as id, the way a
        // tap would.
        list.performItemClick(null, position, position);
        idle();
    }

    /** Opens a group of the picker's expandable list and clicks one of its addresses. */
    public static void clickChild(MainActivity activity, int group, int child) {
        ExpandableListView groups = activity.findViewById(R.id.expandableListView);
        groups.expandGroup(group);
        idle();
        // A child is reached through its flat position among the visible rows after expanding; for
        // example, group 0, child 0 is flat position 1, because the group header takes position 0.
        int position = groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        groups.performItemClick(null, position, child);
        idle();
    }

    public static boolean shown(MainActivity activity, int viewId) {
        return activity.findViewById(viewId) != null && activity.findViewById(viewId).getVisibility() == View.VISIBLE;
    }

    /** What the launcher shows of the picker's answer, or "" while nothing has come back. */
    public static String picked(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.pickedText)).getText().toString();
    }
}
