/*
 * Exercises the picker's online search against PlacesServer on localhost. Typing fetches
 * autocomplete rows, picking a row fetches its details, expanding group 2 runs a nearby search,
 * and a stopped server must fail quietly. Each test gets a fresh server on a free port, and its
 * URL goes into CommonVariables.PLACES_BASE_URL before the activity launches. Replies arrive
 * asynchronously, so the tests wait with waitASecond and waitFor before reading views.
 */
package base;

import static base.AppHarness.booking;
import static base.AppHarness.click;
import static base.AppHarness.clickChild;
import static base.AppHarness.favourite;
import static base.AppHarness.insert;
import static base.AppHarness.launch;
import static base.AppHarness.picked;
import static base.AppHarness.rows;
import static base.AppHarness.setPosition;
import static base.AppHarness.shown;
import static base.AppHarness.signIn;
import static base.AppHarness.waitASecond;
import static base.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.eurosofttech.one_taxi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import base.databaseoperations.DatabaseHelper;
import base.miscactivities.MainActivity;
import base.miscutilities.LocAndField;
import places.PlacesServer;

/** Search, result picks, the filter and the nearby group against the local Places stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PlacesSearchTest {
    private PlacesServer places;
    private MainActivity activity;
    private EditText search;

    @Before
    public void startPlaces() throws Exception {
        places = new PlacesServer();
        // Set before launch so that the activity's requests reach this server's port.
        CommonVariables.PLACES_BASE_URL = places.baseUrl();
        activity = launch();
        search = activity.findViewById(R.id.txtSearch);
    }

    @After
    public void stopPlaces() {
        places.stop();
    }

    /**
     * Types the text, lets a second pass, then polls until the result list is both shown and
     * non-empty.
     */
    private void searchFor(String text) throws InterruptedException {
        search.setText(text);
        waitASecond();
        waitFor(() -> shown(activity, R.id.listViewAddresses) && !rows(activity, R.id.listViewAddresses).isEmpty());
    }

    @Test
    public void typingThreeLettersListsTheMatchingPlaces() throws InterruptedException {
        searchFor("queens");
        // The server keeps the order of places.tsv, so the two Queens rows come in file order.
        assertEquals(Arrays.asList("Queens, NY 11430, USA", "Queens, NY 11371, USA"), rows(activity, R.id.listViewAddresses));
    }

    @Test
    public void shorterTextHidesTheListAndTheSearchButtonWarns() throws InterruptedException {
        searchFor("queens");
        // Below three letters the list hides at once, with no wait.
        search.setText("qu");
        assertFalse(shown(activity, R.id.listViewAddresses));
        // A fresh activity checks the search button alone, without the rows left by the search
        // above.
        activity = launch();
        ((EditText) activity.findViewById(R.id.txtSearch)).setText("qu");
        activity.findViewById(R.id.addressSearchButn).performClick();
        assertEquals("Please enter minimum 3 letters", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReplyForOlderTextIsDropped() throws InterruptedException {
        search.setText("Bryant");
        waitASecond();
        // The text changes before the Bryant reply is used, so that reply must not fill the list;
        // after the sleep and idle the list is still hidden.
        search.setText("42nd St");
        Thread.sleep(1000);
        AppHarness.idle();
        assertFalse(shown(activity, R.id.listViewAddresses));
        // Only the reply for the current text, 42nd St, fills the list, with its single match.
        waitASecond();
        waitFor(() -> shown(activity, R.id.listViewAddresses));
        assertEquals(Arrays.asList("89 E 42nd St, New York, NY 10017, USA"), rows(activity, R.id.listViewAddresses));
    }

    @Test
    public void pickingAResultReturnsItsCoordinatesAndPostcode() throws InterruptedException {
        searchFor("34th St");
        // The row object is taken before the click because the details reply writes the postcode
        // into this same LocAndField.
        LocAndField place = (LocAndField) ((ListView) activity.findViewById(R.id.listViewAddresses)).getAdapter().getItem(0);
        click(activity, R.id.listViewAddresses, 0);
        // The pick waits on a details request, so the extras appear only after that reply.
        waitFor(() -> !picked(activity).isEmpty());
        // lat and lon come from the details geometry. type is 1 because the launch passed no type.
        assertEquals("lat: 40.748817\nlon: -73.985428\nresult: 20 W 34th St, New York, NY 10001, USA\ntype: 1\n", picked(activity));
        assertEquals("10001", place.getPostCode());
    }

    @Test
    public void theStationsTabSearchesTheStationsWithTheirCoordinates() throws InterruptedException {
        // The server also knows Queens places, but only the station row appears, so this tab
        // searches the local table and not autocomplete.
        insert(DatabaseHelper.TABLE_STATIONS, "address", "Queens Station", "lat", "5", "lon", "6");
        activity.findViewById(R.id.stationLyt).performClick();
        searchFor("queens");
        assertEquals(Arrays.asList("Queens Station"), rows(activity, R.id.listViewAddresses));
        click(activity, R.id.listViewAddresses, 0);
        // A station pick returns the stored coordinates and no type key.
        assertEquals("lat: 5\nlon: 6\nresult: Queens Station\n", picked(activity));
    }

    @Test
    public void changingTheFilterSearchesTheTextAgain() throws InterruptedException {
        searchFor("Queens");
        // Switching the filter changes the hint and empties the list at once. After the wait, the
        // same text is searched again and the two rows return; the capital Q still matches because
        // autocomplete ignores case.
        activity.findViewById(R.id.placesRadio).performClick();
        assertEquals("Search Places", search.getHint().toString());
        assertEquals(0, rows(activity, R.id.listViewAddresses).size());
        waitASecond();
        waitFor(() -> rows(activity, R.id.listViewAddresses).size() == 2);
        assertEquals(2, rows(activity, R.id.listViewAddresses).size());
    }

    @Test
    public void theNearbyGroupFillsWithAllPlacesNearTheDeviceNearestFirst() throws InterruptedException {
        // Nearby search orders its results by great-circle distance from this position.
        setPosition(40.7527, -73.9772);
        ExpandableListView groups = activity.findViewById(R.id.expandableListView);
        // Expanding group 2 starts the nearby search.
        groups.expandGroup(2);
        waitFor(() -> groups.getExpandableListAdapter().getChildrenCount(2) > 0);
        String[] nearestFirst = {"Grand Central Terminal", "Bryant Park", "Empire State Building", "Museum of Modern Art"};
        assertEquals(nearestFirst.length, groups.getExpandableListAdapter().getChildrenCount(2));
        for (int i = 0; i < nearestFirst.length; i++) {
            assertEquals(nearestFirst[i], ((LocAndField) groups.getExpandableListAdapter().getChild(2, i)).getField());
        }
        clickChild(activity, 2, 0);
        // A nearby child returns its name, a space and its vicinity as result, the vicinity alone
        // as subAddress, and the place's own coordinates.
        assertEquals("lat: 40.752726\nlon: -73.977229\nresult: Grand Central Terminal 89 E 42nd St, New York\n"
                + "subAddress: 89 E 42nd St, New York\n", picked(activity));
    }

    @Test
    public void afterARefusedRecentFavouriteTheNearbyGroupStillFillsAndItsDialogCloses() throws InterruptedException {
        signIn("u1");
        favourite("u1", "A Street", "");
        booking("A Street", "1", "B Street", "2");
        activity = launch("type", "3");
        // A.Street is already among u1's favourites, so in favourite mode this pick is refused and
        // the picker stays open.
        click(activity, R.id.recentNearList, 0);
        setPosition(40.7527, -73.9772);
        ExpandableListView groups = activity.findViewById(R.id.expandableListView);
        groups.expandGroup(2);
        // The latest dialog must close once the nearby reply is handled, even after the refusal;
        // the group then holds all four places.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(4, groups.getExpandableListAdapter().getChildrenCount(2));
    }

    @Test
    public void withThePlacesServiceDownTheSpinnerStopsAndNearbyWarns() throws InterruptedException {
        // Stopping the server first makes every request fail to connect.
        places.stop();
        search.setText("Empire");
        waitASecond();
        // The spinner must hide even though the search failed.
        waitFor(() -> !shown(activity, R.id.searchProgress));
        assertFalse(shown(activity, R.id.searchProgress));
        setPosition(40.7527, -73.9772);
        ((ExpandableListView) activity.findViewById(R.id.expandableListView)).expandGroup(2);
        // A failed nearby search shows this toast instead of filling the group.
        String warning = "Problem in connection to Google. Please check your Internet Connection";
        waitFor(() -> warning.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(warning, ShadowToast.getTextOfLatestToast());
    }
}
