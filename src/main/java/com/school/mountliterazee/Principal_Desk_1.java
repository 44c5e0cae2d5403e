/*
 * Shows the principal's message as HTML in a WebView and keeps a per-user cached copy for offline
 * use. onCreateView copies profile values from the fragment arguments, rebuilds the stored child
 * profiles, loads the cached text into val, and then either shows that cache (offline) or starts
 * contact_details. contact_details posts to the server, gathers the CIRCULAR_DATE strings into
 * principal, and on the UI thread joins them, renders them, switches between the web view and the
 * retry view, and rewrites the cache after a full parse. networkReceiver is registered in onResume
 * and removed in onPause, and it shows val again when connectivity drops. The bottom bar reopens
 * AccountStudent, shares the app, or runs chk_feedback to choose between the Feedback fragment and
 * a server message dialog.
 */
package com.school.mountliterazee;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.picasso.Picasso;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The string fields hold the profile values read from the arguments; they are sent as request
 * parameters and forwarded unchanged as extras when bottom1 reopens AccountStudent.
 */
public class Principal_Desk_1  extends Fragment
{
	/**
	 * Renders the joined message; it is hidden whenever the retry view is visible, and the
	 * reverse.
	 */
	WebView contactweb;
	/**
	 * Shown instead of the web view when there is nothing to display; tapping it starts a new
	 * fetch.
	 */
	LinearLayout retry;
	/**
	 * Shared by onCreateView, the retry handler, networkReceiver and
	 * contact_details.onPostExecute, which is where it is dismissed after a fetch.
	 */
	ProgressDialog pd;
	String url="";
	LinearLayout option_layout;

	String school="";
	String ip="";
	String name="";
	String USER_ID="";
	String INSTITUTE_ID="";
	String EMAIL="";
	String CT_FULL_NAME="";
	String STUD_FATHER_NAME="";
	String STUD_MOTHER_NAME="";
	String STUD_GENDER="";
	String BIRTHDATE="";
	String PERM_ADDRESS="";
	String MOBILE="";
	String ACADEMIC_YEAR="";
	String BRANCH="";
	String ENROLLMENT_NO="";
	String STUDENT_PHOTO_PATH="";
	String SUB_INSTITUTE_ID="";
	String CURRENT_YEAR="";
	String CURRENT_MP="";
	String SECTION_NAME="";
	String MEDIUM="";
	String big="";
	String small="";
	String STANDARD_ID="";
	String SECTION_ID="";
	String GRADE_ID="";
	/**
	 * Filled by contact_details on its worker thread and read by onPostExecute on the UI thread
	 * once the task ends.
	 */
	ArrayList<String> principal=new ArrayList<String>();
	/**
	 * Holds the last CIRCULAR_DATE value parsed; it is used only in a log line.
	 */
	String contact;
	String medium="";
	/**
	 * Rebuilt in onCreateView from the "profile" preferences, one ProfileDetails per stored child.
	 */
	ArrayList<ProfileDetails> profile=new ArrayList<ProfileDetails>();
	ArrayList<String> child_name=new ArrayList<String>();

	String web="";
	AlertDialog levelDialog;
	SessionManager session;
	ConnectionDetector cd;
	ImageLoader imageLoader;
	ImageView stu_image,log_out;
	TextView student_name;
	LinearLayout header_layout;
	ImageView bottom1,bottom2,bottom3,bottom4;
	MaterialSection section;
	Bundle i;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.main, container, false);
		section= new MaterialSection<Activity>(getActivity(), 1,true,0);
		cd = new ConnectionDetector(getActivity());
		imageLoader=new ImageLoader(getActivity());
		pd = new ProgressDialog(getActivity(), android.R.style.Theme_DeviceDefault_Dialog_Alert);
		retry=(LinearLayout)view.findViewById(R.id.retry);
		bottom1=(ImageView)view.findViewById(R.id.bottom1);
		bottom1.setColorFilter(Color.WHITE);

		bottom2=(ImageView)view.findViewById(R.id.bottom2);
		bottom2.setColorFilter(Color.WHITE);

		bottom3=(ImageView)view.findViewById(R.id.bottom3);
		bottom3.setColorFilter(Color.WHITE);

		bottom4=(ImageView)view.findViewById(R.id.bottom4);
		bottom4.setColorFilter(Color.WHITE);
		// Everything that follows reads from these arguments; a key that is absent gives null for
		// its field instead of the "" default.
		bund = this.getArguments();

		// If the arguments are null, the first getString throws; the exception is caught and the
		// remaining fields keep their "" values.
		try
		{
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
			STANDARD_ID = bund.getString("STANDARD_ID");
			SECTION_ID = bund.getString("SECTION_ID");
			GRADE_ID = bund.getString("GRADE_ID");

			big = bund.getString("big");
			small = bund.getString("small");
		} catch (Exception e) {
			e.printStackTrace();
		}
		session=new SessionManager(getActivity());
		option_layout=(LinearLayout)view.findViewById(R.id.option_layout);

		header_layout=(LinearLayout)view.findViewById(R.id.header_layout);
		header_layout.setBackgroundColor(getActivity().getResources().getColor(R.color.text));
		log_out=(ImageView)view.findViewById(R.id.log_out);
		stu_image=(ImageView)view.findViewById(R.id.stu_image);
		stu_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				loadPhoto(stu_image);

			}
		});

		student_name=(TextView)view.findViewById(R.id.student_name);
		student_name.setTextColor(Color.parseColor("#ffffff"));
		// Both branches set the same title; the login check only decides whether option_layout is
		// visible.
		if(!session.checkLogin())

		{

			SharedPreferences sp1 = getActivity().getSharedPreferences("profile" , getActivity().MODE_PRIVATE);
			student_name.setText("Principal's Desk");
			SharedPreferences sp = getActivity().getSharedPreferences("imgs" , getActivity().MODE_PRIVATE);
			url = sp.getString("img","");
			option_layout.setVisibility(View.VISIBLE);
		}else {
			student_name.setText("Principal's Desk");
			option_layout.setVisibility(View.GONE);
		}

		// The two photo loaders sit in separate try blocks, so a failure in the first does not
		// stop the Picasso request that follows.
		try
		{
			imageLoader.DisplayImage(STUDENT_PHOTO_PATH,stu_image);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			// Picasso shows the loading drawable until STUDENT_PHOTO_PATH arrives, then puts the
			// photo into the same view.
			Picasso.with(getActivity())
					.load(STUDENT_PHOTO_PATH)
					.placeholder(R.drawable.loading)
					.priority(Picasso.Priority.HIGH)
					.into(stu_image);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		log_out.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{



				// Logs the user out, then starts MainActivity; the current activity is not
				// finished here.
				session.logoutUser();

				Toast.makeText(getActivity(), "Logout Successfully.", Toast.LENGTH_SHORT).show();

				startActivity(new Intent(getActivity(), MainActivity.class));



			}
		});


		contactweb=(WebView)view.findViewById(R.id.contactweb);
		try
		{
			// setLayerType exists only from API 11, so the software layer is requested only above
			// 10.
			if (Build.VERSION.SDK_INT > 10)
			{
				contactweb.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// Cached principal's message from the last successful load
		try
		{
			// The cache is kept per user, in a preferences file named "principal" plus USER_ID,
			// e.g. "principal42" for user "42"; val stays "" if nothing was saved.
			SharedPreferences sps = getActivity().getSharedPreferences("principal" + USER_ID,getActivity().MODE_PRIVATE);
			val = sps.getString("principal_desk", "");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Each tap runs a new task instance, because an AsyncTask can be executed only once.
		retry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pd.setMessage("Loading...");
				pd.setCancelable(true);
				pd.show();
				 new contact_details().execute();
			}
		});


		try
		{
			// "Statu_size" gives the child count N, and each child's values are stored under keys
			// with an index suffix; with N = 2 this reads name0, USER_ID0 … and name1, USER_ID1 …,
			// and a missing key becomes "".
			SharedPreferences sp10 = getActivity().getSharedPreferences("profile", getActivity().MODE_PRIVATE);
			 int Si = sp10.getInt("Statu_size", 0);

			Log.d("size1", "msg"+Si);
			profile.clear();
			child_name.clear();

			for(int i =0 ; i < Si; i++)
			{
				child_name.add(sp10.getString("name"+i, ""));

				profile.add(new ProfileDetails(sp10.getString("name"+i, "") , sp10.getString("USER_ID"+i, "") ,
						sp10.getString("INSTITUTE_ID"+i, "") , sp10.getString("SUB_INSTITUTE_ID"+i, ""), sp10.getString("CURRENT_YEAR"+i, "") ,
						sp10.getString("CURRENT_MP"+i, "") , sp10.getString("EMAIL"+i, ""),
						sp10.getString("CT_FULL_NAME"+i, ""), sp10.getString("STUD_FATHER_NAME"+i, "") , sp10.getString("STUD_MOTHER_NAME"+i, "")
						,   sp10.getString("STUD_GENDER"+i,"") , sp10.getString("BIRTHDATE"+i, ""), sp10.getString("PERM_ADDRESS"+i, "")
						, sp10.getString("MOBILE"+i, ""), sp10.getString("ACADEMIC_YEAR"+i, ""), sp10.getString("BRANCH"+i, "") , sp10.getString("ENROLLMENT_NO"+i, ""),
						sp10.getString("SECTION_NAME"+i, ""), sp10.getString("STUDENT_PHOTO_PATH"+i, ""), sp10.getString("MEDIUM"+i, ""), sp10.getString("CODE"+i, ""), sp10.getString("STANDARD_ID"+i, "")
						, sp10.getString("SECTION_ID"+i, ""), sp10.getString("GRADE_ID"+i, ""),sp10.getString("SCHOOL"+i, "")));

			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// Offline, only the cache is shown: an empty val leaves the retry view, anything else
		// fills the web view; the progress dialog is shown and dismissed within this same call.
		if (cd.isConnectingToInternet() == false) {
			Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_LONG)
					.show();
			pd.setMessage("Loading...");
			pd.setCancelable(true);
			pd.setProgress(10);
			pd.show();
			String mimeType = "text/html; charset=UTF-8";
			String text = "<html><body style=\"text-align:justify\"> %s </body></Html>";

			// val is a format argument, so a '%' inside it is not read by String.format. The
			// escaping order matters: with '%' replaced first, "a#b%" becomes "a#b%25" and then
			// "a%23b%25"; if '#' were replaced first, its %23 would be turned into %2523.
			contactweb.loadData(String.format(text, val).replace("%", "%25").replace("#", "%23"), mimeType, null);
			web="<html><head><style type=\"text-align:justify/css\">body{color: #000;}</style></head><body>"+ val+"</body></html>";
			contactweb.setBackgroundColor(getResources().getColor(R.color.white));
			pd.dismiss();
			if (val.length() < 1) {
				retry.setVisibility(View.VISIBLE);
				contactweb.setVisibility(View.GONE);
			} else {
				retry.setVisibility(View.GONE);
				contactweb.setVisibility(View.VISIBLE);

			}

		} else {
			// Online, the message is fetched whether or not a cached copy exists; both branches
			// start the same task.
			if (val.equals(""))
			{
				pd.setMessage("Loading...");
				pd.setCancelable(true);
				pd.show();
				new contact_details().execute();
			} else {
				pd.setMessage("Loading...");
				pd.setCancelable(true);
				pd.show();
				 new contact_details().execute();
			}
		}
		// Finishes the host activity first, then starts AccountStudent with every profile field as
		// an extra, so the new screen opens with the same user.
		bottom1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
				Intent i = new Intent(getActivity(),AccountStudent.class);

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
				try
				{
					i.putExtra("big", big);
					i.putExtra("small", small);

				} catch (Exception e)
				{
					e.printStackTrace();
				}


				startActivity(i);
				getActivity().overridePendingTransition(R.anim.anim1, R.anim.anim2);
			}
		});
		bottom2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// The package name is added to the end of the share link text; if it cannot be
				// read, link stays "".
				String link="";
				try
				{
					 link = getActivity().getPackageName();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.share_msg)+"\n"+getResources().getString(R.string.lnk_msg)+link);
				startActivity(Intent.createChooser(share, "Share via"));
			}
		});
		bottom3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{

				// The server reply decides whether the Feedback screen opens or a message dialog
				// appears.
				new chk_feedback().execute();
			}
		});

		return view;

	}

	/**
	 * Decodes Base64 text to a Bitmap. Invalid Base64 throws and gives null, and bytes that decode
	 * but are not an image also end as null, because decodeByteArray returns null for them.
	 */
	public Bitmap StringToBitMap(String encodedString)
	{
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
	 * Undoes the registration made in onResume; unregistering a receiver that is not registered
	 * throws, and that exception is caught.
	 */
	@Override
	public void onPause() {
		super.onPause();
		try {

			Log.d("on pause", "msg");
			getActivity().unregisterReceiver(networkReceiver);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Listens for connectivity broadcasts only while the fragment is resumed, which keeps
	 * registration paired with onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {
			IntentFilter networkFilter = new IntentFilter(
					"android.net.conn.CONNECTIVITY_CHANGE");
			getActivity().registerReceiver(networkReceiver, networkFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The cached message: loaded from preferences in onCreateView, replaced after each fully
	 * parsed fetch, and read by networkReceiver and the offline branch.
	 */
	String val = "";
	// On connection loss, falls back to the cached message or the retry view
	BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent)
		{
			try
			{
				// Broadcasts with no extras are ignored; a missing NetworkInfo or any state other
				// than CONNECTED counts as a lost connection.
				if (intent.getExtras() != null)
				{

					NetworkInfo ni = (NetworkInfo) intent.getExtras()
							.get(ConnectivityManager.EXTRA_NETWORK_INFO);
					if (ni == null
							|| ni.getState() != NetworkInfo.State.CONNECTED)
					{

						Log.d("not connected", "msg" + val);
						// Here a cache must have more than one character to be shown, so a
						// one-character val leads to the retry view.
						if (val.length() > 1)
						{
							String mimeType = "text/html; charset=UTF-8";
							String text = "<html><body style=\"text-align:justify\"> %s </body></Html>";

							// Uses the same escaping as onCreateView, with '%' encoded before '#'.
							contactweb.loadData(String.format(text, val).replace("%", "%25").replace("#", "%23"), mimeType, null);
							web="<html><head><style type=\"text-align:justify/css\">body{color: #000;}</style></head><body>"+ val+"</body></html>";
							contactweb.setBackgroundColor(getResources().getColor(R.color.white));
							pd.dismiss();
							contactweb.setVisibility(View.VISIBLE);
							retry.setVisibility(View.GONE);
						} else
						{
							retry.setVisibility(View.VISIBLE);
							contactweb.setVisibility(View.GONE);
							pd.dismiss();

						}

					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	};

	Bundle bund;

	/**
	 * Opens a title-less full-image dialog; it closes through the close label or, because it is
	 * cancelable, with back.
	 */
	private  void loadPhoto(ImageView imageView)
	{
		final Dialog d = new Dialog(getActivity());
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(getActivity().getLayoutInflater().inflate(R.layout.custom_fullimage_dialog, null));
		d.setCancelable(true);
		TextView close = (TextView) d.findViewById(R.id.close);

		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				d.dismiss();
			}
		});
		SharedPreferences sp = getActivity().getSharedPreferences("imgs" , getActivity().MODE_PRIVATE);
		url = sp.getString("bigimg","");


		try
		{
			// As in onCreateView, both loaders target the dialog's fullimage view, each in its own
			// try block.
			imageLoader.DisplayImage(STUDENT_PHOTO_PATH,(ImageView) d.findViewById(R.id.fullimage));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			Picasso.with(getActivity())
					.load(STUDENT_PHOTO_PATH)
					.placeholder(R.drawable.loading)
					.priority(Picasso.Priority.HIGH)
					.into((ImageView) d.findViewById(R.id.fullimage));
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		d.show();


	}



	/**
	 * Posts the profile parameters and collects the message lines. host marks any failure and
	 * loaded marks a full parse; both start false for each new instance.
	 */
	public class contact_details extends
			AsyncTask<Void, Object, Void>
	{
		boolean host = false;
		boolean loaded = false;

		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{

				ArrayList<KeyValuePair> pairs = new ArrayList<KeyValuePair>();


					pairs.add(new KeyValuePair("action", "1"));
					pairs.add(new KeyValuePair("medium",MEDIUM));
					pairs.add(new KeyValuePair("mobile",MOBILE));
					pairs.add(new KeyValuePair("user_id",USER_ID));
					pairs.add(new KeyValuePair("current_mp",CURRENT_MP));
					pairs.add(new KeyValuePair("SUB_INSTITUTE_ID",SUB_INSTITUTE_ID));
					HttpRequest req = new HttpRequest();
					try
					{
						// The endpoint is the server path with splash.MainIp in front of it; every
						// exception after this point sets host.
						String response = req.postData(splash.MainIp +"mlzserp/Products/cms/modules/Mobile_Apps/apps_principaldesk.php", pairs);

						Log.d("url","msg"+"mlzserp/Products/cms/modules/Mobile_Apps/apps_principaldesk.php\n"+response);

						// Clearing happens only after a reply arrives, so if postData throws,
						// principal keeps the lines from the previous fetch while host switches
						// the view to retry.
						principal.clear();
						JSONObject jo=new JSONObject(response);

						// The reply must be an object holding the array "CIRCULAR_DATE1", whose
						// entries each carry "CIRCULAR_DATE"; a missing key throws partway
						// through, leaving principal partly filled and loaded false.
						JSONArray ja=jo.getJSONArray("CIRCULAR_DATE1");
						for(int i=0;i<ja.length();i++)
						{
							JSONObject jo1=ja.getJSONObject(i);
							contact=jo1.getString("CIRCULAR_DATE");
							principal.add(jo1.getString("CIRCULAR_DATE"));

						}
						// Set only after the whole array is read; an empty array still counts as
						// loaded and gives an empty message.
						loaded = true;
						Log.d("contact","msg"+contact);

					} catch (HttpHostConnectException e)
					{
						e.printStackTrace();
						Log.d("server bandh", "msg");
						// Connection-level exceptions and, in the generic catch, a malformed or
						// unexpected reply set host, so the retry view is shown.
						host = true;
					} catch (ConnectTimeoutException e)
					{
						e.printStackTrace();
						host = true;
					} catch (SocketException e)
					{
						e.printStackTrace();
						host = true;
					} catch (SocketTimeoutException e)
					{
						e.printStackTrace();
						host = true;
					} catch (Exception e)
					{
						e.printStackTrace();
						host = true;
					}





			} catch (Exception e)
			{
				e.printStackTrace();

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);

			try
			{
				String contact = "";
				// Every line is followed by a tab, so ["A","B"] becomes "A\tB\t" and an empty list
				// becomes "".
				for (String str : principal)
				{
					contact = contact + str + "\t";

				}

				String mimeType = "text/html; charset=UTF-8";
				String text = "<html><body style=\"text-align:justify\"> %s </body></Html>";

				// The page is rendered even after a failure, but with host set, the retry view
				// replaces it on the next steps.
				contactweb.loadData(String.format(text, contact).replace("%", "%25").replace("#", "%23"), mimeType, null);
				// This local web only holds an HTML string; the field of the same name is not
				// changed.
				String web="<html><head><style type=\"text-align:justify/css\">body{color: #000;}</style></head><body>"+ contact+"</body></html>";
				contactweb.setBackgroundColor(getResources().getColor(R.color.white));
				pd.dismiss();
				if (host) {
					retry.setVisibility(View.VISIBLE);
					contactweb.setVisibility(View.GONE);
				} else
				{
					retry.setVisibility(View.GONE);
					contactweb.setVisibility(View.VISIBLE);

				}
				// Written only when the reply was received and parsed; a failed fetch keeps the
				// earlier cached message.
				if (loaded)
				{
					// Updating val as well as the preferences means networkReceiver shows the
					// fresh text if the connection drops later.
					val = contact;
					SharedPreferences sps = getActivity().getSharedPreferences("principal" + USER_ID,
							getActivity().MODE_PRIVATE);
					SharedPreferences.Editor eds = sps.edit();
					eds.putString("principal_desk", contact);
					eds.commit();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	}
	/**
	 * Asks the server whether this user may send feedback. msg stays "" unless an entry in the
	 * reply carries error_msg, and that value decides what onPostExecute shows.
	 */
	public class chk_feedback extends
			AsyncTask<Void, Object, Void>
	{
		String msg="";

		Calendar c = Calendar.getInstance();

		@Override
		protected Void doInBackground(Void... params) {
			try {

				ArrayList<KeyValuePair> pairs = new ArrayList<KeyValuePair>();
				// If USER_ID is null, toString throws; the outer catch absorbs it, msg stays "",
				// and the Feedback screen opens.
				pairs.add(new KeyValuePair("user_id", USER_ID.toString()));

				HttpRequest req = new HttpRequest();
				try
				{

					String response = req.postData(splash.MainIp + "mlzserp/Products/cms/app_feedback.php", pairs);

					Log.d("response","msg"+response);
					JSONObject jo = new JSONObject(response);

					JSONArray ja = jo.getJSONArray("feedback");

					// Each entry overwrites msg, so with entries "x" then "y" the dialog shows
					// "y"; an entry without error_msg leaves the previous value unchanged.
					for (int i = 0; i < ja.length(); i++)
					{

						JSONObject jo1 = ja.getJSONObject(i);
						try
						{
							msg = jo1.getString("error_msg");

						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}


				} catch (Exception e)
				{
					e.printStackTrace();

				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}




			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The fragment may have been detached while the request ran; without an activity, none
			// of the UI work below could run.
			if (getActivity() == null)
			{
				return;
			}
			// No error message means feedback is allowed: open the feedback screen
			if(msg.equals(""))
			{
				Bundle bundle = new Bundle();
				bundle.putString("feedback","home");
				Fragment fragment = new Feedback();
				fragment.setArguments(bundle);
				FragmentTransaction fragmentManager = getActivity().getSupportFragmentManager()
						.beginTransaction();

				getActivity().setTitle("Feedback");
				section.setTitle("Feedback");

				// commitAllowingStateLoss lets the replace go through even after the activity has
				// saved its state, which a plain commit would reject with an exception.
				fragmentManager.replace(R.id.frame_container, fragment).commitAllowingStateLoss();
			}
			else
			{
				final Dialog d = new Dialog(getActivity());
				d.requestWindowFeature(Window.FEATURE_NO_TITLE);
				d.setContentView(getActivity().getLayoutInflater().inflate(R.layout.dialog_feedback, null));
				// Not cancelable, so the OK label is the only way to close it.
				d.setCancelable(false);
				TextView exit_yes=(TextView)d.findViewById(R.id.exit_yes);
				exit_yes.setText("OK");
				TextView text=(TextView)d.findViewById(R.id.edit_msg);
				text.setText(msg.toString());


				exit_yes.setOnClickListener(new OnClickListener() {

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
