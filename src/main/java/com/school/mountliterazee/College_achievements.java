/*
 * Shows an achievements page in a WebView, using a text cache kept in the SharedPreferences file
 * "college_achieve" under the key "about". onCreateView reads student fields from the arguments
 * and loads the cache into val. It then either renders the cache when offline, or runs
 * contact_details to fetch fresh entries. contact_details joins the entries into text, toggles
 * between the WebView and the retry layout, and rewrites the cache only on success. A connectivity
 * receiver, registered in onResume and unregistered in onPause, re-renders the cache when the
 * network drops. The bottom bar opens AccountsActivity, shares a message, or runs chk_feedback,
 * which either opens the Feedback fragment or shows the server's message in a dialog.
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
import java.util.Iterator;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONArray;
import org.json.JSONObject;

public class College_achievements extends Fragment{
    ImageView bottom1, bottom2, bottom3,bottom4;
    WebView contactweb;
    LinearLayout header_layout,retry;
    LinearLayout option_layout;
    TextView student_name;
    ImageView stu_image;
    String url="";
    Bundle i;
    /**
     * Built in onCreateView; chk_feedback uses it to set the section title to "Feedback" when
     * switching fragments.
     */
    MaterialSection section;
    ConnectionDetector cd;
    /**
     * Filled by contact_details on a background thread and read in its onPostExecute; it is
     * cleared only when a response arrives, so it can hold entries from an earlier run.
     */
    ArrayList<String> about = new ArrayList<String>();
    SessionManager session;
    /**
     * val mirrors the cached "about" string; it is read in onCreateView and the network receiver
     * and replaced after each successful fetch.
     */
    String contact,web="",val="",name="";
    /**
     * One dialog is shared by the initial load, the retry button, the receiver and
     * contact_details, so any of them can dismiss a dialog another one showed.
     */
    ProgressDialog pd;
    Bundle bund;
    String USER_ID="",INSTITUTE_ID="",EMAIL="",CT_FULL_NAME="",STUD_FATHER_NAME="",
            STUD_MOTHER_NAME="",STUD_GENDER="",BIRTHDATE="",PERM_ADDRESS="",MOBILE="",ACADEMIC_YEAR="",
            BRANCH="",ENROLLMENT_NO="",STUDENT_PHOTO_PATH="",SUB_INSTITUTE_ID="",CURRENT_YEAR="",CURRENT_MP="",
            SECTION_NAME="",MEDIUM="",big="",small="" ,STANDARD_ID="",SECTION_ID="" ,GRADE_ID ="",school="";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.main, container, false);
        cd = new ConnectionDetector(getActivity());
        section = new MaterialSection<>(getActivity(), 1, true, 0);
        bund =this.getArguments();
        // If no arguments were set, bund is null and the first getString throws; the catch then
        // leaves every field at its "" default. A missing key instead sets that field to null.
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
        }
        catch(Exception e){
            e.printStackTrace();
        }
        // Created before any path that shows it, because the retry listener, the offline branch
        // and the receiver all call pd.
        pd= new ProgressDialog(getActivity(),
                android.R.style.Theme_DeviceDefault_Dialog_Alert);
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
        stu_image=(ImageView)rootView.findViewById(R.id.stu_image);
        student_name=(TextView)rootView.findViewById(R.id.student_name);
        student_name.setTextColor(Color.parseColor("#ffffff"));
        student_name.setText("Achievements");
        contactweb=(WebView)rootView.findViewById(R.id.contactweb);
        // setLayerType exists from API 11, hence the SDK_INT > 10 guard; the WebView is drawn with
        // a software layer.
        try {
           if (Build.VERSION.SDK_INT > 10) {
                contactweb.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // An empty string comes back when nothing has been cached yet, and that empty value
            // later decides whether retry is shown.
            SharedPreferences sp = getActivity().getSharedPreferences("college_achieve", Context.MODE_PRIVATE);
            val = sp.getString("about","");
        }catch(Exception e){e.printStackTrace();}
        // Retry reruns the same fetch as the first load; cancelable is true so the user can close
        // the dialog while it runs.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pd.setMessage("Loading...");
                pd.setCancelable(true);
                pd.show();
                new contact_details().execute();
            }
        });
        // Offline path: the cache is rendered directly and the dialog is shown and dismissed at
        // once. An empty cache shows retry in place of the WebView.
        if(cd.isConnectingToInternet()==false){
            Toast.makeText(getActivity(),"Internet Connection Error",Toast.LENGTH_LONG).show();
            pd.setMessage("Loading...");
            pd.setCancelable(false);
            pd.setProgress(10);
            pd.show();
            String summary = "<html><body style=\"text-align:justify\"> %s </body></Html>";
            // The entry text goes through %s unformatted, then "%" becomes "%25" and "#" becomes
            // "%23", so loadData's data URL keeps them literal; "50% #1" is loaded as "50%25
            // %231".
            contactweb.loadData(String.format(summary, val).replace("%", "%25").replace("#", "%23") , "text/html; charset=UTF-8", null);
            web = "<html><head>"
                    + "<style type=\"text-align:justify/css\">body{color: #000;}</style>"
                    + "</head><body>"
                    + val+"</body></html>";
            contactweb.setBackgroundColor(getResources().getColor(R.color.white));
            pd.dismiss();
            // A cache of length 0 shows retry here. The receiver uses length > 1 instead, so a
            // one-character cache shows the WebView here but retry there.
            if(val.length()<1){
                retry.setVisibility(View.VISIBLE);
                contactweb.setVisibility(View.GONE);
            }
            else{
                retry.setVisibility(View.GONE);
                contactweb.setVisibility(View.VISIBLE);
            }
        }
        else {
            // When online, the fetch runs whether or not a cache exists; both branches do the same
            // thing.
            if(val.equals("")){
                pd.setMessage("Loading...");
                pd.setCancelable(true);
                pd.show();
                new contact_details().execute();
            }else{
                pd.setMessage("Loading...");
                pd.setCancelable(true);
                pd.show();
                new contact_details().execute();
            }
        }
        bottom1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hosting activity is finished before AccountsActivity starts;
                // overridePendingTransition must follow startActivity to apply anim1 and anim2 to
                // that switch.
                getActivity().finish();
                Intent i = new Intent(getActivity(), AccountsActivity.class);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.anim1,R.anim.anim2);
            }
        });
        bottom2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If getPackageName throws, the share text ends with an empty package name instead
                // of failing.
                String app_name="";
                try {
                    app_name = getActivity().getPackageName();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The body is the share_msg resource, a newline, then the lnk_msg resource with
                // the package name appended directly after it.
                String shareBody = getResources().getString(R.string.share_msg)+"\n"+getResources().getString(R.string.lnk_msg)+app_name;
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });
        bottom3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // bottom4 gets no listener here; only bottom1 to bottom3 react to clicks.
            new chk_feedback().execute();
            }
        });
        return rootView;
    }
    /**
     * Decodes with Base64.DEFAULT. It returns null if the input is not valid Base64 (caught), and
     * also when BitmapFactory cannot read the bytes as an image.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString,Base64.DEFAULT);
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
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // the catch absorbs, for example if registration in onResume failed.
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
            // CONNECTIVITY_ACTION broadcasts reach this receiver only between onResume and
            // onPause.
            final IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            getActivity().registerReceiver(networkReceiver, intentFilter);
        }catch(Exception e)
        {e.printStackTrace();}
    }
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                // Only disconnect events act; a CONNECTED state falls through with no UI change,
                // so the WebView is not refetched when the network returns.
                if (intent.getExtras() != null) {
                    NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
                    if (ni == null || ni.getState() != NetworkInfo.State.CONNECTED) {
                        Log.d("not connected","msg"+val);
                        // With a cache of two or more characters the cached page is rendered and
                        // shown, and any running progress dialog is closed.
                        if(val.length()>1){
                            String summary = "<html><body style=\"text-align:justify\"> %s </body></Html>";
                            contactweb.loadData(String.format(summary, val.toString()).replace("%", "%25").replace("#", "%23") , "text/html; charset=UTF-8", null);
                            web = "<html><head>"
                                    + "<style type=\"text-align:justify/css\">body{color: #000;}</style>"
                                    + "</head><body>"
                                    + val +"</body></html>";
                            contactweb.setBackgroundColor(getResources().getColor(R.color.white));
                            pd.dismiss();
                            contactweb.setVisibility(View.VISIBLE);
                            retry.setVisibility(View.GONE);
                        }
                        else{
                            retry.setVisibility(View.VISIBLE);
                            contactweb.setVisibility(View.GONE);
                            pd.dismiss();
                        }
                    }
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
    };
    /**
     * Posts action=1 and SUB_INSTITUTE_ID to the achievements endpoint and reads the strings under
     * CIRCULAR_DATE inside the CIRCULAR_DATE1 array. The host flag tells onPostExecute whether to
     * show retry and whether to cache.
     */
    public class contact_details extends AsyncTask<Void, Object, Void> {
        boolean host=false;
        @Override
        protected Void doInBackground(Void... Url) {
            // The outer try catches only what the inner catches let through; the inner generic
            // catch already handles every Exception, so host is set for any failure in the request
            // or parsing.
            try {
                ArrayList<KeyValuePair> parameter = new ArrayList<KeyValuePair>();
                parameter.add(new KeyValuePair("action", "1"));
                parameter.add(new KeyValuePair("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID));
                HttpRequest hr = new HttpRequest();
                try {
                    String response = hr.postData(splash.MainIp+"mlzserp/Products/cms/modules/Mobile_Apps/apps_achivements.php", parameter);
                    // Cleared only after a response arrives. A connection failure leaves the
                    // previous entries in about; they are not cached again.
                    about.clear();
                    JSONObject about_obj=new JSONObject(response);
                    // A response without a CIRCULAR_DATE1 array throws JSONException here, which
                    // the generic catch turns into host=true after about has already been cleared.
                    JSONArray about_arr=about_obj.getJSONArray("CIRCULAR_DATE1");
                    for(int i=0;i<about_arr.length();i++)
                    {
                        // contact ends up holding only the last entry and is used just for the log
                        // line.
                        contact=about_arr.getJSONObject(i).getString("CIRCULAR_DATE");
                        about.add(about_arr.getJSONObject(i).getString("CIRCULAR_DATE"));
                    }
                    Log.d("contact", "msg" + contact);
                }
                catch (HttpHostConnectException e)
                {
                    e.printStackTrace();
                    Log.d("server bandh", "msg");
                    // host marks connection-level failures and, in the generic catch, a JSON error
                    // or error status, so retry is shown and the cache kept.
                    host=true;
                } catch (ConnectTimeoutException e) {
                    host=true;
                    e.printStackTrace();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    host=true;
                } catch (SocketException e) {
                    e.printStackTrace();
                    host=true;
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    host=true;
                } catch (Exception e) {
                    e.printStackTrace();
                    host=true;
                }
            }catch(Exception e){e.printStackTrace();}
            return null;
        }
        @Override
        protected void onPostExecute(Void statuss) {
            super.onPostExecute(statuss);
            // Runs on the UI thread. If the fragment is detached, getResources or getActivity
            // fails and the catch swallows it, leaving the dialog and the views as they were.
            try{
                String text="";
                Iterator<String> ic=about.iterator();
                // Each entry is followed by a tab, so ["A","B"] gives "A\tB\t"; an empty list
                // gives "", which loads an empty body.
                while(ic.hasNext()){
                    text+=ic.next()+"\t";
                }
                    // The same escaping as in onCreateView, so the page is built the same way
                    // whether it comes from the cache or from a fresh fetch.
                    String summary = "<html><body style=\"text-align:justify\"> %s </body></Html>";
                    contactweb.loadData(String.format(summary, text.toString()).replace("%", "%25").replace("#", "%23") , "text/html; charset=UTF-8", null);
                    String page = "<html><head>"
                            + "<style type=\"text-align:justify/css\">body{color: #000;}</style>"
                            + "</head><body>"
                            + text  +"</body></html>";
                    contactweb.setBackgroundColor(getResources().getColor(R.color.white));
                    pd.dismiss();
                // After a failed fetch, retry is shown in place of the WebView even though
                // the WebView was just loaded.
                if(host){
                    retry.setVisibility(View.VISIBLE);
                    contactweb.setVisibility(View.GONE);
                }
                else{
                    retry.setVisibility(View.GONE);
                    contactweb.setVisibility(View.VISIBLE);
                }
                // Runs only when the fetch succeeded, so a failure keeps the earlier cache.
                if(!host){
                    SharedPreferences mSettings = getActivity().getSharedPreferences("college_achieve",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = mSettings.edit();
                    // The joined text, trailing tab included, becomes the cache that onCreateView
                    // and the receiver read; commit writes synchronously before val is updated.
                    editor.putString("about", text);
                    editor.commit();
                    val = text;
                }
            }catch(Exception e){e.printStackTrace();}
        }
    }
    /**
     * Posts user_id to the feedback endpoint. An empty msg afterwards means "go to Feedback", and
     * a non-empty msg is shown in a dialog instead.
     */
    public class chk_feedback extends AsyncTask<Void, Object, Void> {
        String msg="";
        Calendar c = Calendar.getInstance();
        @Override
        protected Void doInBackground(Void... Url) {
            try {
                ArrayList<KeyValuePair> parameter = new ArrayList<KeyValuePair>();
                // If USER_ID is null because its argument was missing, toString throws here, the
                // outer catch absorbs it, msg stays "" and the Feedback screen opens.
                parameter.add(new KeyValuePair("user_id", USER_ID.toString()));
                HttpRequest hr = new HttpRequest();
                try {
                    String response = hr.postData(splash.MainIp+"mlzserp/Products/cms/app_feedback.php", parameter);
                    Log.d("response", "msg" + response);
                    JSONObject feedback_obj = new JSONObject(response);
                    JSONArray feedback_arr = feedback_obj.getJSONArray("feedback");
                    // Each entry overwrites msg, so only the last error_msg found is kept; entries
                    // without that key are skipped by the inner catch.
                    for (int i = 0; i < feedback_arr.length(); i++) {
                        try {
                            msg=feedback_arr.getJSONObject(i).getString("error_msg");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();

                }
            }catch(Exception e){e.printStackTrace();}
            return null;
        }
        @Override
        protected void onPostExecute(Void statuss) {
            super.onPostExecute(statuss);
            // The task can finish after the fragment is detached; returning here avoids calling
            // getSupportFragmentManager on a null activity.
            if (getActivity() == null) {
                return;
            }
            if(msg.equals("")){
                Bundle bundle = new Bundle();
                bundle.putString("feedback","home");
                Fragment com = new Feedback();
                com.setArguments(bundle);
                FragmentManager frgManager = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = frgManager.beginTransaction();
                getActivity().setTitle("Feedback");
                section.setTitle("Feedback");
                // commitAllowingStateLoss lets the replace go through even after the activity has
                // saved its state, instead of throwing IllegalStateException.
                ft.replace(R.id.frame_container, com).commitAllowingStateLoss();
            }
            else {
                // The dialog is not cancelable, so only the relabelled exit_yes view closes it.
                final Dialog dialogview = new Dialog(getActivity());
                dialogview.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogview.setContentView(getActivity().getLayoutInflater().inflate(R.layout.dialog_feedback, null));
                dialogview.setCancelable(false);
                TextView exit_no = (TextView) dialogview.findViewById(R.id.exit_yes);
                exit_no.setText("OK");
                TextView edit_msg = (TextView) dialogview.findViewById(R.id.edit_msg);
                edit_msg.setText(msg.toString());
                exit_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogview.dismiss();
                    }
                });
                dialogview.show();
            }
        }
    }
}
