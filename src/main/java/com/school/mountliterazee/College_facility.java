/*
 * Shows a facilities page as HTML in a WebView. The text comes from the school server and is
 * cached in the private shared preferences file "college_facility" under the key "about".
 * onCreateView reads the cache into val and renders it at once when present. It then starts a
 * contact_details task, which posts to the server and, on completion, rebuilds the text, shows
 * either the WebView or the retry view, and writes the result back to the cache and to val. A
 * connectivity receiver, registered in onResume and unregistered in onPause, falls back to the
 * cached text when the network drops, and the bottom bar leads to accounts, sharing or feedback.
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
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the student details from its arguments as string fields; of these, the shown tasks send
 * only USER_ID and SUB_INSTITUTE_ID to the server.
 */
public class College_facility extends Fragment{
    /**
     * One progress dialog is shared by every load path; contact_details.onPostExecute and the
     * network receiver both dismiss it, whichever finishes first.
     */
    ProgressDialog pd;
    LinearLayout option_layout,header_layout;
    WebView contactweb;
    Bundle bund;
    TextView student_name;
    ImageView stu_image,bottom1,bottom2,bottom3,bottom4;
    SessionManager session;
    LinearLayout retry;
    String url="",contact;
    Bundle i;
    MaterialSection section;
    /**
     * Filled by contact_details.doInBackground with one entry per element of the reply array and
     * read in onPostExecute; it is cleared only after a reply arrives, so a failed request leaves
     * the entries of an earlier run in place.
     */
    ArrayList<String> about = new ArrayList<>();
    ConnectionDetector cd;
    /**
     * val holds the cached facilities HTML, read from preferences in onCreateView and replaced by
     * each finished contact_details run; an empty val means nothing has been cached yet.
     */
    String web="",val="",name="",USER_ID="",INSTITUTE_ID="",EMAIL="",CT_FULL_NAME="",STUD_FATHER_NAME="",STUD_MOTHER_NAME="",STUD_GENDER="",BIRTHDATE="",PERM_ADDRESS="",MOBILE="",ACADEMIC_YEAR="",BRANCH="",ENROLLMENT_NO="",
            STUDENT_PHOTO_PATH="",SUB_INSTITUTE_ID="",CURRENT_YEAR="",CURRENT_MP="",SECTION_NAME="",MEDIUM="",big="",small="",STANDARD_ID="",SECTION_ID="",GRADE_ID="",school="";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.main, container, false);
        cd=new ConnectionDetector(getActivity());
        section = new MaterialSection<Object>(getActivity(), 1, true, 0);
        // If there are no arguments, the first getString throws and the catch leaves every field
        // at its empty default; a missing key instead makes getString store null in that one
        // field.
        bund=getArguments();
        try {
            school=bund.getString("school");
            name=bund.getString("name");
            USER_ID=bund.getString("USER_ID");
            INSTITUTE_ID=bund.getString("INSTITUTE_ID");
            SUB_INSTITUTE_ID=bund.getString("SUB_INSTITUTE_ID");
            CURRENT_YEAR=bund.getString("CURRENT_YEAR");
            CURRENT_MP=bund.getString("CURRENT_MP");
            EMAIL=bund.getString("EMAIL");
            CT_FULL_NAME=bund.getString("CT_FULL_NAME");
            STUD_FATHER_NAME=bund.getString("STUD_FATHER_NAME");
            STUD_MOTHER_NAME=bund.getString("STUD_MOTHER_NAME");
            STUD_GENDER=bund.getString("STUD_GENDER");
            BIRTHDATE=bund.getString("BIRTHDATE");
            PERM_ADDRESS=bund.getString("PERM_ADDRESS");
            MOBILE=bund.getString("MOBILE");
            ACADEMIC_YEAR=bund.getString("ACADEMIC_YEAR");
            BRANCH=bund.getString("BRANCH");
            ENROLLMENT_NO=bund.getString("ENROLLMENT_NO");
            SECTION_NAME=bund.getString("SECTION_NAME");
            STUDENT_PHOTO_PATH=bund.getString("STUDENT_PHOTO_PATH");
            MEDIUM=bund.getString("MEDIUM");
            big=bund.getString("big");
            small=bund.getString("small");
            STANDARD_ID=bund.getString("STANDARD_ID");
            SECTION_ID=bund.getString("SECTION_ID");
            GRADE_ID=bund.getString("GRADE_ID");
        }catch (Exception e){
            e.printStackTrace();
        }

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
        header_layout= (LinearLayout) rootView.findViewById(R.id.header_layout);
        header_layout.setBackgroundColor(getResources().getColor(R.color.text));
        option_layout=(LinearLayout)rootView.findViewById(R.id.option_layout);
        stu_image=(ImageView)rootView.findViewById(R.id.stu_image);
        student_name=(TextView)rootView.findViewById(R.id.student_name);
        student_name.setTextColor(Color.parseColor("#ffffff"));
        student_name.setText("Facilities");
        contactweb=(WebView)rootView.findViewById(R.id.contactweb);
        try {
            if (Build.VERSION.SDK_INT > 10) {
                // Render the web view in software
                contactweb.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            // This is the same file and key that contact_details.onPostExecute writes, so text
            // stored on an earlier visit can be rendered before any network call.
            SharedPreferences sp=getActivity().getSharedPreferences("college_facility",Context.MODE_PRIVATE);
            val=sp.getString("about","");
        }catch (Exception e){
            e.printStackTrace();
        }
        // Retry runs the same fetch as the first load, behind a cancelable dialog; a new task is
        // created each time because an AsyncTask instance can execute only once.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pd.setMessage("Loading...");
                pd.setCancelable(true);
                pd.show();
                new contact_details().execute();
            }
        });
        // Offline, the dialog is shown and dismissed within this block, and the page comes from
        // the cache alone; no fetch is started until retry is tapped.
        if(!cd.isConnectingToInternet()) {
            Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_LONG).show();
            pd.setMessage("Loading...");
            pd.setCancelable(false);
            pd.setProgress(10);
            pd.show();
            String htmlContent = val;
            // loadData takes the string as a data URL body, so after formatting every % becomes
            // %25 and then every # becomes %23; doing # first would escape its new % a second
            // time. For example "100% #1" becomes "100%25 %231".
            contactweb.loadData(String.format("<html><body style=\"text-align:justify\"> %s </body></Html>", htmlContent).replace("%", "%25").replace("#", "%23"), "text/html; charset=UTF-8", null);
            web="<html><head><style type=\"text-align:justify/css\">body{color: #000;}</style></head><body>"+val+"</body></html>";
            contactweb.setBackgroundColor(getResources().getColor(R.color.white));
            pd.dismiss();
            // An empty cache offline leaves nothing to show, so the retry view takes the WebView's
            // place.
            if(val.length()<1){
                retry.setVisibility(View.VISIBLE);
                contactweb.setVisibility(View.GONE);
            }else{
                retry.setVisibility(View.GONE);
                contactweb.setVisibility(View.VISIBLE);
            }
        }else{
            // Online, an empty cache gets a cancelable dialog while the first fetch runs;
            // otherwise the cached text is shown at once and a fetch still runs without a dialog
            // to refresh it.
            if(val.equals("")){
                pd.setMessage("Loading...");
                pd.setCancelable(true);
                pd.show();
                new contact_details().execute();
            }else{
                try{
                    String htmlContent = val;
                    contactweb.loadData(String.format("<html><body style=\"text-align:justify\"> %s </body></Html>", htmlContent).replace("%", "%25").replace("#", "%23"), "text/html; charset=UTF-8", null);
                    web="<html><head><style type=\"text-align:justify/css\">body{color: #000;}</style></head><body>"+val+"</body></html>";
                    contactweb.setBackgroundColor(getResources().getColor(R.color.white));
                }catch (Exception e){
                    e.printStackTrace();
                }
                new contact_details().execute();
            }
        }
        bottom1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity is finished before AccountsActivity starts, so Back from
                // accounts does not come back to this screen.
                getActivity().finish();
                Intent i= new Intent(getActivity(),AccountsActivity.class);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.anim1,R.anim.anim2);
            }
        });
        bottom2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String app_id = "";
                try {
                    // The package name is appended to the link text; if the lookup throws, the
                    // shared message ends with the link text alone.
                    app_id=getActivity().getPackageName();
                }catch (Exception e){
                    e.printStackTrace();
                }
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                String msz=getResources().getString(R.string.share_msg)+"\n"+getResources().getString(R.string.lnk_msg)+app_id;
                share.putExtra(android.content.Intent.EXTRA_TEXT, msz);
                startActivity(Intent.createChooser(share, "Share via"));
            }
        });
        bottom3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The feedback check runs first; its result decides whether the Feedback screen
                // opens or a server message is shown.
                new chk_feedback().execute();
            }
        });
        return rootView;
    }
    /**
     * Decodes Base64 with DEFAULT flags and returns BitmapFactory's result, which is null when the
     * bytes are not an image; malformed Base64 throws, is caught, and also yields null, so callers
     * must handle null.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch(Exception e) {
            e.getMessage();
            return null;
        }
    }

    //-------------Internet Connection Listener
    BroadcastReceiver networkReceiver;
    {
        // Built in an instance initializer so each fragment has one receiver object, the same one
        // that onResume registers and onPause unregisters.
        networkReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(final Context context, final Intent intent) {
                try{
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        NetworkInfo networkInfo = (NetworkInfo) extras
                                .get(ConnectivityManager.EXTRA_NETWORK_INFO);
                        // Only a lost or missing connection is handled; a reconnect does nothing
                        // here, and fresh data arrives only through a running task or a retry tap.
                        if (networkInfo == null
                                || networkInfo.getState() != NetworkInfo.State.CONNECTED) {
                            // no network connection: show the cached content or the retry view
                            Log.d("not connected","msg"+val);
                            // This test needs at least two characters, so a one-character cache
                            // takes the retry branch here, while onCreateView's length()<1 test
                            // would show it.
                            if(val.length()>1){
                                String htmlContent = val;
                                contactweb.loadData(String.format("<html><body style=\"text-align:justify\"> %s </body></Html>", htmlContent).replace("%", "%25").replace("#", "%23"), "text/html; charset=UTF-8", null);
                                web="<html><head><style type=\"text-align:justify/css\">body{color: #000;}</style></head><body>"+val+"</body></html>";
                                contactweb.setBackgroundColor(getResources().getColor(R.color.white));
                                // Dismissing here hides a dialog that a pending fetch may still
                                // own; that task's onPostExecute still runs later and sets the
                                // views again.
                                pd.dismiss();
                                contactweb.setVisibility(View.VISIBLE);
                                retry.setVisibility(View.GONE);
                            }else {
                                retry.setVisibility(View.VISIBLE);
                                contactweb.setVisibility(View.GONE);
                                pd.dismiss();
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
    }
    /**
     * Unregistering a receiver that was never registered throws IllegalArgumentException, which
     * the catch absorbs, for example when registration failed in onResume.
     */
    public void onPause() {
        super.onPause();
        try{
            Log.d("on pause","msg");
            getActivity().unregisterReceiver(networkReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Registration is paired with onPause, so disconnect events are handled only while the
     * fragment is resumed.
     */
    public void onResume() {
        super.onResume();
        try{
            IntentFilter connectivityFilter = new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION);
            getActivity().registerReceiver(networkReceiver, connectivityFilter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Fetches the facilities list off the UI thread, then on the UI thread renders it, picks
     * between the WebView and the retry view, and caches what was shown.
     */
    public class contact_details extends AsyncTask<Void, Object, Void> {
        /**
         * Set for connection-level failures and for a malformed reply, which switch the screen to
         * the retry view when nothing is cached; the cached text is shown when there is one.
         */
        boolean host;
        /**
         * Set only after the whole reply array has been read; while it stays false and a cache
         * exists, onPostExecute shows the cache and clears host.
         */
        boolean ok;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                List<KeyValuePair> data1 = new ArrayList<KeyValuePair>();
                // The request sends action "1" with the user and sub-institute ids as form pairs.
                data1.add(new KeyValuePair("action", "1"));
                data1.add(new KeyValuePair("user_id", USER_ID));
                data1.add(new KeyValuePair("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID));
                HttpRequest req1 = new HttpRequest();
                try {
                    String res1 = req1.postData(splash.MainIp + "mlzserp/Products/cms/modules/Mobile_Apps/app_school_facilities.php", data1);
                    // Cleared only once postData has returned, so entries from a previous run stay
                    // in the list when the request itself fails.
                    about.clear();
                    JSONObject jsonRootObject1 = new JSONObject(res1);
                    JSONArray jsonArray1 = jsonRootObject1.getJSONArray("CIRCULAR_DATE1");
                    // Each element's CIRCULAR_DATE string is collected in order; contact ends up
                    // holding only the last one and is used just for the log line.
                    for (int p = 0; p < jsonArray1.length(); p++) {
                        contact=jsonArray1.getJSONObject(p).getString("CIRCULAR_DATE");
                        about.add(jsonArray1.getJSONObject(p).getString("CIRCULAR_DATE"));
                    }
                    Log.d("contact","msg"+contact);
                    ok = true;
                } catch (HttpHostConnectException c) {
                    c.printStackTrace();
                    Log.d("server bandh", "msg");
                    host = true;
                } catch (ConnectTimeoutException c) {
                    c.printStackTrace();
                    host = true;
                } catch (UnknownHostException u) {
                    u.printStackTrace();
                    host = true;
                } catch (SocketException s) {
                    s.printStackTrace();
                    host = true;
                } catch (SocketTimeoutException s) {
                    s.printStackTrace();
                    host = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    host = true;
                }
            } catch (Exception e) {
                // Reached only if building the request throws; host then stays false.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            try {
                String msg = "";
                // A tab follows every entry, so ["Library","Lab"] becomes "Library\tLab\t", and an
                // empty list gives "".
                for (String e : about) {
                    msg += e + "\t";
                }
                // A failed fetch with a cache falls back to the cached text and clears host, so
                // the cached page stays visible instead of the retry view.
                if (!ok && val.length() > 0) {
                    msg = val;
                    host = false;
                }
                String htmlContent = msg;
                contactweb.loadData(String.format("<html><body style=\"text-align:justify\"> %s </body></Html>", htmlContent).replace("%", "%25").replace("#", "%23"), "text/html; charset=UTF-8", null);
                String page="<html><head><style type=\"text-align:justify/css\">body{color: #000;}</style></head><body>"+msg+"</body></html>";
                contactweb.setBackgroundColor(getResources().getColor(R.color.white));
                pd.dismiss();
                // host is still true only when the fetch failed and there was no cache.
                if (host) {
                    retry.setVisibility(View.VISIBLE);
                    contactweb.setVisibility(View.GONE);
                } else {
                    retry.setVisibility(View.GONE);
                    contactweb.setVisibility(View.VISIBLE);
                }
                // Whatever was shown is stored back, even a failed run's text; a successful reply
                // with an empty array stores "" and leaves a blank page in the WebView.
                SharedPreferences sharedpreferences = getActivity().getSharedPreferences("college_facility", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("about", msg);
                editor.commit();
                // Updating val lets the network receiver and later loads see the text that was
                // just shown.
                val = msg;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Asks the server whether the user may leave feedback; an error_msg in the reply blocks the
     * Feedback screen and is shown to the user.
     */
    public class chk_feedback extends AsyncTask<Void, Object, Void> {
        String msg = "";
        Calendar c = Calendar.getInstance();
        @Override
        protected Void doInBackground(Void... arg0) {
            try {

                List<KeyValuePair> data = new ArrayList<KeyValuePair>();
                data.add(new KeyValuePair("user_id", USER_ID.toString()));
                HttpRequest req = new HttpRequest();
                String jsonString = req.postData(splash.MainIp+ "mlzserp/Products/cms/app_feedback.php", data);
                Log.d("response", "msg" + jsonString);

                JSONObject jsonRootObject1 = new JSONObject(jsonString);
                JSONArray jsonArray = jsonRootObject1.getJSONArray("feedback");
                // The last element that has an error_msg wins; an element without one throws
                // inside the inner try and leaves the previous value.
                for (int m = 0; m < jsonArray.length(); m++) {
                    try {
                        msg = jsonArray.getJSONObject(m).getString("error_msg");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                // Any failure, whether network or parsing, leaves msg empty, which onPostExecute
                // treats as no error and opens the Feedback screen.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // The fragment may have been detached while the request ran; with no activity there is
            // nothing to show, so the result is dropped.
            if (getActivity() == null) {
                return;
            }
            // An empty message opens Feedback with argument feedback="home" in frame_container;
            // commitAllowingStateLoss lets the swap go through even after the activity's state has
            // been saved.
            if(msg.equals("")){
                Bundle args = new Bundle();
                args.putString("feedback", "home");
                Fragment newFragment = new Feedback();
                newFragment.setArguments(args);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                getActivity().setTitle("Feedback");
                section.setTitle("Feedback");
                transaction.replace(R.id.frame_container, newFragment).commitAllowingStateLoss();
            }else{
                // The dialog cannot be cancelled with Back or an outside touch; only its OK text
                // closes it.
                final Dialog d = new Dialog(getActivity());
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.setContentView(getActivity().getLayoutInflater().inflate(R.layout.dialog_feedback, null));
                d.setCancelable(false);
                final TextView exit_yes = (TextView) d.findViewById(R.id.exit_yes);
                exit_yes.setText("OK");
                final TextView n = (TextView) d.findViewById(R.id.edit_msg);
                n.setText("" + msg.toString());
                exit_yes.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        d.dismiss();
                    }
                });
                d.show();
            }
        }

    }
}
