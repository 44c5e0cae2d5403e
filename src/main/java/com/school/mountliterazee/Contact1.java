/*
 * Shows a school's contact details in a WebView and keeps them in SharedPreferences so they can be
 * shown offline. onCreateView reads the cached text and the login fields from the fragment
 * arguments. With no connection it renders the cache; otherwise it starts contact_details, which
 * posts the user and sub-institute ids to the server and builds one HTML entry per record.
 * onPostExecute renders the entries, switches between the web view and the retry layout, and saves
 * the entries after a successful fetch. A connectivity receiver, registered between onResume and
 * onPause, falls back to the cache when the network drops, and the map icon searches for the last
 * fetched school address.
 */
package com.school.mountliterazee;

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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONArray;
import org.json.JSONObject;

public class Contact1 extends Fragment
{
    WebView contactweb;
    TextView student_name;
    LinearLayout header_layout,option_layout;
    /**
     * One dialog is shared by onCreateView, retry taps, the task and the receiver; each show is
     * matched by a dismiss in onPostExecute or in an offline path.
     */
    ProgressDialog pd;
    ConnectionDetector cd;
    LinearLayout retry;
    SessionManager session;
    ImageView stu_image;
    ImageView school_loc;
    String url = "";
    String name = "";
    String USER_ID = "";
    String INSTITUTE_ID = "";
    String EMAIL = "";
    String CT_FULL_NAME = "";
    String STUD_FATHER_NAME = "";
    String STUD_MOTHER_NAME = "";
    String STUD_GENDER = "";
    String BIRTHDATE = "";
    String PERM_ADDRESS = "";
    String MOBILE = "";
    String ACADEMIC_YEAR = "";
    String BRANCH = "";
    String ENROLLMENT_NO = "";
    String STUDENT_PHOTO_PATH = "";
    String SUB_INSTITUTE_ID = "";
    String CURRENT_YEAR = "";
    String CURRENT_MP = "";
    String SECTION_NAME = "";
    String MEDIUM = "";
    String big = "";
    String small = "";
    String STANDARD_ID = "";
    String SECTION_ID = "";
    String GRADE_ID = "";
    String school = "";
    Bundle i, bund;
    /**
     * HTML entries from the last parsed reply, one per CONTACT_US record; it is cleared only after
     * a reply arrives, so after a network failure it still holds the earlier entries.
     */
    ArrayList<String> about = new ArrayList<>();
    String web = "";
    /**
     * Cached HTML read from the "trust_about" preferences, replaced by the fresh data after each
     * successful fetch, so the receiver always renders the newest saved content.
     */
    String val = "";
    String contact;
    /**
     * Search text for the map icon: the SCHOOL_ADDRESS of the last record of a parsed reply, or
     * "Sample Academy" again after any failure.
     */
    String Myabout="Sample Academy";

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.main, container, false);
        cd = new ConnectionDetector(getActivity());
        pd = new ProgressDialog(getActivity(),
                android.R.style.Theme_DeviceDefault_Dialog_Alert);
        retry = (LinearLayout) rootView.findViewById(R.id.retry);
        session = new SessionManager(getActivity());
        header_layout = (LinearLayout) rootView
                .findViewById(R.id.header_layout);
        header_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        option_layout = (LinearLayout) rootView
                .findViewById(R.id.option_layout);
        stu_image = (ImageView)rootView.findViewById(R.id.stu_image);
        student_name = (TextView)rootView.findViewById(R.id.student_name);
        student_name.setTextColor(Color.parseColor("#3a5795"));
        student_name.setText("Contact Us");

        contactweb = (WebView) rootView.findViewById(R.id.contactweb);
        school_loc = (ImageView)rootView.findViewById(R.id.school_loc);

        school_loc.setVisibility(View.VISIBLE);
        school_loc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    // Coordinates 0,0 plus a q parameter ask for a text search, so "Sample
                    // Academy" becomes geo:0,0?q=Sample%20Academy. The package restricts the
                    // intent to the Maps app; if that app is missing, startActivity throws and the
                    // empty catch turns the tap into a no-op.
                    Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(Myabout));
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");

                    startActivity(mapIntent);
                } catch (Exception nfe) {
                }
            }
        });

        // If there are no arguments, the first getString throws, the catch logs it and every field
        // keeps its "" default; a missing key stores null instead. Of these values, only USER_ID
        // and SUB_INSTITUTE_ID are sent by contact_details.
        bund = this.getArguments();
        try
        {
            school = bund.getString("school");
            name = bund.getString("name");
            USER_ID = bund.getString("USER_ID");
            INSTITUTE_ID = bund.getString("INSTITUTE_ID");
            SUB_INSTITUTE_ID = bund.getString("SUB_INSTITUTE_ID");
            CURRENT_YEAR = bund.getString("CURRENT_YEAR");
            CURRENT_MP = bund.getString("CURRENT_MP");
            EMAIL = bund.getString("EMAIL");
            CT_FULL_NAME = bund.getString("CT_FULL_NAME");
            STUD_FATHER_NAME = bund.getString("STUD_FATHER_NAME");
            STUD_MOTHER_NAME = bund.getString("STUD_MOTHER_NAME");
            STUD_GENDER = bund.getString("STUD_GENDER");
            BIRTHDATE = bund.getString("BIRTHDATE");
            PERM_ADDRESS = bund.getString("PERM_ADDRESS");
            MOBILE = bund.getString("MOBILE");
            ACADEMIC_YEAR = bund.getString("ACADEMIC_YEAR");
            BRANCH = bund.getString("BRANCH");
            ENROLLMENT_NO = bund.getString("ENROLLMENT_NO");
            SECTION_NAME = bund.getString("SECTION_NAME");
            STUDENT_PHOTO_PATH = bund.getString("STUDENT_PHOTO_PATH");
            MEDIUM = bund.getString("MEDIUM");
            big = bund.getString("big");
            small = bund.getString("small");
            STANDARD_ID = bund.getString("STANDARD_ID");
            SECTION_ID = bund.getString("SECTION_ID");
            GRADE_ID = bund.getString("GRADE_ID");

        }
        catch (Exception i) {
            i.printStackTrace();
        }

        try
        {
            // setLayerType only exists from API 11, hence the version check before switching the
            // web view to a software layer.
            if (Build.VERSION.SDK_INT > 10)
                contactweb.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        } catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            // Returns "" when nothing has been saved yet, which later routes the offline path to
            // the retry view.
            SharedPreferences prfs = getActivity().getSharedPreferences("trust_about", Context.MODE_PRIVATE);
            val = prfs.getString("about", "");
        }catch(Exception e)
        {
            e.printStackTrace();
        }

        retry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0)
            {
                // Each tap starts an independent task instance, since an AsyncTask can be executed
                // only once.
                pd.setMessage("Loading...");
                pd.setCancelable(true);
                pd.show();
                new contact_details().execute();
            }
        });

        if (!cd.isConnectingToInternet())
        {
            Toast.makeText(getActivity(),
                    "Internet Connection Error", Toast.LENGTH_LONG)
                    .show();
            // Offline: the cache is rendered directly without a request, and the dialog is
            // dismissed again in this same pass.
            pd.setMessage("Loading...");
            pd.setCancelable(false);
            pd.setProgress(10);
            pd.show();
          {
                String html = val;
                String mime = "text/html; charset=UTF-8";
                // The text is wrapped in a justified body, then % and # are escaped because
                // loadData reads its data as a URL, where they would start an escape or a
                // fragment. % must be replaced first; otherwise the %23 produced for # would
                // become %2523.
                contactweb.loadData(String.format(
                        "<html><body style=\"text-align:justify\"> %s </body></Html>",
                        html).replace("%", "%25").replace("#", "%23"), mime, null);
                web = "<html><head>"
                        + "<style type=\"text-align:justify/css\">body{color: #000;}"
                        + "</style></head>"
                        + "<body>"
                        + val
                        + "</body></html>";
                // The literal 00 is the int 0, a fully transparent color, so the layout behind the
                // WebView shows through.
                contactweb.setBackgroundColor(00);
                try {
                    // Any exception from the zoom setting is caught, so the dialog is still
                    // dismissed and visibility still updated.
                    contactweb.getSettings().setDefaultZoom(
                            WebSettings.ZoomDensity.CLOSE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                pd.dismiss();
                // Only a zero-length cache shows the retry layout; any other text shows the web
                // view.
                if(val.length()<1)
                {
                    retry.setVisibility(View.VISIBLE);
                    contactweb.setVisibility(View.GONE);
                }
                else
                {
                    retry.setVisibility(View.GONE);
                    contactweb.setVisibility(View.VISIBLE);
                }
            }
        }
        else
        {
            // Online, both branches start a fetch, so a non-empty cache is not rendered first and
            // the web view stays as it is until onPostExecute runs.
            if(val.equals(""))
            {
                pd.setMessage("Loading...");
                pd.setCancelable(true);
                pd.show();
                new contact_details().execute();
            }
            else
            {
                pd.setMessage("Loading...");
                pd.setCancelable(true);
                pd.show();
                new contact_details().execute();
            }
        }
        return rootView;
    }

    /**
     * doInBackground runs off the UI thread and writes the fragment's about, contact and Myabout
     * plus this task's host; onPostExecute then runs on the UI thread and reads them. host starts
     * false in each new instance.
     */
    public class contact_details extends AsyncTask<Void, Object, Void>
    {
        /**
         * This is set for connection-level failures and malformed replies, and makes onPostExecute
         * show the retry view.
         */
        boolean host;

        @Override
        protected Void doInBackground(Void... arg0)
        {
            try
            {
                final ArrayList<KeyValuePair> transactionDataz = new ArrayList<KeyValuePair>();
                // The POST body is action "1" plus the user id and sub-institute id.
                transactionDataz.add(new KeyValuePair("action", "1"));
                transactionDataz.add(new KeyValuePair("user_id", USER_ID));
                transactionDataz.add(new KeyValuePair("SUB_INSTITUTE_ID",SUB_INSTITUTE_ID));

                final HttpRequest httpRequest = new HttpRequest();
                try
                {
                    // The URL is the shared server base in splash.MainIp followed by the
                    // contact-us script path.
                    final String response = httpRequest.postData(
                            splash.MainIp
                                    + "mlzserp/Products/cms/modules/Mobile_Apps/apps_contactus.php",
                            transactionDataz);

                    about.clear();
                    // Expects a root object whose CONTACT_US array holds objects with "title" and
                    // "SCHOOL_ADDRESS"; a non-JSON reply or a missing key throws JSONException,
                    // which the general catch below turns into host = true.
                    JSONObject root = new JSONObject(response);
                    JSONArray holidays = root.getJSONArray("CONTACT_US");

                    for (int h = 0; h < holidays.length(); h++)
                    {
                        contact = holidays.getJSONObject(h).getString(
                                "title");

                        // A record with title "T" and address "A" becomes "T<br><br> ADDRESS - A".
                        about.add((contact) + "<br><br>"
                                + " ADDRESS - "
                                + (holidays.getJSONObject(h)
                                .getString("SCHOOL_ADDRESS")));

                        // Overwritten for every record, so with several records the map searches
                        // for the last one's address.
                        Myabout=holidays.getJSONObject(h)
                                .getString("SCHOOL_ADDRESS");
                    }

                    Log.d("contact", "msg" + contact);

                } catch (HttpHostConnectException e) {
                    e.printStackTrace();

                    Log.d("server bandh", "msg");
                    host = true;
                    Myabout="Sample Academy";
                } catch (ConnectTimeoutException e) {
                    e.printStackTrace();
                    host = true;
                    Myabout="Sample Academy";
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    host = true;
                    Myabout="Sample Academy";
                } catch (SocketException e) {
                    e.printStackTrace();
                    host = true;
                    Myabout="Sample Academy";
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    host = true;
                    Myabout="Sample Academy";
                }
                catch (Exception e) {
                    e.printStackTrace();
                    host = true;
                    Myabout="Sample Academy";

                }
            }
            catch(Exception e)
            {
                // Only failures outside the inner try, such as building the request objects, reach
                // here, and host keeps its value.
                e.printStackTrace();
                Myabout="Sample Academy";
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                String data = "";
                // Entries are joined with a trailing tab, so two entries give "E1\tE2\t". Zero
                // records give "": host stays false, a blank web view is shown and "" is cached,
                // which sends a later offline start to the retry view.
                for (String s : about) {
                    data += s + "\t";
                }

                String html = data;
                String mime = "text/html; charset=UTF-8";
                contactweb.loadData(String.format(
                        "<html><body style=\"text-align:justify\"> %s </body></Html>",
                        html).replace("%", "%25").replace("#", "%23"), mime, null);
                String page = "<html><head>"
                        + "<style type=\"text-align:justify\">body{color: #000;}"
                        + "</style></head>"
                        + "<body>"
                        + data
                        + "</body></html>";
                contactweb.setBackgroundColor(00);
                try {
                    contactweb.getSettings().setDefaultZoom(
                            WebSettings.ZoomDensity.CLOSE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                pd.dismiss();
                // host chooses the view: after a failure the retry layout replaces the web view
                // even though about may still hold old entries.
                if(host)
                {
                    retry.setVisibility(View.VISIBLE);
                    contactweb.setVisibility(View.GONE);
                }
                else
                {
                    retry.setVisibility(View.GONE);
                    contactweb.setVisibility(View.VISIBLE);
                }
                // The cache is written only after a successful fetch, so a failed fetch keeps the
                // previous cache. If the
                // fragment is detached, getActivity() is null and the catch skips the save.
                if (!host) {
                    SharedPreferences prfs = getActivity().getSharedPreferences("trust_about", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = prfs.edit();
                    edit.putString("about",data);
                    edit.commit();
                    val = data;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decodes Base64 text into a Bitmap; any exception while decoding gives null, and
     * decodeByteArray itself returns null when the bytes are not a decodable image.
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

    @Override
    public void onPause() {
        super.onPause();
        try
        {
            Log.d("on pause","msg");
            // Matches the registration in onResume; unregistering a receiver that was never
            // registered throws IllegalArgumentException, which the catch absorbs.
            getActivity().unregisterReceiver(networkReceiver);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try
        {
            IntentFilter iff = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            // The receiver gets connectivity broadcasts only while the fragment is resumed.
            getActivity().registerReceiver(networkReceiver, iff);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    BroadcastReceiver networkReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // A missing NetworkInfo counts as disconnected; a reconnect does nothing here
                    // and starts no fetch.
                    NetworkInfo ni = (NetworkInfo) extras.get(ConnectivityManager.EXTRA_NETWORK_INFO);
                    if (ni == null || ni.getState() != NetworkInfo.State.CONNECTED) {
                        // offline: show the cached contact details or the retry view
                        Log.d("not connected", "msg" + val);
                        // val holds the cache read in onCreateView or the latest successful fetch.
                        // Here a one-character cache counts as empty, while onCreateView only
                        // treats length 0 as empty.
                        if (val.length() > 1) {
                            String html = val;
                            String mime = "text/html; charset=UTF-8";
                            contactweb.loadData(String.format(
                                    "<html><body style=\"text-align:justify\"> %s </body></Html>",
                                    html).replace("%", "%25").replace("#", "%23"), mime, null);
                            web = "<html><head>"
                                    + "<style type=\"text-align:justify/css\">body{color: #000;}"
                                    + "</style></head>"
                                    + "<body>"
                                    + val
                                    + "</body></html>";
                            contactweb.setBackgroundColor(00);
                            try {
                                contactweb.getSettings().setDefaultZoom(
                                        WebSettings.ZoomDensity.CLOSE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // If a fetch is still running, its onPostExecute will later replace
                            // this view: after a failure it shows the retry layout over the cache.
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
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };
}
