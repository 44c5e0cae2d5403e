/*
 * Shows a student's monthly plan list, taken from the server and cached per user in
 * SharedPreferences, and opens an entry's file as a PDF when it is tapped. onCreateView reads the
 * student's identity from the fragment arguments. It then chooses between showing the cache,
 * fetching with a progress dialog, or both, depending on connectivity and cache size. The
 * plan_list task parses the server reply into its own lists, copies them into four static parallel
 * lists, refreshes the list view and rewrites the cache. A connectivity receiver, registered in
 * onResume and removed in onPause, reloads the cache when the connection drops, and the bottom
 * icons lead to the account screen, a share sheet and a feedback check done by chk_feedback.
 */
package com.school.mountliterazee;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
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
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.squareup.picasso.Picasso;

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
 * Plan screen fragment; the string fields below are filled from the fragment arguments in
 * onCreateView, sent to the server as request parameters, and forwarded unchanged to
 * AccountStudent.
 */
public class Plan extends Fragment {
    public ListView expandableListView;
    MaterialSection section;
    public static TypefaceManager font;
    ConnectionDetector cd;
    PlanAdapter adapter;
    Bundle bund, i;
    String url = "";
    String school = "";
    String navigation = "false";
    LinearLayout header_layout, option_layout;
    TextView student_name;
    ImageView bottom1, bottom2, bottom3, bottom4, stu_image, log_out;
    /**
     * child_name and profile are rebuilt in onCreateView from the "profile" preferences, keeping
     * only entries stored for the current school.
     */
    ArrayList<String> child_name = new ArrayList<String>();
    AlertDialog levelDialog;
    String name = "", USER_ID = "", INSTITUTE_ID = "", EMAIL = "", CT_FULL_NAME = "",
            STUD_FATHER_NAME = "", STUD_MOTHER_NAME = "", STUD_GENDER = "", BIRTHDATE = "",
            PERM_ADDRESS = "", MOBILE = "", ACADEMIC_YEAR = "", BRANCH = "",
            ENROLLMENT_NO = "", STUDENT_PHOTO_PATH = "", SUB_INSTITUTE_ID = "",
            CURRENT_YEAR = "", CURRENT_MP = "", SECTION_NAME = "", MEDIUM = "", big = "", small = "",
            STANDARD_ID = "", SECTION_ID = "", GRADE_ID = "";

    /**
     * Progress dialog shown only when a fetch starts with nothing on screen (no cache, or a retry
     * tap); plan_list.onPostExecute and the network receiver dismiss it.
     */
    ProgressDialog pd;
    LinearLayout retry;
    /**
     * The four static lists are parallel: index i of each describes the same plan entry, and list
     * positions index into them, so they must be cleared and filled together. Being static, they
     * are shared by every Plan instance.
     */
    public static ArrayList<String> STD = new ArrayList<>();
    public static ArrayList<String> SUBJECT = new ArrayList<>();
    public static ArrayList<String> FILE_NAME = new ArrayList<>();
    public static ArrayList<String> MONTH = new ArrayList<>();
    SessionManager session;
    ArrayList<ProfileDetails> profile = new ArrayList<ProfileDetails>();
    ImageLoader imageLoader;
    public DisplayImageOptions options;
    /**
     * Server base prefix copied from splash.MainIp in onCreateView; loadPhoto1 puts it in front of
     * a stored file name to build the image address.
     */
    public static String ip = "";
    /**
     * True when a cached list was already on screen before the background fetch started;
     * plan_list.onPostExecute then notifies the existing adapter instead of building one and never
     * switches to the retry view.
     */
    boolean flag = false;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.plan, container, false);
        // section is used here only by chk_feedback, to set its title to "Feedback" when the
        // feedback form opens.
        section = new MaterialSection<>(getActivity(), 1, true, 0);
        // font is static, so each new view replaces the TypefaceManager shared by every instance.
        font = new TypefaceManager(getActivity().getAssets());
        BaseActivity.imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        imageLoader = new ImageLoader(getActivity());
        ip = splash.MainIp;
        // Display options for loadPhoto1: a stub image while loading, a fallback image for an
        // empty address, and caching both in memory and on disc.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.assign)
                .showImageForEmptyUri(R.drawable.image_for_empty_url)
                .cacheInMemory().cacheOnDisc().build();

        pd = new ProgressDialog(getActivity(), android.R.style.Theme_DeviceDefault_Dialog_Alert);
        retry = (LinearLayout) view.findViewById(R.id.retry_plan);
        cd = new ConnectionDetector(getActivity());
        session = new SessionManager(getActivity());
        bottom1 = (ImageView) view.findViewById(R.id.bottom1);
        bottom1.setColorFilter(Color.WHITE);
        bottom2 = (ImageView) view.findViewById(R.id.bottom2);
        bottom2.setColorFilter(Color.WHITE);
        bottom3 = (ImageView) view.findViewById(R.id.bottom3);
        bottom3.setColorFilter(Color.WHITE);
        bottom4 = (ImageView) view.findViewById(R.id.bottom4);
        bottom4.setColorFilter(Color.WHITE);

        // Without arguments bund is null, so each of the two try blocks fails on its first
        // getString and the fields keep their initial values; with a bundle, a missing key yields
        // null instead of the initial value.
        bund = this.getArguments();
        try {
            navigation = bund.getString("navigation");
        } catch (Exception e) {
            e.printStackTrace();
        }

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

        option_layout = (LinearLayout) view.findViewById(R.id.option_layout);
        log_out = (ImageView) view.findViewById(R.id.log_out);
        stu_image = (ImageView) view.findViewById(R.id.stu_image);

        header_layout = (LinearLayout) view.findViewById(R.id.header_layout);
        header_layout.setBackgroundColor(getActivity().getResources().getColor(R.color.text));

        expandableListView = (ListView) view.findViewById(R.id.plan_list);
        student_name = (TextView) view.findViewById(R.id.student_name);
        student_name.setTextColor(Color.parseColor("#ffffff"));

        // Both branches set the same title; they differ in whether option_layout is visible and
        // whether url is read from the "imgs" preferences.
        if (!session.checkLogin()) {
            SharedPreferences prefs1 = getActivity().getSharedPreferences("profile", Context.MODE_PRIVATE);
            student_name.setText("Syllabus");
            SharedPreferences prefs = getActivity().getSharedPreferences("imgs", Context.MODE_PRIVATE);
            url = prefs.getString("img", "");
            option_layout.setVisibility(View.VISIBLE);
        } else {
            student_name.setText("Syllabus");
            option_layout.setVisibility(View.GONE);
        }

        // Both image loaders target stu_image with the same photo path, and the Picasso request is
        // issued second; each is wrapped on its own so a failure in one does not stop the rest of
        // setup.
        try {
            imageLoader.DisplayImage(STUDENT_PHOTO_PATH, stu_image);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Picasso.with(getActivity()).load(STUDENT_PHOTO_PATH)
                    .placeholder(R.drawable.loading)
                    .priority(Picasso.Priority.HIGH)
                    .into(stu_image);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Logout clears the session through SessionManager and starts MainActivity; the current
        // activity is not finished here.
        log_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                session.logoutUser();
                Toast.makeText(getActivity(), "Logout Successfully.", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getActivity(), MainActivity.class));
            }
        });

        stu_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPhoto(stu_image);
            }
        });

        // Retry shows the progress dialog and starts a new fetch without changing flag, so after a
        // failed first load (flag false) a successful retry builds a fresh adapter.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pd.setMessage("Loading...");
                pd.setCancelable(true);
                pd.show();
                new plan_list().execute();
            }
        });

        // Stored profiles are read by count and index: "Statu_size" gives the count and each field
        // key has the index appended, such as name0 or SCHOOL0. With a count of 3 and one entry
        // whose SCHOOL equals school, profile and child_name each end with one element.
        try {
            SharedPreferences preferences = getActivity().getSharedPreferences("profile", Context.MODE_PRIVATE);
            int size = preferences.getInt("Statu_size", 0);
            Log.d("size1", "msg" + size);
            profile.clear();
            child_name.clear();
            for (int i = 0; i < size; i++) {
                if (preferences.getString("SCHOOL" + i, "").equals(school)) {
                    child_name.add(preferences.getString("name" + i, ""));
                    profile.add(new ProfileDetails(preferences.getString("name" + i, ""), preferences.getString("USER_ID" + i, ""), preferences.getString("INSTITUTE_ID" + i, ""), preferences.getString("SUB_INSTITUTE_ID" + i, ""), preferences.getString("CURRENT_YEAR" + i, ""),
                            preferences.getString("CURRENT_MP" + i, ""), preferences.getString("EMAIL" + i, ""), preferences.getString("CT_FULL_NAME" + i, ""),
                            preferences.getString("STUD_FATHER_NAME" + i, ""), preferences.getString("STUD_MOTHER_NAME" + i, ""), preferences.getString("STUD_GENDER" + i, ""),
                            preferences.getString("BIRTHDATE" + i, ""), preferences.getString("PERM_ADDRESS" + i, ""), preferences.getString("MOBILE" + i, ""),
                            preferences.getString("ACADEMIC_YEAR" + i, ""), preferences.getString("BRANCH" + i, ""), preferences.getString("ENROLLMENT_NO" + i, ""),
                            preferences.getString("SECTION_NAME" + i, ""), preferences.getString("STUDENT_PHOTO_PATH" + i, ""), preferences.getString("MEDIUM" + i, ""),
                            preferences.getString("CODE" + i, ""), preferences.getString("STANDARD_ID" + i, ""), preferences.getString("SECTION_ID" + i, ""), preferences.getString("GRADE_ID" + i, ""),
                            preferences.getString("SCHOOL" + i, "")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The plan cache is per user: the preferences file is named USER_ID followed by "plan" and
        // holds plan_size plus indexed keys. With plan_size 2 it is read from STD0, STD1,
        // SUBJECT0, SUBJECT1, FILE_NAME0, FILE_NAME1, MONTH0 and MONTH1.
        final SharedPreferences shared = getActivity().getSharedPreferences(USER_ID + "plan", Context.MODE_PRIVATE);
        int ps = shared.getInt("plan_size", 0);
        // There are three start paths: offline shows only the cache; online with a cache shows it
        // and refreshes quietly with flag true; online without a cache shows the progress dialog
        // and fetches with flag false.
        if (!cd.isConnectingToInternet()) {
            Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_LONG).show();
            try {
                int size = ps;
                Log.d("size1", "msg" + size);
                STD.clear();
                SUBJECT.clear();
                FILE_NAME.clear();
                MONTH.clear();
                // Missing keys read as "", so each list ends with exactly plan_size entries and
                // the lists stay aligned.
                for (int i = 0; i < size; i++) {
                    STD.add(shared.getString("STD" + i, ""));
                    SUBJECT.add(shared.getString("SUBJECT" + i, ""));
                    FILE_NAME.add(shared.getString("FILE_NAME" + i, ""));
                    MONTH.add(shared.getString("MONTH" + i, ""));
                }

                adapter = new PlanAdapter(getActivity(), STD);
                expandableListView.setAdapter(adapter);

                Log.d("STD", "msg" + STD + " " + ps);
                // With an empty cache there is nothing to show offline, so the retry view replaces
                // the list.
                if (ps < 1) {
                    retry.setVisibility(View.VISIBLE);
                    expandableListView.setVisibility(View.GONE);
                } else {
                    retry.setVisibility(View.GONE);
                    expandableListView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (ps >= 1) {
                try {
                    int size = ps;
                    Log.d("size1", "msg" + size);
                    STD.clear();
                    SUBJECT.clear();
                    FILE_NAME.clear();
                    MONTH.clear();
                    for (int i = 0; i < size; i++) {
                        STD.add(shared.getString("STD" + i, ""));
                        SUBJECT.add(shared.getString("SUBJECT" + i, ""));
                        FILE_NAME.add(shared.getString("FILE_NAME" + i, ""));
                        MONTH.add(shared.getString("MONTH" + i, ""));

                    }
                    adapter = new PlanAdapter(getActivity(), STD);
                    expandableListView.setAdapter(adapter);
                    // flag is set before the task starts so its onPostExecute updates this adapter
                    // and keeps the cached rows on screen if the fetch fails.
                    flag = true;
                    new plan_list().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // flag false makes a failed fetch end on the retry view, since no list has been
                // shown yet.
                flag = false;
                pd.setMessage("Loading...");
                pd.setCancelable(true);
                pd.show();
                new plan_list().execute();
            }
        }

        // Position i indexes FILE_NAME because the adapter was built over STD, which is filled in
        // step with FILE_NAME. The file address is the server base followed by the stored name,
        // offered through a chooser as a PDF, and FLAG_ACTIVITY_NO_HISTORY keeps the viewer out of
        // the activity history.
        expandableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(splash.MainIp + FILE_NAME.get(i)),
                        "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                Intent intent2 = Intent.createChooser(intent, "Open File");
                try {
                    startActivity(intent2);
                } catch (ActivityNotFoundException e) {
                    // no app available to open the PDF
                }
            }
        });

        // Finishes the hosting activity, then starts AccountStudent with every identity value read
        // in onCreateView so the account screen shows the same student, followed by the custom
        // anim1/anim2 transition.
        bottom1.setOnClickListener(new View.OnClickListener() {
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
                getActivity().overridePendingTransition(R.anim.anim1, R.anim.anim2);
            }
        });


        bottom2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the package name cannot be read, the shared link ends with an empty name
                // instead of the share being aborted.
                String packageName = "";
                try {
                    packageName = getActivity().getPackageName();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // Share text is share_msg, a newline, then lnk_msg with the package name appended
                // directly after it.
                String shareBody = getResources().getString(R.string.share_msg) + "\n" + getResources().getString(R.string.lnk_msg) + packageName;
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });

        bottom3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server reply decides whether the Feedback form opens or a message dialog is
                // shown; see chk_feedback.
                new chk_feedback().execute();
            }
        });

        return view;
    }

    /**
     * Decodes Base64 text with DEFAULT flags into a bitmap. Malformed Base64 throws and is turned
     * into null here, and BitmapFactory itself returns null for bytes that are not an image, so
     * callers must handle a null result.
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
     * Paired with registration in onResume, so the receiver runs only while the fragment is
     * resumed; the catch absorbs the error Android raises when unregistering a receiver that is
     * not registered, for example after a failed registration.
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
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // CONNECTIVITY_ACTION is delivered to this receiver for connectivity changes while the
            // fragment is resumed.
            getActivity().registerReceiver(networkReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the full-image dialog; the photo is loaded into the dialog's image.
     */
    private void loadPhoto(final ImageView imageView) {
        final Dialog d = new Dialog(getActivity());
        // Untitled, cancelable dialog whose close label dismisses it.
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(getActivity().getLayoutInflater().inflate(R.layout.custom_fullimage_dialog, null));

        d.setCancelable(true);
        TextView cancel = (TextView) d.findViewById(R.id.close);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        SharedPreferences prefs = getActivity().getSharedPreferences("imgs", Context.MODE_PRIVATE);
        url = prefs.getString("bigimg", "");
        // The dialog shows STUDENT_PHOTO_PATH through both loaders, as on the header image; url
        // only receives the stored "bigimg" value.
        try {
            imageLoader.DisplayImage(STUDENT_PHOTO_PATH, (ImageView) d.findViewById(R.id.fullimage));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Picasso.with(getActivity()).load(STUDENT_PHOTO_PATH)
                    .placeholder(R.drawable.loading)
                    .priority(Picasso.Priority.HIGH)
                    .into((ImageView) d.findViewById(R.id.fullimage));
        } catch (Exception e) {
            e.printStackTrace();
        }

        d.show();
    }


    // When the connection drops, show the cached plan list (or the retry view if too little is cached)
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A null NetworkInfo or any state other than CONNECTED counts as lost connection;
                // a reconnect is ignored here, so the list is refreshed only by retry or by a new
                // view.
                if (intent.getExtras() != null) {
                    NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
                    if (ni == null || ni.getState() != NetworkInfo.State.CONNECTED) {
                        SharedPreferences preferences = getActivity().getSharedPreferences(USER_ID + "plan", Context.MODE_PRIVATE);
                        final int size = preferences.getInt("plan_size", 0);
                        // As in onCreateView, a cache with at least one entry is shown here;
                        // with plan_size 0 this branch shows the retry view instead.
                        if (size >= 1) {
                            try {
                                Log.d("size1", "msg" + size);
                                STD.clear();
                                SUBJECT.clear();
                                FILE_NAME.clear();
                                MONTH.clear();
                                for (int i = 0; i < size; i++) {
                                    STD.add(preferences.getString("STD" + i, ""));
                                    SUBJECT.add(preferences.getString("SUBJECT" + i, ""));
                                    FILE_NAME.add(preferences.getString("FILE_NAME" + i, ""));
                                    MONTH.add(preferences.getString("MONTH" + i, ""));

                                }
                                adapter = new PlanAdapter(getActivity(), STD);
                                expandableListView.setAdapter(adapter);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The progress dialog is dismissed in both branches so a pending
                            // fetch's dialog does not stay up after the connection drops; in this
                            // branch the list and retry visibility are left unchanged.
                            pd.dismiss();
                        } else {
                            retry.setVisibility(View.VISIBLE);
                            expandableListView.setVisibility(View.GONE);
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
     * Shows the file at FILE_NAME[cpos], with ip in front, in a dialog with a spinner; cpos must
     * be a valid index into the current FILE_NAME list.
     */
    private void loadPhoto1(int cpos) {
        final Dialog d = new Dialog(getActivity());
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(getActivity().getLayoutInflater().inflate(R.layout.dialog_image, null));

        d.setCancelable(true);
        TextView cancel = (TextView) d.findViewById(R.id.close_dialog);
        final ProgressBar spinner = (ProgressBar) d.findViewById(R.id.loading_dialog);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        SharedPreferences prefs = getActivity().getSharedPreferences("imgs", Context.MODE_PRIVATE);
        url = prefs.getString("bigimg", "");
        final ImageView imageView = (ImageView) d.findViewById(R.id.fullimage1);
        // Listener callbacks toggle spinner and image: loading start shows the spinner and hides
        // the image, completion reverses that, and failure hides the spinner and shows the system
        // delete icon.
        BaseActivity.imageLoader.displayImage(ip+FILE_NAME.get(cpos), imageView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted() {
                spinner.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(FailReason failReason) {
                String message = null;
                // Only IO_ERROR, OUT_OF_MEMORY and UNKNOWN are given text for the toast.
                switch (failReason) {
                    case IO_ERROR:
                        message = "Input/Output error";
                        break;
                    case OUT_OF_MEMORY:
                        message = "Out Of Memory error";
                        break;
                    case UNKNOWN:
                        message = "Unknown error";
                        break;
                }
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                spinner.setVisibility(View.GONE);
                imageView.setImageResource(android.R.drawable.ic_delete);
            }

            @Override
            public void onLoadingComplete(Bitmap bitmap) {
                spinner.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingCancelled() {

            }
        });

        d.show();
    }

    /**
     * Posts user_id to app_feedback.php and keeps an error_msg from the feedback array in msg. An
     * empty msg opens the Feedback form, including when the request or parse fails and msg stays
     * at its initial ""; any other value is shown in a dialog.
     */
    public class chk_feedback extends AsyncTask<Void, Object, Void> {
        Calendar c = Calendar.getInstance();
        String msg = "";

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                ArrayList<KeyValuePair> pairs = new ArrayList<KeyValuePair>();
                pairs.add(new KeyValuePair("user_id", USER_ID.toString()));
                HttpRequest req = new HttpRequest();
                String response = "";
                JSONObject jObj;
                try {
                    response = req.postData(splash.MainIp + "mlzserp/Products/cms/app_feedback.php", pairs);
                    Log.d("response", "msg" + response);
                    jObj = new JSONObject(response);
                    JSONArray contacts = jObj.getJSONArray("feedback");

                    // Each entry that has error_msg overwrites msg, so with several entries the
                    // last one with the key wins; entries without it keep the earlier value.
                    for (int i = 0; i < contacts.length(); i++) {
                        JSONObject c = contacts.getJSONObject(i);
                        try {
                            msg = c.getString("error_msg");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Stops if the fragment is no longer attached when the request ends, since the
            // fragment manager, title and dialog all need the activity.
            if (getActivity() == null) {
                return;
            }
            if (msg.equals("")) {
                // Replaces whatever is in frame_container with a Feedback fragment given the
                // argument "feedback" set to "home"; commitAllowingStateLoss lets the commit go
                // through even after the activity has saved its state.
                Bundle bundle = new Bundle();
                bundle.putString("feedback", "home");
                final Fragment feedback = new Feedback();
                feedback.setArguments(bundle);
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                getActivity().setTitle("Feedback");
                section.setTitle("Feedback");
                ft.replace(R.id.frame_container, feedback).commitAllowingStateLoss();
            } else {
                final Dialog d = new Dialog(getActivity());
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.setContentView(getActivity().getLayoutInflater().inflate(R.layout.dialog_feedback, null));
                // Not cancelable, so only the OK label closes the message dialog.
                d.setCancelable(false);

                TextView done = (TextView) d.findViewById(R.id.exit_yes);
                done.setText("OK");
                TextView edit_msg = (TextView) d.findViewById(R.id.edit_msg);
                edit_msg.setText(msg.toString());

                done.setOnClickListener(new View.OnClickListener() {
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
     * Posts the year, user, standard, section, CURRENT_MP and SUB_INSTITUTE_ID to
     * app_monthly_plan.php. doInBackground touches only the task's own lists and flags, and all
     * view and preference work happens in onPostExecute on the main thread.
     */
    public class plan_list extends AsyncTask<Void, Object, Void> {
        /**
         * host is set for connection-level failures (refused connection, timeouts, unknown host,
         * socket errors); parsed is set only once every row has been read.
         */
        boolean host;
        boolean parsed;
        ArrayList<String> std = new ArrayList<>(), subject = new ArrayList<>(),
                fileName = new ArrayList<>(), month = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                ArrayList<KeyValuePair> pairs = new ArrayList<KeyValuePair>();
                pairs.add(new KeyValuePair("current_year", CURRENT_YEAR));
                pairs.add(new KeyValuePair("user_id", USER_ID));
                pairs.add(new KeyValuePair("standard_id", STANDARD_ID));
                pairs.add(new KeyValuePair("section_id", SECTION_ID));
                pairs.add(new KeyValuePair("CURRENT_MP", CURRENT_MP));
                pairs.add(new KeyValuePair("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID));
                Log.d("CURRENT_YEAR", "msg" + CURRENT_YEAR);
                Log.d("STANDARD_ID", "msg" + STANDARD_ID);
                Log.d("SECTION_ID", "msg" + SECTION_ID);
                Log.d("CURRENT_MP", "msg" + CURRENT_MP);
                HttpRequest req = new HttpRequest();
                String response = "";
                JSONObject jObj;
                try {
                    response = req.postData(splash.MainIp + "mlzserp/Products/cms/app_monthly_plan.php", pairs);
                    Log.d("contact", "msg" + response);
                    // The static lists are replaced only in onPostExecute after a full parse, so
                    // a failed request leaves the previously loaded entries in them and the
                    // cache unchanged.
                    std.clear();
                    subject.clear();
                    fileName.clear();
                    month.clear();
                    jObj = new JSONObject(response);
                    JSONArray contacts = jObj.getJSONArray("monthly_plan");

                    // Each row must carry STD, SUBJECT, FILE_NAME and MONTH. getString throws on a
                    // missing key and aborts the parse with parsed still false, so one bad row
                    // discards the whole reply, and rows already added stay only in the task's
                    // lists.
                    for (int i = 0; i < contacts.length(); i++) {
                        JSONObject c = contacts.getJSONObject(i);
                        std.add(c.getString("STD"));
                        subject.add(c.getString("SUBJECT"));
                        fileName.add(c.getString("FILE_NAME"));
                        month.add(c.getString("MONTH"));

                    }
                    // Set after the loop, so an empty monthly_plan array still counts as success
                    // and results in an empty list and a cache of size 0.
                    parsed = true;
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
            // Dismissed on every outcome, so a dialog opened before the fetch closes even when
            // nothing was parsed.
            pd.dismiss();

            try {
                if (parsed) {
                    STD.clear();
                    SUBJECT.clear();
                    FILE_NAME.clear();
                    MONTH.clear();
                    STD.addAll(std);
                    SUBJECT.addAll(subject);
                    FILE_NAME.addAll(fileName);
                    MONTH.addAll(month);
                }
                // With flag true the adapter built in onCreateView is notified; with flag false a
                // new adapter is built over STD, even after a failed fetch.
                if (flag) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new PlanAdapter(getActivity(), STD);
                    expandableListView.setAdapter(adapter);
                }
                // The list is shown whenever something is on screen: parsed data, or with flag
                // true the cached rows. With flag false and a failed fetch the retry view replaces
                // it.
                if (!parsed && !flag) {
                    retry.setVisibility(View.VISIBLE);
                    expandableListView.setVisibility(View.GONE);
                } else {
                    retry.setVisibility(View.GONE);
                    expandableListView.setVisibility(View.VISIBLE);
                }
                // After a failure the cache is left as it was.
                if (!parsed) {
                    return;
                }

                // Rewrites the cache from the freshly copied static lists, with plan_size set to
                // the new count. Keys with higher indexes from a longer earlier list stay stored
                // but are never read, since readers stop at plan_size: with 5 cached and 3
                // fetched, plan_size becomes 3 and STD3 and STD4 remain unused.
                SharedPreferences shared = getActivity().getSharedPreferences(USER_ID + "plan", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = shared.edit();

                editor.putInt("plan_size", STD.size());
                for (int j = 0; j < STD.size(); j++) {
                    editor.remove("STD" + j);
                    editor.putString("STD" + j, STD.get(j));

                    editor.remove("SUBJECT" + j);
                    editor.putString("SUBJECT" + j, SUBJECT.get(j));

                    editor.remove("FILE_NAME" + j);
                    editor.putString("FILE_NAME" + j, FILE_NAME.get(j));

                    editor.remove("MONTH" + j);
                    editor.putString("MONTH" + j, MONTH.get(j));
                }

                // commit writes synchronously, so the cache is stored before onPostExecute
                // returns.
                editor.commit();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
