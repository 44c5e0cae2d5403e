/*
 * Shows a feedback form and hands its subject and message to an e-mail app, while three bottom
 * icons navigate away, share the app or reload the form. onCreateView reads the fragment arguments
 * once into the string fields, then wires views and listeners that read those fields later, so the
 * fields are state shared between setup and every click handler. The "feedback" argument picks the
 * mode: "student" makes bottom1 and bottom3 forward the whole profile set to the next screen, and
 * any other value sends no more than the mode. Sending is refused, with a toast, until name,
 * subject and message are filled and a connection is reported.
 */
package com.school.mountliterazee;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class Feedback extends Fragment {

	SessionManager session;
	SharedPreferences shared;
	LinearLayout option_layout, lnr_bottom, header_layout;
	EditText cuser, cemail, cmessage, csubject;
	/**
	 * i is rebuilt on each bottom3 click as the arguments of the replacement fragment; bund holds
	 * this fragment's own arguments.
	 */
	Bundle i, bund;
	Button send;
	/**
	 * Profile strings start empty and are overwritten from the arguments in onCreateView; a key
	 * missing from the arguments turns its field to null. mailto is set once during setup and
	 * feedback holds the mode string.
	 */
	String url = "", mailto = "", feedback = "", user = "", name = "", USER_ID = "", INSTITUTE_ID = "", EMAIL = "",
			CT_FULL_NAME = "", STUD_FATHER_NAME = "", STUD_MOTHER_NAME = "", STUD_GENDER = "", BIRTHDATE = "",
			PERM_ADDRESS = "", MOBILE = "", ACADEMIC_YEAR = "", BRANCH = "", ENROLLMENT_NO = "", STUDENT_PHOTO_PATH =
					"", SUB_INSTITUTE_ID = "", CURRENT_YEAR = "", CURRENT_MP = "", SECTION_NAME = "", MEDIUM = "",
						big = "", small = "", STANDARD_ID = "", SECTION_ID = "", GRADE_ID = "", school = "";
	TypefaceManager font;
	ImageView feedback_img1, feedback_img2, feedback_img3, stu_image, bottom1, bottom2, bottom3, bottom4;
	ConnectionDetector cd;
	TextView student_name;
	MaterialSection section;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_feedback,
				container, false);

		// With its own try, the mode is kept even if reading the profile keys below fails. With no
		// arguments, bund is null, the call throws, the exception is caught and feedback keeps its
		// empty default; the next block then throws on its first line too.
		try
		{
			bund = getArguments();
			feedback = bund.getString("feedback");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{
			// Bundle.getString returns null for an absent key, so a missing entry replaces the
			// field's empty default with null rather than leaving it unchanged.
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
			MEDIUM = bund.getString("MEDIUM");
			big = bund.getString("big");
			small = bund.getString("small");
			STANDARD_ID = bund.getString("STANDARD_ID");
			SECTION_ID = bund.getString("SECTION_ID");
			GRADE_ID = bund.getString("GRADE_ID");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		section = new MaterialSection<>(getActivity(), 1, true, 0);
		font = new TypefaceManager(getActivity().getAssets());
		cd = new ConnectionDetector(getActivity());

		// Each icon is tinted white through a color filter, whatever colors its drawable holds.
		feedback_img1 = (ImageView) rootView.findViewById(R.id.feedback_img1);
		feedback_img1.setColorFilter(Color.WHITE);
		feedback_img2 = (ImageView) rootView.findViewById(R.id.feedback_img2);
		feedback_img2.setColorFilter(Color.WHITE);
		feedback_img3 = (ImageView) rootView.findViewById(R.id.feedback_img3);
		feedback_img3.setColorFilter(Color.WHITE);
		
		bottom1 = (ImageView) rootView.findViewById(R.id.bottom1);
		bottom1.setColorFilter(Color.WHITE);
		bottom2 = (ImageView) rootView.findViewById(R.id.bottom2);
		bottom2.setColorFilter(Color.WHITE);
		bottom3 = (ImageView) rootView.findViewById(R.id.bottom3);
		bottom3.setColorFilter(Color.WHITE);
		bottom4 = (ImageView) rootView.findViewById(R.id.bottom4);
		bottom4.setColorFilter(Color.WHITE);
		// Fixed recipient for every message; it becomes the address part of the mailto URI built
		// when Send is pressed.
		mailto = "feedback@school.example";

		session = new SessionManager(getActivity());
		
		header_layout = (LinearLayout) rootView.findViewById(R.id.header_layout);
		header_layout.setBackgroundColor(getResources().getColor(R.color.text));

		option_layout = (LinearLayout) rootView.findViewById(R.id.option_layout);

		stu_image = (ImageView) rootView.findViewById(R.id.stu_image);
		student_name = (TextView) rootView.findViewById(R.id.student_name);
		// The header reuses the student_name view as a plain title, white on the R.color.text
		// background set above.
		student_name.setTextColor(Color.parseColor("#ffffff"));
		student_name.setText("Feedback");

		cuser = (EditText) rootView.findViewById(R.id.cuser);
		cuser.setPadding(10, 10, 10, 10);
		cuser.setTypeface(font.getFont());
		cuser.setHintTextColor(getResources().getColor(R.color.text));
		// When the field is cleared, the hint color is set back to R.color.text, the same value
		// applied on the line above; the other three fields repeat this watcher for their own
		// view.
		cuser.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// length() is never negative, so this test is true only for an empty field.
				if(s.toString().length()<=0)
				{
					cuser.setHintTextColor(getResources().getColor(R.color.text));
				}
			}
		});
		
		cemail = (EditText) rootView.findViewById(R.id.cemail);
		cemail.setPadding(10, 10, 10, 10);
		cemail.setTypeface(font.getFont());
		cemail.setHintTextColor(getResources().getColor(R.color.text));
		cemail.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().length()<=0)
				{
					cemail.setHintTextColor(getResources().getColor(R.color.text));
				}
			}
		});
		
		csubject = (EditText) rootView.findViewById(R.id.csubject);
		csubject.setPadding(10, 10, 10, 10);
		csubject.setTypeface(font.getFont());
		csubject.setHintTextColor(getResources().getColor(R.color.text));
		csubject.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().length()<=0)
				{
					csubject.setHintTextColor(getResources().getColor(R.color.text));
				}
			}
		});
		
		cmessage = (EditText) rootView.findViewById(R.id.cmessage);
		cmessage.setPadding(10, 10, 10, 10);
		cmessage.setTypeface(font.getFont());
		cmessage.setHintTextColor(getResources().getColor(R.color.text));
		cmessage.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().length()<=0)
				{
					cmessage.setHintTextColor(getResources().getColor(R.color.text));
				}
			}
		});

		send = (Button) rootView.findViewById(R.id.send);
		send.setTypeface(font.getFont());
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Checks run in this order and stop at the first failure, so one toast appears per
				// tap: with name and subject both empty the user sees only "Enter Your Name". The
				// e-mail field is not checked.
				if(cuser.getText().toString().equals(""))
				{
					Toast.makeText(getActivity(), "Enter Your Name", Toast.LENGTH_SHORT).show();
				}
				else if(csubject.getText().toString().equals(""))
				{
					Toast.makeText(getActivity(), "Enter Subject", Toast.LENGTH_SHORT).show();
				}
				else if(cmessage.getText().toString().equals(""))
				{
					Toast.makeText(getActivity(), "Enter Message", Toast.LENGTH_SHORT).show();
				}
				else if (!cd.isConnectingToInternet()) {

					Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_LONG).show();
				} 
				else
				{

					// The keyboard is hidden before the chooser opens; getCurrentFocus returns
					// null when no view in the window has focus, and then nothing is hidden.
					InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
							getActivity().INPUT_METHOD_SERVICE);
					View b = getActivity().getCurrentFocus();
					if (b != null)
						inputManager.hideSoftInputFromWindow(b.getWindowToken(), 0);

					// Hand the feedback to an e-mail app of the user's choice
					Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
		                    "mailto",mailto, null));
		            // Only subject and message are attached; the name and e-mail typed into the
		            // form do not travel with the intent.
		            email.putExtra(Intent.EXTRA_SUBJECT, csubject.getText().toString());
		            email.putExtra(Intent.EXTRA_TEXT, cmessage.getText().toString());
		            // createChooser makes the system show a picker on each send, titled with the
		            // given text, instead of going straight to a default app.
		            startActivity(Intent.createChooser(email, "Sending Feedback:"));
				}
			}

		});

		bottom1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// In "student" mode every profile string, null ones included, is forwarded as an
				// extra under its own key; in any other mode AccountsActivity starts with no
				// extras. feedback must be non-null here, since equals is called on it.
				if(feedback.equals("student"))
				{
					// Finishing first removes the host activity, so going back from
					// AccountsActivity does not return to this form.
					getActivity().finish();
					Intent homef = new Intent(getActivity(), AccountsActivity.class);
					homef.putExtra("school", school);
					homef.putExtra("name", name);
					homef.putExtra("USER_ID", USER_ID);
					homef.putExtra("INSTITUTE_ID", INSTITUTE_ID);
					homef.putExtra("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID);
					homef.putExtra("CURRENT_YEAR", CURRENT_YEAR);
					homef.putExtra("CURRENT_MP", CURRENT_MP);
					homef.putExtra("EMAIL", EMAIL);
					homef.putExtra("CT_FULL_NAME", CT_FULL_NAME);
					homef.putExtra("STUD_FATHER_NAME", STUD_FATHER_NAME);
					homef.putExtra("STUD_MOTHER_NAME", STUD_MOTHER_NAME);
					homef.putExtra("STUD_GENDER", STUD_GENDER);
					homef.putExtra("BIRTHDATE", BIRTHDATE);
					homef.putExtra("PERM_ADDRESS", PERM_ADDRESS);
					homef.putExtra("MOBILE", MOBILE);
					homef.putExtra("ACADEMIC_YEAR", ACADEMIC_YEAR);
					homef.putExtra("BRANCH", BRANCH);
					homef.putExtra("ENROLLMENT_NO", ENROLLMENT_NO);
					homef.putExtra("SECTION_NAME", SECTION_NAME);
					homef.putExtra("STUDENT_PHOTO_PATH", STUDENT_PHOTO_PATH);
					homef.putExtra("MEDIUM", MEDIUM);
					homef.putExtra("STANDARD_ID", STANDARD_ID);
					homef.putExtra("SECTION_ID", SECTION_ID);
					homef.putExtra("GRADE_ID", GRADE_ID);
					try
					{
						homef.putExtra("big", big);
						homef.putExtra("small", small);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					startActivity(homef);
					// Called right after startActivity so anim1 and anim2 replace the default
					// enter and exit animations.
					getActivity().overridePendingTransition(
							R.anim.anim1, R.anim.anim2);
				}
				else
				{
					
					// Same switch as the student branch, without any extras.
					getActivity().finish();
					startActivity(new Intent(getActivity(), AccountsActivity.class));
					getActivity().overridePendingTransition(
							R.anim.anim1, R.anim.anim2);
				}
			}
		});
		
		bottom2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Falls back to an empty string if the package name cannot be read, so the share
				// text then ends with the link message alone.
				String app_name = "";
				try
				{
					app_name = getActivity().getPackageName();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				// The shared text is share_msg, a line break, then lnk_msg with the package name
				// appended directly after it.
				shareIntent.putExtra(Intent.EXTRA_TEXT,
						getResources().getString(R.string.share_msg) + "\n"
								+ getResources().getString(R.string.lnk_msg)
								+ app_name);
				startActivity(Intent.createChooser(shareIntent, "Share via"));
			}
		});

		bottom3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Reloads the form by replacing this fragment with a new Feedback. In "student"
				// mode the same profile keys are copied into a fresh bundle with feedback set to
				// "student", so the new instance takes the same branches; otherwise only
				// feedback="home" is passed and its profile fields stay empty.
				if(feedback.equals("student"))
				{
					try
					{
						i = new Bundle();
						i.putString("school", school);
						i.putString("name", name);
						i.putString("USER_ID", USER_ID);
						i.putString("INSTITUTE_ID", INSTITUTE_ID);
						i.putString("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID);
						i.putString("CURRENT_YEAR", CURRENT_YEAR);
						i.putString("CURRENT_MP", CURRENT_MP);
						i.putString("EMAIL", EMAIL);
						i.putString("CT_FULL_NAME", CT_FULL_NAME);
						i.putString("STUD_FATHER_NAME", STUD_FATHER_NAME);
						i.putString("STUD_MOTHER_NAME", STUD_MOTHER_NAME);
						i.putString("STUD_GENDER", STUD_GENDER);
						i.putString("BIRTHDATE", BIRTHDATE);
						i.putString("PERM_ADDRESS", PERM_ADDRESS);
						i.putString("MOBILE", MOBILE);
						i.putString("ACADEMIC_YEAR", ACADEMIC_YEAR);
						i.putString("BRANCH", BRANCH);
						i.putString("ENROLLMENT_NO", ENROLLMENT_NO);
						i.putString("SECTION_NAME", SECTION_NAME);
						i.putString("STUDENT_PHOTO_PATH", STUDENT_PHOTO_PATH);
						i.putString("MEDIUM", MEDIUM);
						i.putString("big", big);
						i.putString("small", small);
						i.putString("STANDARD_ID", STANDARD_ID);
						i.putString("SECTION_ID", SECTION_ID);
						i.putString("GRADE_ID", GRADE_ID);
						i.putString("feedback", "student");
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
		            // replace swaps out whatever sits in frame_container, so the host must be a
		            // FragmentActivity whose layout contains that id; the title is set on both the
		            // activity and the section object.
		            Fragment feedb = new Feedback();
		            feedb.setArguments(i);
		            FragmentTransaction fragmentTransaction =
		                    getActivity().getSupportFragmentManager().beginTransaction();
		            getActivity().setTitle("Feedback");
					section.setTitle("Feedback");
		            fragmentTransaction.replace(R.id.frame_container, feedb).commit();
				}
				else
				{
					// Only the mode is passed, so bottom1 in the new instance opens
					// AccountsActivity without extras.
					i = new Bundle();
					i.putString("feedback", "home");
		            Fragment feed = new Feedback();
		            feed.setArguments(i);
		            FragmentTransaction fragmentTransaction =
		                    getActivity().getSupportFragmentManager().beginTransaction();
		            getActivity().setTitle("Feedback");
					section.setTitle("Feedback");
		            fragmentTransaction.replace(R.id.frame_container, feed).commit();
				}
				
			}
		});

		return rootView;
	}
	
	/**
	 * Decodes a Base64 string into a Bitmap. Malformed Base64 makes Base64.decode throw, which is
	 * caught and yields null; bytes that are not a decodable image make decodeByteArray return
	 * null as well.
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

	private SharedPreferences getSharedPreferences(String name, int mode) {
		return null;
	}
	
}
