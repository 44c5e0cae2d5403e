/*
 * Shows a school photo gallery: a horizontal strip of titled thumbnails above a large zoomable
 * preview, filled from a request posted to a server PHP script. onCreateView copies session values
 * from the fragment arguments, checks connectivity, shows a progress dialog and starts a server
 * task. Its onPostExecute copies the parsed titles and paths into TITLE and IMAGE_PATH, attaches
 * an ImageAdapter that reads those lists, loads the first image into the preview, dismisses the
 * dialog, and shows either the gallery or the retry view. Strip and grid taps load the chosen
 * image into the preview. The bottom buttons open AccountsActivity, a share chooser, or a feedback
 * check, and a connectivity receiver, registered in onResume and removed in onPause, switches to
 * the retry view when the network drops.
 */
package com.school.mountliterazee;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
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

public class ImageGridActivity2 extends Fragment {

    ConnectionDetector cd;
    ProgressBar prog;
    /**
     * Item titles and image paths, indexed together: position i in both lists describes the same
     * item. onPostExecute replaces both, and ImageAdapter and the strip click listener read them
     * by the same position.
     */
    private ArrayList<String> TITLE = new ArrayList<>();
    private ArrayList<String> IMAGE_PATH = new ArrayList<>();
    LinearLayout retry, school_image;
    /**
     * Bundle.getString returns null for an absent key, so after onCreateView any of these may be
     * null rather than its initial value. USER_ID and SUB_INSTITUTE_ID are sent with the gallery
     * request, and USER_ID also goes with the feedback request.
     */
    String url = "", name = "", USER_ID = "", INSTITUTE_ID = "", EMAIL = "", CT_FULL_NAME = "", STUD_FATHER_NAME = "", STUD_MOTHER_NAME = "", STUD_GENDER = "", BIRTHDATE = "",
            PERM_ADDRESS = "", MOBILE = "", ACADEMIC_YEAR = "", BRANCH = "", ENROLLMENT_NO = "", STUDENT_PHOTO_PATH = "", SUB_INSTITUTE_ID = "1", CURRENT_YEAR = "", CURRENT_MP = "", SECTION_NAME = "", MEDIUM = "", big = "",
            small = "", STANDARD_ID = "", SECTION_ID = "", GRADE_ID = "", school = "";
    ImageLoader imageLoader;
    Bundle bund;
    private DisplayImageOptions options;
    Bundle i;
    HorizontalView gallery1;
    /**
     * This belongs to this fragment instance. Its tasks and receiver dismiss this instance's
     * dialog.
     */
    private ProgressDialog progress;
    /**
     * This field is set by the ImageAdapter constructor and read in getView. The
     * onCreateView parameter of the same name hides it there and does not assign it.
     */
    private LayoutInflater inflater = null;
    ImageView bottom1, bottom2, bottom3, bottom4, stu_image, log_out;
    LinearLayout header_layout, option_layout;
    SessionManager session;
    TouchImageView selected_imageview1;
    TextView student_name;
    MaterialSection section;
    /**
     * Bound to the looper of the thread that constructs the fragment, and used only to post the
     * progress dialog's dismissal.
     */
    private Handler myHandler = new Handler();
    TypefaceManager font;

    public GridView gridView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.result_school, container, false);
        font = new TypefaceManager(getActivity().getAssets());
        section = new MaterialSection<Object>(getActivity(), 1, true, 0);
        bund = this.getArguments();
        // If the fragment was created without arguments, bund is null and the first getString
        // throws, so every field below keeps its initial value. ImageSlideAdapter creates this
        // fragment that way.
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
        // Gives the shared loader a default configuration before any displayImage call.
        // ImageAdapter's constructor repeats the same call each time a new adapter is built.
        BaseActivity.imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        retry = (LinearLayout) v.findViewById(R.id.retry4);
        school_image = (LinearLayout) v.findViewById(R.id.school_image);
        session = new SessionManager(getActivity());
        bottom1 = (ImageView) v.findViewById(R.id.bottom1);
        bottom1.setColorFilter(Color.WHITE);
        bottom2 = (ImageView) v.findViewById(R.id.bottom2);
        bottom2.setColorFilter(Color.WHITE);
        bottom3 = (ImageView) v.findViewById(R.id.bottom3);
        bottom3.setColorFilter(Color.WHITE);
        bottom4 = (ImageView) v.findViewById(R.id.bottom4);
        bottom4.setColorFilter(Color.WHITE);
        option_layout = (LinearLayout) v.findViewById(R.id.option_layout);
        header_layout = (LinearLayout) v.findViewById(R.id.header_layout);
        log_out = (ImageView) v.findViewById(R.id.log_out);
        stu_image = (ImageView) v.findViewById(R.id.stu_image);
        student_name = (TextView) v.findViewById(R.id.student_name);
        student_name.setTextColor(Color.parseColor("#ffffff"));
        header_layout.setBackgroundColor(getActivity().getResources().getColor(R.color.text));

        gallery1 = (HorizontalView) v.findViewById(R.id.gallery_s);
        prog = (ProgressBar) v.findViewById(R.id.prog_s);

        selected_imageview1 = (TouchImageView) v.findViewById(R.id.selected_imageview_s);
        student_name.setText("Photo Gallery");

        // A new dialog is created for each view. The server task, its retry clicks and
        // networkReceiver all show or dismiss this one instance.
        progress = new ProgressDialog(getActivity(), android.R.style.Theme_DeviceDefault_Dialog_Alert);
        boolean isInternetPresent = cd.isConnectingToInternet();
        // When offline, only a toast appears: no request is sent and the retry and gallery views
        // keep their layout visibility.
        if (isInternetPresent == false) {
            Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_LONG).show();
        } else {
            progress.setMessage("Loading...");
            progress.setCancelable(true);
            progress.show();
            new server().execute();
        }
        // Each tap builds a new task, because an AsyncTask instance can execute only once.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress.setMessage("Loading...");
                progress.setCancelable(true);
                progress.show();
                new server().execute();
            }
        });
        // Shows the loading drawable while an image loads and does_not_exist for an empty URI,
        // caching results in memory and on disk; passed to every displayImage call for the
        // preview.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.loading).showImageForEmptyUri(R.drawable.does_not_exist).cacheInMemory().cacheOnDisc().build();

        gridView = (GridView) v.findViewById(R.id.gridview2);

        // Clears the preview and its zoom, then loads the tapped item's image. The URL is
        // splash.MainIp followed directly by that item's IMAGE_PATH entry.
        gallery1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Resource id 0 removes the current drawable, so the old photo is not shown
                    // while the new one loads.
                    selected_imageview1.setImageResource(0);
                    selected_imageview1.destroyDrawingCache();
                    selected_imageview1.reiniciarZoom();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Picasso.with(getActivity())
                            .load(splash.MainIp + IMAGE_PATH.get(position))
                            .placeholder(R.drawable.loading)
                            .priority(Picasso.Priority.HIGH)
                            .into(selected_imageview1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The listener drives the prog spinner: visible when loading starts, hidden on
                // completion or failure, and on failure the preview shows image_not_load.
                BaseActivity.imageLoader.displayImage(splash.MainIp + IMAGE_PATH.get(position), selected_imageview1, options,
                        new ImageLoadingListener() {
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
                            public void onLoadingComplete(Bitmap loadedImage) {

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
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Grid taps are passed on to the strip's listener, so both views update the
                // preview the same way.
                startImageGalleryActivity(position);
            }
        });

        bottom1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the hosting activity, then opens AccountsActivity with the anim1 and
                // anim2 transition.
                getActivity().finish();
                startActivity(new Intent(getActivity(), AccountsActivity.class));
                getActivity().overridePendingTransition(R.anim.anim1, R.anim.anim2);

            }
        });
        bottom2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tempName = "";
                try {
                    // tempName stays empty if the package name can't be read, and the link text
                    // then ends without it.
                    tempName = (String) getActivity().getPackageName();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Resources resources = getResources();
                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                String mess = "";
                // Message text is share_msg, a newline, then lnk_msg with the package name
                // appended directly.
                mess = resources.getString(R.string.share_msg) + "\n" + resources.getString(R.string.lnk_msg) + tempName;
                shareIntent.putExtra(Intent.EXTRA_TEXT, "" + mess);
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            }

        });
        bottom3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The feedback task decides whether to open the feedback form or show a message
                // from the server.
                new chk_feedback().execute(new Void[0]);
            }
        });

        return v;
    }


    private void startImageGalleryActivity(int position) {
        // Passing a null view and the position as id runs gallery1's item click listener exactly
        // as a tap on that item would.
        gallery1.performItemClick(null, position, position);
    }


    /**
     * Fetches the gallery item list off the main thread, then updates the lists and views in
     * onPostExecute.
     */
    public class server extends AsyncTask<Void, Object, Void> {
        /**
         * This is true when the request or its reply fails, so the retry view is shown rather than
         * the gallery.
         */
        boolean host;
        ArrayList<String> titles, paths;

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // The request sends action "1" plus the sub-institute and user ids from the
                // arguments.
                ArrayList params = new ArrayList();
                params.add(new KeyValuePair("action", "1"));
                params.add(new KeyValuePair("sub_institute_id", SUB_INSTITUTE_ID));
                params.add(new KeyValuePair("user_id", USER_ID));
                HttpRequest requestt = new HttpRequest();
                try {
                    final String data = requestt.postData(splash.MainIp + "mlzserp/Products/cms/modules/Mobile_Apps/apps_photogallery.php", params);
                    // The lists are replaced only after a response arrives. A network failure
                    // therefore keeps the previous items, while a response that later fails to
                    // parse leaves the lists partly filled or empty.
                    titles = new ArrayList<>();
                    paths = new ArrayList<>();
                    final JSONObject json = new JSONObject(data);
                    // For example, the reply
                    // {"CIRCULAR_DATE1":[{"TITLE":"A","IMAGE_PATH":"g/1.jpg"}]} yields titles
                    // ["A"] and paths ["g/1.jpg"]. A missing array key throws a JSONException,
                    // which the last catch below turns into host = true.
                    final JSONArray data_student = json.getJSONArray("CIRCULAR_DATE1");
                    // Each title is added before its path, so if entry 2 lacks IMAGE_PATH, the
                    // loop stops with three titles and two paths.
                    for (int j = 0; j < data_student.length(); j++) {
                        titles.add(data_student.getJSONObject(j).getString("TITLE"));
                        paths.add(data_student.getJSONObject(j).getString("IMAGE_PATH"));
                    }
                    Log.d("data_student", "" + data_student);
                } catch (HttpHostConnectException ex) {
                    ex.printStackTrace();
                    Log.d("server bandh", "msg");
                    host = true;
                } catch (ConnectTimeoutException ex) {
                    ex.printStackTrace();
                    host = true;
                } catch (UnknownHostException ex) {
                    ex.printStackTrace();
                    host = true;
                } catch (SocketException ex) {
                    ex.printStackTrace();
                    host = true;

                } catch (SocketTimeoutException ex) {
                    ex.printStackTrace();
                    host = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    host = true;
                }
                // Logs the field TITLE, which still holds the previous items at this point, since
                // the new ones are copied only in onPostExecute.
                Log.d("state", "msg" + TITLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A fragment detached while the request ran has no activity, so the method returns
            // before touching any view or the dialog.
            if (getActivity() == null) {
                return;
            }
            // titles stays null only when postData itself threw, so the previous items remain on
            // screen.
            if (titles != null) {
                TITLE.clear();
                TITLE.addAll(titles);
                IMAGE_PATH.clear();
                IMAGE_PATH.addAll(paths);
            }

            // A fresh adapter is attached on each completion, which makes the strip read the lists
            // just copied.
            gallery1.setAdapter(new ImageAdapter(getActivity()));
            try {
                // The preview starts on the first item. With an empty list, get(0) throws here and
                // in the next block, and both catches leave the preview unchanged.
                Picasso.with(getActivity())
                        .load(splash.MainIp + IMAGE_PATH.get(0))
                        .placeholder(R.drawable.loading)
                        .priority(Picasso.Priority.HIGH)
                        .into(selected_imageview1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                BaseActivity.imageLoader.displayImage(splash.MainIp + IMAGE_PATH.get(0), selected_imageview1, options,
                        new ImageLoadingListener() {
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
                            public void onLoadingComplete(Bitmap loadedImage) {

                                prog.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingCancelled() {

                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
            Thread t;
            // The new thread only posts the dismissal to myHandler, so dismiss runs later on the
            // handler's looper thread.
            t = new Thread(new Runnable() {
                public void run() {
                    myHandler.post(new Runnable() {
                        public void run() {
                            progress.dismiss();
                        }

                    });
                }
            });
            t.start();
            try {
                // host is set by any failed request or parse, and then the retry view replaces the
                // gallery.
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
     * Builds each strip cell from item_grid_image: a thumbnail loaded with Picasso and the item
     * title in the TypefaceManager font.
     */
    public class ImageAdapter extends BaseAdapter {
        public Context context;


        public ImageAdapter(Context context) {
            this.context = context;
            BaseActivity.imageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
            notifyDataSetChanged();
            // Sets the fragment's inflater field, which getView uses to inflate new cells.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context.getApplicationContext());

        }

        public int getCount() {

            // The count comes from TITLE. If IMAGE_PATH is shorter, getView's IMAGE_PATH.get
            // throws inside its try, so that cell shows its title without an image.
            return TITLE.size();
        }

        public Object getItem(int position) {
            return TITLE.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();

            // A recycled cell is reused as is. Otherwise a new one is inflated with no parent.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.item_grid_image, null);
            }
            ImageView image_n = (ImageView) convertView.findViewById(R.id.image_n);
            TextView image_title = (TextView) convertView.findViewById(R.id.t1);

            // This local name hides the fragment's progress dialog inside getView, and the cell
            // spinner is always hidden because Picasso shows its own placeholder.
            ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.progress);
            progress.setVisibility(View.GONE);

            try {
                Picasso.with(getActivity())
                        .load(splash.MainIp + IMAGE_PATH.get(position))
                        .placeholder(R.drawable.loading)
                        .priority(Picasso.Priority.HIGH)
                        .into(image_n);
            } catch (Exception e) {
                e.printStackTrace();
            }
            image_title.setText("" + TITLE.get(position));
            image_title.setTypeface(font.getFont());
            return convertView;

        }


    }

    /**
     * Decodes Base64 text into a bitmap. It returns null if decoding throws, for example on bad
     * Base64, and BitmapFactory also yields null when the bytes are not an image.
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
     * Posts the user id to the feedback script and keeps any error_msg from the reply in msg.
     */
    public class chk_feedback extends AsyncTask<Void, Object, Void> {

        Calendar calendar = Calendar.getInstance();
        String msg = "";

        public chk_feedback(){

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                ArrayList params = new ArrayList();
                // If USER_ID is null, toString throws, the outer catch handles it, msg stays
                // empty, and onPostExecute opens the Feedback fragment.
                params.add(new KeyValuePair("user_id", USER_ID.toString()));
                HttpRequest requestt = new HttpRequest();
                try {
                    final String data = requestt.postData(splash.MainIp + "mlzserp/Products/cms/app_feedback.php", params);
                    Log.d("response", "msg" + data);
                    final JSONObject json = new JSONObject(data);
                    final JSONArray data_student = json.getJSONArray("feedback");
                    // Each entry that has error_msg overwrites msg, so the last such entry wins.
                    // An entry without the key leaves the earlier value.
                    for (int j = 0; j < data_student.length(); j++) {
                        try {
                            msg = data_student.getJSONObject(j).getString("error_msg");
                        }catch (Exception e){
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
            // An empty msg, which includes any failed request or parse, opens the feedback form; a
            // non-empty msg is shown in a dialog instead.
            if (msg.equals("")) {
                Bundle bd = new Bundle();
                bd.putString("feedback", "home");
                Fragment fragment = null;
                fragment = new Feedback();
                fragment.setArguments(bd);

                FragmentManager frgManager = ImageGridActivity2.this.getActivity().getSupportFragmentManager();
                FragmentTransaction ft = frgManager.beginTransaction();
                ImageGridActivity2.this.getActivity().setTitle("Feedback");
                section.setTitle("Feedback");
                // Allowing state loss keeps the commit from throwing when the task finishes after
                // the activity has saved its state.
                ft.replace(R.id.frame_container, fragment).commitAllowingStateLoss();
            }else{
                final Dialog d = new Dialog(getActivity());
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.setContentView(getActivity().getLayoutInflater().inflate(R.layout.dialog_feedback, null));
                // Not cancelable, so only the OK text closes the dialog.
                d.setCancelable(false);
                TextView yes = (TextView) d.findViewById(R.id.exit_yes);
                yes.setText("OK");
                TextView msg_edit = (TextView) d.findViewById(R.id.edit_msg);
                msg_edit.setText(msg.toString());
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
    public void onStop() {
        // Stops the shared loader's pending work while the fragment is not visible.
        BaseActivity.imageLoader.stop();
        super.onStop();
    }

    /**
     * On a connectivity broadcast whose network info is missing or not CONNECTED, shows the retry
     * view, hides the gallery and dismisses the loading dialog.
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    NetworkInfo info = (NetworkInfo) extras
                            .get(ConnectivityManager.EXTRA_NETWORK_INFO);
                    if (info == null || info.getState() != NetworkInfo.State.CONNECTED) {
                        retry.setVisibility(View.VISIBLE);
                        school_image.setVisibility(View.GONE);
                        progress.dismiss();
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
            // Pairs with the registration in onResume. If the receiver is not registered,
            // unregisterReceiver throws and the catch absorbs it.
            getActivity().unregisterReceiver(this.networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            IntentFilter intentFilter = new IntentFilter();
            // This action string is the connectivity-change broadcast, the same value as
            // ConnectivityManager.CONNECTIVITY_ACTION.
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            getActivity().registerReceiver(this.networkReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
