/*
 * Robolectric tests that drive each pick path end to end and compare the launcher's printed
 * result, whose keys come out sorted. An airport pick for a pickup returns nothing until the
 * flight-number dialog is answered. Favourite searches go to a local Places server, and the map
 * path runs HomeSelection by hand and feeds its result back.
 */
package base;

import static base.AppHarness.click;
import static base.AppHarness.clickChild;
import static base.AppHarness.insert;
import static base.AppHarness.launch;
import static base.AppHarness.picked;
import static base.AppHarness.rows;
import static base.AppHarness.setPosition;
import static base.AppHarness.shown;
import static base.AppHarness.waitASecond;
import static base.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.eurosofttech.one_taxi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import base.databaseoperations.DatabaseHelper;
import base.miscactivities.FlightNo;
import base.miscactivities.MainActivity;
import base.newui.HomeSelection;
import places.PlacesServer;

/** The flight-number and favourite-label dialogs on each pick path, and the map screen. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DialogsTest {

    /** Answers the flight-number dialog: Done with the number, or Skip where it is null. */
    private static void answerFlightNo(MainActivity activity, String number) {
        View dialog = null;
        // Finds the FlightNo fragment that is showing; if none is found, the lookups below throw.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FlightNo) {
                dialog = fragment.getView();
            }
        }
        if (number == null) {
            dialog.findViewById(R.id.btnSkip).performClick();
        } else {
            ((EditText) dialog.findViewById(R.id.txtFlightNo)).setText(number);
            dialog.findViewById(R.id.btnDone).performClick();
        }
        AppHarness.idle();
    }

    @Test
    public void anAirportPickupAsksForAFlightNumberFirst() {
        insert(DatabaseHelper.TABLE_AIRPORTS, "address", "Heathrow", "subAddress", "Terminal 5", "lat", "7", "lon", "8");
        MainActivity activity = launch("ActivityString", "Airports", "ShowFor", "Pickup");
        click(activity, R.id.listViewAddresses, 0);
        // Nothing is printed yet, because the pick waits on the flight-number dialog.
        assertEquals("", picked(activity));
        answerFlightNo(activity, "BA123");
        // The sub address is absent from this result, and lat and lon print as the stored text 7
        // and 8.
        assertEquals("keyFlightNo: BA123\nlat: 7\nlon: 8\nresult: Heathrow\n", picked(activity));

        AppHarness.booking("Gatwick", "3", "B Street", "4");
        activity = launch("ActivityString", "Airports");
        // Skip adds no keyFlightNo; lat and lon both print 3 because booking() repeats the
        // latitude.
        click(activity, R.id.recentNearList, 0);
        answerFlightNo(activity, null);
        assertEquals("lat: 3\nlon: 3\nresult: Gatwick\n", picked(activity));
    }

    @Test
    public void anAirportGroupPickForAPickupIsTaggedAfterTheFlightNumber() {
        insert(DatabaseHelper.TABLE_AIRPORTS, "address", "Heathrow", "subAddress", "Terminal 5", "lat", "7", "lon", "8");
        MainActivity activity = launch();
        clickChild(activity, 0, 0);
        answerFlightNo(activity, "BA123");
        // Group 0 is Airports, the first key in sort order; this pick adds keyAddressType and
        // subAddress and joins the sub address to the result with a space.
        assertEquals("keyAddressType: Airports\nkeyFlightNo: BA123\nlat: 7\nlon: 8\nresult: Heathrow Terminal 5\n"
                + "subAddress: Terminal 5\n", picked(activity));
    }

    @Test
    public void aFavouriteSearchPickAsksForALabelAndCancelReturnsNothing() throws Exception {
        PlacesServer places = new PlacesServer();
        CommonVariables.PLACES_BASE_URL = places.baseUrl();
        try {
            // Runs the same search twice, first cancelling the label dialog and then confirming
            // it.
            for (boolean done : new boolean[]{false, true}) {
                MainActivity activity = launch("type", "3");
                ((EditText) activity.findViewById(R.id.txtSearch)).setText("Bryant");
                // Lets the one-second search delay fire, then waits in real time for the server's
                // rows.
                waitASecond();
                waitFor(() -> !rows(activity, R.id.listViewAddresses).isEmpty());
                click(activity, R.id.listViewAddresses, 0);
                // The label dialog is the latest Dialog shown; txtTitle must be visible on the
                // activity while it is open.
                Dialog label = ShadowDialog.getLatestDialog();
                assertTrue(shown(activity, R.id.txtTitle));
                if (done) {
                    ((EditText) label.findViewById(cn.pedant.SweetAlert.R.id.label_text)).setText("Park");
                    label.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
                    // The result arrives asynchronously after confirm, so the test waits for it
                    // instead of reading at once.
                    waitFor(() -> !picked(activity).isEmpty());
                    // Type 3 comes through from the launch extras, and the address and coordinates
                    // come from the search answer.
                    assertEquals("lat: 40.753597\nlon: -73.983233\nresult: Bryant Park, New York, NY 10018, USA\ntype: 3\n", picked(activity));
                } else {
                    label.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
                    AppHarness.idle();
                    // Cancelling leaves the launcher text empty.
                    assertEquals("", picked(activity));
                }
            }
        } finally {
            places.stop();
        }
    }

    @Test
    public void setOnMapBringsBackTheLocationChosenThere() {
        setPosition(40.75, -73.98);
        MainActivity activity = launch("type", "2");
        activity.findViewById(R.id.setMap).performClick();
        // The map button starts HomeSelection for a result; the test builds that activity itself
        // from the recorded intent.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(HomeSelection.class.getName(), started.intent.getComponent().getClassName());
        HomeSelection map = Robolectric.buildActivity(HomeSelection.class, started.intent).setup().get();
        ((EditText) map.findViewById(R.id.txtAddress)).setText("5 Park Ave");
        ((EditText) map.findViewById(R.id.txtDoorNo)).setText("5B");
        map.findViewById(R.id.btnDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        // Hands HomeSelection's result intent back as the answer to the original request, as the
        // system would on return.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        AppHarness.idle();
        // lat and lon are the position planted by setPosition, and type 2 travels from the launch
        // extras through the map screen.
        assertEquals("keyDoorNumber: 5B\nlat: 40.75\nlon: -73.98\nresult: 5 Park Ave\ntype: 2\n", picked(activity));
    }
}
