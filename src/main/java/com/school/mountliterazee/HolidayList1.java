/*
 * Shows the school's holiday list in a ListView, fetched from the server when online and read from
 * a SharedPreferences cache when not. onCreateView reads the student's profile strings from the
 * fragment arguments and sets up the header and photo. It then either rebuilds the list from the
 * cache or starts the holiday_list task behind a progress dialog. The task parses the response
 * into three parallel lists, swaps them into the static date, title and description lists, rebinds
 * the adapter and rewrites the cache. networkReceiver, registered between onResume and onPause,
 * reloads the cache when connectivity drops.
 */
package com.school.mountliterazee;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.squareup.picasso.Picasso;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONArray;
import org.json.JSONObject;

public class HolidayList1 extends Fragment {

    /**
     * Static, so the three parallel lists outlive this fragment and are shared by every instance;
     * index i of each list describes one holiday, and only title is handed to the adapter.
     */
    public static ArrayList<String> date = new ArrayList<String>();
    public static ArrayList<String> title = new ArrayList<String>();
    public static ArrayList<String> description = new ArrayList<String>();
    HolidayAdapter1 adapter;
    ListView holi;
    ProgressDialog pd;
    SessionManager session;
    LinearLayout header_layout, option_layout;
    LinearLayout retry;
    ImageLoader imageLoader;
    Bundle bund;
    ConnectionDetector cd;
    ImageView stu_image;
    TextView student_name;
    String school = "";
    String ip = "";
    String navigation = "false";
    String name = "", USER_ID = "", INSTITUTE_ID = "", EMAIL = "", CT_FULL_NAME = "", STUD_FATHER_NAME = "",
            STUD_MOTHER_NAME = "", STUD_GENDER = "", BIRTHDATE = "",
            PERM_ADDRESS = "",
            MOBILE = "", ACADEMIC_YEAR = "", BRANCH = "", ENROLLMENT_NO = "", STUDENT_PHOTO_PATH = "",
            SUB_INSTITUTE_ID = "",
            CURRENT_YEAR = "", CURRENT_MP = "", SECTION_NAME = "", MEDIUM = "", big = "", small = "",
            STANDARD_ID = "", SECTION_ID = "", GRADE_ID = "";
    ImageView log_out;

    public HolidayList1() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.holidaylist1, container, false);
        cd = new ConnectionDetector(getActivity());
        imageLoader = new ImageLoader(getActivity());
        // May be null when the fragment is created without arguments; each getString below then
        // throws and is caught, leaving navigation as "false" and the profile strings empty, while
        // a present bundle without a key yields null for that field.
        bund = this.getArguments();
        try {

            navigation = bund.getString("navigation");
        } catch (Exception e) {
            e.printStackTrace();
        }

        retry = (LinearLayout) rootView.findViewById(R.id.retry_holi);

        // One try covers every read, so a failure on the first key leaves all later fields at
        // their defaults.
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
            small =bund. getString("small");
            STANDARD_ID = bund.getString("STANDARD_ID");
            SECTION_ID = bund.getString("SECTION_ID");
            GRADE_ID = bund.getString("GRADE_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This dialog is shared by the initial load, the retry button and networkReceiver, and is
        // dismissed by whichever finishes first.
        pd=new ProgressDialog(getActivity(),android.R.style.Theme_DeviceDefault_Dialog_Alert);
        session = new SessionManager(getActivity());
        header_layout = (LinearLayout) rootView.findViewById(R.id.header_layout);
        header_layout.setBackgroundColor(getActivity().getResources().getColor(R.color.text));
        option_layout = (LinearLayout) rootView.findViewById(R.id.option_layout);
        log_out = (ImageView) rootView.findViewById(R.id.log_out);
        stu_image = (ImageView) rootView.findViewById(R.id.stu_image);
        student_name = (TextView) rootView.findViewById(R.id.student_name);
        student_name.setText("Holiday List");
        student_name.setTextColor(Color.parseColor("#ffffff"));
        // The options bar holding the logout icon is shown only when checkLogin returns false.
        if (!session.checkLogin()) {
            SharedPreferences emailPrefs = getActivity().getSharedPreferences("profile", Context.MODE_PRIVATE);
            SharedPreferences pre = getActivity().getSharedPreferences("imgs", Context.MODE_PRIVATE);

            option_layout.setVisibility(View.VISIBLE);
        } else {
            option_layout.setVisibility(View.GONE);
        }
        try {
            imageLoader.DisplayImage(STUDENT_PHOTO_PATH, stu_image);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The same photo path is also requested through Picasso into the same view, which
            // shows the loading drawable until that request completes.
            Picasso.with(getActivity()).load(STUDENT_PHOTO_PATH).placeholder(R.drawable.loading).priority(Picasso.Priority.HIGH).into(stu_image);

        } catch (Exception e) {
            e.printStackTrace();
        }
        stu_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPhoto(stu_image);
            }
        });
        holi = (ListView) rootView.findViewById(R.id.holi);
        // Retry always builds a new task instance, since an AsyncTask can be executed only once.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pd.setMessage("Loading...");
                pd.setCancelable(true);
                pd.show();
                new holiday_list().execute();
            }
        });
        // Offline start: rebuild the lists from the cache that onPostExecute writes, reading date,
        // title and description keys for indexes 0 to holiday_size - 1; with holiday_size 2 the
        // keys are date0, date1, title0, title1 and so on.
        if (!cd.isConnectingToInternet()) {
            Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_LONG).show();
            SharedPreferences prefs;
            try {
                prefs = getActivity().getSharedPreferences("holiday", Context.MODE_PRIVATE);
                int holiday_size = prefs.getInt("holiday_size", 0);
                Log.d("size1", "msg" + holiday_size);
                date.clear();
                title.clear();
                description.clear();
                for (int i = 0; i < holiday_size; i++) {
                    date.add(prefs.getString("date" + i, ""));
                    title.add(prefs.getString("title" + i, ""));
                    description.add(prefs.getString("description" + i, ""));
                }
                // The adapter receives only the titles.
                adapter = new HolidayAdapter1(getActivity(), title);
                holi.setAdapter(adapter);
                // With no cached entries, because holiday_size is 0 or was never written, the
                // retry panel replaces the list.
                if (date.size() < 1 && title.size() < 1 && description.size() < 1) {
                    retry.setVisibility(View.VISIBLE);
                    holi.setVisibility(View.GONE);
                } else {
                    retry.setVisibility(View.GONE);
                    holi.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Online start: the dialog is dismissed in onPostExecute, or earlier by
            // networkReceiver if the connection drops.
            pd.setMessage("Loading...");
            pd.setCancelable(true);
            pd.show();
            new holiday_list().execute();
        }
        return rootView;
    }

    /**
     * Opens a title-less dialog showing STUDENT_PHOTO_PATH full size through both image loaders;
     * the close text dismisses it.
     */
    private void loadPhoto(ImageView imageView) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater factory = getActivity().getLayoutInflater();
        final View imgview = factory.inflate(R.layout.custom_fullimage_dialog, null);
        dialog.setContentView(imgview);
        dialog.setCancelable(true);
        ((TextView) dialog.findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        try {
            imageLoader.DisplayImage(STUDENT_PHOTO_PATH, (ImageView) dialog.findViewById(R.id.fullimage));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Picasso.with(getActivity()).load(STUDENT_PHOTO_PATH).placeholder(R.drawable.loading).priority(Picasso.Priority.HIGH).into((ImageView) dialog.findViewById(R.id.fullimage));

        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
    }

    /**
     * Handles CONNECTIVITY_ACTION broadcasts while the fragment is resumed. A connected state
     * needs no action. Otherwise, if the lists already hold entries they are replaced from the
     * cache and the list is shown; if they are empty the retry panel is shown. In both cases the
     * progress dialog is dismissed, so a pending load no longer covers the screen.
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getExtras() != null) {
                    final NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
                    if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
                    } else {
                        // Offline: fall back to the cached holiday list
                        if (date.size() > 0 || title.size() > 0 || description.size() > 0) {
                            try {
                                SharedPreferences prefs;
                                prefs = getActivity().getSharedPreferences("holiday", Context.MODE_PRIVATE);
                                int holiday_size = prefs.getInt("holiday_size", 0);
                                Log.d("size1", "msg" + holiday_size);
                                date.clear();
                                title.clear();
                                description.clear();
                                for (int i = 0; i < holiday_size; i++) {
                                    date.add(prefs.getString("date" + i, ""));
                                    title.add(prefs.getString("title" + i, ""));
                                    description.add(prefs.getString("description" + i, ""));
                                }
                                adapter = new HolidayAdapter1(getActivity(), title);
                                holi.setAdapter(adapter);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            pd.dismiss();
                            holi.setVisibility(View.VISIBLE);
                            retry.setVisibility(View.GONE);
                        } else {
                            retry.setVisibility(View.VISIBLE);
                            holi.setVisibility(View.GONE);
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
            Log.d("on pause", "msg");
            // Pairs with the registration in onResume; unregisterReceiver throws
            // IllegalArgumentException for a receiver that is not registered, which the catch
            // absorbs.
            getActivity().unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            final IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            getActivity().registerReceiver(networkReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the list off the UI thread. host marks a connection-level failure (refused, timed
     * out, unknown host or socket error) and fetched marks a complete parse. A response that fails
     * to parse leaves both false, so the list stays visible with its previous contents.
     */
    public class holiday_list extends AsyncTask<Void, Object, Void> {
        boolean host;
        boolean fetched;
        ArrayList<String> newDate = new ArrayList<String>();
        ArrayList<String> newTitle = new ArrayList<String>();
        ArrayList<String> newDescription = new ArrayList<String>();

        @Override
        protected Void doInBackground(Void... params) {

            try {
                ArrayList<KeyValuePair> nameValuePairs = new ArrayList<KeyValuePair>();

                nameValuePairs.add(new KeyValuePair("current_year", CURRENT_YEAR));
                nameValuePairs.add(new KeyValuePair("current_mp", CURRENT_MP));

                HttpRequest rh = new HttpRequest();


                try {
                    // Posts current_year and current_mp from the fragment arguments to the holiday
                    // endpoint under splash.MainIp; the reply must be an object whose
                    // "holidaylist" array holds holiday_date, title and description strings.
                    String request = rh.postData(splash.MainIp + "mlzserp/Products/cms/app_holiday_list.php", nameValuePairs);
                    Log.d("contact", "msg" + request);
                    // The lists are replaced on the UI thread only after a full parse, so a network
                    // failure or a malformed response keeps the previous entries.
                    JSONObject obj = new JSONObject(request);
                    JSONArray jarray = obj.getJSONArray("holidaylist");
                    // A missing key in any element throws and abandons the batch before fetched is
                    // set, even though earlier elements were already added to the new lists.
                    for (int j = 0; j < jarray.length(); j++) {

                        newDate.add(jarray.getJSONObject(j).getString("holiday_date"));
                        newTitle.add(jarray.getJSONObject(j).getString("title"));
                        newDescription.add(jarray.getJSONObject(j).getString("description"));

                    }
                    fetched = true;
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
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground returns.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            pd.dismiss();
            // The static lists are cleared and refilled in place rather than reassigned, because
            // other instances and the receiver hold the same list objects.
            if (fetched) {
                date.clear();
                title.clear();
                description.clear();
                date.addAll(newDate);
                title.addAll(newTitle);
                description.addAll(newDescription);
            }
            // If the fragment has been detached, the static lists still receive the new data but
            // the view and the cache are left alone.
            if (getActivity() == null) {
                return;
            }
            adapter = new HolidayAdapter1(getActivity(), title);
            holi.setAdapter(adapter);
            // Only a connection failure shows the retry panel; an empty but successful response
            // shows an empty list.
            if(host==true) {
                retry.setVisibility(View.VISIBLE);
                holi.setVisibility(View.GONE);
            }else {
                retry.setVisibility(View.GONE);
                holi.setVisibility(View.VISIBLE);
            }
            // Cache the list for offline use
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("holiday", Context.MODE_PRIVATE).edit();
            // holiday_size bounds every later read, so keys left from a longer earlier list are
            // ignored: after 5 cached entries and a new list of 3, date3 and date4 stay stored but
            // only indexes 0 to 2 are read. Titles and descriptions are indexed by the size of
            // date, relying on the three lists being filled together.
            editor.putInt("holiday_size", date.size());
            for (int i = 0; i < date.size(); i++) {
                editor.remove("date" + i);
                editor.putString("date" + i, date.get(i));
                editor.remove("title" + i);
                editor.putString("title" + i, title.get(i));
                editor.remove("description" + i);
                editor.putString("description" + i, description.get(i));
            }
            // commit writes synchronously on the UI thread and returns only after the values are
            // persisted.
            editor.commit();

        }
    }
}
