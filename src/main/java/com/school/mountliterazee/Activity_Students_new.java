/*
 * Runs the student home dashboard as a fragment. It reads the student's details from its arguments
 * and first fills the header, attendance counts and the homework, assignment, remark and event
 * summaries from a per-user SharedPreferences cache. When the device is online it refreshes them
 * with background HTTP tasks: the dashboard task parses the server JSON into shared list fields,
 * redraws the cards and rewrites that cache, and the photo task fills the banner slider or falls
 * back to a static image. Cards, bottom icons and menu items swap other fragments into
 * frame_container, passing bundles built from the same student fields. A login task re-fetches and
 * caches profile records and offers an app update when the server reports a higher version, and a
 * feedback task either opens the feedback form or shows the server's message.
 */
package com.school.mountliterazee;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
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
 * Every task below is an inner class, so it reads and writes these fields directly. Whatever a
 * doInBackground leaves in the shared lists and strings is exactly what the matching onPostExecute
 * renders and caches.
 */
public class Activity_Students_new extends Fragment {
    /**
     * Student details copied from the fragment arguments in onCreateView and copied again into
     * every bundle handed to the next fragment. Each starts empty so a missing arguments bundle
     * leaves blank text rather than null.
     */
    String name = "", USER_ID = "", INSTITUTE_ID = "", EMAIL = "", CT_FULL_NAME = "", STUD_FATHER_NAME = "", STUD_MOTHER_NAME = "", STUD_GENDER = "", BIRTHDATE = "", PERM_ADDRESS = "",
            MOBILE = "", ACADEMIC_YEAR = "", BRANCH = "", ENROLLMENT_NO = "", STUDENT_PHOTO_PATH = "", SUB_INSTITUTE_ID = "", CURRENT_YEAR = "", CURRENT_MP = "", SECTION_NAME = "",
            MEDIUM = "", big = "", small = "", STANDARD_ID = "", SECTION_ID = "", GRADE_ID = "", school = "";
    /**
     * Holding fields for the login task: each response element overwrites them, so after parsing
     * they hold the values of the last element, and those values are what the header shows when
     * login succeeds.
     */
    String name1 = "", USER_ID1 = "", INSTITUTE_ID1 = "", EMAIL1 = "", CT_FULL_NAME1 = "", STUD_FATHER_NAME1 = "", STUD_MOTHER_NAME1 = "", STUD_GENDER1 = "", BIRTHDATE1 = "", PERM_ADDRESS1 = "",
            MOBILE1 = "", ACADEMIC_YEAR1 = "", BRANCH1 = "", ENROLLMENT_NO1 = "", STUDENT_PHOTO_PATH1 = "", SUB_INSTITUTE_ID1 = "", CURRENT_YEAR1 = "", CURRENT_MP1 = "", SECTION_NAME1 = "",
            MEDIUM1 = "", big1 = "", small1 = "", STANDARD_ID1 = "", SECTION_ID1 = "", GRADE_ID1 = "", school1 = "", CODE1 = "";
    /**
     * First total and absent counts shown on the attendance card, kept as strings so they can be
     * displayed before they are parsed to compute the present count.
     */
    String tot_cnt = "", absent_cnt = "", imei1 = "";
    TextView subject1, subject2, subject3, subject4, subject5, subject6, circular_name, home_circulat_text, event_date_val,
            home_circular_val, home_total_val, home_present_val, home_absent_val, today_attendance, event_common_text,
            power2, home_total_text, home_absent_text, home_present_text, home_std, home_div, remarks_text, txt_event, home_roll_no, home_gr_no, home_name,
            assignment_text, assignment_common_text, assignment_date_val, remarks_common_text, remarks_date_val, child_remarks_val,
            a_subject2, a_subject3, a_subject4, a_subject5, a_subject6, a_subject1, homework_date_val, homework_text, homework_common_text;
    /**
     * Rebuilt from the per-user cache in onCreateView, one entry per cached index.
     */
    ArrayList<Dashboard> dashboard = new ArrayList<Dashboard>();
    /**
     * Holiday titles of at least two characters from the dashboard response; they are written to
     * the cache but not drawn by this fragment.
     */
    ArrayList<String> TITLE = new ArrayList<String>();
    /**
     * Total and absent counts from the dashboard response; only index 0 of each feeds the
     * attendance card.
     */
    ArrayList<String> Total_Cnt = new ArrayList<String>();
    ArrayList<String> Absent_Cnt = new ArrayList<String>();
    /**
     * Circular dates, shown on the circular card as one comma-joined line.
     */
    ArrayList<String> CIRCULAR_DATE = new ArrayList<String>();
    /**
     * Images queued by back_img. The list grows with each finished task and is cleared at the
     * start of each login request.
     */
    ArrayList<Image> images = new ArrayList<Image>();
    /**
     * Profile records parsed by the login task and written to the "profile" preferences when login
     * succeeds.
     */
    ArrayList<ProfileDetails> profile = new ArrayList<ProfileDetails>();
    /**
     * Slider entries (image path and title) filled by the photo task.
     */
    ArrayList<Banner> banner = new ArrayList<>();
    /**
     * Subject names that become one chip each in the homework and assignment rows; when a list is
     * empty the matching *_msg text is shown instead.
     */
    ArrayList<String> homework_subject = new ArrayList<>();
    ArrayList<String> assignment_subject = new ArrayList<>();
    /**
     * Remark and event strings that are joined with commas for their cards; events_des is cached
     * but not drawn here.
     */
    ArrayList<String> remarks = new ArrayList<>();
    ArrayList<String> events_title = new ArrayList<>();
    ArrayList<String> events_des = new ArrayList<>();
    /**
     * Credentials and device id read from preferences for the login request, version strings for
     * the update check, and the fallback messages and date shown by the dashboard cards.
     */
    String user = "", pass = "", imei = "", email = "", VER = "", CVER = "", VER_MESSAGE = "", new_version = "", cur_version = "", mobile_no = "", remarks_msg = "", assignment_msg = "", homework_msg = "",
            todaydate = "", today_attend = "", event_msg = "";
    CardView circular_card, profile_card, homework_card, remarks_card, assignment_card, event_card;
    ConnectionDetector cd;
    TypefaceManager font;
    SessionManager session;
    SwipeRefreshLayout swipeRefreshLayout;
    ImageView home_stud_img, bus_track, bottom1, bottom2, bottom3, bottom4;
    Bitmap loadedBitmap, scaled1;
    /**
     * Flow containers that receive the generated homework and assignment chips; each redraw clears
     * them first so chips do not pile up across refreshes.
     */
    PredicateLayout dynamic_view, dynamic_assignment;
    /**
     * bund holds the incoming arguments; homeArgs is built once in onCreateView and shared by all
     * card click handlers, so it carries the values present at that moment.
     */
    Bundle bund, homeArgs;
    MaterialSection section;
    AutoSlideViewPager1 viewPager;
    ImageView image_view_home;

    /**
     * Builds the screen in a fixed order: bind views, read arguments, paint from cache, start
     * network refresh when online, draw the offline fallback, then build homeArgs and wire click
     * handlers. The cache step must come before the network tasks so there is something on screen
     * while they run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_students_new, container, false);

        // One TypefaceManager serves every TextView below; each view calls getFont() on it.
        font = new TypefaceManager(getActivity().getAssets());

        viewPager = (AutoSlideViewPager1) rootView.findViewById(R.id.view_pager_student);

        // Navigation handlers set this section's title to the same text as the activity title
        // whenever they swap fragments.
        section = new MaterialSection(getActivity(), 1, true, 0);
        image_view_home = (ImageView) rootView.findViewById(R.id.image_view_home);

        dynamic_view = (PredicateLayout) rootView.findViewById(R.id.dynamic_view);
        dynamic_assignment = (PredicateLayout) rootView.findViewById(R.id.dynamic_assignment);

        bottom1 = (ImageView) rootView.findViewById(R.id.bottom1);
        // The four bottom icons are tinted white so their drawables match the bar.
        bottom1.setColorFilter(Color.WHITE);
        bottom2 = (ImageView) rootView.findViewById(R.id.bottom2);
        bottom2.setColorFilter(Color.WHITE);
        bottom3 = (ImageView) rootView.findViewById(R.id.bottom3);
        bottom3.setColorFilter(Color.WHITE);
        bottom4 = (ImageView) rootView.findViewById(R.id.bottom4);
        bottom4.setColorFilter(Color.WHITE);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        // Uses the same colour three times, so the refresh spinner does not change colour while it
        // turns.
        swipeRefreshLayout.setColorScheme(R.color.text, R.color.text, R.color.text);

        cd = new ConnectionDetector(getActivity());
        session = new SessionManager(getActivity());

        // getArguments() can be null; the first getString below would then throw, the catch
        // absorbs it and every field keeps its empty default. A key that is missing gives null for
        // that field only.
        bund = getArguments();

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

        // getDeviceId can throw when the phone-state permission is not granted; the catch leaves
        // imei1 empty and the screen still loads.
        try {
            TelephonyManager telManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            imei1 = telManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        bus_track = (ImageView) rootView.findViewById(R.id.bus_track);
        // The bus icon opens the map screen directly, with no extra data.
        bus_track.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MapsActivity.class));
            }
        });

        profile_card = (CardView) rootView.findViewById(R.id.profile_card);
        circular_card = (CardView) rootView.findViewById(R.id.circular_card);
        homework_card = (CardView) rootView.findViewById(R.id.homework_card);
        remarks_card = (CardView) rootView.findViewById(R.id.remarks_card);
        assignment_card = (CardView) rootView.findViewById(R.id.assignment_card);
        event_card = (CardView) rootView.findViewById(R.id.event_card);

        home_stud_img = (ImageView) rootView.findViewById(R.id.home_stud_img);

        home_name = (TextView) rootView.findViewById(R.id.home_name);
        home_name.setTypeface(font.getFont());

        txt_event = (TextView) rootView.findViewById(R.id.event_text);
        txt_event.setTypeface(font.getFont());
        home_roll_no = (TextView) rootView.findViewById(R.id.home_roll_no);
        home_roll_no.setTypeface(font.getFont());
        home_gr_no = (TextView) rootView.findViewById(R.id.home_gr_no);
        home_gr_no.setTypeface(font.getFont());
        home_total_text = (TextView) rootView.findViewById(R.id.home_total_text);
        home_total_text.setTypeface(font.getFont());
        home_total_val = (TextView) rootView.findViewById(R.id.home_total_val);
        home_total_val.setTypeface(font.getFont());
        home_present_text = (TextView) rootView.findViewById(R.id.home_present_text);
        home_present_text.setTypeface(font.getFont());
        home_present_val = (TextView) rootView.findViewById(R.id.home_present_val);
        home_present_val.setTypeface(font.getFont());
        home_absent_text = (TextView) rootView.findViewById(R.id.home_absent_text);
        home_absent_text.setTypeface(font.getFont());
        home_absent_val = (TextView) rootView.findViewById(R.id.home_absent_val);
        home_absent_val.setTypeface(font.getFont());
        today_attendance = (TextView) rootView.findViewById(R.id.today_attendance);
        today_attendance.setTypeface(font.getFont());
        home_std = (TextView) rootView.findViewById(R.id.home_std);
        home_std.setTypeface(font.getFont());
        home_div = (TextView) rootView.findViewById(R.id.home_div);
        home_div.setTypeface(font.getFont());

        remarks_text = (TextView) rootView.findViewById(R.id.remarks_text);
        remarks_text.setTypeface(font.getFont());
        event_date_val = (TextView) rootView.findViewById(R.id.event_date_val);
        event_date_val.setTypeface(font.getFont());
        event_common_text = (TextView) rootView.findViewById(R.id.event_val);
        event_common_text.setTypeface(font.getFont());
        remarks_common_text = (TextView) rootView.findViewById(R.id.remarks_common_text);
        remarks_common_text.setTypeface(font.getFont());
        remarks_date_val = (TextView) rootView.findViewById(R.id.remarks_date_val);
        remarks_date_val.setTypeface(font.getFont());
        child_remarks_val = (TextView) rootView.findViewById(R.id.child_remarks_val);
        child_remarks_val.setTypeface(font.getFont());
        homework_text = (TextView) rootView.findViewById(R.id.homework_text);
        homework_text.setTypeface(font.getFont());
        homework_common_text = (TextView) rootView.findViewById(R.id.homework_common_text);
        homework_common_text.setTypeface(font.getFont());
        homework_date_val = (TextView) rootView.findViewById(R.id.homework_date_val);
        homework_date_val.setTypeface(font.getFont());

        subject1 = (TextView) rootView.findViewById(R.id.subject1);
        subject1.setTypeface(font.getFont());
        subject2 = (TextView) rootView.findViewById(R.id.subject2);
        subject2.setTypeface(font.getFont());
        subject3 = (TextView) rootView.findViewById(R.id.subject3);
        subject3.setTypeface(font.getFont());
        subject4 = (TextView) rootView.findViewById(R.id.subject4);
        subject4.setTypeface(font.getFont());
        subject5 = (TextView) rootView.findViewById(R.id.subject5);
        subject5.setTypeface(font.getFont());
        subject6 = (TextView) rootView.findViewById(R.id.subject6);
        subject6.setTypeface(font.getFont());
        a_subject6 = (TextView) rootView.findViewById(R.id.a_subject6);
        a_subject6.setTypeface(font.getFont());
        assignment_text = (TextView) rootView.findViewById(R.id.assignment_text);
        assignment_text.setTypeface(font.getFont());
        assignment_common_text = (TextView) rootView.findViewById(R.id.assignment_common_text);
        assignment_common_text.setTypeface(font.getFont());
        assignment_date_val = (TextView) rootView.findViewById(R.id.assignment_date_val);
        assignment_date_val.setTypeface(font.getFont());
        a_subject1 = (TextView) rootView.findViewById(R.id.a_subject1);
        a_subject1.setTypeface(font.getFont());
        a_subject2 = (TextView) rootView.findViewById(R.id.a_subject2);
        a_subject2.setTypeface(font.getFont());
        a_subject3 = (TextView) rootView.findViewById(R.id.a_subject3);
        a_subject3.setTypeface(font.getFont());
        a_subject4 = (TextView) rootView.findViewById(R.id.a_subject4);
        a_subject4.setTypeface(font.getFont());
        a_subject5 = (TextView) rootView.findViewById(R.id.a_subject5);
        a_subject5.setTypeface(font.getFont());

        circular_name = (TextView) rootView.findViewById(R.id.circular_name);
        circular_name.setTypeface(font.getFont());
        home_circulat_text = (TextView) rootView.findViewById(R.id.home_circulat_text);
        home_circulat_text.setTypeface(font.getFont());
        home_circular_val = (TextView) rootView.findViewById(R.id.home_circular_val);
        home_circular_val.setTypeface(font.getFont());

        power2 = (TextView) rootView.findViewById(R.id.power2);
        power2.setTypeface(font.getFont());

        // Footer reads "<power string> | v<versionName>"; for versionName 2.3 it ends in " |
        // v2.3". If the package lookup fails the footer keeps its layout text.
        String packageName = getActivity().getPackageName(), txt = "";
        try {
            txt = getActivity().getPackageManager().getPackageInfo("" + packageName, 0).versionName;
            power2.setText(getResources().getString(R.string.power) + " | v" + txt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Stored credentials used by the login task; both default to empty when nobody has
            // logged in on this device.
            SharedPreferences preferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
            user = preferences.getString("user", "");
            pass = preferences.getString("pass", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Device id previously saved under gcmdetails, sent as imei_no by the login request.
            SharedPreferences gcmdetails = getActivity().getSharedPreferences("gcmdetails", Context.MODE_PRIVATE);
            imei = gcmdetails.getString("imei", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Show the dashboard cached for this user until fresh data arrives
        try {
            // The cache file name includes USER_ID, so each student keeps a separate dashboard;
            // with empty arguments every lookup goes to the shared name "dashboard".
            SharedPreferences dashboardPrefs = getActivity().getSharedPreferences("dashboard" + USER_ID, Context.MODE_PRIVATE);
            // Each list is stored as a count plus keys suffixed with an index, such as
            // homework_size 2 with homework_subject0 and homework_subject1. A missing count
            // defaults to 0, so on a first launch every list stays empty.
            int dashboard_size = dashboardPrefs.getInt("dashboard_size", 0);
            dashboardPrefs.getInt("TITLE_size", 0);
            int Total_Cnt_size = dashboardPrefs.getInt("Total_Cnt", 0);
            int Absent_Cnt_size = dashboardPrefs.getInt("Absent_Cnt", 0);
            int CIRCULAR_DATE_size = dashboardPrefs.getInt("CIRCULAR_DATE", 0);
            int homework_size = dashboardPrefs.getInt("homework_size", 0);
            int assignment_size = dashboardPrefs.getInt("assignment_size", 0);
            int remarks_size = dashboardPrefs.getInt("remarks_size", 0);
            int event_title_size = dashboardPrefs.getInt("event_title_size", 0);
            int event_des_size = dashboardPrefs.getInt("event_des_size", 0);
            homework_msg = dashboardPrefs.getString("homework_msg", "");
            assignment_msg = dashboardPrefs.getString("assignment_msg", "");
            remarks_msg = dashboardPrefs.getString("remarks_msg", "");
            todaydate = dashboardPrefs.getString("todaydate", "");
            today_attend = dashboardPrefs.getString("today_attendance", "");
            event_msg = dashboardPrefs.getString("event_msg", "");

            // Lists are cleared before reloading so this fragment, if its view is rebuilt, does
            // not append cached entries to ones already held.
            dashboard.clear();
            // Each Dashboard is built from four keys sharing the same index, read with empty
            // defaults for any that are absent.
            for (int i = 0; i < dashboard_size; i++) {
                dashboard.add(new Dashboard(dashboardPrefs.getString("Absent_Cnt" + i, ""), dashboardPrefs.getString("Total_Cnt" + i, ""), dashboardPrefs.getString("CIRCULAR_DATE" + i, ""), dashboardPrefs.getString("holiday_title" + i, "")));
            }

            Total_Cnt.clear();
            Absent_Cnt.clear();
            CIRCULAR_DATE.clear();
            homework_subject.clear();
            assignment_subject.clear();
            remarks.clear();
            events_title.clear();
            events_des.clear();

            // Reading stops at the stored count, so higher-index keys left over from a longer
            // earlier list are ignored.
            for (int i = 0; i < Total_Cnt_size; i++) {
                Total_Cnt.add(dashboardPrefs.getString("Total_Cnt" + i, ""));
            }
            for (int i = 0; i < Absent_Cnt_size; i++) {
                Absent_Cnt.add(dashboardPrefs.getString("Absent_Cnt" + i, ""));
            }
            for (int i = 0; i < CIRCULAR_DATE_size; i++) {
                CIRCULAR_DATE.add(dashboardPrefs.getString("CIRCULAR_DATE" + i, ""));
            }
            for (int i = 0; i < homework_size; i++) {
                homework_subject.add(dashboardPrefs.getString("homework_subject" + i, ""));
            }
            for (int i = 0; i < assignment_size; i++) {
                assignment_subject.add(dashboardPrefs.getString("assignment_subject" + i, ""));
            }
            for (int i = 0; i < remarks_size; i++) {
                remarks.add(dashboardPrefs.getString("remarks" + i, ""));
            }
            for (int i = 0; i < event_title_size; i++) {
                events_title.add(dashboardPrefs.getString("event_title" + i, ""));
            }
            for (int i = 0; i < event_des_size; i++) {
                events_des.add(dashboardPrefs.getString("event_des" + i, ""));
            }

            // With no cached counts get(0) throws; the catch keeps tot_cnt and absent_cnt empty
            // and the header is still painted below.
            try {
                tot_cnt = Total_Cnt.get(0);
                absent_cnt = Absent_Cnt.get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                home_name.setText("" + name);
                // A "STANDARD-" prefix is dropped from the branch, so "STANDARD-5" shows as "Std :
                // 5" with the label in red. If BRANCH is null this line throws and the outer catch
                // skips the remaining header lines.
                home_std.setText(Html.fromHtml("<font color='#F92524'>Std : </font>" + BRANCH.replace("STANDARD-", "")));
                home_div.setText(Html.fromHtml("<font color='#F92524'>Div : </font>" + SECTION_NAME));
                // The roll number view is given MEDIUM, not a roll number; the text shown is
                // whatever the arguments supplied.
                home_gr_no.setText("GR No.: " + ENROLLMENT_NO);
                home_roll_no.setText("" + MEDIUM);
                home_total_val.setText("" + tot_cnt);
                home_absent_val.setText("" + absent_cnt);
                // The present count is derived, not stored: total "20" and absent "3" give 17.
                // Empty or non-numeric counts make parseInt throw, and the present field then
                // keeps its previous text.
                try {
                    int total = 0, preasent = 0, abs = 0;
                    total = Integer.parseInt(tot_cnt);
                    abs = Integer.parseInt(absent_cnt);
                    preasent = total - abs;
                    home_present_val.setText("" + preasent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Picasso loads the photo asynchronously with a loading placeholder and high
                    // priority; a null or empty path makes the call fail, which is caught so the
                    // rest of the screen is unaffected.
                    Picasso.with(getActivity()).load(STUDENT_PHOTO_PATH).placeholder(R.drawable.loading).priority(Picasso.Priority.HIGH).into(home_stud_img);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A pull with no connection stops the spinner at once and shows the error dialog.
        // Otherwise both fetches start again, and the dashboard task stops the spinner when it
        // finishes.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!cd.isConnectingToInternet()) {
                    swipeRefreshLayout.setRefreshing(false);
                    dialog("Internet Connection Error");
                } else {
                    swipeRefreshLayout.setRefreshing(true);
                    // With AsyncTask's default serial executor these run one after the other,
                    // gallery first, then dashboard.
                    new photo().execute();
                    new dashboard().execute();
                }
            }
        });

        // The same two fetches run automatically when the view is created online; offline, the
        // screen keeps the cached values painted above.
        if (cd.isConnectingToInternet()) {
            swipeRefreshLayout.setRefreshing(true);
            new photo().execute();
            new dashboard().execute();
        }

        try {
            // Version strings default to "1.0" until the login task has stored real ones.
            SharedPreferences version = getActivity().getSharedPreferences("version", Context.MODE_PRIVATE);
            new_version = version.getString("newVersion", "1.0");
            cur_version = version.getString("curVersion", "1.0");
            SharedPreferences gcmdetails = getActivity().getSharedPreferences("gcmdetails", Context.MODE_PRIVATE);
            SharedPreferences loginprefs = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
            // The mobile number is the stored login user name.
            mobile_no = loginprefs.getString("user", "");
            // Offline branch: the chip rows, remark and event lines and dates are drawn here from
            // the cache because the dashboard task, which normally draws them, does not run.
            if (!cd.isConnectingToInternet()) {
                dialog("Internet Connection Error");
                try {
                    // Clears old chips before adding new ones, so a rebuilt view does not show a
                    // row twice.
                    dynamic_view.removeAllViewsInLayout();
                    // Each cached subject becomes its own bordered, single-line chip that ends in
                    // an ellipsis when too long; ["Maths", "English"] gives two chips.
                    if (homework_subject.size() > 0) {
                        for (int i = 0; i < homework_subject.size(); i++) {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            TextView textView = new TextView(getActivity());
                            params.setMargins(3, 5, 5, 0);
                            textView.setLayoutParams(params);
                            textView.setBackgroundResource(R.drawable.custom_border);
                            textView.setTextColor(getResources().getColor(R.color.dark_gray));
                            textView.setSingleLine();
                            textView.setEllipsize(TextUtils.TruncateAt.END);
                            textView.setPadding(10, 2, 10, 2);
                            textView.setGravity(Gravity.CENTER);
                            textView.setTextSize(14);
                            textView.setText("" + homework_subject.get(i));
                            textView.setTypeface(font.getFont());
                            // How the 3 and 5 in these layout params are applied is left to
                            // PredicateLayout.
                            dynamic_view.addView(textView, new ViewGroup.LayoutParams(3, 5));
                        }
                    } else {
                        // With no subjects a single unbordered chip carries the server's homework
                        // message; if that was never cached it is empty text.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        TextView textView = new TextView(getActivity());
                        params.setMargins(3, 5, 5, 0);
                        textView.setLayoutParams(params);
                        textView.setTextColor(getResources().getColor(R.color.dark_gray));
                        textView.setSingleLine();
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        textView.setPadding(10, 2, 10, 2);
                        textView.setGravity(Gravity.CENTER);
                        textView.setTextSize(14);
                        textView.setText("" + homework_msg);
                        textView.setTypeface(font.getFont());
                        dynamic_view.addView(textView, new ViewGroup.LayoutParams(3, 5));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Same chip-building rules as homework, applied to the assignment subjects and
                // assignment_msg.
                try {
                    dynamic_assignment.removeAllViewsInLayout();
                    if (assignment_subject.size() > 0) {
                        for (int i = 0; i < assignment_subject.size(); i++) {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            TextView textView = new TextView(getActivity());
                            params.setMargins(3, 5, 5, 0);
                            textView.setLayoutParams(params);
                            textView.setBackgroundResource(R.drawable.custom_border);
                            textView.setTextColor(getResources().getColor(R.color.dark_gray));
                            textView.setSingleLine();
                            textView.setEllipsize(TextUtils.TruncateAt.END);
                            textView.setPadding(10, 2, 10, 2);
                            textView.setGravity(Gravity.CENTER);
                            textView.setTextSize(14);
                            textView.setText(assignment_subject.get(i));
                            textView.setTypeface(font.getFont());
                            dynamic_assignment.addView(textView, new ViewGroup.LayoutParams(3, 5));
                        }
                    } else {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        TextView textView = new TextView(getActivity());
                        params.setMargins(3, 5, 5, 0);
                        textView.setLayoutParams(params);
                        textView.setTextColor(getResources().getColor(R.color.dark_gray));
                        textView.setSingleLine();
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        textView.setPadding(10, 2, 10, 2);
                        textView.setGravity(Gravity.CENTER);
                        textView.setTextSize(14);
                        textView.setText(assignment_msg);
                        textView.setTypeface(font.getFont());
                        dynamic_assignment.addView(textView, new ViewGroup.LayoutParams(3, 5));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (remarks.size() > 0) {
                        try {
                            // Remarks are joined with commas and the trailing comma is removed:
                            // ["Good", "Late"] gives "Good,Late". The size check above guarantees
                            // there is a comma to delete.
                            StringBuffer result = new StringBuffer();
                            for (String activity : remarks) {
                                result.append(activity);
                                result.append(",");
                            }
                            result.deleteCharAt(result.length() - 1);
                            // The joined text is parsed as HTML and then turned back into a plain
                            // string, so markup is stripped but its styling is not kept.
                            child_remarks_val.setText("" + Html.fromHtml(result.toString()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        child_remarks_val.setText("" + remarks_msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Event titles use the same comma join; with no titles the cached event message is
                // shown.
                try {
                    if (events_title.size()>0) {
                        try {
                            StringBuffer result = new StringBuffer();
                            for (String activity : events_title) {
                                result.append(activity);
                                result.append(",");
                            }
                            result.deleteCharAt(result.length() - 1);
                            event_common_text.setText("" + Html.fromHtml(result.toString()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        event_common_text.setText("" + event_msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // All four cards show the same cached date, and today's attendance status follows
                // a red "Today : " label.
                try {
                    homework_date_val.setText("" + todaydate);
                    assignment_date_val.setText("" + todaydate);
                    remarks_date_val.setText("" + todaydate);
                    event_date_val.setText("" + todaydate);
                    today_attendance.setText(Html.fromHtml("<font color='#F92524'>Today : </font>" + today_attend));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Built once, after the cache step, so cards pass the argument values rather than
            // anything later refreshed by the login task. The extra "feedback" key tells receiving
            // fragments they were opened from the student dashboard.
            homeArgs = new Bundle();
            homeArgs.putString("school", school);
            homeArgs.putString("name", name);
            homeArgs.putString("USER_ID", USER_ID);
            homeArgs.putString("INSTITUTE_ID", INSTITUTE_ID);
            homeArgs.putString("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID);
            homeArgs.putString("CURRENT_YEAR", CURRENT_YEAR);
            homeArgs.putString("CURRENT_MP", CURRENT_MP);
            homeArgs.putString("EMAIL", EMAIL);
            homeArgs.putString("CT_FULL_NAME", CT_FULL_NAME);
            homeArgs.putString("STUD_FATHER_NAME", STUD_FATHER_NAME);
            homeArgs.putString("STUD_MOTHER_NAME", STUD_MOTHER_NAME);
            homeArgs.putString("STUD_GENDER", STUD_GENDER);
            homeArgs.putString("BIRTHDATE", BIRTHDATE);
            homeArgs.putString("PERM_ADDRESS", PERM_ADDRESS);
            homeArgs.putString("MOBILE", MOBILE);
            homeArgs.putString("ACADEMIC_YEAR", ACADEMIC_YEAR);
            homeArgs.putString("BRANCH", BRANCH);
            homeArgs.putString("ENROLLMENT_NO", ENROLLMENT_NO);
            homeArgs.putString("SECTION_NAME", SECTION_NAME);
            homeArgs.putString("STUDENT_PHOTO_PATH", STUDENT_PHOTO_PATH);
            homeArgs.putString("MEDIUM", MEDIUM);
            homeArgs.putString("big", big);
            homeArgs.putString("small", small);
            homeArgs.putString("STANDARD_ID", STANDARD_ID);
            homeArgs.putString("SECTION_ID", SECTION_ID);
            homeArgs.putString("GRADE_ID", GRADE_ID);
            homeArgs.putString("feedback", "student");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each card handler follows one pattern: create the target fragment, give it homeArgs, set
        // the activity and section titles, and replace frame_container.
        profile_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment myFragment = new Profile();
                myFragment.setArguments(homeArgs);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                getActivity().setTitle("Profile");
                section.setTitle("Profile");
                // commit() is used here, so a tap arriving after the activity saved its state
                // would make the transaction throw.
                transaction.replace(R.id.frame_container, myFragment).commit();
            }
        });

        circular_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment myFragment = new EventTab();
                myFragment.setArguments(homeArgs);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                getActivity().setTitle("Circular & Events");
                section.setTitle("Circular & Events");
                transaction.replace(R.id.frame_container, myFragment).commit();
            }
        });

        // The event card opens the calendar fragment but uses the same title as the circular card.
        event_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment myFragment = new TrustCalendar();
                myFragment.setArguments(homeArgs);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                getActivity().setTitle("Circular & Events");
                section.setTitle("Circular & Events");
                transaction.replace(R.id.frame_container, myFragment).commit();
            }
        });

        // The homework card opens the Home fragment under the title "HomeWork".
        homework_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment myFragment = new Home();
                myFragment.setArguments(homeArgs);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                getActivity().setTitle("HomeWork");
                section.setTitle("HomeWork");
                transaction.replace(R.id.frame_container, myFragment).commit();
            }
        });

        assignment_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment myFragment = new Assignment();
                myFragment.setArguments(homeArgs);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                getActivity().setTitle("Assignment / Project Work");
                section.setTitle("Assignment / Project Work");
                transaction.replace(R.id.frame_container, myFragment).commit();
            }
        });

        remarks_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment myFragment = new ChildRemark();
                myFragment.setArguments(homeArgs);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                getActivity().setTitle("Student Remarks");
                section.setTitle("Student Remarks");
                transaction.replace(R.id.frame_container, myFragment).commit();
            }
        });

        // The first bottom icon leaves this screen: the activity is finished, the accounts screen
        // is started, and the anim1/anim2 pair replaces the default transition.
        bottom1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
                startActivity(new Intent(getActivity(), AccountsActivity.class));
                getActivity().overridePendingTransition(R.anim.anim1, R.anim.anim2);
            }
        });

        // The share text is the share message, a newline, then the link message followed by the
        // package name; if the package name cannot be read the link ends without it.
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
                share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_msg) + "\n" + getResources().getString(R.string.lnk_msg) + packageName);
                startActivity(Intent.createChooser(share, "Share via"));
            }
        });

        // The third bottom icon does not open the feedback form directly; chk_feedback first asks
        // the server whether feedback is allowed.
        bottom3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new chk_feedback().execute();
            }
        });

        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected below
        // would not be called.
        setHasOptionsMenu(true);

        return rootView;
    }

    /**
     * Stopping the slider in onPause and restarting it in onResume keeps it moving only while the
     * fragment is in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        viewPager.stopSlide();
    }

    @Override
    public void onResume() {
        super.onResume();
        viewPager.startSlide();
    }

    // Turns a dotted version string into a comparable number, two decimal digits per part
    private long value(String version) {
        // Parts are peeled off from the right: "1.2.3" gives value("1.2")·100 + 3 = (1·100 +
        // 2)·100 + 3 = 10203, while "1.10" gives 110 and "1.9" gives 109, so 1.10 ranks higher.
        try {
            String trimmed = version.trim();
            if (trimmed.contains(".")) {
                int lastDot = trimmed.lastIndexOf(".");
                return value(trimmed.substring(0, lastDot)) * 100L + value(trimmed.substring(lastDot + 1));
            }
            // A part with no dot is read as a whole number; surrounding spaces were removed by
            // trim above.
            return Long.valueOf(trimmed);
        } catch (Exception e) {
            e.printStackTrace();
            // Any part that cannot be parsed, including empty or null input, counts as 100 in the
            // place where it failed: "1.x" gives 1·100 + 100 = 200.
            return Long.valueOf("100");
        }
    }

    /**
     * Shows a one-button message dialog built from the exit_dialog layout. The No button is
     * hidden, the Yes button is relabelled OK, and the dialog cannot be cancelled by back or
     * outside taps, so only OK closes it.
     */
    public void dialog(String msg) {
        final Dialog d = new Dialog(getActivity());
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(getActivity().getLayoutInflater().inflate(R.layout.exit_dialog, null));
        d.setCancelable(false);
        TextView exit_no = (TextView) d.findViewById(R.id.exit_no);
        exit_no.setVisibility(View.GONE);
        TextView exit_yes = (TextView) d.findViewById(R.id.exit_yes);
        exit_yes.setText("OK");
        TextView exit_msg = (TextView) d.findViewById(R.id.exit_msg);
        exit_msg.setText("" + msg);
        // This listener is attached even though the button is hidden; both buttons only dismiss.
        exit_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        exit_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.show();
    }

    /**
     * Inflates the main menu and tints the info and note icons white. Each tint is in its own try,
     * so a missing item does not stop the other from being tinted.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main, menu);
        try {
            MenuItem myitem = menu.findItem(R.id.action_info);
            Drawable icon = myitem.getIcon();
            if (icon != null) {
                // mutate() gives this icon its own drawable state, so the white filter does not
                // spread to other users of the same drawable.
                icon.mutate();
                icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            MenuItem myitem = menu.findItem(R.id.action_note);
            Drawable icon = myitem.getIcon();
            if (icon != null) {
                icon.mutate();
                icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forces both icons to stay in the action bar rather than the overflow menu each time the menu
     * is prepared.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        try {
            MenuItemCompat.setShowAsAction(menu.findItem(R.id.action_info), MenuItem.SHOW_AS_ACTION_ALWAYS);
            MenuItemCompat.setShowAsAction(menu.findItem(R.id.action_note), MenuItem.SHOW_AS_ACTION_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Info opens Profile with a fresh bundle of the student fields; unlike homeArgs it has no
     * "feedback" key. Note opens the notification screen with details read from the login
     * preferences.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_info) {
            Bundle bundle = new Bundle();
            bundle.putString("school", school);
            bundle.putString("name", name);
            bundle.putString("USER_ID", USER_ID);
            bundle.putString("INSTITUTE_ID", INSTITUTE_ID);
            bundle.putString("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID);
            bundle.putString("CURRENT_YEAR", CURRENT_YEAR);
            bundle.putString("CURRENT_MP", CURRENT_MP);
            bundle.putString("EMAIL", EMAIL);
            bundle.putString("CT_FULL_NAME", CT_FULL_NAME);
            bundle.putString("STUD_FATHER_NAME", STUD_FATHER_NAME);
            bundle.putString("STUD_MOTHER_NAME", STUD_MOTHER_NAME);
            bundle.putString("STUD_GENDER", STUD_GENDER);
            bundle.putString("BIRTHDATE", BIRTHDATE);
            bundle.putString("PERM_ADDRESS", PERM_ADDRESS);
            bundle.putString("MOBILE", MOBILE);
            bundle.putString("ACADEMIC_YEAR", ACADEMIC_YEAR);
            bundle.putString("BRANCH", BRANCH);
            bundle.putString("ENROLLMENT_NO", ENROLLMENT_NO);
            bundle.putString("SECTION_NAME", SECTION_NAME);
            bundle.putString("STUDENT_PHOTO_PATH", STUDENT_PHOTO_PATH);
            bundle.putString("MEDIUM", MEDIUM);
            bundle.putString("big", big);
            bundle.putString("small", small);
            bundle.putString("STANDARD_ID", STANDARD_ID);
            bundle.putString("SECTION_ID", SECTION_ID);
            bundle.putString("GRADE_ID", GRADE_ID);

            // Uses the fragment's own FragmentManager, while the card handlers use the activity's
            // support manager.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment fragment = new Profile();
            fragment.setArguments(bundle);
            getActivity().setTitle("Profile");
            ft.replace(R.id.frame_container, fragment);
            ft.commit();
        }
        if (id == R.id.action_note) {
            SharedPreferences login = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
            // This overwrites the school field for the rest of the fragment's life, so later
            // bundles carry the school saved at login.
            school = login.getString("school", "");
            // A local MOBILE shadows the field: the notification screen gets the stored login user
            // name, not the student's mobile from the arguments.
            String MOBILE = login.getString("user", "");
            Bundle bundle = new Bundle();
            bundle.putString("school", school);
            bundle.putString("MOBILE", MOBILE);
            bundle.putString("where", "student");
            bundle.putString("USER_ID", USER_ID);
            bundle.putString("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID);
            // "where" and "flag" are passed as fixed strings for the notification fragment to
            // read.
            bundle.putString("flag", "true");
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment fragment = new NotificationFragment();
            fragment.setArguments(bundle);
            getActivity().setTitle("Notification Hub");
            ft.replace(R.id.frame_container, fragment);
            ft.commit();
        }
        // Both branches fall through to the base class, so the return value is whatever it reports
        // rather than true.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Encodes a bitmap as PNG bytes and then Base64 text so it can be kept in SharedPreferences. A
     * null bitmap or a failed compress returns an empty string.
     */
    public String BitMapToString(Bitmap userImage1) {
        String encodedImage = "";
        try {
            ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            userImage1.compress(Bitmap.CompressFormat.PNG, 100, baos2);
            byte[] b1 = baos2.toByteArray();
            // Base64.DEFAULT inserts line breaks into long output; the decoder on the reading side
            // must accept them.
            encodedImage = Base64.encodeToString(b1, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodedImage;
    }

    // ...............................................background
    public class back_img extends AsyncTask<Void, Object, Bitmap> {
        /**
         * scaled is this task's result; the same bitmap is also stored in the fragment's scaled1
         * so onPostExecute can encode it again.
         */
        Bitmap scaled;
        String ur, USER_ID, schol;
        Bitmap myBitmap;
        java.net.URL url;

        /**
         * Takes the photo path, user id and school for one profile entry; the id and school are
         * what get saved with the image.
         */
        back_img(String ur, String USER_ID, String schol) {
            this.ur = ur;
            this.USER_ID = USER_ID;
            this.schol = schol;
        }

        /**
         * The path is turned into a URL object, but the bitmap returned is decoded from the
         * bundled default50 drawable. If decoding fails the result is null.
         */
        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                url = new java.net.URL(ur);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                scaled = BitmapFactory.decodeResource(getResources(), R.drawable.default50);
                scaled1 = scaled;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return scaled;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            Log.d("result", "msg" + result);
            // loadedBitmap and scaled1 refer to the same decoded drawable here, so both encoded
            // strings in the new Image hold the same picture.
            loadedBitmap = result;

            // Entries are appended, so with two profiles the first finished task leaves one entry
            // and the second leaves two.
            images.add(new Image(BitMapToString(scaled1), BitMapToString(loadedBitmap), USER_ID, schol));

            Log.d("size of image", "msg" + images.size());

            try {
                // The whole list is written again on every completion: Image_size plus bigimg,
                // img, user and SCHOOL keys for each index. After the last task finishes the
                // stored size matches the number of profiles.
                SharedPreferences imgs = getActivity().getSharedPreferences("imgs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = imgs.edit();
                editor.putInt("Image_size", images.size());
                for (int i = 0; i < images.size(); i++) {
                    // Each remove is followed by a put of the same key inside one editor, so the
                    // put value is what gets saved.
                    editor.remove("bigimg" + i);
                    editor.putString("bigimg" + i, images.get(i).big);
                    editor.remove("img" + i);
                    editor.putString("img" + i, images.get(i).small);
                    editor.remove("user" + i);
                    editor.putString("user" + i, images.get(i).USER_ID);
                    editor.remove("SCHOOL" + i);
                    editor.putString("SCHOOL" + i, images.get(i).school);
                }
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //...........................login

    public class login extends AsyncTask<Void, Object, Void> {
        /**
         * message holds IS_SUCCESS from the last response element that had it; onPostExecute
         * branches on it. msg is not used.
         */
        String msg = "", message = "";

        /**
         * Posts the stored credentials, device id and current student ids to the student profile
         * service, then parses the "submenu" array into profile records.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                ArrayList<KeyValuePair> values = new ArrayList<KeyValuePair>();
                values.add(new KeyValuePair("user_name", user));
                values.add(new KeyValuePair("password", pass));
                // sellogin is sent as the fixed value "3".
                values.add(new KeyValuePair("sellogin", "3"));
                values.add(new KeyValuePair("imei_no", imei));
                values.add(new KeyValuePair("user_id", USER_ID));
                values.add(new KeyValuePair("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID));

                HttpRequest request = new HttpRequest();
                try {
                    // splash.MainIp is the shared server base, so every request in this fragment
                    // goes to the same host.
                    String url = splash.MainIp + "mlzserp/Products/cms/app_login_student_profile_service.php";
                    String response = request.postData(url, values);
                    Log.d("response", "msg" + response);
                    // profile and images are cleared only after a response string is received, so
                    // a failed request keeps the previous records.
                    profile.clear();
                    images.clear();
                    JSONObject request12 = new JSONObject(response);
                    // A response without a "submenu" array throws here; the catch leaves message
                    // empty and onPostExecute does nothing further.
                    JSONArray search = request12.getJSONArray("submenu");
                    for (int i = 0; i < search.length(); i++) {
                        try {
                            // Version and version message are optional per element; when present
                            // the last element's values win.
                            VER = search.getJSONObject(i).getString("VER");
                            VER_MESSAGE = search.getJSONObject(i).getString("VER_MESSAGE");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // An element without IS_SUCCESS ends the loop, so later elements are
                            // not parsed and no profile is added for that element.
                            message = search.getJSONObject(i).getString("IS_SUCCESS");
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                        // All profile fields are read together; if any key is missing the whole
                        // element is skipped, while fields assigned before the failure keep the
                        // new values.
                        try {
                            name1 = search.getJSONObject(i).getString("FULL_NAME");
                            USER_ID1 = search.getJSONObject(i).getString("USER_ID");
                            INSTITUTE_ID1 = search.getJSONObject(i).getString("INSTITUTE_ID");
                            EMAIL1 = search.getJSONObject(i).getString("EMAIL");
                            CT_FULL_NAME1 = search.getJSONObject(i).getString("CT_FULL_NAME");
                            STUD_FATHER_NAME1 = search.getJSONObject(i).getString("STUD_FATHER_NAME");
                            STUD_MOTHER_NAME1 = search.getJSONObject(i).getString("STUD_MOTHER_NAME");
                            STUD_GENDER1 = search.getJSONObject(i).getString("STUD_GENDER");
                            BIRTHDATE1 = search.getJSONObject(i).getString("BIRTHDATE");
                            PERM_ADDRESS1 = search.getJSONObject(i).getString("PERM_ADDRESS");
                            MOBILE1 = search.getJSONObject(i).getString("MOBILE");
                            ACADEMIC_YEAR1 = search.getJSONObject(i).getString("ACADEMIC_YEAR");
                            BRANCH1 = search.getJSONObject(i).getString("BRANCH");
                            ENROLLMENT_NO1 = search.getJSONObject(i).getString("ENROLLMENT_NO");
                            SUB_INSTITUTE_ID1 = search.getJSONObject(i).getString("SUB_INSTITUTE_ID");
                            CURRENT_YEAR1 = search.getJSONObject(i).getString("CURRENT_YEAR");
                            CURRENT_MP1 = search.getJSONObject(i).getString("CURRENT_MP");
                            SECTION_NAME1 = search.getJSONObject(i).getString("SECTION_NAME");
                            STUDENT_PHOTO_PATH1 = search.getJSONObject(i).getString("STUDENT_PHOTO_PATH");
                            MEDIUM1 = search.getJSONObject(i).getString("MEDIUM");
                            CODE1 = search.getJSONObject(i).getString("APP_VERIFICATION_CODE");
                            STANDARD_ID1 = search.getJSONObject(i).getString("STANDARD_ID");
                            SECTION_ID1 = search.getJSONObject(i).getString("SECTION_ID");
                            GRADE_ID1 = search.getJSONObject(i).getString("GRADE_ID");
                            // The record takes the parsed values in the order its constructor
                            // expects, ending with school1.
                            profile.add(new ProfileDetails(name1, USER_ID1, INSTITUTE_ID1, SUB_INSTITUTE_ID1, CURRENT_YEAR1, CURRENT_MP1, EMAIL1, CT_FULL_NAME1, STUD_FATHER_NAME1,
                                    STUD_MOTHER_NAME1, STUD_GENDER1, BIRTHDATE1, PERM_ADDRESS1, MOBILE1, ACADEMIC_YEAR1, BRANCH1, ENROLLMENT_NO1, SECTION_NAME1, STUDENT_PHOTO_PATH1, MEDIUM1,
                                    CODE1, STANDARD_ID1, SECTION_ID1, GRADE_ID1, school1));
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

        /**
         * On "Y" it saves the session, credentials and profiles, refreshes the header, checks the
         * app version and queues image caching. On the exact text "Invalid register mobile
         * number." it logs out and returns to the accounts screen. Any other reply returns
         * quietly.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Every message value other than "Y" skips the saving, the version check and image
                // caching.
                if (message.equals("Y")) {
                    try {
                        session.createLoginSession(user);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The login preferences are written again so later screens and the note
                        // menu read the same user, password and school.
                        SharedPreferences login = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
                        SharedPreferences.Editor ed = login.edit();
                        ed.putString("user", user);
                        ed.putString("pass", pass);
                        // cid is given the same value as pass.
                        ed.putString("cid", pass);
                        ed.putString("school", school);
                        ed.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Profiles are stored as a count under "Statu_size" plus index-suffixed
                        // keys, for example name0 and USER_ID0 for the first record.
                        SharedPreferences profiles = getActivity().getSharedPreferences("profile", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = profiles.edit();
                        editor.putInt("Statu_size", profile.size());
                        for (int i = 0; i < profile.size(); i++) {
                            editor.remove("name" + i);
                            editor.putString("name" + i, profile.get(i).name);
                            editor.remove("USER_ID" + i);
                            editor.putString("USER_ID" + i, profile.get(i).USER_ID);
                            editor.remove("INSTITUTE_ID" + i);
                            editor.putString("INSTITUTE_ID" + i, profile.get(i).INSTITUTE_ID);
                            editor.remove("EMAIL" + i);
                            editor.putString("EMAIL" + i, profile.get(i).EMAIL);
                            editor.remove("CT_FULL_NAME" + i);
                            editor.putString("CT_FULL_NAME" + i, profile.get(i).CT_FULL_NAME);
                            editor.remove("STUD_FATHER_NAME" + i);
                            editor.putString("STUD_FATHER_NAME" + i, profile.get(i).STUD_FATHER_NAME);
                            editor.remove("STUD_MOTHER_NAME" + i);
                            editor.putString("STUD_MOTHER_NAME" + i, profile.get(i).STUD_MOTHER_NAME);
                            editor.remove("STUD_GENDER" + i);
                            editor.putString("STUD_GENDER" + i, profile.get(i).STUD_GENDER);
                            editor.remove("BIRTHDATE" + i);
                            editor.putString("BIRTHDATE" + i, profile.get(i).BIRTHDATE);
                            editor.remove("PERM_ADDRESS" + i);
                            editor.putString("PERM_ADDRESS" + i, profile.get(i).PERM_ADDRESS);
                            editor.remove("MOBILE" + i);
                            editor.putString("MOBILE" + i, profile.get(i).MOBILE);
                            editor.remove("ACADEMIC_YEAR" + i);
                            editor.putString("ACADEMIC_YEAR" + i, profile.get(i).ACADEMIC_YEAR);
                            editor.remove("BRANCH" + i);
                            editor.putString("BRANCH" + i, profile.get(i).BRANCH);
                            editor.remove("ENROLLMENT_NO" + i);
                            editor.putString("ENROLLMENT_NO" + i, profile.get(i).ENROLLMENT_NO);
                            editor.remove("SUB_INSTITUTE_ID" + i);
                            editor.putString("SUB_INSTITUTE_ID" + i, profile.get(i).SUB_INSTITUTE_ID);
                            editor.remove("CURRENT_YEAR" + i);
                            editor.putString("CURRENT_YEAR" + i, profile.get(i).CURRENT_YEAR);
                            editor.remove("CURRENT_MP" + i);
                            editor.putString("CURRENT_MP" + i, profile.get(i).CURRENT_MP);
                            editor.remove("SECTION_NAME" + i);
                            editor.putString("SECTION_NAME" + i, profile.get(i).SECTION_NAME);
                            editor.remove("STUDENT_PHOTO_PATH" + i);
                            editor.putString("STUDENT_PHOTO_PATH" + i, profile.get(i).STUDENT_PHOTO_PATH);
                            editor.remove("MEDIUM" + i);
                            editor.putString("MEDIUM" + i, profile.get(i).MEDIUM);
                            editor.remove("STANDARD_ID" + i);
                            editor.putString("STANDARD_ID" + i, profile.get(i).STANDARD_ID);
                            editor.remove("SECTION_ID" + i);
                            editor.putString("SECTION_ID" + i, profile.get(i).SECTION_ID);
                            editor.remove("GRADE_ID" + i);
                            editor.putString("GRADE_ID" + i, profile.get(i).GRADE_ID);
                            editor.remove("SCHOOL" + i);
                            editor.putString("SCHOOL" + i, profile.get(i).school);
                        }
                        editor.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The header is refreshed from the holding fields, which hold the last
                        // parsed element, so with several profiles the last one is displayed.
                        home_name.setText("" + name1);
                        home_std.setText(Html.fromHtml("<font color='#F92524'>Std : </font>" + BRANCH1.replace("STANDARD-", "")));
                        home_div.setText(Html.fromHtml("<font color='#F92524'>Div : </font>" + SECTION_NAME1));
                        home_gr_no.setText("GR No.: " + ENROLLMENT_NO1);
                        home_roll_no.setText("" + MEDIUM1);
                        Picasso.with(getActivity()).load(STUDENT_PHOTO_PATH1).placeholder(R.drawable.loading).priority(Picasso.Priority.HIGH).into(home_stud_img);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Only this exact server text triggers the logout; the activity is finished
                    // before the accounts screen starts.
                    if (message.equals("Invalid register mobile number.")) {
                        session.logoutUser();
                        Toast.makeText(getActivity(), "Invalid Mobile Number", Toast.LENGTH_LONG).show();
                        getActivity().finish();
                        startActivity(new Intent(getActivity(), AccountsActivity.class));
                    }
                    // Returning here skips the version check and image caching for every
                    // non-success reply.
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An exception here, such as getActivity() being null after the fragment detached,
                // also stops before the version check.
                return;
            }

            // The installed version name and the server's version are both stored, then compared
            // through value().
            try {
                String packageName = getActivity().getPackageName();
                CVER = getActivity().getPackageManager().getPackageInfo("" + packageName, 0).versionName;
                SharedPreferences version = getActivity().getSharedPreferences("version", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = version.edit();
                editor.putString("curVersion", CVER);
                editor.putString("newVersion", VER);
                editor.commit();
                // With installed "1.9" and server "1.10", 109 < 110 so the dialog is shown. An
                // empty server version makes value() return 100, so an installed "1.0" (also 100)
                // gets no prompt.
                if (value(CVER) < value(VER)) {
                    final Dialog d = new Dialog(getActivity());
                    d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    d.setContentView(getActivity().getLayoutInflater().inflate(R.layout.exit_dialog, null));
                    d.setCancelable(false);
                    TextView exit_no = (TextView) d.findViewById(R.id.exit_no);
                    exit_no.setVisibility(View.GONE);
                    TextView exit_yes = (TextView) d.findViewById(R.id.exit_yes);
                    TextView exit_msg = (TextView) d.findViewById(R.id.exit_msg);
                    // Uses a built-in update message when the server sent none.
                    if (VER_MESSAGE.equals("")) {
                        exit_msg.setText("The New Version of App is Already Available on Play Store.\nPlease Update an App.");
                    } else {
                        exit_msg.setText("" + VER_MESSAGE);
                    }
                    exit_yes.setText("UPDATE");
                    exit_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            d.dismiss();
                            final String appPackageName = getActivity().getPackageName();
                            // Tries the store app first; the catch falls back to the web listing
                            // when no app handles that market link.
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        }
                    });

                    d.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // One back_img task is queued per profile, each with that profile's photo path and
                // id and the current school field.
                for (int i = 0; i < profile.size(); i++) {
                    new back_img(profile.get(i).STUDENT_PHOTO_PATH, profile.get(i).USER_ID, school).execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // /......................................dashboard

    public class dashboard extends AsyncTask<Void, Object, Void> {

        /**
         * Set only when the request fails at connection level; the existing note in onPostExecute
         * describes how it is used.
         */
        boolean host = false;

        /**
         * Posts year, user, marking period, standard and sub-institute ids to the dashboard
         * service, then fills the shared lists and message fields from the JSON reply.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                ArrayList<KeyValuePair> values = new ArrayList<KeyValuePair>();
                values.add(new KeyValuePair("current_year", CURRENT_YEAR));
                values.add(new KeyValuePair("user_id", USER_ID));
                values.add(new KeyValuePair("current_mp", CURRENT_MP));
                // action is sent as the fixed value "1".
                values.add(new KeyValuePair("action", "1"));
                values.add(new KeyValuePair("std", STANDARD_ID));
                values.add(new KeyValuePair("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID));
                HttpRequest request = new HttpRequest();

                try {
                    String url = splash.MainIp + "mlzserp/Products/cms/app_student_dashboard.php";
                    String response = request.postData(url, values);
                    Log.d("contact", "msg" + response);
                    // Clearing happens after postData returns. When a connection exception is
                    // thrown by postData, none of these clears run and the lists keep their
                    // earlier contents.
                    dashboard.clear();
                    TITLE.clear();
                    Absent_Cnt.clear();
                    Total_Cnt.clear();
                    CIRCULAR_DATE.clear();
                    homework_subject.clear();
                    assignment_subject.clear();
                    remarks.clear();
                    events_title.clear();
                    events_des.clear();

                    // Each section below is read in its own try, so a missing or malformed key
                    // empties only that list and does not stop the others.
                    JSONObject request1 = new JSONObject(response);

                    try {
                        // Every attendance entry's Absent_Cnt is collected, but the card uses only
                        // the first.
                        JSONArray student_attendance = request1.getJSONArray("student_attendance");
                        for (int i = 0; i < student_attendance.length(); i++) {
                            Absent_Cnt.add(student_attendance.getJSONObject(i).getString("Absent_Cnt"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        JSONArray holiday = request1.getJSONArray("holiday");
                        for (int i = 0; i < holiday.length(); i++) {
                            // Titles shorter than two characters, such as "" or "A", are dropped.
                            if (holiday.getJSONObject(i).getString("holiday_title").length() >= 2) {
                                TITLE.add(holiday.getJSONObject(i).getString("holiday_title"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        JSONArray student_tot = request1.getJSONArray("student_tot");
                        for (int i = 0; i < student_tot.length(); i++) {
                            Total_Cnt.add(student_tot.getJSONObject(i).getString("Total_Cnt"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        JSONArray student_circular = request1.getJSONArray("student_circular");
                        for (int i = 0; i < student_circular.length(); i++) {
                            CIRCULAR_DATE.add(student_circular.getJSONObject(i).getString("CIRCULAR_DATE"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // The homework and assignment lists hold only the "subject" of each entry;
                        // these names become the chips.
                        JSONArray student_circular = request1.getJSONArray("student_homework");
                        for (int i = 0; i < student_circular.length(); i++) {
                            homework_subject.add(student_circular.getJSONObject(i).getString("subject"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // The Events array is read twice, once for titles and once for
                        // descriptions. An element missing "description" stops only the second
                        // loop, so the two lists can end up with different lengths.
                        JSONArray events = request1.getJSONArray("Events");
                        for (int i = 0; i < events.length(); i++) {
                            events_title.add(events.getJSONObject(i).getString("title"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        JSONArray events = request1.getJSONArray("Events");
                        for (int i = 0; i < events.length(); i++) {
                            events_des.add(events.getJSONObject(i).getString("description"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        JSONArray student_circular = request1.getJSONArray("student_assignment");
                        for (int i = 0; i < student_circular.length(); i++) {
                            assignment_subject.add(student_circular.getJSONObject(i).getString("subject"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        JSONArray student_circular = request1.getJSONArray("student_child");
                        for (int i = 0; i < student_circular.length(); i++) {
                            remarks.add(student_circular.getJSONObject(i).getString("remarks"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Each message keeps its previous value when its key is absent, so an old
                    // fallback text can survive a refresh.
                    try {
                        remarks_msg = request1.getString("remarks_msg");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        homework_msg = request1.getString("homework_msg");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        assignment_msg = request1.getString("assignment_msg");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        event_msg = request1.getString("Event_Msg");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        todaydate = request1.getString("todaydate");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        today_attend = request1.getString("today_attendance");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (HttpHostConnectException e) {
                    e.printStackTrace();
                    Log.d("server bandh", "msg");
                    // Every connection-level failure sets host, which tells onPostExecute to leave
                    // the screen as it was.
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
                    // Any other failure, such as invalid JSON, leaves host false.
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * On the UI thread it redraws the chip rows and the remark, event and date texts, caches
         * everything under this user's key, stops the spinner and then updates the circular and
         * attendance numbers.
         */
        @Override
        protected void onPostExecute(Void res) {
            super.onPostExecute(res);
            try {
                // host is set only by the connection-level catches in doInBackground. When it is
                // true only the spinner stops, so the screen and the per-user cache keep their
                // earlier contents. A response that fails to parse leaves host false, so the lists
                // that were just cleared are shown and cached as empty.
                if (!host) {
                    // The chip rules match the offline branch of onCreateView, so fresh and cached
                    // data look the same.
                    try {
                        dynamic_view.removeAllViewsInLayout();
                        if (homework_subject.size() > 0) {
                            for (int i = 0; i < homework_subject.size(); i++) {
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                TextView textView = new TextView(getActivity());
                                params.setMargins(3, 5, 5, 0);
                                textView.setLayoutParams(params);
                                textView.setBackgroundResource(R.drawable.custom_border);
                                textView.setTextColor(getResources().getColor(R.color.dark_gray));
                                textView.setSingleLine();
                                textView.setEllipsize(TextUtils.TruncateAt.END);
                                textView.setPadding(10, 2, 10, 2);
                                textView.setGravity(Gravity.CENTER);
                                textView.setTextSize(14);
                                textView.setText("" + homework_subject.get(i));
                                textView.setTypeface(font.getFont());
                                dynamic_view.addView(textView, new ViewGroup.LayoutParams(3, 5));
                            }
                        } else {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            TextView textView = new TextView(getActivity());
                            params.setMargins(3, 5, 5, 0);
                            textView.setLayoutParams(params);
                            textView.setTextColor(getResources().getColor(R.color.dark_gray));
                            textView.setSingleLine();
                            textView.setEllipsize(TextUtils.TruncateAt.END);
                            textView.setPadding(10, 2, 10, 2);
                            textView.setGravity(Gravity.CENTER);
                            textView.setTextSize(14);
                            textView.setText("" + homework_msg);
                            textView.setTypeface(font.getFont());
                            dynamic_view.addView(textView, new ViewGroup.LayoutParams(3, 5));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        dynamic_assignment.removeAllViewsInLayout();
                        if (assignment_subject.size() > 0) {
                            for (int i = 0; i < assignment_subject.size(); i++) {
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                TextView textView = new TextView(getActivity());
                                params.setMargins(3, 5, 5, 0);
                                textView.setLayoutParams(params);
                                textView.setBackgroundResource(R.drawable.custom_border);
                                textView.setTextColor(getResources().getColor(R.color.dark_gray));
                                textView.setSingleLine();
                                textView.setEllipsize(TextUtils.TruncateAt.END);
                                textView.setPadding(10, 2, 10, 2);
                                textView.setGravity(Gravity.CENTER);
                                textView.setTextSize(14);
                                textView.setText(assignment_subject.get(i));
                                textView.setTypeface(font.getFont());
                                dynamic_assignment.addView(textView, new ViewGroup.LayoutParams(3, 5));
                            }
                        } else {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            TextView textView = new TextView(getActivity());
                            params.setMargins(3, 5, 5, 0);
                            textView.setLayoutParams(params);
                            textView.setTextColor(getResources().getColor(R.color.dark_gray));
                            textView.setSingleLine();
                            textView.setEllipsize(TextUtils.TruncateAt.END);
                            textView.setPadding(10, 2, 10, 2);
                            textView.setGravity(Gravity.CENTER);
                            textView.setTextSize(14);
                            textView.setText(assignment_msg);
                            textView.setTypeface(font.getFont());
                            dynamic_assignment.addView(textView, new ViewGroup.LayoutParams(3, 5));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (remarks.size() > 0) {
                            try {
                                StringBuffer result = new StringBuffer();
                                for (String activity : remarks) {
                                    result.append(activity);
                                    result.append(",");
                                }
                                result.deleteCharAt(result.length() - 1);
                                child_remarks_val.setText("" + Html.fromHtml(result.toString()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            child_remarks_val.setText("" + remarks_msg);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (events_title.size() > 0) {
                            try {
                                StringBuffer result = new StringBuffer();
                                for (String activity : events_title) {
                                    result.append(activity);
                                    result.append(",");
                                }
                                result.deleteCharAt(result.length() - 1);
                                event_common_text.setText("" + Html.fromHtml(result.toString()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            event_common_text.setText("" + event_msg);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    try{
                        homework_date_val.setText("" + todaydate);
                        assignment_date_val.setText("" + todaydate);
                        remarks_date_val.setText("" + todaydate);
                        event_date_val.setText("" + todaydate);
                        today_attendance.setText(Html.fromHtml("<font color='#F92524'>Today : </font>" + today_attend));
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // Rewrites the same keys that onCreateView reads, so the next launch starts
                    // from this response.
                    try {
                        // This local SharedPreferences named dashboard hides the list field of the
                        // same name inside this block.
                        SharedPreferences dashboard = getActivity().getSharedPreferences("dashboard" + USER_ID, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = dashboard.edit();
                        editor.putInt("TITLE_size", TITLE.size());
                        editor.putInt("Total_Cnt", Total_Cnt.size());
                        editor.putInt("Absent_Cnt", Absent_Cnt.size());
                        editor.putInt("CIRCULAR_DATE", CIRCULAR_DATE.size());
                        editor.putInt("event_title_size", events_title.size());
                        editor.putInt("event_des_size", events_des.size());
                        editor.putInt("homework_size", homework_subject.size());
                        editor.putInt("assignment_size", assignment_subject.size());
                        editor.putInt("remarks_size", remarks.size());
                        editor.putString("homework_msg", homework_msg);
                        editor.putString("assignment_msg", assignment_msg);
                        editor.putString("remarks_msg", remarks_msg);
                        editor.putString("todaydate", todaydate);
                        editor.putString("today_attendance", today_attend);
                        editor.putString("event_msg", event_msg);

                        // Entries beyond a list's new size are not removed, but the stored count
                        // stops the reader before them.
                        for (int i = 0; i < TITLE.size(); i++) {
                            editor.remove("TITLE" + i);
                            editor.putString("TITLE" + i, TITLE.get(i));
                        }
                        for (int i = 0; i < Absent_Cnt.size(); i++) {
                            editor.remove("Absent_Cnt" + i);
                            editor.putString("Absent_Cnt" + i, Absent_Cnt.get(i));
                        }
                        for (int i = 0; i < Total_Cnt.size(); i++) {
                            editor.remove("Total_Cnt" + i);
                            editor.putString("Total_Cnt" + i, Total_Cnt.get(i));
                        }
                        for (int i = 0; i < CIRCULAR_DATE.size(); i++) {
                            editor.remove("CIRCULAR_DATE" + i);
                            editor.putString("CIRCULAR_DATE" + i, CIRCULAR_DATE.get(i));
                        }
                        for (int i = 0; i < homework_subject.size(); i++) {
                            editor.remove("homework_subject" + i);
                            editor.putString("homework_subject" + i, homework_subject.get(i));
                        }
                        for (int i = 0; i < assignment_subject.size(); i++) {
                            editor.remove("assignment_subject" + i);
                            editor.putString("assignment_subject" + i, assignment_subject.get(i));
                        }
                        for (int i = 0; i < remarks.size(); i++) {
                            editor.remove("remarks" + i);
                            editor.putString("remarks" + i, remarks.get(i));
                        }
                        for (int i = 0; i < events_title.size(); i++) {
                            editor.remove("event_title" + i);
                            editor.putString("event_title" + i, events_title.get(i));
                        }
                        for (int i = 0; i < events_des.size(); i++) {
                            editor.remove("event_des" + i);
                            editor.putString("event_des" + i, events_des.get(i));
                        }
                        // commit() writes synchronously on the UI thread; the cache is on disk
                        // before the view updates below.
                        editor.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The spinner is stopped before the lines that can throw, so it stops even
                    // when no counts arrived.
                    swipeRefreshLayout.setRefreshing(false);
                    // An empty count list makes get(0) throw here; the outer catch then skips the
                    // circular line and the attendance numbers, which keep their earlier text.
                    tot_cnt = Total_Cnt.get(0);
                    absent_cnt = Absent_Cnt.get(0);
                    try {
                        // Circular dates are joined with commas; ["12-06", "15-06"] gives
                        // "12-06,15-06". With no dates deleteCharAt(-1) throws, the catch absorbs
                        // it and the circular text is unchanged.
                        StringBuffer result = new StringBuffer();
                        for (String activity : CIRCULAR_DATE) {
                            result.append(activity);
                            result.append(",");
                        }
                        result.deleteCharAt(result.length() - 1);
                        home_circular_val.setText("" + Html.fromHtml(result.toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        home_total_val.setText("" + tot_cnt);
                        home_absent_val.setText("" + absent_cnt);
                        try {
                            int total = 0, preasent = 0, abs = 0;
                            // Present equals total minus absent, e.g. 180 and 12 give 168;
                            // non-numeric counts leave the present field unchanged.
                            total = Integer.parseInt(tot_cnt);
                            abs = Integer.parseInt(absent_cnt);
                            preasent = total - abs;
                            home_present_val.setText("" + preasent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // After a connection failure only the spinner stops; nothing is redrawn or
                    // re-cached.
                    swipeRefreshLayout.setRefreshing(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    // ...........................photo gallery

    public class photo extends AsyncTask<Void, Object, Void> {

        /**
         * Set only by connection-level failures; onPostExecute then shows the static image.
         */
        boolean host = false;

        /**
         * Posts the user and sub-institute ids to the photo gallery service and collects the image
         * path and title of each entry into banner.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                ArrayList<KeyValuePair> values = new ArrayList<KeyValuePair>();
                values.add(new KeyValuePair("action", "1"));
                values.add(new KeyValuePair("user_id", USER_ID));
                values.add(new KeyValuePair("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID));
                // The sub-institute id is sent under both capitalisations of the key.
                values.add(new KeyValuePair("sub_institute_id", SUB_INSTITUTE_ID));
                HttpRequest request = new HttpRequest();
                try {
                    String url = splash.MainIp + "mlzserp/Products/cms/modules/Mobile_Apps/apps_photogallery.php";
                    String response = request.postData(url, values);
                    // Cleared only after a reply arrives, so a connection failure keeps the
                    // previous banners, though onPostExecute still hides the slider then.
                    banner.clear();
                    JSONObject request1 = new JSONObject(response);
                    // The gallery entries arrive in the array named "CIRCULAR_DATE1".
                    JSONArray CIRCULAR_DATE1 = request1.getJSONArray("CIRCULAR_DATE1");
                    for (int i = 0; i < CIRCULAR_DATE1.length(); i++) {
                        banner.add(new Banner(CIRCULAR_DATE1.getJSONObject(i).getString("IMAGE_PATH"), CIRCULAR_DATE1.getJSONObject(i).getString("TITLE")));
                    }
                    Log.d("data", "" + CIRCULAR_DATE1);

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

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try{
                // The slider is shown only when the fetch connected and produced at least one
                // banner; an empty or unparsable reply shows the static image instead.
                if (!host && banner.size()>=1) {
                    viewPager.setVisibility(View.VISIBLE);
                    image_view_home.setVisibility(View.GONE);
                    try {

                        // A new adapter is created each time, so every refresh resets the slider
                        // to the latest banner list.
                        ImageSlideAdapter adapter = new ImageSlideAdapter(getActivity(), getActivity(), banner);
                        viewPager.setAdapter(adapter);
                        // The interval and the two duration factors are passed straight to
                        // AutoSlideViewPager1; the slide itself is started and stopped in onResume
                        // and onPause.
                        viewPager.setIntervalTime(3000);
                        viewPager.setAutoScrollDurationFactor(8.0);
                        viewPager.setSwipeScrollDurationFactor(1.0);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    viewPager.setVisibility(View.GONE);
                    image_view_home.setVisibility(View.VISIBLE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    // ............................................feedback check

    public class chk_feedback extends AsyncTask<Void, Object, Void> {

        /**
         * Holds the error_msg of the last feedback entry; it stays empty when the reply has none
         * or the request fails.
         */
        String msg = "";
        Calendar cal = Calendar.getInstance();

        /**
         * Asks the feedback service, by user and sub-institute id, whether this student has a
         * pending message instead of a form.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                ArrayList<KeyValuePair> values = new ArrayList<KeyValuePair>();
                values.add(new KeyValuePair("user_id", USER_ID.toString()));
                values.add(new KeyValuePair("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID));
                HttpRequest request = new HttpRequest();
                try {
                    String url = splash.MainIp + "mlzserp/Products/cms/app_feedback.php";
                    String response = request.postData(url, values);
                    Log.d("response", "msg" + response);
                    JSONObject response1 = new JSONObject(response);
                    JSONArray array = response1.getJSONArray("feedback");
                    // Each entry overwrites msg, so only the last error_msg is kept.
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            msg = array.getJSONObject(i).getString("error_msg");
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

        /**
         * An empty msg opens the Feedback form; any other text is shown in a dialog. A failed
         * request also leaves msg empty and so opens the form.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The task can finish after the fragment has detached; without an activity the
            // handling below would throw, so it returns.
            if (getActivity() == null) {
                return;
            }
            if (msg.equals("")) {
                Bundle bund = new Bundle();
                bund.putString("feedback", "home");
                Fragment myFragment = new Feedback();
                myFragment.setArguments(bund);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                getActivity().setTitle("Feedback");
                section.setTitle("Feedback");
                // commitAllowingStateLoss lets the swap go ahead even if the activity has already
                // saved its state, where commit() would throw.
                transaction.replace(R.id.frame_container, myFragment).commitAllowingStateLoss();
            } else {
                // The dialog_feedback layout shows the server message; the dialog cannot be
                // cancelled, so only OK closes it.
                final Dialog d = new Dialog(getActivity());
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.setContentView(getActivity().getLayoutInflater().inflate(R.layout.dialog_feedback, null));
                d.setCancelable(false);
                TextView exit_yes = (TextView) d.findViewById(R.id.exit_yes);
                exit_yes.setText("OK");
                TextView exit_msg = (TextView) d.findViewById(R.id.edit_msg);
                exit_msg.setText("" + msg.toString());
                exit_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                    }
                });
                d.show();
            }

        }
    }

    //.........................................Gps enable

    private void buildAlertMessageNoGps() {
        // Builds a non-cancelable yes/no alert in the device's default dialog theme asking the
        // user to enable location.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Dialog_Alert);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Yes opens the system location settings screen; the app only sees the new
                        // setting once the user returns.
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // No just cancels the alert and does not change any state.
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

}
