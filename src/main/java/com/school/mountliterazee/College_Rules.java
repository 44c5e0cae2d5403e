/*
 * Shows the institute's rules text in a WebView. The text is fetched by POST and cached in the
 * "college_rules" preferences under "about". onCreateView copies the argument bundle into fields
 * and loads the cached text into val. It then either renders the cache (offline), fetches with a
 * progress dialog (online, empty cache), or renders the cache and refreshes it quietly.
 * contact_details does the fetch and, on success, rewrites both the cache and val. A connectivity
 * receiver, registered in onResume and unregistered in onPause, re-renders val when the connection
 * drops. chk_feedback asks the server whether feedback is allowed before opening the Feedback
 * fragment.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONArray;
import org.json.JSONObject;

public class College_Rules  extends Fragment {
    /**
     * Argument bundle from the host; its string values are copied into the fields below in
     * onCreateView.
     */
    Bundle bund;
    String url = "";
    TextView student_name;
    LinearLayout header_layout, option_layout, retry;
    ProgressDialog pd;
    ConnectionDetector cd;
    SessionManager session;
    ImageView bottom1, bottom2, bottom3, bottom4, stu_image;
    WebView contactweb;
    String contact;
    /**
     * Filled by contact_details.doInBackground and read in its onPostExecute; as a field it is
     * shared across every task run started from this fragment.
     */
    ArrayList<String> about = new ArrayList<>();
    Bundle i;
    MaterialSection section;
    String web = "";
    /**
     * Last known rules text: loaded from preferences in onCreateView, replaced after each
     * successful fetch, and read by the network receiver.
     */
    String val = "";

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
    String STANDARD_ID = "";
    String SECTION_ID = "";
    String GRADE_ID = "";
    String school = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.main, container, false);
        cd = new ConnectionDetector(getActivity());
        // Only used by chk_feedback to set the "Feedback" title when it switches fragments.
        section = new MaterialSection<>(getActivity(), 1, true, 0);
        bund = this.getArguments();
        // If the bundle is null, the first getString throws, the catch swallows it, and every
        // field keeps its "" default. A key that is missing from a non-null bundle instead sets
        // that field to null, since getString returns null.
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

        // One dialog is shared by the retry tap, the first load and the receiver;
        // contact_details.onPostExecute and the receiver are what dismiss it.
        pd = new ProgressDialog(getActivity(), android.R.style.Theme_DeviceDefault_Dialog_Alert);
        retry = (LinearLayout) rootView.findViewById(R.id.retry);
        session = new SessionManager(getActivity());
        bottom1 = (ImageView) rootView.findViewById(R.id.bottom1);
        bottom1.setColorFilter(Color.WHITE);
        bottom2 = (ImageView) rootView.findViewById(R.id.bottom2);
        bottom2.setColorFilter(Color.WHITE);
        bottom3 = (ImageView) rootView.findViewById(R.id.bottom3);
        bottom3.setColorFilter(Color.WHITE);
        bottom4 = (ImageView) rootView.findViewById(R.id.bottom4);
        bottom4.setColorFilter(Color.WHITE);

        header_layout = (LinearLayout) rootView.findViewById(R.id.header_layout);
        header_layout.setBackgroundColor(getActivity().getResources().getColor(R.color.text));
        option_layout = (LinearLayout) rootView.findViewById(R.id.option_layout);
        stu_image = (ImageView) rootView.findViewById(R.id.stu_image);
        student_name = (TextView) rootView.findViewById(R.id.student_name);
        student_name.setTextColor(Color.parseColor("#ffffff"));
        student_name.setText("Rules & Regulations");
        contactweb = (WebView) rootView.findViewById(R.id.contactweb);

        try {
            // setLayerType exists from API 11, so the check keeps the call off older releases; the
            // WebView then draws with a software layer.
            if (Build.VERSION.SDK_INT > 10) {
                contactweb.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // If reading preferences fails, val stays "", which the branches below treat as "no
            // cache".
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
                    "college_rules", Context.MODE_PRIVATE);
            val = sharedPreferences.getString("about", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each tap shows a cancelable dialog and starts another contact_details, so repeated taps
        // run several fetches that all write to the shared about list.
        retry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pd.setMessage("Loading...");
                pd.setCancelable(true);

                pd.show();
                new contact_details().execute();
            }
        });

        // Offline branch: only the cache is rendered, and no fetch is started. The dialog is shown
        // and dismissed within this same call.
        if (!cd.isConnectingToInternet()) {
            Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_LONG).show();
            pd.setMessage("Loading...");
            pd.setCancelable(false);
            pd.setProgress(10);
            pd.show();
            String mimeType = "text/html; charset=UTF-8";
            String encoding = null;
            String text = "<html><body style=\"text-align:justify\"> %s </body></Html>";
            String pish = val;
            // val is passed as the %s argument rather than as the format, so '%' characters inside
            // the cached text do not break String.format.
            String myhtmlstring = String.format(text, pish);
            // loadData without base64 reads the data as URL-escaped, so '%' and '#' must be
            // escaped. '%' is replaced first so the "%23" added for '#' is not escaped again.
            // Example: "50% #1" becomes "50%25 %231".
            contactweb.loadData(myhtmlstring.replace("%", "%25").replace("#", "%23"), mimeType, encoding);
            web = "<html><head><style type=\"text-align:justify/css\">body{color: #000;}</style></head><body>" + val + "</body></html>";
            contactweb.setBackgroundColor(getResources().getColor(R.color.white));
            pd.dismiss();
            // An empty cache offline leaves nothing to show, so the WebView is hidden and the
            // retry panel is shown instead.
            if (val.length() < 1) {
                retry.setVisibility(View.VISIBLE);
                contactweb.setVisibility(View.GONE);


            } else {
                retry.setVisibility(View.GONE);
                contactweb.setVisibility(View.VISIBLE);

            }
        } else {
            // Online with no cache: the user waits on the dialog for the first fetch.
            if (val.equals("")) {
                pd.setMessage("Loading...");
                pd.setCancelable(true);
                pd.show();
                new contact_details().execute();
            } else {
                // Online with a cache: the cached text appears at once and is refreshed in the
                // background without showing the dialog.
                try {
                    String mimeType = "text/html; charset=UTF-8";
                    String encoding = null;
                    String text = "<html><body style=\"text-align:justify\"> %s </body></Html>";
                    String pish = val;
                    String myhtmlstring = String.format(text, pish);
                    contactweb.loadData(myhtmlstring.replace("%", "%25").replace("#", "%23"), mimeType, encoding);
                    web = "<html><head><style type=\"text-align:justify/css\">body{color: #000;}</style></head><body>" + val + "</body></html>";
                    contactweb.setBackgroundColor(getResources().getColor(R.color.white));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                new contact_details().execute();
            }
        }


        // Finishes the host activity, then opens AccountsActivity with the anim1/anim2 transition;
        // getActivity() is still usable inside this handler after finish().
        bottom1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getActivity().finish();
                startActivity(new Intent(getActivity(), AccountsActivity.class));
                getActivity().overridePendingTransition(R.anim.anim1, R.anim.anim2);
            }
        });

        bottom2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // If the package name lookup fails, the shared text ends with lnk_msg and nothing
                // after it.
                String packagname = "";
                try {
                    packagname = getActivity().getPackageName();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent i = new Intent("android.intent.action.SEND");
                i.setType("text/plain");
                // Shared text is share_msg, a newline, then lnk_msg immediately followed by the
                // package name.
                i.putExtra("android.intent.extra.TEXT", getResources().getString(R.string.share_msg) + "\n" + getResources().getString(R.string.lnk_msg) + packagname);
                startActivity(Intent.createChooser(i, "Share via"));

            }
        });

        bottom3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                new chk_feedback().execute();
            }
        });

        return rootView;
    }

    // Falls back to the cached rules when the connection is lost.
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                if (intent.getExtras() != null) {
                    // CONNECTIVITY_ACTION carries the affected NetworkInfo. A missing value or any
                    // state other than CONNECTED counts as a loss; broadcasts for a connected
                    // network do nothing.
                    NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
                    if (ni == null || ni.getState() != NetworkInfo.State.CONNECTED) {

                        Log.d("not connected", "msg" + val);

                        // val is read in onCreateView and updated by each successful fetch, so
                        // this fallback shows the latest cached text. Text must be at least two characters to
                        // be shown here, while onCreateView shows anything non-empty.
                        if (val.length() > 1) {
                            String mimeType = "text/html; charset=UTF-8";
                            String encoding = null;
                            String text = "<html><body style=\"text-align:justify\"> %s </body></Html>";
                            String pish = val;
                            String myhtmlstring = String.format(text, pish);
                            contactweb.loadData(myhtmlstring.replace("%", "%25").replace("#", "%23"), mimeType, encoding);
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

    /**
     * Decodes a Base64 string into a Bitmap. Malformed Base64 makes decode throw, and the catch
     * returns null. Bytes that are not an image reach decodeByteArray, which also yields null.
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
            Log.d("on pause", "msg");
            // Paired with the registration in onResume. Unregistering a receiver that was never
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
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            getActivity().registerReceiver(networkReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks the server whether this user may give feedback. An empty msg means "go ahead"; any
     * other text is shown in a dialog instead.
     */
    public class chk_feedback extends AsyncTask<Void, Object, Void> {
        String msg = "";
        Calendar calendar = Calendar.getInstance();

        @Override
        protected Void doInBackground(Void... params) {

            try {
                List<KeyValuePair> nvps = new ArrayList<KeyValuePair>();


                // If USER_ID became null from the bundle, toString throws, the outer catch absorbs
                // it, msg stays "", and onPostExecute opens Feedback.
                nvps.add(new KeyValuePair("user_id", USER_ID.toString()));


                HttpRequest jsonParser = new HttpRequest();
                try {
                    String json = jsonParser.postData(splash.MainIp
                            + "mlzserp/Products/cms/app_feedback.php", nvps);
                    Log.d("response", "msg" + json);
                    JSONObject productObj = new JSONObject(json);
                    JSONArray product = productObj
                            .getJSONArray("feedback");
                    // Only the last entry's error_msg survives the loop. For entries "A" and "B",
                    // msg ends as "B". An entry without the key keeps the previous value.
                    for (int i = 0; i < product.length(); i++) {
                        try {
                            msg = product.getJSONObject(i).getString(
                                    "error_msg");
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

        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            // The task can finish after the fragment has been detached; without this check the
            // calls below would throw on a null activity.
            if (getActivity() == null) {
                return;
            }

            if (msg.equals("")) {
                Bundle bundle = new Bundle();
                bundle.putString("feedback", "home");
                Fragment fragment = new Feedback();
                fragment.setArguments(bundle);

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                getActivity().setTitle("Feedback");
                section.setTitle("Feedback");

                // commitAllowingStateLoss lets the switch go through even after the activity has
                // saved its state, at the cost that the change may not survive a restore.
                fragmentTransaction.replace(R.id.frame_container, fragment).commitAllowingStateLoss();
            } else {
                // The server's message is shown in a non-cancelable dialog that only its OK button
                // closes.
                final Dialog d = new Dialog(getActivity());
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater li = getActivity().getLayoutInflater();
                View vi = li.inflate(R.layout.dialog_feedback, null);
                d.setContentView(vi);
                d.setCancelable(false);
                TextView btn = (TextView) d.findViewById(R.id.exit_yes);
                btn.setText("OK");
                TextView message = (TextView) d.findViewById(R.id.edit_msg);
                message.setText(msg.toString());


                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        d.dismiss();


                    }
                });
                d.show();

            }

        }

    }


    /**
     * Fetches the rules for USER_ID and SUB_INSTITUTE_ID, collects every CIRCULAR_DATE value into
     * about, then renders them and updates the cache on success.
     */
    public class contact_details extends AsyncTask<Void, Object, Void> {
        /**
         * Starts false for each new task and is set to true by any exception from the request or
         * the parsing below.
         */
        boolean host;

        @Override
        protected Void doInBackground(Void... params) {

            try {
                List<KeyValuePair> nvps = new ArrayList<KeyValuePair>();
                nvps.add(new KeyValuePair("action", "1"));
                nvps.add(new KeyValuePair("user_id", USER_ID));
                nvps.add(new KeyValuePair("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID));
                HttpRequest jsonParser = new HttpRequest();
                try {
                    String url_select = splash.MainIp+"mlzserp/Products/cms/modules/Mobile_Apps/apps_rulesregulation.php";
                    String json = jsonParser.postData(url_select, nvps);

                    // Clearing only after postData returns means a connection failure leaves about
                    // with the previous fetch's items, and those are then rendered again.
                    about.clear();
                    JSONObject productObj = new JSONObject(json);
                    JSONArray product = productObj
                            .getJSONArray("CIRCULAR_DATE1");

                    // contact ends holding the last entry's value. An empty array leaves about
                    // empty, so a successful run renders and caches "".
                    for (int i = 0; i < product.length(); i++) {
                        contact = product.getJSONObject(i).getString(
                                "CIRCULAR_DATE");
                        about.add(product.getJSONObject(i).getString(
                                "CIRCULAR_DATE"));
                    }


                    Log.d("contact", "msg" + contact);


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


                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    host = true;


                } catch (SocketException e) {
                    e.printStackTrace();
                    host = true;


                } catch (Exception e) {
                    // Catches JSONException too, for example a body without "CIRCULAR_DATE1", so a
                    // malformed reply is handled like a connection failure.
                    e.printStackTrace();
                    host = true;

                }

            } catch (Exception e) {
                e.printStackTrace();

            }
            return null;
        }

        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            try {
                String ip = "";
                // Entries are joined with a trailing tab: ["A","B"] gives "A\tB\t". HTML renders
                // the tab as plain whitespace between items.
                for (String event : about) {
                    ip += event + "\t";
                }

                String mimeType = "text/html; charset=UTF-8";
                String encoding = null;
                String text = "<html><body style=\"text-align:justify\"> %s </body></Html>";
                String pish = ip;
                String myhtmlstring = String.format(text, pish);
                contactweb.loadData(myhtmlstring.replace("%", "%25").replace("#", "%23"), mimeType, encoding);
                String html = "<html><head><style type=\"text-align:justify/css\">body{color: #000;}</style></head><body>" + ip + "</body></html>";
                contactweb.setBackgroundColor(getResources().getColor(R.color.white));
                // Dismissed on success and failure alike, so the dialog opened by the retry tap or
                // the first load always closes here.
                pd.dismiss();
                // host is true for connection-level failures and for a malformed or missing
                // "CIRCULAR_DATE1" response, so retry is shown in those cases.
                if (host) {
                    retry.setVisibility(View.VISIBLE);
                    contactweb.setVisibility(View.GONE);
                } else {
                    retry.setVisibility(View.GONE);
                    contactweb.setVisibility(View.VISIBLE);
                }
                // If the fragment has been detached, getActivity() is null and this throws. The
                // view updates above have already run, but the cache and val are left unchanged.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
                        "college_rules", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The cache is replaced only when the fetch succeeded, and val follows it.
                if (!host) {
                    editor.putString("about", ip);
                    // commit writes synchronously, so the preferences hold the new text before val
                    // is switched to it.
                    editor.commit();
                    val = ip;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
