/*
 * Runs the picker once for viewing by hand. It starts PlacesServer and launches MainActivity with
 * extras taken from system properties. If a search is given, it types it and waits for rows. It
 * then prints the title, the hint, the visible lists, the group sizes and what came back, and
 * draws the window into target/screen.png. It makes no assertions.
 */
package base;

import static base.AppHarness.rows;
import static base.AppHarness.shown;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.eurosofttech.one_taxi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import base.miscactivities.MainActivity;
import places.PlacesServer;

/**
 * Starts the app under Robolectric, its host here, with the Places stand-in, and prints what the
 * screen shows; saves it as target/screen.png. Not part of the default test run:
 * mvn test -Dtest=StartApp [-DActivityString=Airports] [-DShowFor=Drop] [-Dtype=3] [-Dsearch=text]
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        PlacesServer places = new PlacesServer();
        CommonVariables.PLACES_BASE_URL = places.baseUrl();
        List<String> extras = new ArrayList<>();
        // Only properties that are set become extras, added as key then value; for example,
        // -Dtype=3 adds type then 3.
        for (String key : new String[]{"ActivityString", "ShowFor", "type"}) {
            if (System.getProperty(key) != null) {
                extras.add(key);
                extras.add(System.getProperty(key));
            }
        }
        MainActivity activity = AppHarness.launch(extras.toArray(new String[0]));
        EditText search = activity.findViewById(R.id.txtSearch);
        if (System.getProperty("search") != null) {
            search.setText(System.getProperty("search"));
            AppHarness.waitASecond();
            // Waits for rows before printing, so the list line shows the reply.
            AppHarness.waitFor(() -> !rows(activity, R.id.listViewAddresses).isEmpty());
        }
        System.out.println("Title: " + ((TextView) activity.findViewById(R.id.txtTitle)).getText());
        System.out.println("Search hint: " + search.getHint());
        if (shown(activity, R.id.listViewAddresses)) {
            System.out.println("List: " + rows(activity, R.id.listViewAddresses));
        }
        if (shown(activity, R.id.recentNearList)) {
            System.out.println("Recent: " + rows(activity, R.id.recentNearList));
        }
        if (shown(activity, R.id.expandableListView)) {
            ExpandableListAdapter groups = ((ExpandableListView) activity.findViewById(R.id.expandableListView)).getExpandableListAdapter();
            for (int i = 0; i < groups.getGroupCount(); i++) {
                System.out.println("Group: " + groups.getGroup(i) + " (" + groups.getChildrenCount(i) + ")");
            }
        }
        System.out.println("Came back: " + AppHarness.picked(activity));
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. The GraphicsMode NATIVE annotation is
        // what lets Robolectric draw real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality of 100 has no effect. The target folder must already
            // exist, as it does after a Maven build.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/screen.png");
        places.stop();
    }
}
