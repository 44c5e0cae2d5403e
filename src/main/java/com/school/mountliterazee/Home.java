/*
 * Shows a student's homework list, loading it from the school server when the device is online and
 * from a per-user SharedPreferences cache when it is not. onCreateView copies the student profile
 * from the fragment arguments, then either rebuilds the shared static lists from the cache or
 * starts event_list, whose onPostExecute swaps in the server reply and rewrites the cache. The
 * filter dialog sends a date and a subject to the same endpoint through event_list_filter. A
 * connectivity receiver, registered from onResume to onPause, falls back to the cache when the
 * network drops. The six homework lists are static and index-aligned, one entry per homework, and
 * HomeworkAdapter is built over subj_title, while subj_title_filter feeds the filter spinner.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Home extends Fragment {
    /**
     * Shared progress dialog, shown before each homework request and dismissed in that task's
     * onPostExecute, or by the network receiver when the cache is empty.
     */
    ProgressDialog pd;

    /**
     * Default preferences; only the isassignment flag is used here, which reads as true until a
     * homework list has been shown and is then set false.
     */
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    String url = "";

    Bundle bundle;
    SessionManager session;

    TextView filter_text;
    ListView home_list;

    View rootview;
    ImageLoader imageLoader;

    /**
     * Entry i of subj_title, assignment_date, assignment_type, description, stu_id and image_file
     * all describe the same homework. The lists are static, so every Home instance shares them,
     * and each load clears all six before refilling them so the indexes stay in step.
     */
    public static ArrayList<String> subj_title = new ArrayList<String>();
    /**
     * Subject names for the filter spinner, not aligned with the homework lists; only event_list
     * and the offline start-up path refill it.
     */
    public static ArrayList<String> subj_title_filter = new ArrayList<String>();
    public static ArrayList<String> assignment_date = new ArrayList<String>();
    public static ArrayList<String> assignment_type = new ArrayList<String>();
    public static ArrayList<String> description = new ArrayList<String>();
    public static ArrayList<String> stu_id = new ArrayList<String>();
    public static ArrayList<String> image_file = new ArrayList<String>();

    /**
     * Student profile values copied from the fragment arguments in onCreateView and forwarded
     * unchanged by the bottom1 handler. A key missing from the arguments sets the field to null,
     * while a null bundle leaves the empty defaults.
     */
    String school = "", subj = "", name = "",
            USER_ID = "", INSTITUTE_ID = "", EMAIL = "", CT_FULL_NAME = "",
            STUD_FATHER_NAME = "", STUD_MOTHER_NAME = "", STUD_GENDER = "", BIRTHDATE = "",
            PERM_ADDRESS = "", MOBILE = "", ACADEMIC_YEAR = "", BRANCH = "", ENROLLMENT_NO = "",
            STUDENT_PHOTO_PATH = "", SUB_INSTITUTE_ID = "", CURRENT_YEAR = "", CURRENT_MP = "",
            SECTION_NAME = "", MEDIUM = "";
    String big = "", small = "";
    /**
     * Sent as std and sec in both homework requests.
     */
    String STANDARD_ID = "", SECTION_ID = "", GRADE_ID = "";

    /**
     * Set to Startdt when the date field is touched; updateLabel writes the picked date only while
     * it holds that value.
     */
    String Update = "";

    public static TypefaceManager font;

    public DisplayImageOptions options;

    ArrayAdapter<String> subject_adapter;
    /**
     * Day, month and year parts of the last picked filter date, split out by updateLabel.
     */
    String dd = "", mm = "", yy = "";
    ConnectionDetector cd;

    ImageView filter_img, bottom1, bottom2, bottom3, bottom4;
    String navigation = "false";

    /**
     * Replaced with a new adapter over subj_title after every change to the lists, rather than
     * notified of the change.
     */
    HomeworkAdapter adapter;

    MaterialSection section;

    /**
     * Chooses between the two adapter branches in event_list.onPostExecute; onCreateView sets it
     * false before the first online load, and only the false branch clears isassignment.
     */
    boolean flag = false;

    Bundle bund;

    String flags = "false";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootview = inflater.inflate(R.layout.home_work, container, false);
        // This section's title is set to Feedback when chk_feedback opens that screen.
        section = new MaterialSection<>(getActivity(), 1, true, 0);

        // font is static and replaced on each onCreateView; the filter and message dialogs take
        // their typeface from it.
        font = new TypefaceManager(getActivity().getAssets());

        cd = new ConnectionDetector(getActivity());
        imageLoader = new ImageLoader(getActivity());

        // The arguments may be null, so each read below is wrapped in a try; a null bundle leaves
        // the fields at their defaults instead of failing view creation.
        bund = this.getArguments();
        try {
            flags = bund.getString("flags");
        } catch (Exception e) {
            e.printStackTrace();
        }

        bottom1 = (ImageView) rootview.findViewById(R.id.bottom1);
        bottom1.setColorFilter(Color.WHITE);

        bottom2 = (ImageView) rootview.findViewById(R.id.bottom2);
        bottom2.setColorFilter(Color.WHITE);

        bottom3 = (ImageView) rootview.findViewById(R.id.bottom3);
        bottom3.setColorFilter(Color.WHITE);

        // bottom4 is only tinted; no click listener is set on it here.
        bottom4 = (ImageView) rootview.findViewById(R.id.bottom4);
        bottom4.setColorFilter(Color.WHITE);

        BaseActivity.imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = preferences.edit();

        try {
            navigation = bund.getString("navigation");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // One try covers every profile key, so a failure partway leaves the later fields at their
        // empty defaults.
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

        pd = new ProgressDialog(getActivity(), android.R.style.Theme_DeviceDefault_Dialog_Alert);
        session = new SessionManager(getActivity());

        home_list = (ListView) rootview.findViewById(R.id.homework);

        filter_text = (TextView) rootview.findViewById(R.id.filter_text);
        filter_text.setTypeface(font.getFont());

        filter_img = (ImageView) rootview.findViewById(R.id.filter_img);
        filter_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The string passed here becomes the title of the filter dialog.
                Home.this.filter("Search Date wise HomeWork");
            }
        });


        // The homework load runs only when checkLogin returns false; in the other case the
        // ListView gets no adapter here.
        if (!session.checkLogin()) {

            SharedPreferences prefs = getActivity().getSharedPreferences("profile", getActivity().MODE_PRIVATE);
            SharedPreferences prefs1 = getActivity().getSharedPreferences("imgs", getActivity().MODE_PRIVATE);
            url = prefs1.getString("img", "");

            // Cache files are named per user, so different students on one device keep separate
            // lists; for example, a null USER_ID gives the file name homeworknull.
            SharedPreferences prefM = getActivity().getSharedPreferences("homework" + USER_ID, getActivity().MODE_PRIVATE);
            // assignment_size bounds the read loop, so keys left at higher indexes by a longer
            // earlier list are ignored. For example, a cache that once held 5 entries and now
            // records size 3 reads only indexes 0 to 2.
            int size = prefM.getInt("assignment_size", 0);

            SharedPreferences prefN = getActivity().getSharedPreferences("subject" + USER_ID, getActivity().MODE_PRIVATE);
            int sub_size = prefN.getInt("subj_size", 0);


            // When offline, no request is sent and the lists come only from the cache. When
            // online, pd is shown and event_list replaces the lists when it finishes.
            if (!cd.isConnectingToInternet()) {

                Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_LONG).show();

                // Offline: show the homework list cached from the last successful load
                try {
                    Log.d("size1", "msg" + size);

                    // All seven lists are cleared first, so a zero size from an empty cache shows
                    // an empty list rather than stale entries left by another instance.
                    subj_title.clear();
                    subj_title_filter.clear();
                    assignment_date.clear();
                    stu_id.clear();
                    description.clear();
                    image_file.clear();
                    assignment_type.clear();

                    // Missing keys read as empty strings, which keeps all six lists the same
                    // length.
                    for (int i = 0; i < size; i++) {
                        subj_title.add(prefM.getString("subj_title" + i, ""));
                        assignment_date.add(prefM.getString("assignment_date" + i, ""));
                        stu_id.add(prefM.getString("stu_id" + i, ""));
                        description.add(prefM.getString("description" + i, ""));
                        image_file.add(prefM.getString("image_file" + i, ""));
                        assignment_type.add(prefM.getString("assignment_type" + i, ""));
                    }

                    for (int k = 0; k < sub_size; k++) {
                        subj_title_filter.add(prefN.getString("subj_title_filter" + k, ""));
                    }

                    adapter = new HomeworkAdapter(getActivity(), subj_title);
                    home_list.setAdapter(adapter);

                    // Records that a homework list has been shown; the commit happens only the
                    // first time, while the flag is still true.
                    if (preferences.getBoolean("isassignment", true)) {
                        editor.putBoolean("isassignment", false);
                        editor.commit();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {

                flag = false;
                pd.setMessage("Loading...");
                pd.setCancelable(true);
                pd.show();
                // Runs the unfiltered load; its onPostExecute dismisses pd.
                new event_list().execute();

            }

        }

        bottom1.setOnClickListener(new View.OnClickListener() {

                                       @Override
                                       public void onClick(View v) {

                                           // finish only schedules the close, so the intent below
                                           // can still be built from this fragment's activity.
                                           getActivity().finish();

                                           // Forwards every profile value received in the
                                           // arguments, so the account screen gets the same
                                           // student context.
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
                                           getActivity().overridePendingTransition(R.anim.anim1, R.anim.anim2);

                                       }

                                   }

        );

        bottom2.setOnClickListener(new View.OnClickListener() {

                                       @Override
                                       public void onClick(View v) {

                                           // packageName stays empty if the lookup fails, and the
                                           // share text is still sent, ending with the link prefix
                                           // alone.
                                           String packageName = "";

                                           try {
                                               packageName = getActivity().getPackageName();
                                           } catch (Exception e) {
                                               e.printStackTrace();
                                           }

                                           Intent share = new Intent(Intent.ACTION_SEND);
                                           share.setType("text/plain");
                                           // The shared text is share_msg, a newline, then lnk_msg
                                           // with the package name appended directly after it.
                                           share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_msg) + "\n" + getResources().getString(R.string.lnk_msg) + packageName);

                                           startActivity(Intent.createChooser(share, "Share via"));

                                       }

                                   }

        );

        bottom3.setOnClickListener(new View.OnClickListener() {

                                       @Override
                                       public void onClick(View v) {

                                           // Asks the server first; chk_feedback then decides
                                           // between opening the feedback form and showing a
                                           // message.
                                           new chk_feedback().execute();

                                       }

                                   }

        );

        return rootview;

    }

    /**
     * Posts the user ID to the feedback endpoint in the background, then on the UI thread either
     * opens the Feedback fragment or shows the server's message. An empty msg leads to the form.
     * Failing to reach or parse the server also leaves msg empty, so the form opens in that case
     * too.
     */
    public class chk_feedback extends AsyncTask<Void, Object, Void> {

        String msg = "";

        Calendar calendar = Calendar.getInstance();

        @Override
        protected Void doInBackground(Void... arg0) {

            try {

                ArrayList<KeyValuePair> postParameters = new ArrayList<KeyValuePair>();

                // If USER_ID is null, toString throws here; the outer catch then leaves msg empty.
                postParameters.add(new KeyValuePair("user_id", USER_ID.toString()));

                HttpRequest req = new HttpRequest();

                try {

                    String response = req.postData(splash.MainIp + "mlzserp/Products/cms/app_feedback.php", postParameters);
                    Log.d("response", "msg" + response);

                    JSONObject json1 = new JSONObject(response);
                    JSONArray jArray = json1.getJSONArray("feedback");

                    // msg ends up holding the error_msg of the last entry that has one. For
                    // example, with two entries where only the first has error_msg, the second
                    // lookup throws and msg keeps the first entry's text.
                    for (int i = 0; i < jArray.length(); i++) {

                        try {

                            msg = jArray.getJSONObject(i).getString("error_msg");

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
            // The task can finish after the fragment has detached; without an activity there is
            // nothing to show, so it returns.
            if (getActivity() == null) {
                return;
            }

            // With an empty message, the frame_container content is replaced with Feedback, which
            // receives feedback=home as its argument.
            if (msg.equals("")) {

                Bundle mBundle = new Bundle();
                mBundle.putString("feedback", "home");
                Fragment feedback = new Feedback();
                feedback.setArguments(mBundle);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                getActivity().setTitle("Feedback");
                section.setTitle("Feedback");
                // commitAllowingStateLoss does not throw if the activity has already saved its
                // state, but the change can then be lost on restore.
                fragmentTransaction.replace(R.id.frame_container, feedback).commitAllowingStateLoss();

            } else {

                // With a non-empty message, it is shown in a non-cancelable dialog that only the
                // OK text closes.
                final Dialog d = new Dialog(getActivity());
                d.requestWindowFeature(1);
                d.setContentView(getActivity().getLayoutInflater().inflate(R.layout.dialog_feedback, null));
                d.setCancelable(false);

                TextView close_dialog = (TextView) d.findViewById(R.id.exit_yes);
                close_dialog.setText("OK");

                TextView edit_msg = (TextView) d.findViewById(R.id.edit_msg);
                edit_msg.setText(msg.toString());

                close_dialog.setOnClickListener(new View.OnClickListener() {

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
     * Builds and shows the search dialog: a date field prefilled with today as dd-MM-yyyy, a
     * subject spinner backed by subj_title_filter, and Search, Reset and close controls. Nothing
     * is requested until Search is pressed, which dismisses the dialog and starts
     * event_list_filter with the field text and the selected subject.
     */
    public void filter(String s) {

        final Dialog d = new Dialog(getActivity());
        d.requestWindowFeature(1);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        d.setContentView(getActivity().getLayoutInflater().inflate(R.layout.home_filter_edit, null));
        d.setCancelable(false);

        TextView home_title = (TextView) d.findViewById(R.id.home_title);
        home_title.setTypeface(font.getFont());
        home_title.setText("" + s);

        ImageView home_date = (ImageView) d.findViewById(R.id.home_date);
        home_date.setColorFilter(Color.WHITE);
        ImageView home_subject = (ImageView) d.findViewById(R.id.home_subject);
        home_subject.setColorFilter(Color.WHITE);

        ImageView close_filter = (ImageView) d.findViewById(R.id.close_filter);

        final EditText home_date_search = (EditText) d.findViewById(R.id.home_date_search);
        home_date_search.setPadding(10, 10, 10, 10);
        home_date_search.setTypeface(font.getFont());

        final Spinner home_subject_search = (Spinner) d.findViewById(R.id.home_subject_search);

        Button home_search = (Button) d.findViewById(R.id.home_search);
        home_search.setTypeface(font.getFont());

        Button home_reset = (Button) d.findViewById(R.id.home_reset);
        home_reset.setTypeface(font.getFont());

        // The adapter wraps subj_title_filter itself, so the spinner shows whatever the last full
        // load or cache read put there; an empty list gives an empty spinner, and subj then keeps
        // its earlier value.
        subject_adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item_1, subj_title_filter);
        home_subject_search.setAdapter(subject_adapter);

        // myCalendar lives as long as this dialog and holds both the date the picker opens on and
        // the date Reset restores.
        final Calendar myCalendar = Calendar.getInstance();
        // Locale.US keeps the formatted text in the same fixed form whatever the device locale is.
        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        home_date_search.setText(sdf.format(myCalendar.getTime()));

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // The picker delivers a zero-based month, the same base that Calendar.MONTH uses,
                // so it is stored unchanged.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

            private void updateLabel() {

                // Writes the field only when the picker was opened from the date field's touch
                // handler, which sets Update first.
                if (Update.equals("Startdt")) {

                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                    home_date_search.setText(sdf.format(myCalendar.getTime()));

                    String dd1 = home_date_search.getText().toString();

                    // Splits the fixed dd-MM-yyyy text by position: characters 0-1 are the day,
                    // 3-4 the month and 6-9 the year, skipping the dashes at 2 and 5.
                    dd = dd1.substring(0, 2);
                    mm = dd1.substring(3, 5);
                    yy = dd1.substring(6, 10);

                }

            }

        };

        home_date_search.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {

                // Reacts only to ACTION_DOWN, so one tap opens one picker rather than one for each
                // touch event.
                switch (arg1.getAction()) {
                    case MotionEvent.ACTION_DOWN: {

                        // Hides the soft keyboard so the date is entered only through the picker.
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(home_date_search.getWindowToken(), 0);

                        Update = "Startdt";

                        // In each branch the picker opens on myCalendar's date, which starts as
                        // today and then follows the last date picked. Text that fails to parse as
                        // dd-MM-yyyy lands in the catch, which opens the same picker.
                        if (home_date_search.getText().toString().equals("")) {

                            DatePickerDialog d = new DatePickerDialog(getActivity(), android.R.style.Theme_DeviceDefault_Dialog_Alert, date, myCalendar
                                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                    myCalendar.get(Calendar.DAY_OF_MONTH));
                            d.show();

                        } else {

                            try {
                                String fff = home_date_search.getText().toString();
                                SimpleDateFormat sdfc = new SimpleDateFormat("dd-MM-yyyy");
                                sdfc.parse(fff);

                                SimpleDateFormat changeDate = new SimpleDateFormat("dd-MM-yyyy");
                                Calendar c = Calendar.getInstance();
                                c.setTime(changeDate.parse(fff));

                                DatePickerDialog d = new DatePickerDialog(getActivity(), android.R.style.Theme_DeviceDefault_Dialog_Alert, date, myCalendar
                                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                        myCalendar.get(Calendar.DAY_OF_MONTH));
                                d.show();

                            } catch (Exception e) {

                                DatePickerDialog d1 = new DatePickerDialog(getActivity(), android.R.style.Theme_DeviceDefault_Dialog_Alert, date, myCalendar
                                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                        myCalendar.get(Calendar.DAY_OF_MONTH));
                                d1.show();

                            }

                        }


                    }
                    break;

                }

                // Returning false lets the EditText handle the touch as well.
                return false;

            }

        });

        home_subject_search.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // subj is a fragment field, so the choice outlives this dialog and is the value
                // Search sends.
                subj = home_subject_search.getSelectedItem().toString();

                ((TextView) adapterView.getChildAt(0)).setTypeface(font.getFont());

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });

        home_reset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Reset selects the first subject and restores myCalendar's date, which is the
                // last picked date rather than today once the picker has been used. It does not
                // run a search.
                home_subject_search.setSelection(0);
                home_date_search.setText(sdf.format(myCalendar.getTime()));

            }

        });

        home_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The dialog closes before the request so that pd can show.
                d.dismiss();

                pd.setMessage("Loading...");
                pd.setCancelable(true);
                pd.show();

                // The date is sent as displayed, in dd-MM-yyyy form, and the subject as the
                // spinner text.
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
     * Sends the student's year, user, standard, section and medium, plus the chosen date and
     * subject with action=filter, to the homework endpoint. It parses the homework array into
     * task-local lists and, on the UI thread, copies them into the six shared homework lists.
     */
    public class event_list_filter extends AsyncTask<Void, Object, Void> {

        /**
         * host marks a connection-level failure; got marks that postData returned.
         */
        boolean host, got;
        ArrayList<String> t_title = new ArrayList<String>(), t_date = new ArrayList<String>(), t_desc = new ArrayList<String>(),
                t_stu = new ArrayList<String>(), t_img = new ArrayList<String>(), t_type = new ArrayList<String>();

        String date = "", subject = "";

        event_list_filter(String date, String subject) {
            this.date = date;
            this.subject = subject;
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {

                ArrayList<KeyValuePair> postParameters = new ArrayList<KeyValuePair>();

                postParameters.add(new KeyValuePair("current_year", CURRENT_YEAR));
                postParameters.add(new KeyValuePair("user_id", USER_ID));
                postParameters.add(new KeyValuePair("std", STANDARD_ID));
                postParameters.add(new KeyValuePair("sec", SECTION_ID));
                postParameters.add(new KeyValuePair("medium", MEDIUM));

                postParameters.add(new KeyValuePair("date", date));
                postParameters.add(new KeyValuePair("subject", subject));

                postParameters.add(new KeyValuePair("action", "filter"));

                HttpRequest req = new HttpRequest();

                try {

                    String response = req.postData(splash.MainIp + "mlzserp/Products/cms/app_homework.php", postParameters);
                    Log.d("contact", "msg" + response);

                    // The shared lists are replaced on the UI thread only after postData returns.
                    // subj_title_filter is not replaced, so the spinner keeps the full subject
                    // list from the last unfiltered load. Filtered results are also never written
                    // to the offline cache.
                    got = true;

                    // got is already true at this point, so a reply that is not valid JSON, or has
                    // no homework array, still clears the shown lists and leads to the No Homework
                    // Found dialog.
                    JSONObject json1 = new JSONObject(response);

                    try {

                        JSONArray jArray = json1.getJSONArray("homework");

                        for (int i = 0; i < jArray.length(); i++) {

                            // Each entry appends to the six task lists in this order, with
                            // homework_date and homework_type feeding assignment_date and
                            // assignment_type. A key missing from an entry stops the loop after
                            // the lists before it have already grown for that entry.
                            t_title.add(jArray.getJSONObject(i).getString("subj_title"));
                            t_date.add(jArray.getJSONObject(i).getString("homework_date"));
                            t_desc.add(jArray.getJSONObject(i).getString("description"));
                            t_stu.add(jArray.getJSONObject(i).getString("stu_id"));
                            t_img.add(jArray.getJSONObject(i).getString("image_file"));
                            t_type.add(jArray.getJSONObject(i).getString("homework_type"));

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (org.apache.http.conn.HttpHostConnectException e) {

                    // These connection failures set host, which makes onPostExecute leave the
                    // lists and the adapter as they were; any other exception leaves host false.
                    host = true;
                    e.printStackTrace();

                    Log.d("server bandh", "msg");

                } catch (org.apache.http.conn.ConnectTimeoutException e) {

                    host = true;
                    e.printStackTrace();

                } catch (java.net.UnknownHostException e) {

                    host = true;
                    e.printStackTrace();

                } catch (java.net.SocketException e) {

                    host = true;
                    e.printStackTrace();

                } catch (java.net.SocketTimeoutException e) {

                    host = true;
                    e.printStackTrace();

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

            // pd is dismissed first, whatever the outcome of the request.
            pd.dismiss();

            try {

                // When host is true, nothing changes and no message appears. Otherwise the adapter
                // is rebuilt even when got is false, in which case it shows the lists unchanged.
                if (host) {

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
                    adapter = new HomeworkAdapter(getActivity(), subj_title);
                    home_list.setAdapter(adapter);

                    // An empty result, including an empty homework array, shows the No Homework
                    // Found dialog.
                    if (subj_title.size() < 1) {
                        dilog("No Homework Found!");
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Runs the unfiltered homework load. It posts the student's year, user, standard, section,
     * medium and SUB_INSTITUTE_ID to the homework endpoint and reads both the homework and the
     * subject arrays. Its onPostExecute then replaces all seven shared lists and rewrites both
     * caches.
     */
    public class event_list extends AsyncTask<Void, Object, Void> {

        /**
         * host marks a connection-level failure; parsed is set only after every homework entry has
         * been read.
         */
        boolean host, parsed;
        ArrayList<String> t_title = new ArrayList<String>(), t_date = new ArrayList<String>(), t_desc = new ArrayList<String>(),
                t_stu = new ArrayList<String>(), t_img = new ArrayList<String>(), t_type = new ArrayList<String>(),
                t_subj = new ArrayList<String>();

        @Override
        protected Void doInBackground(Void... arg0) {

            try {

                ArrayList<KeyValuePair> postParameters = new ArrayList<KeyValuePair>();

                postParameters.add(new KeyValuePair("current_year", CURRENT_YEAR));
                postParameters.add(new KeyValuePair("user_id", USER_ID));
                postParameters.add(new KeyValuePair("std", STANDARD_ID));
                postParameters.add(new KeyValuePair("sec", SECTION_ID));
                postParameters.add(new KeyValuePair("medium", MEDIUM));

                postParameters.add(new KeyValuePair("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID));

                HttpRequest req = new HttpRequest();

                try {

                    String response = req.postData(splash.MainIp + "mlzserp/Products/cms/app_homework.php", postParameters);
                    Log.d("contact", "msg" + response);

                    // The reply is read into the task's own lists, which replace the shown lists
                    // on the UI thread only when the "homework" array parsed in full. A reply that
                    // is not valid JSON, or has no "homework" array, keeps the lists and the cache,
                    // as a failed postData does.

                    JSONObject json1 = new JSONObject(response);

                    try {

                        JSONArray jArray = json1.getJSONArray("homework");

                        for (int i = 0; i < jArray.length(); i++) {

                            t_title.add(jArray.getJSONObject(i).getString("subj_title"));
                            t_date.add(jArray.getJSONObject(i).getString("homework_date"));
                            t_desc.add(jArray.getJSONObject(i).getString("description"));
                            t_stu.add(jArray.getJSONObject(i).getString("stu_id"));
                            t_img.add(jArray.getJSONObject(i).getString("image_file"));
                            t_type.add(jArray.getJSONObject(i).getString("homework_type"));

                        }
                        // A key missing from any entry skips this line, so a partly read reply is
                        // dropped as a whole rather than shown.
                        parsed = true;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {

                        // The subject array is read on its own. If it is missing, the homework
                        // still applies and subj_title_filter becomes empty, or partial if an
                        // entry lacks a subject value.
                        JSONArray jArray = json1.getJSONArray("subject");

                        for (int i = 0; i < jArray.length(); i++) {

                            t_subj.add(jArray.getJSONObject(i).getString("subject"));

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (org.apache.http.conn.HttpHostConnectException e) {

                    // Connection-level failures set host, so onPostExecute keeps the current lists
                    // and cache.
                    host = true;
                    e.printStackTrace();

                    Log.d("server bandh", "msg");

                } catch (org.apache.http.conn.ConnectTimeoutException e) {

                    host = true;
                    e.printStackTrace();

                } catch (java.net.UnknownHostException e) {

                    host = true;
                    e.printStackTrace();

                } catch (java.net.SocketException e) {

                    host = true;
                    e.printStackTrace();

                } catch (java.net.SocketTimeoutException e) {

                    host = true;
                    e.printStackTrace();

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

            // pd is dismissed whatever the outcome, before any list is touched.
            pd.dismiss();

            try {

                // Only a run whose reply parsed rebuilds the list and overwrites the offline
                // cache.
                if (host || !parsed) {

                } else {
                    // The seven lists are replaced from the task lists in one step on the UI
                    // thread, so the adapter never sees a list the background thread is still
                    // filling.
                    subj_title.clear();
                    subj_title_filter.clear();
                    assignment_date.clear();
                    description.clear();
                    stu_id.clear();
                    image_file.clear();
                    assignment_type.clear();
                    subj_title.addAll(t_title);
                    subj_title_filter.addAll(t_subj);
                    assignment_date.addAll(t_date);
                    description.addAll(t_desc);
                    stu_id.addAll(t_stu);
                    image_file.addAll(t_img);
                    assignment_type.addAll(t_type);

                    // Both branches install a new adapter over subj_title; only the false branch
                    // also clears isassignment, committing only while it is still true.
                    if (flag) {

                        adapter = new HomeworkAdapter(getActivity(), subj_title);
                        home_list.setAdapter(adapter);

                    } else {


                        adapter = new HomeworkAdapter(getActivity(), subj_title);
                        home_list.setAdapter(adapter);

                        if (preferences.getBoolean("isassignment", true)) {
                            editor.putBoolean("isassignment", false);
                            editor.commit();
                        }

                    }

                    // An empty homework array still replaces the lists and the cache, then shows
                    // the No Homework Found dialog.
                    if (subj_title.size() < 1) {
                        dilog("No Homework Found!");
                    }

                    // Cache the homework list for offline use
                    try {

                        // The cache is written from the lists just installed, so it matches what
                        // the screen shows.
                        SharedPreferences prefM = getActivity().getSharedPreferences("homework" + USER_ID, getActivity().MODE_PRIVATE);
                        SharedPreferences.Editor editorM = prefM.edit();

                        // Nothing is saved until commit, so an exception inside the loop drops the
                        // whole batch, including this size.
                        editorM.putInt("assignment_size", subj_title.size());

                        for (int i = 0; i < subj_title.size(); i++) {

                            // remove followed by put on the same key within one editor leaves only
                            // the new value. Entries past the new size stay in the file, but the
                            // stored size keeps the read loop from reaching them.
                            editorM.remove("subj_title" + i);
                            editorM.putString("subj_title" + i, subj_title.get(i));

                            editorM.remove("assignment_date" + i);
                            editorM.putString("assignment_date" + i, assignment_date.get(i));

                            editorM.remove("description" + i);
                            editorM.putString("description" + i, description.get(i));

                            editorM.remove("stu_id" + i);
                            editorM.putString("stu_id" + i, stu_id.get(i));

                            editorM.remove("image_file" + i);
                            editorM.putString("image_file" + i, image_file.get(i));

                            editorM.remove("assignment_type" + i);
                            editorM.putString("assignment_type" + i, assignment_type.get(i));

                        }

                        // commit writes synchronously on the UI thread before the subject cache is
                        // written.
                        editorM.commit();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Cache the subject list used by the filter dialog
                    try {

                        // The subject cache mirrors the homework cache under subject plus USER_ID
                        // and is read by the offline start-up path to fill the filter spinner.
                        SharedPreferences prefM = getActivity().getSharedPreferences("subject" + USER_ID, getActivity().MODE_PRIVATE);
                        SharedPreferences.Editor editorM = prefM.edit();

                        editorM.putInt("subj_size", subj_title_filter.size());

                        for (int i = 0; i < subj_title_filter.size(); i++) {

                            editorM.remove("subj_title_filter" + i);
                            editorM.putString("subj_title_filter" + i, subj_title_filter.get(i));

                        }

                        editorM.commit();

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
     * Decodes a Base64 string into a Bitmap. It returns null when the text is not valid Base64 or
     * is null, because Base64.decode then throws into the catch. It also returns null when the
     * bytes are not an image that BitmapFactory can read, since decodeByteArray returns null in
     * that case.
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

    // Falls back to the cached homework list when the connection is lost
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                // Broadcasts without extras are ignored.
                if (intent.getExtras() != null) {

                    // EXTRA_NETWORK_INFO carries the network whose state changed; a missing value,
                    // or any state other than CONNECTED, is treated as offline.
                    NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);

                    if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {

                    } else {

                        // When offline with a cached list, the six homework lists are rebuilt from
                        // the cache and shown, leaving subj_title_filter as it is. This also
                        // replaces any filtered results on screen.
                        SharedPreferences prefM = getActivity().getSharedPreferences("homework" + USER_ID, getActivity().MODE_PRIVATE);
                        int size = prefM.getInt("assignment_size", 0);

                        if (size >= 1) {

                            subj_title.clear();
                            assignment_date.clear();
                            stu_id.clear();
                            description.clear();
                            image_file.clear();
                            assignment_type.clear();

                            for (int i = 0; i < size; i++) {
                                subj_title.add(prefM.getString("subj_title" + i, ""));
                                assignment_date.add(prefM.getString("assignment_date" + i, ""));
                                stu_id.add(prefM.getString("stu_id" + i, ""));
                                description.add(prefM.getString("description" + i, ""));
                                image_file.add(prefM.getString("image_file" + i, ""));
                                assignment_type.add(prefM.getString("assignment_type" + i, ""));
                            }

                            adapter = new HomeworkAdapter(getActivity(), subj_title);
                            home_list.setAdapter(adapter);

                        } else {

                            // With an empty cache the current list stays on screen; only pd is
                            // dismissed, closing a Loading dialog that a request may have opened.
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
            // unregisterReceiver throws if the receiver is not registered, for example when
            // registerReceiver failed in onResume; the catch absorbs that.
            getActivity().unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        try {

            // Listens for connectivity changes only while the fragment is resumed; each onResume
            // registers the receiver and each onPause unregisters it.
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            getActivity().registerReceiver(networkReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows homework image pos in a cancelable dialog, loading image_file.get(pos) through the
     * shared BaseActivity image loader, with a spinner while it loads. pos must be a valid index
     * into image_file, which is aligned with the homework rows.
     */
    private void loadPhoto1(int pos) {

        final Dialog d = new Dialog(getActivity());
        d.requestWindowFeature(1);

        d.setContentView(getActivity().getLayoutInflater().inflate(R.layout.dialog_image, null));
        d.setCancelable(true);

        TextView close = (TextView) d.findViewById(R.id.close_dialog);
        final ProgressBar spinner = (ProgressBar) d.findViewById(R.id.loading_dialog);

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                d.dismiss();

            }

        });

        SharedPreferences prefs = getActivity().getSharedPreferences("imgs", getActivity().MODE_PRIVATE);
        url = prefs.getString("bigimg", "");

        final ImageView image = (ImageView) d.findViewById(R.id.fullimage1);

        // The listener swaps the spinner and the image as loading starts and completes.
        BaseActivity.imageLoader.displayImage(image_file.get(pos), image, options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted() {

                spinner.setVisibility(View.VISIBLE);
                image.setVisibility(View.GONE);

            }

            @Override
            public void onLoadingFailed(FailReason failReason) {

                spinner.setVisibility(View.GONE);
                image.setImageResource(android.R.drawable.ic_delete);

            }

            @Override
            public void onLoadingComplete(Bitmap bitmap) {

                spinner.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);

            }

            @Override
            public void onLoadingCancelled() {


            }

        });

        d.show();

    }

    /**
     * Shows msg in a non-cancelable dialog with a single OK. The layout's No choice is hidden, so
     * OK is the only way to close it. The loads use it for the No Homework Found notice.
     */
    public void dilog(String msg) {

        final Dialog d = new Dialog(getActivity());
        d.requestWindowFeature(1);
        d.setContentView(getActivity().getLayoutInflater().inflate(R.layout.exit_dialog, null));
        d.setCancelable(false);

        TextView exit_msg = (TextView) d.findViewById(R.id.exit_msg);
        exit_msg.setText("" + msg);
        exit_msg.setTypeface(font.getFont());

        TextView exit_no = (TextView) d.findViewById(R.id.exit_no);
        exit_no.setText("No");
        exit_no.setTypeface(font.getFont());
        exit_no.setVisibility(View.GONE);

        TextView exit_yes = (TextView) d.findViewById(R.id.exit_yes);
        exit_yes.setText("OK");
        exit_yes.setTypeface(font.getFont());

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

}
