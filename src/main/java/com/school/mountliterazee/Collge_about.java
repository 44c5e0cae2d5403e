/*
 * Shows the institute's about text in a WebView, keeping a copy in SharedPreferences so it can
 * still be shown offline. onCreateView reads the student's details from the fragment arguments and
 * loads the cached text into val. It then either shows the cache, fetches fresh text with
 * contact_details, or does both. contact_details fills the about list on a background thread, then
 * its onPostExecute shows the text and, on success, overwrites the cache and val. networkReceiver
 * is registered in onResume and unregistered in onPause; when connectivity drops it falls back to
 * val. The bottom icons go back to AccountsActivity with the same details, share a store link, or
 * run chk_feedback, which either opens the Feedback fragment or shows a server message in a
 * dialog.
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
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONArray;
import org.json.JSONObject;

public class Collge_about extends Fragment {

    ConnectionDetector cd;
    String url = "";
    /**
     * Filled by contact_details on its worker thread and read by its onPostExecute on the UI
     * thread. It is cleared only after the server has answered, so a connection failure leaves the
     * previous entries in place.
     */
    ArrayList<String> about = new ArrayList<>();
    String web = "";
    SessionManager session;

    LinearLayout header_layout, option_layout;
    ImageView bottom1, bottom2, bottom3, bottom4;
    ImageView stu_image;
    TextView student_name;
    WebView contactweb;
    /**
     * Holds the cached about text: first read from preferences, then replaced after each
     * successful fetch. An empty value means nothing has been cached yet, and the offline and
     * retry paths check for that.
     */
    String val = "", name = "";
    ProgressDialog pd;
    LinearLayout retry;
    Bundle extra, bund;
    String contact;
    MaterialSection section;
    /**
     * Copied from the fragment arguments and passed on unchanged to AccountsActivity. USER_ID and
     * SUB_INSTITUTE_ID are also sent as POST parameters. Fields stay "" if reading the arguments
     * fails, and can become null when a key is absent, because Bundle.getString returns null for
     * missing keys.
     */
    String USER_ID = "", INSTITUTE_ID = "", EMAIL = "", CT_FULL_NAME = "", STUD_FATHER_NAME = "", STUD_MOTHER_NAME = "",
            STUD_GENDER = "", BIRTHDATE = "", PERM_ADDRESS = "", MOBILE = "", ACADEMIC_YEAR = "", BRANCH = "", ENROLLMENT_NO = "",
            STUDENT_PHOTO_PATH = "", SUB_INSTITUTE_ID = "", CURRENT_YEAR = "", CURRENT_MP = "", SECTION_NAME = "", MEDIUM = "",
            big = "", small = "", STANDARD_ID = "", SECTION_ID = "", GRADE_ID = "",school="";


    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootview = inflater.inflate(R.layout.main, container, false);


        cd = new ConnectionDetector(getActivity());
        pd = new ProgressDialog(getActivity(), android.R.style.Theme_DeviceDefault_Dialog_Alert);

        retry = (LinearLayout) rootview.findViewById(R.id.retry);
        section = new MaterialSection<>(getActivity(), 1, true, 0);
        bund = getArguments();

        // If getArguments returned null, the first getString throws and the catch leaves every
        // field at its "" default.
        try {

            school= bund.getString("school");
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


        bottom1 = (ImageView) rootview.findViewById(R.id.bottom1);
        bottom1.setColorFilter(Color.WHITE);

        bottom2 = (ImageView) rootview.findViewById(R.id.bottom2);
        bottom2.setColorFilter(Color.WHITE);

        bottom3 = (ImageView) rootview.findViewById(R.id.bottom3);
        bottom3.setColorFilter(Color.WHITE);

        bottom4 = (ImageView) rootview.findViewById(R.id.bottom4);
        bottom4.setColorFilter(Color.WHITE);

        session = new SessionManager(getActivity());

        header_layout = (LinearLayout) rootview.findViewById(R.id.header_layout);
        header_layout.setBackgroundColor(getResources().getColor(R.color.text));

        option_layout = (LinearLayout) rootview.findViewById(R.id.option_layout);

        stu_image = (ImageView) rootview.findViewById(R.id.stu_image);

        student_name = (TextView) rootview.findViewById(R.id.student_name);
        student_name.setTextColor(Color.parseColor("#ffffff"));
        student_name.setText("About Us");

        contactweb = (WebView) rootview.findViewById(R.id.contactweb);
        contactweb.getSettings().setJavaScriptEnabled(true);

        try {
            // View layer types exist only from API 11 on, so the call is skipped on older
            // versions.
            if (android.os.Build.VERSION.SDK_INT > 10) {
                contactweb.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cached "about" text from the last successful load
        try {
            // Same preferences file and key that contact_details.onPostExecute writes after a
            // successful fetch. Reading "" here means the offline path will show the retry view.
            SharedPreferences saveshre = getActivity().getSharedPreferences("college_about", Context.MODE_PRIVATE);
            val = saveshre.getString("about", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Retry shows a cancelable loading dialog and refetches. contact_details.onPostExecute
        // dismisses that dialog whether the fetch succeeds or fails.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pd.setMessage("Loading...");
                pd.setCancelable(true);
                pd.show();
                new contact_details().execute();
            }
        });


        // Offline: show whatever is cached without contacting the server. The dialog is shown and
        // dismissed in the same pass.
        if (!cd.isConnectingToInternet()) {

            Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_LONG).show();

            pd.setMessage("Loading...");
            pd.setCancelable(false);
            pd.setProgress(10);
            pd.show();

            // WebView.loadData treats its data as URL-encoded, so % and # must be escaped. % is
            // replaced first; otherwise the %23 made from # would itself become %2523. Example:
            // "50% #1" becomes "50%25 %231". Because val is passed as a format argument, a %
            // inside it is not read as a format directive.
            contactweb.loadData(String.format("<html><body style=\"text-align:justify\"> %s </body></Html>", val).replace("%", "%25").replace("#", "%23"), "text/html; charset=UTF-8", null);
            web = "<html><head><style type=\"text-align:justify/css\">body{color: #000;}</style></head><body>" + val + "</body></html>";
            contactweb.setBackgroundColor(getResources().getColor(R.color.white));
            pd.dismiss();

            // With no cache there is nothing to render, so the retry view replaces the empty
            // WebView.
            if (val.length() < 1) {
                retry.setVisibility(View.VISIBLE);
                contactweb.setVisibility(View.GONE);
            } else {
                retry.setVisibility(View.GONE);
                contactweb.setVisibility(View.VISIBLE);
            }
        } else {

            // Online with no cache: fetch behind a loading dialog. Online with a cache: show the
            // cached text at once, then refresh it in the background without showing the dialog.
            if (val.equals("")) {

                pd.setMessage("Loading...");
                pd.setCancelable(true);
                pd.show();
                new contact_details().execute();

            } else {

                try {

                    contactweb.loadData(String.format("<html><body style=\"text-align:justify\"> %s </body></Html>", val).replace("%", "%25").replace("#", "%23"), "text/html; charset=UTF-8", null);
                    web = "<html><head><style type=\"text-align:justify/css\">body{color: #000;}</style></head><body>" + val + "</body></html>";
                    contactweb.setBackgroundColor(getResources().getColor(R.color.white));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Started without showing the dialog. onPostExecute still calls dismiss, which has
                // no effect when the dialog is not showing.
                new contact_details().execute();
            }
        }

        bottom1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The hosting activity is finished before the next one starts. getActivity() is
                // still usable inside this handler, and the intent carries every argument this
                // fragment received.
                getActivity().finish();
                Intent intent = new Intent(getActivity(), AccountsActivity.class);
                intent.putExtra("school",school);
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
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text is share_msg, a newline, then lnk_msg with the app's package
                // name appended directly. If getPackageName fails, nothing is appended after
                // lnk_msg.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_msg) + "\n" + getResources().getString(R.string.lnk_msg) + packageName);
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share via"));
            }
        });

        bottom3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Asks the server whether feedback can be given. chk_feedback.onPostExecute
                // decides between the Feedback fragment and a message dialog.
                new chk_feedback().execute();


            }
        });


        return rootview;

    }

    /**
     * Decodes a Base64 string into a Bitmap. Returns null when the Base64 is malformed, and
     * BitmapFactory also returns null when the bytes are not a decodable image.
     */
    public Bitmap StringToBitMap(String image) {
        try {
            byte[] encodeByte = Base64.decode(image, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    // On losing connectivity, fall back to the cached text or show the retry view
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        // Handles CONNECTIVITY_ACTION broadcasts. A missing NetworkInfo or any state other than
        // CONNECTED counts as lost connectivity. Reconnect events are ignored here and do not
        // start a new fetch.
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getExtras() != null) {
                    NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
                    if (ni == null || ni.getState() != NetworkInfo.State.CONNECTED) {

                        Log.d("not connected", "msg" + val);

                        // Only a cache of two or more characters is shown; shorter values fall to
                        // the retry view. Either way the loading dialog is dismissed, so a fetch
                        // cut off mid-way does not leave it spinning.
                        if (val.length() > 1) {

                            contactweb.loadData(String.format("<html><body style=\"text-align:justify\"> %s </body></Html>", val).replace("%", "%25").replace("#", "%23"), "text/html; charset=UTF-8", null);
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
    public void onPause() {
        super.onPause();
        try {
            Log.d("on pause", "msg");
            // Pairs with the registration in onResume. Unregistering a receiver that was never
            // registered throws IllegalArgumentException, which the catch absorbs.
            getActivity().unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Registered on every resume and removed on every pause, so broadcasts are handled
            // only while the fragment is in the foreground.
            IntentFilter intentFilter = new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION);
            getActivity().registerReceiver(networkReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * POSTs action=1, SUB_INSTITUTE_ID and user_id. Each CIRCULAR_DATE string from the array
     * CIRCULAR_DATE1 is collected into about. host is set for connection-level failures and for a
     * bad body or a missing array.
     */
    public class contact_details extends AsyncTask<Void, Object, Void> {

        /**
         * Set by any exception from the request or the parsing. onPostExecute reads it to choose
         * between the retry view and the WebView, and to decide whether to overwrite the cache.
         */
        boolean host = false;

        @Override
        protected Void doInBackground(Void... params) {

            try {

                ArrayList<KeyValuePair> postParameters = new ArrayList<KeyValuePair>();
                postParameters.add(new KeyValuePair("action", "1"));
                postParameters.add(new KeyValuePair("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID));
                postParameters.add(new KeyValuePair("user_id", USER_ID));
                HttpRequest request = new HttpRequest();

                try {

                    // postData blocks this worker thread. The response is expected to be a JSON
                    // object holding the CIRCULAR_DATE1 array.
                    StringBuilder res = new StringBuilder(request.postData(splash.MainIp +
                            "mlzserp/Products/cms/modules/Mobile_Apps/apps_school_aboutus.php", postParameters));

                    // Cleared only after a response arrives, so a parse failure below leaves the
                    // list empty, while a connection failure keeps the previous entries.
                    about.clear();

                    JSONObject json = new JSONObject(res.toString());
                    JSONArray date = json.getJSONArray("CIRCULAR_DATE1");

                    for (int count = 0; count < date.length(); count++) {
                        // contact keeps only the last entry's value and is used only in the log
                        // line below. The entry string itself is what goes into about.
                        contact = date.getJSONObject(count).getString("CIRCULAR_DATE");
                        about.add(date.getJSONObject(count).getString("CIRCULAR_DATE"));
                    }

                    Log.d("contact", "msg" + contact);

                } catch (HttpHostConnectException e) {
                    e.printStackTrace();
                    Log.d("server bandh", "msg");
                    host = true;
                } catch (ConnectTimeoutException e) {
                    e.printStackTrace();
                    host = true;
                } catch (java.net.UnknownHostException e) {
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


        /**
         * Runs on the UI thread after doInBackground, so it can touch the views and preferences
         * directly.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {

                String arre = "";
                // Entries are joined with a tab after each one. For example, ["A","B"] gives
                // "A\tB\t", and an empty list gives "".
                for (String s : about) {
                    arre = arre + s + "\t";
                }


                // The WebView is loaded even when host is set; the visibility switch below then
                // hides it behind the retry view.
                contactweb.loadData(String.format("<html><body style=\"text-align:justify\"> %s </body></Html>", arre).replace("%", "%25").replace("#", "%23"), "text/html; charset=UTF-8", null);
                String html = "<html><head><style type=\"text-align:justify/css\">body{color: #000;}</style></head><body>" + arre + "</body></html>";
                contactweb.setBackgroundColor(getResources().getColor(R.color.white));
                pd.dismiss();

                // On a failed fetch the retry view replaces the WebView that was just
                // loaded.
                if (host) {
                    retry.setVisibility(View.VISIBLE);
                    contactweb.setVisibility(View.GONE);
                } else {
                    retry.setVisibility(View.GONE);
                    contactweb.setVisibility(View.VISIBLE);
                }

                // Saved only when host is not set, so a failed fetch keeps the earlier cache.
                if (!host) {
                    SharedPreferences saveshre = getActivity().getSharedPreferences("college_about", Context.MODE_PRIVATE);
                    SharedPreferences.Editor save = saveshre.edit();
                    save.putString("about", arre);
                    save.commit();
                    // Updating val keeps networkReceiver's offline fallback in step with what was
                    // just shown.
                    val = arre;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * POSTs user_id to the feedback endpoint. If the "feedback" array carries an error_msg, that
     * text is shown in a dialog. Otherwise, including when the request or parsing fails and msg
     * stays "", the Feedback fragment opens.
     */
    public class chk_feedback extends AsyncTask<Void, Object, Void> {

        String msg = "";
        Calendar calendar = Calendar.getInstance();

        @Override
        protected Void doInBackground(Void... params) {

            try {

                ArrayList<KeyValuePair> postParameters = new ArrayList<KeyValuePair>();
                postParameters.add(new KeyValuePair("user_id", USER_ID.toString()));
                HttpRequest request = new HttpRequest();

                try {

                    StringBuilder res = new StringBuilder(request.postData(splash.MainIp + "mlzserp/Products/cms/app_feedback.php", postParameters));
                    Log.d("response", "msg" + res.toString());
                    JSONObject json = new JSONObject(res.toString());
                    JSONArray date = json.getJSONArray("feedback");

                    for (int count = 0; count < date.length(); count++) {
                        try {
                            // Each entry overwrites msg, so the last entry that has error_msg
                            // wins. Entries without that key are skipped by the inner catch.
                            msg = date.getJSONObject(count).getString("error_msg");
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


        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The task can finish after the fragment is detached, and everything below needs the
            // activity.
            if (getActivity() == null) {
                return;
            }

            if (msg.equals("")) {

                Bundle linkBundle = new Bundle();
                // Tells Feedback it was opened from this screen, through the "feedback" argument.
                linkBundle.putString("feedback", "home");

                Fragment mainfrag = new Feedback();
                mainfrag.setArguments(linkBundle);
                final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                getActivity().setTitle("Feedback");
                section.setTitle("Feedback");
                // commitAllowingStateLoss lets the replace go through even if the activity has
                // already saved its state while the request was running.
                fragmentTransaction.replace(R.id.frame_container, mainfrag).commitAllowingStateLoss();
            } else {

                final Dialog d = new Dialog(getActivity());
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);

                LayoutInflater factory = getActivity().getLayoutInflater();
                final View DialogView = factory.inflate(R.layout.dialog_feedback, null);
                d.setContentView(DialogView);
                // Back and outside touches are ignored, so the OK button below is the only way to
                // close this dialog.
                d.setCancelable(false);

                final TextView done = (TextView) d.findViewById(R.id.exit_yes);
                done.setText("OK");

                TextView edit_msg = (TextView) d.findViewById(R.id.edit_msg);
                // Shows the server's error_msg as is.
                edit_msg.setText(msg.toString());

                done.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        d.dismiss();
                    }
                });

                d.show();

            }

        }
    }

}
