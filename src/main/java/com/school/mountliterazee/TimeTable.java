/*
 * Shows one weekday's class periods for a student, lets the user switch days and open other
 * screens, and falls back to a saved copy when offline. onCreateView reads the student's profile
 * from the fragment arguments, highlights today (Sunday counts as Monday) and starts
 * timetable_list. That task posts the day code to the server and parses the rows; on success it
 * replaces five public static lists, rebuilds the TimeTableAdapter list from them and saves the
 * rows to per-user SharedPreferences. The day labels and the spinner set the shared dayobject
 * field before starting a task, and the retry view reuses the current value. The spinner's offline
 * branch, and a connectivity receiver registered only while the fragment is resumed, reload the
 * last saved day instead.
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
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.picasso.Picasso;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * State lives in fields: profile strings copied from the arguments, the day code in dayobject, and
 * views looked up once in onCreateView. The listeners and both AsyncTask inner classes use them
 * later, and being inner classes, the tasks reach them directly.
 */
public class TimeTable extends Fragment {

    /**
     * Static and reassigned on every onCreateView; the six day labels take their typeface from it.
     */
    public static TypefaceManager font;
    /**
     * The five static lists are parallel: index i in each describes the same period row. Every
     * writer shown fills all five together, either from a complete server response or from the
     * cache, so their sizes stay equal. Being static, they outlive this fragment object and are
     * shared by every instance.
     */
    public static ArrayList<String> STD = new ArrayList<String>();
    public static ArrayList<String> TEACHER_NAME = new ArrayList<String>();
    public static ArrayList<String> PERIOD = new ArrayList<String>();
    public static ArrayList<String> PERIOD_TIME = new ArrayList<String>();
    public static ArrayList<String> SUBJECT = new ArrayList<String>();
    /**
     * Static string set to "true" when the teacher view is opened; as a static it keeps that value
     * across fragment instances.
     */
    public static String flag = "false";
    Bundle i;
    /**
     * Opens Teacher_1 with a copy of the profile values.
     */
    Button view_lec;
    Spinner wekkday;
    ArrayAdapter<String> weekadapter;
    /**
     * Read from the "navigation" argument; becomes null if the key is missing.
     */
    String navigation = "false";
    String name = "";
    String school = "";
    /**
     * Both come from the arguments, go into each timetable request and are passed on to the other
     * screens.
     */
    String CURRENT_YEAR = "";
    String CURRENT_MP = "";
    /**
     * Passed through unchanged from the arguments to the teacher and account screens.
     */
    String big = "", small = "";
    /**
     * chk_feedback sets this section's title to Feedback when it opens that screen.
     */
    MaterialSection section;

    /**
     * Day code for the next fetch. Once onCreateView has run it is one of M, T, W, H (Thursday), F
     * or S. timetable_list reads it when its background work starts, and the cached spin_pos is
     * derived from it through "MTWHFS".indexOf.
     */
    String dayobject = "";
    /**
     * Spinner labels. Their order must match the letters of "MTWHFS", because spinner positions
     * and day codes are converted through that string's indices.
     */
    ArrayList<String> days = new ArrayList<String>();

    TextView monday, tuesday, wednesday, thursday, friday, saturday;
    /**
     * Rebuilt from the static STD list after every fetch and every cache read.
     */
    TimeTableAdapter adapter;
    ListView timetable;
    ConnectionDetector cd;
    /**
     * One dialog shared by every fetch. It is shown before a task starts and dismissed in
     * onPostExecute, or by the network receiver when there is no cache.
     */
    ProgressDialog pd;
    Bundle bund;
    TextView student_name;
    String url = "";
    /**
     * Used only by the full-size photo dialog.
     */
    ImageLoader imageLoader;
    ImageView stu_image;
    /**
     * time_lay holds the timetable and retry holds the retry view; after each fetch or cache read
     * exactly one of the two is visible.
     */
    LinearLayout option_layout, header_layout, time_lay;
    LinearLayout retry;
    SessionManager session;
    String ip = "";

    /**
     * Class identifiers from the arguments. STANDARD_ID and SECTION_ID are sent as std and
     * section, and GRADE_ID as grade_id.
     */
    String STANDARD_ID ="";
    String SECTION_ID ="";
    String GRADE_ID ="";

    /**
     * Builds the view and wires every listener. The first fetch can start from inside this method,
     * so the profile fields and dayobject are set before the connectivity check that launches it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View timeable_layout = inflater.inflate(R.layout.timetable, container,
                false);
        // Built with fixed arguments; chk_feedback later changes its title.
        section = new MaterialSection(getActivity(), 1, true, 0);
        font = new TypefaceManager(getActivity().getAssets());
        // The loading dialog uses the device default alert theme.
        pd = new ProgressDialog(getActivity(), android.R.style.Theme_DeviceDefault_Dialog_Alert);
        imageLoader = new ImageLoader(getActivity());
        cd = new ConnectionDetector(getActivity());
        time_lay=(LinearLayout)timeable_layout.findViewById(R.id.time_lay);
        retry=(LinearLayout)timeable_layout.findViewById(R.id.retry_time);
        bottom1 = (ImageView) timeable_layout.findViewById(R.id.bottom1);
        // All four bottom icons are tinted white.
        bottom1.setColorFilter(Color.WHITE);
        bottom2 = (ImageView) timeable_layout.findViewById(R.id.bottom2);
        bottom2.setColorFilter(Color.WHITE);
        bottom3 = (ImageView) timeable_layout.findViewById(R.id.bottom3);
        bottom3.setColorFilter(Color.WHITE);
        bottom4 = (ImageView) timeable_layout.findViewById(R.id.bottom4);
        bottom4.setColorFilter(Color.WHITE);
        // A missing key makes getString return null, so that field becomes null. A null bundle
        // makes the first getString in each try throw, and the catches leave every field at its
        // empty-string default.
        bund=getArguments();
        try{  navigation=  bund.getString("navigation"); }catch (Exception e){e.printStackTrace();}
        try {  school = bund.getString("school");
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
            STANDARD_ID=bund.getString("STANDARD_ID");
            SECTION_ID=bund.getString("SECTION_ID");
            GRADE_ID=bund.getString("GRADE_ID");
        }catch (Exception e){ e.printStackTrace(); }

        session = new SessionManager(getActivity());
        timetable = (ListView) timeable_layout.findViewById(R.id.timetable);
        view_lec = (Button) timeable_layout.findViewById(R.id.view_lec);
        wekkday = (Spinner) timeable_layout.findViewById(R.id.wekkday);
        option_layout = (LinearLayout) timeable_layout.findViewById(R.id.option_layout);
        header_layout = (LinearLayout) timeable_layout.findViewById(R.id.header_layout);
        header_layout.setBackgroundColor(getResources().getColor(R.color.text));
        log_out = (ImageView) timeable_layout.findViewById(R.id.log_out);
        stu_image = (ImageView) timeable_layout.findViewById(R.id.stu_image);
        student_name = (TextView) timeable_layout.findViewById(R.id.student_name);
        student_name.setTextColor(Color.parseColor("#ffffff"));
        monday = (TextView) timeable_layout.findViewById(R.id.monday);
        monday.setTypeface(font.getFont());
        tuesday = (TextView) timeable_layout.findViewById(R.id.tuesday);
        tuesday.setTypeface(font.getFont());
        wednesday = (TextView) timeable_layout.findViewById(R.id.wednesday);
        wednesday.setTypeface(font.getFont());
        thursday = (TextView) timeable_layout.findViewById(R.id.thursday);
        thursday.setTypeface(font.getFont());
        friday = (TextView) timeable_layout.findViewById(R.id.friday);
        friday.setTypeface(font.getFont());
        saturday = (TextView) timeable_layout.findViewById(R.id.saturday);
        saturday.setTypeface(font.getFont());
        // Padding is set here and again after every background change, because
        // setBackgroundResource can replace a view's padding with the padding of the new drawable.
        monday.setPadding(5,5,5,5);
        tuesday.setPadding(5,5,5,5);
        wednesday.setPadding(5,5,5,5);
        thursday.setPadding(5,5,5,5);
        friday.setPadding(5,5,5,5);
        saturday.setPadding(5,5,5,5);

        // option_layout is shown only when checkLogin returns false; both branches title the
        // header TimeTable.
        if (!session.checkLogin()) {
            getActivity().getSharedPreferences("profile", Context.MODE_PRIVATE);
            student_name.setText("TimeTable");
            // Copies the stored "img" value from the "imgs" preferences into url.
            SharedPreferences prefs = getActivity().getSharedPreferences("imgs", Context.MODE_PRIVATE);
            url = prefs.getString("img", "");
            option_layout.setVisibility(View.VISIBLE);
        } else {
            student_name.setText("TimeTable");
            option_layout.setVisibility(View.GONE);
        }

        // Picasso shows the loading drawable until the student photo arrives. The catch stops an
        // unusable photo path from aborting the rest of the setup.
        try { Picasso.with(getActivity()).load(STUDENT_PHOTO_PATH).placeholder(R.drawable.loading).priority(Picasso.Priority.HIGH).into(stu_image);
        }
        catch (Exception e){ e.printStackTrace();}

        // Logs the user out and starts MainActivity; the current activity is not finished by this
        // handler.
        log_out.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                session.logoutUser();
                Toast.makeText(getActivity(), "Logout Successfully.", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getActivity(), MainActivity.class));
            }
        });
        // Tapping the small photo opens it full size in a dialog.
        stu_image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPhoto(stu_image);
            }
        });

        // Cleared first because the same fragment object runs onCreateView again when it returns
        // from the back stack, and the label list would otherwise collect duplicates.
        days.clear();
        days.add("Monday");
        days.add("Tuesday");
        days.add("Wednesday");
        days.add("Thursday");
        days.add("Friday");
        days.add("Saturday");

        // R.layout.simple_list_item_2 is the app's own layout, not the platform one under
        // android.R.
        weekadapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item_2, days);
        wekkday.setAdapter(weekadapter);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so 2 to 7 map to Monday through
        // Saturday, and Sunday falls to the final else and shows Monday. Example: on a Thursday
        // day is 5, the Thursday label turns red with white text and dayobject becomes "H".
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_WEEK);

        if (2 == day) {
            monday.setBackgroundResource(R.drawable.back_red);
            monday.setTextColor(Color.WHITE);
            monday.setPadding(5,5,5,5);
            dayobject = "M";
        } else if (3 == day) {
            tuesday.setBackgroundResource(R.drawable.back_red);
            tuesday.setTextColor(Color.WHITE);
            tuesday.setPadding(5,5,5,5);
            dayobject = "T";
        } else if (4 == day) {
            wednesday.setBackgroundResource(R.drawable.back_red);
            wednesday.setTextColor(Color.WHITE);
            wednesday.setPadding(5,5,5,5);
            dayobject = "W";
        } else if (5 == day) {
            thursday.setBackgroundResource(R.drawable.back_red);
            thursday.setTextColor(Color.WHITE);
            thursday.setPadding(5,5,5,5);
            dayobject = "H";
        } else if (6 == day) {
            friday.setBackgroundResource(R.drawable.back_red);
            friday.setTextColor(Color.WHITE);
            friday.setPadding(5,5,5,5);
            dayobject = "F";
        } else if (7 == day) {
            saturday.setBackgroundResource(R.drawable.back_red);
            saturday.setTextColor(Color.WHITE);
            saturday.setPadding(5,5,5,5);
            dayobject = "S";

        }else{
            monday.setBackgroundResource(R.drawable.back_red);
            monday.setTextColor(Color.WHITE);
            monday.setPadding(5,5,5,5);
            dayobject = "M";
        }
        // The spinner starts on the same day, so its first selection event loads that day too.
        wekkday.setSelection("MTWHFS".indexOf(dayobject));
        // Fetches only when a connection is present. Offline, no task starts here and the rows
        // come from the spinner's offline branch.
        if (cd.isConnectingToInternet()) {
            pd.setMessage("Loading...");
            pd.setCancelable(true);
            pd.show();
            new timetable_list().execute();
        }
        // Each day-label handler marks its own label red with white text, resets the other five to
        // gray and dark gray, sets its day code and refetches when online. Offline it changes only
        // the highlight and dayobject, so the rows on screen stay as they were; the spinner is not
        // moved.
        monday.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                monday.setBackgroundResource(R.drawable.back_red);
                monday.setTextColor(Color.WHITE);
                tuesday.setBackgroundResource(R.drawable.back_gray);
                tuesday.setTextColor(getResources().getColor(R.color.dark_gray));
                wednesday.setBackgroundResource(R.drawable.back_gray);
                wednesday.setTextColor(getResources().getColor(R.color.dark_gray));
                thursday.setBackgroundResource(R.drawable.back_gray);
                thursday.setTextColor(getResources().getColor(R.color.dark_gray));
                friday.setBackgroundResource(R.drawable.back_gray);
                friday.setTextColor(getResources().getColor(R.color.dark_gray));
                saturday.setBackgroundResource(R.drawable.back_gray);
                saturday.setTextColor(getResources().getColor(R.color.dark_gray));
                // Padding is applied again because the background swaps above may have replaced
                // it.
                monday.setPadding(5,5,5,5);
                tuesday.setPadding(5,5,5,5);
                wednesday.setPadding(5,5,5,5);
                thursday.setPadding(5,5,5,5);
                friday.setPadding(5,5,5,5);
                saturday.setPadding(5,5,5,5);
                dayobject = "M";
                if (cd.isConnectingToInternet()) {
                    pd.setMessage("Loading...");
                    pd.setCancelable(true);
                    pd.show();
                    new timetable_list().execute();
                }
            }
        });
        // Same pattern as the Monday handler, with the day code T.
        tuesday.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tuesday.setBackgroundResource(R.drawable.back_red);
                tuesday.setTextColor(Color.WHITE);
                monday.setBackgroundResource(R.drawable.back_gray);
                monday.setTextColor(getResources().getColor(R.color.dark_gray));
                wednesday.setBackgroundResource(R.drawable.back_gray);
                wednesday.setTextColor(getResources().getColor(R.color.dark_gray));
                thursday.setBackgroundResource(R.drawable.back_gray);
                thursday.setTextColor(getResources().getColor(R.color.dark_gray));
                friday.setBackgroundResource(R.drawable.back_gray);
                friday.setTextColor(getResources().getColor(R.color.dark_gray));
                saturday.setBackgroundResource(R.drawable.back_gray);
                saturday.setTextColor(getResources().getColor(R.color.dark_gray));
                monday.setPadding(5,5,5,5);
                tuesday.setPadding(5,5,5,5);
                wednesday.setPadding(5,5,5,5);
                thursday.setPadding(5,5,5,5);
                friday.setPadding(5,5,5,5);
                saturday.setPadding(5,5,5,5);
                dayobject = "T";
                if (cd.isConnectingToInternet()) {
                    pd.setMessage("Loading...");
                    pd.setCancelable(true);
                    pd.show();
                    new timetable_list().execute();
                }
            }
        });
        wednesday.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                wednesday.setBackgroundResource(R.drawable.back_red);
                wednesday.setTextColor(Color.WHITE);
                monday.setBackgroundResource(R.drawable.back_gray);
                monday.setTextColor(getResources().getColor(R.color.dark_gray));
                tuesday.setBackgroundResource(R.drawable.back_gray);
                tuesday.setTextColor(getResources().getColor(R.color.dark_gray));
                thursday.setBackgroundResource(R.drawable.back_gray);
                thursday.setTextColor(getResources().getColor(R.color.dark_gray));
                friday.setBackgroundResource(R.drawable.back_gray);
                friday.setTextColor(getResources().getColor(R.color.dark_gray));
                saturday.setBackgroundResource(R.drawable.back_gray);
                saturday.setTextColor(getResources().getColor(R.color.dark_gray));
                monday.setPadding(5,5,5,5);
                tuesday.setPadding(5,5,5,5);
                wednesday.setPadding(5,5,5,5);
                thursday.setPadding(5,5,5,5);
                friday.setPadding(5,5,5,5);
                saturday.setPadding(5,5,5,5);
                dayobject = "W";
                if (cd.isConnectingToInternet()) {
                    pd.setMessage("Loading...");
                    pd.setCancelable(true);
                    pd.show();
                    new timetable_list().execute();
                }
            }
        });
        // Thursday uses the code H, because T already stands for Tuesday.
        thursday.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                thursday.setBackgroundResource(R.drawable.back_red);
                thursday.setTextColor(Color.WHITE);
                monday.setBackgroundResource(R.drawable.back_gray);
                monday.setTextColor(getResources().getColor(R.color.dark_gray));
                tuesday.setBackgroundResource(R.drawable.back_gray);
                tuesday.setTextColor(getResources().getColor(R.color.dark_gray));
                wednesday.setBackgroundResource(R.drawable.back_gray);
                wednesday.setTextColor(getResources().getColor(R.color.dark_gray));
                friday.setBackgroundResource(R.drawable.back_gray);
                friday.setTextColor(getResources().getColor(R.color.dark_gray));
                saturday.setBackgroundResource(R.drawable.back_gray);
                saturday.setTextColor(getResources().getColor(R.color.dark_gray));
                monday.setPadding(5,5,5,5);
                tuesday.setPadding(5,5,5,5);
                wednesday.setPadding(5,5,5,5);
                thursday.setPadding(5,5,5,5);
                friday.setPadding(5,5,5,5);
                saturday.setPadding(5,5,5,5);
                // H maps to spinner position 3 through "MTWHFS".indexOf.
                dayobject = "H";
                if (cd.isConnectingToInternet()) {
                    pd.setMessage("Loading...");
                    pd.setCancelable(true);
                    pd.show();
                    new timetable_list().execute();
                }
            }
        });
        friday.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                friday.setBackgroundResource(R.drawable.back_red);
                friday.setTextColor(Color.WHITE);
                monday.setBackgroundResource(R.drawable.back_gray);
                monday.setTextColor(getResources().getColor(R.color.dark_gray));
                tuesday.setBackgroundResource(R.drawable.back_gray);
                tuesday.setTextColor(getResources().getColor(R.color.dark_gray));
                wednesday.setBackgroundResource(R.drawable.back_gray);
                wednesday.setTextColor(getResources().getColor(R.color.dark_gray));
                thursday.setBackgroundResource(R.drawable.back_gray);
                thursday.setTextColor(getResources().getColor(R.color.dark_gray));
                saturday.setBackgroundResource(R.drawable.back_gray);
                saturday.setTextColor(getResources().getColor(R.color.dark_gray));
                monday.setPadding(5,5,5,5);
                tuesday.setPadding(5,5,5,5);
                wednesday.setPadding(5,5,5,5);
                thursday.setPadding(5,5,5,5);
                friday.setPadding(5,5,5,5);
                saturday.setPadding(5,5,5,5);
                dayobject = "F";
                if (cd.isConnectingToInternet()) {
                    pd.setMessage("Loading...");
                    pd.setCancelable(true);
                    pd.show();
                    new timetable_list().execute();
                }
            }
        });
        // Same pattern, with the day code S, which maps to spinner position 5.
        saturday.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saturday.setBackgroundResource(R.drawable.back_red);
                saturday.setTextColor(Color.WHITE);
                monday.setBackgroundResource(R.drawable.back_gray);
                monday.setTextColor(getResources().getColor(R.color.dark_gray));
                tuesday.setBackgroundResource(R.drawable.back_gray);
                tuesday.setTextColor(getResources().getColor(R.color.dark_gray));
                wednesday.setBackgroundResource(R.drawable.back_gray);
                wednesday.setTextColor(getResources().getColor(R.color.dark_gray));
                thursday.setBackgroundResource(R.drawable.back_gray);
                thursday.setTextColor(getResources().getColor(R.color.dark_gray));
                friday.setBackgroundResource(R.drawable.back_gray);
                friday.setTextColor(getResources().getColor(R.color.dark_gray));
                monday.setPadding(5,5,5,5);
                tuesday.setPadding(5,5,5,5);
                wednesday.setPadding(5,5,5,5);
                thursday.setPadding(5,5,5,5);
                friday.setPadding(5,5,5,5);
                saturday.setPadding(5,5,5,5);
                dayobject = "S";
                if (cd.isConnectingToInternet()) {
                    pd.setMessage("Loading...");
                    pd.setCancelable(true);
                    pd.show();
                    new timetable_list().execute();
                }
            }
        });
        // Refetches the current dayobject without checking connectivity; if that fetch fails too,
        // onPostExecute shows the retry view again.
        retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pd.setMessage("Loading...");
                pd.setCancelable(true);
                pd.show();
                new timetable_list().execute();
            }
        });
        // Maps the selected label to its day code; a label not in the list leaves dayobject
        // unchanged. Online it fetches that day. Offline it shows the cached rows instead,
        // whichever day they were saved for.
        wekkday.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String it = (String) wekkday.getSelectedItem();
                if (it.equals("Monday")) {
                    dayobject = "M";
                } else if (it.equals("Tuesday")) {
                    dayobject = "T";
                } else if (it.equals("Wednesday")) {
                    dayobject = "W";
                } else if (it.equals("Thursday")) {
                    dayobject = "H";
                } else if (it.equals("Friday")) {
                    dayobject = "F";
                } else if (it.equals("Saturday")) {
                    dayobject = "S";
                }

                // Every selection event, including the first one after setSelection in
                // onCreateView, starts its own task while online.
                if (cd.isConnectingToInternet()) {
                    pd.setMessage("Loading...");
                    pd.setCancelable(true);
                    pd.show();
                    new timetable_list().execute();
                } else {
                    // The toast appears on each offline selection, even when cached rows are then
                    // shown.
                    Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_LONG).show();
                    try {
                        // offline: show the timetable cached for this user
                        SharedPreferences timetablepref = getActivity().getSharedPreferences("timetable"+USER_ID, Context.MODE_PRIVATE);
                        // The defaults of 0 mean no rows and the Monday position when nothing has
                        // been saved yet.
                        int size = timetablepref.getInt("timetable_size", 0);
                        int pos = timetablepref.getInt("spin_pos", 0);
                        Log.d("size1", "msg" + size);
                        // Moves the spinner to the day the cached rows belong to, so label and
                        // rows match. If this changes the position, the spinner calls this
                        // listener again, and while still offline that call repeats the same cache
                        // read with no further change.
                        wekkday.setSelection(pos);
                        // All five static lists are cleared and refilled together so they stay
                        // parallel; a missing key reads as an empty string.
                        STD.clear();
                        TEACHER_NAME.clear();
                        PERIOD.clear();
                        PERIOD_TIME.clear();
                        SUBJECT.clear();
                        for (int i = 0; i < size; i++) {
                            STD.add(timetablepref.getString("STD" + i, ""));
                            TEACHER_NAME.add(timetablepref.getString("TEACHER_NAME" + i, ""));
                            PERIOD.add(timetablepref.getString("PERIOD" + i, ""));
                            PERIOD_TIME.add(timetablepref.getString("PERIOD_TIME" + i, ""));
                            SUBJECT.add(timetablepref.getString("SUBJECT" + i, ""));
                        }
                        // Only STD is handed to the adapter; the other four lists were refilled
                        // alongside it.
                        adapter = new TimeTableAdapter(getActivity(), STD);
                        timetable.setAdapter(adapter);
                        // An empty cache shows the retry view in place of the list.
                        if(size<1){
                            retry.setVisibility(View.VISIBLE);
                            time_lay.setVisibility(View.GONE);
                        }else {
                            retry.setVisibility(View.GONE);
                            time_lay.setVisibility(View.VISIBLE);
                        }
                    }catch (Exception e){ e.printStackTrace(); }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Sets the static flag, copies every profile value into a new bundle and replaces the
        // frame_container content with Teacher_1. addToBackStack lets Back return to this
        // timetable, and the host activity's title changes to Teacher.
        view_lec.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                flag="true";
                Bundle bundle1 = new Bundle();
                bundle1.putString("school", school);
                bundle1.putString("name", name);
                bundle1.putString("USER_ID", USER_ID);
                bundle1.putString("INSTITUTE_ID", INSTITUTE_ID);
                bundle1.putString("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID);
                bundle1.putString("CURRENT_YEAR", CURRENT_YEAR);
                bundle1.putString("CURRENT_MP",CURRENT_MP);
                bundle1.putString("EMAIL",EMAIL);
                bundle1.putString("CT_FULL_NAME",CT_FULL_NAME);
                bundle1.putString("STUD_FATHER_NAME",STUD_FATHER_NAME);
                bundle1.putString("STUD_MOTHER_NAME", STUD_MOTHER_NAME);
                bundle1.putString("STUD_GENDER",STUD_GENDER);
                bundle1.putString("BIRTHDATE",BIRTHDATE);
                bundle1.putString("PERM_ADDRESS",PERM_ADDRESS);
                bundle1.putString("MOBILE",MOBILE);
                bundle1.putString("ACADEMIC_YEAR",ACADEMIC_YEAR);
                bundle1.putString("BRANCH",BRANCH);
                bundle1.putString("ENROLLMENT_NO",ENROLLMENT_NO);
                bundle1.putString("SECTION_NAME",SECTION_NAME);
                bundle1.putString("STUDENT_PHOTO_PATH",STUDENT_PHOTO_PATH);
                bundle1.putString("MEDIUM", MEDIUM);

                bundle1.putString("big",big);
                bundle1.putString("small",small);
                bundle1.putString("STANDARD_ID",STANDARD_ID);
                bundle1.putString("SECTION_ID",SECTION_ID);
                bundle1.putString("GRADE_ID",GRADE_ID);

                Fragment fragment = null;
                fragment = new Teacher_1();
                fragment.setArguments(bundle1);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction f = fragmentManager.beginTransaction();
                getActivity().setTitle("Teacher");
                f.replace(R.id.frame_container, fragment).addToBackStack(null).commit();
            }
        });
        // Finishes the host activity, then starts AccountStudent with the same profile values as
        // extras and applies the custom transition. finish only marks the activity to end, so the
        // later getActivity calls in this handler still reach it.
        bottom1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
                Intent i = new Intent(getActivity(), AccountStudent.class);
                i.putExtra("school", school);
                i.putExtra("name", name);
                i.putExtra("USER_ID", USER_ID);
                i.putExtra("INSTITUTE_ID", INSTITUTE_ID);
                i.putExtra("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID);
                i.putExtra("CURRENT_YEAR", CURRENT_YEAR);
                i.putExtra("CURRENT_MP",CURRENT_MP);
                i.putExtra("EMAIL",EMAIL);
                i.putExtra("CT_FULL_NAME",CT_FULL_NAME);
                i.putExtra("STUD_FATHER_NAME",STUD_FATHER_NAME);
                i.putExtra("STUD_MOTHER_NAME", STUD_MOTHER_NAME);
                i.putExtra("STUD_GENDER",STUD_GENDER);
                i.putExtra("BIRTHDATE",BIRTHDATE);
                i.putExtra("PERM_ADDRESS",PERM_ADDRESS);
                i.putExtra("MOBILE",MOBILE);
                i.putExtra("ACADEMIC_YEAR",ACADEMIC_YEAR);
                i.putExtra("BRANCH",BRANCH);
                i.putExtra("ENROLLMENT_NO",ENROLLMENT_NO);
                i.putExtra("SECTION_NAME",SECTION_NAME);
                i.putExtra("STUDENT_PHOTO_PATH",STUDENT_PHOTO_PATH);
                i.putExtra("MEDIUM", MEDIUM);
                i.putExtra("STANDARD_ID",STANDARD_ID);
                i.putExtra("SECTION_ID",SECTION_ID);
                i.putExtra("GRADE_ID",GRADE_ID);
                try {
                    i.putExtra("big", big);
                    i.putExtra("small", small);
                }catch (Exception e){e.printStackTrace();}
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.anim1, R.anim.anim2);
            }
        });
        // Shares plain text built from two string resources followed by the app's package name; if
        // the name cannot be read, the package part is left empty.
        bottom2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String PACKAGE_ID= "";
                try {  PACKAGE_ID = getActivity().getPackageName();      }
                catch(Exception e){  e.printStackTrace();              }
                Intent msg = new Intent(Intent.ACTION_SEND);
                msg.setType("text/plain");
                msg.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_msg)+"\n"+ getResources().getString(R.string.lnk_msg)+PACKAGE_ID);
                startActivity(Intent.createChooser(msg, "Share via"));
            }
        });

        // Starts chk_feedback, which opens either the Feedback screen or a message dialog
        // depending on the server's answer.
        bottom3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new chk_feedback().execute();

            }
        });


        return timeable_layout;
    }


    /**
     * Decodes Base64 text into a Bitmap. BitmapFactory returns null when the bytes are not an
     * image, and any exception, such as invalid Base64 input, also gives null, so callers must
     * check the result for null.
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
     * Opens a cancelable dialog with a close button; both loaders write into the dialog's image.
     */
    private void loadPhoto(ImageView imageView) {
        // A new dialog is built on each tap; setCancelable lets Back or a tap outside dismiss it
        // as well as the close label.
        final Dialog d = new Dialog(getActivity());
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View vv = getActivity().getLayoutInflater().inflate(R.layout.custom_fullimage_dialog, null);
        d.setContentView(vv);
        d.setCancelable(true);
        TextView close = (TextView) d.findViewById(R.id.close);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
        SharedPreferences prefs = getActivity().getSharedPreferences("imgs", Context.MODE_PRIVATE);
        url = prefs.getString("bigimg", "");

        // Each loader sits in its own try, so a failure in one still lets the other run and the
        // dialog still opens.
        try{  imageLoader.DisplayImage(  STUDENT_PHOTO_PATH,  (ImageView) d.findViewById(R.id.fullimage));}catch(Exception e){ e.printStackTrace();        }
        try { Picasso.with(getActivity()).load(STUDENT_PHOTO_PATH).placeholder(R.drawable.loading).priority(Picasso.Priority.HIGH).into((ImageView) d.findViewById(R.id.fullimage));
        }
        catch (Exception e){ e.printStackTrace();}
        d.show();

    }

    /**
     * Fetches the chosen day's periods on a background thread, then moves them into the static
     * lists, shows them and caches them per user.
     */
    public class timetable_list extends AsyncTask<Void, Object, Void> {
        /**
         * Holds the day code this run requested. The cached spin_pos then matches the fetched rows
         * even if dayobject changes while the request is in flight.
         */
        String weekDay = "";
        /**
         * Set to true when the request or its parsing fails. onPostExecute then keeps the earlier
         * static rows, shows the retry view and skips caching.
         */
        boolean host;
        /**
         * Per-task buffers; they reach the static lists only after a complete response.
         */
        ArrayList<String> std = new ArrayList<String>();
        ArrayList<String> teacherName = new ArrayList<String>();
        ArrayList<String> period = new ArrayList<String>();
        ArrayList<String> periodTime = new ArrayList<String>();
        ArrayList<String> subject = new ArrayList<String>();

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Sends the profile ids, the year values and the one-letter day code under "days"
                // as form fields.
                ArrayList<KeyValuePair> nameValuePairs = new ArrayList<KeyValuePair>();
                weekDay = dayobject;
                nameValuePairs.add(new KeyValuePair("user_id", USER_ID));
                nameValuePairs.add(new KeyValuePair("current_year", CURRENT_YEAR));
                nameValuePairs.add(new KeyValuePair("days", weekDay));
                nameValuePairs.add(new KeyValuePair("grade_id", GRADE_ID));
                nameValuePairs.add(new KeyValuePair("current_mp", CURRENT_MP));
                nameValuePairs.add(new KeyValuePair("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID));
                nameValuePairs.add(new KeyValuePair("std", STANDARD_ID));
                nameValuePairs.add(new KeyValuePair("section", SECTION_ID));

                HttpRequest jsonobj = new HttpRequest();
                try {

                    // The endpoint path has no leading slash, so the joining slash must come from
                    // splash.MainIp.
                    String responce = jsonobj.postData("" +splash.MainIp+""+ ""
                                    + "mlzserp/Products/cms/app_timetable.php",
                            nameValuePairs);
                    Log.d("response", "msg" + responce);
                    // The static lists are replaced only in onPostExecute after a complete
                    // response, so any failure keeps the previous rows in place.
                    std.clear();
                    teacherName.clear();
                    period.clear();
                    periodTime.clear();
                    subject.clear();
                    // The response must be a JSON object holding a timetable_detail array;
                    // anything else throws and sets host.
                    JSONObject obj = new JSONObject(responce);
                    JSONArray jsonarray = obj.getJSONArray("timetable_detail");
                    // Every row must carry all five keys. getString throws on a missing one, and
                    // the partly read rows are then not used.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        std.add(jsonarray.getJSONObject(i).getString("STD"));
                        teacherName.add(jsonarray.getJSONObject(i).getString("TEACHER_NAME"));
                        period.add(jsonarray.getJSONObject(i).getString("PERIOD"));
                        periodTime.add(jsonarray.getJSONObject(i).getString("PERIOD_TIME"));
                        subject.add(jsonarray.getJSONObject(i).getString("SUBJECT"));
                    }
                } catch (HttpHostConnectException e) {
                    e.printStackTrace();
                    Log.d("server bandh", "msg");
                    host = true;
                } catch (ConnectTimeoutException e) {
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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Dismissed before the success check, so the dialog closes whether the fetch
                // worked or not.
                pd.dismiss();
                // clear followed by addAll keeps the same list objects, so any code holding
                // references to the static lists sees the new rows.
                if (!host) {
                    STD.clear();
                    STD.addAll(std);
                    TEACHER_NAME.clear();
                    TEACHER_NAME.addAll(teacherName);
                    PERIOD.clear();
                    PERIOD.addAll(period);
                    PERIOD_TIME.clear();
                    PERIOD_TIME.addAll(periodTime);
                    SUBJECT.clear();
                    SUBJECT.addAll(subject);
                }
                // The adapter is rebuilt in both cases; after a failure it still holds the earlier
                // rows, but time_lay is hidden behind the retry view.
                adapter = new TimeTableAdapter(getActivity(), STD);
                timetable.setAdapter(adapter);
                if(host){
                    retry.setVisibility(View.VISIBLE);
                    time_lay.setVisibility(View.GONE);
                }else {
                    retry.setVisibility(View.GONE);
                    time_lay.setVisibility(View.VISIBLE);
                }
                // On failure the method returns here, so the cache from the last successful fetch
                // stays untouched.
                if (host) {
                    return;
                }
                // cache the timetable per user for offline use
                SharedPreferences timetablepref1 = getActivity().getSharedPreferences("timetable"+USER_ID, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = timetablepref1.edit();
                editor.putInt("timetable_size", STD.size());
                // spin_pos is the spinner position of the day whose rows are cached.
                editor.putInt("spin_pos", "MTWHFS".indexOf(weekDay));
                // Reads the static lists just filled from this task's buffers, so the saved rows
                // are exactly the ones now on screen.
                for (int i = 0; i < STD.size(); i++) {
                    editor.remove("STD" + i);
                    editor.putString("STD" + i, STD.get(i));
                    editor.remove("TEACHER_NAME" + i);
                    editor.putString("TEACHER_NAME" + i, TEACHER_NAME.get(i));
                    editor.remove("PERIOD" + i);
                    editor.putString("PERIOD" + i, PERIOD.get(i));
                    editor.remove("PERIOD_TIME" + i);
                    editor.putString("PERIOD_TIME" + i, PERIOD_TIME.get(i));
                    editor.remove("SUBJECT" + i);
                    editor.putString("SUBJECT" + i, SUBJECT.get(i));
                }
                // commit writes synchronously on the main thread, and its boolean result is not
                // checked.
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * bottom1 to bottom3 get click handlers in onCreateView; log_out logs the user out.
     */
    ImageView bottom1, bottom2, bottom3, bottom4, log_out;
    /**
     * Receives connectivity broadcasts between onResume and onPause. It acts only when the network
     * is reported missing or not connected, and then shows the cached day. A regained connection
     * does nothing here, so the rows refresh only on the next day change, spinner selection or
     * retry.
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                // Broadcasts without extras are ignored.
                if (intent.getExtras() != null) {
                    NetworkInfo ni = (NetworkInfo) intent.getExtras()
                            .get(ConnectivityManager.EXTRA_NETWORK_INFO);
                    // no connection: fall back to the cached timetable
                    if (ni == null || ni.getState() != NetworkInfo.State.CONNECTED) {
                        SharedPreferences timetablepref = getActivity().getSharedPreferences("timetable"+USER_ID, Context.MODE_PRIVATE);
                        int size = timetablepref.getInt("timetable_size", 0);
                        int pos = timetablepref.getInt("spin_pos", 0);
                        // As in the spinner's offline path, any non-empty cache is shown; an
                        // empty cache shows the retry view.
                        if (size > 0) {
                            // Selecting the cached position can also trigger the spinner listener,
                            // which offline repeats the same cache read.
                            wekkday.setSelection(pos);
                            STD.clear();
                            TEACHER_NAME.clear();
                            PERIOD.clear();
                            PERIOD_TIME.clear();
                            SUBJECT.clear();
                            for (int i = 0; i < size; i++) {
                                STD.add(timetablepref.getString("STD" + i, ""));
                                TEACHER_NAME.add(timetablepref.getString("TEACHER_NAME" + i, ""));
                                PERIOD.add(timetablepref.getString("PERIOD" + i, ""));
                                PERIOD_TIME .add(timetablepref.getString("PERIOD_TIME" + i, ""));
                                SUBJECT.add(timetablepref.getString("SUBJECT" + i, ""));
                            }
                            adapter = new TimeTableAdapter(getActivity(), STD);
                            timetable.setAdapter(adapter);
                            time_lay.setVisibility(View.VISIBLE);
                            retry.setVisibility(View.GONE);
                        }else {
                            retry.setVisibility(View.VISIBLE);
                            time_lay.setVisibility(View.GONE);
                            // Closes the loading dialog in case a fetch is still showing it.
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
     * Unregistering a receiver that is not registered throws IllegalArgumentException, which the
     * catch absorbs, for example after a failed registration in onResume.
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


    /**
     * Registers for CONNECTIVITY_ACTION each time the fragment resumes, pairing with the
     * unregister in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            IntentFilter intent = new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION);
            getActivity().registerReceiver(networkReceiver, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // ------------app feedback----------------------------

    public class chk_feedback extends AsyncTask<Void, Object, Void> {
        /**
         * Holds the error_msg of the last array row; it stays empty when the array is empty or any
         * step fails.
         */
        String msg = "";
        Calendar cal = Calendar.getInstance();

        @Override
        protected Void doInBackground(Void... params) {
            try {
                ArrayList<KeyValuePair> nameValuePairs = new ArrayList<KeyValuePair>();
                // A null USER_ID makes toString throw here; the outer catch then leaves msg empty,
                // so the Feedback screen opens.
                nameValuePairs.add(new KeyValuePair("user_id", USER_ID.toString()));
                HttpRequest jsonobj = new HttpRequest();
                try {
                    String responce = jsonobj.postData(splash.MainIp+"mlzserp/Products/cms/app_feedback.php", nameValuePairs);
                    Log.d("response", "msg" + responce);
                    JSONObject obj = new JSONObject(responce);
                    JSONArray jsonarray = obj.getJSONArray("feedback");
                    // Each row overwrites msg, so only the last row's error_msg counts: rows "A"
                    // then "B" leave "B". A row without the key keeps the previous value.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        try {
                            msg = jsonarray.getJSONObject(i).getString("error_msg");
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
            // Returns when the fragment is no longer attached, since the task can finish after the
            // user has left this screen.
            if (getActivity() == null) {
                return;
            }
            // Empty msg opens the Feedback screen with the argument feedback set to home, and
            // updates both the activity and section titles.
            if (msg.equals("")) {
                Bundle bundle1 = new Bundle();
                bundle1.putString("feedback", "home");
                Fragment fragment = new Feedback();
                fragment.setArguments(bundle1);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction f = fragmentManager.beginTransaction();
                getActivity().setTitle("Feedback");
                section.setTitle("Feedback");
                // commitAllowingStateLoss lets the replace go through even if the activity state
                // was already saved, which this asynchronous callback cannot rule out. The
                // transaction is not added to the back stack.
                f.replace(R.id.frame_container, fragment).commitAllowingStateLoss();
            } else {
                // The dialog is not cancelable, so only its OK button closes it.
                final Dialog d = new Dialog(getActivity());
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                View vv = getActivity().getLayoutInflater().inflate(R.layout.dialog_feedback, null);
                d.setContentView(vv);
                d.setCancelable(false);
                TextView exit_yes = (TextView) d.findViewById(R.id.exit_yes);
                exit_yes.setText("OK");
                TextView edit_msg = (TextView) d.findViewById(R.id.edit_msg);
                edit_msg.setText(msg.toString());
                exit_yes.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        d.dismiss();
                    }
                });
                d.show();
            }
        }
    }


    //------------Session details----------------------------------

    String USER_ID = "";
    /**
     * These session strings, together with USER_ID just above, are filled from the arguments in
     * onCreateView and passed on unchanged to Teacher_1 and AccountStudent. USER_ID also names the
     * cache file and is sent with both requests.
     */
    String INSTITUTE_ID = "";
    String SUB_INSTITUTE_ID = "";
    String EMAIL = "";
    String CT_FULL_NAME ="";
    String STUD_FATHER_NAME ="";
    String STUD_MOTHER_NAME = "";
    String STUD_GENDER = "";
    String BIRTHDATE = "";
    String PERM_ADDRESS = "";
    String MOBILE = "";
    String ACADEMIC_YEAR = "";
    String BRANCH = "";
    String ENROLLMENT_NO = "";
    String STUDENT_PHOTO_PATH = "";

    /**
     * Also passed through unchanged to the next screens.
     */
    String SECTION_NAME = "";
    String MEDIUM = "";


}
