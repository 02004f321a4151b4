/*
 * Checks MainActivity's start: the picker fragment opens with its title, hint, four tabs and four
 * groups, and both Back and setResult remove it. picker reads the fragment in R.id.container,
 * which is null once the picker has closed.
 */
package base;

import static base.AppHarness.launch;
import static base.AppHarness.picked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.eurosofttech.one_taxi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import base.miscactivities.MainActivity;
import base.miscactivities.NewHomeSelect;

/** The start opens the picker; Back and setResult close it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static NewHomeSelect picker(MainActivity activity) {
        return (NewHomeSelect) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void startOpensThePickerWithItsTitleTabsSearchAndGroups() {
        MainActivity activity = launch();
        assertEquals("Select Home Address", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Search Address", ((EditText) activity.findViewById(R.id.txtSearch)).getHint().toString());
        for (int tab : new int[]{R.id.addressesstLyt, R.id.airportLyt, R.id.stationLyt, R.id.recentLyt}) {
            assertTrue(AppHarness.shown(activity, tab));
        }
        assertEquals(4, ((android.widget.ExpandableListView) activity.findViewById(R.id.expandableListView)).getExpandableListAdapter().getGroupCount());
        // A launch with type 3 switches the title to the favourite one.
        assertEquals("Select Favourite Location", ((TextView) launch("type", "3").findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void backClosesThePicker() {
        MainActivity activity = launch();
        activity.findViewById(R.id.imgBack).performClick();
        // idle lets the pending fragment removal run before the container is checked.
        AppHarness.idle();
        assertNull(picker(activity));
    }

    @Test
    public void setResultHandsOnResultLatLonAndTypeAndCloses() {
        MainActivity activity = launch();
        // No type extra is given here, yet type 1 comes back, so the picker supplies a default.
        picker(activity).setResult(new Intent().putExtra("result", "1 High St").putExtra("lat", "51.5").putExtra("lon", "-0.1"));
        AppHarness.idle();
        assertEquals("lat: 51.5\nlon: -0.1\nresult: 1 High St\ntype: 1\n", picked(activity));
        assertNull(picker(activity));
    }
}
