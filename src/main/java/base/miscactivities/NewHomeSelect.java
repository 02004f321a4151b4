/*
 * Lets the user pick a place and hands it to the listener set through setOnSetListener as an
 * Intent carrying the place text, latitude and longitude, then pops itself off the back stack.
 * Places come from booking history, local airport, station and favourite lists, and a grouped
 * expandable list whose group 2 is filled with places near the device. They can also come from a
 * SOAP address search, from Places autocomplete (whose picks are turned into coordinates by a
 * Places details request), or from a map screen started for a result. Typed text is debounced
 * through mHandler and mRunnable. The shared flags stopcallbacks and isRunningGetAddress decide
 * whether a late search answer may start or repaint anything. Arguments are read in onCreateView,
 * where ShowWhat falls back to ADDRESS and ShowFor to SHOW_FOR_PICKUP.
 */
package base.miscactivities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import base.CommonVariables;
import base.OnSetResult;
import base.adapters.CustomExpandableListAdapter;
import base.adapters.NewBookingDetailsAdaptor;
import base.databaseoperations.AddressesDatabase;
import base.databaseoperations.DatabaseHelper;
import base.databaseoperations.DatabaseOperations;
import base.databaseoperations.InitializeAppDb;
import base.miscutilities.AddressModel;
import base.miscutilities.BookingDetailsModel;
import base.miscutilities.ExpandableListDataPump;
import base.miscutilities.GPSTracker;
import base.miscutilities.LocAndField;
import base.miscutilities.SharedPrefrenceHelper;
import base.newui.HomeFragment2;
import base.newui.HomeSelection;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.eurosofttech.one_taxi.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.support.parser.SoapHelper;
import com.tfb.fbtoast.FBToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Serves both as the picker screen and as an OnSetResult, whose own setResult copies an incoming
 * pick into a fresh Intent and forwards it to mListener. onCreateView wires the interfaces it
 * implements: the text watcher goes on the search box, the item click listener on mListView, and
 * the click listener on the back image only.
 */
public class NewHomeSelect extends Fragment implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener, OnSetResult {

    /**
     * The values ShowWhat can hold. Each one picks which list is shown, which search the runnable
     * starts, and which branch of the item click handlers builds the result.
     */
    public final static String ADDRESS = "Address";
    public final static String AIRPORTS = "Airports";
    public final static String STATIONS = "Stations";
    public final static String FAVOURITES = "Favourites";
    /**
     * Argument keys read in onCreateView. A missing or empty value for the first or third falls
     * back to ADDRESS or SHOW_FOR_PICKUP.
     */
    public final static String KEY_SHOW_WHAT = "ActivityString";
    public final static String KEY_SELECTED_VEHICLE = "selectedvehicle";
    public final static String KEY_SHOW_FOR = "ShowFor";
    /**
     * With SHOW_FOR_PICKUP an airport pick first opens the FlightNo dialog and sends the result
     * from its callback. SHOW_FOR_DROPOFF, or any other value, sends the airport at once.
     */
    public final static String SHOW_FOR_DROPOFF = "Drop";
    public final static String SHOW_FOR_PICKUP = "Pickup";
    /**
     * Extra names of the Intent handed to mListener. Latitude and longitude go in as strings on
     * every path in this class; the map result's doubles are turned into strings first.
     */
    public static final String KEY_RESULT_BOOKING = "result";
    public static final String KEY_RESULT_LATITUDE = "lat";
    public static final String KEY_RESULT_LONGITUDE = "lon";
    public static final String KEY_RESULT_subAddress = "subAddress";
    /**
     * When true, search and nearby results that arrive later are thrown away instead of repainting
     * the list. It is set when a recent address is picked or a view click reaches onClick. It is
     * cleared when a search of three or more characters starts, when a recent pick is refused as a
     * duplicate favourite, in onCreate and onStop, and at the end of each result handler.
     */
    boolean stopcallbacks = false;
    /**
     * SOAP method used by GetAddress when ShowWhat is ADDRESS or FAVOURITES. The filter radio
     * group switches it between "GetAddressByPAF" and "GetNearByPlaces".
     */
    String METHOD_NAME = "GetLocationFromGoogle";
    /**
     * Set by the category cards: 0 for address, 1 for airports, 2 for stations, 3 for favourites.
     */
    int searchWhat = 0;
    /**
     * Read from the "type" argument. A value of 1 titles the screen for a home address, 2 for a
     * work location, and any other value for a favourite location. A value of 3 also turns on the
     * duplicate-favourite check and the add-to-favourites confirmation. Address results pass the
     * value back as the "type" extra.
     */
    int showType = 1;
    CustomExpandableListAdapter expandableListAdapter;
    /**
     * Grouped lists from ExpandableListDataPump, keyed by group title. Being a TreeMap, its groups
     * are shown in sorted key order. The category cards read the "Airports", "Stations" and
     * "Favourite Locations" groups from this one map.
     */
    TreeMap<String, List<LocAndField>> expandableListDetail;
    CardView addressLyt, airportLyt, stationLyt, favLyt;
    ImageView stations, airports, recents, addressess;
    private ListView recent;
    ProgressBar searchProgress;
    LinearLayout homeLyt, selectorLyt;
    RadioGroup filterGrp;
    /**
     * Group titles copied in the map's key order, so a group position from the expandable list
     * indexes this list and then the map.
     */
    List<String> expandableListTitle;
    ExpandableListView expandableListView;
    /**
     * Receives the picked place. Each result path checks it for null, so without a listener a pick
     * still closes the screen but delivers nothing.
     */
    private OnSetResult mListener;
    /**
     * Created in onCreate. Both the text watcher and the filter group post and remove mRunnable
     * through it.
     */
    private Handler mHandler;
    /**
     * Static, so the queue outlives this fragment and is shared by later instances; see
     * requestQueue().
     */
    private static RequestQueue mRequestQueue;
    /**
     * Text the search runnable sends. It is only assigned text of three or more characters, so
     * shorter input leaves the previous value in place.
     */
    private String mSearchString = "";
    /**
     * Read by GetAddressUsingVolley.onPostExecute, and set false only when the screen opens as
     * STATIONS. GetAddress has its own field of the same name and does not read this one.
     */
    private boolean isAddress = true;
    /**
     * True while a search is in flight, so the runnable starts no second one. Result handlers and
     * the autocomplete error listener clear it, and each newly scheduled search forces it false
     * before posting.
     */
    private boolean isRunningGetAddress = false;
    private ListView mListView;
    /**
     * Adapter behind mListView. It is replaced by each category card and each search answer that
     * gets shown, and onItemClick reads the tapped entry from it, so a tap resolves against
     * whatever this adapter holds at that moment.
     */
    private NewBookingDetailsAdaptor mNewBookingDetailsAdaptor;
    private DatabaseOperations mDatabaseOperations;
    /**
     * Decides whether an airport pick goes through the FlightNo dialog; see SHOW_FOR_PICKUP.
     */
    private String ShowFor;
    /**
     * Current category. It changes with the cards, the filter group and expansion of group 0, and
     * the runnable and both click handlers branch on it.
     */
    private String ShowWhat;
    /**
     * Source of the airport search used by GetAddress.
     */
    private AddressesDatabase dbhelper;
    ImageView addressSearchButn;
    /**
     * Runs the debounced search for mSearchString. It is posted with a 1000 ms delay and removed
     * on every change, so only text left alone for one second is searched. It does nothing while
     * isRunningGetAddress is true. Airports and stations are searched in the local lists, which
     * carry coordinates; anything else goes to Places autocomplete.
     */
    private Runnable mRunnable = new Runnable() {
        public void run() {
            if (isRunningGetAddress == false) {
                if (ShowWhat.equals(AIRPORTS) || ShowWhat.equals(STATIONS)) {
                    // GetAddress(true) makes its onPostExecute show a non-empty answer only while
                    // searchString still equals the text that was searched.
                    new GetAddress(true).execute(mSearchString);
                } else {
                    // The constructor itself shows the spinner and queues the request, so nothing
                    // else has to be called.
                    new GetAddressUsingVolley(mSearchString);
                }
            }
        }
    };
    /**
     * Latest search text of three or more characters. Both result handlers compare it with the
     * text they searched, so an answer for text the user has since changed is not painted.
     */
    public String searchString;
    private ImageView searchlabel;

    /**
     * Builds the database helpers and mHandler before onCreateView, which relies on mHandler for
     * the text watcher and the filter group.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbhelper = new AddressesDatabase(getActivity());
        mDatabaseOperations = new DatabaseOperations(new DatabaseHelper(getActivity()));
        mHandler = new Handler();
        stopcallbacks = false;
    }

    /**
     * Clears stopcallbacks, so an earlier pick or click no longer holds back results that arrive
     * afterwards.
     */
    public void onStop() {
        super.onStop();
        stopcallbacks = false;
    }

    /**
     * Inflates the layout, builds the recents list from booking history, reads the arguments, and
     * chooses the starting list. It then wires the search box, category cards, filter group and
     * expandable list, and returns the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any exception while building the view pops the fragment and falls through to the base
        // view returned at the end.
        try {

            final View view = inflater.inflate(R.layout.newhomedetails, container, false);

            mListView = view.findViewById(R.id.listViewAddresses);
            selectorLyt = view.findViewById(R.id.selectorlyt);
            homeLyt = view.findViewById(R.id.homelyt);
            addressLyt = view.findViewById(R.id.addressesstLyt);
            airportLyt = view.findViewById(R.id.airportLyt);
            addressess = view.findViewById(R.id.addressess);
            stations = view.findViewById(R.id.stations);
            airports = view.findViewById(R.id.airports);
            recents = view.findViewById(R.id.recents);
            // Loaded once here. The category cards and the expandable list adapter share this map
            // and its lists.
            ExpandableListDataPump expandableListDataPump = new ExpandableListDataPump(getActivity());
            expandableListDetail = expandableListDataPump.getData();
            searchlabel = view.findViewById(R.id.searchlabel);
            stationLyt = view.findViewById(R.id.stationLyt);
            favLyt = view.findViewById(R.id.recentLyt);
            recent = view.findViewById(R.id.recentNearList);
            // Booking history is read once here, so bookings made while the screen is open do not
            // appear in recents.
            DatabaseOperations historyOperations = new DatabaseOperations(new DatabaseHelper(getActivity()));
            ArrayList<BookingDetailsModel> mBookingDetailsModels = historyOperations.getHistoryBookingsDetails();
            // Recent pickup and drop addresses from booking history, skipping repeated addresses
            List<LocAndField> bookingsList = new ArrayList<>();
            List<String> fields = new ArrayList<>();
            // Builds the recents list from pickup and drop addresses of past bookings. The first
            // booking's addresses are recorded as seen; later entries are added only if their field
            // text, compared case-sensitively, has not been seen yet, so the first occurrence wins.
            for (int i = 0; i < mBookingDetailsModels.size(); i++) {
                LocAndField pickupAddress = new LocAndField();
                pickupAddress.setField(mBookingDetailsModels.get(i).getFromAddress());
                pickupAddress.setDoorNo(mBookingDetailsModels.get(i).getFromAddressDoorNO());
                pickupAddress.setLat(mBookingDetailsModels.get(i).getPickupLat());
                pickupAddress.setLon(mBookingDetailsModels.get(i).getPickupLon());
                LocAndField dropAddress = new LocAndField();
                dropAddress.setField(mBookingDetailsModels.get(i).gettoAddress());
                dropAddress.setDoorNo(mBookingDetailsModels.get(i).gettoAddressDoorNO());
                dropAddress.setLat(mBookingDetailsModels.get(i).getDropLat());
                dropAddress.setLon(mBookingDetailsModels.get(i).getDropLon());
                if (i > 0) {
                    if (bookingsList.size() == 0) {
                        bookingsList.add(pickupAddress);
                    }
                    if (bookingsList.size() > 0) {
                        // Example: bookings A to B, then B to C, give A, B, C; the second B is
                        // skipped because fields already holds it.
                        if (!fields.contains(pickupAddress.getField())) {
                            bookingsList.add(pickupAddress);
                            fields.add(pickupAddress.getField());
                        }
                    }
                    if (bookingsList.size() > 0) {
                        if (!fields.contains(dropAddress.getField())) {
                            bookingsList.add(dropAddress);
                            fields.add(dropAddress.getField());
                        }
                    }
                } else {
                    bookingsList.add(pickupAddress);
                    bookingsList.add(dropAddress);
                    fields.add(pickupAddress.getField());
                    fields.add(dropAddress.getField());
                }
            }

            // An empty history hides the recents list. The address card makes it visible again
            // whether or not it has entries.
            if (bookingsList.size() == 0) {
                recent.setVisibility(View.GONE);
            } else {
                recent.setVisibility(View.VISIBLE);
            }

            recent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // Set before anything else, so a search answer still in flight cannot
                        // replace the list while this pick is handled.
                        stopcallbacks = true;

                        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        manager.hideSoftInputFromWindow(getView().getWindowToken(), 0, null);
                        // When picking a favourite, the pick is refused if its text matches a
                        // saved favourite of the current user, ignoring case. Example: "High St"
                        // and "high st" count as the same.
                        if (showType == 3) {
                            boolean isDuplicate = false;
                            DatabaseOperations favouriteOperations = new DatabaseOperations(new DatabaseHelper(getActivity()));
                            ArrayList<LocAndField> favourites = favouriteOperations.getFavAdress(new SharedPrefrenceHelper(getActivity()).getSettingModel().getUserServerID());
                            for (int j = 0; j < favourites.size(); j++) {
                                if (favourites.get(j).getField().toLowerCase().equals(bookingsList.get(i).getField().toLowerCase())) {
                                    isDuplicate = true;
                                    break;
                                }
                            }
                            if (isDuplicate) {
                                // Cleared again because no pick was made, and later search answers
                                // must still be shown.
                                stopcallbacks = false;
                                FBToast.errorToast(getActivity(), "This location is already added in your favourites", Toast.LENGTH_SHORT);
                                return;
                            }
                        }
                        // The recents list reads from bookingsList, not from mListView's adapter,
                        // so a tap here is unaffected by searches. A ShowWhat outside the four
                        // cases does nothing.
                        switch (ShowWhat) {
                            case NewHomeSelect.AIRPORTS:
                                Intent mintent1 = new Intent();
                                mintent1.putExtra(KEY_RESULT_BOOKING, bookingsList.get(i).getField());
                                mintent1.putExtra(KEY_RESULT_LATITUDE, bookingsList.get(i).getLat());
                                mintent1.putExtra(KEY_RESULT_LONGITUDE, bookingsList.get(i).getLon());
                                // A pickup airport opens FlightNo. Its callback adds the place to
                                // the Intent the dialog returns, or to a new Intent if the dialog
                                // returns null, then forwards it and closes the screen.
                                if (ShowFor.equals(SHOW_FOR_PICKUP)) {
                                    FlightNo flightNo = new FlightNo();
                                    flightNo.setOnSetResultListener(new OnSetResult() {
                                        @Override
                                        public void setResult(Intent data) {
                                            if (data == null) {
                                                data = new Intent();
                                            }
                                            // The index i is captured when tapped and read only
                                            // when the dialog answers, still pointing into the
                                            // same bookingsList.
                                            data.putExtra(KEY_RESULT_BOOKING, bookingsList.get(i).getField());
                                            data.putExtra(KEY_RESULT_LATITUDE, bookingsList.get(i).getLat());
                                            data.putExtra(KEY_RESULT_LONGITUDE, bookingsList.get(i).getLon());
                                            if (mListener != null) {
                                                mListener.setResult(data);
                                            }
                                            dismiss();
                                        }
                                    });
                                    flightNo.show(getFragmentManager(), null);
                                } else {
                                    if (mListener != null) {
                                        mListener.setResult(mintent1);
                                    }
                                    dismiss();
                                }
                                break;
                            case NewHomeSelect.ADDRESS:
                                Intent mintent2 = new Intent();
                                // History entries may hold the text "null" as their latitude.
                                // These are geocoded by their text, asking for one match. If the
                                // lookup throws or finds nothing, the "null" coordinates are sent
                                // as they are.
                                if (bookingsList.get(i).getLat().equals("null")) {
                                    Geocoder geocoder = new Geocoder(getActivity());
                                    String sent = bookingsList.get(i).getField();
                                    List<Address> addresses = null;
                                    try {
                                        // Runs synchronously inside the click handler, so the
                                        // screen waits for the geocoder.
                                        addresses = geocoder.getFromLocationName(sent, 1);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    if (addresses != null && !addresses.isEmpty()) {
                                        new AddressModel(addresses.get(0), "Address");

                                        // The geocoded coordinates are written back into the
                                        // recents entry, so tapping it again skips the lookup.
                                        bookingsList.get(i).setLat(addresses.get(0).getLatitude()+"");
                                        bookingsList.get(i).setLon(addresses.get(0).getLongitude()+"");
                                    }

                                }
                                mintent2.putExtra(KEY_RESULT_BOOKING, bookingsList.get(i).getField());
                                mintent2.putExtra(KEY_RESULT_LATITUDE, bookingsList.get(i).getLat());
                                mintent2.putExtra(KEY_RESULT_LONGITUDE, bookingsList.get(i).getLon());
                                // Unlike the other branches, address picks carry showType back as
                                // "type".
                                mintent2.putExtra("type", showType);
                                if (mListener != null) {
                                    mListener.setResult(mintent2);
                                }
                                dismiss();
                                break;
                            case NewHomeSelect.STATIONS:
                                Intent mintent3 = new Intent();
                                mintent3.putExtra(KEY_RESULT_BOOKING, bookingsList.get(i).getField());
                                mintent3.putExtra(KEY_RESULT_LATITUDE, bookingsList.get(i).getLat());
                                mintent3.putExtra(KEY_RESULT_LONGITUDE, bookingsList.get(i).getLon());
                                if (mListener != null) {
                                    mListener.setResult(mintent3);
                                }
                                dismiss();
                                break;
                            case NewHomeSelect.FAVOURITES:
                                Intent mintent = new Intent();
                                mintent.putExtra(KEY_RESULT_BOOKING, bookingsList.get(i).getField());
                                mintent.putExtra(KEY_RESULT_LATITUDE, bookingsList.get(i).getLat());
                                mintent.putExtra(KEY_RESULT_LONGITUDE, bookingsList.get(i).getLon());
                                // Only favourites carry a door number, read from the stored entry.
                                mintent.putExtra("keyDoorNumber", bookingsList.get(i).getDoorNo());
                                if (mListener != null) {
                                    mListener.setResult(mintent);
                                }
                                dismiss();
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The recents list gets its own adapter over bookingsList, separate from
            // mNewBookingDetailsAdaptor.
            recent.setAdapter(new NewBookingDetailsAdaptor(getActivity(), bookingsList, R.drawable.recent));

            addressSearchButn = view.findViewById(R.id.addressSearchButn);
            addressSearchButn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button only warns. Searching is driven by the text watcher, and this
                    // check reads mSearchString, which the watcher updates only for text of three
                    // or more characters.
                    if (mSearchString.equals("") || mSearchString.length() < 3) {
                        Toast.makeText(getActivity(), "Please enter minimum 3 letters", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Without arguments showType keeps its default of 1. With arguments but no "type",
            // Bundle.getInt gives 0, which the title code treats as a favourite.
            if (getArguments() != null) {
                ShowWhat = getArguments().getString(KEY_SHOW_WHAT);
                ShowFor = getArguments().getString(KEY_SHOW_FOR);
                showType = getArguments().getInt("type");
            }
            // A null or empty argument picks the address search and the pickup role.
            ShowWhat = ShowWhat == null || ShowWhat.isEmpty() ? ADDRESS : ShowWhat;
            ShowFor = ShowFor == null || ShowFor.isEmpty() ? SHOW_FOR_PICKUP : ShowFor;


            // Opens the map screen for a result; the answer comes back in onActivityResult.
            view.findViewById(R.id.setMap).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoMap();
                }
            });


            final EditText searchTextBox = view.findViewById(R.id.txtSearch);
            searchTextBox.requestFocus();
            // Posted so the keyboard is forced open once the box is attached and has a window
            // token.
            searchTextBox.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInputFromWindow(searchTextBox.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                    searchTextBox.requestFocus();
                }
            });
            searchTextBox.setHint("Search Address");
            // The starting look matches the address card: address highlighted, the other cards
            // plain, and the other icons in their unselected form.
            addressLyt.setCardBackgroundColor(getResources().getColor(cn.pedant.SweetAlert.R.color.img_avatar));
            stationLyt.setCardBackgroundColor(getResources().getColor(R.color.app_white));
            airportLyt.setCardBackgroundColor(getResources().getColor(R.color.app_white));
            favLyt.setCardBackgroundColor(getResources().getColor(R.color.app_white));
            addressess.setImageDrawable(getResources().getDrawable(R.drawable.address_s));
            stations.setImageDrawable(getResources().getDrawable(R.drawable.station_u));
            airports.setImageDrawable(getResources().getDrawable(cn.pedant.SweetAlert.R.drawable.airprot_u));
            recents.setImageDrawable(getResources().getDrawable(R.drawable.recent_u));
            mListView.setVisibility(View.GONE);
            // Switches back to address search. Recents become visible and the results list is
            // hidden, and searchWhat goes to 0. The results adapter is left as it was.
            addressLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListView.setVisibility(View.GONE);
                    searchTextBox.setHint("Search Address");
                    ShowWhat = NewHomeSelect.ADDRESS;
                    recent.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    addressLyt.setCardBackgroundColor(getResources().getColor(cn.pedant.SweetAlert.R.color.img_avatar));
                    stationLyt.setCardBackgroundColor(getResources().getColor(R.color.app_white));
                    airportLyt.setCardBackgroundColor(getResources().getColor(R.color.app_white));
                    favLyt.setCardBackgroundColor(getResources().getColor(R.color.app_white));
                    addressess.setImageDrawable(getResources().getDrawable(R.drawable.address_s));
                    stations.setImageDrawable(getResources().getDrawable(R.drawable.station_u));
                    airports.setImageDrawable(getResources().getDrawable(cn.pedant.SweetAlert.R.drawable.airprot_u));
                    recents.setImageDrawable(getResources().getDrawable(R.drawable.recent_u));
                    searchWhat = 0;
                    searchlabel.setImageDrawable(getResources().getDrawable(cn.pedant.SweetAlert.R.drawable.address_u));
                }
            });
            // Shows the "Airports" group from the pumped data without searching. Because ShowWhat
            // becomes AIRPORTS, typed text then searches airports through GetAddress.
            airportLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchWhat = 1;
                    searchlabel.setImageDrawable(getResources().getDrawable(cn.pedant.SweetAlert.R.drawable.airprot_u));
                    // TreeMap.get gives null when no group has exactly this title.
                    List<LocAndField> bookingsAddress = expandableListDetail.get("Airports");
                    mNewBookingDetailsAdaptor = new NewBookingDetailsAdaptor(getActivity(), bookingsAddress, cn.pedant.SweetAlert.R.drawable.airprot_u);
                    ShowWhat = AIRPORTS;
                    mListView.setAdapter(mNewBookingDetailsAdaptor);
                    mNewBookingDetailsAdaptor.notifyDataSetChanged();
                    recent.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    searchTextBox.setHint("Search Airports");
                    airportLyt.setCardBackgroundColor(getResources().getColor(cn.pedant.SweetAlert.R.color.img_avatar));
                    stationLyt.setCardBackgroundColor(getResources().getColor(R.color.app_white));
                    addressLyt.setCardBackgroundColor(getResources().getColor(R.color.app_white));
                    favLyt.setCardBackgroundColor(getResources().getColor(R.color.app_white));
                    addressess.setImageDrawable(getResources().getDrawable(cn.pedant.SweetAlert.R.drawable.address_u));
                    stations.setImageDrawable(getResources().getDrawable(R.drawable.station_u));
                    airports.setImageDrawable(getResources().getDrawable(R.drawable.airport_s));
                    recents.setImageDrawable(getResources().getDrawable(R.drawable.recent_u));
                }
            });
            // The favourites card reads the "Favourite Locations" group from the pumped map. This
            // differs from the database query used when the screen opens as FAVOURITES.
            favLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchWhat = 3;
                    searchlabel.setImageDrawable(getResources().getDrawable(R.drawable.recent_u));
                    searchTextBox.setHint("Search Favorites");
                    List<LocAndField> bookingsAddress = expandableListDetail.get("Favourite Locations");
                    mNewBookingDetailsAdaptor = new NewBookingDetailsAdaptor(getActivity(), bookingsAddress, cn.pedant.SweetAlert.R.drawable.airprot_u);
                    ShowWhat = FAVOURITES;
                    recent.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mListView.setAdapter(mNewBookingDetailsAdaptor);
                    favLyt.setCardBackgroundColor(getResources().getColor(cn.pedant.SweetAlert.R.color.img_avatar));
                    stationLyt.setCardBackgroundColor(getResources().getColor(R.color.app_white));
                    addressLyt.setCardBackgroundColor(getResources().getColor(R.color.app_white));
                    airportLyt.setCardBackgroundColor(getResources().getColor(R.color.app_white));
                    addressess.setImageDrawable(getResources().getDrawable(cn.pedant.SweetAlert.R.drawable.address_u));
                    stations.setImageDrawable(getResources().getDrawable(R.drawable.station_u));
                    airports.setImageDrawable(getResources().getDrawable(cn.pedant.SweetAlert.R.drawable.airprot_u));
                    recents.setImageDrawable(getResources().getDrawable(R.drawable.recent_s));

                }
            });
            // Same pattern as the airport card for the "Stations" group. Typed text then searches
            // stations through GetAddress.
            stationLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchlabel.setImageDrawable(getResources().getDrawable(R.drawable.station_u));
                    searchTextBox.setHint("Search Stations");
                    List<LocAndField> bookingsAddress = expandableListDetail.get("Stations");
                    mNewBookingDetailsAdaptor = new NewBookingDetailsAdaptor(getActivity(), bookingsAddress, R.drawable.station_u);
                    ShowWhat = STATIONS;
                    mListView.setAdapter(mNewBookingDetailsAdaptor);
                    searchWhat = 2;
                    mNewBookingDetailsAdaptor.notifyDataSetChanged();
                    recent.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mNewBookingDetailsAdaptor.notifyDataSetChanged();
                    favLyt.setCardBackgroundColor(getResources().getColor(R.color.app_white));
                    stationLyt.setCardBackgroundColor(getResources().getColor(cn.pedant.SweetAlert.R.color.img_avatar));
                    addressLyt.setCardBackgroundColor(getResources().getColor(R.color.app_white));
                    airportLyt.setCardBackgroundColor(getResources().getColor(R.color.app_white));
                    addressess.setImageDrawable(getResources().getDrawable(cn.pedant.SweetAlert.R.drawable.address_u));
                    stations.setImageDrawable(getResources().getDrawable(R.drawable.station_s));
                    airports.setImageDrawable(getResources().getDrawable(cn.pedant.SweetAlert.R.drawable.airprot_u));
                    recents.setImageDrawable(getResources().getDrawable(R.drawable.recent_u));

                }
            });
            searchTextBox.setFocusableInTouchMode(true);
            searchTextBox.setFocusable(true);
            searchTextBox.requestFocus();


            // INVISIBLE rather than GONE, so the spinner keeps its space and the layout does not
            // jump when it shows.
            searchProgress = view.findViewById(R.id.searchProgress);
            searchProgress.setVisibility(View.INVISIBLE);
            // Title from showType: 1 is home, 2 is work, and any other value, including the 0
            // given by a missing "type" argument, is a favourite.
            if (showType == 1) {
                ((TextView) view.findViewById(R.id.txtTitle)).setText("Select Home Address");
            } else if (showType == 2) {
                ((TextView) view.findViewById(R.id.txtTitle)).setText("Select Work Location");
            } else {
                ((TextView) view.findViewById(R.id.txtTitle)).setText("Select Favourite Location");
            }
            // Replaces the card-specific hints set above with one built from ShowWhat, for example
            // "Search Airports".
            searchTextBox.setHint("Search " + ShowWhat);
            filterGrp = view.findViewById(R.id.filterGrp);
            // Each filter change sets METHOD_NAME and makes ShowWhat ADDRESS. Text of three or
            // more characters is searched again after the same one-second delay; shorter text
            // cancels any pending search and hides the results. The catch ignores any failure in
            // this handler.
            filterGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    try {
                        String text = searchTextBox.getText().toString();


                        if (checkedId == R.id.streetRadio) {
                            searchTextBox.setHint("Search Address");
                            METHOD_NAME = "GetAddressByPAF";
                            ShowWhat = ADDRESS;

                            // Shorter text cancels a pending search and hides the results list,
                            // mirroring afterTextChanged.
                            if (text == null || text.length() < 3) {
                                mHandler.removeCallbacks(mRunnable);
                                boolean listVisibility = mListView.getVisibility() == View.VISIBLE;
                                if (listVisibility)
                                    mListView.setVisibility(View.GONE);

                            } else {
                                searchString = text;
                                mSearchString = text;
                                // Cleared first so the old results disappear while the new search
                                // waits out its delay.
                                mNewBookingDetailsAdaptor.clear();
                                mHandler.removeCallbacks(mRunnable);
                                isRunningGetAddress = false;
                                mHandler.postDelayed(mRunnable, 1000);
                                // expandableListView is assigned later in onCreateView, but this
                                // handler runs only on a user change, after the view has been
                                // built.
                                if (expandableListView.getVisibility() == View.VISIBLE) {
                                    expandableListView.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // Any button other than the street radio selects nearby places.
                            ShowWhat = ADDRESS;
                            searchTextBox.setHint("Search Places");
                            METHOD_NAME = "GetNearByPlaces";

                            if (text == null || text.length() < 3) {
                                mHandler.removeCallbacks(mRunnable);
                                boolean listVisibility = mListView.getVisibility() == View.VISIBLE;
                                if (listVisibility)
                                    mListView.setVisibility(View.GONE);

                            } else {
                                searchString = text;
                                mSearchString = text;
                                mNewBookingDetailsAdaptor.clear();
                                mHandler.removeCallbacks(mRunnable);
                                isRunningGetAddress = false;
                                mHandler.postDelayed(mRunnable, 1000);

                                if (expandableListView.getVisibility() == View.VISIBLE) {
                                    expandableListView.setVisibility(View.GONE);
                                }
                            }
                        }
                    } catch (Exception ignored) {

                    }

                }
            });

            // The starting adapter depends on ShowWhat; stations, airports and favourites show their
            // list. Airports and favourites hide the search box and button, since their lists are
            // shown whole.
            switch (ShowWhat) {
                case STATIONS:
                    // With isAddress false, GetAddressUsingVolley shows a non-empty answer without
                    // checking it against the latest text, and leaves the grouped lists and the
                    // home and selector layouts as they are.
                    isAddress = false;

                    mNewBookingDetailsAdaptor = new NewBookingDetailsAdaptor(getActivity(), mDatabaseOperations.getStations(), R.drawable.searchpin);
                    mListView.setVisibility(View.VISIBLE);
                    break;
                // Airports start with the database airport list and no search box, so the list is
                // shown whole.
                case AIRPORTS:
                    searchTextBox.setVisibility(View.GONE);
                    addressSearchButn.setVisibility(View.GONE);
                    mNewBookingDetailsAdaptor = new NewBookingDetailsAdaptor(getActivity(), new AddressesDatabase(getActivity()).getAirports(), R.drawable.searchpin);
                    mListView.setVisibility(View.VISIBLE);
                    break;
                // Favourites start with the current user's saved favourites from the database and
                // no search box.
                case FAVOURITES:
                    searchTextBox.setVisibility(View.GONE);
                    addressSearchButn.setVisibility(View.GONE);
                    mNewBookingDetailsAdaptor = new NewBookingDetailsAdaptor(getActivity(), mDatabaseOperations.getFavAdress(new SharedPrefrenceHelper(getActivity()).getSettingModel().getUserServerID()), R.drawable.favourites);
                    mListView.setVisibility(View.VISIBLE);
                    break;
                // The address search starts with an empty adapter. mListView stays hidden until a
                // search answer arrives.
                default: {
                    mNewBookingDetailsAdaptor = new NewBookingDetailsAdaptor(getActivity(), new ArrayList<LocAndField>(), R.drawable.searchpin);
                    break;
                }
            }

            // Registered after the starting adapter is chosen, so the first tap or keystroke finds
            // mNewBookingDetailsAdaptor set.
            searchTextBox.addTextChangedListener(this);
            mListView.setOnItemClickListener(this);
            view.findViewById(R.id.imgBack).setOnClickListener(this);

            if (mNewBookingDetailsAdaptor != null) {
                mListView.setAdapter(mNewBookingDetailsAdaptor);
            }


            expandableListView = view.findViewById(R.id.expandableListView);
            // Posted so that the list has been laid out and has its width.
            expandableListView.post(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT < 18) {
                        // Indicator bounds are measured from the list's width, 35 and 5 units in
                        // from the right. Before API 18 the non-relative setter is used.
                        expandableListView.setIndicatorBounds(expandableListView.getWidth() - GetPixelsFromDips(35), expandableListView.getWidth() - GetPixelsFromDips(5));
                    } else {
                        expandableListView.setIndicatorBoundsRelative(expandableListView.getWidth() - GetPixelsFromDips(35), expandableListView.getWidth() - GetPixelsFromDips(5));
                    }
                }
            });
            // Titles are copied from the map's key set, so their order matches the groups the
            // adapter shows.
            expandableListTitle = new ArrayList<String>(expandableListDetail.keySet());
            expandableListAdapter = new CustomExpandableListAdapter(getActivity(), expandableListTitle, expandableListDetail);
            expandableListView.setAdapter(expandableListAdapter);

            expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int i) {
                    // Expanding group 2 reads the device position. A latitude of exactly 0.0 is
                    // treated as no position, and no nearby fetch starts.
                    if (i == 2) {
                        GPSTracker mGPSTracker = new GPSTracker(getActivity());
                        if (mGPSTracker.getLatitude() != 0.0) {
                            new GetNearByLocations(getActivity()).execute(String.valueOf(mGPSTracker.getLatitude()), String.valueOf(mGPSTracker.getLongitude()));
                        }

                    } else if (i == 0) {

                        // Expanding group 0 switches ShowWhat to AIRPORTS, so later typing
                        // searches airports.
                        ShowWhat = AIRPORTS;
                    }
                }
            });

            expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                @Override
                public void onGroupCollapse(int i) {
                }
            });

            // Group 0 picks take the airport path. A pickup goes through FlightNo, and any other
            // role sends the place at once. Picks from other groups are sent at once. Each path
            // ends by closing the screen, and false is returned so the list still runs its default
            // handling.
            expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, final int childPosition, long id) {

                    if (groupPosition == 0) {
                        if (ShowFor.equals(SHOW_FOR_PICKUP)) {
                            FlightNo flightNo = new FlightNo();
                            flightNo.setOnSetResultListener(new OnSetResult() {
                                @Override
                                public void setResult(Intent data) {
                                    if (data == null)
                                        data = new Intent();
                                    // The child is looked up through the group title at
                                    // groupPosition and then by childPosition in that group's
                                    // list.
                                    String subAddress = expandableListDetail.get(expandableListTitle.get(groupPosition)).get(childPosition).getSubAddress();
                                    // subAddress is appended after a space unless it is null,
                                    // empty or the text "null". Example: field "Terminal 1" with
                                    // subAddress "North Road" gives "Terminal 1 North Road".
                                    if (subAddress != null && !subAddress.equals("") && !subAddress.equals("null")) {
                                        data.putExtra(KEY_RESULT_BOOKING, expandableListDetail.get(expandableListTitle.get(groupPosition)).get(childPosition).getField() + " " + subAddress);
                                    } else {
                                        data.putExtra(KEY_RESULT_BOOKING, expandableListDetail.get(expandableListTitle.get(groupPosition)).get(childPosition).getField());
                                    }
                                    data.putExtra(KEY_RESULT_LATITUDE, expandableListDetail.get(expandableListTitle.get(groupPosition)).get(childPosition).getLat());
                                    data.putExtra(KEY_RESULT_LONGITUDE, expandableListDetail.get(expandableListTitle.get(groupPosition)).get(childPosition).getLon());
                                    data.putExtra(KEY_RESULT_subAddress, expandableListDetail.get(expandableListTitle.get(groupPosition)).get(childPosition).getSubAddress());
                                    // Only pickup airports from the grouped list are tagged with
                                    // "keyAddressType".
                                    data.putExtra("keyAddressType", AIRPORTS);
                                    if (mListener != null) {
                                        mListener.setResult(data);
                                    }
                                    dismiss();
                                }
                            });
                            flightNo.show(getFragmentManager(), null);

                        } else {
                            Intent mintent2 = new Intent();
                            String subAddress = expandableListDetail.get(expandableListTitle.get(groupPosition)).get(childPosition).getSubAddress();
                            if (subAddress != null && !subAddress.equals("") && !subAddress.equals("null")) {
                                mintent2.putExtra(KEY_RESULT_BOOKING, expandableListDetail.get(expandableListTitle.get(groupPosition)).get(childPosition).getField() + " " + subAddress);
                            } else {
                                mintent2.putExtra(KEY_RESULT_BOOKING, expandableListDetail.get(expandableListTitle.get(groupPosition)).get(childPosition).getField());
                            }
                            mintent2.putExtra(KEY_RESULT_LATITUDE, expandableListDetail.get(expandableListTitle.get(groupPosition)).get(childPosition).getLat());
                            mintent2.putExtra(KEY_RESULT_LONGITUDE, expandableListDetail.get(expandableListTitle.get(groupPosition)).get(childPosition).getLon());
                            mintent2.putExtra(KEY_RESULT_subAddress, expandableListDetail.get(expandableListTitle.get(groupPosition)).get(childPosition).getSubAddress());
                            if (mListener != null) {
                                mListener.setResult(mintent2);
                            }
                            dismiss();
                        }
                    } else {
                        Intent mintent2 = new Intent();
                        String subAddress = expandableListDetail.get(expandableListTitle.get(groupPosition)).get(childPosition).getSubAddress();
                        if (subAddress != null && !subAddress.equals("") && !subAddress.equals("null")) {
                            mintent2.putExtra(KEY_RESULT_BOOKING, expandableListDetail.get(expandableListTitle.get(groupPosition)).get(childPosition).getField() + " " + subAddress);
                        } else {
                            mintent2.putExtra(KEY_RESULT_BOOKING, expandableListDetail.get(expandableListTitle.get(groupPosition)).get(childPosition).getField());
                        }
                        mintent2.putExtra(KEY_RESULT_LATITUDE, expandableListDetail.get(expandableListTitle.get(groupPosition)).get(childPosition).getLat());
                        mintent2.putExtra(KEY_RESULT_LONGITUDE, expandableListDetail.get(expandableListTitle.get(groupPosition)).get(childPosition).getLon());
                        mintent2.putExtra(KEY_RESULT_subAddress, expandableListDetail.get(expandableListTitle.get(groupPosition)).get(childPosition).getSubAddress());
                        if (mListener != null) {
                            mListener.setResult(mintent2);
                        }
                        dismiss();
                    }
                    return false;
                }
            });

            // Consume touches so they don't reach views behind this fragment
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });


            return view;
        } catch (Exception e) {
            e.printStackTrace();
            dismiss();
        }
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    /**
     * Copies result, lat and lon as strings, with "type" defaulting to 1, into a fresh Intent for
     * mListener, then closes the screen. data must not be null.
     */
    @Override
    public void setResult(Intent data) {
        String result = data.getStringExtra("result");
        String lat = data.getStringExtra("lat");
        String lon = data.getStringExtra("lon");
        Intent mintent = new Intent();
        mintent.putExtra(KEY_RESULT_BOOKING, result);
        mintent.putExtra(KEY_RESULT_LATITUDE, lat);
        mintent.putExtra(KEY_RESULT_LONGITUDE, lon);
        mintent.putExtra("type", data.getIntExtra("type", 1));
        if (mListener != null) {
            mListener.setResult(mintent);
        }
        dismiss();
    }

    /**
     * Must be set before a pick is made; until then, picks close the screen without delivering
     * anything.
     */
    public void setOnSetListener(OnSetResult listener) {
        this.mListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        Log.e("STRING", "STRING IS " + editable.toString());
        if (editable.toString().length() >= 3) {
            stopcallbacks = false;
            searchString = editable.toString();
            mSearchString = editable.toString();
            mHandler.removeCallbacks(mRunnable);
            // Forced false so an earlier search still in flight does not stop the new run from
            // starting.
            isRunningGetAddress = false;
            mHandler.postDelayed(mRunnable, 1000);

            // The grouped list, home and selector layouts are hidden together, and only when the
            // grouped list was still showing.
            if (expandableListView.getVisibility() == View.VISIBLE) {
                expandableListView.setVisibility(View.GONE);
                homeLyt.setVisibility(View.GONE);
                selectorLyt.setVisibility(View.GONE);
            }
        } else {
            // Shorter text cancels any pending search and hides the results. The grouped lists and
            // layouts hidden earlier are not brought back here.
            mHandler.removeCallbacks(mRunnable);
            boolean listVisibility = mListView.getVisibility() == View.VISIBLE;
            if (listVisibility)
                mListView.setVisibility(View.GONE);

        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgBack) {
            dismiss();
        }
        stopcallbacks = true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(getView().getWindowToken(), 0, null);
            // Same case-insensitive duplicate check as the recents list, but stopcallbacks is not
            // touched here.
            if (showType == 3) {
                boolean isDuplicate = false;
                DatabaseOperations favouriteOperations = new DatabaseOperations(new DatabaseHelper(getActivity()));
                ArrayList<LocAndField> favourites = favouriteOperations.getFavAdress(new SharedPrefrenceHelper(getActivity()).getSettingModel().getUserServerID());
                for (int j = 0; j < favourites.size(); j++) {
                    if (favourites.get(j).getField().toLowerCase().equals(mNewBookingDetailsAdaptor.getItem(i).getField().toLowerCase())) {
                        isDuplicate = true;
                        break;
                    }
                }
                if (isDuplicate) {
                    FBToast.errorToast(getActivity(), "This location is already added in your favourites", Toast.LENGTH_SHORT);
                    return;
                }
            }
            // A ShowWhat outside the four cases falls through and the tap does nothing.
            switch (ShowWhat) {
                case AIRPORTS:
                    // A pickup airport opens FlightNo and sends the result from its callback; any
                    // other role sends the airport at once.
                    if (ShowFor.equals(SHOW_FOR_PICKUP)) {
                        FlightNo flightNo = new FlightNo();
                        flightNo.setOnSetResultListener(new OnSetResult() {
                            @Override
                            public void setResult(Intent data) {
                                if (data == null)
                                    data = new Intent();
                                data.putExtra(KEY_RESULT_BOOKING, mNewBookingDetailsAdaptor.getItem(i).getField());
                                data.putExtra(KEY_RESULT_LATITUDE, mNewBookingDetailsAdaptor.getItem(i).getLat());
                                data.putExtra(KEY_RESULT_LONGITUDE, mNewBookingDetailsAdaptor.getItem(i).getLon());
                                if (mListener != null) {
                                    mListener.setResult(data);
                                }
                                dismiss();
                            }
                        });
                        flightNo.show(getFragmentManager(), null);
                    } else {
                        Intent mintent1 = new Intent();
                        mintent1.putExtra(KEY_RESULT_BOOKING, mNewBookingDetailsAdaptor.getItem(i).getField());
                        mintent1.putExtra(KEY_RESULT_LATITUDE, mNewBookingDetailsAdaptor.getItem(i).getLat());
                        mintent1.putExtra(KEY_RESULT_LONGITUDE, mNewBookingDetailsAdaptor.getItem(i).getLon());
                        if (mListener != null) {
                            mListener.setResult(mintent1);
                        }
                        dismiss();
                    }

                    break;
                // Address rows from autocomplete carry a place id but no coordinates, so they are
                // resolved through getLatLngFromPlaceId before being sent.
                case ADDRESS:
                    // When picking a favourite, the user confirms adding the place before it is
                    // resolved; cancelling leaves the screen open.
                    if (showType == 3) {
                        SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), 6);
                        pDialog.setTitleText("Add Location Label")
                                .setContentText("You want to add this location to your favourites!")
                                .setConfirmText("Done")
                                .setCancelText("Cancel")
                                .showCancelButton(true)
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }

                                    // Of the two confirm overloads, only this one, which takes a
                                    // String, resolves the place and closes the screen. The other
                                    // only dismisses the dialog.
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog, String s) {
                                        sweetAlertDialog.dismissWithAnimation();
                                        getLatLngFromPlaceId(mNewBookingDetailsAdaptor.getItem(i));
                                        // The fragment is popped at once, and the details answer
                                        // reaches mListener later through the request callback.
                                        dismiss();
                                    }
                                })
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog, String s) {

                                    }

                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.cancel();
                                    }

                                })
                                .show();
                    } else {
                        getLatLngFromPlaceId(mNewBookingDetailsAdaptor.getItem(i));
                        dismiss();
                    }
                    break;
                case STATIONS:
                    Intent mintent3 = new Intent();
                    mintent3.putExtra(KEY_RESULT_BOOKING, mNewBookingDetailsAdaptor.getItem(i).getField());
                    mintent3.putExtra(KEY_RESULT_LATITUDE, mNewBookingDetailsAdaptor.getItem(i).getLat());
                    mintent3.putExtra(KEY_RESULT_LONGITUDE, mNewBookingDetailsAdaptor.getItem(i).getLon());
                    if (mListener != null) {
                        mListener.setResult(mintent3);
                    }
                    dismiss();
                    break;
                case FAVOURITES:
                    Intent mintent4 = new Intent();
                    mintent4.putExtra(KEY_RESULT_BOOKING, mNewBookingDetailsAdaptor.getItem(i).getField());
                    mintent4.putExtra(KEY_RESULT_LATITUDE, mNewBookingDetailsAdaptor.getItem(i).getLat());
                    mintent4.putExtra(KEY_RESULT_LONGITUDE, mNewBookingDetailsAdaptor.getItem(i).getLon());
                    // Only favourites carry the stored door number.
                    mintent4.putExtra("keyDoorNumber", mNewBookingDetailsAdaptor.getItem(i).getDoorNo());
                    if (mListener != null) {
                        mListener.setResult(mintent4);
                    }
                    dismiss();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pops the top back-stack entry, which is expected to be this fragment, and is the step each
     * completed pick ends with.
     */
    private void dismiss() {
        getFragmentManager().popBackStack();
    }

    /**
     * One request queue serves every search and details lookup of the app, so its dispatcher
     * threads are started once. It is never stopped: a details answer may arrive after dismiss().
     */
    private RequestQueue requestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * Converts density-independent units to pixels, rounding to the nearest whole pixel. Example:
     * 35 at density 2.0 gives 35 * 2.0 + 0.5 = 70.5, cast to 70.
     */
    public int GetPixelsFromDips(float dips) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dips * scale + 0.5f);
    }

    /**
     * Starts the map screen with showType as "type". Request code 1132 is the one onActivityResult
     * checks for. A failure to start is silently ignored.
     */
    private void gotoMap() {
        Intent mapIntent = new Intent(getActivity(), HomeSelection.class);
        new HomeFragment2();
        mapIntent.putExtra("type", showType);
        try {
            startActivityForResult(mapIntent, 1132);
            Animatoo.animateSlideLeft(getActivity());
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1132) {

            if (resultCode == Activity.RESULT_OK) {
                String result = data.getStringExtra("result");
                // The map returns doubles, which become strings so the listener gets the same form
                // as on other paths. A missing value becomes "0.0".
                String lat = String.valueOf(data.getDoubleExtra("lat", 0));
                String lon = String.valueOf(data.getDoubleExtra("lon", 0));
                // A missing door number is sent as an empty string rather than null.
                String doorNo = data.getStringExtra("keyDoorNumber");
                if (doorNo == null) {
                    doorNo = "";
                }
                Intent mintent = new Intent();
                mintent.putExtra(KEY_RESULT_BOOKING, result);
                mintent.putExtra(KEY_RESULT_LATITUDE, lat);
                mintent.putExtra(KEY_RESULT_LONGITUDE, lon);
                mintent.putExtra("keyDoorNumber", doorNo);
                mintent.putExtra("type", data.getIntExtra("type", 1));
                if (mListener != null) {
                    mListener.setResult(mintent);
                }
                dismiss();
            }

        }
    }

    /**
     * Shows a non-cancelable progress dialog and requests Places details for the place id. It
     * copies the first postal_code component onto the model, sets latitude and longitude from
     * geometry.location, and sends field, coordinates and showType to mListener. The model is
     * changed in place. A request error only closes the dialog, and a JSON error sends nothing.
     */
    public void getLatLngFromPlaceId(final LocAndField address) {
        final SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setTitleText("");
        pDialog.setContentText("Please wait..");
        pDialog.setCancelable(false);
        pDialog.show();
        // The place id and key are appended to the URL as they are, without encoding.
        String url = CommonVariables.PLACES_BASE_URL + "details/json?placeid=" + address.getPlaceId() + "&key=" + CommonVariables.GOOGLE_API_KEY;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed before parsing, so it closes even when parsing
                        // fails.
                        pDialog.dismissWithAnimation();
                        try {
                            JSONObject data_object = new JSONObject(response);
                            JSONObject result = data_object.getJSONObject("result");

                            JSONArray jsonArray = result.getJSONArray("address_components");
                            // A labelled loop, so the break leaves both loops at the first
                            // component typed postal_code. If no component has that type, the
                            // model's postcode is left as it was.
                            top:
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                JSONArray types = jsonObject.getJSONArray("types");
                                for (int j = 0; j < types.length(); j++) {
                                    if (types.getString(j).equals("postal_code")) {
                                        address.setPostCode(jsonObject.getString("long_name"));
                                        break top;
                                    }
                                }
                            }

                            // Coordinates come from geometry.location and are stored as text.
                            // Example: 40.7128 becomes "40.7128".
                            JSONObject geometry = result.getJSONObject("geometry");
                            JSONObject location = geometry.getJSONObject("location");
                            double lat = location.getDouble("lat");
                            double lng = location.getDouble("lng");
                            address.setLat(lat + "");
                            address.setLon(lng + "");
                            Intent mintent = new Intent();

                            if (address.getLat().equals("null")) {
                                Geocoder geocoder = new Geocoder(getActivity());
                                String sent = address.getField();
                                List<Address> addresses = null;
                                try {
                                    addresses = geocoder.getFromLocationName(sent, 1);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                if (addresses != null && !addresses.isEmpty()) {
                                    new AddressModel(addresses.get(0), "Address");

                                    address.setLat(addresses.get(0).getLatitude() + "");
                                    address.setLon(addresses.get(0).getLongitude() + "");
                                }
                            }
                            // The postcode found above stays on the model only; the Intent carries
                            // field, coordinates and type.
                            mintent.putExtra(KEY_RESULT_BOOKING, address.getField());
                            mintent.putExtra(KEY_RESULT_LATITUDE, address.getLat());
                            mintent.putExtra(KEY_RESULT_LONGITUDE, address.getLon());
                            mintent.putExtra("type", showType);
                            if (mListener != null) {
                                mListener.setResult(mintent);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override

            public void onErrorResponse(VolleyError error) {

                // On failure only the dialog closes, so mListener receives nothing for this pick.
                pDialog.dismissWithAnimation();

            }

        });

        // The request goes on the shared queue, so it still completes after dismiss() has popped
        // the fragment.
        requestQueue().add(stringRequest);

    }

    /**
     * Fetches places near a latitude and longitude on a background thread over HTTPS, then adds
     * them to the grouped list through addNearBy. A non-cancelable progress dialog covers the run.
     */
    class GetNearByLocations extends AsyncTask<String, Void, String> {
        /**
         * URL parts of the nearby search. The fixed radius of 1000 and the sensor flag are sent
         * with each request.
         */
        private final String GOOGLE_BASE_URL = CommonVariables.PLACES_BASE_URL + "nearbysearch/json?";
        private static final String GOOGLE_PARAM_DESTINATION = "&radius=1000&sensor=true";
        private static final String GOOGLE_PARAM_ORIGIN = "location=";
        private static final String GOOGLE_PARAM_APIKEY = "key=";
        private final static String GOOGLE_PARAM_WAYPOINTS = "waypoints=";
        private Context mContext;
        private ProgressDialog mDialog;
        private boolean isTracking;
        private GoogleMap mMapDirections;
        private ArrayList<LatLng> mViaPoints;

        /**
         * The context is needed for the progress dialog and the failure toast.
         */
        public GetNearByLocations(Context context) {
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Created and shown on the main thread before the fetch starts; a failure here
                // leaves mDialog unset, which the later dismiss calls check for.
                mDialog = new ProgressDialog(mContext);
                mDialog.setTitle("Getting Nearby Locations");
                mDialog.setMessage("Please Wait");
                mDialog.setCancelable(false);
                mDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // If a pick or click has set stopcallbacks, the answer is dropped and only the dialog
            // closes. The flag is left set.
            if (stopcallbacks == true) {
                if (mDialog != null)
                    mDialog.dismiss();
                return;
            }
            try {

                // A null or empty string means the fetch failed with an IOException, which is
                // reported with a toast.
                if (result != null && !result.isEmpty()) {
                    try {

                        ArrayList<LocAndField> returnArray = new ArrayList<>();
                        JSONArray jsonArray;
                        JSONObject mainobject = new JSONObject(result);
                        jsonArray = mainobject.getJSONArray("results");

                        // Each result gives name as field, vicinity as subAddress, and
                        // geometry.location lat and lng as text. One missing key throws and drops
                        // the whole batch, because addNearBy is only called after the loop.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            JSONObject JOGeometry = jsonObject.getJSONObject("geometry");
                            JSONObject JOLocation = JOGeometry.getJSONObject("location");
                            LocAndField bookingAddressModel = new LocAndField();
                            bookingAddressModel.setLat(JOLocation.getString("lat"));
                            bookingAddressModel.setLon(JOLocation.getString("lng"));
                            bookingAddressModel.setField(jsonObject.getString("name"));
                            bookingAddressModel.setSubAddress(jsonObject.getString("vicinity"));
                            returnArray.add(bookingAddressModel);
                        }
                        expandableListAdapter.addNearBy(returnArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {

                    Toast.makeText(mContext, "Problem in connection to Google. Please check your Internet Connection", Toast.LENGTH_SHORT).show();
                }

                // Cleared on both the success and failure paths so later answers are shown again.
                stopcallbacks = false;
                if (mDialog != null)
                    mDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                stopcallbacks = false;
                if (mDialog != null)
                    mDialog.dismiss();
            }

        }

        @Override
        protected String doInBackground(String... params) {
            // Builds a location parameter of the form "lat,lng" from the two string arguments,
            // followed by the radius and API key parameters.
            StringBuilder urlBuilder = new StringBuilder().append(GOOGLE_BASE_URL);

            String tempParam = params[0] + "," + params[1];
            urlBuilder.append(GOOGLE_PARAM_ORIGIN + tempParam)
                    .append("&" + GOOGLE_PARAM_DESTINATION)
                    .append("&" + GOOGLE_PARAM_APIKEY + CommonVariables.GOOGLE_API_KEY);

            HttpsURLConnection connection = null;
            try {
                // Intialize the URL
                String url = urlBuilder.toString().replace(" ", "+");
                URL mURL = new URL(url);

                // Initialize the URL Connection
                connection = (HttpsURLConnection) mURL.openConnection();

                // Create an initialized inputStream
                InputStream mStream = connection.getInputStream();

                // Reader over the response stream
                BufferedReader mBufferedReader = new BufferedReader(new InputStreamReader(mStream));

                // Intialize a String Builder
                StringBuilder mStringBuider = new StringBuilder();

                // Read the response line by line
                String line = null;
                // Lines are joined with "\n"; the added line breaks do not affect the JSON parsing
                // in onPostExecute.
                while ((line = mBufferedReader.readLine()) != null) {
                    mStringBuider.append(line);
                    mStringBuider.append("\n");
                }
                return mStringBuider.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Disconnecting closes the response stream and the reader over it.
                if (connection != null)
                    connection.disconnect();
            }
            // Reached only after an IOException, and onPostExecute treats the null as a connection
            // problem.
            return null;
        }
    }

    /**
     * Searches one keyword on a background thread. The SOAP service is used for ADDRESS and
     * FAVOURITES, and the local airport or station search for those categories. onPostExecute
     * paints a non-empty answer only if it still matches searchString.
     */
    private class GetAddress extends AsyncTask<String, Void, List<LocAndField>> {
        /**
         * Set on the worker thread in doInBackground and read back in onPostExecute to compare
         * with searchString.
         */
        String tempSearchString;
        private ProgressDialog mProgressDialog;
        /**
         * Shadows the fragment field of the same name. The runnable always passes true.
         */
        private boolean isAddress = true;

        public GetAddress(boolean isAddressOnly) {
            this.isAddress = isAddressOnly;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The spinner shows from the moment the task starts until an onPostExecute path
                // hides it.
                searchProgress.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set on the main thread before the task runs, so a runnable posted meanwhile starts
            // no second search.
            isRunningGetAddress = true;

        }

        @Override
        protected void onPostExecute(List<LocAndField> result) {
            super.onPostExecute(result);
            // A dropped answer leaves the spinner showing and isRunningGetAddress set, until the
            // next scheduled search clears the flag.
            if (stopcallbacks == true)
                return;
            try {
                // An empty answer for the current text only hides the spinner and clears the flag.
                if (result != null && result.size() <= 0 && searchString.equals(tempSearchString) && isAddress) {
                    searchProgress.setVisibility(View.INVISIBLE);
                    isRunningGetAddress = false;
                } else {
                    if (result != null && result.size() > 0) {
                        // A non-empty answer for the current text replaces the adapter, shows the
                        // results list, and hides the grouped list and the home and selector
                        // layouts.
                        if (searchString.equals(tempSearchString) && isAddress == true) {
                            mNewBookingDetailsAdaptor = new NewBookingDetailsAdaptor(getActivity(), result, R.drawable.searchpin);
                            mListView.setAdapter(mNewBookingDetailsAdaptor);
                            mNewBookingDetailsAdaptor.notifyDataSetChanged();
                            if (mListView.getVisibility() == View.GONE)
                                mListView.setVisibility(View.VISIBLE);
                            if (expandableListView.getVisibility() == View.VISIBLE) {
                                expandableListView.setVisibility(View.GONE);
                            }
                            homeLyt.setVisibility(View.GONE);
                            selectorLyt.setVisibility(View.GONE);
                            searchProgress.setVisibility(View.INVISIBLE);
                            isRunningGetAddress = false;
                        } else if (isAddress == false) {
                            mNewBookingDetailsAdaptor = new NewBookingDetailsAdaptor(getActivity(), result, R.drawable.searchpin);
                            mListView.setAdapter(mNewBookingDetailsAdaptor);
                            mNewBookingDetailsAdaptor.notifyDataSetChanged();
                            searchProgress.setVisibility(View.INVISIBLE);
                            isRunningGetAddress = false;
                        }
                    } else {
                        // Reached for a null answer or an empty one for older text. The spinner
                        // hides, but isRunningGetAddress stays set until the next scheduled search
                        // clears it.
                        searchProgress.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                stopcallbacks = false;
            }
            // Cleared on every path that gets past the early return, so the next answer is shown
            // again.
            stopcallbacks = false;
        }

        @Override
        protected List<LocAndField> doInBackground(String... params) {
            try {
                tempSearchString = params[0];
                // Address and favourite searches go to the SOAP service; airports and stations are
                // searched in the local databases.
                if (ShowWhat.equals(FAVOURITES) || ShowWhat.equals(ADDRESS)) {
                    ArrayList<LocAndField> returnArray = new ArrayList<>();
                    try {
                        // The request sends the client id, the keyword, ADDRESS as location type,
                        // the app's stored latitude and longitude, the API key and client ip, a
                        // fixed radius and region, and a hash built from the client id.
                        SoapHelper mSoapHelper = new SoapHelper.Builder(2, getActivity())
                                .setMethodName(METHOD_NAME, true)
                                .addProperty("defaultClientId", CommonVariables.clientid, PropertyInfo.STRING_CLASS)
                                .addProperty("keyword", params[0], PropertyInfo.STRING_CLASS)
                                .addProperty("locationType", ADDRESS, PropertyInfo.STRING_CLASS)
                                .addProperty("lat", InitializeAppDb.LAT, PropertyInfo.STRING_CLASS)
                                .addProperty("lng", InitializeAppDb.LNG, PropertyInfo.STRING_CLASS)
                                .addProperty("apiKey", CommonVariables.GOOGLE_API_KEY, PropertyInfo.STRING_CLASS)
                                .addProperty("fetchString", CommonVariables.Clientip, PropertyInfo.STRING_CLASS)
                                .addProperty("radiusInMiles", "100.00", PropertyInfo.STRING_CLASS)
                                .addProperty("region", "USA", PropertyInfo.STRING_CLASS)
                                .addProperty("hashKey", CommonVariables.clientid + "YOUR_HASH_SALT", PropertyInfo.STRING_CLASS);

                        String AddressCaptureAdress;
                        // The service answers with JSON holding a HasError flag and a Data field
                        // whose value is itself a JSON array in string form.
                        String jsonString = mSoapHelper.getResponse();
                        if (jsonString != null && !jsonString.isEmpty()) {
                            JSONObject mainobject = new JSONObject(jsonString);
                            if (mainobject.getBoolean("HasError") == false) {
                                JSONArray jsonArray = new JSONArray(mainobject.getString("Data"));

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // Entries whose Latitude is the text "null" are skipped. A
                                    // missing key throws into the catch below, which keeps the
                                    // entries already added.
                                    if (jsonObject.getString("Latitude") != null && jsonObject.getString("Latitude").equals("null") == false) {
                                        AddressCaptureAdress = jsonObject.getString("FullLocationName");
                                        Log.e("BOOKING", "address" + AddressCaptureAdress);
                                        Log.e("BOOKING", "address" + jsonObject.getString("Latitude"));
                                        Log.e("BOOKING", "address" + jsonObject.getString("Longitude"));
                                        LocAndField mBookingAddressModel = new LocAndField();
                                        mBookingAddressModel.setField(AddressCaptureAdress);
                                        mBookingAddressModel.setLat(jsonObject.getString("Latitude"));
                                        mBookingAddressModel.setLon(jsonObject.getString("Longitude"));
                                        returnArray.add(mBookingAddressModel);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Returns the list, possibly empty, even when the call or the parsing failed.
                    return returnArray;
                } else if (ShowWhat.equals(AIRPORTS)) {
                    // Airport and station searches return the database result as it is.
                    return dbhelper.SearchAirports(params[0]);
                } else if (ShowWhat.equals(STATIONS)) {
                    return mDatabaseOperations.SearchStations(params[0]);
                } else if (ShowWhat.equals(FAVOURITES)) {
                    mDatabaseOperations.searchFav(params[0]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached for a ShowWhat outside the branches or after an exception; onPostExecute
            // treats null as nothing found.
            return null;
        }
    }

    // Runs an autocomplete search through Volley; results arrive in the response callback
    private class GetAddressUsingVolley {
        /**
         * The text this request searched. onPostExecute compares it with searchString when the
         * answer arrives.
         */
        String tempSearchString;

        /**
         * Runs synchronously from the constructor on the calling thread, which is the main thread
         * when started by mRunnable.
         */
        protected void onPreExecute() {
            try {
                if (searchProgress != null) {
                    searchProgress.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            isRunningGetAddress = true;

        }

        public GetAddressUsingVolley(String tempSearchString) {
            this.tempSearchString = tempSearchString;
            // The request only starts here. The answer arrives later on the main thread through
            // the Volley listener.
            onPreExecute();
            doInBackground();

        }

        /**
         * Called only from the Volley success listener, so it runs on the main thread. A failed
         * request never reaches it: its error listener hides the progress bar and clears
         * isRunningGetAddress.
         */
        protected void onPostExecute(final List<LocAndField> ListFields) {
            if (stopcallbacks == true)
                return;
            try {
                // An empty answer for the current text in address mode only hides the spinner and
                // clears the flag.
                if (ListFields != null && ListFields.size() <= 0 && searchString.equals(tempSearchString) && isAddress) {
                    searchProgress.setVisibility(View.INVISIBLE);
                    isRunningGetAddress = false;
                } else {
                    if (ListFields != null && ListFields.size() > 0) {
                        // A non-empty answer for the current text replaces the adapter, shows the
                        // results list, and hides the grouped list and the home and selector
                        // layouts.
                        if (searchString.equals(tempSearchString) && isAddress == true) {
                            mNewBookingDetailsAdaptor = new NewBookingDetailsAdaptor(getActivity(), ListFields, R.drawable.searchpin);
                            mListView.setAdapter(mNewBookingDetailsAdaptor);
                            mNewBookingDetailsAdaptor.notifyDataSetChanged();
                            if (mListView.getVisibility() == View.GONE)
                                mListView.setVisibility(View.VISIBLE);

                            if (expandableListView.getVisibility() == View.VISIBLE) {
                                expandableListView.setVisibility(View.GONE);
                            }
                            homeLyt.setVisibility(View.GONE);
                            selectorLyt.setVisibility(View.GONE);
                            searchProgress.setVisibility(View.INVISIBLE);
                            isRunningGetAddress = false;
                        } else if (isAddress == false) {
                            mNewBookingDetailsAdaptor = new NewBookingDetailsAdaptor(getActivity(), ListFields, R.drawable.searchpin);
                            mListView.setAdapter(mNewBookingDetailsAdaptor);
                            mNewBookingDetailsAdaptor.notifyDataSetChanged();
                            searchProgress.setVisibility(View.INVISIBLE);
                            isRunningGetAddress = false;

                        }
                    } else {
                        // Reached for an empty answer that does not match the current text, or for
                        // one in station mode. A non-empty answer for older text in address mode
                        // changes nothing at all.
                        searchProgress.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                stopcallbacks = false;
            }
            // Cleared after each answer that got past the early return.
            stopcallbacks = false;
        }

        protected void doInBackground() {
            // Filled only by the success callback, then handed to onPostExecute.
            final List<LocAndField> ListFields = new ArrayList<>();
            try {
                // The input is URL-encoded as UTF-8, so "12 Main St" becomes "12+Main+St". Results
                // are biased to the app's stored location with a radius of 100 and limited to
                // country US.
                String url = CommonVariables.PLACES_BASE_URL + "autocomplete/json?input=" + URLEncoder.encode(tempSearchString, "UTF-8") + "&location=" + InitializeAppDb.LAT + "," + InitializeAppDb.LNG + "&radius=100&components=country:US&key=" + CommonVariables.GOOGLE_API_KEY;
                // Request a string response from the provided URL.
                StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    // Each prediction gives description as field and place_id as
                                    // placeId, with no coordinates. Those are fetched only when
                                    // the row is picked.
                                    JSONObject jsonObject = new JSONObject(response);
                                    JSONArray jsonArray = jsonObject.getJSONArray("predictions");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        String description = jsonArray.getJSONObject(i).getString("description");
                                        String place_id = jsonArray.getJSONObject(i).getString("place_id");
                                        LocAndField prediction = new LocAndField();
                                        prediction.setField(description);
                                        prediction.setPlaceId(place_id);
                                        ListFields.add(prediction);
                                    }
                                    // A parse error skips this call, leaving the spinner showing
                                    // and isRunningGetAddress set until the next scheduled search.
                                    onPostExecute(ListFields);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("TAG", "onErrorResponse: " + error.getMessage());
                        searchProgress.setVisibility(View.INVISIBLE);
                        isRunningGetAddress = false;
                    }
                });
                // Uses the shared queue from requestQueue(), which is created on first use.
                requestQueue().add(stringRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
