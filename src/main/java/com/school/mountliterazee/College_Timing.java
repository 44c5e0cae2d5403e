/*
 * Shows a school's timing text in a WebView inside a fragment, and keeps the last fetched copy in
 * private preferences so it can be shown offline. onCreateView reads the student fields from the
 * arguments and loads the cached text. It then shows that text, shows a retry view, or starts
 * contact_details to post the sub-institute ID and collect the reply's entries. contact_details
 * runs the request on a background thread and fills the shared about list; back on the UI thread
 * it joins the list, shows it, and saves it when no error flag was raised. A connectivity
 * receiver, registered only between onResume and onPause, falls back to the cached text when the
 * network drops.
 */
package com.school.mountliterazee;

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

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONArray;
import org.json.JSONObject;

public class College_Timing extends Fragment{
	WebView contactweb;
	String url = "";
	ConnectionDetector cd;
	/**
	 * Filled by contact_details off the UI thread and read back in onPostExecute; cleared before
	 * each parse so a refresh does not append to the previous reply.
	 */
	ArrayList<String> about=new ArrayList<String>();
	String contact;
	ImageView stu_image,bottom1,bottom2,bottom3,bottom4;
	TextView student_name;
	/**
	 * val holds the cached timing text; empty means nothing was saved, which leads to the retry
	 * view offline or to a fetch behind the dialog online.
	 */
	String web="",val="";
	LinearLayout retry,header_layout,option_layout;
	SessionManager session;
	ProgressDialog pd;
	Bundle bund;
	MaterialSection section;

	String name = "", INSTITUTE_ID = "", EMAIL = "", CT_FULL_NAME = "", STUD_FATHER_NAME = "", STUD_MOTHER_NAME = "", STUD_GENDER = "",
			BIRTHDATE = "", PERM_ADDRESS = "", MOBILE = "", ACADEMIC_YEAR = "", BRANCH = "", ENROLLMENT_NO = "", STUDENT_PHOTO_PATH = "",
			SUB_INSTITUTE_ID = "", CURRENT_YEAR = "", CURRENT_MP = "", SECTION_NAME = "", MEDIUM = "", big = "", small = "",
			STANDARD_ID = "", SECTION_ID = "", GRADE_ID = "", USER_ID = "", school = "";
	Bundle args;
	
    @Override	
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {

		final View rootView =  inflater.inflate(R.layout.main,container, false); 
		cd=new ConnectionDetector(getActivity());
		section = new MaterialSection<>(getActivity(), 1, true, 0);

		bund = this.getArguments();
		// With no arguments the first getString throws, the catch swallows it, and every field
		// keeps its empty-string default; a missing key instead sets only that field to null.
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

		pd = new ProgressDialog(getActivity(), android.R.style.Theme_DeviceDefault_Dialog_Alert);
		retry=(LinearLayout)rootView.findViewById(R.id.retry);
		session = new SessionManager(getActivity());
		bottom1=(ImageView)rootView.findViewById(R.id.bottom1);
		bottom1.setColorFilter(Color.WHITE);
		bottom2=(ImageView)rootView.findViewById(R.id.bottom2);
		bottom2.setColorFilter(Color.WHITE);
		bottom3=(ImageView)rootView.findViewById(R.id.bottom3);
		bottom3.setColorFilter(Color.WHITE);
		bottom4=(ImageView)rootView.findViewById(R.id.bottom4);
		bottom4.setColorFilter(Color.WHITE);

		header_layout=(LinearLayout)rootView.findViewById(R.id.header_layout);
		header_layout.setBackgroundColor(getResources().getColor(R.color.text));
		option_layout=(LinearLayout)rootView.findViewById(R.id.option_layout);
        stu_image=(ImageView)rootView.findViewById(R.id.stu_image);
		student_name=(TextView)rootView.findViewById(R.id.student_name);
		student_name.setTextColor(Color.parseColor("#ffffff"));
		student_name.setText("College Timing");

		contactweb=(WebView)rootView.findViewById(R.id.contactweb);
		try {
			// setLayerType exists only from API 11, so the check keeps older devices from calling
			// it; the catch covers any failure while applying it.
			if(Build.VERSION.SDK_INT>10){
				contactweb.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Cached timings from the last successful load
		try {
			SharedPreferences pref =getActivity().getSharedPreferences("college_time", Context.MODE_PRIVATE);
			val =pref.getString("about", "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		retry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Retry shows a cancelable dialog and runs a fresh task; onPostExecute dismisses
				// the dialog and decides again between retry and content.
				pd.setMessage("Loading...");
				pd.setCancelable(true);
				pd.show();
				new contact_details().execute();
			}
		});



		// When offline, the cached text is shown at once and the dialog is dismissed in the same
		// pass; with no cache, only the retry view is visible.
		if(!(cd.isConnectingToInternet()))
		{
			Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_LONG).show();
			pd.setMessage("Loading...");
			pd.setCancelable(false);

			pd.setProgress(10);
			pd.show();
			String text = String.format(
					"<html><body style=\"text-align:justify\"> %s </body></Html>",
					val);
			// loadData reads its data as URL-encoded, so % is escaped first and # after it;
			// escaping # first would turn its %23 into %2523.
			contactweb.loadData(text.replace("%", "%25").replace("#", "%23"), "text/html; charset=UTF-8", null);
			web="<html><head>"
								  +"<style type=\"text-align:justify/css\">body{color: #000;}</style></head>"
								  +"<body>" +val+ "</body></html>"; 			
			contactweb.setBackgroundColor(getResources().getColor(R.color.white));

			pd.dismiss();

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

			// When online with no cache, the fetch runs behind a dialog; with a cache, the cached
			// text appears at once and the fetch refreshes it in the background with no dialog
			// shown.
			if (val.equals("")) {


				pd.setMessage("Loading...");
				pd.setCancelable(true);
				pd.show();
				new contact_details().execute();

			} else {
				try {
					String text = String
							.format("<html><body style=\"text-align:justify\"> %s </body></Html>",
									val);
					contactweb.loadData(text.replace("%", "%25").replace("#", "%23"), "text/html; charset=UTF-8", null);
					web = "<html><head>"
							+ "<style type=\"text-align:justify/css\">body{color: #000;}</style></head>"
							+ "<body>" + val + "</body></html>";
					contactweb.setBackgroundColor(getResources().getColor(
							R.color.white));
				} catch (Exception e) {
					e.printStackTrace();
				}
				new contact_details().execute();
			}

		}

		bottom1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The current activity is finished before AccountsActivity starts, so it is not
				// left on the back stack.
				getActivity().finish();

				Intent j = new Intent(getActivity(), AccountsActivity.class);
				startActivity(j);
				getActivity().overridePendingTransition(R.anim.anim1, R.anim.anim2);
			}
		});

		bottom2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String data = "";
				String appPackageName="";
				try {
					appPackageName=getActivity().getPackageName();
					data = appPackageName;
				} catch (Exception e){
					e.printStackTrace();
				}

				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				// The shared text is the two string resources joined by a newline, with the
				// package name appended; if reading the package name fails, an empty string is
				// appended instead.
				sharingIntent.putExtra(Intent.EXTRA_TEXT,
						getResources().getString(R.string.share_msg)
								+ "\n"
								+ getResources()
								.getString(
										R.string.lnk_msg)
								+ data);
				startActivity(Intent.createChooser(sharingIntent,
						"Share via"));
			}
		});

		bottom3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					Bundle args = new Bundle();
				args.putString("feedback", "home");

				// Feedback receives feedback=home in its arguments, and the title is set on both
				// the activity and section before the swap.
				Fragment fragment = new Feedback();
				fragment.setArguments(args);

				// Insert the fragment by replacing any existing fragment
				String str = null;
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				str = "Feedback";
				getActivity().setTitle(str);
				section.setTitle(str);
				fragmentTransaction.replace(R.id.frame_container, fragment)
						.commit();
			}
		});


		return rootView;
	}
	/**
	 * Decodes the Base64 text and then the bytes as an image; any exception, such as malformed
	 * Base64, returns null, and BitmapFactory also returns null for bytes it cannot decode.
	 */
	public Bitmap StringToBitMap(String encodedString) {
		try {
			byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);

			Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0,
					encodeByte.length);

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
			// Unregistering a receiver that is not registered throws; the catch absorbs that, for
			// example when the registration in onResume had failed.
			getActivity().unregisterReceiver(networkReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			IntentFilter intentFilter = new IntentFilter(
					"android.net.conn.CONNECTIVITY_CHANGE");
			// Registered on every resume and removed on every pause, so the receiver only acts
			// while the fragment is in the foreground.
			getActivity().registerReceiver(networkReceiver, intentFilter);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// Shows the cached timings (or the retry view) when connectivity is lost
	BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			try {
				if (intent.getExtras() != null) {
					NetworkInfo ni = (NetworkInfo) intent.getExtras().get(
							ConnectivityManager.EXTRA_NETWORK_INFO);
					// Only a lost or missing network is handled; regaining a connection does not
					// start a new fetch.
					if (ni == null || ni.getState() != NetworkInfo.State.CONNECTED) {

						Log.d("not connected", "msg" + val);
						// A cached value of exactly one character takes the retry branch here.
						if (val.length() > 1) {

							String text = String
									.format("<html><body style=\"text-align:justify\"> %s </body></Html>",
											val);
							contactweb.loadData(text.replace("%", "%25").replace("#", "%23"), "text/html; charset=UTF-8",
									null);
							web = "<html><head>"
									+ "<style type=\"text-align:justify/css\">body{color: #000;}</style></head>"
									+ "<body>" + val + "</body></html>";
							contactweb.setBackgroundColor(getResources().getColor(
									R.color.white));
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
			}catch(Exception e) {
				e.printStackTrace();
			}

		}
	};

	public class contact_details extends AsyncTask<Void, Object, Void>{
		/**
		 * Raised by any failure in the request or parse and never reset, since each run creates a
		 * new task instance.
		 */
		boolean host;

		@Override
		protected Void doInBackground(Void... arg0) {

			try {
				ArrayList<KeyValuePair> list = new ArrayList<KeyValuePair>();
				// The sub-institute ID is sent under the key action to a URL built on
				// splash.MainIp.
				list.add(new KeyValuePair("action", SUB_INSTITUTE_ID));

				HttpRequest obuser = new HttpRequest();
				String src="";
				try

				{
					src = obuser.postData(splash.MainIp+ "mlzserp/Products/cms/modules/Mobile_Apps/app_school_timing.php",
							list);


					// Clearing happens only after postData returns, so a failed request leaves the
					// previous list untouched.
					about.clear();

					JSONObject o =new JSONObject(src);

					JSONArray userArr = o.getJSONArray("CIRCULAR_DATE1");

					// Each element's CIRCULAR_DATE is appended in array order and contact ends as
					// the last one; an empty array raises no error, so an empty text is then
					// saved.
					for(int j = 0; j < userArr.length(); j++) {

						src = userArr.getJSONObject(j).getString("CIRCULAR_DATE");
						contact = src;

						about.add(userArr.getJSONObject(j).getString("CIRCULAR_DATE"));

					}

					Log.d("contact","msg"+contact);


				}
				catch (HttpHostConnectException e2) {
					e2.printStackTrace();
					Log.d("server bandh", "msg");
					host=true;
				}
				catch (ConnectTimeoutException e2) {
					e2.printStackTrace();
					host=true;
				} catch (UnknownHostException e2) {
					e2.printStackTrace();
					host=true;
				}
				catch (SocketTimeoutException e2) {
					e2.printStackTrace();
					host=true;
				}
				catch (SocketException e2) {
					e2.printStackTrace();
					host=true;
				}
							catch (Exception e) {
					e.printStackTrace();
					host=true;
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
				String aboutus="";
				// Each entry gets a trailing tab, so entries A and B give A, tab, B, tab; HTML
				// renders the tabs as spaces.
				for(String s : about)
					aboutus += s+ "\t";


				String text = String.format(
						"<html><body style=\"text-align:justify\"> %s </body></Html>",
						aboutus);
				// The page is loaded even on failure, but the visibility switch below hides it
				// behind the retry view.
				contactweb.loadData(text.replace("%", "%25").replace("#", "%23"), "text/html; charset=UTF-8", null);
				String page="<html><head>"
						+"<style type=\"text-align:justify/css\">body{color: #000;}</style></head>"
						+"<body>" +aboutus+ "</body></html>";
				contactweb.setBackgroundColor(getResources().getColor(R.color.white));

				pd.dismiss();

				// host is set by the connection-level exceptions and by a malformed reply, so
				// either failure shows the retry view.
				if(host){
					retry.setVisibility(View.VISIBLE);
					contactweb.setVisibility(View.GONE);
				}
				else{
					retry.setVisibility(View.GONE);
					contactweb.setVisibility(View.VISIBLE);
				}
				// The joined text is written only when host is false, so a failure keeps the cached copy
				// that the offline paths read.
				if(!host){
				// commit writes synchronously on the UI thread, and val is updated afterwards so
				// the connectivity receiver serves the new text.
				SharedPreferences.Editor editor = getActivity().getSharedPreferences("college_time", Context.MODE_PRIVATE).edit();
				editor.putString("about", aboutus);
				editor.commit();
				val = aboutus;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	}
