/*
 * Fetches a list of videos for the current user from the server, shows them in a grid and opens a
 * tapped entry in the YouTube player. onCreateView copies session values from the fragment
 * arguments, builds the views and, when online, shows the progress dialog and runs the server
 * task. That task parses title/path pairs off the main thread, then in onPostExecute copies them
 * into the static TITLE and IMAGE_PATH lists, sets a new Imgedapter and shows either the grid or
 * the retry view. A grid tap turns the stored path into an 11-character id through
 * getYoutubeVideoId. A connectivity receiver registered in onResume and removed in onPause shows
 * the retry view when the network drops, and the bottom bar offers account navigation, sharing and
 * a feedback check run by chk_feedback.
 */
package com.school.mountliterazee;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.youtube.player.YouTubeIntents;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONArray;
import org.json.JSONObject;

public class Video extends Fragment {

    String url = "";
    /**
     * Static, so every instance shares it, and each onCreateView replaces it with a new manager.
     */
    public static TypefaceManager font;
    /**
     * The dialog belongs to this fragment instance; its tasks and retry dismiss this instance's
     * dialog.
     */
    private ProgressDialog progress;
    /**
     * Static and shared by every instance; kept index-aligned with IMAGE_PATH, and only replaced
     * in server.onPostExecute when a request returned a response.
     */
    public static ArrayList<String> TITLE = new ArrayList<String>();
    /**
     * Video URLs stored at the same index as their title in TITLE; a grid tap reads this list by
     * the tapped position.
     */
    public static ArrayList<String> IMAGE_PATH = new ArrayList<String>();

    SessionManager session;
    GridView gridview;
    LinearLayout retry;
    ImageView stu_image;
    TextView student_name;
    LinearLayout header_layout, option_layout;
    ImageView bottom1, bottom2, bottom3, bottom4;
    Imgedapter adapter;
    Bundle i, bund;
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
    /**
     * Keeps "1" only if the argument lookup throws before this key is read; Bundle.getString
     * returns null for a missing key, so a bundle without it sets null.
     */
    String SUB_INSTITUTE_ID = "1";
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

    ConnectionDetector cd;

    MaterialSection section;
    /**
     * Receives the dismiss posted at the end of each server run, so progress.dismiss executes on
     * this handler's thread and not on the helper thread.
     */
    private Handler myHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.others, container, false);

        font = new TypefaceManager(getActivity().getAssets());
        // Kept so chk_feedback can set its title to "Feedback" when it opens the feedback screen.
        section = new MaterialSection<>(getActivity(), 1, true, 0);

        // If there are no arguments, the first getString throws, the catch swallows it and every
        // field keeps its initial value, so USER_ID "" is what gets posted.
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

        cd = new ConnectionDetector(getActivity());

        progress = new ProgressDialog(getActivity(), android.R.style.Theme_DeviceDefault_Dialog_Alert);
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.stub).showImageForEmptyUri(R.drawable.image_for_empty_url).cacheInMemory().cacheOnDisc().build();

        retry = (LinearLayout) rootView.findViewById(R.id.retry5);
        gridview = (GridView) rootView.findViewById(R.id.gridview_video);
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
        student_name.setText("Video Gallery");

        // The tap is ignored with a toast when offline; otherwise the position goes unchanged into
        // IMAGE_PATH.get, so it relies on the lists matching what the grid shows.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Log.d("on click", "msg");
                if (!cd.isConnectingToInternet()) {
                    Toast.makeText(getActivity(), "Internet Connection Error.Enable Internet Connection", Toast.LENGTH_SHORT).show();
                } else {
                    startImageGalleryActivity(position);
                }
            }
        });

        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress.setMessage("Loading...");
                progress.setCancelable(true);
                progress.show();
                // A new task object each time, because an AsyncTask instance can be executed only
                // once.
                new server().execute();
            }
        });

        // When offline at start, no request runs and the progress dialog is never shown; only the
        // retry view can start a load later.
        if (!cd.isConnectingToInternet()) {
            Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_LONG).show();
        } else {
            progress.setMessage("Loading...");
            progress.setCancelable(true);
            progress.show();
            new server().execute();
        }

        bottom1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish only schedules the activity's end, so the following startActivity and
                // overridePendingTransition calls still run against this activity.
                getActivity().finish();
                Intent intent = new Intent(getActivity(), AccountsActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim1, R.anim.anim2);
            }
        });

        bottom2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stays empty if getPackageName throws; it is appended directly after the lnk_msg
                // string in the shared text.
                String packageName = "";
                try {

                    packageName = getActivity().getPackageName();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);

                sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_msg) + "\n" + getResources().getString(R.string.lnk_msg) + packageName);
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share via"));

            }
        });
        bottom3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bottom4 only gets the white tint; bottom3 starts the feedback check, whose
                // result decides between the Feedback screen and a message dialog.
                new chk_feedback().execute();
            }
        });

        return rootView;
    }

    /**
     * The position must still be valid in IMAGE_PATH. A reload refills that shared static list
     * in its onPostExecute.
     */
    private void startImageGalleryActivity(int position) {
        startActivity(
                YouTubeIntents.createPlayVideoIntentWithOptions(
                        getActivity(),
                        getYoutubeVideoId(IMAGE_PATH.get(position)),
                        true,
                        false
                ));
    }

    /**
     * Returns "" for null, blank or non-"http" input and for any URL whose id part is not exactly
     * 11 characters; for a "watch?v=" URL followed by 11 id characters, the pattern matches and
     * those 11 characters are returned.
     */
    public static String getYoutubeVideoId(String youtubeUrl) {
        String video_id = "";
        if (youtubeUrl != null && youtubeUrl.trim().length() > 0 && youtubeUrl.startsWith("http")) {

            // Group 1 is the outer alternation, groups 2 to 6 the marker forms (youtu.be/, v/,
            // /u/w/, embed/, watch?), and group 7 captures everything after an optional "?", "v"
            // and "=" up to the first #, & or ?.
            String expression = "^.*((youtu.be"
                    + "\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*";
            CharSequence input = youtubeUrl;
            Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(input);
            if (matcher.matches()) {
                String groupIndex1 = matcher.group(7);
                // An id of 10 or 12 characters is rejected, so the caller receives "" and the
                // player intent gets an empty id.
                if (groupIndex1 != null && groupIndex1.length() == 11)
                    video_id = groupIndex1;
            }
        }
        return video_id;
    }

    /**
     * Returns null when the string is not valid Base64 (the decoder throws) or, from
     * BitmapFactory, when the bytes are not a decodable image.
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

    DisplayImageOptions options;

    /**
     * Runs one request for the video list; its own titles/paths lists hand the result from the
     * background thread to onPostExecute on the main thread.
     */
    public class server extends AsyncTask<Void, Object, Void> {
        /**
         * Set to true by any exception inside the request block, including a JSON parsing failure
         * and not just network errors, and then selects the retry view.
         */
        boolean host;
        ArrayList<String> titles, paths;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                ArrayList<KeyValuePair> data = new ArrayList<KeyValuePair>();
                data.add(new KeyValuePair("user_id", USER_ID));


                HttpRequest request = new HttpRequest();
                try {

                    // The only parameter sent is user_id; the URL is built from the server prefix
                    // held in splash.MainIp.
                    String result = request.postData(splash.MainIp + "mlzserp/Products/cms/modules/Mobile_Apps/app_video_gallery.php", data);
                    // The lists are replaced only after postData returns. If the request throws,
                    // the previous contents stay in place; if JSON parsing fails partway, the
                    // lists can end up partly filled.
                    titles = new ArrayList<String>();
                    paths = new ArrayList<String>();
                    JSONObject j1 = new JSONObject(result);
                    // Expects an object holding the array CIRCULAR_DATE1 whose elements each have
                    // TITLE and VIDEO_PATH; a missing key throws JSONException, which sets host.
                    JSONArray array2 = j1.getJSONArray("CIRCULAR_DATE1");
                    for (int i = 0; i < array2.length(); i++) {
                        titles.add(array2.getJSONObject(i).getString("TITLE"));
                        paths.add(array2.getJSONObject(i).getString("VIDEO_PATH"));
                    }
                    Log.d("data", "" + array2);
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
                } catch (Exception e) {
                    e.printStackTrace();
                    host = true;
                }
                Log.d("state", "msg" + TITLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // titles stays null when postData threw, so the shared lists keep their previous
            // contents in that case.
            if (titles != null) {
                TITLE.clear();
                TITLE.addAll(titles);
                IMAGE_PATH.clear();
                IMAGE_PATH.addAll(paths);
            }
            try {
                // A new adapter is created and set on every run, including failed ones.
                adapter = new Imgedapter(getActivity());
                gridview.setAdapter(adapter);

                // The helper thread only posts to myHandler, so the dismiss happens on the
                // handler's thread after this method returns.
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        myHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progress.dismiss();
                            }
                        });
                    }
                });
                t.start();
                // On failure the grid is hidden even if the shared lists hold data from this or an
                // earlier run.
                if (host) {
                    retry.setVisibility(View.VISIBLE);
                    gridview.setVisibility(View.GONE);
                } else {
                    retry.setVisibility(View.GONE);
                    gridview.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Dismisses directly here because the posted dismiss may not have been scheduled
                // if an earlier step threw.
                progress.dismiss();
            }
        }
    }

    /**
     * Asks the server whether the user may give feedback: an empty message opens the Feedback
     * fragment, anything else is shown in a dialog.
     */
    public class chk_feedback extends AsyncTask<Void, Object, Void> {
        /**
         * Stays "" unless the response carries an error_msg, and "" is read as permission to open
         * the feedback screen.
         */
        String msg = "";
        Calendar c = Calendar.getInstance();

        @Override
        protected Void doInBackground(Void... params) {
            try {
                ArrayList<KeyValuePair> data = new ArrayList<KeyValuePair>();
                data.add(new KeyValuePair("user_id", USER_ID.toString()));
                HttpRequest request = new HttpRequest();
                try {

                    String result = request.postData(splash.MainIp+"mlzserp/Products/cms/app_feedback.php", data);
                    Log.d("response", "msg" + result);
                    JSONObject j1 = new JSONObject(result);

                    JSONArray array4 = j1.getJSONArray("feedback");
                    // Overwrites msg for each element, so only the last element's error_msg is
                    // kept; elements without that key leave msg as it was.
                    for (int i = 0; i < array4.length(); i++) {
                        try {
                            msg = array4.getJSONObject(i).getString("error_msg");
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
            // getActivity is null once the fragment is detached, and every later step needs the
            // activity.
            if (getActivity() == null) {
                return;
            }
            if (msg.equals("")) {
                Bundle b = new Bundle();
                b.putString("feedback", "home");
                Fragment fr = new Feedback();
                fr.setArguments(b);
                // The Feedback fragment receives "feedback" = "home" and replaces the content of
                // frame_container.
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                getActivity().setTitle("Feedback");
                section.setTitle("Feedback");
                // commitAllowingStateLoss lets the replace go through even if the activity has
                // already saved its state, at the cost of the change not being kept in that saved
                // state.
                fragmentTransaction.replace(R.id.frame_container, fr).commitAllowingStateLoss();
            } else {
                final Dialog d = new Dialog(getActivity());
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.setContentView(getActivity().getLayoutInflater().inflate(R.layout.dialog_feedback, null));
                // Not cancelable, so the OK button below is the only way to close it.
                d.setCancelable(false);
                TextView yes = (TextView) d.findViewById(R.id.exit_yes);
                yes.setText("OK");
                ((TextView) d.findViewById(R.id.edit_msg)).setText(msg.toString());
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

    @Override
    public void onPause() {
        super.onPause();
        try {
            Log.d("on pause", "msg");
            // The catch absorbs the IllegalArgumentException raised when the receiver is not
            // currently registered, for example when registration in onResume failed.
            getActivity().unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Registered only while the fragment is resumed, matching the unregister in onPause.
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            getActivity().registerReceiver(networkReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Shows the retry view when the network is lost or its state is unknown
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // With no extras, the broadcast changes nothing.
                Bundle extras = intent.getExtras();
                NetworkInfo netInfo;
                if (extras != null) {
                    // Network info is read from the deprecated EXTRA_NETWORK_INFO extra; if it is
                    // absent, isConnected stays false.
                    Object value = (NetworkInfo) extras.get(ConnectivityManager.EXTRA_NETWORK_INFO);
                    netInfo = (NetworkInfo) value;
                    boolean isConnected = false;
                    if (netInfo != null) {
                        NetworkInfo.State s = netInfo.getState();
                        if (s == NetworkInfo.State.CONNECTED) {
                            isConnected = true;
                        }
                    }
                    // Only a loss of connection is handled; a reconnect neither hides the retry
                    // view nor reloads the list.
                    if (!isConnected) {
                        retry.setVisibility(View.VISIBLE);
                        gridview.setVisibility(View.GONE);
                        progress.dismiss();
                    }


                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    };

}
