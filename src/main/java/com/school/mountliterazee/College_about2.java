/*
 * Shows an institute's "about" text in a WebView and keeps the last fetched copy in the
 * "college_about" preferences under "about". onCreateView copies the user and institute values
 * from the arguments, styles the header and bottom icons, and then takes one of three paths.
 * Online with an empty cache, it shows a progress dialog and fetches. Online with a cache, it
 * renders the cache and refreshes it. Offline, it renders the cache or shows the retry layout.
 * contact_details joins every fetched entry, renders it and stores it when no failure was flagged,
 * and a connectivity receiver active between onResume and onPause falls back to the cache when the
 * network drops.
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
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class College_about2 extends Fragment {


    WebView contactweb;
    String url = "";
    ProgressDialog pd;
    // Create an instance of Connection Detector class
    ConnectionDetector cd;
    /**
     * Filled by contact_details on its worker thread and read by its onPostExecute on the main
     * thread; it is cleared only once a reply has arrived.
     */
    ArrayList<String> about = new ArrayList<>();

    String web = "";
    Bundle i;
    LinearLayout retry;
    MaterialSection section;
    /**
     * Cached about text, "" when nothing is stored; onPostExecute updates it after a successful
     * fetch so the network receiver shows the newest copy.
     */
    String val = "";
    LinearLayout header_layout, option_layout;


    /**
     * These values come from the fragment arguments and are passed unchanged to AccountStudent by
     * the bottom1 handler.
     */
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
    ImageView bottom1;
    ImageView bottom2;
    ImageView bottom3;
    ImageView bottom4;
    String STANDARD_ID = "";
    String SECTION_ID = "";
    String GRADE_ID = "";
    Bundle bund;
    SessionManager session;

    String school = "";
    TextView student_name;
    ImageView stu_image;
    /**
     * Holds the last CIRCULAR_DATE value parsed; it is only written to the log.
     */
    String contact;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.main, container, false);


        cd = new ConnectionDetector(getActivity());
        pd = new ProgressDialog(getActivity(), android.R.style.Theme_DeviceDefault_Dialog_Alert);
        retry = (LinearLayout) rootView.findViewById(R.id.retry);

        section = new MaterialSection<>(getActivity(), 1, true, 0);
        // With no arguments bund is null, the first getString throws, the catch below absorbs it
        // and every field keeps "". A missing key makes getString return null for that one field.
        bund = this.getArguments();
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
        bottom1 = (ImageView) rootView.findViewById(R.id.bottom1);
        bottom1.setColorFilter(Color.WHITE);
        bottom2 = (ImageView) rootView.findViewById(R.id.bottom2);
        bottom2.setColorFilter(Color.WHITE);
        bottom3 = (ImageView) rootView.findViewById(R.id.bottom3);
        bottom3.setColorFilter(Color.WHITE);
        bottom4 = (ImageView) rootView.findViewById(R.id.bottom4);
        bottom4.setColorFilter(Color.WHITE);
        session = new SessionManager(getActivity());

        header_layout = (LinearLayout) rootView.findViewById(R.id.header_layout);
        header_layout.setBackgroundColor(getResources().getColor(R.color.text));
        option_layout = (LinearLayout) rootView.findViewById(R.id.option_layout);
        stu_image = (ImageView) rootView.findViewById(R.id.stu_image);
        student_name = (TextView) rootView.findViewById(R.id.student_name);
        student_name.setTextColor(Color.parseColor("#ffffff"));
        student_name.setText("About Us");
        contactweb = (WebView) rootView.findViewById(R.id.contactweb);
        try {
            // setLayerType exists from API 11, hence the version test; the WebView is drawn in
            // software.
            if (Build.VERSION.SDK_INT > 10) {
                contactweb.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        try {
            // The "" default means a first run has no cache, so the online path below shows the
            // loading dialog before fetching.
            SharedPreferences pref = getActivity().getSharedPreferences("college_about", Context.MODE_PRIVATE);
            val = pref.getString("about", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each tap shows the dialog and starts another contact_details task, whose onPostExecute
        // dismisses the dialog and chooses between retry and the WebView.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                pd.setMessage("Loading...");
                pd.setCancelable(true);
                pd.show();

                new contact_details().execute();


            }
        });


        // get Internet status
        if (cd.isConnectingToInternet()) {
            // An empty cache has nothing to show, so the user waits on the dialog; otherwise the
            // cache is shown at once and refreshed behind it.
            if (val.equals("")) {
                pd.setMessage("Loading...");
                pd.setCancelable(true);
                pd.show();

                new contact_details().execute();
            } else {
                // show the cached text while it is refreshed
                try {
                    String summary = val;
                    // String.format only parses the template, so a '%' inside summary is inserted
                    // as is. '%' is then escaped before '#' because WebView reads the data as a
                    // URL, and the reverse order would turn "%23" into "%2523". For example, "50%
                    // #1" becomes "50%25 %231".
                    contactweb.loadData(String.format("<html><body style=\"text-align:justify\"> %s </body></Html>", summary).replace("%", "%25").replace("#", "%23"), "text/html; charset=UTF-8", null);

                    web = "<html><head><style type=\"text-align:justify/css\">body{color: #000;}</style></head><body>" + val + "</body></html>";
                    contactweb.setBackgroundColor(getResources().getColor(R.color.white));

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The refresh runs even with a cache; its result replaces the shown text and the
                // cache only when it does not fail.
                new contact_details().execute();

            }
        } else {
            // Offline path: the dialog is shown and dismissed within this call, the cache is
            // rendered, and the retry layout replaces the WebView only when the cache is empty.
            Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_LONG).show();
            pd.setMessage("Loading...");
            pd.setCancelable(false);
            pd.setProgress(10);
            pd.show();
            String summary = val;
            contactweb.loadData(String.format("<html><body style=\"text-align:justify\"> %s </body></Html>", summary).replace("%", "%25").replace("#", "%23"), "text/html; charset=UTF-8", null);

            web = "<html><head><style type=\"text-align:justify/css\">body{color: #000;}</style></head><body>" + val + "</body></html>";
            contactweb.setBackgroundColor(getResources().getColor(R.color.white));
            pd.dismiss();
            if (val.length() < 1) {
                retry.setVisibility(View.VISIBLE);
                contactweb.setVisibility(View.GONE);
            } else {
                retry.setVisibility(View.GONE);
                contactweb.setVisibility(View.VISIBLE);
            }


        }
        bottom1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The host activity finishes before AccountStudent starts, so Back does not return
                // here; every argument value is sent on so the next screen has the same session
                // data.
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
                // The package name is appended to the share link text; if it can't be read, the
                // link part ends with an empty name.
                String app_url = "";
                try {
                    app_url = getActivity().getPackageName();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String shareBody = "";
                // The message is the share_msg string, a newline, then lnk_msg followed directly
                // by the package name.
                shareBody = getResources().getString(R.string.share_msg) + "\n" + getResources().getString(R.string.lnk_msg) + app_url;
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));

            }
        });
        bottom3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Feedback access is decided by the server reply handled in
                // chk_feedback.onPostExecute.
                new chk_feedback().execute();

            }
        });
        return rootView;
    }

    /**
     * Decodes Base64 text and then the bytes as an image. It returns null when the text is not
     * valid Base64, since the exception is caught, and also when BitmapFactory can't decode the
     * bytes.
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
     * Posts the about request off the main thread, collects each entry into about, then renders,
     * caches and updates the retry layout on the main thread.
     */
    public class contact_details extends AsyncTask<Void, Object, Void> {
        /**
         * Set when the request or parsing fails; it hides the WebView behind retry and stops the
         * cache from being overwritten.
         */
        boolean host = false;

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                ArrayList<KeyValuePair> nameValuePairs = new ArrayList<>();
                // The form fields are action=1, SUB_INSTITUTE_ID and user_id, all taken from the
                // argument values.
                nameValuePairs.add(new KeyValuePair("action", "1"));
                nameValuePairs.add(new KeyValuePair("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID));
                nameValuePairs.add(new KeyValuePair("user_id", USER_ID));
                String result;
                HttpRequest jsonParser = new HttpRequest();
                try {
                    String url = splash.MainIp + "mlzserp/Products/cms/modules/Mobile_Apps/apps_school_aboutus.php";

                    result = jsonParser.postData(url, nameValuePairs);
                    // Cleared only after postData returns, so when the connection fails the list
                    // keeps the previous entries, but host then hides them anyway.
                    about.clear();
                    final JSONObject obj = new JSONObject(result);
                    // Expects {"CIRCULAR_DATE1":[{"CIRCULAR_DATE":...},...]}. A missing key throws
                    // JSONException into the generic catch, which sets host. If a later entry
                    // lacks the key, the earlier ones stay in about.
                    JSONArray regulation = obj.getJSONArray("CIRCULAR_DATE1");
                    for (int i = 0; i < regulation.length(); i++) {
                        JSONObject p = regulation.getJSONObject(i);

                        contact = p.getString("CIRCULAR_DATE");
                        about.add(p.getString("CIRCULAR_DATE"));

                    }


                    Log.d("contact", "msg" + contact);
                } catch (HttpHostConnectException e) {
                    e.printStackTrace();
                    Log.d("server bandh", "msg");
                    // host is set for connection-level failures and, in the generic catch, for a
                    // malformed or unexpected reply, so both show retry and keep the cache.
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
        protected void onPostExecute(Void result) {
            // Runs on the main thread, so it can touch the views and preferences the worker thread
            // must not.
            super.onPostExecute(result);
            try {
                // Entries are joined with a trailing tab each, so ["A","B"] gives "A\tB\t" and an
                // empty list gives "".
                String b = "";
                for (String s : about) {
                    b += s + "\t";
                }

                String summary = b;
                contactweb.loadData(String.format("<html><body style=\"text-align:justify\"> %s </body></Html>", summary).replace("%", "%25").replace("#", "%23"), "text/html; charset=UTF-8", null);

                String html = "<html><head><style type=\"text-align:justify/css\">body{color: #000;}</style></head><body>" + b + "</body></html>";
                contactweb.setBackgroundColor(getResources().getColor(R.color.white));

                // The dialog is dismissed whether the fetch worked or not; retry lets the user try
                // again after a failure.
                pd.dismiss();
                if (host) {
                    retry.setVisibility(View.VISIBLE);
                    contactweb.setVisibility(View.GONE);
                } else {
                    retry.setVisibility(View.GONE);
                    contactweb.setVisibility(View.VISIBLE);
                }
                // The cache is overwritten only when host is not set. If the list is empty this stores
                // an empty string, and the next start then treats the cache as empty and shows the
                // loading dialog.
                if (!host) {
                    // If the fragment is detached, getActivity() returns null and the exception
                    // goes to the catch below, leaving the cache and val unchanged.
                    SharedPreferences pref = getActivity().getSharedPreferences("college_about", Context.MODE_PRIVATE);
                    SharedPreferences.Editor ed = pref.edit();
                    ed.putString("about", b);
                    // commit writes synchronously before returning; val then matches the stored
                    // text for the receiver and later checks.
                    ed.commit();
                    val = b;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pairs with the registration in onResume. unregisterReceiver throws when the receiver isn't
     * registered, and the catch absorbs that.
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
     * Only reacts to losing connectivity; a broadcast reporting a connection does nothing, so no
     * refetch starts when the network returns.
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Bundle extras = intent.getExtras();


                if (extras != null)

                {
                    // "networkInfo" is the extra carrying the NetworkInfo in a CONNECTIVITY_ACTION
                    // broadcast.
                    NetworkInfo info = (NetworkInfo) extras.get("networkInfo");


                    // A missing NetworkInfo counts as disconnected, like any state other than
                    // CONNECTED.
                    if (info == null || info.getState() != NetworkInfo.State.CONNECTED)


                    {
                        Log.d("not connected", "msg" + val);
                        // Needs more than one character, so a one-character cache shows retry here
                        // even though onCreateView would render it.
                        if (val.length() > 1) {
                            String summary = val;
                            contactweb.loadData(String.format("<html><body style=\"text-align:justify\"> %s </body></Html>", summary).replace("%", "%25").replace("#", "%23"), "text/html; charset=UTF-8", null);

                            web = "<html><head><style type=\"text-align:justify/css\">body{color: #000;}</style></head><body>" + val + "</body></html>";
                            contactweb.setBackgroundColor(getResources().getColor(R.color.white));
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
            } catch (Exception e) {
                e.printStackTrace();

            }

        }

    };

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Registered on every resume and removed on every pause, so broadcasts only reach a
            // visible fragment.
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            getActivity().registerReceiver(networkReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Asks the server whether this user may give feedback: an empty error_msg opens the Feedback
     * form, a non-empty one is shown in a dialog.
     */
    public class chk_feedback extends AsyncTask<Void, Object, Void> {
        Calendar c = Calendar.getInstance();

        String msg = "";

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                ArrayList<KeyValuePair> nameValuePairs = new ArrayList<>();
                // user_id is the only field sent.
                nameValuePairs.add(new KeyValuePair("user_id", USER_ID.toString()));

                HttpRequest jsonParser = new HttpRequest();
                try {
                    String url = splash.MainIp + "mlzserp/Products/cms/app_feedback.php";

                    String result = jsonParser.postData(url, nameValuePairs);
                    Log.d("response", "msg" + result);
                    JSONObject regulation1 = new JSONObject(result);
                    JSONArray regulation = regulation1.getJSONArray("feedback");
                    // msg ends as the error_msg of the last entry that has one; entries without it
                    // are skipped. Any network or parse failure leaves msg "", which opens the
                    // form.
                    for (int i = 0; i < regulation.length(); i++) {
                        try {
                            msg = regulation.getJSONObject(i).getString("error_msg");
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
            // The task may finish after the fragment is detached, when getActivity() is null and
            // no fragment transaction or dialog can be made.
            if (getActivity() == null) {
                return;
            }
            // The Feedback fragment gets feedback=home and replaces the frame_container content.
            // commitAllowingStateLoss lets the change commit even after the activity has saved its
            // state.
            if (msg.equals("")) {
                Bundle bu = new Bundle();
                bu.putString("feedback", "home");
                Feedback default_tab = new Feedback();
                default_tab.setArguments(bu);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                getActivity().setTitle("Feedback");
                section.setTitle("Feedback");
                fragmentTransaction.replace(R.id.frame_container, default_tab).commitAllowingStateLoss();
            } else {
                //create alert box
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                final View inflatedView = getActivity().getLayoutInflater().inflate(R.layout.dialog_feedback, null);
                dialog.setContentView(inflatedView);
                dialog.setCancelable(false);

                TextView mail_post = (TextView) dialog.findViewById(R.id.exit_yes);
                mail_post.setText("OK");


                TextView edit_text = (TextView) dialog.findViewById(R.id.edit_msg);
                edit_text.setText(msg.toString());


                // cancel
                mail_post.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }


        }
    }

}
