/*
 * Shows a student's assigned bus and its last reported position as text. load checks the
 * connection, shows a progress dialog and starts a track_bus task. In the background the task
 * posts the student's ids to fetch the bus list, then posts the first bus's vehicle number to the
 * location service, filling the shared track and locations lists. On the UI thread, onPostExecute
 * dismisses the dialog and writes both TextViews from those lists. The Refresh button repeats
 * load: the bus list is fetched only until it holds an entry, while the position is fetched anew
 * on every run.
 */
package com.school.mountliterazee;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Bus tracking, opened from the Dashboard's bus icon: the student's bus from
 * URL.app_student_bus_track and the bus's last reported position from the vehicle-location
 * service. No map library is available, so both are shown as text. The student is the one the
 * open AccountStudent holds.
 */
public class MapsActivity extends Activity {

    /**
     * The vehicle-location service, an outside host; the "school.location.url" system property
     * points it elsewhere.
     */
    static String locationUrl() {
        // The property is read on each call, so a change takes effect at the next load.
        return System.getProperty("school.location.url", URL.app_get_Location);
    }

    TextView bus_info, location_info;
    Button refresh;
    ConnectionDetector cd;
    ProgressDialog pd;
    /**
     * Kept across refreshes: once filled, the bus request is not sent again.
     */
    ArrayList<TrackClass> track = new ArrayList<>();
    /**
     * Replaced on each successful position request; only its first entry is shown.
     */
    ArrayList<GetLocData> locations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapsactivity);
        bus_info = (TextView) findViewById(R.id.bus_info);
        location_info = (TextView) findViewById(R.id.location_info);
        refresh = (Button) findViewById(R.id.refresh);
        cd = new ConnectionDetector(getApplicationContext());
        pd = new ProgressDialog(this, android.R.style.Theme_DeviceDefault_Dialog_Alert);

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        load();
    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog still on screen lets the activity go without leaking its window.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        super.onDestroy();
    }

    void load() {
        // Without a connection no dialog is shown and no task starts.
        if (!cd.isConnectingToInternet()) {
            Toast.makeText(getApplicationContext(), "Internet Connection Error", Toast.LENGTH_LONG).show();
            return;
        }
        pd.setMessage("Loading...");
        // Cancelling only hides the dialog; the task keeps running and still updates the views
        // when it ends.
        pd.setCancelable(true);
        pd.show();
        // Each call makes a new task, so its failed flag starts false.
        new track_bus().execute();
    }

    /**
     * Fetches the bus once, {"bus_track":[{student_id, student, permanent_address,
     * permanent_zipcode, title, vehiclenumber, status_code, school_address}]}, then the bus's
     * position, {"data":[{latitude, longitude, speed, nick_name, vehicleid, gps_timestamp}]}.
     */
    public class track_bus extends AsyncTask<Void, Object, Void> {
        /**
         * Set by an exception in either request, so it alone cannot tell which one failed.
         */
        boolean failed;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                HttpRequest req = new HttpRequest();
                // Example: if the first run returned an empty bus_track, the next refresh asks for
                // the bus again.
                if (track.isEmpty()) {
                    ArrayList<KeyValuePair> data = new ArrayList<KeyValuePair>();
                    data.add(new KeyValuePair("user_id", AccountStudent.USER_ID));
                    data.add(new KeyValuePair("current_year", AccountStudent.CURRENT_YEAR));
                    data.add(new KeyValuePair("SUB_INSTITUTE_ID", AccountStudent.SUB_INSTITUTE_ID));
                    String response = req.postData(splash.MainIp + URL.app_student_bus_track, data);
                    Log.d("bus_track", "msg" + response);
                    // A response that is not JSON, or that has no bus_track array, throws here and
                    // ends up in the catch.
                    JSONArray jarray = new JSONObject(response).getJSONArray("bus_track");
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject t = jarray.getJSONObject(i);
                        track.add(new TrackClass(t.optString("student_id"), t.optString("student"),
                                t.optString("permanent_address"), t.optString("permanent_zipcode"),
                                t.optString("title"), t.optString("vehiclenumber"),
                                t.optString("status_code"), t.optString("school_address")));
                    }
                }
                if (!track.isEmpty()) {
                    ArrayList<KeyValuePair> data = new ArrayList<KeyValuePair>();
                    // Only the first bus is used; its vehiclenumber is sent as the vehicleid.
                    data.add(new KeyValuePair("vehicleid", track.get(0).getVehiclenumber()));
                    String response = req.postData(locationUrl(), data);
                    Log.d("location", "msg" + response);
                    JSONArray jarray = new JSONObject(response).getJSONArray("data");
                    // Cleared only after the response parsed, so a failed request leaves the old
                    // entries, which onPostExecute then hides because failed is set.
                    locations.clear();
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject l = jarray.getJSONObject(i);
                        locations.add(new GetLocData(l.optString("latitude"), l.optString("longitude"),
                                l.optString("speed"), l.optString("nick_name"),
                                l.optString("vehicleid"), l.optString("gps_timestamp")));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pd.dismiss();
            if (track.isEmpty()) {
                // Example: an empty track with failed false means the server answered with no bus;
                // with failed true the request or the parsing broke.
                bus_info.setText(failed ? "The bus details could not be loaded." : "No bus is assigned to this student.");
                location_info.setText("");
                return;
            }
            TrackClass bus = track.get(0);
            bus_info.setText("Bus: " + bus.getTitle()
                    + "\nVehicle: " + bus.getVehiclenumber()
                    + "\nStop: " + bus.getPermanent_address() + " " + bus.getPermanent_zipcode()
                    + "\nSchool: " + bus.getSchool_address());
            // The bus details stay on screen even when only the position request failed.
            if (failed || locations.isEmpty()) {
                location_info.setText("The bus position is not available.");
            } else {
                GetLocData loc = locations.get(0);
                location_info.setText("Position: " + loc.getLatitude() + ", " + loc.getLongitude()
                        + "\nSpeed: " + loc.getSpeed()
                        + "\nUpdated: " + loc.getGps_timestamp());
            }
        }
    }
}
