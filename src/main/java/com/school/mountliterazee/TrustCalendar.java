/*
 * Shows a month calendar whose dates are marked from four date lists (event, holiday, vacation and
 * notice) and, for a tapped day, a list of that day's entries. onCreateView copies profile values
 * from the arguments. When online it runs the calendar task, which posts to the server, sorts the
 * returned rows by event_type, hands the lists to mf and caches them in the "cale" preferences.
 * When offline it rebuilds the lists from that cache. Tapping a date runs calendarDate to fill the
 * ListView, and month changes, date taps and lost-network broadcasts reload the marks from the
 * cache.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calendar.onMFCalendarViewListener;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * State lives in fields because the click listeners, the calendar listener, the network receiver
 * and the two inner AsyncTasks all read and write the same lists, counts and dialog. The inner
 * tasks are non-static and reach these fields through TrustCalendar.this.
 */
public class TrustCalendar extends Fragment {
    /**
     * Supplies the typeface given to the eight cal_text labels and to student_name in
     * onCreateView.
     */
    TypefaceManager font;
    TextView cal_text1, cal_text2, cal_text3, cal_text4, cal_text5, cal_text6, cal_text7, cal_text8;
    LinearLayout header_layout, option_layout;
    ScrollView scrollview;
    /**
     * One dialog is shared by the online load, each date tap and both tasks. Code that shows it
     * relies on a task's onPostExecute or on networkReceiver to dismiss it.
     */
    ProgressDialog pd;
    ImageView bottom1, bottom2, bottom3, bottom4;
    /**
     * Holds the date string passed in by onDateChanged. It must be set before calendarDate starts,
     * because doInBackground sends it as the "date" parameter from the worker thread.
     */
    String select_date;
    ConnectionDetector cd;

    /**
     * Used only by loadPhoto, which draws STUDENT_PHOTO_PATH into the dialog image.
     */
    ImageLoader imageLoader;
    String url = "";
    ImageView stu_image, log_out;
    TextView student_name;

    /**
     * Parallel lists filled by the calendar task, one entry per server row in response order, so
     * index k of each list describes the same row. The getIndex methods search holiday_date, and
     * title is also reloaded from the "TStatus3_" cache keys.
     */
    ArrayList<String> holiday_date = new ArrayList<String>();
    ArrayList<String> title = new ArrayList<String>();
    ArrayList<String> description = new ArrayList<String>();
    ArrayList<String> event_type = new ArrayList<String>();
    /**
     * checkLogin() decides whether option_layout, which holds log_out, is shown; logoutUser() runs
     * when log_out is tapped.
     */
    SessionManager session;


    ListView lst_display;
    /**
     * event_list holds the rows for the selected day. calendarDate builds it on the worker thread,
     * and its onPostExecute wraps it in mAdapter for lst_display.
     */
    ArrayList<RowItem> event_list, total_event;
    EventAdapter mAdapter;
    /**
     * Counts read from the "cale" cache. The offline branch of onCreateView and networkReceiver
     * store them here. The listener reloads and the calendarDate reload use local variables of the
     * same names and leave these fields untouched. networkReceiver tests these values to decide
     * whether to reload.
     */
    int size, size1, size2, size3, size4,size5;
    /**
     * Date strings for the four kinds of mark, passed to mf through setEvents, setEvents1,
     * setEvents2 and setEvents3 in that order. The calendar task replaces them wholesale, or they
     * are rebuilt from the cache; calendarDate.onPreExecute clears all of them except notice.
     */
    ArrayList<String> event = new ArrayList<String>();
    ArrayList<String> holiday = new ArrayList<String>();
    ArrayList<String> vacation = new ArrayList<String>();
    ArrayList<String> notice = new ArrayList<String>();
    /**
     * Arguments given to this fragment. It is null when none were set, and then the reads below
     * throw and are caught.
     */
    Bundle bund;
    /**
     * Built in onCreateView. Only its title is changed, to "Feedback", when bottom3 swaps
     * fragments.
     */
    MaterialSection section;
    String school = "";
    String ip = "";

    String navigation = "false";

    String name = "";

    /**
     * Profile values copied from the arguments. Bundle.getString returns null for a missing key,
     * so these "" defaults survive only when the arguments themselves are absent. USER_ID,
     * CURRENT_YEAR, CURRENT_MP and SUB_INSTITUTE_ID are sent with both server requests, and every
     * value here is forwarded unchanged by bottom1 and bottom3.
     */
    String USER_ID = "";
    String INSTITUTE_ID = "";
    String EMAIL = "";
    String CT_FULL_NAME = "";
    String STUD_FATHER_NAME = "", STUD_MOTHER_NAME = "", STUD_GENDER = "", BIRTHDATE = "", PERM_ADDRESS = "", MOBILE = "";
    String ACADEMIC_YEAR = "", BRANCH = "", ENROLLMENT_NO = "";
    String STUDENT_PHOTO_PATH = "";
    String SUB_INSTITUTE_ID = "", CURRENT_YEAR = "", CURRENT_MP = "", SECTION_NAME = "", MEDIUM = "";
    String big = "", small = "";
    String STANDARD_ID = "", SECTION_ID = "", GRADE_ID = "";

    /**
     * Bundle for the Feedback fragment, rebuilt on every bottom3 tap.
     */
    Bundle i;

    /**
     * Static, so every instance and task of this class reaches, through mf, the calendar view
     * found by the most recent onCreateView.
     */
    public static MFCalendarView1 mf;//--- main Calendar

    /**
     * Order matters. pd and mf are assigned before the connectivity check, because the online
     * branch shows pd and the offline branch passes lists to mf straight away. The listeners set
     * after that run only later, on the UI thread.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.calender_one, container,
                false);
        section = new MaterialSection<>(getActivity(), 1, true, 0);
        font = new TypefaceManager(getActivity().getAssets());
        cd = new ConnectionDetector(getActivity());

        imageLoader=new ImageLoader(getActivity());


        scrollview = (ScrollView) rootView.findViewById(R.id.scroll_cal);

        // The four bottom icons are tinted white here; their click handlers are set near the end
        // of this method.
        bottom1 = (ImageView) rootView.findViewById(R.id.bottom1);
        bottom1.setColorFilter(Color.WHITE);
        bottom2 = (ImageView) rootView.findViewById(R.id.bottom2);
        bottom2.setColorFilter(Color.WHITE);
        bottom3 = (ImageView) rootView.findViewById(R.id.bottom3);
        bottom3.setColorFilter(Color.WHITE);
        bottom4 = (ImageView) rootView.findViewById(R.id.bottom4);
        bottom4.setColorFilter(Color.WHITE);
        // If no arguments were set, bund is null and getString throws NullPointerException. Each
        // block catches it, so navigation and the profile fields keep their defaults. A key that
        // is merely missing yields null without throwing.
        bund = this.getArguments();
        try {
            navigation = bund.getString("navigation");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Within this block a single throw skips every field after it, leaving those at their ""
        // defaults.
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
            STANDARD_ID = bund.getString("STANDARD_ID");
            SECTION_ID = bund.getString("SECTION_ID");
            GRADE_ID = bund.getString("GRADE_ID");
            big = bund.getString("big");
            small = bund.getString("small");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Built once here with the device alert theme; later shows only set the message and
        // cancelable flag again.
        pd = new ProgressDialog(getActivity(), android.R.style.Theme_DeviceDefault_Dialog_Alert);

        mf =  rootView.findViewById(R.id.mFCalendarView_calendar);
         session = new SessionManager(getActivity());
        // Each of the eight header labels gets the same typeface from font.
        cal_text1 = (TextView) rootView.findViewById(R.id.cal_text1);
        cal_text1.setTypeface(font.getFont());

        cal_text2 = (TextView) rootView.findViewById(R.id.cal_text2);
        cal_text2.setTypeface(font.getFont());

        cal_text3 = (TextView) rootView.findViewById(R.id.cal_text3);
        cal_text3.setTypeface(font.getFont());

        cal_text4 = (TextView) rootView.findViewById(R.id.cal_text4);
        cal_text4.setTypeface(font.getFont());

        cal_text5 = (TextView) rootView.findViewById(R.id.cal_text5);
        cal_text5.setTypeface(font.getFont());

        cal_text6 = (TextView) rootView.findViewById(R.id.cal_text6);
        cal_text6.setTypeface(font.getFont());

        cal_text7 = (TextView) rootView.findViewById(R.id.cal_text7);
        cal_text7.setTypeface(font.getFont());

        cal_text8 = (TextView) rootView.findViewById(R.id.cal_text8);
        cal_text8.setTypeface(font.getFont());

        header_layout = (LinearLayout) rootView.findViewById(R.id.header_layout);
        header_layout.setBackgroundColor(getActivity().getResources().getColor(R.color.text));

        option_layout = (LinearLayout) rootView.findViewById(R.id.option_layout);

        log_out = (ImageView) rootView.findViewById(R.id.log_out);
        stu_image = (ImageView) rootView.findViewById(R.id.stu_image);

        lst_display = (ListView) rootView.findViewById(R.id.lst_display);
        student_name = (TextView) rootView.findViewById(R.id.student_name);
        student_name.setTextColor(Color.parseColor("#ffffff"));
        student_name.setTypeface(font.getFont());


        // Only the visibility of option_layout differs between the branches; the title text is the
        // same. When checkLogin() is false, the layout with log_out is shown and url is read from
        // the "imgs" preferences, with "" as the default.
        if (!session.checkLogin()) {
            SharedPreferences sp = getActivity().getSharedPreferences("profile", Context.MODE_PRIVATE);
            student_name.setText("Calendar");
            SharedPreferences sp_img = getActivity().getSharedPreferences("imgs", Context.MODE_PRIVATE);
            url = sp_img.getString("img", "");
            option_layout.setVisibility(View.VISIBLE);
        } else {
            student_name.setText("Calendar");
            option_layout.setVisibility(View.GONE);
        }

        try {
            // Loads STUDENT_PHOTO_PATH into the header image with the loading placeholder. Any
            // exception thrown while building the request is caught, so the rest of the setup
            // still runs.
            Picasso.with(getActivity()).load(STUDENT_PHOTO_PATH).placeholder(R.drawable.loading).priority(Picasso.Priority.HIGH).into(stu_image);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logs out through the session, shows a toast, then starts MainActivity. This handler does
        // not finish the current activity.
        log_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                session.logoutUser();
                Toast.makeText(getActivity(), "Logout Successfully.", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getActivity(), MainActivity.class));
            }
        });


        // Offline: the marks come from the "cale" cache written by the calendar task, and each
        // list is rebuilt key by key up to its stored count. For example, with "HStatus_size1" at
        // 2, holiday gets "HStatus1_0" and "HStatus1_1". With no earlier successful load every
        // count defaults to 0 and all four lists stay empty.
        if (!cd.isConnectingToInternet()) {
            Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_LONG).show();
            try {
                SharedPreferences prefheader = getActivity().getSharedPreferences("cale", Context.MODE_PRIVATE);
                size = prefheader.getInt("EStatus_size", 0);
                size1 = prefheader.getInt("HStatus_size1", 0);
                size2 = prefheader.getInt("VStatus_size2", 0);
                size5 = prefheader.getInt("NStatus_size5", 0);

                event.clear();
                for (int j = 0; j < size; j++) {
                    // A count larger than the number of stored keys adds null entries, since
                    // getString falls back to its null default.
                    event.add(prefheader.getString("EStatus_" + j, null));
                }
                holiday.clear();
                for (int j = 0; j < size1; j++) {
                    holiday.add(prefheader.getString("HStatus1_" + j, null));
                }
                vacation.clear();
                for (int j = 0; j < size2; j++) {
                    vacation.add(prefheader.getString("VStatus2_" + j, null));
                }
                notice.clear();
                for (int j = 0; j < size5; j++) {
                    notice.add(prefheader.getString("NStatus5_" + j, null));
                }
                Log.d("vacation","msg"+vacation);
                Log.d("event1","msg"+event.size());
                Log.d("holiday1","msg"+holiday.size());
                Log.d("notice","msg"+notice.size());
                Log.d("vacation1","msg"+vacation.size());
                mf.setEvents(event);// to event
                mf.setEvents1(holiday);
                mf.setEvents2(vacation);
                mf.setEvents3(notice);
                ////////////////////////////////////// today event color  ////////////////////
                try {
                    // Formatting with yyyy-MM-dd drops the time of day, and parsing that string
                    // and formatting it again returns the same text. That text goes to
                    // mf.setEvents5 as a one-element list. The same block recurs in each reload
                    // below.
                    SimpleDateFormat sdfdate = new SimpleDateFormat("yyyy-MM-dd");
                    String current_date = sdfdate.format(new Date());//gives only date
                    Date todate1 = sdfdate.parse(current_date);
                    current_date = sdfdate.format(todate1);
                    ArrayList<String> eventdate2 = new ArrayList<String>();
                    eventdate2.add(current_date);
                    mf.setEvents5(eventdate2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {


            // Online: pd is shown before the task starts and is dismissed in
            // calendar.onPostExecute. setCancelable(true) lets the user close it sooner with back.
            pd.setMessage("Loading...");
            pd.setCancelable(true);
            pd.show();
            new calendar().execute();
        }
        // A tap on the student photo opens the full-size dialog built by loadPhoto.
        stu_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPhoto(stu_image);
            }
        });


        // Each callback reloads the marks from the cache rather than the server, so after one
        // online load the marks stay available while offline.
        mf.setOnCalendarViewListener(new onMFCalendarViewListener() {
            @Override
            public void onDisplayedMonthChanged(int month, int year, String monthStr) {
                StringBuffer buff = new StringBuffer();
                buff.append(" month:").append(month).append(" year:").append(year)
                        .append(" monthStr: ").append(monthStr);
                try {
                    // reload the cached calendar marks
                    SharedPreferences prefheader = getActivity().getSharedPreferences("cale", Context.MODE_PRIVATE);
                    int size = prefheader.getInt("EStatus_size", 0);
                    int size1 = prefheader.getInt("HStatus_size1", 0);
                    int size2 = prefheader.getInt("VStatus_size2", 0);
                    int size5 = prefheader.getInt("NStatus_size5", 0);

                    event.clear();
                    for (int j = 0; j < size; j++) {
                        event.add(prefheader.getString("EStatus_" + j, null));
                    }
                    holiday.clear();
                    for (int j = 0; j < size1; j++) {
                        holiday.add(prefheader.getString("HStatus1_" + j, null));
                    }
                    notice.clear();
                    for (int j = 0; j < size5; j++) {
                        notice.add(prefheader.getString("NStatus5_" + j, null));
                    }
                    vacation.clear();
                    for (int j = 0; j < size2; j++) {
                        vacation.add(prefheader.getString("VStatus2_" + j, null));
                    }
                    Log.d("vacation2","msg"+vacation);
                    mf.setEvents(event);// to event
                    mf.setEvents1(holiday);
                    mf.setEvents2(vacation);
                    mf.setEvents3(notice);
                    ////////////////////////////////////// today event color  ////////////////////
                    try {
                        SimpleDateFormat sdfdate = new SimpleDateFormat("yyyy-MM-dd");
                        String current_date = sdfdate.format(new Date());//gives only date
                        Date todate1 = sdfdate.parse(current_date);
                        current_date = sdfdate.format(todate1);
                        ArrayList<String> eventdate2 = new ArrayList<String>();
                        eventdate2.add(current_date);
                        mf.setEvents5(eventdate2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDateChanged(String mSelectedDate) {

                select_date = mSelectedDate;
                pd.setMessage("Loading...");
                pd.setCancelable(true);
                pd.show();
                new calendarDate().execute();
                Log.e("selectdate", select_date);
                /////////////////////////////// calendar sharedpreference retrive//////////////////////////////////
                try {
                    SharedPreferences prefheader = getActivity().getSharedPreferences("cale", Context.MODE_PRIVATE);
                    int size = prefheader.getInt("EStatus_size", 0);
                    int size1 = prefheader.getInt("HStatus_size1", 0);
                    int size2 = prefheader.getInt("VStatus_size2", 0);
                    // size3 counts the cached titles; unlike the month-change reload, this one
                    // also rebuilds title from the "TStatus3_" keys.
                    int size3 = prefheader.getInt("TStatus_size3", 0);
                    int size5 = prefheader.getInt("NStatus_size5", 0);
                    event.clear();
                    for (int j = 0; j < size; j++) {
                        event.add(prefheader.getString("EStatus_" + j, null));
                    }
                    Log.d("events_datech","eventd"+event);
                    notice.clear();
                    for (int j = 0; j < size5; j++) {
                        notice.add(prefheader.getString("NStatus5_" + j, null));
                    }
                    holiday.clear();
                    for (int j = 0; j < size1; j++) {
                        holiday.add(prefheader.getString("HStatus1_" + j, null));
                    }
                    vacation.clear();
                    for (int j = 0; j < size2; j++) {
                        vacation.add(prefheader.getString("VStatus2_" + j, null));
                    }
                    title.clear();
                    for (int j = 0; j < size3; j++) {
                        title.add(prefheader.getString("TStatus3_" + j, null));
                    }
                    Log.d("title", "msg_ondate" + title);
                    mf.setEvents(event);
                    mf.setEvents1(holiday);
                    mf.setEvents2(vacation);
                    mf.setEvents3(notice);
                    try {
                        SimpleDateFormat sdfdate = new SimpleDateFormat("yyyy-MM-dd");
                        String current_date = sdfdate.format(new Date());//gives only date
                        Date todate1 = sdfdate.parse(current_date);
                        current_date = sdfdate.format(todate1);
                        ArrayList<String> eventdate2 = new ArrayList<String>();
                        eventdate2.add(current_date);
                        mf.setEvents5(eventdate2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // finish() only asks for the activity to close, so getActivity() still returns it for the
        // rest of this handler. Every profile value read in onCreateView except navigation is
        // passed on as an extra under the same key.
        bottom1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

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
                try {
                    i.putExtra("big", big);
                    i.putExtra("small", small);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivity(i);
                // Called right after startActivity so the given enter and exit animations apply to
                // this switch.
                getActivity().overridePendingTransition(R.anim.anim1, R.anim.anim2);
            }
        });
        bottom2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Falls back to "" if the package name cannot be read, in which case the message
                // ends with the lnk_msg text alone.
                String app_id;
                try {
                    app_id = getActivity().getPackageName();
                } catch (Exception e) {
                    e.printStackTrace();
                    app_id = "";
                }
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The text is share_msg, a newline, then lnk_msg directly followed by the package
                // name.
                String shareBody = getResources().getString(R.string.share_msg) + "\n" + getResources().getString(R.string.lnk_msg) + app_id;
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                // createChooser lets the user pick the target app, with "Share via" as its title.
                startActivity(Intent.createChooser(sharingIntent, "Share via"));

            }
        });
        // Builds a bundle with the same keys as the bottom1 extras plus "feedback" set to
        // "student", then replaces whatever is in frame_container with Feedback. The transaction
        // is not added to the back stack.
        bottom3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    i = new Bundle();
                    i.putString("school", school);
                    i.putString("name", name);
                    i.putString("USER_ID", USER_ID);
                    i.putString("INSTITUTE_ID", INSTITUTE_ID);
                    i.putString("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID);
                    i.putString("CURRENT_YEAR", CURRENT_YEAR);
                    i.putString("CURRENT_MP", CURRENT_MP);
                    i.putString("EMAIL", EMAIL);
                    i.putString("CT_FULL_NAME", CT_FULL_NAME);
                    i.putString("STUD_FATHER_NAME", STUD_FATHER_NAME);
                    i.putString("STUD_MOTHER_NAME", STUD_MOTHER_NAME);
                    i.putString("STUD_GENDER", STUD_GENDER);
                    i.putString("BIRTHDATE", BIRTHDATE);
                    i.putString("PERM_ADDRESS", PERM_ADDRESS);
                    i.putString("MOBILE", MOBILE);
                    i.putString("ACADEMIC_YEAR", ACADEMIC_YEAR);
                    i.putString("BRANCH", BRANCH);
                    i.putString("ENROLLMENT_NO", ENROLLMENT_NO);
                    i.putString("SECTION_NAME", SECTION_NAME);
                    i.putString("STUDENT_PHOTO_PATH", STUDENT_PHOTO_PATH);
                    i.putString("MEDIUM", MEDIUM);
                    i.putString("big", big);
                    i.putString("small", small);
                    i.putString("STANDARD_ID", STANDARD_ID);
                    i.putString("SECTION_ID", SECTION_ID);
                    i.putString("GRADE_ID", GRADE_ID);
                    i.putString("feedback", "student");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Fragment fragment = new Feedback();
                fragment.setArguments(i);
                FragmentManager manager = getActivity().getSupportFragmentManager();
                FragmentTransaction t = manager.beginTransaction();
                getActivity().setTitle("Feedback");
                section.setTitle("Feedback");
                // commit() schedules the replace to run later on the main thread, not immediately.
                t.replace(R.id.frame_container, fragment).commit();
            }

        });
        return rootView;
    }

    /**
     * Undoes the registration made in onResume. unregisterReceiver throws IllegalArgumentException
     * when the receiver is not registered, for example if registration failed, and the catch
     * absorbs it.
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
     * Registers networkReceiver for connectivity-change broadcasts while the fragment is resumed.
     * That broadcast is sticky, so registering can deliver the latest one straight away.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            getActivity().registerReceiver(networkReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only on broadcasts whose network info is missing or not CONNECTED; a connected network
     * does nothing here. When offline, it reloads the marks from the cache if any count field
     * exceeds 1, then dismisses pd; otherwise it only dismisses pd. For example, size at 2 with
     * the rest at 0 reloads, while size at 1 with the rest at 0 only closes the dialog.
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                // Broadcasts without extras are ignored.
                if (intent.getExtras() != null) {
                    NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
                    if (ni == null || ni.getState() != NetworkInfo.State.CONNECTED) {
                        if (size > 1 || size1 > 1 || size2 > 1 || size3 > 1 || size4 > 1||size5 > 1) {
                            //-------- if in offline
                            SharedPreferences pref = getActivity().getSharedPreferences("cale", Context.MODE_PRIVATE);
                            // Unlike the listener reloads, the counts are written back into the
                            // fields, so the next broadcast tests the freshly cached values.
                            size = pref.getInt("EStatus_size", 0);
                            size1 = pref.getInt("HStatus_size1", 0);
                            size2 = pref.getInt("VStatus_size2", 0);
                            size3 = pref.getInt("TStatus_size3", 0);
                            size5 = pref.getInt("NStatus_size5", 0);
                            event.clear();
                            for (int j = 0; j < size; j++) {
                                event.add(pref.getString("EStatus_" + j, null));
                            }
                            holiday.clear();
                            for (int j = 0; j < size1; j++) {
                                holiday.add(pref.getString("HStatus1_" + j, null));
                            }
                            vacation.clear();
                            for (int j = 0; j < size2; j++) {
                                vacation.add(pref.getString("VStatus2_" + j, null));
                            }
                            notice.clear();
                            for (int j = 0; j < size5; j++) {
                                notice.add(pref.getString("NStatus5_" + j, null));
                            }

                            title.clear();
                            for (int j = 0; j < size3; j++) {
                                title.add(pref.getString("TStatus3_" + j, null));
                            }
                            mf.setEvents(event);
                            mf.setEvents1(holiday);
                            mf.setEvents2(vacation);
                            try {
                                SimpleDateFormat sdfdate = new SimpleDateFormat("yyyy-MM-dd");
                                String current_date = sdfdate.format(new Date());//gives only date
                                Date todate1 = sdfdate.parse(current_date);
                                current_date = sdfdate.format(todate1);
                                ArrayList<String> eventdate2 = new ArrayList<String>();
                                eventdate2.add(current_date);
                                mf.setEvents5(eventdate2);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // pd is dismissed in both branches, so an open Loading dialog closes
                            // once the network drops.
                            pd.dismiss();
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
     * Decodes Base64 text with the DEFAULT flags, then decodes the bytes as an image. It returns
     * null when decode throws on invalid text or a null argument, and when BitmapFactory cannot
     * read the bytes and returns null itself.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] bytes = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        } catch (Exception e) {
            e.getMessage();
            return null;
        }

    }

    /**
     * Shows a cancelable full-image dialog. Both loaders below draw into the dialog's
     * image. The close text dismisses the dialog.
     */
    private void loadPhoto(ImageView imageView) {
        final Dialog d = new Dialog(getActivity());
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(getActivity().getLayoutInflater().inflate(
                R.layout.custom_fullimage_dialog, null));
        d.setCancelable(true);
        // findViewById on the dialog finds views only after setContentView, so every lookup must
        // follow it.
        TextView close = (TextView) d.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();

            }
        });

        SharedPreferences sp_img = getActivity().getSharedPreferences("imgs", Context.MODE_PRIVATE);
        url = sp_img.getString("bigimg", "");
        // Each loader has its own try, so a failure in one still lets the other run and the dialog
        // still opens.
        try{
            imageLoader.DisplayImage(STUDENT_PHOTO_PATH, (ImageView) d.findViewById(R.id.fullimage));
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            Picasso.with(getActivity()).load(STUDENT_PHOTO_PATH).placeholder(R.drawable.loading).priority(Picasso.Priority.HIGH).into((ImageView) d.findViewById(R.id.fullimage));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // show() comes last, after the close handler is set and both image requests are started.
        d.show();
    }

    /**
     * Linear search of holiday_date for the first entry equal to val2, returning its index or -1.
     * For [x, y, x], a search for x gives 0 and one for z gives -1. Because holiday_date runs
     * parallel to title, description and event_type, the index found picks the same row in those
     * lists. A null val2 throws NullPointerException unless the list is empty.
     */
    public int getIndex(String val2) {
        ArrayList<String> holi_date = new ArrayList<String>();
        int result = -1;
        for (int i = 0; i < holiday_date.size(); i++) {
            if (val2.equals(holiday_date.get(i))) {
                result = i;
                break;

            }
        }
        return result;// result

    }

    /**
     * Same first-match search as getIndex: the index of val1 in holiday_date, or -1.
     */
    public int getIndex1(String val1) {
        int result = -1;
        for (int i = 0; i < holiday_date.size(); i++) {
            if (val1.equals(holiday_date.get(i))) {
                result = i;

                break;

            }
        }
        return result;// result

    }

    /**
     * Same first-match search again, on val0, returning -1 when there is no match.
     */
    public int getIndex2(String val0) {
        int result = -1;
        for (int i = 0; i < holiday_date.size(); i++) {
            if (val0.equals(holiday_date.get(i))) {
                result = i;
                break;
            }
        }
        return result;// result

    }

    /**
     * Makes target hold exactly the elements of source, in order. target and source must be
     * different lists: if one list is passed twice, clear() empties it and addAll then copies
     * nothing.
     */
    private static void replaceAll(ArrayList<String> target, ArrayList<String> source) {
        target.clear();
        target.addAll(source);
    }

    /**
     * Loads the entries for select_date into lst_display. onPreExecute runs on the UI thread
     * inside execute(), doInBackground posts the request on a worker thread, and onPostExecute
     * installs the adapter and reloads the cached marks.
     */
    public class calendarDate extends AsyncTask<Void, Object, Void> {
        /**
         * Set true when the request fails or its response cannot be read.
         */
        boolean host = false;

        /**
         * Clears seven of the fragment lists before the request and leaves notice as it is. The
         * cache reload in onDateChanged runs after this and refills the mark lists.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            holiday_date.clear();
            title.clear();
            description.clear();
            event_type.clear();
            event.clear();
            holiday.clear();
            vacation.clear();
        }

        @Override
        protected Void doInBackground(Void... void1) {
            try {

                // The request carries the four profile values that the calendar task also sends,
                // plus the selected date.
                ArrayList<KeyValuePair> data = new ArrayList<KeyValuePair>();
                data.add(new KeyValuePair("user_id", USER_ID));
                data.add(new KeyValuePair("current_year", CURRENT_YEAR));
                data.add(new KeyValuePair("current_mp", CURRENT_MP));
                data.add(new KeyValuePair("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID));
                data.add(new KeyValuePair("date", select_date));

                Log.d("response","msg"+CURRENT_YEAR+"-"+CURRENT_MP+"-"+SUB_INSTITUTE_ID+"-"+select_date+"-"+USER_ID);

                HttpRequest post = new HttpRequest();
                try {
                    String result = post.postData(splash.MainIp+"mlzserp/Products/cms/" + "app_school_calender_date.php", data);
                    Log.d("response", "msg" + result);
                    // Only the list shown for the selected day comes from this response. Title
                    // goes into the rollno slot and description into the fullname slot, which
                    // EventAdapter reads back. If the request or parse fails, onPostExecute
                    // shows an empty list instead.
                    JSONArray jArr = new JSONObject(result).getJSONArray("calender");
                    event_list = new ArrayList<RowItem>();
                    for (int i = 0; i < jArr.length(); i++) {
                        // getString throws JSONException when a row lacks any of the four keys,
                        // which sets host and discards the whole list. The event_type and
                        // holiday_date values are not used further, but a missing key among them
                        // still fails the whole response.
                        String rollnoa = jArr.getJSONObject(i).getString("title");

                        String fullnamea = jArr.getJSONObject(i).getString("description");
                        String event_type=jArr.getJSONObject(i).getString("event_type");
                        String holiday_date=jArr.getJSONObject(i).getString("holiday_date");

                        RowItem list1 = new RowItem();
                        list1.setrollno(rollnoa);
                        list1.setfullname(fullnamea);
                        event_list.add(list1);
                    }
                    Log.e("response", event_list.toString());
                } catch (org.apache.http.conn.HttpHostConnectException e) {
                    e.printStackTrace();
                    Log.d("server bandh", "msg");
                    host = true;
                } catch (org.apache.http.conn.ConnectTimeoutException e) {
                    e.printStackTrace();
                    host = true;
                } catch (java.net.SocketException e) {
                    e.printStackTrace();
                    host = true;
                } catch (java.net.SocketTimeoutException e) {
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

        /**
         * Runs on the UI thread. On failure the toast is shown and an empty list replaces
         * event_list, so the ListView is cleared rather than keeping the previous day's rows.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                pd.dismiss();
                if (host) {
                    Toast.makeText(getActivity(), "Unable to load events for this date.", Toast.LENGTH_LONG).show();
                    event_list = new ArrayList<RowItem>();
                }
                // A new adapter is set on every run, so lst_display shows only the rows of this
                // date.
                mAdapter = new EventAdapter(getActivity(), R.layout.event_row, event_list);
                lst_display.setAdapter(mAdapter);
            } catch (Exception e) {
                e.printStackTrace();
                // If showing the list throws, return skips the cache reload below.
                return;
            }
            /////////////////////////////// calendar sharedpreference retrive//////////////////////////////////
            try {
                // Reloads the marks after the response using local counts that leave the fields
                // alone. The empty catch leaves the marks as they were if any read fails.
                SharedPreferences prefheader = getActivity().getSharedPreferences("cale", Context.MODE_PRIVATE);
                int size = prefheader.getInt("EStatus_size", 0);
                int size1 = prefheader.getInt("HStatus_size1", 0);
                int size2 = prefheader.getInt("VStatus_size2", 0);
                int size3 = prefheader.getInt("TStatus_size3", 0);
                int size5 = prefheader.getInt("NStatus_size5", 0);
                event.clear();
                for (int j = 0; j < size; j++) {
                    event.add(prefheader.getString("EStatus_" + j, null));
                }
                Log.d("events_datech","eventd"+event);
                holiday.clear();
                for (int j = 0; j < size1; j++) {
                    holiday.add(prefheader.getString("HStatus1_" + j, null));
                }
                vacation.clear();
                for (int j = 0; j < size2; j++) {
                    vacation.add(prefheader.getString("VStatus2_" + j, null));
                }
                notice.clear();
                for (int j = 0; j < size5; j++) {
                    notice.add(prefheader.getString("NStatus5_" + j, null));
                }
                title.clear();
                for (int j = 0; j < size3; j++) {
                    title.add(prefheader.getString("TStatus3_" + j, null));
                }
                Log.d("title", "msg_ondate" + title);
                mf.setEvents(event);
                mf.setEvents1(holiday);
                mf.setEvents2(vacation);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Loads the whole calendar. doInBackground posts the profile values and sorts each row's date
     * into a mark list. onPostExecute copies the results into the fragment, hands them to mf and
     * writes them to the "cale" cache.
     */
    public class calendar extends AsyncTask<Void, Object, Void> {
        boolean host = false;
        // Filled on the worker thread, then copied into the fragment's lists in onPostExecute.
        ArrayList<String> holiday_date = new ArrayList<String>();
        ArrayList<String> title = new ArrayList<String>();
        ArrayList<String> description = new ArrayList<String>();
        ArrayList<String> event_type = new ArrayList<String>();
        ArrayList<String> event = new ArrayList<String>();
        ArrayList<String> holiday = new ArrayList<String>();
        ArrayList<String> vacation = new ArrayList<String>();
        ArrayList<String> notice = new ArrayList<String>();

        @Override
        protected Void doInBackground(Void... void1) {
            try {

                // Same parameters as calendarDate, without the date.
                ArrayList<KeyValuePair> data = new ArrayList<KeyValuePair>();
                data.add(new KeyValuePair("user_id", USER_ID));
                data.add(new KeyValuePair("current_year", CURRENT_YEAR));
                data.add(new KeyValuePair("current_mp", CURRENT_MP));
                data.add(new KeyValuePair("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID));
                HttpRequest post = new HttpRequest();
                try {
                    String result = post.postData(splash.MainIp+"mlzserp/Products/cms/" + "app_school_calender.php", data);
                    Log.d("response", "msg" + result);
                    holiday_date.clear();
                    title.clear();
                    description.clear();
                    event_type.clear();
                    event.clear();
                    holiday.clear();
                    vacation.clear();
                    notice.clear();
                    JSONArray jArr = new JSONObject(result).getJSONArray("calender");
                    event_list = new ArrayList<RowItem>();
                    // For example, a row whose event_type is "Holiday" adds its holiday_date to
                    // holiday, and each of the four parallel lists gains one entry. Index k of
                    // title, description, event_type and holiday_date therefore keeps describing
                    // row k. Matching is exact and case-sensitive, so any other type adds no mark
                    // but still enters the parallel lists.
                    for (int i = 0; i < jArr.length(); i++) {
                        // sort each date into its calendar mark type
                        if (jArr.getJSONObject(i).getString("event_type").equals("Event")) {
                            event.add(jArr.getJSONObject(i).getString("holiday_date"));
                            Log.d("event_list_async", ""+event_list);

                            } else if (jArr.getJSONObject(i).getString("event_type").equals("Holiday")) {
                                    holiday.add(jArr.getJSONObject(i).getString("holiday_date"));
                            } else if (jArr.getJSONObject(i).getString("event_type").equals("Notice")) {
                                    notice.add(jArr.getJSONObject(i).getString("holiday_date"));
                            } else if (jArr.getJSONObject(i).getString("event_type").equals("Vacation")){
                                    vacation.add(jArr.getJSONObject(i).getString("holiday_date"));
                            }
                            // If a getString throws partway through a row, host is set and
                            // onPostExecute returns before copying, so partly filled lists reach
                            // neither the fragment nor the cache.
                            title.add(jArr.getJSONObject(i).getString("title"));

                            description.add(jArr.getJSONObject(i).getString("description"));
                            event_type.add(jArr.getJSONObject(i).getString("event_type"));
                            holiday_date.add(jArr.getJSONObject(i).getString("holiday_date"));
                        }
                } catch (org.apache.http.conn.HttpHostConnectException e) {
                    e.printStackTrace();
                    Log.d("server bandh", "msg");
                    host = true;
                } catch (org.apache.http.conn.ConnectTimeoutException e) {
                    e.printStackTrace();
                    host = true;
                } catch (java.net.SocketException e) {
                    e.printStackTrace();
                    host = true;
                } catch (java.net.SocketTimeoutException e) {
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


        /**
         * The today mark is set first, so it appears even when the request failed. On failure the
         * toast shows and the method returns with no further setEvents calls, leaving the fragment
         * lists and the cache as they were.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                pd.dismiss();
                ////////////////////////////////////// today event color  ////////////////////
                try {
                    SimpleDateFormat sdfdate = new SimpleDateFormat("yyyy-MM-dd");
                    String current_date = sdfdate.format(new Date());//gives only date
                    Date todate1 = sdfdate.parse(current_date);
                    current_date = sdfdate.format(todate1);
                    ArrayList<String> eventdate2 = new ArrayList<String>();
                    eventdate2.add(current_date);
                    mf.setEvents5(eventdate2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (host) {
                    Toast.makeText(getActivity(), "Unable to load the calendar.", Toast.LENGTH_LONG).show();
                    return;
                }
                // Copies into the fragment's own lists with replaceAll. The task keeps separate
                // list objects, so later clears of the fragment lists do not touch the ones passed
                // to mf below.
                replaceAll(TrustCalendar.this.holiday_date, holiday_date);
                replaceAll(TrustCalendar.this.title, title);
                replaceAll(TrustCalendar.this.description, description);
                replaceAll(TrustCalendar.this.event_type, event_type);
                replaceAll(TrustCalendar.this.event, event);
                replaceAll(TrustCalendar.this.holiday, holiday);
                replaceAll(TrustCalendar.this.vacation, vacation);
                replaceAll(TrustCalendar.this.notice, notice);
                mf.setEvents(event);// to event
                mf.setEvents1(holiday);
                mf.setEvents2(vacation);
                mf.setEvents3(notice);
                Date todaysDate = new Date();
                String currDate = new SimpleDateFormat("yyyy-MM-dd").format(todaysDate);
                try {
                    Date date1 = new SimpleDateFormat("yyyy-MM-dd").parse(currDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // cache the calendar marks for offline use
                SharedPreferences prefheader = getActivity().getSharedPreferences("cale", Context.MODE_PRIVATE);
                // Each list is stored as a count plus one key per index. Old keys past the new
                // count are not deleted but are not read, because every reader stops at the stored
                // count. For example, if 5 events were cached before and 3 now, "EStatus_3" and
                // "EStatus_4" stay in the file while "EStatus_size" becomes 3.
                SharedPreferences.Editor editor = prefheader.edit();
                editor.putInt("EStatus_size", event.size());
                editor.putInt("HStatus_size1", holiday.size());
                editor.putInt("VStatus_size2", vacation.size());
                editor.putInt("NStatus_size5", notice.size());
                editor.putInt("TStatus_size3", title.size());
                editor.putInt("ETStatus_size4", event_list.size());
                for (int j = 0; j < event.size(); j++) {
                    editor.remove("EStatus_" + j);
                    editor.putString("EStatus_" + j, event.get(j));
                }
                for (int h = 0; h < holiday.size(); h++) {
                    editor.remove("HStatus1_" + h);
                    editor.putString("HStatus1_" + h, holiday.get(h));
                }
                for (int n = 0; n < notice.size(); n++) {
                    editor.remove("NStatus5_" + n);
                    editor.putString("NStatus5_" + n, notice.get(n));
                }

                for (int vac = 0; vac < vacation.size(); vac++) {
                    editor.remove("VStatus2_" + vac);
                    editor.putString("VStatus2_" + vac, vacation.get(vac));
                }
                for (int hw = 0; hw < title.size(); hw++) {
                    editor.remove("TStatus3_" + hw);
                    editor.putString("TStatus3_" + hw, title.get(hw));
                }
                for (int e = 0; e < event_list.size(); e++) {
                    editor.remove("ETStatus4_" + e);
                    editor.putString("ETStatus4_" + e, event_list.get(e).getrollno());
                    editor.putString("ETStatus4_" + e, event_list.get(e).getfullname());
                }
                // commit() writes synchronously on this thread, so the cache is complete before
                // this method returns and later offline reads see it.
                editor.commit();
                Log.d("event","msg"+event.size());
                Log.d("holiday","msg"+holiday.size());
                Log.d("vacation","msg"+vacation.size());
                Log.d("title","msg"+title.size());
                Log.d("event_list",""+event_list.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
