/*
 * Launch screen that decides which screen opens next. onCreate sets up the views and, once all
 * five runtime permissions are held (always on API levels below 23), starts GerServerurl and fills
 * the profile and images lists from SharedPreferences. If permissions are missing,
 * requestPermission runs and onRequestPermissionsResult repeats that startup after all five are
 * granted. GerServerurl shows a progress dialog, posts to a discovery URL in the background,
 * stores the last "mlzserp" value of the reply's "path" array in the static MainIp, then calls
 * exe(). exe() uses connectivity, session state and the cached profiles to open AccountsActivity,
 * Login, AccountStudent or MultipleStudent, and finishes this activity.
 */
package com.school.mountliterazee;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * Silences deprecation warnings for the ProgressDialog, AsyncTask and single-argument
 * Resources.getColor calls used below.
 */
@SuppressWarnings("deprecation")
public class splash extends Activity {

	/**
	 * Label whose typeface comes from TypefaceManager.getFont() in onCreate.
	 */
	TextView splash_triz;
	/**
	 * Index of the profile forwarded by exe(); nothing in this class changes it from 0, so the
	 * first cached profile is the one sent.
	 */
	int pos = 0;
	/**
	 * Cached images rebuilt from the "imgs" preferences; exe() reads the entry at pos for the
	 * "big" and "small" extras.
	 */
	ArrayList<Image> images = new ArrayList<>();

	/**
	 * Static, so the value set by GerServerurl is shared across the process and outlives this
	 * activity; it stays null until a discovery reply with a non-empty "path" array has been
	 * parsed.
	 */
	public static String MainIp;
	/**
	 * Created in onCreate before any GerServerurl runs, because that task's onPreExecute shows it
	 * and onPostExecute dismisses it.
	 */
	ProgressDialog pd;
	/**
	 * Cached student profiles rebuilt from the "profile" preferences; exe() treats empty, one and
	 * more than one entry differently.
	 */
	ArrayList<ProfileDetails> profile = new ArrayList<>();
	TypefaceManager font;
	/**
	 * exe() and the startup code call checkLogin(); the caches are loaded only when it returns
	 * false, and a true result sends exe() to AccountsActivity or Login.
	 */
	SessionManager session;

	/**
	 * Tag that onRequestPermissionsResult matches to recognise the answer to requestPermission.
	 */
	private static final int PERMISSION_REQUEST_CODE = 1;
	/**
	 * Queried in exe() to choose between the offline and online routing branches.
	 */
	ConnectionDetector cd;
	ProgressWheel progressWheel;
	String currentVersion;

	ImageView image;
	Animation animationFadeIn, animationFadeOut;

	JSONObject object;
	JSONArray Jarray;
	public SharedPreferences preferences;
	public SharedPreferences.Editor editor;
	ArrayList<String> TITLE = new ArrayList<>();
	ArrayList<String> Total_Cnt = new ArrayList<>();
	ArrayList<String> Absent_Cnt = new ArrayList<>();
	ArrayList<String> CIRCULAR_DATE = new ArrayList<>();

	ArrayList<String> homework_subject = new ArrayList<>();
	ArrayList<String> assignment_subject = new ArrayList<>();
	ArrayList<String> remarks = new ArrayList<>();

	ArrayList<Dashboard> dashboard = new ArrayList<>();
	String current_version = "";
	String new_version = "";

	String curVersion = "";
	String newVersion = "";
	String remarks_msg = "";
	String assignment_msg = "";
	String homework_msg = "";
	String todaydate = "";
	String today_attendance = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		font = new TypefaceManager(getAssets());
		session = new SessionManager(getApplicationContext());
		cd = new ConnectionDetector(getApplicationContext());

		progressWheel = (ProgressWheel) findViewById(R.id.prog);
		progressWheel.setVisibility(View.VISIBLE);
		// Built here and only shown when GerServerurl starts, so the field is never null by the
		// time the task or onDestroy touches it.
		pd = new ProgressDialog(splash.this, android.R.style.Theme_DeviceDefault_Dialog_Alert);

		progressWheel.setBarColor(getResources().getColor(R.color.text));

		image = (ImageView) findViewById(R.id.hills_splash);
		animationFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in_s);
		animationFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out_s);

		splash_triz = (TextView) findViewById(R.id.splash_triz);
		splash_triz.setTypeface(font.getFont());

		// From API 23 permissions are granted at run time, so startup waits on checkPermission;
		// below that they are granted at install and startup runs at once.
		if (Build.VERSION.SDK_INT >= 23) {
			if (checkPermission() == true) {
				try {
					// execute() returns at once. onPostExecute, and with it exe(), is posted to
					// the main thread, which is busy with this method until it returns, so the
					// cache loading below always finishes before exe() reads the lists.
					new GerServerurl().execute();
				} catch (Exception e) {
					Log.e("Test - ", e.toString());
				}

				// When checkLogin() returns true nothing is loaded, the lists stay empty, and
				// exe() opens AccountsActivity or Login.
				if (!session.checkLogin()) {
					try {
						SharedPreferences prefs = getSharedPreferences(
								"profile", Context.MODE_PRIVATE);
						// Profiles are stored under a count key plus one key per field with an
						// index suffix; with "Statu_size" 2 the loop reads "name0", "USER_ID0" and
						// so on, then "name1", "USER_ID1". A missing count gives 0 and an empty
						// list, and a missing field reads as "".
						int size1 = prefs.getInt("Statu_size", 0);
						Log.d("size1", "msg" + size1);

						// Cleared first because onRequestPermissionsResult can load the same lists
						// again, and appending would duplicate entries.
						profile.clear();
						for (int i = 0; i < size1; i++) {
							profile.add(new ProfileDetails(prefs.getString(
									"name" + i, ""), prefs.getString("USER_ID"
									+ i, ""), prefs.getString("INSTITUTE_ID"
									+ i, ""), prefs.getString(
									"SUB_INSTITUTE_ID" + i, ""), prefs
									.getString("CURRENT_YEAR" + i, ""), prefs
									.getString("CURRENT_MP" + i, ""), prefs
									.getString("EMAIL" + i, ""), prefs
									.getString("CT_FULL_NAME" + i, ""), prefs
									.getString("STUD_FATHER_NAME" + i, ""),
									prefs.getString("STUD_MOTHER_NAME" + i, ""),
									prefs.getString("STUD_GENDER" + i, ""),
									prefs.getString("BIRTHDATE" + i, ""), prefs
									.getString("PERM_ADDRESS" + i, ""), prefs
									.getString("MOBILE" + i, ""), prefs
									.getString("ACADEMIC_YEAR" + i, ""), prefs
									.getString("BRANCH" + i, ""), prefs
									.getString("ENROLLMENT_NO" + i, ""), prefs
									.getString("SECTION_NAME" + i, ""), prefs
									.getString("STUDENT_PHOTO_PATH" + i, ""),
									prefs.getString("MEDIUM" + i, ""), prefs
									.getString("CODE" + i, ""), prefs.getString("STANDARD_ID"
									+ i, ""), prefs
									.getString("SECTION_ID" + i, ""), prefs
									.getString("GRADE_ID" + i, ""), prefs
									.getString("SCHOOL" + i, "")
							));

						}

					} catch (Exception e) {
						// An exception partway through the loop keeps the profiles already added
						// and skips the rest.
						e.printStackTrace();
					}
					try {
						SharedPreferences prefs = getSharedPreferences("imgs", Context.MODE_PRIVATE);
						// Same indexed layout in the "imgs" file: "Image_size" holds the count and
						// "bigimg", "img", "user" and "SCHOOL" carry the index suffix.
						int size1 = prefs.getInt("Image_size", 0);

						// Cleared for the same reason as the profile list, so a reload never
						// stacks entries.
						images.clear();
						for (int i = 0; i < size1; i++) {
							images.add(new Image(
									prefs.getString("bigimg" + i, ""),
									prefs.getString("img" + i, ""),
									prefs.getString("user" + i, ""),
									prefs.getString("SCHOOL" + i, "")));

						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			} else {
				requestPermission();
			}

		} else {
			// Same startup as the API 23 and above branch, without the permission check.
			try {
				new GerServerurl().execute();
			} catch (Exception e) {
				Log.e("Test - ", e.toString());
			}

			if (!session.checkLogin()) {

				try {
					SharedPreferences prefs = getSharedPreferences("profile", Context.MODE_PRIVATE);
					int size1 = prefs.getInt("Statu_size", 0);
					Log.d("size1", "msg" + size1);

					profile.clear();
					for (int i = 0; i < size1; i++) {
						profile.add(new ProfileDetails(prefs.getString("name" + i,
								""), prefs.getString("USER_ID" + i, ""), prefs
								.getString("INSTITUTE_ID" + i, ""), prefs
								.getString("SUB_INSTITUTE_ID" + i, ""), prefs
								.getString("CURRENT_YEAR" + i, ""), prefs
								.getString("CURRENT_MP" + i, ""), prefs
								.getString("EMAIL" + i, ""), prefs
								.getString("CT_FULL_NAME" + i, ""), prefs
								.getString("STUD_FATHER_NAME" + i, ""), prefs
								.getString("STUD_MOTHER_NAME" + i, ""), prefs
								.getString("STUD_GENDER" + i, ""), prefs
								.getString("BIRTHDATE" + i, ""), prefs
								.getString("PERM_ADDRESS" + i, ""), prefs
								.getString("MOBILE" + i, ""), prefs
								.getString("ACADEMIC_YEAR" + i, ""), prefs
								.getString("BRANCH" + i, ""), prefs
								.getString("ENROLLMENT_NO" + i, ""), prefs
								.getString("SECTION_NAME" + i, ""), prefs
								.getString("STUDENT_PHOTO_PATH" + i, ""), prefs
								.getString("MEDIUM" + i, ""), prefs.getString(
								"CODE" + i, ""), prefs.getString(
								"STANDARD_ID" + i, ""), prefs.getString(
								"SECTION_ID" + i, ""), prefs.getString(
								"GRADE_ID" + i, ""), prefs.getString(
								"SCHOOL" + i, "")
						));

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					SharedPreferences prefs = getSharedPreferences("imgs", Context.MODE_PRIVATE);
					int size1 = prefs.getInt("Image_size", 0);

					images.clear();
					for (int i = 0; i < size1; i++) {
						images.add(new Image(
								prefs.getString("bigimg" + i, ""),
								prefs.getString("img" + i, ""),
								prefs.getString("user" + i, ""),
								prefs.getString("SCHOOL" + i, "")));

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}


		}
	}

	/**
	 * Chooses and opens the next screen and finishes this one; GerServerurl.onPostExecute calls it
	 * after the profile and images lists have been filled.
	 */
	public void exe() {


		// The offline and online branches route the same way: no profile or checkLogin() true
		// leads to AccountsActivity or Login, one profile to AccountStudent, more than one to
		// MultipleStudent.
		if (!cd.isConnectingToInternet()) {
			// Without a cached profile there is no child to open, so Login is shown as when no
			// one is logged in.
			if (session.checkLogin() || profile.isEmpty()) {
				// finish() only schedules this activity's closing, so the startActivity calls that
				// follow still open the next screen.
				finish();
				SharedPreferences Info_u = getSharedPreferences("MyPrefsFile",MODE_PRIVATE);
				// The "hasLoggedIn" flag in "MyPrefsFile" (set by guest sign-up) chooses between
				// AccountsActivity and the Login screen.
				Boolean main = Info_u.getBoolean("hasLoggedIn", false);
				// getBoolean returns a primitive that is boxed here, so main is never null and the
				// comparison cannot throw.
				if (main == true) {
					Intent push = new Intent(splash.this,
							AccountsActivity.class);
					startActivity(push);
				} else {
					Intent push = new Intent(getApplicationContext(), Login.class);
					startActivity(push);
				}
			} else {
				// One cached profile opens AccountStudent directly. More than one opens
				// MultipleStudent, still passing the profile at pos.
				if (profile.size() <= 1) {
					finish();
					SharedPreferences myPrefs3 =getSharedPreferences("FULL_SCHOOLNAME", MODE_PRIVATE);
					// When no full school name was stored, the fixed default text is sent as the
					// "school" extra instead.
					String schoolname = myPrefs3.getString("FULL_SCHOOLNAME","Greenfield Academy");
					Intent push = new Intent(splash.this, AccountStudent.class);
					push.putExtra("school", schoolname);
					push.putExtra("name", profile.get(pos).name);
					push.putExtra("USER_ID", profile.get(pos).USER_ID);
					push.putExtra("INSTITUTE_ID", profile.get(pos).INSTITUTE_ID);
					push.putExtra("SUB_INSTITUTE_ID", profile.get(pos).SUB_INSTITUTE_ID);
					push.putExtra("CURRENT_YEAR", profile.get(pos).CURRENT_YEAR);
					push.putExtra("CURRENT_MP", profile.get(pos).CURRENT_MP);
					push.putExtra("EMAIL", profile.get(pos).EMAIL);
					push.putExtra("CT_FULL_NAME", profile.get(pos).CT_FULL_NAME);
					push.putExtra("STUD_FATHER_NAME", profile.get(pos).STUD_FATHER_NAME);
					push.putExtra("STUD_MOTHER_NAME", profile.get(pos).STUD_MOTHER_NAME);
					push.putExtra("STUD_GENDER", profile.get(pos).STUD_GENDER);
					push.putExtra("BIRTHDATE", profile.get(pos).BIRTHDATE);
					push.putExtra("PERM_ADDRESS", profile.get(pos).PERM_ADDRESS);
					push.putExtra("MOBILE", profile.get(pos).MOBILE);
					push.putExtra("ACADEMIC_YEAR", profile.get(pos).ACADEMIC_YEAR);
					push.putExtra("BRANCH", profile.get(pos).BRANCH);
					push.putExtra("ENROLLMENT_NO", profile.get(pos).ENROLLMENT_NO);
					push.putExtra("SECTION_NAME", profile.get(pos).SECTION_NAME);
					push.putExtra("STUDENT_PHOTO_PATH", profile.get(pos).STUDENT_PHOTO_PATH);
					push.putExtra("MEDIUM", profile.get(pos).MEDIUM);
					push.putExtra("STANDARD_ID", profile.get(pos).STANDARD_ID);
					push.putExtra("SECTION_ID", profile.get(pos).SECTION_ID);
					push.putExtra("GRADE_ID", profile.get(pos).GRADE_ID);
					// If the image cache holds fewer entries than pos needs, images.get throws,
					// the catch skips both image extras, and the screen still opens without "big"
					// and "small".
					try {
						push.putExtra("big", images.get(pos).big);
						push.putExtra("small", images.get(pos).small);
					} catch (Exception e) {
						e.printStackTrace();
					}

					startActivity(push);
				} else {
					finish();
					SharedPreferences myPrefs3 = getSharedPreferences("FULL_SCHOOLNAME", MODE_PRIVATE);
					String schoolname = myPrefs3.getString("FULL_SCHOOLNAME","Greenfield Academy");
					Intent push = new Intent(splash.this, MultipleStudent.class);
					push.putExtra("school", schoolname);
					push.putExtra("name", profile.get(pos).name);
					push.putExtra("USER_ID", profile.get(pos).USER_ID);
					push.putExtra("INSTITUTE_ID", profile.get(pos).INSTITUTE_ID);
					push.putExtra("SUB_INSTITUTE_ID", profile.get(pos).SUB_INSTITUTE_ID);
					push.putExtra("CURRENT_YEAR", profile.get(pos).CURRENT_YEAR);
					push.putExtra("CURRENT_MP", profile.get(pos).CURRENT_MP);
					push.putExtra("EMAIL", profile.get(pos).EMAIL);
					push.putExtra("CT_FULL_NAME", profile.get(pos).CT_FULL_NAME);
					push.putExtra("STUD_FATHER_NAME", profile.get(pos).STUD_FATHER_NAME);
					push.putExtra("STUD_MOTHER_NAME", profile.get(pos).STUD_MOTHER_NAME);
					push.putExtra("STUD_GENDER", profile.get(pos).STUD_GENDER);
					push.putExtra("BIRTHDATE", profile.get(pos).BIRTHDATE);
					push.putExtra("PERM_ADDRESS", profile.get(pos).PERM_ADDRESS);
					push.putExtra("MOBILE", profile.get(pos).MOBILE);
					push.putExtra("ACADEMIC_YEAR", profile.get(pos).ACADEMIC_YEAR);
					push.putExtra("BRANCH", profile.get(pos).BRANCH);
					push.putExtra("ENROLLMENT_NO", profile.get(pos).ENROLLMENT_NO);
					push.putExtra("SECTION_NAME", profile.get(pos).SECTION_NAME);
					push.putExtra("STUDENT_PHOTO_PATH", profile.get(pos).STUDENT_PHOTO_PATH);
					push.putExtra("MEDIUM", profile.get(pos).MEDIUM);
					push.putExtra("STANDARD_ID", profile.get(pos).STANDARD_ID);
					push.putExtra("SECTION_ID", profile.get(pos).SECTION_ID);
					push.putExtra("GRADE_ID", profile.get(pos).GRADE_ID);
					try {
						push.putExtra("big", images.get(pos).big);
						push.putExtra("small", images.get(pos).small);
					} catch (Exception e) {
						e.printStackTrace();
					}
					startActivity(push);
				}
			}
		}
		else {
		// Online branch with the same routing; here finish() follows the start on the Login path
		// and comes first on the single-profile path, which does not change which screen opens.
		if (session.checkLogin() || profile.isEmpty()) {

			SharedPreferences Info_u = getSharedPreferences( "MyPrefsFile", MODE_PRIVATE);
			Boolean main = Info_u.getBoolean("hasLoggedIn", false);
			if (main == true) {
				Intent push = new Intent(splash.this, AccountsActivity.class);

				startActivity(push);
			} else {

				try {
					// Pauses 2000 ms before Login opens, which keeps the splash on screen for that
					// time.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Intent push = new Intent(getApplicationContext(), Login.class);
				startActivity(push);
			}
			finish();
		} else {
			if (profile.size() <= 1) {

				finish();
				SharedPreferences myPrefs3 = getSharedPreferences(
						"FULL_SCHOOLNAME", MODE_PRIVATE);
				String schoolname = myPrefs3.getString("FULL_SCHOOLNAME",
						"Greenfield Academy");
				Intent push = new Intent(splash.this, AccountStudent.class);
				push.putExtra("school", schoolname);
				push.putExtra("name", profile.get(pos).name);
				push.putExtra("USER_ID", profile.get(pos).USER_ID);
				push.putExtra("INSTITUTE_ID", profile.get(pos).INSTITUTE_ID);
				push.putExtra("SUB_INSTITUTE_ID",
						profile.get(pos).SUB_INSTITUTE_ID);
				push.putExtra("CURRENT_YEAR", profile.get(pos).CURRENT_YEAR);
				push.putExtra("CURRENT_MP", profile.get(pos).CURRENT_MP);
				push.putExtra("EMAIL", profile.get(pos).EMAIL);
				push.putExtra("CT_FULL_NAME", profile.get(pos).CT_FULL_NAME);
				push.putExtra("STUD_FATHER_NAME",
						profile.get(pos).STUD_FATHER_NAME);
				push.putExtra("STUD_MOTHER_NAME",
						profile.get(pos).STUD_MOTHER_NAME);
				push.putExtra("STUD_GENDER", profile.get(pos).STUD_GENDER);
				push.putExtra("BIRTHDATE", profile.get(pos).BIRTHDATE);
				push.putExtra("PERM_ADDRESS", profile.get(pos).PERM_ADDRESS);
				push.putExtra("MOBILE", profile.get(pos).MOBILE);
				push.putExtra("ACADEMIC_YEAR", profile.get(pos).ACADEMIC_YEAR);
				push.putExtra("BRANCH", profile.get(pos).BRANCH);
				push.putExtra("ENROLLMENT_NO", profile.get(pos).ENROLLMENT_NO);
				push.putExtra("SECTION_NAME", profile.get(pos).SECTION_NAME);
				push.putExtra("STUDENT_PHOTO_PATH",
						profile.get(pos).STUDENT_PHOTO_PATH);
				push.putExtra("MEDIUM", profile.get(pos).MEDIUM);
				push.putExtra("STANDARD_ID", profile.get(pos).STANDARD_ID);
				push.putExtra("SECTION_ID", profile.get(pos).SECTION_ID);
				push.putExtra("GRADE_ID", profile.get(pos).GRADE_ID);
				try {
					push.putExtra("big", images.get(pos).big);
					push.putExtra("small", images.get(pos).small);
				} catch (Exception e) {
					e.printStackTrace();
				}
				startActivity(push);

			} else {

				// With more than one profile, MultipleStudent still receives only the profile and
				// image at pos, the same extras AccountStudent gets.
				SharedPreferences myPrefs3 = getSharedPreferences("FULL_SCHOOLNAME", MODE_PRIVATE);
				String schoolname = myPrefs3.getString("FULL_SCHOOLNAME", "Greenfield Academy");
				Intent push = new Intent(splash.this, MultipleStudent.class);
				push.putExtra("school", schoolname);
				push.putExtra("name", profile.get(pos).name);

				push.putExtra("USER_ID", profile.get(pos).USER_ID);
				push.putExtra("INSTITUTE_ID", profile.get(pos).INSTITUTE_ID);
				push.putExtra("SUB_INSTITUTE_ID",
						profile.get(pos).SUB_INSTITUTE_ID);
				push.putExtra("CURRENT_YEAR", profile.get(pos).CURRENT_YEAR);
				push.putExtra("CURRENT_MP", profile.get(pos).CURRENT_MP);
				push.putExtra("EMAIL", profile.get(pos).EMAIL);
				push.putExtra("CT_FULL_NAME", profile.get(pos).CT_FULL_NAME);
				push.putExtra("STUD_FATHER_NAME",
						profile.get(pos).STUD_FATHER_NAME);
				push.putExtra("STUD_MOTHER_NAME",
						profile.get(pos).STUD_MOTHER_NAME);
				push.putExtra("STUD_GENDER", profile.get(pos).STUD_GENDER);
				push.putExtra("BIRTHDATE", profile.get(pos).BIRTHDATE);
				push.putExtra("PERM_ADDRESS", profile.get(pos).PERM_ADDRESS);
				push.putExtra("MOBILE", profile.get(pos).MOBILE);
				push.putExtra("ACADEMIC_YEAR", profile.get(pos).ACADEMIC_YEAR);
				push.putExtra("BRANCH", profile.get(pos).BRANCH);
				push.putExtra("ENROLLMENT_NO", profile.get(pos).ENROLLMENT_NO);
				push.putExtra("SECTION_NAME", profile.get(pos).SECTION_NAME);
				push.putExtra("STUDENT_PHOTO_PATH",
						profile.get(pos).STUDENT_PHOTO_PATH);
				push.putExtra("MEDIUM", profile.get(pos).MEDIUM);
				push.putExtra("STANDARD_ID", profile.get(pos).STANDARD_ID);
				push.putExtra("SECTION_ID", profile.get(pos).SECTION_ID);
				push.putExtra("GRADE_ID", profile.get(pos).GRADE_ID);
				try {
					push.putExtra("big", images.get(pos).big);
					push.putExtra("small", images.get(pos).small);
				} catch (Exception e) {
					e.printStackTrace();
				}
				startActivity(push);

				// Called after startActivity here, unlike the single-profile branch; either order
				// closes this screen once the next one is launched.
				finish();
			}
		}



	}



	}

	// Reads the published version from the store page and offers an update dialog
	private class GetVersionCode extends AsyncTask<Void, String, String> {
		@Override
		protected String doInBackground(Void... voids) {

			try {
				return Jsoup
						.connect(
								"https://play.google.com/store/apps/details?id="
										+ getPackageName() + "&hl=it")
						.timeout(30000)
						.userAgent(
								"Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
						.referrer("http://www.google.com").get()
						.select("div[itemprop=softwareVersion]").first()
						.ownText();
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String onlineVersion) {
			super.onPostExecute(onlineVersion);
			Log.d("update", "Current version " + currentVersion + "playstore version " + onlineVersion);
			if (Float.valueOf(onlineVersion) > Float.valueOf(currentVersion))
			{
				Dialog dialog = new Dialog(splash.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(getLayoutInflater().inflate(R.layout.dialog_app_update, null));
				dialog.setCancelable(false);
				TextView yes = (TextView) dialog.findViewById(R.id.exit_yes);
				yes.setText("UPDATE");
				TextView msg = (TextView) dialog.findViewById(R.id.edit_msg);
				msg.setText("New Update is available on play store.update an app.");
				yes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String appPackageName = getPackageName();
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
						} catch (ActivityNotFoundException anfe) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
						}
					}
				});
				dialog.show();
			}


		}

	}

	/**
	 * Runs once per startup: onPreExecute blocks the screen with pd, doInBackground fetches and
	 * parses the discovery reply into object, and onPostExecute reads MainIp from it and hands
	 * control to exe().
	 */
	public class GerServerurl extends AsyncTask<Void, Object, Void> {
		@Override
		protected void onPreExecute() {
			pd.setMessage("Loading...");
			// Not cancelable, so the dialog stays until onPostExecute dismisses it.
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... w) {
			try {

				HttpRequest req = new HttpRequest();
				// A "school.discovery.url" system property, when set, replaces the built-in
				// address.
				String url = System.getProperty("school.discovery.url", "https://apps.school-portal.example/mobile_app_path.php");
				String response = req.postDatas(url);
				Log.d("response", "msg" + response);
				// A null or non-JSON response throws here; the catch leaves object unchanged, and
				// onPostExecute handles the missing data.
				object = new JSONObject(response);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismissed before exe() so the dialog is gone before this activity finishes.
			pd.dismiss();
			try {
				// If the request or JSON parse failed, object keeps its previous value (null on
				// the first run). The exception thrown here is caught below, MainIp keeps its
				// value, and exe() still picks the next screen, offline from the cache.
				Jarray = object.getJSONArray("path");

				// Each entry overwrites MainIp, so the last entry wins; with two entries MainIp
				// holds the second one's "mlzserp". An empty array leaves MainIp unchanged.
				for (int i = 0; i < Jarray.length(); i++) {
					MainIp = Jarray.getJSONObject(i).getString("mlzserp");
					Log.e("ip", MainIp.toString());

				}


			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs whether or not the reply was usable, so a failed discovery still leads to a
			// screen change.
			exe();

		}

	}


	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog from outliving this activity's window when the activity
		// is destroyed while the task is still running.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Back presses are ignored, so the splash cannot be left before exe() picks the next screen.
	 */
	@Override
	public void onBackPressed() {

	}

	private void requestPermission() {

		// The order of this array matters: onRequestPermissionsResult reads grantResults by index,
		// with 0 camera, 1 location, 2 storage read, 3 storage write and 4 phone state, so both
		// places must change together.
		ActivityCompat.requestPermissions(this, new String[]
				{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_CODE);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {

		switch (requestCode) {

			case PERMISSION_REQUEST_CODE:

				// An empty result array, which Android delivers when the request is interrupted,
				// skips all handling, and nothing further starts from this method.
				if (grantResults.length > 0) {

					// Indexes follow the order of the array built in requestPermission.
					boolean cameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
					boolean locationPermission  = grantResults[1] == PackageManager.PERMISSION_GRANTED;
					boolean storageReadPermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;
					boolean storageWritePermission = grantResults[3] == PackageManager.PERMISSION_GRANTED;
					boolean phoneStatePermission = grantResults[4] == PackageManager.PERMISSION_GRANTED;

					// Startup continues only when all five permissions are granted. Any denial
					// shows a toast and asks again, unless a denied permission may no longer be
					// asked for (the user chose not to be asked again, or the system never grants
					// it), where asking again would be answered at once and loop.
					if (cameraPermission && locationPermission && storageWritePermission && storageReadPermission && phoneStatePermission) {

						try {
							// Same startup as onCreate. The task's onPostExecute waits for this
							// method to return, so the caches below are loaded before exe() runs.
							new GerServerurl().execute();
						} catch (Exception e) {
							Log.e("Test - ", e.toString());
						}

						if (!session.checkLogin()) {

							try {
								SharedPreferences prefs = getSharedPreferences("profile", Context.MODE_PRIVATE);
								int size1 = prefs.getInt("Statu_size", 0);
								Log.d("size1", "msg" + size1);

								profile.clear();
								for (int i = 0; i < size1; i++) {
									profile.add(new ProfileDetails(prefs.getString("name" + i,
											""), prefs.getString("USER_ID" + i, ""), prefs
											.getString("INSTITUTE_ID" + i, ""), prefs
											.getString("SUB_INSTITUTE_ID" + i, ""), prefs
											.getString("CURRENT_YEAR" + i, ""), prefs
											.getString("CURRENT_MP" + i, ""), prefs
											.getString("EMAIL" + i, ""), prefs
											.getString("CT_FULL_NAME" + i, ""), prefs
											.getString("STUD_FATHER_NAME" + i, ""), prefs
											.getString("STUD_MOTHER_NAME" + i, ""), prefs
											.getString("STUD_GENDER" + i, ""), prefs
											.getString("BIRTHDATE" + i, ""), prefs
											.getString("PERM_ADDRESS" + i, ""), prefs
											.getString("MOBILE" + i, ""), prefs
											.getString("ACADEMIC_YEAR" + i, ""), prefs
											.getString("BRANCH" + i, ""), prefs
											.getString("ENROLLMENT_NO" + i, ""), prefs
											.getString("SECTION_NAME" + i, ""), prefs
											.getString("STUDENT_PHOTO_PATH" + i, ""), prefs
											.getString("MEDIUM" + i, ""), prefs.getString(
											"CODE" + i, ""), prefs.getString(
											"STANDARD_ID" + i, ""), prefs.getString(
											"SECTION_ID" + i, ""), prefs.getString(
											"GRADE_ID" + i, ""), prefs.getString(
											"SCHOOL" + i, "")
									));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								SharedPreferences prefs = getSharedPreferences("imgs", Context.MODE_PRIVATE);
								int size1 = prefs.getInt("Image_size", 0);

								images.clear();
								for (int i = 0; i < size1; i++) {
									images.add(new Image(
											prefs.getString("bigimg" + i, ""),
											prefs.getString("img" + i, ""),
											prefs.getString("user" + i, ""),
											prefs.getString("SCHOOL" + i, "")));

								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					} else {

						Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show();

						// askable starts true and turns false as soon as any denied permission
						// reports no rationale. When it ends false, no further request or network
						// call is made from this method.
						boolean askable = true;
						for (int i = 0; i < permissions.length; i++) {
							if (grantResults[i] != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
								askable = false;
							}
						}
						if (askable) {
							requestPermission();
						}

					}
				}

				break;
		}
	}

		/**
		 * Returns true only when all five permissions requested by requestPermission are currently
		 * granted; a single missing one sends onCreate to requestPermission instead of startup.
		 */
		public boolean checkPermission() {

			int camera = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
			int location = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
			int storageRead = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
			int storageWrite = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
			int phoneState = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);

			return camera == PackageManager.PERMISSION_GRANTED &&
					location == PackageManager.PERMISSION_GRANTED &&
					storageRead == PackageManager.PERMISSION_GRANTED &&
					storageWrite == PackageManager.PERMISSION_GRANTED &&
					phoneState == PackageManager.PERMISSION_GRANTED;
		}
	}
