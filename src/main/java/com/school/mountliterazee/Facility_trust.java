/*
 * Shows a facilities text in a WebView. The text is fetched from the school server and cached in
 * the "trust_facility" preferences under "facility". onCreate loads the cache into val, then
 * either renders it while offline or starts contact_details to fetch. That task posts action=1 and
 * collects each CIRCULAR_DATE string from the CIRCULAR_DATE1 array; onPostExecute joins them,
 * renders them, shows either retry or the WebView by its host flag, and writes the cache. A
 * connectivity receiver is registered in onResume and unregistered in onPause, and it re-renders
 * val or shows retry when the network drops.
 */
package com.school.mountliterazee;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONArray;
import org.json.JSONObject;

public class Facility_trust extends Activity {

    String url = "";
    /**
     * Filled on the background thread and read in onPostExecute, which runs after doInBackground
     * returns, so the two never touch it at once.
     */
    ArrayList<String> facilities = new ArrayList<>();
    ImageView stu_image;
    LinearLayout header_layout;
    TextView student_name;
    LinearLayout option_layout, retry;
    ConnectionDetector cd;
    SessionManager session;
    WebView contactweb;
    ProgressDialog pd;
    /**
     * Ends up holding only the last CIRCULAR_DATE parsed, and is used only for logging.
     */
    String contact;
    /**
     * val is the text last rendered and the value written back to the cache; it starts as "" when
     * nothing is cached.
     */
    String web = "", val="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        cd = new ConnectionDetector(getApplicationContext());
        retry = (LinearLayout) findViewById(R.id.retry);
        session = new SessionManager(getApplicationContext());
        option_layout = (LinearLayout) findViewById(R.id.option_layout);

        header_layout= (LinearLayout) findViewById(R.id.header_layout);
        header_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));

        stu_image = (ImageView)findViewById(R.id.stu_image);
        student_name = (TextView)findViewById(R.id.student_name);
        student_name.setTextColor(Color.parseColor("#3a5795"));
        student_name.setText("Facilities");
        contactweb = (WebView) findViewById(R.id.contactweb);

        try {
            // setLayerType exists from API 11, so older devices skip it.
            if (Build.VERSION.SDK_INT > 10) {
                contactweb.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // One dialog is shared by every path. It is dismissed in onPostExecute, in the receiver's
        // disconnected branch, or at once in the offline branch.
        pd = new ProgressDialog(this);
        try{
            SharedPreferences prefs = getSharedPreferences(
                    "trust_facility", Context.MODE_PRIVATE);
            // val is read here and updated after each successful fetch, so the receiver falls back
            // to the latest cached text.
            val = prefs.getString("facility", "");
        }catch (Exception e){
            e.printStackTrace();
        }

        // An AsyncTask instance can run only once, so each retry tap builds a new task.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pd.setMessage("Loading...");
                pd.setCancelable(true);
                pd.show();
                contact_details contact_details = new contact_details();
                contact_details.execute();
            }
        });

        // Offline path: nothing is fetched, and the cached val decides between the WebView and
        // retry.
        if (!cd.isConnectingToInternet()) {
            Toast.makeText(getApplicationContext(),
                    "Internet Connection Error", Toast.LENGTH_LONG).show();

            pd.setMessage("Loading...");
            pd.setCancelable(true);
            pd.setProgress(10);
            pd.show();

            // Offline: show the cached facilities text
            contactweb.loadData(String.format("<html><body style=\"text-align:justify\"> %s </body></Html>", val).replace("%", "%25").replace("#", "%23"),
                    "text/html; charset=UTF-8", null);

            web = "<html><head><style type=\"text-align:justify/css\">body{color: #000;}</style></head><body>"
                    + val + "</body></html>";

            contactweb.setBackgroundColor(0x00000000);
            contactweb.setBackgroundResource(R.drawable.screen_bg);

            pd.dismiss();
            // An empty cache leaves nothing to show, so retry is offered instead. For example, a
            // first launch with no network gets val "" and length 0.
            if(val.length() < 1){
                retry.setVisibility(View.VISIBLE);
                contactweb.setVisibility(View.GONE);
            } else{
                retry.setVisibility(View.GONE);
                contactweb.setVisibility(View.VISIBLE);
            }

        } else if(val.equals("")){
            pd.setMessage("Loading...");
            pd.setCancelable(true);
            pd.show();
            contact_details contact_details = new contact_details();
            contact_details.execute();
        } else{
            pd.setMessage("Loading...");
            pd.setCancelable(true);
            pd.show();
            contact_details contact_details = new contact_details();
            contact_details.execute();
        }

    }

    /**
     * Decodes Base64 text and then the bytes as an image. Bad Base64 throws and returns null, and
     * BitmapFactory returns null for bytes it cannot decode.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0,
                    encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Fetches the facilities list off the UI thread and renders it when done.
     */
    public class contact_details extends AsyncTask<Void, Object, Void> {

        /**
         * Set for connection-level failures and unparsable responses, and it decides whether
         * onPostExecute shows retry. Otherwise it stays false, so the WebView is shown.
         */
        boolean host;
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                ArrayList<KeyValuePair> nvp = new ArrayList<KeyValuePair>();

                // The request carries the single form field action=1.
                nvp.add(new KeyValuePair("action", "1"));

                String response;
                HttpRequest httpRequest = new HttpRequest();

                try {
                    // The path is appended to splash.MainIp with no separator added.
                    response = httpRequest.postData(splash.MainIp+"mlzserp/Products/cms/modules/Mobile_Apps/apps_trust_facilites.php", nvp);

                    Log.d("response", "msg" + response);

                    // Cleared before parsing so a retry does not append to the last result. A
                    // parse that fails midway leaves the entries added so far, with host set.
                    facilities.clear();

                    JSONObject jsonObject = new JSONObject(response);
                    // A missing CIRCULAR_DATE1 key or non-JSON response throws JSONException,
                    // which lands in the final catch and sets host.
                    JSONArray check = jsonObject.getJSONArray("CIRCULAR_DATE1");
                    for (int i = 0; i < check.length(); i++) {
                        contact = check.getJSONObject(i).getString("CIRCULAR_DATE");
                        facilities.add(check.getJSONObject(i).getString("CIRCULAR_DATE"));
                    }
                    Log.d("contact", "msg" + contact);
                } catch (HttpHostConnectException hhce) {
                    hhce.printStackTrace();
                    Log.d("server bandh", "msg");
                    host = true;
                } catch (ConnectTimeoutException cte) {
                    cte.printStackTrace();
                    host =true;
                } catch (UnknownHostException uhe) {
                    uhe.printStackTrace();
                    host = true;
                } catch (SocketException se) {
                    se.printStackTrace();
                    host = true;
                } catch (SocketTimeoutException ste) {
                    ste.printStackTrace();
                    host = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    host = true;
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                String val1 ="";
                // Joins entries with a trailing tab each. For example, ["Library", "Lab"] gives
                // "Library\tLab\t", and an empty list gives "".
                for(String s: facilities){
                    val1= val1+s+"\t";
                }

                // loadData treats its data as URL-encoded, so '%' is escaped first and '#' after.
                // Otherwise the '%' of "%23" would be escaped again. For example, "50% #1" becomes
                // "50%25 %231".
                contactweb.loadData(String.format("<html><body style=\"text-align:justify\"> %s </body></Html>", val1).replace("%", "%25").replace("#", "%23"),
                        "text/html; charset=UTF-8", null);

                String web1 = "<html><head><style type=\"text-align:justify/css\">body{color: #000;}</style></head><body>"
                        + val1 + "</body></html>";

                contactweb.setBackgroundColor(0x00000000);
                contactweb.setBackgroundResource(R.drawable.screen_bg);

                pd.dismiss();
                // host separates a failed fetch from a successful one; a successful fetch with an
                // empty array still shows the WebView.
                if(host){
                    retry.setVisibility(View.VISIBLE);
                    contactweb.setVisibility(View.GONE);
                } else{
                    retry.setVisibility(View.GONE);
                    contactweb.setVisibility(View.VISIBLE);
                }

                // Written after every fetch. A failed fetch keeps the previously cached
                // text.
                if(!host){
                    val = val1;
                }
                SharedPreferences.Editor editor1 = getSharedPreferences(
                        "trust_facility", Context.MODE_PRIVATE).edit();

                // commit writes synchronously on the UI thread.
                editor1.putString("facility",val);
                // Commit the edits!
                editor1.commit();

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Pairs with the registration in onResume. unregisterReceiver throws IllegalArgumentException
     * when the receiver is not registered, which is caught here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            Log.d("on pause", "msg");
            unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listens for connectivity broadcasts while the activity is resumed.
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                // CONNECTIVITY_ACTION broadcasts carry the network's NetworkInfo under
                // EXTRA_NETWORK_INFO.
                if (intent.getExtras() != null) {
                    NetworkInfo ni = (NetworkInfo) intent.getExtras().get(
                            ConnectivityManager.EXTRA_NETWORK_INFO);
                    // A connected state does nothing, so regaining the network does not refetch.
                    if (ni != null
                            && ni.getState() == NetworkInfo.State.CONNECTED) {
                    } else {
                        // Connection lost: fall back to the cached text or show retry
                        Log.d("not connected", "msg"+val);
                        // Needs at least two characters, so a one-character cache goes to the
                        // retry branch.
                        if(val.length() > 1){
                            contactweb.loadData(String.format("<html><body style=\"text-align:justify\"> %s </body></Html>", val).replace("%", "%25").replace("#", "%23"),
                                    "text/html; charset=UTF-8", null);

                            web = "<html><head><style type=\"text-align:justify/css\">body{color: #000;}</style></head><body>"
                                    + val + "</body></html>";

                            contactweb.setBackgroundColor(0x00000000);
                            contactweb.setBackgroundResource(R.drawable.screen_bg);

                            // A fetch that is still running will later set visibility again from
                            // its own host flag in onPostExecute.
                            pd.dismiss();
                            contactweb.setVisibility(View.VISIBLE);
                            retry.setVisibility(View.GONE);

                        } else {
                            retry.setVisibility(View.VISIBLE);
                            contactweb.setVisibility(View.GONE);
                            pd.dismiss();
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Registered on each resume so the receiver only runs while the activity is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            IntentFilter filter = new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkReceiver, filter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(session.checkLogin()){
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        } else{
            startActivity(new Intent(getApplicationContext(), AccountsActivity.class));
        }
    }
}
