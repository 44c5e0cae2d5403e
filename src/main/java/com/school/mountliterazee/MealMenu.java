/*
 * Shows the signed-in student's meal menu rows, fetched from a server and cached per user so the
 * list still appears offline. onCreateView copies the session values from the fragment arguments.
 * It then either rebuilds the four static lists from the per-user SharedPreferences cache (when
 * offline) or starts event_list. event_list posts the student identifiers off the main thread,
 * then in onPostExecute swaps the static lists, rebuilds the adapter and rewrites the cache. A
 * connectivity receiver, registered in onResume and removed in onPause, falls back to the cache
 * when the network drops. The bottom bar opens the account screen, a share chooser, or a feedback
 * check.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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

/**
 * Fragment whose view is R.layout.event_list. Its list is built from MEAL_DATE and FILE_NAME
 * through EventAdapterMeal.
 */
public class MealMenu  extends Fragment {
    View rootview;
    /**
     * The four static lists are shared by every instance and outlive the fragment's view. Index i
     * in each list describes the same row, and the cache stores them under the same index
     * (MEAL_DATE0, MEAL_DESCRIPTION0, ...), so they must be cleared and filled together.
     */
    public static ArrayList<String> MEAL_DATE = new ArrayList<>();
    public static ArrayList<String> MEAL_DESCRIPTION = new ArrayList<>();
    public static ArrayList<String> STANDARD_TITLE = new ArrayList<>();
    public static ArrayList<String> FILE_NAME = new ArrayList<>();
    /**
     * Static, but replaced with a new TypefaceManager on each onCreateView.
     */
    public static TypefaceManager font;
    MaterialSection section;
    SessionManager session;
    ConnectionDetector cd;
    ProgressDialog pd;
    ListView list_circular;
    EventAdapterMeal adapter;
    ImageLoader imageLoader;
    TextView circular_text, events_text;
    ImageView bottom1, bottom2, bottom3, bottom4;
    /**
     * Session values from the fragment arguments. They are re-sent as POST fields and passed back
     * as extras to AccountStudent.
     */
    String url = "", school = "", ip = "", contact = "", name = "", USER_ID = "", INSTITUTE_ID = "", EMAIL = "", CT_FULL_NAME = "", STUD_FATHER_NAME = "", STUD_MOTHER_NAME = "", STUD_GENDER = "", BIRTHDATE = "", PERM_ADDRESS = "";
    String MOBILE = "", ACADEMIC_YEAR = "", BRANCH = "", ENROLLMENT_NO = "", STUDENT_PHOTO_PATH = "", SUB_INSTITUTE_ID = "", CURRENT_YEAR = "", CURRENT_MP = "";
    String SECTION_NAME = "", MEDIUM = "", big = "", small = "", STANDARD_ID = "", SECTION_ID = "", GRADE_ID = "";
    Bundle extras, bund;
    /**
     * Chooses in event_list.onPostExecute between building a new adapter (false) and only
     * notifying the existing one.
     */
    boolean flag = false;
    String web = "", val = "";
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    LinearLayout retry;
    /**
     * Row count read from the cache key circular_size; 0 when nothing has been cached for this
     * user.
     */
    int size1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.event_list, container, false);

        section = new MaterialSection<>(getActivity(), 1, true, 0);
        font = new TypefaceManager(getActivity().getAssets());
        cd = new ConnectionDetector(getActivity());
        imageLoader = new ImageLoader(getActivity());
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = preferences.edit();
        list_circular = (ListView) rootview.findViewById(R.id.list_circular);
        bund = getArguments();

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

        // If getArguments() returned null, the first getString throws, the catch swallows it and
        // every field keeps "". A key missing from a non-null bundle instead sets its field to
        // null.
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
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cache file named "mealmenu" plus USER_ID, so each user's rows are kept apart. It holds
        // circular_size and one key per row and list. The isMeal flag lives in the default
        // preferences instead.
        SharedPreferences shared = getActivity().getSharedPreferences("mealmenu" + USER_ID, getActivity().MODE_PRIVATE);
        size1 = shared.getInt("circular_size", 0);

        // The retry panel is only found, shown and wired when cd reports no connection and nothing
        // is cached. In every other case retry stays null.
        if (cd.isConnectingToInternet() == false && size1 < 1) {
            retry = (LinearLayout) rootview.findViewById(R.id.retry_event);
            retry.setVisibility(View.VISIBLE);
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pd is assigned further down in onCreateView, before any click can be
                    // delivered, so the listener can use it here.
                    pd.setMessage("Loading...");
                    pd.setCancelable(true);
                    pd.show();
                    new event_list("MealMenu").execute();
                }
            });
        }

        // Created before either branch below, because both the online fetch and the retry click
        // show it.
        pd = new ProgressDialog(getActivity(), android.R.style.Theme_DeviceDefault_Dialog_Alert);
        session = new SessionManager(getActivity());

        // Offline branch: the static lists are rebuilt from the cache. For example, circular_size
        // 3 reads MEAL_DATE0..MEAL_DATE2 and the matching keys of the other three lists; any
        // absent key becomes "".
        if (cd.isConnectingToInternet() == false) {
            Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_LONG).show();
            try {
                MEAL_DATE.clear();
                MEAL_DESCRIPTION.clear();
                STANDARD_TITLE.clear();
                FILE_NAME.clear();
                for (int i = 0; i < size1; i++) {
                    MEAL_DATE.add(shared.getString("MEAL_DATE" + i, ""));
                    MEAL_DESCRIPTION.add(shared.getString("MEAL_DESCRIPTION" + i, ""));
                    STANDARD_TITLE.add(shared.getString("STANDARD_TITLE" + i, ""));
                    FILE_NAME.add(shared.getString("FILE_NAME" + i, ""));
                }
                // With an empty cache the list shows one "Connection Error" row. Only MEAL_DATE
                // and MEAL_DESCRIPTION get a placeholder entry; STANDARD_TITLE and FILE_NAME stay
                // empty.
                if (size1 < 1) {
                    MEAL_DATE.add("Connection Error");
                    MEAL_DESCRIPTION.add("");
                }
                try {
                    adapter = new EventAdapterMeal(getActivity(), MEAL_DATE, FILE_NAME);
                    list_circular.setAdapter(adapter);
                    // isMeal defaults to true and is written as false once a meal list has been
                    // shown. It is only committed when still true, so later loads skip the write.
                    if (preferences.getBoolean("isMeal", true)) {
                        editor.putBoolean("isMeal", false);
                        editor.commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // retry is only non-null when the panel was set up above, that is with size1 < 1. With
            // cached rows the GONE call throws and the catch absorbs it, leaving the panel in its
            // layout state.
            try {
                if (size1 < 1) {
                    retry.setVisibility(View.VISIBLE);
                } else {
                    retry.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Online: a non-cancellable dialog blocks the screen until event_list's onPostExecute
            // dismisses it.
            flag = false;
            pd.setMessage("Loading...");
            pd.setCancelable(false);
            pd.show();
            new event_list("MealMenu").execute();
        }

        // events_text starts highlighted. Each tab click swaps the red and gray styles between the
        // two tabs and, when online, fetches the same "MealMenu" data again.
        events_text.setBackgroundResource(R.drawable.back_red);
        events_text.setTextColor(Color.WHITE);
        events_text.setPadding(5, 5, 5, 5);
        events_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                events_text.setBackgroundResource(R.drawable.back_red);
                events_text.setTextColor(Color.WHITE);
                events_text.setPadding(5, 5, 5, 5);
                circular_text.setBackgroundResource(R.drawable.back_gray);
                circular_text.setTextColor(getResources().getColor(R.color.dark_gray));
                circular_text.setPadding(5, 5, 5, 5);
                if (cd.isConnectingToInternet() == false) {
                    Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_LONG).show();
                } else {
                    pd.setMessage("Loading...");
                    pd.setCancelable(false);
                    pd.show();
                    new event_list("MealMenu").execute();
                }
            }
        });

        // Mirror of the events_text handler with the highlight reversed. It runs the same
        // event_list request.
        circular_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                circular_text.setBackgroundResource(R.drawable.back_red);
                circular_text.setTextColor(Color.WHITE);
                circular_text.setPadding(5, 5, 5, 5);
                events_text.setBackgroundResource(R.drawable.back_gray);
                events_text.setTextColor(getResources().getColor(R.color.dark_gray));
                events_text.setPadding(5, 5, 5, 5);
                if (cd.isConnectingToInternet() == false) {
                    Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_LONG).show();
                } else {
                    pd.setMessage("Loading...");
                    pd.setCancelable(false);
                    pd.show();
                    new event_list("MealMenu").execute();
                }
            }
        });

        // Finishes the host activity before starting AccountStudent. Every session value is passed
        // as an extra so the new screen gets the same identity this fragment received.
        bottom1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
                Intent intent = new Intent(getActivity(), AccountStudent.class);
                intent.putExtra("school", school);
                intent.putExtra("name", name);
                intent.putExtra("USER_ID", USER_ID);
                intent.putExtra("INSTITUTE_ID", INSTITUTE_ID);
                intent.putExtra("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID);
                intent.putExtra("CURRENT_YEAR", CURRENT_YEAR);
                intent.putExtra("CURRENT_MP", CURRENT_MP);
                intent.putExtra("EMAIL", EMAIL);
                intent.putExtra("CT_FULL_NAME", CT_FULL_NAME);
                intent.putExtra("STUD_FATHER_NAME", STUD_FATHER_NAME);
                intent.putExtra("STUD_MOTHER_NAME", STUD_MOTHER_NAME);
                intent.putExtra("STUD_GENDER", STUD_GENDER);
                intent.putExtra("BIRTHDATE", BIRTHDATE);
                intent.putExtra("PERM_ADDRESS", PERM_ADDRESS);
                intent.putExtra("MOBILE", MOBILE);
                intent.putExtra("ACADEMIC_YEAR", ACADEMIC_YEAR);
                intent.putExtra("BRANCH", BRANCH);
                intent.putExtra("ENROLLMENT_NO", ENROLLMENT_NO);
                intent.putExtra("SECTION_NAME", SECTION_NAME);
                intent.putExtra("STUDENT_PHOTO_PATH", STUDENT_PHOTO_PATH);
                intent.putExtra("MEDIUM", MEDIUM);
                intent.putExtra("STANDARD_ID", STANDARD_ID);
                intent.putExtra("SECTION_ID", SECTION_ID);
                intent.putExtra("GRADE_ID", GRADE_ID);

                try {
                    intent.putExtra("big", big);
                    intent.putExtra("small", small);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                startActivity(intent);
                // Custom enter/exit animations for the switch to AccountStudent.
                getActivity().overridePendingTransition(R.anim.anim1, R.anim.anim2);
            }
        });

        // Builds a plain-text share: share_msg, a newline, then lnk_msg followed by the app's
        // package name. If getPackageName fails, the link part ends with an empty string.
        bottom2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String packageName = "";
                try {
                    packageName = getActivity().getPackageName();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_msg) + "\n" + getResources().getString(R.string.lnk_msg) + packageName);
                startActivity(Intent.createChooser(sendIntent, "Share via"));
            }
        });

        // Starts chk_feedback, which decides between opening the Feedback screen and showing a
        // message.
        bottom3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new chk_feedback().execute();
            }
        });

        if (cd.isConnectingToInternet() == false && size1 < 1) {
            return rootview;
        } else
            return rootview;
    }

    /**
     * Fetches the meal rows into its own four lists. host becomes true on any failure inside the
     * request, which tells onPostExecute to leave the shared lists and cache alone. Each execute()
     * uses a new instance, so the lists start empty.
     */
    public class event_list extends AsyncTask<Void, Object, Void> {
        boolean host;
        String type = "";
        ArrayList<String> date_list = new ArrayList<String>();
        ArrayList<String> desc_list = new ArrayList<String>();
        ArrayList<String> title_list = new ArrayList<String>();
        ArrayList<String> file_list = new ArrayList<String>();

        event_list(String type) {
            this.type = type;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                ArrayList<KeyValuePair> data = new ArrayList<KeyValuePair>();
                // POST body: action "1" plus the session values that select this student's rows.
                data.add(new KeyValuePair("action", "1"));
                data.add(new KeyValuePair("user_id", USER_ID));
                data.add(new KeyValuePair("mobile", MOBILE));
                data.add(new KeyValuePair("current_mp", CURRENT_MP));
                data.add(new KeyValuePair("STANDARD_ID", STANDARD_ID));
                data.add(new KeyValuePair("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID));

                HttpRequest post = new HttpRequest();
                try {
                    // The task's lists are filled here and copied into the static lists only in
                    // onPostExecute, so any failure keeps the previous rows.
                    String resultfee = post.postData(splash.MainIp + "mlzserp/Products/cms/modules/Mobile_Apps/apps_mid_meal.php", data);
                    // The response must be a JSON object with a MID_MEAL array. Anything else
                    // throws into the catches below and sets host.
                    JSONObject jObj = new JSONObject(resultfee);
                    JSONArray jarray = jObj.getJSONArray("MID_MEAL");

                    // MEAL_DATE, MEAL_DESCRIPTION and STANDARD_TITLE are required on every
                    // element. If one is missing, getString throws mid-loop, host is set, and the
                    // rows already added are discarded. Only ATTACHMENT is optional.
                    for (int a = 0; a < jarray.length(); a++) {
                        // contact, a fragment field, holds the current row's date so the marker
                        // check below can test it.
                        contact = jarray.getJSONObject(a).getString("MEAL_DATE");
                        date_list.add(jarray.getJSONObject(a).getString("MEAL_DATE"));
                        desc_list.add(jarray.getJSONObject(a).getString("MEAL_DESCRIPTION"));
                        title_list.add(jarray.getJSONObject(a).getString("STANDARD_TITLE"));
                        // Rows whose date carries this marker get an empty file name, so FILE_NAME
                        // stays index-aligned with MEAL_DATE. A row missing ATTACHMENT also gets
                        // an empty file name.
                        if (contact.contains("No MealMenu Uploaded")) {
                            file_list.add("");
                        } else {
                            try {
                                file_list.add(jarray.getJSONObject(a).getString("ATTACHMENT"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                file_list.add("");
                            }
                        }
                    }
                    // Logs the whole parsed response after the loop finishes.
                    Log.d("contact", "msgevent" + jObj.toString());
                } catch (HttpHostConnectException e1) {
                    e1.printStackTrace();
                    Log.d("server bandh", "msg");
                    host = true;
                } catch (ConnectTimeoutException e4) {
                    e4.printStackTrace();
                    host = true;
                } catch (UnknownHostException e5) {
                    e5.printStackTrace();
                    host = true;
                } catch (SocketException e6) {
                    e6.printStackTrace();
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
            // The task returns nothing; results travel through the task's lists and host.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // The dialog is dismissed before the host check, so it closes on failure too.
                pd.dismiss();
                // host is true for connection-level failures and bad or unparsable responses, and
                // then the list and cache are left untouched. Otherwise the parsed lists are shown
                // and cached, and an empty result writes circular_size = 0.
                if (!host) {
                    MEAL_DATE.clear();
                    MEAL_DATE.addAll(date_list);
                    MEAL_DESCRIPTION.clear();
                    MEAL_DESCRIPTION.addAll(desc_list);
                    STANDARD_TITLE.clear();
                    STANDARD_TITLE.addAll(title_list);
                    FILE_NAME.clear();
                    FILE_NAME.addAll(file_list);

                    // flag is only ever assigned false in this fragment, so this branch builds a
                    // new adapter over the refreshed lists each time.
                    if (flag == false) {
                        adapter = new EventAdapterMeal(getActivity(), MEAL_DATE, FILE_NAME);
                        list_circular.setAdapter(adapter);
                        if (preferences.getBoolean("isMeal", true)) {
                            editor.putBoolean("isMeal", false);
                            editor.commit();
                        }
                    } else {
                        adapter.notifyDataSetChanged();
                    }

                    // The cache is rewritten from index 0 up to the new size. Keys beyond it are
                    // not removed but are never read, because readers stop at circular_size. For
                    // example, 5 cached rows then 3 fetched leaves MEAL_DATE3 and MEAL_DATE4
                    // stored while circular_size becomes 3.
                    SharedPreferences.Editor spEdit = getActivity().getSharedPreferences("mealmenu" + USER_ID, Context.MODE_PRIVATE).edit();
                    spEdit.putInt("circular_size", MEAL_DATE.size());
                    for (int i = 0; i < MEAL_DATE.size(); i++) {
                        spEdit.remove("MEAL_DATE" + i);
                        spEdit.putString("MEAL_DATE" + i, MEAL_DATE.get(i));
                        spEdit.remove("MEAL_DESCRIPTION" + i);
                        spEdit.putString("MEAL_DESCRIPTION" + i, MEAL_DESCRIPTION.get(i));
                        spEdit.remove("STANDARD_TITLE" + i);
                        spEdit.putString("STANDARD_TITLE" + i, STANDARD_TITLE.get(i));
                        spEdit.remove("FILE_NAME" + i);
                        // FILE_NAME holds one entry per row, empty when an ATTACHMENT was missing.
                        spEdit.putString("FILE_NAME" + i, FILE_NAME.get(i));
                    }
                    // commit() writes synchronously on the main thread before the retry panel is
                    // hidden.
                    spEdit.commit();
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
     * Decodes a Base64 string into a Bitmap. Invalid Base64 throws and returns null. BitmapFactory
     * also returns null when the bytes are not a decodable image.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            getActivity().unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // CONNECTIVITY_ACTION broadcasts carry the changed network's NetworkInfo, which the
            // receiver reads.
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            getActivity().registerReceiver(networkReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reacts only to a lost connection. It never refetches when the network comes back; a tab
     * click or the retry panel does that.
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getExtras() != null) {
                    NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
                    // A missing NetworkInfo is treated the same as a disconnected one.
                    if (ni == null || ni.getState() != NetworkInfo.State.CONNECTED) {
                        SharedPreferences shared = getActivity().getSharedPreferences("mealmenu" + USER_ID, getActivity().MODE_PRIVATE);
                        size1 = shared.getInt("circular_size", 0);
                        // Cached rows are reloaded when at least one is stored; with none the
                        // dialog is just dismissed and the list is left as it is.
                        if (size1 > 0) {
                            try {
                                MEAL_DATE.clear();
                                MEAL_DESCRIPTION.clear();
                                STANDARD_TITLE.clear();
                                FILE_NAME.clear();
                                for (int i = 0; i < size1; i++) {
                                    MEAL_DATE.add(shared.getString("MEAL_DATE" + i, ""));
                                    MEAL_DESCRIPTION.add(shared.getString("MEAL_DESCRIPTION" + i, ""));
                                    STANDARD_TITLE.add(shared.getString("STANDARD_TITLE" + i, ""));
                                    FILE_NAME.add(shared.getString("FILE_NAME" + i, ""));
                                }
                                adapter = new EventAdapterMeal(getActivity(), MEAL_DATE, FILE_NAME);
                                list_circular.setAdapter(adapter);
                                // Closes a loading dialog that may still be showing from a fetch
                                // interrupted by the disconnect.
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

    /**
     * Asks the server whether feedback can be given. msg ends up holding the server's error_msg,
     * or "" when there is none or the request fails.
     */
    public class chk_feedback extends AsyncTask<Void, Object, Void> {
        String msg = "";
        Calendar ca = Calendar.getInstance();

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                ArrayList<KeyValuePair> data = new ArrayList<KeyValuePair>();
                data.add(new KeyValuePair("user_id", USER_ID.toString()));
                data.add(new KeyValuePair("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID));
                HttpRequest post = new HttpRequest();
                try {
                    String resultfee = post.postData(splash.MainIp + "mlzserp/Products/cms/app_feedback.php", data);
                    Log.d("response", "msg" + resultfee);
                    JSONObject jObj = new JSONObject(resultfee);
                    JSONArray jarr = jObj.getJSONArray("feedback");
                    // Later elements overwrite msg, so the last element carrying error_msg wins.
                    // Elements without it are skipped and leave msg unchanged.
                    for (int a = 0; a < jarr.length(); a++) {
                        try {
                            msg = jarr.getJSONObject(a).getString("error_msg");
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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The fragment may have been detached while the request ran; without an activity
            // neither the transaction nor the dialog can be built.
            if (getActivity() == null) {
                return;
            }
            // An empty msg opens the Feedback screen, including when the request itself failed.
            // For example, a timeout leaves msg "" and the user is taken to Feedback.
            if (msg.equals("")) {
                Bundle bundle = new Bundle();
                // Passes "feedback" = "home" to Feedback as its argument.
                bundle.putString("feedback", "home");
                Fragment fragaccount = new Feedback();
                fragaccount.setArguments(bundle);
                FragmentManager frgManager = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = frgManager.beginTransaction();
                getActivity().setTitle("Feedback");
                section.setTitle("Feedback");
                // commitAllowingStateLoss lets the replace go through even if the activity already
                // saved its state, where commit() would throw.
                ft.replace(R.id.frame_container, fragaccount).commitAllowingStateLoss();
            } else {
                // A non-cancellable, untitled dialog shows the server's message. Only its OK
                // button closes it.
                final Dialog d = new Dialog(getActivity());
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.setContentView(getActivity().getLayoutInflater().inflate(R.layout.dialog_feedback, null));
                d.setCancelable(false);
                TextView button = (TextView) d.findViewById(R.id.exit_yes);
                button.setText("OK");
                TextView edit = (TextView) d.findViewById(R.id.edit_msg);
                edit.setText(msg.toString());
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                    }
                });
                d.show();
            }
        }
    }
}
