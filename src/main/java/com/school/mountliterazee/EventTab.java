/*
 * Hosts a two-tab screen. It copies the string values from its own arguments into fields, repacks
 * them into fragmentArgs with "feedback" set to "student", and swaps a child fragment into
 * event_frame. At creation and on a circular_text tap it shows Events with circular_text
 * highlighted, and an events_text tap shows TrustCalendar and moves the highlight. The inner
 * chk_feedback task posts USER_ID to app_feedback.php. On the main thread it then either opens
 * Feedback in the activity's frame_container or shows the returned message in a dialog.
 */
package com.school.mountliterazee;

import android.app.Dialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventTab extends Fragment {

	/******* Values passed in through the fragment arguments **********/

	String school = "", ip = "", contact = "", name = "", USER_ID = "",
			INSTITUTE_ID = "", EMAIL = "", CT_FULL_NAME = "",
			STUD_FATHER_NAME = "", STUD_MOTHER_NAME = "", STUD_GENDER = "",
			BIRTHDATE = "", PERM_ADDRESS = "", MOBILE = "", ACADEMIC_YEAR = "",
			BRANCH = "", ENROLLMENT_NO = "", STUDENT_PHOTO_PATH = "",
			SUB_INSTITUTE_ID = "", CURRENT_YEAR = "", CURRENT_MP = "",
			SECTION_NAME = "", MEDIUM = "", big = "", small = "",
			STANDARD_ID = "", SECTION_ID = "", GRADE_ID = "";

	/******* Views and shared state **********/

	TextView circular_text, events_text;
	/**
	 * This is static and rebuilt on every onCreateView, from the assets of whichever activity
	 * created the latest view.
	 */
	public static TypefaceManager font;
	MaterialSection section;
	/**
	 * bund holds this fragment's incoming arguments, and fragmentArgs is the bundle rebuilt from
	 * them for the child fragments.
	 */
	Bundle fragmentArgs, bund;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.event_tab, container, false);

		// In this class it is used only for setTitle, mirroring the activity title at each
		// fragment switch.
		section = new MaterialSection<Fragment>(getActivity(), 1, true, 0);

		bund = getArguments();

		font = new TypefaceManager(getActivity().getAssets());

		/***** Fetching data from the fragment arguments ******/

		try {

			// A missing key makes getString return null, which replaces the empty-string default.
			// If getArguments returned null, the first call throws and every field keeps its ""
			// default.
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

		/*********** Tab views ********/

		events_text = (TextView) v.findViewById(R.id.events_text);
		events_text.setTypeface(font.getFont());
		events_text.setPadding(5, 5, 5, 5);

		circular_text = (TextView) v.findViewById(R.id.circular_text);
		circular_text.setTypeface(font.getFont());
		circular_text.setPadding(5, 5, 5, 5);


		/*********** Arguments passed on to the child fragments ********/

		try {

			// This bundle is built once per view and reused by both tab listeners, so it must be
			// complete before the first child is committed.
			fragmentArgs = new Bundle();

			fragmentArgs.putString("school", school);
			fragmentArgs.putString("name", name);
			fragmentArgs.putString("USER_ID", USER_ID);
			fragmentArgs.putString("INSTITUTE_ID", INSTITUTE_ID);
			fragmentArgs.putString("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID);
			fragmentArgs.putString("CURRENT_YEAR", CURRENT_YEAR);
			fragmentArgs.putString("CURRENT_MP", CURRENT_MP);
			fragmentArgs.putString("EMAIL", EMAIL);
			fragmentArgs.putString("CT_FULL_NAME", CT_FULL_NAME);
			fragmentArgs.putString("STUD_FATHER_NAME", STUD_FATHER_NAME);
			fragmentArgs.putString("STUD_MOTHER_NAME", STUD_MOTHER_NAME);
			fragmentArgs.putString("STUD_GENDER", STUD_GENDER);
			fragmentArgs.putString("BIRTHDATE", BIRTHDATE);
			fragmentArgs.putString("PERM_ADDRESS", PERM_ADDRESS);
			fragmentArgs.putString("MOBILE", MOBILE);
			fragmentArgs.putString("ACADEMIC_YEAR", ACADEMIC_YEAR);
			fragmentArgs.putString("BRANCH", BRANCH);
			fragmentArgs.putString("ENROLLMENT_NO", ENROLLMENT_NO);
			fragmentArgs.putString("SECTION_NAME", SECTION_NAME);
			fragmentArgs.putString("STUDENT_PHOTO_PATH", STUDENT_PHOTO_PATH);
			fragmentArgs.putString("MEDIUM", MEDIUM);
			fragmentArgs.putString("big", big);
			fragmentArgs.putString("small", small);
			fragmentArgs.putString("STANDARD_ID", STANDARD_ID);
			fragmentArgs.putString("SECTION_ID", SECTION_ID);
			fragmentArgs.putString("GRADE_ID", GRADE_ID);
			// This key is not copied from the incoming arguments, so children always receive
			// "student" here.
			fragmentArgs.putString("feedback", "student");

		} catch (Exception e) {
			
			e.printStackTrace();
		}

		// The first tab is committed during creation so event_frame always shows a child, and
		// replace drops any child already there.
		Fragment fragment = new Events();
		fragment.setArguments(fragmentArgs);
		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		getActivity().setTitle("Circular & Events");
		section.setTitle("Circular & Events");
		// No back-stack entry is added, here or on tab taps, so Back never steps between the two
		// tabs.
		fragmentTransaction.replace(R.id.event_frame, fragment).commit();

		circular_text.setBackgroundResource(R.drawable.back_red);
		circular_text.setTextColor(Color.WHITE);
		circular_text.setPadding(5, 5, 5, 5);
		circular_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each tap restyles both labels: red background and white text for the chosen one,
				// gray for the other. Padding is reset after each setBackgroundResource because a
				// background drawable can apply its own padding.
				circular_text.setBackgroundResource(R.drawable.back_red);
				circular_text.setTextColor(Color.WHITE);
				circular_text.setPadding(5, 5, 5, 5);
				events_text.setBackgroundResource(R.drawable.back_gray);
				events_text.setTextColor(getResources().getColor(
						R.color.dark_gray));
				events_text.setPadding(5, 5, 5, 5);

				// Every tap creates a new Events instance instead of reusing the child shown
				// before.
				Fragment fragment = new Events();
				fragment.setArguments(fragmentArgs);
				FragmentManager fragmentManager = getActivity()
						.getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();

				getActivity().setTitle("Circular & Events");
				section.setTitle("Circular & Events");
				fragmentTransaction.replace(R.id.event_frame, fragment)
						.commit();

			}
		});

		events_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				events_text.setBackgroundResource(R.drawable.back_red);
				events_text.setTextColor(Color.WHITE);
				events_text.setPadding(5, 5, 5, 5);
				circular_text.setBackgroundResource(R.drawable.back_gray);
				circular_text.setTextColor(getResources().getColor(
						R.color.dark_gray));
				circular_text.setPadding(5, 5, 5, 5);

				// The events tab shows TrustCalendar with the same fragmentArgs as the circular
				// tab.
				Fragment fragment = new TrustCalendar();
				fragment.setArguments(fragmentArgs);
				FragmentManager fragmentManager = getActivity()
						.getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();

				getActivity().setTitle("Circular & Events");
				section.setTitle("Circular & Events");
				fragmentTransaction.replace(R.id.event_frame, fragment)
						.commit();

			}
		});

		return v;
	}

	/**
	 * The HTTP call runs in doInBackground, off the main thread. onPostExecute calls
	 * getActivity(), so the fragment must still be attached when the task finishes.
	 */
	public class chk_feedback extends AsyncTask<Void, Object, Void> {

		Calendar calendar;
		/**
		 * msg stays empty unless the response supplies an error_msg, and that empty value is what
		 * sends onPostExecute to the Feedback screen.
		 */
		String msg = "";

		public chk_feedback() {
			calendar = Calendar.getInstance();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {

				ArrayList<KeyValuePair> data = new ArrayList<KeyValuePair>();

				try {

					// If USER_ID is null because the argument key was missing, toString throws.
					// The surrounding catch prints it, and msg stays empty.
					data.add(new KeyValuePair("user_id", USER_ID.toString()));

					HttpRequest req = new HttpRequest();

					try {

						// The response must be a JSON object holding a "feedback" array. A network
						// or parse failure is caught below and leaves msg unchanged.
						String response = req.postData(splash.MainIp
								+ "mlzserp/Products/cms/app_feedback.php",
								data);
						Log.d("response", "msg" + response);

						JSONObject json = new JSONObject(response);

						JSONArray array = json.getJSONArray("feedback");

						for (int i = 0; i < array.length(); i++) {

							try {

								JSONObject object = array.getJSONObject(i);
								// Each entry overwrites msg, so the last entry with error_msg
								// wins: entries "A" then "B" leave "B". An entry lacking the key
								// throws, is printed, and the loop continues.
								msg = object.getString("error_msg");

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

			} catch (Exception e) {

				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// An empty msg means either no message came back or the request failed, and both cases
			// open Feedback.
			if (msg.equals("")) {

				Bundle bund = new Bundle();
				// Feedback receives only this key, not the student values carried in fragmentArgs.
				bund.putString("feedback", "home");
				Fragment fragment = new Feedback();
				fragment.setArguments(bund);
				FragmentManager fragmentManager = getActivity()
						.getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();

				getActivity().setTitle("Feedback");
				section.setTitle("Feedback");
				// This replaces the activity-level frame_container, not event_frame, so the whole
				// tab screen is swapped out. commitAllowingStateLoss avoids the exception a plain
				// commit throws when the activity has already saved its state by the time the task
				// ends.
				fragmentTransaction.replace(R.id.frame_container, fragment)
						.commitAllowingStateLoss();

			} else {
				final Dialog dialog = new Dialog(getActivity());
				// The no-title feature has to be requested before setContentView, or the window
				// rejects it.
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				LayoutInflater li = getActivity().getLayoutInflater();
				View view = li.inflate(R.layout.dialog_feedback, null);
				dialog.setContentView(view);

				// Back and outside taps do not close the dialog, so only the OK label dismisses
				// it.
				dialog.setCancelable(false);

				TextView btn_ok = (TextView) dialog.findViewById(R.id.exit_yes);
				btn_ok.setText("OK");
				TextView edit_msg = (TextView) dialog
						.findViewById(R.id.edit_msg);
				edit_msg.setText(msg.toString());
				btn_ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();

					}
				});

				dialog.show();
			}

		}

	}

}
