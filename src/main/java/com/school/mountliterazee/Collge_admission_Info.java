/*
 * Shows admission information in a WebView and keeps the last fetched text in SharedPreferences,
 * so it can still be shown offline. onCreateView reads the cached text into val. With no network
 * it shows that text. With a network but nothing cached, it fetches behind a progress dialog. With
 * both, it shows the cache and refreshes in the background. The contact_details task posts to the
 * server, joins the returned entries, updates the view and overwrites both the cache and val. A
 * connectivity receiver, registered between onResume and onPause, falls back to the cached text
 * when the network drops, while the bottom icons and the APPLY button lead to accounts, sharing,
 * feedback and the admission request screen.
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
import android.widget.Button;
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

public class Collge_admission_Info extends Fragment {

    String url = "";
    /**
     * Entries parsed by the latest fetch, in reply order; filled by contact_details on its
     * background thread and joined in its onPostExecute.
     */
    ArrayList<String> about = new ArrayList<String>();
    WebView contactweb;
    /**
     * val starts as "" and is set from the "about" preference in onCreateView, then from each
     * completed fetch; its length picks the path at start-up, after a failed fetch and on loss of
     * network.
     */
    String web="", val = "";
    String contact;
    ProgressDialog pd;
    LinearLayout retry,header_layout,option_layout;
    Button ad_req;
    TextView student_name;
    ImageView bottom1,bottom2,bottom3,bottom4,stu_image;

    //-----------------Session Manager-----------------------
    public static String flag="false";
    ConnectionDetector cd;
    /**
     * Copied from the fragment arguments in onCreateView; of these, the tasks here send only
     * USER_ID and SUB_INSTITUTE_ID.
     */
    String name = "", USER_ID = "",INSTITUTE_ID = "", EMAIL = "", CT_FULL_NAME = "",STUD_FATHER_NAME = "",STUD_MOTHER_NAME = "";
    String STUD_GENDER = "", BIRTHDATE = "",PERM_ADDRESS = "",MOBILE = "",ACADEMIC_YEAR = "",BRANCH = "",ENROLLMENT_NO = "",
            STUDENT_PHOTO_PATH = "",SUB_INSTITUTE_ID = "",CURRENT_YEAR = "",CURRENT_MP = "",SECTION_NAME = "",
            MEDIUM = "",big="",small="",STANDARD_ID = "",SECTION_ID = "",GRADE_ID = "",school="";
    Bundle bund,extras;
    SessionManager session;
    MaterialSection section;
    TypefaceManager font;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.main, container, false);
        font = new TypefaceManager(getActivity().getAssets());
        section = new MaterialSection<>(getActivity(),1,true,0);

        bund = getArguments();
        // A null argument bundle throws on the first read, and the catch leaves every field at "".
        // A missing key instead stores null in its field.
        try {
            school    = bund.getString("school");
            name    = bund.getString("name");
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
            MEDIUM    = bund.getString("MEDIUM");
            big    = bund.getString("big");
            small    = bund.getString("small");
            STANDARD_ID = bund.getString("STANDARD_ID");
            SECTION_ID = bund.getString("SECTION_ID");
            GRADE_ID = bund.getString("GRADE_ID");

        } catch (Exception e) {
            e.printStackTrace();
        }
        cd = new ConnectionDetector(getActivity());
        // One dialog is shared by start-up, retry and the fetch; it is dismissed in
        // contact_details.onPostExecute or in the network receiver.
        pd = new ProgressDialog(getActivity(),android.R.style.Theme_DeviceDefault_Dialog_Alert);

        //----------------Common-----------------
        retry=(LinearLayout)v.findViewById(R.id.retry);
        ad_req = (Button) v.findViewById(R.id.ad_req);
        // The shared layout's button is made visible and relabelled APPLY for this screen.
        ad_req.setVisibility(View.VISIBLE);
        ad_req.setText("APPLY");
        ad_req.setTypeface(font.getFont());
        bottom1=(ImageView)v.findViewById(R.id.bottom1);
        bottom1.setColorFilter(Color.WHITE);
        bottom2=(ImageView)v.findViewById(R.id.bottom2);
        bottom2.setColorFilter(Color.WHITE);
        bottom3=(ImageView)v.findViewById(R.id.bottom3);
        bottom3.setColorFilter(Color.WHITE);
        bottom4=(ImageView)v.findViewById(R.id.bottom4);
        bottom4.setColorFilter(Color.WHITE);
        session =new SessionManager(getActivity());

        //----------- Header------------------------
        header_layout=(LinearLayout)v.findViewById(R.id.header_layout);
        header_layout.setBackgroundColor(getResources().getColor(R.color.text));
        option_layout=(LinearLayout)v.findViewById(R.id.option_layout);
        stu_image=(ImageView)v.findViewById(R.id.stu_image);
        student_name=(TextView)v.findViewById(R.id.student_name);
        student_name.setTextColor(Color.parseColor("#ffffff"));
        student_name.setText("Admission Information");
        contactweb = (WebView) v.findViewById(R.id.contactweb);

        try{
            // setLayerType exists from API level 11, so the check keeps older devices from calling
            // it; on newer ones the WebView draws in a software layer.
            if(Build.VERSION.SDK_INT > 10)
            {
                contactweb.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try{
            // contact_details.onPostExecute writes the same file and key, so this reads the text
            // from the last completed fetch, or "" if none was ever stored.
            SharedPreferences pref = getActivity().getSharedPreferences("college_admission_info", Context.MODE_PRIVATE);
            val = pref.getString("about","");
        } catch (Exception e) {
            e.printStackTrace();
        }
        //---------------Retry-----------------------------------------------------------------------
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Collge_admission_Info.this.pd.setMessage("Loading...");
                Collge_admission_Info.this.pd.setCancelable(true);
                Collge_admission_Info.this.pd.show();
                new contact_details().execute();
            }
        });
        // Three start-up paths: offline shows the cache or the retry row; online with an empty
        // cache waits on a fetch behind the dialog; online with a cache shows it at once and
        // refreshes without the dialog.
        if (!cd.isConnectingToInternet()) {
            Toast.makeText(Collge_admission_Info.this.getActivity(),
                    "Internet Connection Error", Toast.LENGTH_LONG).show();
            Collge_admission_Info.this.pd.setMessage("Loading...");
            Collge_admission_Info.this.pd.setCancelable(false);
            Collge_admission_Info.this.pd.setProgress(10);
            Collge_admission_Info.this.pd.show();
            String yourData=val;
            // loadData reads its data as URL-encoded, so a raw "#" would cut the page short and a
            // raw "%" would be decoded. "%" is escaped first: escaping "#" first would turn its
            // "%23" into "%2523".
            contactweb.loadData(String.format("<html><body style=\"text-align:justify\"> %s </body></Html>",yourData).replace("%", "%25").replace("#", "%23"), "text/html; charset=UTF-8", null);
            web = "<html><head>"
                    + "<style type=\"text-align:justify/css\">body{color: #000;}"
                    + "</style></head>"
                    + "<body>"
                    + val
                    + "</body></html>";
            contactweb.setBackgroundColor(getResources().getColor(R.color.white));
            Collge_admission_Info.this.pd.dismiss();
            // An empty cache leaves nothing to show, so the retry row takes the WebView's place.
            if(val.length()<1){
                retry.setVisibility(View.VISIBLE);
                contactweb.setVisibility(View.GONE);
            }else{
                retry.setVisibility(View.GONE);
                contactweb.setVisibility(View.VISIBLE);
            }
        } else if(val.equals("")){
            Collge_admission_Info.this.pd.setMessage("Loading...");
            Collge_admission_Info.this.pd.setCancelable(true);
            Collge_admission_Info.this.pd.show();
            new contact_details().execute();
        }
        else {
            try {
                String yourData=val;
                contactweb.loadData(String.format("<html><body style=\"text-align:justify\"> %s </body></Html>",yourData).replace("%", "%25").replace("#", "%23"), "text/html; charset=UTF-8", null);
                web = "<html><head>"
                        + "<style type=\"text-align:justify/css\">body{color: #000;}"
                        + "</style></head>"
                        + "<body>"
                        + val
                        + "</body></html>";
                contactweb.setBackgroundColor(getResources().getColor(R.color.white));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Refreshes the cached page already shown; if this fetch fails, onPostExecute returns
            // early and the cached page stays.
            new contact_details().execute();
        }

        ad_req.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // flag is static, so the "true" is shared by every instance of this fragment.
                flag="true";
                Bundle bund = new Bundle();
                bund.putString("USER_ID",USER_ID);
                Fragment fragment = new AdmissionRequest();
                FragmentTransaction ft1 = getActivity().getSupportFragmentManager()
                        .beginTransaction();
                getActivity().setTitle("Admission Request");
                // set the Fragments argument
                fragment.setArguments(bund);
                // addToBackStack lets Back return to this screen; the new fragment receives only
                // USER_ID.
                ft1.replace(R.id.frame_container, fragment).addToBackStack(null).commit();
            }
        });
        bottom1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current activity is finished before AccountsActivity starts, so Back does
                // not lead back to it.
                getActivity().finish();
                Intent i = new Intent(getActivity(), AccountsActivity.class);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.anim1,
                        R.anim.anim2);
            }
        });
        bottom2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String app_packageName="";
                try {
                    app_packageName = getActivity().getPackageName();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // If the package name lookup threw, the link text ends with an empty name.
                String shareBodyText = getResources().getString(R.string.share_msg)+"\n"+getResources().getString(R.string.lnk_msg)+app_packageName;
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBodyText);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });
        bottom3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // chk_feedback chooses between opening the Feedback screen and showing the
                // server's message.
                new chk_feedback().execute();
            }
        });
        return v;
    }

    /**
     * Posts action=1, user_id and SUB_INSTITUTE_ID, then collects each "CIRCULAR_DATE" string from
     * the "CIRCULAR_DATE1" array. host becomes true for the connection and timeout failures and
     * for a bad reply; then the cached text stays shown, or the retry row when nothing is cached.
     */
    public class contact_details extends AsyncTask<Void, Object, Void> {
        /**
         * Set by any failure in the request or its parsing; onPostExecute reads it to choose
         * between keeping the cache and showing the reply.
         */
        boolean host=false;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                ArrayList<KeyValuePair> data = new ArrayList<KeyValuePair>();

                data.add(new KeyValuePair("action", "1"));
                data.add(new KeyValuePair("user_id", USER_ID));
                data.add(new KeyValuePair("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID));
                HttpRequest httpRequest = new HttpRequest();
                String response;

                try {
                    response = httpRequest
                            .postData(
                                    splash.MainIp+"mlzserp/Products/cms/modules/Mobile_Apps/apps_admission_information.php",
                                    data);
                    // about is cleared only once a reply has arrived, so a connection failure
                    // leaves the previous run's entries in place.
                    about.clear();
                    JSONObject json = new JSONObject(response);
                    // A reply that is not JSON, or lacks the "CIRCULAR_DATE1" array, throws here
                    // and reaches the last catch, which sets host.
                    JSONArray jArray = json.getJSONArray("CIRCULAR_DATE1");
                    for (int j = 0; j < jArray.length(); j++) {
                        // contact ends as the last entry's value and is only logged.
                        contact = jArray.getJSONObject(j).getString("CIRCULAR_DATE");
                        about.add(jArray.getJSONObject(j).getString("CIRCULAR_DATE"));
                    }

                    Log.d("contact", "msg" + contact);
                } catch (HttpHostConnectException host1) {
                    host1.printStackTrace();
                    Log.d("server bandh", "msg");
                    host = true;
                } catch (ConnectTimeoutException time1) {
                    time1.printStackTrace();
                    host = true;
                } catch (UnknownHostException unknown) {
                    unknown.printStackTrace();
                    host = true;
                } catch (SocketTimeoutException socket) {
                    socket.printStackTrace();
                    host = true;
                } catch (SocketException socket) {
                    socket.printStackTrace();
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
                // A failed fetch with text already cached returns here, so the shown page and the
                // stored text stay as they were.
                if (host && val.length() > 0) {
                    pd.dismiss();
                    return;
                }
                String yourData="";

                // Each entry is followed by a tab, e.g. ["A", "B"] becomes "A\tB\t"; an empty list
                // gives "".
                for (String temp : about) {
                    yourData +=temp + "\t";
                }

                contactweb.loadData(String.format("<html><body style=\"text-align:justify\"> %s </body></Html>",yourData).replace("%", "%25").replace("#", "%23"), "text/html; charset=UTF-8", null);
                String html = "<html><head>"
                        + "<style type=\"text-align:justify/css\">body{color: #000;}"
                        + "</style></head>"
                        + "<body>"
                        + yourData
                        + "</body></html>";
                contactweb.setBackgroundColor(getResources().getColor(R.color.white));
                pd.dismiss();
                // Because of the early return, host can be true here only with an empty cache, so
                // the retry row is shown.
                if(host==true){
                    retry.setVisibility(View.VISIBLE);
                    contactweb.setVisibility(View.GONE);
                }else {
                    retry.setVisibility(View.GONE);
                    contactweb.setVisibility(View.VISIBLE);
                }
                // The cache is overwritten on every completion, except a failed fetch while
                // text is already cached. A run that parsed nothing stores
                // "", so the next start takes the fetch-first path.
                SharedPreferences pref = getActivity().getSharedPreferences("college_admission_info", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("about", yourData);
                editor.commit(); 
                // The next run's early-return check reads this value, so it must match what was
                // just stored.
                val = yourData;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Decodes a Base64 string into a bitmap. Any exception during decoding gives null, and
     * BitmapFactory itself gives null for bytes that are not an image.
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
            // Pairs with the registration in onResume; unregistering a receiver that is not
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
            // Registered on each resume and removed on each pause, so broadcasts reach the
            // receiver only while the fragment is resumed.
            IntentFilter intentFilter = new IntentFilter(
                    "android.net.conn.CONNECTIVITY_CHANGE");
            getActivity().registerReceiver(networkReceiver, intentFilter);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * Acts only on loss of connection: network info that is missing or not CONNECTED swaps in the
     * cached page or the retry row. Regaining the network starts no fetch.
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                // A broadcast without extras is ignored.
                if (intent.getExtras() != null) {
                    NetworkInfo ni = (NetworkInfo) intent.getExtras().get(
                            ConnectivityManager.EXTRA_NETWORK_INFO);
                    if (ni == null
                            || ni.getState() != NetworkInfo.State.CONNECTED) {
                        Log.d("not connected", "msg" + val);

                        // val is read in onCreateView and updated by each completed fetch, so this
                        // shows the latest cached text. A value of a single character counts as empty
                        // here.
                        if(val.length()>1){
                            String yourData=val;
                            contactweb.loadData(String.format("<html><body style=\"text-align:justify\"> %s </body></Html>",yourData).replace("%", "%25").replace("#", "%23"), "text/html; charset=UTF-8", null);
                            web = "<html><head>"
                                    + "<style type=\"text-align:justify/css\">body{color: #000;}"
                                    + "</style></head>"
                                    + "<body>"
                                    + val
                                    + "</body></html>";
                            contactweb.setBackgroundColor(getResources().getColor(R.color.white));
                            Collge_admission_Info.this.pd.dismiss();
                            contactweb.setVisibility(View.VISIBLE);
                            retry.setVisibility(View.GONE);
                        }else{
                            retry.setVisibility(View.VISIBLE);
                            contactweb.setVisibility(View.GONE);
                            Collge_admission_Info.this.pd.dismiss();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Posts user_id to the feedback endpoint and keeps the "error_msg" of the last entry in the
     * "feedback" array that has one. An empty msg opens the Feedback fragment; any other value is
     * shown in a dialog.
     */
    public class chk_feedback extends AsyncTask<Void, Object, Void> {
        String msg = "";
        Calendar cal = Calendar.getInstance();

        @Override
        protected Void doInBackground(Void... params) {

            try {
                ArrayList<KeyValuePair> data = new ArrayList<KeyValuePair>();
                // A null USER_ID throws here; the outer catch leaves msg as "", so the Feedback
                // screen opens.
                data.add(new KeyValuePair("user_id", USER_ID.toString()));
                HttpRequest httpRequest = new HttpRequest();
                String response;

                try {
                    response = httpRequest.postData(
                            splash.MainIp+"mlzserp/Products/cms/app_feedback.php",
                            data);
                    Log.d("response", "msg" + response);
                    JSONObject json = new JSONObject(response);
                    JSONArray jArray = json.getJSONArray("feedback");
                    for (int j = 0; j < jArray.length(); j++) {
                        // An entry without "error_msg" is skipped and keeps the value from an
                        // earlier entry.
                        try {
                            msg = jArray.getJSONObject(j).getString("error_msg");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                } catch (Exception e) {
                    // Network and parse failures also leave msg as "" and lead to the Feedback
                    // screen.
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
            // The fragment may have been detached while the request ran; with no activity there is
            // nothing to navigate to or show.
            if (getActivity() == null) {
                return;
            }

            if(msg.equals("")) {
                Bundle bn = new Bundle();
                bn.putString("feedback", "home");
                Fragment addfrag = new Feedback();
                addfrag.setArguments(bn);
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                getActivity().setTitle("Feedback");
                section.setTitle("Feedback");
                // commitAllowingStateLoss avoids an exception when the activity state is already
                // saved. This transaction is not added to the back stack.
                ft.replace(R.id.frame_container, addfrag).commitAllowingStateLoss();
            } else {
                final Dialog d = new Dialog(getActivity());
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.setContentView(getActivity().getLayoutInflater().inflate(R.layout.dialog_feedback, null));
                // Not cancelable, so Back does not close it and only the OK button dismisses it.
                d.setCancelable(false);
                TextView yes = (TextView) d.findViewById(R.id.exit_yes);
                yes.setText("OK");
                TextView no = (TextView) d.findViewById(R.id.edit_msg);
                no.setText(msg.toString());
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
}
