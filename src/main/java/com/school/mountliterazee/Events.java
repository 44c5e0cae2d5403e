/*
 * Shows a school's event and circular list for one user, fetched from the school server with the
 * user's identifiers and cached per user in SharedPreferences for offline use. onCreateView reads
 * the user's details from the fragment arguments, then either starts an event_list fetch or fills
 * the list from the cache. event_list posts to the server off the UI thread, then fills the four
 * static lists, rebuilds the adapter and rewrites the cache. The two tabs fetch "Events" or
 * "Circular" into the same static lists and cache keys, so the cache holds whichever type last
 * loaded. networkReceiver, registered in onResume and removed in onPause, reloads the cache when
 * the connection drops.
 */
package com.school.mountliterazee;

import android.app.Dialog;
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
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONArray;
import org.json.JSONObject;

public class Events extends Fragment {
    View rootview;
    LinearLayout retry;
    ProgressDialog pd;
    SessionManager session;
    /**
     * contact is overwritten with each entry's CIRCULAR_DATE inside event_list, so after a fetch
     * it holds the last entry's date.
     */
    String url = "", school = "", ip = "", contact = "", name = "";
    ConnectionDetector cd;
    EventAdapter1 adapter;
    ImageLoader imageLoader;
    ListView list_circular;
    /**
     * bund holds the fragment arguments; every user field below is copied from it in onCreateView.
     */
    Bundle bund,i;
    ImageView bottom1, bottom2, bottom3, bottom4;
    String USER_ID = "", INSTITUTE_ID = "",EMAIL = "";
    String CT_FULL_NAME = "", STUD_FATHER_NAME = "",
            STUD_MOTHER_NAME = "", STUD_GENDER = "",
            BIRTHDATE = "", PERM_ADDRESS = "",
            MOBILE = "", ACADEMIC_YEAR = "", BRANCH = "", ENROLLMENT_NO = "", STUDENT_PHOTO_PATH = "";
    String SUB_INSTITUTE_ID = "", CURRENT_YEAR = "", CURRENT_MP = "";
    /**
     * These four static lists are parallel by index: entry i of each describes the same item.
     * Being static, they are shared by every instance of this fragment and by every running task.
     */
    public static ArrayList<String> CIRCULAR_DATE = new ArrayList<>();
    public static ArrayList<String> CIRCULAR_DESCRIPTION = new ArrayList<>();
    public static ArrayList<String> STANDARD_TITLE = new ArrayList<>();
    MaterialSection section;
    public static ArrayList<String> FILE_NAME = new ArrayList<>();
    TextView events_text, circular_text;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    String SECTION_NAME = "", MEDIUM = "", big = "", small = "", STANDARD_ID = "", SECTION_ID = "", GRADE_ID = "";
    /**
     * font is static, so each new fragment replaces the TypefaceManager that earlier instances
     * see.
     */
    public static TypefaceManager font;
    /**
     * flag selects between reusing the adapter and building a new one in event_list.onPostExecute;
     * onCreateView sets it false before the first fetch.
     */
    boolean flag = false;
    String web = "", val = "";
    /**
     * size1 is the cached entry count, read in onCreateView and refreshed by networkReceiver.
     */
    int size1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.event_list, container, false);

        // section is kept so chk_feedback can set the "Feedback" title on it later.
        section = new MaterialSection<Object>(getActivity(), 1, true, 0);

        font = new TypefaceManager(getActivity().getAssets());

        cd = new ConnectionDetector(getActivity());

        // imageLoader is built here but not read anywhere else in this fragment.
        imageLoader = new ImageLoader(getActivity());
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = preferences.edit();
        list_circular = (ListView) rootview.findViewById(R.id.list_circular);
        bund = this.getArguments();
        bottom1 = (ImageView) rootview.findViewById(R.id.bottom1);
        bottom1.setColorFilter(Color.WHITE);
        bottom2 = (ImageView) rootview.findViewById(R.id.bottom2);
        bottom2.setColorFilter(Color.WHITE);
        bottom3 = (ImageView) rootview.findViewById(R.id.bottom3);
        bottom3.setColorFilter(Color.WHITE);
        bottom4 = (ImageView) rootview.findViewById(R.id.bottom4);
        bottom4.setColorFilter(Color.WHITE);

        events_text = (TextView) rootview.findViewById(R.id.events_text);
        events_text.setTypeface(font.getFont());
        events_text.setPadding(5, 5, 5, 5);
        circular_text = (TextView) rootview.findViewById(R.id.circular_text);
        circular_text.setTypeface(font.getFont());
        circular_text.setPadding(5, 5, 5, 5);

        // Bundle.getString returns null for a missing key, so an absent argument leaves that field
        // null, not "". If getArguments() returned null, the first call throws, the catch logs it,
        // and every field keeps its "" default.
        try {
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
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The cache file name ends in the user id, so each user gets a separate cache. For
        // example, USER_ID "42" reads "circular42", and a null USER_ID gives "circularnull".
        SharedPreferences prefs1 = getActivity().getSharedPreferences(
                "circular" + USER_ID, getActivity().MODE_PRIVATE);

        // circular_size is the count written by the last successful fetch; 0 means nothing has
        // been cached yet.
        size1 = prefs1.getInt("circular_size", 0);

        boolean is_internet = cd.isConnectingToInternet();
        // Check if Internet present
        if (!is_internet && size1 < 1) {
            // Internet Connection is not present
            retry = (LinearLayout) rootview.findViewById(R.id.retry_event);
            // The retry panel is assigned and shown only in this offline-and-empty case. In every
            // other case the retry field stays null.
            retry.setVisibility(View.VISIBLE);
            retry.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // pd is created a few lines below, but this click can only fire after
                    // onCreateView has returned, so pd is set by then.
                    pd.setMessage("Loading...");
                    pd.setCancelable(true);
                    pd.show();
                    new event_list("Events").execute();
                }
            });

        }
        // pd is shared by every fetch in this fragment; event_list.onPostExecute and
        // networkReceiver dismiss it.
        pd = new ProgressDialog(getActivity(),
                android.R.style.Theme_DeviceDefault_Dialog_Alert);
        session = new SessionManager(getActivity());

        // Connectivity is checked again here rather than reusing is_internet. It picks live fetch
        // versus cache, independent of the retry decision above.
        if (cd.isConnectingToInternet()) {
            flag = false;
            pd.setMessage("Loading...");
            pd.setCancelable(false);
            pd.show();
            new event_list("Events").execute();
        } else {
            Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_LONG).show();
            try {
                // The static lists are cleared first so cached entries replace, rather than append
                // to, whatever a previous instance left in them.
                CIRCULAR_DATE.clear();

                CIRCULAR_DESCRIPTION.clear();

                STANDARD_TITLE.clear();
                FILE_NAME.clear();
                // Keys are the field name plus the index. For example, with size1 = 2 the loop
                // reads CIRCULAR_DATE0 and CIRCULAR_DATE1, and likewise for the other three
                // fields.
                for (int i = 0; i < size1; i++) {
                    CIRCULAR_DATE.add(prefs1.getString("CIRCULAR_DATE" + i,
                            ""));

                    CIRCULAR_DESCRIPTION.add(prefs1.getString("CIRCULAR_DESCRIPTION" + i,
                            ""));

                    STANDARD_TITLE.add(prefs1.getString("STANDARD_TITLE" + i,
                            ""));
                    FILE_NAME.add(prefs1.getString("FILE_NAME" + i,
                            ""));

                }
                // With an empty cache, the single row "Connection Error" is put in the date list
                // so the list shows a message instead of nothing.
                if (size1 < 1) {
                    CIRCULAR_DATE.add("Connection Error");
                    CIRCULAR_DESCRIPTION.add("");
                }
                try {
                    adapter = new EventAdapter1(getActivity(), CIRCULAR_DATE,
                            FILE_NAME);
                    list_circular.setAdapter(adapter);
                    // iscircular defaults to true and is set false the first time a list is shown;
                    // it is read from the default preferences, not the per-user cache.
                    if (preferences.getBoolean("iscircular", true)) {
                        editor.putBoolean("iscircular", false);
                        editor.commit();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // pd was never shown on this offline path, so this dismiss only ensures no dialog is
            // left open.
            pd.dismiss();
            try {
                // retry was assigned only when nothing was cached. Otherwise the call throws, and
                // the catch below absorbs it.
                if(size1<1)
                {
                    retry.setVisibility(View.VISIBLE);
                }else {
                    retry.setVisibility(View.GONE);
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // The Events tab starts highlighted because the first online fetch asks for "Events".
        // Offline, the cached list may hold circulars instead, since both tabs share one cache.
        events_text.setBackgroundResource(R.drawable.back_red);
        events_text.setTextColor(Color.WHITE);
        events_text.setPadding(5, 5, 5, 5);
        events_text.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each tab click restyles both tabs, making the clicked one red and the other
                // gray, before fetching. The highlight therefore changes even when there is no
                // connection.
                events_text.setBackgroundResource(R.drawable.back_red);
                events_text.setTextColor(Color.WHITE);
                events_text.setPadding(5, 5, 5, 5);

                circular_text.setBackgroundResource(R.drawable.back_gray);
                circular_text.setTextColor(getResources().getColor(
                        R.color.dark_gray));
                circular_text.setPadding(5, 5, 5, 5);
                boolean is_internet = cd.isConnectingToInternet();

                // Check if Internet present
                if (!is_internet) {
                    // When offline, a tab click only shows a toast. The current list and cache
                    // stay as they are.
                    Toast.makeText(getActivity(),
                            "Internet Connection Error", Toast.LENGTH_LONG)
                            .show();
                }
                else {
                    pd.setMessage("Loading...");
                    pd.setCancelable(false);
                    pd.show();
                    new event_list("Events").execute();
                }
            }
        });

        circular_text.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                circular_text.setBackgroundResource(R.drawable.back_red);
                circular_text.setTextColor(Color.WHITE);
                circular_text.setPadding(5, 5, 5, 5);

                events_text.setBackgroundResource(R.drawable.back_gray);
                events_text.setTextColor(getResources().getColor(
                        R.color.dark_gray));
                events_text.setPadding(5, 5, 5, 5);
                boolean is_internet = cd.isConnectingToInternet();

                // Check if Internet present
                if (!is_internet) {
                    Toast.makeText(getActivity(),
                            "Internet Connection Error", Toast.LENGTH_LONG)
                            .show();
                }
                else {
                    pd.setMessage("Loading...");
                    pd.setCancelable(false);
                    pd.show();
                    // Each tab sends its own type ("Events" or "Circular"), and the server answers
                    // that kind of entry.
                    new event_list("Circular").execute();
                }
            }
        });

        // bottom1 leaves this screen for AccountStudent, handing over every user field so that
        // activity can rebuild the session.
        bottom1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The hosting activity is finished before the new one starts, so Back does not
                // return to this screen.
                getActivity().finish();
                Intent i = new Intent(getActivity(), AccountStudent.class);

                i.putExtra("school", school);
                i.putExtra("name", name);
                i.putExtra("USER_ID", USER_ID);
                i.putExtra("INSTITUTE_ID", INSTITUTE_ID);
                i.putExtra("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID);
                i.putExtra("CURRENT_YEAR", CURRENT_YEAR);
                i.putExtra("CURRENT_MP", CURRENT_MP);
                i.putExtra("EMAIL", EMAIL);
                i.putExtra("CT_FULL_NAME", CT_FULL_NAME);

                i.putExtra("STUD_FATHER_NAME", STUD_FATHER_NAME);

                i.putExtra("STUD_MOTHER_NAME", STUD_MOTHER_NAME);
                i.putExtra("STUD_GENDER", STUD_GENDER);
                i.putExtra("BIRTHDATE", BIRTHDATE);
                i.putExtra("PERM_ADDRESS", PERM_ADDRESS);
                i.putExtra("MOBILE", MOBILE);
                i.putExtra("ACADEMIC_YEAR", ACADEMIC_YEAR);
                i.putExtra("BRANCH", BRANCH);
                i.putExtra("ENROLLMENT_NO", ENROLLMENT_NO);
                i.putExtra("SECTION_NAME", SECTION_NAME);
                i.putExtra("STUDENT_PHOTO_PATH", STUDENT_PHOTO_PATH);
                i.putExtra("MEDIUM", MEDIUM);
                i.putExtra("STANDARD_ID", STANDARD_ID);
                i.putExtra("SECTION_ID", SECTION_ID);
                i.putExtra("GRADE_ID", GRADE_ID);
                // putExtra with a String does not throw, so this catch only guards the two
                // optional values.
                try {
                    i.putExtra("big", big);
                    i.putExtra("small", small);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                startActivity(i);
                getActivity().overridePendingTransition(R.anim.anim1,
                        R.anim.anim2);
            }
        });

        bottom2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // If the package name can't be read, the share text ends in an empty string rather
                // than failing.
                String packagename = "";
                try {
                    packagename = getActivity().getPackageName();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent sharingIntent = new Intent(
                        android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The shared text is the share message, a newline, the link prefix and the package
                // name, joined in that order.
                String shareBody = getResources().getString(R.string.share_msg) + "\n"
                        + getResources().getString(R.string.lnk_msg)
                        + packagename;
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                        shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });

        bottom3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // bottom3 first asks the server whether feedback is allowed before opening the
                // feedback screen.
                new chk_feedback().execute();
            }
        });

        // Both branches return the same inflated view; the connectivity check here does not change
        // the result.
        boolean in_cd = cd.isConnectingToInternet();
        if (!in_cd && size1 < 1) {
            return rootview;
        }
        return rootview;
    }

    /**
     * Decodes a Base64 string into a Bitmap. It returns null when decoding throws, for example on
     * malformed Base64, and BitmapFactory also yields null for bytes it can't read as an image.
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
     * Posts the user's identifiers and reads the CIRCULAR_DATE1 array into the task's own lists.
     * onPostExecute copies them into the four static lists, then shows and caches them on the UI
     * thread.
     */
    public class event_list extends AsyncTask<Void, Object, Void> {
        /**
         * host becomes true if any exception is thrown while posting or parsing, which tells
         * onPostExecute to keep the old data.
         */
        boolean host = false;
        /**
         * type is sent to the server as the "type" field; callers pass "Events" or "Circular".
         */
        String type = "";
        /**
         * These per-task lists collect one response. Each new task starts with empty ones, so two
         * tasks running at once never write into each other's lists.
         */
        ArrayList<String> date_list = new ArrayList<>();
        ArrayList<String> desc_list = new ArrayList<>();
        ArrayList<String> title_list = new ArrayList<>();
        ArrayList<String> file_list = new ArrayList<>();

        event_list(String type) {
            this.type = type;
        }

        @Override
        protected Void doInBackground(Void... unused) {
            try {
                ArrayList<KeyValuePair> nvps = new ArrayList<KeyValuePair>();

                // Every request carries action "1" along with the user, mobile, current_mp,
                // standard and sub-institute identifiers.
                nvps.add(new KeyValuePair("action", "1"));
                nvps.add(new KeyValuePair("user_id", USER_ID));
                nvps.add(new KeyValuePair("mobile", MOBILE));
                nvps.add(new KeyValuePair("current_mp", CURRENT_MP));
                nvps.add(new KeyValuePair("STANDARD_ID", STANDARD_ID));
                nvps.add(new KeyValuePair("SUB_INSTITUTE_ID",
                        SUB_INSTITUTE_ID));
                nvps.add(new KeyValuePair("type", type));
                HttpRequest h = new HttpRequest();
                try {
                    // postData runs on this background thread, and its response is parsed below as
                    // a JSON object.
                    String result = h.postData(splash.MainIp+"mlzserp/Products/cms/modules/Mobile_Apps/apps_circular.php",nvps);
                    // The task's lists are filled here and copied into the static lists only in
                    // onPostExecute, so any exception keeps the previous entries.
                    date_list.clear();

                    desc_list.clear();

                    title_list.clear();

                    file_list.clear();

                    JSONObject jobj = new JSONObject(result);
                    // If the response is not JSON or has no CIRCULAR_DATE1 array, this throws. The
                    // generic catch then sets host, and nothing is published.
                    JSONArray jarray = jobj.getJSONArray("CIRCULAR_DATE1");

                    // Each array element must have CIRCULAR_DATE, CIRCULAR_DESCRIPTION and
                    // STANDARD_TITLE. A missing key throws JSONException partway through, which
                    // also sets host.
                    for (int i = 0; i < jarray.length(); i++) {
                        contact = jarray.getJSONObject(i).getString(
                                "CIRCULAR_DATE");
                        date_list.add(jarray.getJSONObject(i).getString(
                                "CIRCULAR_DATE"));
                        desc_list.add(jarray.getJSONObject(i)
                                .getString("CIRCULAR_DESCRIPTION"));
                        title_list.add(jarray.getJSONObject(i).getString(
                                "STANDARD_TITLE"));
                        // The server marks an empty result with a date containing "No Circular
                        // Uploaded"; such a row gets the file name "No File" and its ATTACHMENT is
                        // not read.
                        if (contact.contains("No Circular Uploaded")) {
                            file_list.add("No File");
                        } else {
                            file_list.add(jarray.getJSONObject(i).getString(
                                    "ATTACHMENT"));
                        }
                    }

                    Log.d("contact", "msgevent" + jobj.toString());
                } catch (HttpHostConnectException e) {
                    e.printStackTrace();
                    Log.d("server bandh", "msg");
                    host = true;
                } catch (ConnectTimeoutException e) {
                    e.printStackTrace();
                    host = true;
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    host = true;
                } catch (SocketException e) {
                    e.printStackTrace();
                    host = true;
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    host = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    host = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            try {
                // The dialog is closed before the result is checked, so it also closes when the
                // fetch failed.
                pd.dismiss();

                // host is true for the exceptions caught in the request block of doInBackground.
                // In that case the static lists, adapter and cache are left untouched, so the last
                // good cached list survives. An empty result stores a size of 0.
                if (host == true) {
                    // server down

                } else {
                    // Each static list is cleared and refilled in place rather than replaced, so
                    // an adapter that already holds these list objects sees the new contents.
                    CIRCULAR_DATE.clear();
                    CIRCULAR_DATE.addAll(date_list);
                    CIRCULAR_DESCRIPTION.clear();
                    CIRCULAR_DESCRIPTION.addAll(desc_list);
                    STANDARD_TITLE.clear();
                    STANDARD_TITLE.addAll(title_list);
                    FILE_NAME.clear();
                    FILE_NAME.addAll(file_list);
                    // set event adapter
                    if (flag) {
                        adapter.notifyDataSetChanged();
                    } else {

                        adapter = new EventAdapter1(getActivity(),
                                CIRCULAR_DATE, FILE_NAME);
                        list_circular.setAdapter(adapter);
                        if (preferences.getBoolean("iscircular", true)) {
                            editor.putBoolean("iscircular", false);
                            editor.commit();

                        }
                    }
                    // getActivity() returns null if the fragment was detached while the request
                    // ran. The call then throws, the outer catch logs it, and the cache is not
                    // written.
                    SharedPreferences prefs = getActivity()
                            .getSharedPreferences("circular" + USER_ID,
                                    getActivity().MODE_PRIVATE);
                    SharedPreferences.Editor editor1 = prefs.edit();
                    // The saved size is the new entry count. For example, going from 5 cached
                    // entries to 3 writes size 3; keys ending in 3 and 4 remain but are never
                    // read, since readers loop only to circular_size.
                    editor1.putInt("circular_size", CIRCULAR_DATE.size());
                    for (int i = 0; i < CIRCULAR_DATE.size(); i++) {

                        // A put for the same key in the same edit supersedes the remove, so each
                        // key ends up holding the new value.
                        editor1.remove("CIRCULAR_DATE" + i);

                        editor1.putString("CIRCULAR_DATE" + i,
                                CIRCULAR_DATE.get(i));

                        editor1.remove("CIRCULAR_DESCRIPTION" + i);

                        editor1.putString("CIRCULAR_DESCRIPTION" + i,
                                CIRCULAR_DESCRIPTION.get(i));

                        editor1.remove("STANDARD_TITLE" + i);

                        editor1.putString("STANDARD_TITLE" + i,
                                STANDARD_TITLE.get(i));

                        editor1.remove("FILE_NAME" + i);

                        editor1.putString("FILE_NAME" + i, FILE_NAME.get(i));
                    }
                    // commit writes synchronously on the UI thread, so the cache is complete
                    // before the next line runs.
                    editor1.commit();
                    // The list takes the retry panel's place; retry is null (caught) unless the
                    // screen opened offline with nothing cached.
                    retry.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Asks the server whether this user may give feedback and keeps the "error_msg" of the last
     * element of the "feedback" array. An empty msg, including after any failed or unparsable
     * request, opens the Feedback fragment; a non-empty one is shown in a dialog with a single OK
     * button.
     */
    public class chk_feedback extends AsyncTask<Void, Object, Void> {
        Calendar c = Calendar.getInstance();
        String msg = "";

        @Override
        protected Void doInBackground(Void... unused) {
            try {
                ArrayList<KeyValuePair> nvps = new ArrayList<KeyValuePair>();

                // USER_ID.toString() throws if the argument was missing, and the outer catch
                // leaves msg at "".
                nvps.add(new KeyValuePair("user_id", USER_ID.toString()));
                nvps.add(new KeyValuePair("SUB_INSTITUTE_ID",
                        SUB_INSTITUTE_ID));

                HttpRequest h = new HttpRequest();
                try {
                    String json = h
                            .postData(
                                    splash.MainIp+"mlzserp/Products/cms/app_feedback.php",
                                    nvps);

                    Log.d("response", "msg" + json);
                    JSONArray jarray = null;
                    JSONObject jobj = new JSONObject(json);
                    jarray = jobj.getJSONArray("feedback");
                    for (int i = 0; i < jarray.length(); i++) {

                        try {
                            // Each element overwrites msg, so with several elements only the last
                            // error_msg is used; an element without one leaves the previous value.
                            msg = jarray.getJSONObject(i).getString(
                                    "error_msg");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // The task may finish after the fragment has left its activity; returning here avoids
            // using a null activity.
            if (getActivity() == null) {
                return;
            }

            if (msg.equals("")) {
                Bundle b = new Bundle();
                // The "feedback" argument is set to "home" for the Feedback fragment.
                b.putString("feedback", "home");
                Fragment feed = new Feedback();
                feed.setArguments(b);
                FragmentTransaction transaction = getActivity()
                        .getSupportFragmentManager().beginTransaction();
                getActivity().setTitle("Feedback");
                section.setTitle("Feedback");

                // commitAllowingStateLoss lets the swap go through even if the activity has
                // already saved its state, at the cost of that transaction not being restored.
                transaction.replace(R.id.frame_container, feed).commitAllowingStateLoss();

            } else {
                final Dialog d = new Dialog(getActivity());
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);

                LayoutInflater inflater = getActivity()
                        .getLayoutInflater();
                View convertView = (View) inflater.inflate(
                        R.layout.dialog_feedback, null);
                d.setContentView(convertView);
                // The dialog can't be cancelled with Back or an outside touch, so only the OK
                // button closes it.
                d.setCancelable(false);
                TextView yes = (TextView) d.findViewById(R.id.exit_yes);
                yes.setText("OK");
                TextView edit = (TextView) d.findViewById(R.id.edit_msg);

                // msg comes straight from the server's error_msg and is shown as-is.
                edit.setText(msg.toString());

                yes.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        d.dismiss();

                    }
                });

                d.show();
            }
        }
    }
    /**
     * On a disconnect, reloads the list from the per-user cache when at least one entry is
     * cached. Otherwise it just closes the progress dialog.
     */
    BroadcastReceiver networkReceiver = new
            BroadcastReceiver() {
                @Override
                public void onReceive(Context arg0, Intent arg1) {
                    try {
                        // CONNECTIVITY_ACTION broadcasts carry the network state in
                        // EXTRA_NETWORK_INFO; with no extras the broadcast is ignored.
                        Bundle extras = arg1
                                .getExtras();
                        if (extras != null) {
                            NetworkInfo info = (NetworkInfo) extras
                                    .get(ConnectivityManager.EXTRA_NETWORK_INFO);
                            // A missing NetworkInfo is treated like a disconnect, so both lead to
                            // the cache reload.
                            if (info == null || info.getState() != NetworkInfo.State.CONNECTED) {

                                // Internet Connection is not present
                                SharedPreferences prefs = getActivity().getSharedPreferences(
                                        "circular" + USER_ID, getActivity().MODE_PRIVATE);

                                // Updating the shared size1 keeps it in step with the cache that
                                // the rest of the fragment reads.
                                size1 = prefs.getInt("circular_size", 0);
                                if (size1 > 0) {
                                    try {
                                        CIRCULAR_DATE.clear();

                                        CIRCULAR_DESCRIPTION.clear();

                                        STANDARD_TITLE.clear();
                                        FILE_NAME.clear();
                                        for (int i = 0; i < size1; i++) {
                                            CIRCULAR_DATE.add(prefs.getString("CIRCULAR_DATE" + i,
                                                    ""));

                                            CIRCULAR_DESCRIPTION.add(prefs.getString("CIRCULAR_DESCRIPTION" + i,
                                                    ""));

                                            STANDARD_TITLE.add(prefs.getString("STANDARD_TITLE" + i,
                                                    ""));
                                            FILE_NAME.add(prefs.getString("FILE_NAME" + i,
                                                    ""));

                                        }

                                        // A new adapter is attached because the static lists now
                                        // hold cached data that may differ from what the old
                                        // adapter showed.
                                        adapter = new EventAdapter1(getActivity(), CIRCULAR_DATE,
                                                FILE_NAME);
                                        list_circular.setAdapter(adapter);

                                        // pd is dismissed here in case a fetch was in progress
                                        // when the connection dropped.
                                        pd.dismiss();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    pd.dismiss();
                                }

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; the
            // catch lets onPause still finish.
            getActivity().unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The receiver is active only between onResume and onPause, so disconnects while the
            // fragment is paused do not reload the list.
            IntentFilter filter = new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION);
            getActivity().registerReceiver(networkReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
