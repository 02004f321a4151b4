/*
 * Takes one position snapshot at creation and reverse geocodes it into the address field. On Done
 * it packs the field contents and the unchanged snapshot coordinates into the result Intent.
 */
package base.newui;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.widget.EditText;

import com.eurosofttech.one_taxi.R;

import java.io.IOException;
import java.util.List;

import base.miscutilities.GPSTracker;

/**
 * Picks a location on the map. The map renderer is not part of this app, so the location is the
 * device's position; its address, from the Geocoder, can be edited, and a door number added.
 * Done returns result, lat, lon, keyDoorNumber and the type the screen was opened with.
 */
public class HomeSelection extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_selection);
        GPSTracker position = new GPSTracker(this);
        // Captured once as final values for the click handler; with no known location both are
        // 0.0, and geocoding is asked about that point.
        final double lat = position.getLatitude();
        final double lon = position.getLongitude();
        final EditText address = findViewById(R.id.txtAddress);
        final EditText doorNo = findViewById(R.id.txtDoorNo);
        try {
            // Asks for at most one match; an IOException or an empty answer leaves the field blank
            // for the user to type.
            List<Address> found = new Geocoder(this).getFromLocation(lat, lon, 1);
            if (found != null && !found.isEmpty()) {
                address.setText(found.get(0).getAddressLine(0));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        findViewById(R.id.btnDone).setOnClickListener(view -> {
            Intent data = new Intent();
            data.putExtra("result", address.getText().toString());
            // Coordinates travel as double extras, so a receiver that prints them shows 40.75, not
            // the stored text form.
            data.putExtra("lat", lat);
            data.putExtra("lon", lon);
            data.putExtra("keyDoorNumber", doorNo.getText().toString());
            // The type passes through unchanged and defaults to 1 when the screen was opened
            // without one.
            data.putExtra("type", getIntent().getIntExtra("type", 1));
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
