/*
 * Shows a school's academic activities text in a WebView and keeps a copy in SharedPreferences
 * "college_act" under "about", so the last downloaded text can be shown again. onCreateView reads
 * the student's details from the fragment arguments and loads the cached text into val. It then
 * picks a path. Offline, it shows the cache or a retry panel. Online with nothing cached, it shows
 * a progress dialog and downloads. Online with a cache, it shows the cache at once and then
 * downloads. contact_details does the download, shows the joined entries and rewrites the cache.
 * chk_feedback decides whether the feedback screen or a server message appears.
 */
package com.school.mountliterazee;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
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

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONArray;
import org.json.JSONObject;

public class College_activity extends Fragment {
	Bundle i;
	ImageView stu_image;
	SessionManager session;
	ConnectionDetector cd;
	LinearLayout header_layout, option_layout;
	ImageView bottom1, bottom2, bottom3, bottom4;
	Bundle bund;
	String url = "";
	/**
	 * Entries from the latest download, filled by contact_details.doInBackground and joined for
	 * display in its onPostExecute.
	 */
	ArrayList<String> about = new ArrayList<String>();
	String web = "";
	/**
	 * Cached activities text, set only in onCreateView; stays "" when nothing is cached or the
	 * read fails, and the offline, online and network-loss paths all branch on it.
	 */
	String val = "";
	String name = "";
	WebView contactweb;
	String contact;

	MaterialSection section;
	/**
	 * Bundle.getString returns null for a missing key, so these "" defaults survive only when
	 * getArguments() is null. In that case the first getString throws and the catch skips every
	 * assignment, which also keeps SUB_INSTITUTE_ID at "1".
	 */
	String USER_ID = "", INSTITUTE_ID = "", EMAIL = "",
			CT_FULL_NAME = "", STUD_FATHER_NAME = "", STUD_MOTHER_NAME = "",
			STUD_GENDER = "", BIRTHDATE = "", PERM_ADDRESS = "", MOBILE = "",
			ACADEMIC_YEAR = "", BRANCH = "", ENROLLMENT_NO = "",
			STUDENT_PHOTO_PATH = "", SUB_INSTITUTE_ID = "1", CURRENT_YEAR="",
			CURRENT_MP="", SECTION_NAME="", MEDIUM="";
	String big = "", small = "", STANDARD_ID = "", SECTION_ID = "",
			GRADE_ID = "", school = "";

	ProgressDialog pd;
	LinearLayout retry;

	TextView student_name;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main, container, false);
		cd = new ConnectionDetector(getActivity());
		section=new MaterialSection<>(getActivity(),1,true,0);
		bund = getArguments();
		try {
			school = bund.getString("school");
			name = bund.getString("name");
			USER_ID = bund.getString("USER_ID");
			INSTITUTE_ID = bund.getString("INSTITUTE_ID");
			SUB_INSTITUTE_ID = bund.getString("SUB_INSTITUTE_ID");
			CURRENT_YEAR=bund.getString("CURRENT_YEAR");
			CURRENT_MP=bund.getString("CURRENT_MP");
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
			SECTION_NAME=bund.getString("SECTION_NAME");

			STUDENT_PHOTO_PATH = bund.getString("STUDENT_PHOTO_PATH");
			MEDIUM=bund.getString("MEDIUM");

			big = bund.getString("big");
			small = bund.getString("small");
			STANDARD_ID = bund.getString("STANDARD_ID");
			SECTION_ID = bund.getString("SECTION_ID");
			GRADE_ID = bund.getString("GRADE_ID");
		} catch (Exception e) {
			e.printStackTrace();
		}
		pd = new ProgressDialog(getActivity(),
				android.R.style.Theme_DeviceDefault_Dialog_Alert);
		retry = (LinearLayout) view.findViewById(R.id.retry);
		session = new SessionManager(getActivity());
		bottom1 = (ImageView) view.findViewById(R.id.bottom1);
		// -1 is the ARGB int 0xFFFFFFFF, opaque white, so each bottom-bar icon is tinted white.
		bottom1.setColorFilter(-1);
		bottom2 = (ImageView) view.findViewById(R.id.bottom2);
		bottom2.setColorFilter(-1);
		bottom3 = (ImageView) view.findViewById(R.id.bottom3);
		bottom3.setColorFilter(-1);
		bottom4 = (ImageView) view.findViewById(R.id.bottom4);
		bottom4.setColorFilter(-1);
		header_layout = (LinearLayout) view.findViewById(R.id.header_layout);
		header_layout.setBackgroundColor(getResources().getColor(
				R.color.text));
		option_layout = (LinearLayout) view.findViewById(R.id.option_layout);
		stu_image = (ImageView) view.findViewById(R.id.stu_image);

		student_name=(TextView)view.findViewById(R.id.student_name);
		student_name.setTextColor(Color.parseColor("#ffffff"));
		student_name.setText("Academic Activities");
		contactweb = (WebView) view.findViewById(R.id.contactweb);
		try {
			// View.setLayerType exists from API 11, hence the SDK_INT > 10 guard; the WebView is
			// switched to software rendering.
			if (Build.VERSION.SDK_INT > 10) {
				contactweb.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Cached activities text from the last successful download
		try {
			SharedPreferences college = getActivity().getSharedPreferences("college_act",
					Context.MODE_PRIVATE);
			val = college.getString("about", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Retry shows a cancelable dialog and downloads again; contact_details.onPostExecute
		// dismisses the dialog and hides or shows this panel.
		retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pd.setMessage("Loading...");
				pd.setCancelable(true);
				pd.show();
				new contact_details().execute();
			}
		});
		if (!cd.isConnectingToInternet()) {
			Toast.makeText(getActivity(), "Internet Connection Error",
					Toast.LENGTH_LONG).show();
			pd.setMessage("Loading...");
			pd.setCancelable(false);
			pd.setProgress(10);
			pd.show();
			// String.format only inserts val as an argument, so a '%' inside val is not read as a
			// format token. '%' is escaped before '#' so the "%23" just produced is not escaped
			// again: "50% #1" becomes "50%25 %231".
			contactweb
					.loadData(
							String.format(
									"<html><body style=\"text-align:justify\"> %s </body></Html>",
									val).replace("%", "%25").replace("#", "%23"), "text/html; charset=UTF-8", null);
			web = "<html><head><style type=\"text-align:justify/css\">body{color: #000;}</style></head><body>"
					+ val + "</body></html>";
			contactweb.setBackgroundColor(getResources().getColor(R.color.white));
			pd.dismiss();
			// An empty cache leaves nothing to show offline, so the retry panel takes the
			// WebView's place.
			if (val.length() < 1) {
				retry.setVisibility(View.VISIBLE);
				contactweb.setVisibility(View.GONE);
			} else {
				retry.setVisibility(View.GONE);
				contactweb.setVisibility(View.VISIBLE);
			}

		} else {
			// With no cache, the download runs under a cancelable dialog; with a cache, the cached
			// text is shown first and the download runs without a dialog, replacing it when done.
			if (val.equals("")) {
				pd.setMessage("Loading...");
				pd.setCancelable(true);
				pd.show();
				new contact_details().execute();
			} else {
				try {
					contactweb
							.loadData(
									String.format(
											"<html><body style=\"text-align:justify\"> %s </body></Html>",
											val).replace("%", "%25").replace("#", "%23"), "text/html; charset=UTF-8",
									null);
					web = "<html><head><style type=\"text-align:justify/css\">body{color: #000;}</style></head><body>"
							+ val + "</body></html>";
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
				// The host activity is finished before AccountsActivity starts, so Back does not
				// return here; the transition animation is set after startActivity so it applies
				// to this switch.
				getActivity().finish();
				startActivity(new Intent(getActivity(), AccountsActivity.class));
				getActivity().overridePendingTransition(R.anim.anim1,
						R.anim.anim2);
			}
		});
		bottom2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pkg_name = "";
				try {
					pkg_name = getActivity().getPackageName();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The shared text is share_msg, a newline, then lnk_msg with the package name
				// appended; if the package lookup throws, the name part is empty.
				Intent sharingIntent = new Intent(
						android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
						getResources().getString(R.string.share_msg) + "\n"
								+ getResources().getString(R.string.lnk_msg)
								+ pkg_name);
				startActivity(Intent.createChooser(sharingIntent, "Share via"));
			}
		});
		bottom3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new chk_feedback().execute();
			}
		});
		return view;
	}

	/**
	 * Posts user_id to the feedback endpoint. msg stays "" unless the reply's "feedback" array
	 * yields an "error_msg", so a failed request or parse also leads to the feedback screen. A
	 * non-empty msg is shown in a dialog instead.
	 */
	public class chk_feedback extends AsyncTask<Void, Object, Void> {
		String msg = "";
		Calendar calendar = Calendar.getInstance();
		@Override
		protected Void doInBackground(Void... params) {
			try {
				ArrayList postParameters = new ArrayList<>();
				// A null USER_ID makes toString() throw here; the outer catch leaves msg empty.
				postParameters.add(new KeyValuePair("user_id", USER_ID
						.toString()));
				HttpRequest webpage = new HttpRequest();
				try {
					String data = "";
					data = webpage
							.postData(
									splash.MainIp
											+ "mlzserp/Products/cms/app_feedback.php",
									postParameters);
					Log.d("response", "msg" + data);

					JSONObject mainJsonObject = new JSONObject(data);
					JSONArray jsonArray = mainJsonObject
							.getJSONArray("feedback");

					// Each entry overwrites msg, so the last entry with an "error_msg" wins; an
					// entry without one is skipped by the inner catch.
					for (int count = 0; count < jsonArray.length(); count++) {
						try {
							JSONObject jsonObject = jsonArray
									.getJSONObject(count);
							msg = jsonObject.getString("error_msg");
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
			// The reply can arrive after the fragment has left its activity, when there is no
			// activity to open the screen or dialog in.
			if (getActivity() == null) {
				return;
			}
			// commitAllowingStateLoss lets the replacement run even after the activity has saved
			// its state, where commit() would throw.
			if (msg.equals("")) {
				Bundle args = new Bundle();
				Fragment fragment;
				FragmentTransaction transaction;
				args.putString("feedback", "home");
				fragment = new Feedback();
				fragment.setArguments(args);
				transaction = getActivity()
						.getSupportFragmentManager().beginTransaction();
				getActivity().setTitle("Feedback");
				section.setTitle("Feedback");
				transaction.replace(R.id.frame_container, fragment).commitAllowingStateLoss();
			} else {
				// The dialog is not cancelable, so only the OK text closes it.
				final Dialog d = new Dialog(getActivity());
				d.requestWindowFeature(Window.FEATURE_NO_TITLE);
				d.setContentView(getActivity().getLayoutInflater().inflate(
						R.layout.dialog_feedback, null));
				d.setCancelable(false);

				TextView exit_yes = (TextView) d.findViewById(R.id.exit_yes);
				exit_yes.setText("OK");
				TextView edit_msg = (TextView) d.findViewById(R.id.edit_msg);
				edit_msg.setText(msg.toString());

				exit_yes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						d.dismiss();
					}
				});
				d.show();
			}
		}
	}

	/**
	 * Decodes a Base64 image string into a Bitmap. It returns null when the string is not valid
	 * Base64, which is caught here. It also returns null when BitmapFactory cannot decode the
	 * bytes as an image.
	 */
	public Bitmap StringToBitMap(String image) {
		try {
			byte[] encodeByte = Base64.decode(image, Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0,
					encodeByte.length);
			return bitmap;
		} catch (Exception e) {
			e.getMessage();
			return null;
		}
	}

	/**
	 * Downloads the activity entries (action "1") for this user and sub-institute. host records
	 * whether the fetch failed (connection error or bad reply).
	 */
	public class contact_details extends AsyncTask<Void, Object, Void> {
		Boolean host = false;
		/**
		 * Set only after every entry is parsed; host is set by any exception in the same inner
		 * try, so at most one of the two is true.
		 */
		Boolean ok = false;

		@Override
		protected Void doInBackground(Void... params) {
			try {
				ArrayList postParameters = new ArrayList<>();
				postParameters.add(new KeyValuePair("action", String
						.valueOf("1")));
				postParameters.add(new KeyValuePair("user_id", USER_ID));
				postParameters.add(new KeyValuePair("SUB_INSTITUTE_ID",
						SUB_INSTITUTE_ID));
				HttpRequest webpage = new HttpRequest();
				try {
					String data = "";
					data = webpage
							.postData(
									splash.MainIp
											+ "mlzserp/Products/cms/modules/Mobile_Apps/apps_acedemic_activities.php",
									postParameters);
					// Cleared before parsing so repeated downloads do not pile up entries. If
					// parsing fails midway, the entries read so far stay and are displayed, though
					// not cached because ok is false.
					about.clear();

					JSONObject mainJsonObject = new JSONObject(data);
					JSONArray jsonArray = mainJsonObject
							.getJSONArray("CIRCULAR_DATE1");

					for (int count = 0; count < jsonArray.length(); count++) {
						JSONObject jsonObject = jsonArray.getJSONObject(count);
						// contact keeps only the last entry's value and is used just for the log
						// line.
						contact = jsonObject.getString("CIRCULAR_DATE");
						about.add(jsonObject.getString("CIRCULAR_DATE"));
					}
					Log.d("contact", "msg" + contact);
					ok = true;
				} catch (HttpHostConnectException e) {
					e.printStackTrace();
					host = true;
					Log.d("server bandh", "msg");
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

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				String ab_val = "";
				// Each entry is followed by a tab: ["A", "B"] becomes "A\tB\t"; no entries gives
				// "", an empty page.
				for (String i : about) {
					ab_val = ab_val + i + "\t";
				}
				contactweb.loadData(String.format(
						"<html><body style=\"text-align:justify\"> %s </body></Html>",
						ab_val).replace("%", "%25").replace("#", "%23"), "text/html; charset=UTF-8", null);

				String html = "<html><head><style type=\"text-align:justify/css\">body{color: #000;}</style></head><body>"
						+ ab_val + "</body></html>";
				contactweb.setBackgroundColor(getResources().getColor(
						R.color.white));
				pd.dismiss();
				// The retry panel replaces the WebView only when the fetch failed.
				if (host) {
					retry.setVisibility(View.VISIBLE);
					contactweb.setVisibility(View.GONE);
				} else {
					retry.setVisibility(View.GONE);
					contactweb.setVisibility(View.VISIBLE);
				}

				// After a fully parsed reply, replaces the cache with the text just built, so the
				// next open and the offline paths start from it.
				if (ok) {
					// If the fragment has left its activity, getActivity() is null and the outer
					// catch ends the method without saving.
					SharedPreferences settings = getActivity().getSharedPreferences("college_act",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("about", ab_val);
					editor.commit();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reacts only to broadcasts whose network info is missing or not CONNECTED; connected
	 * broadcasts change nothing. It shows the cached text, or the retry panel, and dismisses any
	 * open progress dialog.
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
						Log.d("not connected", "msg" + val);
						// Needs more than one character of cached text, while onCreateView's
						// offline path shows the WebView for any non-empty cache.
						if (val.length() > 1) {

							contactweb
									.loadData(
											String.format(
													"<html><body style=\"text-align:justify\"> %s </body></Html>",
													val).replace("%", "%25").replace("#", "%23"),
											"text/html; charset=UTF-8", null);
							web = "<html><head><style type=\"text-align:justify/css\">body{color: #000;}</style></head><body>"
									+ val + "</body></html>";
							contactweb.setBackgroundColor(getResources()
									.getColor(R.color.white));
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
	 * Only logs; nothing is released or stopped here.
	 */
	@Override
	public void onPause() {
		super.onPause();
		try {
			Log.d("on pause", "msg");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
