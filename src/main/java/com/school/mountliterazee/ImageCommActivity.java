/*
 * Fragment that loads a photo gallery list from the school server and shows it as a horizontal
 * strip of thumbnails above a zoomable full image. onCreateView reads the student fields from the
 * arguments, wires the views, and starts a server task if the device is online. The task's
 * onPostExecute copies the fetched titles and paths into the shared TITLE and IMAGE_PATH lists,
 * binds an ImageAdapter to them and swaps between the retry view and the gallery. Bottom buttons
 * open the accounts screen, a share chooser, or run a feedback check first. networkReceiver is
 * registered in onResume and unregistered in onPause, and shows the retry view when connectivity
 * is lost.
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
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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

public class ImageCommActivity extends Fragment {

    static public int position1;
    public GridView gridView;
    private LayoutInflater inflater = null;
    TouchImageView selected_imageview1;
    HorizontalView gallery1;
    private DisplayImageOptions options;
    ProgressBar prog;
    /**
     * Parallel lists: index i of TITLE and index i of IMAGE_PATH describe the same photo, so both
     * must always be replaced together and keep equal length, because the adapter counts from
     * TITLE while clicks and thumbnails index IMAGE_PATH.
     */
    private ArrayList<String> TITLE = new ArrayList<String>();
    private ArrayList<String> IMAGE_PATH = new ArrayList<String>();
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs the
     * fragment; server.onPostExecute relies on it to run the dialog dismissal on that thread.
     */
    private Handler myHandler = new Handler();
    String url = "";
    String name = "";

    SessionManager session;
    LinearLayout retry, header_layout;
    ConnectionDetector cd;
    LinearLayout school_image,option_layout;
    private ProgressDialog progress;
    /**
     * Every default here is overwritten from the arguments below. Bundle.getString returns null
     * for a missing key, so an absent key leaves null rather than the default; only when
     * getArguments() itself is null does the first read throw, and then all fields keep these
     * values, e.g. SUB_INSTITUTE_ID stays "1".
     */
    String USER_ID = "",INSTITUTE_ID="",EMAIL="",CT_FULL_NAME="",STUD_FATHER_NAME="",STUD_MOTHER_NAME="",STUD_GENDER="",BIRTHDATE="",PERM_ADDRESS="",MOBILE="",ACADEMIC_YEAR="",BRANCH="",ENROLLMENT_NO="",STUDENT_PHOTO_PATH="",SUB_INSTITUTE_ID="1",CURRENT_YEAR="",CURRENT_MP="",SECTION_NAME="",MEDIUM="",big="",small="",STANDARD_ID="",SECTION_ID="",GRADE_ID="";
    MaterialSection section;
    TypefaceManager font;
    ImageView log_out;
    ImageLoader imageLoader;
    Bundle bund,i;
    ImageView bottom1,bottom2,bottom3,bottom4,stu_image;
    TextView student_name;

    String school="";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.result_school, container,
                false);
        font = new TypefaceManager(getActivity().getAssets());
        section = new MaterialSection<>(getActivity(), 1, true, 0);

        bund = getArguments();
        // One try covers all reads, so an exception on any line skips the reads after it.
        try {

            school = bund.getString("school");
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
        // Gives the shared loader a default configuration before any displayImage call in this
        // fragment.
        BaseActivity.imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        retry = (LinearLayout) rootView.findViewById(R.id.retry4);
        school_image = (LinearLayout) rootView.findViewById(R.id.school_image);
        session = new SessionManager(getActivity());

        bottom1 = (ImageView) rootView.findViewById(R.id.bottom1);
        bottom1.setColorFilter(Color.WHITE);
        bottom2 = (ImageView) rootView.findViewById(R.id.bottom2);
        bottom2.setColorFilter(Color.WHITE);
        bottom3 = (ImageView) rootView.findViewById(R.id.bottom3);
        bottom3.setColorFilter(Color.WHITE);
        bottom4 = (ImageView) rootView.findViewById(R.id.bottom4);
        bottom4.setColorFilter(Color.WHITE);

        option_layout = (LinearLayout) rootView.findViewById(R.id.option_layout);
        header_layout = (LinearLayout) rootView.findViewById(R.id.header_layout);
        log_out = (ImageView) rootView.findViewById(R.id.log_out);
        stu_image = (ImageView) rootView.findViewById(R.id.stu_image);
        student_name = (TextView) rootView.findViewById(R.id.student_name);
        student_name.setTextColor(Color.parseColor("#ffffff"));

        header_layout.setBackgroundColor(getActivity().getResources().getColor(R.color.text));

        gallery1 = (HorizontalView) rootView.findViewById(R.id.gallery_s);
        prog = (ProgressBar) rootView.findViewById(R.id.prog_s);
        selected_imageview1 = (TouchImageView) rootView.findViewById(R.id.selected_imageview_s);
        student_name.setText("Photo Gallery");
        // progress belongs to this fragment instance. Its tasks and networkReceiver dismiss this
        // instance's dialog.
        progress = new ProgressDialog(getActivity(), android.R.style.Theme_DeviceDefault_Dialog_Alert);


        // Offline start only shows a toast: no dialog and no request, so the lists stay empty
        // until the retry view is pressed.
        if (!cd.isConnectingToInternet()) {
            Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_LONG).show();
        } else {
            progress.setMessage("Loading...");
            progress.setCancelable(true);
            progress.show();
            new server().execute();
        }

        // Each press shows the dialog again and starts a fresh server task; several presses run
        // several tasks, and the last to finish decides the lists and the visible view.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress.setMessage("Loading...");
                progress.setCancelable(true);
                progress.show();
                new server().execute();
            }
        });


        // Stub image while loading, a fixed image for an empty URI, and caching in memory and on
        // disk for the loads that pass these options.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.loading).showImageForEmptyUri(R.drawable.does_not_exist).cacheInMemory().cacheOnDisc().build();
        gridView = (GridView) rootView.findViewById(R.id.gridview2);

        // The clicked position indexes IMAGE_PATH, which matches the strip because the adapter
        // builds item n from index n of the same lists.
        gallery1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Clearing the drawable and calling reiniciarZoom before the new load keeps
                    // the previous photo from showing under the new one.
                    selected_imageview1.setImageResource(0);
                    selected_imageview1.destroyDrawingCache();
                    selected_imageview1.reiniciarZoom();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The image URL is the server base splash.MainIp joined directly to the
                    // relative path from the reply, so a path "a/b.jpg" becomes MainIp + "a/b.jpg"
                    // with no separator added.
                    Picasso.with(getActivity()).load(splash.MainIp + IMAGE_PATH.get(position)).placeholder(R.drawable.loading).priority(Picasso.Priority.HIGH).into(selected_imageview1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Also loads the same URL through the shared loader, whose listener shows prog
                // while loading and puts image_not_load in the view if loading fails. This call is
                // outside any try, so position must be a valid IMAGE_PATH index.
                BaseActivity.imageLoader.displayImage(splash.MainIp + IMAGE_PATH.get(position), selected_imageview1, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted() {
                        prog.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(FailReason failReason) {
                        prog.setVisibility(View.GONE);
                        selected_imageview1.setImageResource(R.drawable.image_not_load);
                    }

                    @Override
                    public void onLoadingComplete(Bitmap bitmap) {
                        prog.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled() {

                    }
                });


            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int i, long id) {
                startImageGalleryActivity(i);
            }
        });

        bottom1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity is finished before AccountsActivity starts;
                // overridePendingTransition must come right after startActivity to apply to that
                // switch.
                getActivity().finish();
                startActivity(new Intent(getActivity(), AccountsActivity.class));
                getActivity().overridePendingTransition(R.anim.anim1, R.anim.anim2);

            }
        });

        bottom2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays empty if the package name cannot be read, so the shared text then ends
                // with lnk_msg alone.
                String appPackageName = "";
                try {
                    appPackageName = getActivity().getPackageName();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent sendIntent = new Intent();
                sendIntent.setAction(android.content.Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // Shared text is share_msg, a newline, then lnk_msg with the package name appended
                // directly.
                sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.share_msg) + "\n" + getResources().getString(R.string.lnk_msg) + appPackageName);
                startActivity(Intent.createChooser(sendIntent, "Share via"));

            }
        });

        bottom3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the server first; chk_feedback decides whether to open the feedback screen
                // or show the server's message.
                new chk_feedback().execute();
            }
        });


        return rootView;
    }

    private void startImageGalleryActivity(int i) {
    }



    /**
     * Decodes Base64 text to bytes and then to a Bitmap. Input that is not valid Base64 makes
     * decode throw and returns null; valid Base64 that is not an image makes BitmapFactory return
     * null.
     */
    public Bitmap StringToBitMap(String encodedString)
    {
        try
        {
            byte [] encodeByte= Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap= BitmapFactory.decodeByteArray(encodeByte,0,encodeByte.length);
            return bitmap;
        }
        catch(Exception e) {
            e.getMessage();
            return null;
        }
    }

    @Override
    public void onStop() {
        // Stops the shared loader's pending work when the fragment leaves the screen, before the
        // base class handles the stop.
        BaseActivity.imageLoader.stop();
        super.onStop();
    }

    /**
     * Fetches the gallery list. doInBackground fills only task-local lists, so the background
     * thread never changes the shared TITLE and IMAGE_PATH; onPostExecute copies them in on the UI
     * thread.
     */
    public class server extends AsyncTask<Void, Object, Void> {
        /**
         * True when the request or its reply fails, so the retry view is shown rather than the
         * gallery.
         */
        boolean host;
        /**
         * Stay null when postData fails, which tells onPostExecute to keep the previous lists.
         */
        ArrayList<String> titles, paths;

        @Override
        protected Void doInBackground(Void... params) {
            try {

                ArrayList<KeyValuePair> args = new ArrayList<KeyValuePair>();
                args.add(new KeyValuePair("action", "1"));
                args.add(new KeyValuePair("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID));
                HttpRequest req = new HttpRequest();
                try {
                    String url = splash.MainIp + "mlzserp/Products/cms/modules/Mobile_Apps/apps_trust_photogallery.php";
                    // The request posts action=1 and the current SUB_INSTITUTE_ID; the reply must
                    // be a JSON object holding the CIRCULAR_DATE1 array.
                    String data = req.postData(url, args);
                    // Both lists are created only after a reply arrives. If parsing then fails
                    // part way, they hold the rows read so far and are still copied in
                    // onPostExecute.
                    titles = new ArrayList<String>();
                    paths = new ArrayList<String>();
                    JSONObject json = new JSONObject(data);
                    JSONArray arr = json.getJSONArray("CIRCULAR_DATE1");

                    // Each array element yields one title and one path at the same index; a reply
                    // with 3 elements gives 3 of each, in reply order.
                    for (int i = 0; i <arr.length(); i++) {
                        titles.add(arr.getJSONObject(i).getString("TITLE"));
                        paths.add(arr.getJSONObject(i).getString("IMAGE_PATH"));
                    }
                    Log.d("data", ""+arr);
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
                    host = true;
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    host = true;
                }

                // Logs the fragment's TITLE, which still holds the previous results at this point.
                Log.d("state", "msg" + TITLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Copies only when a reply was received, so a connection failure leaves the strip's
            // earlier photos in place.
            if (titles != null) {
                TITLE.clear();
                TITLE.addAll(titles);
                IMAGE_PATH.clear();
                IMAGE_PATH.addAll(paths);
            }
            // A detached fragment has no activity for the adapter or Picasso, so the view work
            // below is skipped.
            if (getActivity() == null) {
                return;
            }
            // A new adapter on each completed fetch makes the strip read the just-copied lists.
            gallery1.setAdapter(new ImageAdapter(getActivity()));
            try {
                // Shows the first photo by default. With an empty list get(0) throws
                // IndexOutOfBoundsException, which is caught, so the full view stays unchanged.
                Picasso.with(getActivity()).load(splash.MainIp + IMAGE_PATH.get(0)).placeholder(R.drawable.loading).priority(Picasso.Priority.HIGH).into(selected_imageview1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                BaseActivity.imageLoader.displayImage(splash.MainIp + IMAGE_PATH.get(0), selected_imageview1, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted() {
                        prog.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(FailReason failReason) {
                        prog.setVisibility(View.GONE);
                        selected_imageview1.setImageResource(R.drawable.image_not_load);
                    }

                    @Override
                    public void onLoadingComplete(Bitmap bitmap) {
                        prog.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled() {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The new thread only posts the dismissal back through myHandler, so
            // progress.dismiss() runs on the handler's looper thread rather than on the new
            // thread.
            Thread t = new Thread(new Runnable() {

                @Override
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
            try {
                // host picks which view is visible: retry after a failed request or reply, the
                // gallery otherwise.
                if (host) {
                    retry.setVisibility(View.VISIBLE);
                    school_image.setVisibility(View.GONE);
                } else {
                    retry.setVisibility(View.GONE);
                    school_image.setVisibility(View.VISIBLE);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Reads the fragment's TITLE and IMAGE_PATH live instead of a copy, so the strip always shows
     * their current contents.
     */
    public class ImageAdapter extends BaseAdapter {
        public Context context;

        public ImageAdapter(Context context) {
            this.context = context;
            // Initialises the shared loader again with this adapter's context.
            BaseActivity.imageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
            notifyDataSetChanged();
            // Each adapter sets the inflater of this fragment's activity.
            inflater = (LayoutInflater) context

                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context.getApplicationContext());
        }

        @Override
        public int getCount() {
            return TITLE.size();
        }

        @Override
        public Object getItem(int position) {
            return TITLE.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh holder is built on every call and the child views are looked up each time; a
            // recycled convertView is reused but no holder is stored on it.
            ViewHolder holder = new ViewHolder();
            if (convertView == null)
                convertView = inflater.inflate(R.layout.item_grid_image, null);
            holder.image = (ImageView) convertView.findViewById(R.id.image_n);
            holder.t1 = (TextView) convertView.findViewById(R.id.t1);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
            // The per-cell bar stays hidden; the Picasso placeholder marks a thumbnail that is
            // still loading.
            holder.progress.setVisibility(View.GONE);
            try {
                Picasso.with(getActivity()).load(splash.MainIp + IMAGE_PATH.get(position)).placeholder(R.drawable.loading).priority(Picasso.Priority.HIGH).into(holder.image);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Concatenating with "" turns the title into text even when it is not a plain String.
            holder.t1.setText("" + TITLE.get(position));
            holder.t1.setTypeface(font.getFont());

            return convertView;
        }

    }

    /**
     * Holds the three views of one strip cell for the duration of a getView call.
     */
    public class ViewHolder {

        ImageView image;
        TextView t1;
        ProgressBar progress;
    }


    /**
     * Asks the server whether feedback may be sent. An empty msg opens the Feedback fragment; a
     * non-empty msg is shown in a dialog instead.
     */
    public class chk_feedback extends AsyncTask<Void, Object, Void> {
        String msg = "";
        Calendar c = Calendar.getInstance();

        @Override
        protected Void doInBackground(Void... params) {
            try {
                ArrayList<KeyValuePair> args = new ArrayList<KeyValuePair>();
                // If USER_ID is null, toString throws and the outer catch swallows it, so msg
                // stays "" and the feedback screen opens. A failed request or bad reply ends the
                // same way.
                args.add(new KeyValuePair("user_id", USER_ID.toString()));

                HttpRequest req = new HttpRequest();
                try {
                    String data = req.postData(splash.MainIp + "mlzserp/Products/cms/app_feedback.php", args);
                    Log.d("response", "msg" + data);
                    JSONObject jobj = new JSONObject(data);
                    JSONArray jarray = jobj.getJSONArray("feedback");
                    // Each element that has error_msg overwrites msg, so the last such element
                    // wins; elements without it leave the earlier value.
                    for (int i = 0; i < jarray.length(); i++) {
                        try {
                            msg = jarray.getJSONObject(i).getString("error_msg");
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
            if (getActivity() == null) {
                return;
            }
            if (msg.equals("")) {
                // Passes feedback=home to the Feedback fragment in its arguments.
                Bundle i = new Bundle();
                i.putString("feedback", "home");
                Fragment ii = new Feedback();
                ii.setArguments(i);
                FragmentManager frgManager = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = frgManager.beginTransaction();
                getActivity().setTitle("Feedback");
                section.setTitle("Feedback");
                // commitAllowingStateLoss lets a reply that arrives after the activity saved its
                // state still replace the fragment without throwing; such a change can be lost if
                // the activity is later restored.
                ft.replace(R.id.frame_container, ii).commitAllowingStateLoss();
            } else {
                final Dialog d = new Dialog(getActivity());
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.setContentView(getActivity().getLayoutInflater().inflate(R.layout.dialog_feedback, null));
                // Not cancelable, so only the OK button closes the dialog.
                d.setCancelable(false);
                TextView yes = (TextView) d.findViewById(R.id.exit_yes);
                yes.setText("OK");

                TextView t1 = (TextView) d.findViewById(R.id.edit_msg);
                t1.setText(msg.toString());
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
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // is caught here.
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
        // Listens for connectivity broadcasts only while the fragment is resumed.
        super.onResume();
        try {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            getActivity().registerReceiver(networkReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Shows the retry view when the connection drops
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Only a lost connection is handled: a null NetworkInfo or any state other than
                // CONNECTED, including CONNECTING, shows the retry view. Reconnecting does not
                // hide it, so the user must press retry.
                if (intent.getExtras() != null) {
                    NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
                    if (ni == null || ni.getState() != NetworkInfo.State.CONNECTED) {
                        retry.setVisibility(View.VISIBLE);
                        school_image.setVisibility(View.GONE);
                        // Dismisses the loading dialog, but a running server task still finishes,
                        // and its onPostExecute then sets the retry and gallery views from host
                        // again.
                        progress.dismiss();

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
