/*
 * Builds the app's main navigation drawer for a student or guest and handles the back key across
 * its screens. init copies the launching intent's extras into public static fields that other
 * classes can read, reloads guest values, stored student profiles and images from
 * SharedPreferences, and registers the device with the server once OneSignal reports its ids. It
 * then adds the drawer sections and, if asked, opens the notification list straight away.
 * onKeyDown uses the toolbar title to decide where back goes: to the student picker, to an exit
 * dialog, or back through the fragment stack. Static fields outlive any single instance within the
 * process.
 */
package com.school.mountliterazee;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.onesignal.OneSignal;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class AccountsActivity extends MaterialNavigationDrawer implements MaterialAccountListener {
	SharedPreferences sharedPrefs;
	String user_id = "";
	/**
	 * Static student fields are filled from intent extras in init and read elsewhere as
	 * AccountsActivity.X. A launch with no extras leaves them as the previous instance set them. A
	 * launch whose extras lack a key sets that field to null, because Bundle.getString returns
	 * null for missing keys.
	 */
	public static String name = "";
	public static String USER_ID = "";

	public static String INSTITUTE_ID = "";
	public static String SUB_INSTITUTE_ID ="";
	public static String CURRENT_YEAR = "";
	public static String CURRENT_MP = "";
	public static String EMAIL = "";
	public static String CT_FULL_NAME = "";
	public static String STUD_FATHER_NAME = "";
	public static String STUD_MOTHER_NAME = "";
	public static String STUD_GENDER = "";
	public static String BIRTHDATE = "";
	public static String PERM_ADDRESS = "";
	public static String MOBILE = "";
	public static String ACADEMIC_YEAR ="";
	public static String BRANCH ="";
	public static String ENROLLMENT_NO = "";
	public static String SECTION_NAME = "";
	public static String STUDENT_PHOTO_PATH = "";
	public static String MEDIUM="";
	public static String big ="";
	public static String small = "";
	public static String STANDARD_ID = "";
	public static String SECTION_ID = "";
	public static String GRADE_ID = "";
	public static String school = "";
	/**
	 * Both are set from getIntent().getExtras(), so they hold the same extras; either is null when
	 * the intent has none.
	 */
	Bundle b , bund;
	public static final String MyPREFERENCES = "MyPrefs";
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	ConnectionDetector cd;
	ProgressDialog progress;
	TelephonyManager telephonyManager;
	String new_version;

	public static String flag = "";

	//Guest parm
	public static String guest_id, guest_name, guest_standard, guest_medium, guest_board,
			guest_crr_school, guest_mobile, guest_email, is_guest;
	String login_guest;

	/**
	 * Instance copies of the extras, assigned with the static fields; another instance overwriting
	 * the statics does not change these.
	 */
	String name1 = "", USER_ID2 = "", INSTITUTE_ID1 = "", SUB_INSTITUTE_ID1 = "", CURRENT_YEAR1 = "", CURRENT_MP1 = "",
			EMAIL1 = "", CT_FULL_NAME1 = "", STUD_FATHER_NAME1 = "", STUD_MOTHER_NAME1 = "",
			STUD_GENDER1 = "", BIRTHDATE1 = "", PERM_ADDRESS1 = "", MOBILE1 = "",
			ACADEMIC_YEAR1 = "", BRANCH1 = "", ENROLLMENT_NO1 = "", SECTION_NAME1 = "", STUDENT_PHOTO_PATH1 = "",
			MEDIUM1 = "", big1 = "", small1 = "", STANDARD_ID1 = "", SECTION_ID1 = "", GRADE_ID1 = "", school1 = "";

	/**
	 * Rebuilt from the "profile" preferences in init; onKeyDown indexes it and images with the
	 * same MultipleStudent.pos.
	 */
	ArrayList<ProfileDetails> profile = new ArrayList<ProfileDetails>();
	ArrayList<Image> images = new ArrayList<Image>();
	SessionManager session;

	TypefaceManager font;

	@Override
	public void init(Bundle savedInstanceState) {
		session = new SessionManager(getApplicationContext());

		font = new TypefaceManager(getAssets());

       //ToDo: Status Bar
		try {
			// setStatusBarColor exists only from API 21, so the guard keeps older devices from
			// reaching it.
			if (Build.VERSION.SDK_INT >= 21) {
				Window window = this.getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.setStatusBarColor(this.getResources().getColor(R.color.text));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Get bundles from the starting intent
		b = getIntent().getExtras();
		bund = getIntent().getExtras();
		// Get Value From Bundle
		try {
			// With no extras b is null, the call throws, the catch logs it, and the static values
			// stay as they were.
			USER_ID = b.getString("USER_ID");
			school = b.getString("school");
			flag=b.getString("flag");

		} catch (Exception e) {
			e.printStackTrace();
		}
		//get Guest Values from sharedPreferences
		try {
			// Missing keys return "", so the toString calls in the log below do not fail on a
			// first run.
			SharedPreferences prefs= getSharedPreferences("Profile", Context.MODE_PRIVATE);
			guest_id=prefs.getString("GuestId", "");
			guest_name=prefs.getString("GuestName", "");
			guest_standard=prefs.getString("Gueststd", "");
			guest_medium=prefs.getString("Guestmedium", "");
			guest_board=prefs.getString("Guestboard", "");
			guest_crr_school=prefs.getString("GuestCurrSchool", "");
			guest_email=prefs.getString("GuestEmail", "");
			guest_mobile=prefs.getString("GuestMobile", "");

			is_guest=prefs.getString("is_guest", "");
			login_guest=prefs.getString("login_Guest", "");

			Log.d("getting_guest_acoount", is_guest.toString() +
					guest_id.toString() +
					guest_name.toString() +
					guest_standard.toString() +
					guest_medium.toString() +
					guest_board.toString() +
					guest_crr_school.toString() +
					guest_mobile.toString() +
					guest_email.toString());
		}catch (Exception e){
			e.printStackTrace();
		}

		//Get Value From Bundle
		try {
			// Second pass over the same extras; it overwrites school and USER_ID again and reads
			// the rest. If any getString throws, the remaining fields and the saved
			// SUB_INSTITUTE_ID are skipped.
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
			STANDARD_ID=bund.getString("STANDARD_ID");
			SECTION_ID=bund.getString("SECTION_ID");
			GRADE_ID=bund.getString("GRADE_ID");

			//keep a copy of the values internally
			school1 = bund.getString("school");
			name1 = bund.getString("name");
			USER_ID2 = bund.getString("USER_ID");
			INSTITUTE_ID1 = bund.getString("INSTITUTE_ID");
			SUB_INSTITUTE_ID1 = bund.getString("SUB_INSTITUTE_ID");
			CURRENT_YEAR1 = bund.getString("CURRENT_YEAR");
			CURRENT_MP1 = bund.getString("CURRENT_MP");
			EMAIL1 = bund.getString("EMAIL");
			CT_FULL_NAME1 = bund.getString("CT_FULL_NAME");
			STUD_FATHER_NAME1 = bund.getString("STUD_FATHER_NAME");
			STUD_MOTHER_NAME1 = bund.getString("STUD_MOTHER_NAME");
			STUD_GENDER1 = bund.getString("STUD_GENDER");
			BIRTHDATE1 = bund.getString("BIRTHDATE");
			PERM_ADDRESS1 = bund.getString("PERM_ADDRESS");
			MOBILE1 = bund.getString("MOBILE");
			ACADEMIC_YEAR1 = bund.getString("ACADEMIC_YEAR");
			BRANCH1 = bund.getString("BRANCH");
			ENROLLMENT_NO1 = bund.getString("ENROLLMENT_NO");
			SECTION_NAME1 = bund.getString("SECTION_NAME");
			STUDENT_PHOTO_PATH1 = bund.getString("STUDENT_PHOTO_PATH");
			MEDIUM1 = bund.getString("MEDIUM");
			big1 = bund.getString("big");
			small1 = bund.getString("small");
			STANDARD_ID1=bund.getString("STANDARD_ID");
			SECTION_ID1=bund.getString("SECTION_ID");
			GRADE_ID1=bund.getString("GRADE_ID");

			Log.d("pass_guest", guest_id+guest_name);

			//Save SUB_INSTITUTE_ID in sharedpreferences
			SharedPreferences.Editor editor = getSharedPreferences("SUB_INSTITUTE_ID_DATA", Context.MODE_PRIVATE).edit();
			editor.putString("SUB_INSTITUTE_ID_DATA", SUB_INSTITUTE_ID);
			editor.apply();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// initializing gcm_register
		OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {

			@Override
			public void idsAvailable(String regId, String registration_id) {
				// OneSignal passes its user id first; only when it is present is the device
				// registered. telephonyManager and new_version are set before the task starts
				// because doInBackground reads them. The task's constructor takes (userId, regId),
				// so the OneSignal user id is posted as "regId" and the second id as
				// "registration_id".
				if (regId != null) {
					telephonyManager = (TelephonyManager) AccountsActivity.this.getSystemService(Context.TELEPHONY_SERVICE);

					try {
						PackageInfo pInfo = null;
						pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
						new_version = pInfo.versionName;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}

					// Call Register task
					new gcm_reg(regId, registration_id).execute();
				} else {
					Log.e("OneSignal","OneSignal UserID is Null");
				}

			}
		});

		// Saving values to sharedPreferences for when app is closed
		try{
			// Writes the guest values just read back to the same file, with commit, which is
			// synchronous; login_Guest is read above but not written here.
			SharedPreferences pref= getSharedPreferences("Profile", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor= pref.edit();

			editor.putString("GuestId", guest_id);
			editor.putString("GuestName", guest_name);
			editor.putString("GuestMobile",guest_mobile);
			editor.putString("GuestEmail", guest_email);
			editor.putString("Gueststd", guest_standard);
			editor.putString("Guestmedium", guest_medium);
			editor.putString("Guestboard", guest_board);
			editor.putString("GuestCurrSchool", guest_crr_school);
			editor.putString("is_guest", is_guest);
			editor.commit();
		}catch (Exception e){
			e.printStackTrace();
		}

		try {
			// Get All Profile details from sharedPreferences
			SharedPreferences pref2 = getSharedPreferences("profile",
					Context.MODE_PRIVATE);
			// Profiles are stored as a count under "Statu_size" plus one key per field suffixed
			// with the index. With size 2, "name0" and "name1" and so on are read. A missing count
			// gives 0 and an empty list. The value under "CODE"+i goes into the constructor slot
			// after MEDIUM.
			int size = pref2.getInt("Statu_size", 0);
			Log.d("size1", "msg" + size);

			profile.clear();

			for (int i = 0; i < size; i++) {
				Log.d("multiple school", "msg" + school);
				Log.d("multiple school1",
						"msg"
								+ pref2.getString("SCHOOL" + i, ""));


				profile.add(new ProfileDetails(pref2.getString("name"+i,""),
						pref2.getString("USER_ID"+i, ""),
						pref2.getString("INSTITUTE_ID"+i, ""),
						pref2.getString("SUB_INSTITUTE_ID"+i,""),
						pref2.getString("CURRENT_YEAR"+i,""),
						pref2.getString("CURRENT_MP"+i, ""),
						pref2.getString("EMAIL"+i, ""),
						pref2.getString("CT_FULL_NAME"+i, ""),
						pref2.getString("STUD_FATHER_NAME"+i, ""),
						pref2.getString("STUD_MOTHER_NAME"+i,""),
						pref2.getString("STUD_GENDER"+i,""),
						pref2.getString("BIRTHDATE"+i, ""),
						pref2.getString("PERM_ADDRESS"+i, ""),
						pref2.getString("MOBILE"+i,""),
						pref2.getString("ACADEMIC_YEAR"+i,""),
						pref2.getString("BRANCH"+i, ""),
						pref2.getString("ENROLLMENT_NO"+i,""),
						pref2.getString("SECTION_NAME"+i, ""),
						pref2.getString("STUDENT_PHOTO_PATH"+i,""),
						pref2.getString("MEDIUM"+i, ""),
						pref2.getString("CODE"+i,""),
						pref2.getString("STANDARD_ID"+i,""),
						pref2.getString("SECTION_ID"+i,""),
						pref2.getString("GRADE_ID"+i,""),
						pref2.getString("SCHOOL"+i, "")
				));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		//get images List from sharedPreferences
		try {
			SharedPreferences pref2 = getSharedPreferences("imgs",
					MODE_PRIVATE);
			// Same layout as the profiles, with the count under "Image_size"; a missing count
			// leaves images empty.
			int size = pref2.getInt("Image_size", 0);

			images.clear();
			for (int i = 0; i < size; i++) {
				images.add(new Image(pref2
								.getString("bigimg" + i, ""),
						pref2.getString("img" + i, ""),
						pref2.getString("user" + i, ""),
						pref2.getString("SCHOOL" + i, "")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The drawer header shows first and last name from "profile"; when both are missing it
		// shows a single space.
		SharedPreferences prefs= getSharedPreferences("profile",Context.MODE_PRIVATE);
		String last = prefs.getString("lastname", "");
		String first = prefs.getString("firstname", "");
		String FullName=first+" "+last;

		Log.d("name", "msg"+FullName);
		// Create the first account
		this.addAccount(new MaterialAccount(this.getResources(), ""+FullName, " ", R.drawable.ic_launcher, R.drawable.ic_launcher));

		//set the account click listener
		this.setAccountListener(this);

		// create the sections and subheaders
		this.addSection(newSection("Home",
				R.drawable.navigate_home,new Collge_about(),this.getResources().getColor(R.color.text)));
		this.addDivisor();

		this.addSection(newSection("Notification Hub",
				R.drawable.notification,new NotificationFragment(),
				this.getResources().getColor(R.color.text)));
		this.addDivisor();

		// When session.checkLogin() is true the drawer offers Parents Login. Otherwise it offers
		// Student Dashboard, which receives this activity's own intent extras. Sections appear in
		// the order they are added, with a divisor after each one.
		if (session.checkLogin()) {
			this.addSection(newSectionWithRealColor("Parents Login",
					R.drawable.login, new Intent(this, Login.class),this.getResources().getColor(R.color.text)));
			this.addDivisor();
		} else {
			this.addSection(newSectionWithRealColor("Student Dashboard",
					R.drawable.login,new Intent(this,AccountStudent.class).putExtras(getIntent()),this.getResources().getColor(R.color.text)));
			this.addDivisor();
		}


		this.addSection(newSection("Admission Information", R.drawable.ainfo,
				new Collge_admission_Info(), this.getResources().getColor(R.color.text)));


		this.addDivisor();
		this.addSection(newSection("Academic Activities", R.drawable.activity,
				new College_activity(),this.getResources().getColor(R.color.text)));
		this.addDivisor();
		this.addSection(newSection("Facilities", R.drawable.facility,
				new College_facility(),this.getResources().getColor(R.color.text)));
		this.addDivisor();
		this.addSection(newSection("Achievements", R.drawable.achieve,
				new College_achievements(),this.getResources().getColor(R.color.text)));
		this.addDivisor();
		this.addSection(newSection("Rules & Regulations", R.drawable.rulesreg,
				new College_Rules(), this.getResources().getColor(R.color.text)));
		this.addDivisor();

		this.addSection(newSection("Photo Gallery", R.drawable.gallery,
				new ImageGridActivity2(),this.getResources().getColor(R.color.text)));
		this.addDivisor();

		this.addSection(newSection("Video Gallery", R.drawable.video, new VideoCommActivity(), this.getResources().getColor(R.color.text)));
		this.addDivisor();
		this.addSection(newSection("Reach Us",
				R.drawable.cont,new Contact1(),this.getResources().getColor(R.color.text)));

		// Open the Notification Hub directly when the intent asks for it
		try {
			// With no "openWindow" extra this is null; calling equalsIgnoreCase on it throws, and
			// the catch below skips the block, so a normal launch shows the default section.
			String notificationString = getIntent().getStringExtra("openWindow");

			if (notificationString.equalsIgnoreCase("openNotification")) {
				//getting from shared prefs for the institute at index 0
				SharedPreferences pref2 = getSharedPreferences("profile", MODE_PRIVATE);
				Bundle bundle = new Bundle();
				bundle.putString("USER_ID", pref2.getString("USER_ID0",""));
				bundle.putString("school", pref2.getString("SCHOOL0", ""));
				bundle.putString("flag", "false");
				String SUB_ID = pref2.getString("SUB_INSTITUTE_ID0","");
				bundle.putString("SUB_INSTITUTE_ID_DATA",SUB_ID );
				Fragment NotoficationListFragment = new NotificationFragment();
				NotoficationListFragment.setArguments(bundle);
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				this.setTitle("Notification Hub");
				this.setTitle("Notification Hub");
				// Replaces the content frame without adding to the back stack.
				fragmentTransaction.replace(R.id.frame_container, NotoficationListFragment).commit();
			}
		}  catch (Exception e) {
			e.printStackTrace();
		}

	}

	// clear cache
	public static void trimCache(Context context) {
		try {
			File dir = context.getCacheDir();
			if (dir != null && dir.isDirectory()) {
				deleteDir(dir);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Deletes depth-first, because File.delete fails on a directory that still has entries. It
	 * stops at the first child that fails and returns false, leaving the rest. A plain file skips
	 * the loop and is deleted directly.
	 */
	public static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}



	// Async Task to post details to server for reg
	public class gcm_reg extends AsyncTask<Void, Object, Void> {
		String regId, userId, message = "";

		public gcm_reg(String userId, String regId) {
			this.userId = userId;
			this.regId = regId;
		}

		protected Void doInBackground(Void... arg0) {
			try {
				ArrayList<KeyValuePair> data = new ArrayList<>();
				// getDeviceId needs the phone-state permission; without it the call throws, the
				// outer catch logs it, and nothing is posted.
				data.add(new KeyValuePair("imei_no", telephonyManager.getDeviceId()));
				data.add(new KeyValuePair("regId", userId));
				data.add(new KeyValuePair("registration_id", regId));
				// MOBILE and USER_ID are the static fields as they stand when the background
				// thread runs.
				data.add(new KeyValuePair("mobile", MOBILE));
				data.add(new KeyValuePair("user_id", USER_ID));
				data.add(new KeyValuePair("new_version", new_version));
				data.add(new KeyValuePair("device_name", getDeviceName()));
				data.add(new KeyValuePair("android_version", getAndroidVersion()));
				HttpRequest req = new HttpRequest();
				String response;
				try {
					response = req.postData(splash.MainIp+"mlzserp/Products/cms/app_register.php", data);
					Log.d("response", "msg" + response);
					JSONObject reader = new JSONObject(response);
					message = reader.getString("message");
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
			message.equals("success");
		}

	}

	/**
	 * Builds an SDK level plus release string; for example SDK_INT 30 with RELEASE "11" gives "30
	 * (11)".
	 */
	public String getAndroidVersion() {
		String release = Build.VERSION.RELEASE;
		int sdkVersion = Build.VERSION.SDK_INT;
		return "" + sdkVersion + " (" + release + ")";
	}

	/**
	 * The startsWith check is case-sensitive. Manufacturer "maker" with model "X1" gives "Maker
	 * X1"; model "maker X1" starts with the manufacturer, so it is returned alone, capitalized, as
	 * "Maker X1".
	 */
	public String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Null or empty gives ""; only the first character is upper-cased, and the rest are left as
	 * they are.
	 */
	private String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	//todo: Go to Notification when Pressed Back
		@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any exception in the block below, such as a null title, is caught, and the key then goes
		// to super.onKeyDown.
		Log.d("section", "msg" + this.getSupportActionBar().getTitle());
		try {
			//get default title from sharedPrefs
			SharedPreferences pref_FullName= getSharedPreferences("FULL_SCHOOLNAME", Context.MODE_PRIVATE);
			String FULL_SCHOOLNAME= pref_FullName.getString("FULL_SCHOOLNAME", "Example Academy");

			// This branch runs when either title shows the stored full school name or the
			// college_name string resource, meaning the home section is showing. The stored name
			// falls back to the literal default when none is saved.
			if (this.getSupportActionBar().getTitle().equals(
					FULL_SCHOOLNAME)
					|| this.getSupportActionBar().getTitle()
					.equals(getResources().getString(R.string.college_name))
					|| this.toolbar_title.getText().toString()
					.equals(FULL_SCHOOLNAME)
					|| this.toolbar_title.getText().toString()
					.equals(FULL_SCHOOLNAME)) {
				String FULL_SCHOOLNAME1;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// With more than one stored profile, back closes this screen and opens
					// MultipleStudent with the profile at MultipleStudent.pos. The key still goes
					// on to super.onKeyDown after that.
					if (profile.size() > 1) {
						this.finish();
						SharedPreferences pref_FullName1= getSharedPreferences("FULL_SCHOOLNAME", Context.MODE_PRIVATE);
						FULL_SCHOOLNAME1= pref_FullName1.getString("FULL_SCHOOLNAME", "Example Academy");
						final Intent a = new Intent(AccountsActivity.this,
								MultipleStudent.class);
						a.putExtra("school", FULL_SCHOOLNAME1);
						a.putExtra("name", profile.get(MultipleStudent.pos).name);
						a.putExtra("USER_ID", profile.get(MultipleStudent.pos).USER_ID);
						a.putExtra("INSTITUTE_ID", profile.get(MultipleStudent.pos).INSTITUTE_ID);
						a.putExtra("SUB_INSTITUTE_ID", profile.get(MultipleStudent.pos).SUB_INSTITUTE_ID);
						a.putExtra("CURRENT_YEAR", profile.get(MultipleStudent.pos).CURRENT_YEAR);
						a.putExtra("CURRENT_MP", profile.get(MultipleStudent.pos).CURRENT_MP);
						a.putExtra("EMAIL", profile.get(MultipleStudent.pos).EMAIL);
						a.putExtra("CT_FULL_NAME", profile.get(MultipleStudent.pos).CT_FULL_NAME);
						a.putExtra("STUD_FATHER_NAME", profile.get(MultipleStudent.pos).STUD_FATHER_NAME);
						a.putExtra("STUD_MOTHER_NAME", profile.get(MultipleStudent.pos).STUD_MOTHER_NAME);
						a.putExtra("STUD_GENDER", profile.get(MultipleStudent.pos).STUD_GENDER);
						a.putExtra("BIRTHDATE", profile.get(MultipleStudent.pos).BIRTHDATE);
						a.putExtra("PERM_ADDRESS", profile.get(MultipleStudent.pos).PERM_ADDRESS);
						a.putExtra("MOBILE", profile.get(MultipleStudent.pos).MOBILE);
						a.putExtra("ACADEMIC_YEAR", profile.get(MultipleStudent.pos).ACADEMIC_YEAR);
						a.putExtra("BRANCH", profile.get(MultipleStudent.pos).BRANCH);
						a.putExtra("ENROLLMENT_NO", profile.get(MultipleStudent.pos).ENROLLMENT_NO);
						a.putExtra("SECTION_NAME", profile.get(MultipleStudent.pos).SECTION_NAME);
						a.putExtra("STUDENT_PHOTO_PATH", profile.get(MultipleStudent.pos).STUDENT_PHOTO_PATH);
						a.putExtra("MEDIUM", profile.get(MultipleStudent.pos).MEDIUM);
						a.putExtra("STANDARD_ID", profile.get(MultipleStudent.pos).STANDARD_ID);
						a.putExtra("SECTION_ID", profile.get(MultipleStudent.pos).SECTION_ID);
						a.putExtra("GRADE_ID", profile.get(MultipleStudent.pos).GRADE_ID);

						// Kept in its own try because images can be shorter than profile; if so,
						// MultipleStudent still starts, just without big and small.
						try {
							a.putExtra("big", images.get(MultipleStudent.pos).big);
							a.putExtra("small", images.get(MultipleStudent.pos).small);
						} catch (Exception e) {
							e.printStackTrace();
						}

						startActivity(a);
						overridePendingTransition(R.anim.anim1, R.anim.anim2);
					}
					else {
						// custom dialog
						final Dialog d = new Dialog(AccountsActivity.this);
						d.requestWindowFeature(Window.FEATURE_NO_TITLE);
						LayoutInflater li = getLayoutInflater();
						View vw = li.inflate(R.layout.exit_dialog, null);
						d.setContentView(vw);
						d.setCancelable(false);
						TextView exit_msg = (TextView) d
								.findViewById(R.id.exit_msg);
						exit_msg.setText("Are you sure you want to Exit?");
						exit_msg.setTypeface(font.getFont());

						TextView tvno = (TextView) d.findViewById(R.id.exit_no);
						tvno.setText("No");
						tvno.setTypeface(font.getFont());

						TextView tvyes = (TextView) d
								.findViewById(R.id.exit_yes);
						tvyes.setText("Yes");
						tvyes.setTypeface(font.getFont());

						tvno.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								d.dismiss();
							}
						});

						tvyes.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								AccountsActivity.this.finish();
								Intent in = new Intent(getApplicationContext(), Exiter.class);
								in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(in);
							}
						});
						d.show();
						// Returning true consumes the key, so the activity stays open while the
						// dialog is shown.
						return true;
					}

					return super.onKeyDown(keyCode, event);
				}
			} else if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Assignment, Student Remarks and Attendance are opened from the Notification Hub.
				// Back pops one fragment, restores that title and consumes the key.
				if (this.getSupportActionBar().getTitle().equals("Assignment")) {
					getSupportFragmentManager().popBackStackImmediate();
					this.getSupportActionBar().setTitle("Notification Hub");
					return true;
				}
				else if(this.getSupportActionBar().getTitle().equals("Student Remarks")) {
					getSupportFragmentManager().popBackStackImmediate();
					this.getSupportActionBar().setTitle("Notification Hub");
					return true;
				}
				else if(this.getSupportActionBar().getTitle().equals("Attendance")){
					getSupportFragmentManager().popBackStackImmediate();
					this.getSupportActionBar().setTitle("Notification Hub");
					return true;
				}
				else if(this.getSupportActionBar().getTitle().equals("Admission Request")
						&&Collge_admission_Info.flag.equals("true")){
					try {
						Collge_admission_Info.flag="false";
						getSupportFragmentManager().popBackStackImmediate();
						this.getSupportActionBar().setTitle("Admission Information");
					}
					catch (Exception e){
						e.printStackTrace();
					}
				} else {
					// On any other screen, the back key relaunches AccountsActivity
					// without extras. That instance keeps the static values left by the previous
					// one.
					if(keyCode==KeyEvent.KEYCODE_BACK) {
						Intent it = new Intent(getApplicationContext(),AccountsActivity.class);
						startActivity(it);
						overridePendingTransition(R.anim.anim1, R.anim.anim2);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onAccountOpening(MaterialAccount account) {
	}

	@Override
	public void onChangeAccount(MaterialAccount newAccount) {
	}

}
