/*
 * Launcher activity that stores the device position, hosts the NewHomeSelect picker fragment and
 * prints each result the picker returns as sorted "key: value" lines.
 */
package base.miscactivities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.eurosofttech.one_taxi.R;

import java.util.TreeSet;

import base.OnSetResult;
import base.databaseoperations.InitializeAppDb;
import base.miscutilities.GPSTracker;

/**
 * The start: opens the address picker with this activity's extras (ActivityString, ShowFor, type)
 * as its arguments and shows what it hands back.
 */
public class MainActivity extends FragmentActivity implements OnSetResult {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        GPSTracker position = new GPSTracker(this);
        // Written before the picker is added, so its searches see the current position; with no
        // known location, both values become "0.0".
        InitializeAppDb.LAT = String.valueOf(position.getLatitude());
        InitializeAppDb.LNG = String.valueOf(position.getLongitude());
        // The picker is added only on the first creation; after a recreation the fragment manager
        // restores it, and onAttachFragment registers this activity as its listener again.
        if (savedInstanceState == null) {
            NewHomeSelect picker = new NewHomeSelect();
            picker.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, picker).addToBackStack(null).commit();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment instanceof NewHomeSelect) {
            ((NewHomeSelect) fragment).setOnSetListener(this);
        }
    }

    @Override
    public void setResult(Intent data) {
        StringBuilder text = new StringBuilder();
        // Sorting the keys through a TreeSet fixes the print order, so the extras result, lat and
        // lon always print as lat, lon, result, each value shown through its toString.
        for (String key : new TreeSet<>(data.getExtras().keySet())) {
            text.append(key).append(": ").append(data.getExtras().get(key)).append('\n');
        }
        ((TextView) findViewById(R.id.pickedText)).setText(text);
    }
}
