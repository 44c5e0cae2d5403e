/*
 * Shows a student's assignment list, loading it from the school server when a connection is
 * detected and from per-user SharedPreferences when not. onCreateView copies the profile strings
 * from the fragment arguments, then either rebuilds the shared static lists from the cache or
 * starts event_list. event_list fetches the assignments and the subject names for the filter
 * spinner, swaps them into those lists on the UI thread and writes them back to the cache. The
 * filter dialog sends a date and a subject to event_list_filter, whose results replace the shown
 * lists but are never cached. A connectivity receiver, registered from onResume to onPause,
 * reloads the cached list when the network drops, and the bottom icons open the account screen, a
 * share chooser or a feedback check.
 */
package com.school.mountliterazee;

import android.app.DatePickerDialog;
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
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the fragment's views and the student profile strings taken from its arguments. The
 * assignment data itself lives in the static lists below, so every instance of this fragment reads
 * and writes the same lists.
 */
public class Assignment extends Fragment {

    View rootview;
    /**
     * Static, and replaced on each onCreateView; filter and dilog read it to set typefaces, so it
     * must be set before either runs.
     */
    public static TypefaceManager font;
    ListView homework;
    ArrayAdapter<String> subject_adapter;
    /**
     * Parallel lists: every loader and cache reader adds to all six in the same order, so index i
     * of each describes one assignment. Being static, they outlive the fragment; subj_title is
     * also the list handed to AdapterAssignment.
     */
    public static ArrayList<String> subj_title = new ArrayList<String>();
    /**
     * Subject names for the filter spinner. Only event_list and the offline branch of onCreateView
     * fill it; event_list_filter and the network receiver leave it untouched.
     */
    public static ArrayList<String> subj_title_filter = new ArrayList<String>();
    public static ArrayList<String> assignment_date = new ArrayList<String>();
    public static ArrayList<String> assignment_type = new ArrayList<String>();
    public static ArrayList<String> description = new ArrayList<String>();
    public static ArrayList<String> stu_id = new ArrayList<String>();
    public static ArrayList<String> image_file = new ArrayList<String>();

    Bundle bund;
    TextView filter_text;
    ImageView filter_img;
    AdapterAssignment adapter;
    SessionManager session;
    Bundle i;
    LinearLayout filter_layout;
    ImageLoader imageLoader;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    /**
     * The defaults are "", but Bundle.getString returns null for a missing key, so after
     * onCreateView any profile string can be null and is forwarded as is to requests and to
     * AccountStudent. Update gates updateLabel, and dd, mm and yy receive the parts of the picked
     * date.
     */
    String url = "", school = "", subj = "", name = "", USER_ID = "", INSTITUTE_ID = "", EMAIL = "",
            CT_FULL_NAME = "", STUD_FATHER_NAME = "", STUD_MOTHER_NAME = "", STUD_GENDER = "", BIRTHDATE = "", PERM_ADDRESS = "",
            MOBILE = "", ACADEMIC_YEAR = "", BRANCH = "", ENROLLMENT_NO = "", STUDENT_PHOTO_PATH = "",
            SUB_INSTITUTE_ID = "", CURRENT_YEAR = "", CURRENT_MP = "", SECTION_NAME = "", MEDIUM = "", big = "", small = "",
            STANDARD_ID = "", SECTION_ID = "", GRADE_ID = "", Update = "", dd = "", mm = "", yy = "", navigation = "false";
    ConnectionDetector cd;
    ProgressDialog pd;
    ImageView bottom1, bottom2, bottom3;
    MaterialSection section;
    /**
     * Chooses in event_list.onPostExecute between refreshing the current adapter and building a
     * new one; onCreateView sets it false before starting that task.
     */
    boolean flag = false;
    public DisplayImageOptions options;
    ImageView bottom4;
    String flags = "false";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootview = inflater.inflate(R.layout.home_work, container, false);
        section = new MaterialSection<>(getActivity(), 1, true, 0);
        font = new TypefaceManager(getActivity().getAssets());
        cd = new ConnectionDetector(getActivity());
        imageLoader = new ImageLoader(getActivity());
        bund = getArguments();
        // With no arguments bund is null, getString throws, the exception is caught and flags
        // keeps "false".
        try {
            flags = bund.getString("flags");
        } catch (Exception e) {
            e.printStackTrace();
        }
        filter_layout = (LinearLayout) rootview.findViewById(R.id.filter_layout);
        bottom1 = (ImageView) rootview.findViewById(R.id.bottom1);
        bottom2 = (ImageView) rootview.findViewById(R.id.bottom2);
        bottom3 = (ImageView) rootview.findViewById(R.id.bottom3);
        bottom4 = (ImageView) rootview.findViewById(R.id.bottom4);
        homework = (ListView) rootview.findViewById(R.id.homework);
        filter_text = (TextView) rootview.findViewById(R.id.filter_text);
        filter_text.setTypeface(font.getFont());
        filter_img = (ImageView) rootview.findViewById(R.id.filter_img);
        // Sets up the shared BaseActivity.imageLoader with the default configuration; loadPhoto1
        // displays through that loader, not through the imageLoader field.
        BaseActivity.imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = preferences.edit();

        try {
            navigation = bund.getString("navigation");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // One try for all fields: if bund is null the first line throws and every field keeps "".
        // Keys missing from a non-null bundle throw nothing and give null instead.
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
        // A single dialog shared by both loaders, which dismiss it in onPostExecute; the network
        // receiver may also dismiss it.
        pd = new ProgressDialog(getActivity(), android.R.style.Theme_DeviceDefault_Dialog_Alert);

        session = new SessionManager(getActivity());
        // Loading from cache or server happens only when checkLogin() returns false; otherwise no
        // adapter is set on the list here.
        if (!session.checkLogin()) {
            SharedPreferences sp = getActivity().getSharedPreferences("profile", Context.MODE_PRIVATE);
            SharedPreferences sp1 = getActivity().getSharedPreferences("imgs", Context.MODE_PRIVATE);
            url = sp1.getString("img", "");

            // Cache layout, written by event_list: "assignment_size" plus one key per field per
            // index, so two items give subj_title0, subj_title1, assignment_date0,
            // assignment_date1 and so on. USER_ID is part of the file name, so each user has a
            // separate cache.
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("assignment" + USER_ID, Context.MODE_PRIVATE);
            int size = sharedPreferences.getInt("assignment_size", 0);

            SharedPreferences sub = getActivity().getSharedPreferences("subject" + USER_ID, Context.MODE_PRIVATE);
            int size1 = sub.getInt("subj_size", 0);

            // Offline branch: the list is rebuilt from the cache only, and nothing is fetched
            // later when the connection returns.
            if (cd.isConnectingToInternet() == false) {
                Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_LONG).show();
                try {
                    Log.d("size1", "msg" + size);
                    // The static lists are cleared first so the cached size alone sets their
                    // length; without it a second creation would append the cached items again.
                    subj_title.clear();
                    assignment_date.clear();
                    stu_id.clear();
                    description.clear();
                    image_file.clear();
                    assignment_type.clear();
                    subj_title_filter.clear();
                    // Missing keys read back as "", so the six lists stay the same length even
                    // when the cache is incomplete.
                    for (int i = 0; i < size; i++) {
                        subj_title.add(sharedPreferences.getString("subj_title" + i, ""));
                        assignment_date.add(sharedPreferences.getString("assignment_date" + i, ""));
                        stu_id.add(sharedPreferences.getString("stu_id" + i, ""));
                        description.add(sharedPreferences.getString("description" + i, ""));
                        image_file.add(sharedPreferences.getString("image_file" + i, ""));
                        assignment_type.add(sharedPreferences.getString("assignment_type" + i, ""));
                    }

                    for (int j = 0; j < size1; j++) {
                        subj_title_filter.add(sub.getString("subj_title_filter" + j, ""));
                    }

                    adapter = new AdapterAssignment(getActivity(), subj_title);
                    homework.setAdapter(adapter);


                    // The flag defaults to true and is turned off the first time the cached list
                    // is shown offline; the check avoids a commit when it is already false.
                    if (preferences.getBoolean("isassignment", true) == true) {
                        editor.putBoolean("isassignment", false);
                        editor.commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Online branch: flag false makes event_list build a new adapter. The dialog is
                // cancelable so the user can close it while the request runs; the task dismisses
                // it either way in onPostExecute.
                flag = false;
                pd.setMessage("Loading...");
                pd.setCancelable(true);
                pd.show();
                new event_list().execute();
            }
        }

        filter_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Assignment.this.filter("Search Date wise Assignment / Project Work");
            }
        });
        bottom1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is finished before the account screen starts; finish only schedules
                // the close, so getActivity() is still usable for the intent and the transition
                // below.
                getActivity().finish();
                Intent profile = new Intent(getActivity(), AccountStudent.class);
                // The profile values are passed on under the same keys they arrived with, so
                // AccountStudent receives the same set of strings.
                profile.putExtra("school", school);
                profile.putExtra("name", name);
                profile.putExtra("USER_ID", USER_ID);
                profile.putExtra("INSTITUTE_ID", INSTITUTE_ID);
                profile.putExtra("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID);
                profile.putExtra("CURRENT_YEAR", CURRENT_YEAR);
                profile.putExtra("CURRENT_MP", CURRENT_MP);
                profile.putExtra("EMAIL", EMAIL);

                profile.putExtra("CT_FULL_NAME", CT_FULL_NAME);
                profile.putExtra("STUD_FATHER_NAME", STUD_FATHER_NAME);
                profile.putExtra("STUD_MOTHER_NAME", STUD_MOTHER_NAME);
                profile.putExtra("STUD_GENDER", STUD_GENDER);
                profile.putExtra("BIRTHDATE", BIRTHDATE);
                profile.putExtra("PERM_ADDRESS", PERM_ADDRESS);
                profile.putExtra("MOBILE", MOBILE);
                profile.putExtra("ACADEMIC_YEAR", ACADEMIC_YEAR);
                profile.putExtra("BRANCH", BRANCH);
                profile.putExtra("ENROLLMENT_NO", ENROLLMENT_NO);
                profile.putExtra("SECTION_NAME", SECTION_NAME);
                profile.putExtra("STUDENT_PHOTO_PATH", STUDENT_PHOTO_PATH);
                profile.putExtra("MEDIUM", MEDIUM);

                profile.putExtra("STANDARD_ID", STANDARD_ID);
                profile.putExtra("SECTION_ID", SECTION_ID);
                profile.putExtra("GRADE_ID", GRADE_ID);
                try {
                    profile.putExtra("big", big);
                    profile.putExtra("small", small);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivity(profile);
                getActivity().overridePendingTransition(R.anim.anim1, R.anim.anim2);
            }
        });
        bottom2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String packageName = "";
                try {
                    packageName = getActivity().getPackageName();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // The package name is appended straight after the link text, so lnk_msg must end
                // where a package name belongs.
                share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_msg) + "\n" + getResources().getString(R.string.lnk_msg) + packageName);
                startActivity(Intent.createChooser(share, "Share via"));
            }
        });
        bottom3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new task; nothing stops several from running at once.
                new chk_feedback().execute();
            }
        });
        return rootview;
    }


    /**
     * Posts the user id to app_feedback.php and, on the UI thread, either opens the Feedback
     * fragment or shows the message the server returned.
     */
    public class chk_feedback extends AsyncTask<Void, Object, Void> {
        String msg = "";
        Calendar calendar = Calendar.getInstance();

        @Override
        protected Void doInBackground(Void... arg0) {
            try {

                ArrayList<KeyValuePair> nameValuePairs = new ArrayList<KeyValuePair>();
                nameValuePairs.add(new KeyValuePair("user_id", USER_ID.toString()));


                HttpRequest reqEntity = new HttpRequest();
                try {
                    String result1 = reqEntity.postData(splash.MainIp + "mlzserp/Products/cms/app_feedback.php", nameValuePairs);
                    Log.d("response", "msg" + result1);
                    JSONObject json = new JSONObject(result1);

                    try {
                        JSONArray def = json.getJSONArray("feedback");

                        // msg is overwritten on each element, so the last element carrying an
                        // error_msg wins; elements without it throw inside the inner try and are
                        // skipped. For elements A and B both with error_msg, msg ends as B's.
                        for (int i = 0; i < def.length(); i++) {

                            try {
                                msg = def.getJSONObject(i).getString("error_msg");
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

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The task can finish after the fragment has left its activity; getActivity() is then
            // null and the dialog or transaction below would throw.
            if (getActivity() == null) {
                return;
            }

            // An empty msg results both when no error_msg came back and when the request or parse
            // failed, so a failed request also opens the Feedback screen.
            if (msg.equals("")) {
                Bundle bundle = new Bundle();
                bundle.putString("feedback", "home");

                Feedback home = new Feedback();
                home.setArguments(bundle);
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                getActivity().setTitle("Feedback");
                section.setTitle("Feedback");
                // commitAllowingStateLoss lets the replace run even after the activity has saved
                // its state, accepting that the change can be lost if that state is restored.
                ft.replace(R.id.frame_container, home).commitAllowingStateLoss();
            } else {
                final Dialog d = new Dialog(getActivity());
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                View vw = getActivity().getLayoutInflater().inflate(R.layout.dialog_feedback, null);
                d.setContentView(vw);
                // Not cancelable, so the OK label is the only way to close the message.
                d.setCancelable(false);

                TextView yes = (TextView) d.findViewById(R.id.exit_yes);
                yes.setText("OK");

                TextView edit_msg = (TextView) d.findViewById(R.id.edit_msg);
                edit_msg.setText(msg.toString());

                yes.setOnClickListener(new View.OnClickListener() {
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
     * Builds a fresh filter dialog on each call, with its own calendar set to now. The user picks
     * a date and a subject, and Search closes the dialog and hands both to event_list_filter; the
     * dialog itself changes no list.
     */
    public void filter(String title) {

        final Dialog d = new Dialog(getActivity());
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own background
        // shows.
        d.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        View v = getActivity().getLayoutInflater().inflate(R.layout.home_filter_edit, null);
        d.setContentView(v);

        d.setCanceledOnTouchOutside(true);

        TextView home_title = (TextView) d.findViewById(R.id.home_title);
        home_title.setTypeface(font.getFont());
        home_title.setText("" + title);

        ImageView home_date = (ImageView) d.findViewById(R.id.home_date);
        home_date.setColorFilter(Color.WHITE);

        final ImageView close_filter = (ImageView) d.findViewById(R.id.close_filter);


        ImageView home_subject = (ImageView) d.findViewById(R.id.home_subject);
        home_subject.setColorFilter(Color.WHITE);


        final EditText home_date_search = (EditText) d.findViewById(R.id.home_date_search);
        home_date_search.setPadding(10, 10, 10, 10);
        home_date_search.setTypeface(font.getFont());

        final Spinner home_subject_search = (Spinner) d.findViewById(R.id.home_subject_search);

        Button home_search = (Button) d.findViewById(R.id.home_search);
        home_search.setTypeface(font.getFont());

        Button home_reset = (Button) d.findViewById(R.id.home_reset);
        home_reset.setTypeface(font.getFont());


        // The spinner lists subj_title_filter; if that list is empty the spinner has no items and
        // subj keeps its last value, initially "", which is then sent as the subject.
        subject_adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item_1, subj_title_filter);
        home_subject_search.setAdapter(subject_adapter);

///////////////////////////////////////   START DATE     //////////////////////////////
        final Calendar myCalendar = Calendar.getInstance();
        // Locale.US keeps the digits ASCII, so the fixed substring offsets in updateLabel hold for
        // the formatted text.
        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        home_date_search.setText(sdf.format(myCalendar.getTime()));

        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker and Calendar.MONTH both count months from zero, so the picked month
                // is stored without conversion.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

            private void updateLabel() {

                // The text field is rewritten only while Update is "Startdt", which the touch
                // listener sets just before opening the picker.
                if (Update.equals("Startdt")) {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                    home_date_search.setText(sdf.format(myCalendar.getTime()));

                    String today2 = home_date_search.getText().toString();
                    // dd-MM-yyyy fixes the positions: characters 0–1 are the day, 3–4 the month
                    // and 6–9 the year, with dashes at 2 and 5.
                    dd = today2.substring(0, 2);
                    mm = today2.substring(3, 5);
                    yy = today2.substring(6, 10);

                }
            }
        };


        home_date_search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN opens the picker, so one tap gives one dialog rather than a
                // second on ACTION_UP; the keyboard is hidden so it does not cover the picker.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                    imm.hideSoftInputFromWindow(home_date_search.getWindowToken(), 0);

                    Update = "Startdt";
                    // All three branches open the same picker seeded from myCalendar, so it starts
                    // at the last picked date or now; parsing the typed text only selects the
                    // branch.
                    if (home_date_search.getText().toString().equals("")) {
                        new DatePickerDialog(getActivity(), android.R.style.Theme_DeviceDefault_Dialog_Alert, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                    } else {
                        try {

                            String today = home_date_search.getText().toString();
                            SimpleDateFormat parsed = new SimpleDateFormat("dd-MM-yyyy");

                            parsed.parse(today);
                            SimpleDateFormat formatted = new SimpleDateFormat("dd-MM-yyyy");
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(formatted.parse(today));

                            new DatePickerDialog(getActivity(), android.R.style.Theme_DeviceDefault_Dialog_Alert, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                        } catch (Exception e) {
                            new DatePickerDialog(getActivity(), android.R.style.Theme_DeviceDefault_Dialog_Alert, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                        }
                    }
                }
                // Returning false leaves the touch unconsumed, so the EditText still handles it
                // normally.
                return false;
            }
        });

        home_subject_search.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // subj is a fragment field, so the last chosen subject carries over into later
                // filter dialogs.
                subj = home_subject_search.getSelectedItem().toString();
                // For a Spinner the first child is the view showing the current selection; setting
                // its typeface restyles the visible label.
                TextView txt = (TextView) parent.getChildAt(0);
                txt.setTypeface(font.getFont());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        home_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                home_subject_search.setSelection(0);
                // myCalendar holds the last picked date, so once a date has been picked, reset
                // restores that date rather than today.
                home_date_search.setText(sdf.format(myCalendar.getTime()));
            }
        });

        home_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date is sent as the field's text, in dd-MM-yyyy whether it came from sdf or
                // from updateLabel.
                d.dismiss();

                pd.setMessage("Loading...");
                pd.setCancelable(true);
                pd.show();

                new event_list_filter(home_date_search.getText().toString(), subj).execute();

            }
        });


        close_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });


        d.show();

    }

    /**
     * Requests the assignments for one date and subject. Results collect in the task's own lists
     * and are copied into the static lists in onPostExecute; the cache is not written, so the
     * offline view still shows the last full list.
     */
    public class event_list_filter extends AsyncTask<Void, Object, Void> {
        String date = "", subject = "";
        /**
         * host marks a connection-level failure; got marks that postData returned a body.
         */
        boolean host, got;
        ArrayList<String> t_title = new ArrayList<String>(), t_date = new ArrayList<String>(), t_desc = new ArrayList<String>(),
                t_stu = new ArrayList<String>(), t_img = new ArrayList<String>(), t_type = new ArrayList<String>();

        event_list_filter(String date, String subject) {
            this.date = date;
            this.subject = subject;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                ArrayList<KeyValuePair> nameValuePairs = new ArrayList<KeyValuePair>();

                nameValuePairs.add(new KeyValuePair("current_year", CURRENT_YEAR));
                nameValuePairs.add(new KeyValuePair("user_id", USER_ID));
                nameValuePairs.add(new KeyValuePair("current_mp", CURRENT_MP));
                nameValuePairs.add(new KeyValuePair("std", STANDARD_ID));
                nameValuePairs.add(new KeyValuePair("sec", SECTION_ID));
                nameValuePairs.add(new KeyValuePair("date", date));
                nameValuePairs.add(new KeyValuePair("subject", subject));
                // The action "filter" is what separates this request from the full load sent to
                // the same script.
                nameValuePairs.add(new KeyValuePair("action", "filter"));

                HttpRequest reqEntity = new HttpRequest();

                try {
                    String result1 = reqEntity.postData(splash.MainIp + "mlzserp/Products/cms/app_assignment.php", nameValuePairs);
                    Log.d("contact", "msg" + result1);
                    // The lists are replaced on the UI thread only after postData returns, so a
                    // connection failure leaves the previous results in place, while a response
                    // that fails to parse leaves them empty. subj_title_filter is left alone so
                    // the spinner keeps its subjects.
                    got = true;

                    JSONObject json = new JSONObject(result1);

                    try {
                        JSONArray def = json.getJSONArray("assignment");

                        for (int i = 0; i < def.length(); i++) {
                            t_title.add(def.getJSONObject(i).getString("subj_title"));
                            t_date.add(def.getJSONObject(i).getString("assignment_date"));
                            t_desc.add(def.getJSONObject(i).getString("description"));
                            t_stu.add(def.getJSONObject(i).getString("stu_id"));
                            t_img.add(def.getJSONObject(i).getString("image_file"));
                            t_type.add(def.getJSONObject(i).getString("assignment_type"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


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
                }  catch (SocketException e) {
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

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismissed before any branch, so the loading dialog closes on success and failure
            // alike.
            pd.dismiss();

            try {

                // On a connection failure nothing changes and no message is shown; the list keeps
                // what it had.
                if (host == true) {

                } else {
                    if (got) {
                        subj_title.clear();
                        assignment_date.clear();
                        description.clear();
                        stu_id.clear();
                        image_file.clear();
                        assignment_type.clear();
                        subj_title.addAll(t_title);
                        assignment_date.addAll(t_date);
                        description.addAll(t_desc);
                        stu_id.addAll(t_stu);
                        image_file.addAll(t_img);
                        assignment_type.addAll(t_type);
                    }
                    // Rebuilt even when got is false, which redraws the previous lists.
                    adapter = new AdapterAssignment(getActivity(), subj_title);
                    homework.setAdapter(adapter);


                    // Checks the static list, so an empty reply, or a failure when the list was
                    // already empty, shows the dialog.
                    if (subj_title.size() < 1) {
                        dilog("No Assignment Found!");
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Decodes Base64 text into a Bitmap. Malformed Base64 throws and returns null, and
     * BitmapFactory returns null for bytes it cannot decode, so callers get null on either
     * failure.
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

    /**
     * Shows a one-button message dialog. It is not cancelable and the "No" label is hidden, so OK
     * is the only way to close it.
     */
    public void dilog(String title) {

        final Dialog d = new Dialog(getActivity());
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = getActivity().getLayoutInflater().inflate(R.layout.exit_dialog, null);
        d.setContentView(v);
        d.setCancelable(false);

        TextView exit_msg = (TextView) d.findViewById(R.id.exit_msg);
        exit_msg.setText("" + title);
        exit_msg.setTypeface(font.getFont());

        TextView no = (TextView) d.findViewById(R.id.exit_no);
        no.setText("No");
        no.setTypeface(font.getFont());
        no.setVisibility(View.GONE);

        TextView yes = (TextView) d.findViewById(R.id.exit_yes);
        yes.setText("OK");
        yes.setTypeface(font.getFont());


        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        d.show();

    }

    /**
     * Loads the full assignment list and the subject names, shows them and writes both to the
     * per-user caches read by onCreateView and the network receiver.
     */
    public class event_list extends AsyncTask<Void, Object, Void> {
        /**
         * host marks a connection-level failure; parsed is set only once the whole "assignment"
         * array has been read.
         */
        boolean host, parsed;
        ArrayList<String> t_title = new ArrayList<String>(), t_date = new ArrayList<String>(), t_desc = new ArrayList<String>(),
                t_stu = new ArrayList<String>(), t_img = new ArrayList<String>(), t_type = new ArrayList<String>(),
                t_subj = new ArrayList<String>();
        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                ArrayList<KeyValuePair> nameValuePairs = new ArrayList<KeyValuePair>();

                nameValuePairs.add(new KeyValuePair("current_year", CURRENT_YEAR));
                nameValuePairs.add(new KeyValuePair("user_id", USER_ID));
                nameValuePairs.add(new KeyValuePair("current_mp", CURRENT_MP));
                nameValuePairs.add(new KeyValuePair("std", STANDARD_ID));
                nameValuePairs.add(new KeyValuePair("sec", SECTION_ID));
                // SUB_INSTITUTE_ID goes only with this full load; the filter request does not send
                // it.
                nameValuePairs.add(new KeyValuePair("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID));



                HttpRequest reqEntity = new HttpRequest();
                try {

                    String result1 = reqEntity.postData(splash.MainIp + "mlzserp/Products/cms/app_assignment.php", nameValuePairs);
                    Log.d("contact", "msg" + result1);
                    // The reply is read into the task's own lists, which replace the shown lists
                    // on the UI thread only when the "assignment" array parsed in full. Otherwise
                    // the lists and the cache are kept.

                    JSONObject json = new JSONObject(result1);

                    try {
                        JSONArray def = json.getJSONArray("assignment");

                        for (int i = 0; i < def.length(); i++) {

                            t_title.add(def.getJSONObject(i).getString("subj_title"));
                            t_date.add(def.getJSONObject(i).getString("assignment_date"));
                            t_desc.add(def.getJSONObject(i).getString("description"));
                            t_stu.add(def.getJSONObject(i).getString("stu_id"));
                            t_img.add(def.getJSONObject(i).getString("image_file"));

                            t_type.add(def.getJSONObject(i).getString("assignment_type"));

                        }
                        // Reached only after every element is read; an exception in any element
                        // skips it, and onPostExecute then drops the partial lists.
                        parsed = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Parsed in its own try, so a missing "subject" array does not discard the
                    // assignments already read; the spinner then has no subjects.
                    try {
                        JSONArray def = json.getJSONArray("subject");

                        for (int i = 0; i < def.length(); i++) {

                            t_subj.add(def.getJSONObject(i).getString("subject"));

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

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
                }  catch (SocketException e) {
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

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pd.dismiss();

            try {

                if (host == true || !parsed) {

                } else {
                    // clear and addAll keep the same static list objects, so references held
                    // elsewhere, such as the spinner's adapter list, see the new contents.
                    subj_title.clear();
                    assignment_date.clear();
                    description.clear();
                    stu_id.clear();
                    image_file.clear();
                    assignment_type.clear();
                    subj_title_filter.clear();
                    subj_title.addAll(t_title);
                    assignment_date.addAll(t_date);
                    description.addAll(t_desc);
                    stu_id.addAll(t_stu);
                    image_file.addAll(t_img);
                    assignment_type.addAll(t_type);
                    subj_title_filter.addAll(t_subj);

                    // onCreateView sets flag false before starting this task and the shown code
                    // never sets it true, so a new adapter is built; the other branch needs an
                    // existing adapter.
                    if (flag == true) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter = new AdapterAssignment(getActivity(), subj_title);
                        homework.setAdapter(adapter);

                    }

                    // An empty result still reaches the cache writes below with size 0, so the
                    // next offline open shows an empty list.
                    if (subj_title.size() < 1) {
                        dilog("No Assignment Found!");
                    }

                    try {
                        // The remove before each put changes nothing, since the put on the same
                        // key is what gets committed. Keys left by an earlier, longer list stay in
                        // the file, but readers stop at assignment_size: after 5 items then 3,
                        // subj_title3 and subj_title4 remain unread.
                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("assignment" + USER_ID, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("assignment_size", subj_title.size());
                        for (int i = 0; i < subj_title.size(); i++) {
                            editor.remove("subj_title" + i);
                            editor.putString("subj_title" + i, subj_title.get(i));

                            editor.remove("assignment_date" + i);
                            editor.putString("assignment_date" + i, assignment_date.get(i));

                            editor.remove("description" + i);
                            editor.putString("description" + i, description.get(i));

                            editor.remove("stu_id" + i);
                            editor.putString("stu_id" + i, stu_id.get(i));

                            editor.remove("image_file" + i);
                            editor.putString("image_file" + i, image_file.get(i));

                            editor.remove("assignment_type" + i);
                            editor.putString("assignment_type" + i, assignment_type.get(i));
                        }
                        // commit writes synchronously on the UI thread; its success result is
                        // ignored.
                        editor.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try {
                        // The subject cache uses "subj_size" and indexed "subj_title_filter" keys
                        // and is read back only by the offline branch of onCreateView.
                        SharedPreferences sub = getActivity().getSharedPreferences("subject" + USER_ID, Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sub.edit();
                        edit.putInt("subj_size", subj_title_filter.size());
                        for (int i = 0; i < subj_title_filter.size(); i++) {
                            edit.remove("subj_title_filter" + i);
                            edit.putString("subj_title_filter" + i, subj_title_filter.get(i));
                        }
                        edit.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
     * for example if registration failed in onResume; the try absorbs that.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            Log.d("on pause", "msg");
            getActivity().unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            IntentFilter intent = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered from onResume to onPause, so the receiver only acts while the fragment is
            // in the foreground.
            getActivity().registerReceiver(networkReceiver, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the network is lost, replaces the shown list with the cached one; a restored connection
     * triggers nothing, so no fetch follows. It does not reload subj_title_filter, so the spinner
     * keeps its last subjects.
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Broadcasts without extras are ignored; the network state is read from
                // EXTRA_NETWORK_INFO, and a missing value counts as disconnected.
                if (intent.getExtras() != null) {
                    NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
                    if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {

                    } else {
                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("assignment" + USER_ID, Context.MODE_PRIVATE);
                        int size = sharedPreferences.getInt("assignment_size", 0);

                        // The list is replaced only when the cache holds at least one item, which
                        // also discards any filtered result on screen. With an empty cache the
                        // list is kept and only the loading dialog is closed.
                        if (size >= 1) {
                            subj_title.clear();
                            assignment_date.clear();
                            stu_id.clear();
                            description.clear();
                            image_file.clear();
                            assignment_type.clear();

                            for (int i = 0; i < size; i++) {
                                subj_title.add(sharedPreferences.getString("subj_title" + i, ""));
                                assignment_date.add(sharedPreferences.getString("assignment_date" + i, ""));
                                stu_id.add(sharedPreferences.getString("stu_id" + i, ""));
                                description.add(sharedPreferences.getString("description" + i, ""));
                                image_file.add(sharedPreferences.getString("image_file" + i, ""));
                                assignment_type.add(sharedPreferences.getString("assignment_type" + i, ""));
                            }
                            adapter = new AdapterAssignment(getActivity(), subj_title);
                            homework.setAdapter(adapter);
                        }else{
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
     * Shows the image for one list entry in a dialog. position must be a valid index into
     * image_file, or the get below throws before the dialog is shown.
     */
    private void loadPhoto1(final int position) {
        final Dialog d = new Dialog(getActivity());
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View vw = getActivity().getLayoutInflater().inflate(R.layout.dialog_image, null);
        d.setContentView(vw);
        d.setCancelable(true);

        TextView btn = (TextView) d.findViewById(R.id.close_dialog);

        final ProgressBar spinner = (ProgressBar) d.findViewById(R.id.loading_dialog);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        SharedPreferences sp1 = getActivity().getSharedPreferences("imgs", Context.MODE_PRIVATE);
        url = sp1.getString("bigimg", "");

        final ImageView image = (ImageView) d.findViewById(R.id.fullimage1);

        // The listener swaps the spinner for the image: a failed load shows the platform delete
        // icon in its place, and a cancelled load leaves the spinner visible.
        BaseActivity.imageLoader.displayImage(image_file.get(position), image, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted() {
                spinner.setVisibility(View.VISIBLE);
                image.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(FailReason failReason) {
                spinner.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
                image.setImageResource(android.R.drawable.ic_delete);

            }

            @Override
            public void onLoadingComplete(Bitmap loadedImage) {
                spinner.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingCancelled() {

            }
        });
        d.show();
    }

}
