/*
 * Drives the address picker in MainActivity through AppHarness after writing bookings, favourites,
 * stations and airports straight into the app's database. Each test seeds its rows before
 * launching, then checks which lists show and what a pick hands back. A pick closes the picker, so
 * a test that picks twice launches again in between. The expected picked strings list the returned
 * extras as key: value lines, with the keys in alphabetical order.
 */
package base;

import static base.AppHarness.booking;
import static base.AppHarness.click;
import static base.AppHarness.favourite;
import static base.AppHarness.clickChild;
import static base.AppHarness.insert;
import static base.AppHarness.launch;
import static base.AppHarness.picked;
import static base.AppHarness.rows;
import static base.AppHarness.shown;
import static base.AppHarness.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.location.Geocoder;
import android.widget.EditText;
import android.widget.ImageView;

import com.eurosofttech.one_taxi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import base.databaseoperations.DatabaseHelper;
import base.miscactivities.MainActivity;

/** Opening the picker, recent picks, tabs and group child picks, on rows in the app's own database. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {

    @Test
    public void recentsListEachAddressOnceNewestFirstAndHideWithoutHistory() {
        // Launched before any booking exists, the recent list stays hidden.
        assertFalse(shown(launch(), R.id.recentNearList));
        // Bookings go in oldest first, and the number after each address is what a pick returns as
        // both lat and lon.
        booking("A Street", "1", "B Street", "2");
        booking("C Street", "3", "A Street", "1");
        booking("B Street", "2", "D Street", "4");
        MainActivity activity = launch();
        assertTrue(shown(activity, R.id.recentNearList));
        // Trace: the newest booking gives B then D, and the one before gives C then A. The oldest
        // booking adds nothing because A and B are already listed. So each booking contributes its
        // pickup then its drop, newest booking first, with repeats dropped.
        assertEquals(Arrays.asList("B Street", "D Street", "C Street", "A Street"), rows(activity, R.id.recentNearList));
    }

    @Test
    public void pickingARecentReturnsItPerMode() {
        booking("A Street", "51.5", "B Street", "52.5");
        MainActivity activity = launch("ActivityString", "Address", "type", "1");
        // Row 0 is A Street and row 1 is B Street, so this picks the drop, whose lat and lon are
        // both 52.5. In Address mode the type extra comes back unchanged.
        click(activity, R.id.recentNearList, 1);
        assertEquals("lat: 52.5\nlon: 52.5\nresult: B Street\ntype: 1\n", picked(activity));

        // A raw row carrying its own pickupLat, pickupLon and fromDoorNo becomes the newest
        // booking, so it is row 0 in the next launch.
        insert(DatabaseHelper.TABLE_BOOKINGS, "fromAddress", "C Street", "fromDoorNo", "7", "pickupLat", "3", "pickupLon", "4");
        activity = launch("ActivityString", "Favourites");
        click(activity, R.id.recentNearList, 0);
        // Favourites mode adds the door number as keyDoorNumber and returns no type.
        assertEquals("keyDoorNumber: 7\nlat: 3\nlon: 4\nresult: C Street\n", picked(activity));
    }

    /** The device's geocoder, which knows one street. */
    @Implements(Geocoder.class)
    public static class OneStreetGeocoder {
        /**
         * Robolectric routes Geocoder.getFromLocationName here in any test whose Config names this
         * shadow; maxResults is ignored.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            Address address = new Address(Locale.UK);
            address.setLatitude(51.5);
            address.setLongitude(-0.1);
            // Only Nowhere Lane resolves, to 51.5, -0.1; any other name gets an empty list.
            return name.equals("Nowhere Lane") ? Arrays.asList(address) : new ArrayList<Address>();
        }
    }

    @Test
    @Config(shadows = OneStreetGeocoder.class)
    public void aBookingSavedWithoutCoordinatesIsGeocodedAndPassesNullWhenNothingIsFound() {
        // Both coordinates are the string null, so each address has to be geocoded when it is
        // picked.
        booking("Nowhere Lane", "null", "Atlantis Road", "null");
        MainActivity activity = launch("ActivityString", "Address", "type", "2");
        click(activity, R.id.recentNearList, 0);
        assertEquals("lat: 51.5\nlon: -0.1\nresult: Nowhere Lane\ntype: 2\n", picked(activity));
        activity = launch("ActivityString", "Address", "type", "2");
        click(activity, R.id.recentNearList, 1);
        // Atlantis Road has no geocoder match, so lat and lon come back as null; the pick itself
        // is not refused.
        assertEquals("lat: null\nlon: null\nresult: Atlantis Road\ntype: 2\n", picked(activity));
    }

    @Test
    public void favouriteModeRefusesAnAddressAlreadyAmongTheUsersFavourites() {
        signIn("u1");
        favourite("u1", "1 HIGH ST", "");
        favourite("u1", "King's Cross", "");
        // The booked 1 High St differs from the favourite 1 HIGH ST only in case, yet it is
        // refused below, so the comparison ignores case.
        booking("1 High St", "1", "2 Low St", "2");
        insert(DatabaseHelper.TABLE_STATIONS, "address", "King's Cross", "lat", "5", "lon", "6");
        // Launching with type 3 opens the picker in favourite mode.
        MainActivity activity = launch("type", "3");
        click(activity, R.id.recentNearList, 0);
        assertEquals("This location is already added in your favourites", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.stationLyt).performClick();
        // Clearing the toast ensures the next assertion sees the toast from the station pick, not
        // the one left over from the recent pick.
        ShadowToast.reset();
        click(activity, R.id.listViewAddresses, 0);
        assertEquals("This location is already added in your favourites", ShadowToast.getTextOfLatestToast());
        // No extras came back and the title is still shown, so neither refusal closed the picker.
        assertEquals("", picked(activity));
        assertTrue(shown(activity, R.id.txtTitle));
    }

    @Test
    public void eachTabShowsItsListHintAndIcons() {
        signIn("u1");
        favourite("u1", "Home", "12");
        favourite("u2", "Elsewhere", "");
        insert(DatabaseHelper.TABLE_STATIONS, "address", "Euston", "lat", "5", "lon", "6");
        insert(DatabaseHelper.TABLE_AIRPORTS, "address", "Heathrow", "subAddress", "Terminal 5", "lat", "7", "lon", "8");
        // This booking gives the recent list something to show, so asserting it hidden in each tab
        // checks the tab rather than an empty history.
        booking("A Street", "1", "B Street", "2");
        MainActivity activity = launch();
        EditText search = activity.findViewById(R.id.txtSearch);
        // Each row holds a tab's layout, its icon view, and the selected drawable that icon should
        // show after the click.
        int[][] tabs = {{R.id.airportLyt, R.id.airports, R.drawable.airport_s}, {R.id.stationLyt, R.id.stations, R.drawable.station_s},
                {R.id.recentLyt, R.id.recents, R.drawable.recent_s}};
        // The recentLyt tab lists favourites under Search Favorites, and only the signed-in u1's:
        // Elsewhere, which belongs to u2, is absent.
        String[][] expected = {{"Search Airports", "Heathrow"}, {"Search Stations", "Euston"}, {"Search Favorites", "Home"}};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i][0]).performClick();
            assertEquals(expected[i][0], search.getHint().toString());
            assertEquals(Arrays.asList(expected[i][1]), rows(activity, R.id.listViewAddresses));
            assertTrue(shown(activity, R.id.listViewAddresses));
            assertFalse(shown(activity, R.id.recentNearList));
            assertEquals(tabs[i][2], shadowOf(((ImageView) activity.findViewById(tabs[i][1])).getDrawable()).getCreatedFromResId());
        }
        // Going back to the address tab swaps the lists back: recents shown, the shared list
        // hidden.
        activity.findViewById(R.id.addressesstLyt).performClick();
        assertEquals("Search Address", search.getHint().toString());
        assertTrue(shown(activity, R.id.recentNearList));
        assertFalse(shown(activity, R.id.listViewAddresses));
        assertEquals(R.drawable.address_s, shadowOf(((ImageView) activity.findViewById(R.id.addressess)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void stationsAndFavouritesStartsShowThoseLists() {
        signIn("u1");
        favourite("u1", "Home", "12");
        favourite("u2", "Elsewhere", "");
        insert(DatabaseHelper.TABLE_STATIONS, "address", "Euston", "lat", "5", "lon", "6");
        MainActivity activity = launch("ActivityString", "Stations");
        assertTrue(shown(activity, R.id.listViewAddresses));
        assertEquals(Arrays.asList("Euston"), rows(activity, R.id.listViewAddresses));
        activity = launch("ActivityString", "Favourites");
        assertTrue(shown(activity, R.id.listViewAddresses));
        assertEquals(Arrays.asList("Home"), rows(activity, R.id.listViewAddresses));
        click(activity, R.id.listViewAddresses, 0);
        // No argument in this test gives 1.5 and 2.5, so these are the coordinates that favourite
        // writes into its row.
        assertEquals("keyDoorNumber: 12\nlat: 1.5\nlon: 2.5\nresult: Home\n", picked(activity));
    }

    @Test
    public void aGroupChildReturnsItsAddressWithTheSubAddressAfterASpace() {
        insert(DatabaseHelper.TABLE_AIRPORTS, "address", "Heathrow", "subAddress", "Terminal 5", "lat", "7", "lon", "8");
        insert(DatabaseHelper.TABLE_STATIONS, "address", "Euston", "lat", "5", "lon", "6");
        // With ShowFor Drop, group 0 holds the airport. Its child returns result as the address, a
        // space and the subAddress: Heathrow Terminal 5.
        MainActivity activity = launch("ShowFor", "Drop");
        clickChild(activity, 0, 0);
        assertEquals("lat: 7\nlon: 8\nresult: Heathrow Terminal 5\nsubAddress: Terminal 5\n", picked(activity));
        // In the default launch the station is child 0 of group 3. With no subAddress, the result
        // is the bare address and subAddress comes back as null.
        activity = launch();
        clickChild(activity, 3, 0);
        assertEquals("lat: 5\nlon: 6\nresult: Euston\nsubAddress: null\n", picked(activity));
    }
}
