/*
 * Fragment screen where a parent types a subject and description and sends them to the school
 * server, with bottom buttons for going home, sharing the app and opening feedback. onCreateView
 * copies the student and session strings from the fragment arguments into fields, binds the views,
 * and rebuilds a list of stored child profiles for the current school from the "profile"
 * preferences. The send button validates input, shows the shared progress dialog and starts
 * parent_comm, whose onPostExecute dismisses that dialog and reports the server's answer. The
 * feedback button runs chk_feedback, which either swaps in the Feedback fragment or shows the
 * server's message in a dialog.
 */
package com.school.mountliterazee;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParentCommunication extends Fragment {

	TextView student_name,subject_id,desc_id;
	Button send_parent;
	EditText parentsubject,parentdesc;
	ProgressDialog pd;

	AlertDialog levelDialog;

	ImageView bottom1, bottom2, bottom3, bottom4,stu_image,log_out,subject_img,desc_img;
	SessionManager session;

	LinearLayout option_layout,header_layout;

	MaterialSection section;
	ConnectionDetector cd;
	String URL = "";
	ImageLoader imageLoader;

	TypefaceManager font;
	String ip = "";

	/**
	 * Starts as "false"; if the arguments bundle is null the read below throws, the exception is
	 * caught, and this default stays. A bundle without the key sets it to null instead.
	 */
	String navigation = "false";
	String name = "";

	Bundle i,bund;

	/**
	 * These identity strings default to "", but Bundle.getString returns null for a missing key,
	 * so after onCreateView any of them may be null. parent_comm posts them and bottom1 forwards
	 * them unchanged.
	 */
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

	String big = "",small = "";

	/**
	 * Filled in onCreateView with the child profiles whose stored SCHOOL matches the school
	 * argument; child_name holds their names at the same indexes.
	 */
	ArrayList<ProfileDetails> profile = new ArrayList<>();
	String school="";

	ArrayList<String> child_name = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.parent, container, false);

		// Used here only by chk_feedback, which sets its title to "Feedback" when the Feedback
		// fragment is shown.
		section = new MaterialSection<AccountStudent>(getActivity(), 1, true, 0);

		cd = new ConnectionDetector(getActivity());
		imageLoader = new ImageLoader(getActivity());

		bund = getArguments();

		// getArguments() can return null, so every bundle read is wrapped and a failure leaves the
		// field at its default.
		try {
			navigation = bund.getString("navigation");
		} catch (Exception e) {
			e.printStackTrace();
		}
		bottom1 = (ImageView) rootView.findViewById(R.id.bottom1);
		bottom1.setColorFilter(Color.WHITE);

		bottom2 = (ImageView) rootView.findViewById(R.id.bottom2);
		bottom2.setColorFilter(Color.WHITE);

		bottom3 = (ImageView) rootView.findViewById(R.id.bottom3);
		bottom3.setColorFilter(Color.WHITE);

		bottom4 = (ImageView) rootView.findViewById(R.id.bottom4);
		bottom4.setColorFilter(Color.WHITE);

		// A NullPointerException on the first read (null bundle) skips the whole block, leaving
		// every field below at its initial value.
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
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		font = new TypefaceManager(getActivity().getAssets());

		subject_id=(TextView)rootView.findViewById(R.id.subject_id);
		subject_id.setTypeface(font.getFont());
		desc_id=(TextView)rootView.findViewById(R.id.desc_id);
		desc_id.setTypeface(font.getFont());

		session = new SessionManager(getActivity());

		// One dialog instance is reused for every send: shown in the send_parent listener and
		// dismissed in parent_comm.onPostExecute.
		pd = new ProgressDialog(getActivity(), android.R.style.Theme_DeviceDefault_Dialog_Alert);

		option_layout = (LinearLayout) rootView.findViewById(R.id.option_layout);

		header_layout = (LinearLayout) rootView.findViewById(R.id.header_layout);
		header_layout.setBackgroundColor(getActivity().getResources().getColor(R.color.text));

		log_out = (ImageView) rootView.findViewById(R.id.log_out);

		stu_image = (ImageView)rootView.findViewById(R.id.stu_image);

		subject_img = (ImageView)rootView.findViewById(R.id.subject_img);
		subject_img.setColorFilter(Color.WHITE);

		desc_img = (ImageView)rootView.findViewById(R.id.desc_img);
		desc_img.setColorFilter(Color.WHITE);

		student_name = (TextView) rootView.findViewById(R.id.student_name);
		student_name.setTextColor(Color.parseColor("#ffffff"));

		// Both branches set the same title; they differ only in whether option_layout is shown
		// (checkLogin false) or hidden (checkLogin true).
		if (!session.checkLogin()) {

			SharedPreferences ptf = getActivity().getSharedPreferences("profile", Context.MODE_PRIVATE);
			student_name.setText("Parent Communication");

			SharedPreferences imgs = getActivity().getSharedPreferences("imgs",
					Context.MODE_PRIVATE);

			URL = imgs.getString("img", "");

			option_layout.setVisibility(View.VISIBLE);

		} else {
			student_name.setText("Parent Communication");
			option_layout.setVisibility(View.GONE);

		}
		// The photo is requested twice, through imageLoader and then through Picasso; each call
		// has its own try so a failure in one does not stop the other or the rest of setup.
		try {
			imageLoader.DisplayImage(STUDENT_PHOTO_PATH, stu_image);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			Picasso.with(getActivity())
					.load(STUDENT_PHOTO_PATH)
					.placeholder(R.drawable.loading)
					.priority(Picasso.Priority.HIGH)
					.into(stu_image);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Clears the session and starts MainActivity; the current activity is not finished here.
		log_out.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				session.logoutUser();

				Toast.makeText(getActivity(), "Logout Successfully.",
						Toast.LENGTH_SHORT).show();
				startActivity(new Intent(getActivity(),MainActivity.class));
			}
		});

		parentsubject=(EditText)rootView.findViewById(R.id.parentsubject);
		parentsubject.setPadding(10, 10, 10, 10);
		parentsubject.setTypeface(font.getFont());

		parentdesc=(EditText)rootView.findViewById(R.id.parentdesc);
		parentdesc.setPadding(10, 10, 10, 10);
		parentdesc.setTypeface(font.getFont());

		send_parent=(Button)rootView.findViewById(R.id.send_parent);
		send_parent.setTypeface(font.getFont());

		SharedPreferences ptf = getActivity().getSharedPreferences("profile", Context.MODE_PRIVATE);
		parentsubject.setHintTextColor(getResources().getColor(R.color.black));
		// When the subject is cleared, its hint colour is set back to black, matching the colour
		// set just above.
		parentsubject.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (s.toString().length() <= 0){
					parentsubject.setHintTextColor(getResources().getColor(R.color.black));
				}

			}
		});

		parentdesc.setHintTextColor(getResources().getColor(R.color.black));
		// Same empty-field handling as the subject field, applied to the description.
		parentdesc.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (s.toString().length() <= 0){
					parentdesc.setHintTextColor(getResources().getColor(R.color.black));
				}

			}
		});

		try
		{
			SharedPreferences profile_details = getActivity().
					getSharedPreferences("profile", Context.MODE_PRIVATE);
			// The profile count defaults to 0, in which case the loop never runs and both lists
			// stay empty.
			int Size = profile_details.getInt("Statu_size", 0);

			Log.d("size1", "msg"+Size);

			// Cleared first so that rebuilding the view does not append duplicates of profiles
			// already collected.
			profile.clear();
			child_name.clear();

			// Collect the stored child profiles that belong to this school
			for (int ii = 0; ii < Size; ii++) {

				// Keys carry the index as a suffix, so index 2 reads "SCHOOL2", "name2" and so on.
				// Example: count 3 with SCHOOL0="A", SCHOOL1="B", SCHOOL2="A" and school "A" keeps
				// indexes 0 and 2, in that order. A null school matches nothing, since
				// equals(null) is false.
				String school_name = profile_details.getString("SCHOOL"+ii, "");

				if (school_name.equals(school))
				{
					child_name.add(profile_details.getString("name" + ii, ""));
					ProfileDetails dto = new ProfileDetails(profile_details.getString("name" + ii, ""),
							profile_details.getString("USER_ID" + ii, ""),
							profile_details.getString("INSTITUTE_ID" + ii, ""),
							profile_details.getString("SUB_INSTITUTE_ID" + ii, ""),
							profile_details.getString("CURRENT_YEAR" + ii, ""),
							profile_details.getString("CURRENT_MP" + ii, ""),
							profile_details.getString("EMAIL" + ii, ""),
							profile_details.getString("CT_FULL_NAME" + ii, ""),
							profile_details.getString("STUD_FATHER_NAME" + ii, ""),
							profile_details.getString("STUD_MOTHER_NAME" + ii, ""),
							profile_details.getString("STUD_GENDER" + ii, ""),
							profile_details.getString("BIRTHDATE" + ii, ""),
							profile_details.getString("PERM_ADDRESS" + ii, ""),
							profile_details.getString("MOBILE" + ii, ""),
							profile_details.getString("ACADEMIC_YEAR" + ii, ""),
							profile_details.getString("BRANCH" + ii, ""),
							profile_details.getString("ENROLLMENT_NO" + ii, ""),
							profile_details.getString("SECTION_NAME" + ii, ""),
							profile_details.getString("STUDENT_PHOTO_PATH" + ii, ""),
							profile_details.getString("MEDIUM" + ii, ""),
							profile_details.getString("CODE" + ii, ""),
							profile_details.getString("STANDARD_ID" + ii, ""),
							profile_details.getString("SECTION_ID" + ii, ""),
							profile_details.getString("GRADE_ID" + ii, ""),
							profile_details.getString("SCHOOL" + ii, ""));

					profile.add(dto);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}


		send_parent.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Checks run in order and only the first failure is reported: empty subject, then
				// empty description, then no connectivity. Text of only spaces is not empty and
				// passes.
				if(parentsubject.getText().toString().equals("")){
					Toast.makeText(getActivity(),"Enter Subject",Toast.LENGTH_SHORT).show();
				}
				else if(parentdesc.getText().toString().equals("")){
					Toast.makeText(getActivity(),"Enter Description",Toast.LENGTH_SHORT).show();
				}
				else if (!cd.isConnectingToInternet()) {
					Toast.makeText(getActivity(),"Internet Connection Error",Toast.LENGTH_LONG).show();
				} else {
					// The keyboard is hidden using the focused view's window token; with no
					// focused view this step is skipped.
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					View viewFocus = getActivity().getCurrentFocus();
					if (viewFocus != null) {
						imm.hideSoftInputFromWindow(viewFocus.getWindowToken(), 0);
					}

					pd.setMessage("Loading...");
					// The dialog is cancelable, so the user can close it before the request
					// finishes; onPostExecute still calls dismiss.
					pd.setCancelable(true);
					pd.show();

					// Each click that passes validation starts a new task instance, since an
					// AsyncTask can run only once.
					new parent_comm().execute();

				}
			}
		});

		stu_image.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				loadPhoto(stu_image);
			}
		});

		bottom1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

					// Finishes the host activity, then starts AccountStudent with the same extras
					// this fragment received, so the home screen keeps the same student context.
					// The transition animations are set after startActivity.
					getActivity().finish();
					Intent i=new Intent(getActivity(),AccountStudent.class);

					i.putExtra("school",school);
					i.putExtra("name", name);
					i.putExtra("USER_ID", USER_ID);
					i.putExtra("INSTITUTE_ID", INSTITUTE_ID);
					i.putExtra("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID);
					i.putExtra("CURRENT_YEAR", CURRENT_YEAR);
					i.putExtra("CURRENT_MP", CURRENT_MP);

					i.putExtra("EMAIL",EMAIL);
					i.putExtra("CT_FULL_NAME",CT_FULL_NAME);
					i.putExtra("STUD_FATHER_NAME",STUD_FATHER_NAME);
					i.putExtra("STUD_MOTHER_NAME",STUD_MOTHER_NAME);
					i.putExtra("STUD_GENDER",STUD_GENDER);
					i.putExtra("BIRTHDATE",BIRTHDATE);
					i.putExtra("PERM_ADDRESS",PERM_ADDRESS);
					i.putExtra("MOBILE",MOBILE);
					i.putExtra("ACADEMIC_YEAR",ACADEMIC_YEAR);
					i.putExtra("BRANCH",BRANCH);
					i.putExtra("ENROLLMENT_NO",ENROLLMENT_NO);
					i.putExtra("SECTION_NAME",SECTION_NAME);
					i.putExtra("STUDENT_PHOTO_PATH",STUDENT_PHOTO_PATH);
					i.putExtra("MEDIUM",MEDIUM);
					i.putExtra("STANDARD_ID",STANDARD_ID);
					i.putExtra("SECTION_ID",SECTION_ID);
					i.putExtra("GRADE_ID",GRADE_ID);

					try {
						i.putExtra("big", big);
						i.putExtra("small", small);
					}catch (Exception e){
						e.printStackTrace();
					}

					startActivity(i);

					getActivity().overridePendingTransition(R.anim.anim1, R.anim.anim2);
			}
		});

		bottom2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// If getPackageName fails, the link part of the shared text ends up empty.
				String packagename = "";
				try {
					packagename = getActivity().getPackageName();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Shared text is share_msg, a newline, then lnk_msg joined directly to the package
				// name, sent through the system chooser.
				Intent share_intent = new Intent(Intent.ACTION_SEND);
				share_intent.setType("text/plain");
				share_intent.putExtra(android.content.Intent.EXTRA_TEXT,
						getResources().getString(R.string.share_msg)
								+ "\n"
								+ getResources().getString(R.string.lnk_msg)
								+ packagename);
				startActivity(Intent.createChooser(share_intent, "Share via"));
			}
		});

		bottom3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new chk_feedback().execute();
			}
		});

		return rootView;
	}

	/**
	 * Ordinary fields despite their position: filled from the arguments in onCreateView and
	 * forwarded by bottom1.
	 */
	String GRADE_ID="",STANDARD_ID="",SECTION_ID="";

	/**
	 * Shows STUDENT_PHOTO_PATH in a cancelable, untitled full-image dialog; the image shown comes
	 * from that field, not from the view passed in. The close label dismisses it.
	 */
	private void loadPhoto(ImageView imageViewPreview)
	{
		final Dialog d = new Dialog(getActivity());
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater = (LayoutInflater) getActivity().
				getLayoutInflater();

		View v1 = inflater.inflate(R.layout.custom_fullimage_dialog, null);

		d.setContentView(v1);
		d.setCancelable(true);

		TextView close = (TextView) d.findViewById(R.id.close);

		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				d.dismiss();
			}
		});

		SharedPreferences imgs = getActivity().getSharedPreferences("imgs",
				Context.MODE_PRIVATE);

		// The "bigimg" preference is read into URL, but the dialog's image is loaded from
		// STUDENT_PHOTO_PATH below.
		URL = imgs.getString("bigimg", "");

		try {
			// As with stu_image, both loaders target the dialog's image view, each guarded
			// separately.
			imageLoader.DisplayImage(STUDENT_PHOTO_PATH, (ImageView) d.findViewById(R.id.fullimage));
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			Picasso.with(getActivity())
					.load(STUDENT_PHOTO_PATH)
					.placeholder(R.drawable.loading)
					.priority(Picasso.Priority.HIGH)
					.into((ImageView) d.findViewById(R.id.fullimage));
		} catch (Exception e) {
			e.printStackTrace();
		}

		d.show();
	}

	/**
	 * Decodes a Base64 string with default flags into bytes, then into a Bitmap. Malformed Base64
	 * throws and yields null; bytes that are not a decodable image make BitmapFactory return null.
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
	 * Asks the server whether feedback may be given for USER_ID. An empty msg after the request
	 * means the Feedback screen opens; a non-empty msg is shown to the user instead.
	 */
	public class chk_feedback extends AsyncTask<Void, Object, Void> {

		/**
		 * Stays "" unless the response contains at least one error_msg.
		 */
		String msg="";
		Calendar calendar = Calendar.getInstance();

		@Override
		protected Void doInBackground(Void... params) {

			try {
				List<KeyValuePair> nameValuePairs = new ArrayList<KeyValuePair>();
				nameValuePairs.add(new KeyValuePair("user_id", USER_ID.toString()));

				HttpRequest mHttpRequest = new HttpRequest();

				try {
					String result = mHttpRequest.postData(splash.MainIp + "mlzserp/Products/cms/app_feedback.php", nameValuePairs);
					Log.d("response", "msg" + result);
					JSONObject json = new JSONObject(result);

					JSONArray jarray = json.getJSONArray("feedback");

					// Each element overwrites msg, so the last element carrying error_msg wins.
					// Example: {"feedback":[{"error_msg":"abc"}]} leaves msg "abc" and leads to
					// the dialog. An empty array, a missing key or any request or parse failure
					// leaves msg "" and leads to the Feedback fragment.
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

			// The fragment may have been detached while the request ran; without an activity there
			// is nothing to update, and the calls below would fail.
			if (getActivity() == null) {
				return;
			}

			if (msg.equals("")) {

				// The Feedback fragment receives feedback="home" as its argument.
				Bundle bundle=new Bundle();

				bundle.putString("feedback","home");

				Fragment fragment = new Feedback();
				fragment.setArguments(bundle);

				FragmentTransaction transaction = getActivity().getSupportFragmentManager().
						beginTransaction();

				getActivity().setTitle("Feedback");

				section.setTitle("Feedback");

				// commitAllowingStateLoss lets the swap go through even if the activity has
				// already saved its state, which can happen when this callback arrives late.
				transaction.replace(R.id.frame_container, fragment).commitAllowingStateLoss();

			} else {

				final Dialog d = new Dialog(getActivity());
				d.requestWindowFeature(Window.FEATURE_NO_TITLE);

				LayoutInflater inflater = getActivity()
						.getLayoutInflater();

				View v1 = inflater.inflate(R.layout.dialog_feedback, null);
				d.setContentView(v1);

				// Not cancelable, so the user must press OK to close the message.
				d.setCancelable(false);

				TextView okbutton = (TextView) d.findViewById(R.id.exit_yes);
				okbutton.setText("OK");

				TextView edit_msg = (TextView) d.findViewById(R.id.edit_msg);
				edit_msg.setText(msg.toString());

				okbutton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						d.dismiss();

					}
				});

				d.show();
			}
		}
	}

	/**
	 * Posts the parent's message with the user, year, mp and sub-institute identifiers and reports
	 * the outcome. The subject and description are read from the EditTexts when the background
	 * work runs, not when the button was clicked.
	 */
	public class parent_comm extends AsyncTask<Void, Object, Void> {

		String message = "";

		@Override
		protected Void doInBackground(Void... params) {

			try {

				Log.d("user_id", "msg"+USER_ID);

				List<KeyValuePair> nameValuePairs = new ArrayList<KeyValuePair>();
				nameValuePairs.add(new KeyValuePair("user_id",USER_ID));
				nameValuePairs.add(new KeyValuePair("current_year",CURRENT_YEAR));
				nameValuePairs.add(new KeyValuePair("title",parentsubject.getText().toString()));
				nameValuePairs.add(new KeyValuePair("description",parentdesc.getText().toString()));
				nameValuePairs.add(new KeyValuePair("current_mp",CURRENT_MP));
				nameValuePairs.add(new KeyValuePair("SUB_INSTITUTE_ID",SUB_INSTITUTE_ID));

				HttpRequest mHttpRequest = new HttpRequest();

				try
				{
					String result = mHttpRequest.postData(splash.MainIp + "mlzserp/Products/cms/app_parent_communication.php", nameValuePairs);
					Log.d("contact", "msg" + result);
					JSONObject json = new JSONObject(result);

					// Only the response's "message" value is kept; any request or parse failure
					// leaves it "".
					message = json.getString("message");

				} catch (Exception e1) {
					e1.printStackTrace();
				}


			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismissed before the result is checked, so the progress dialog closes whatever the
			// outcome.
			pd.dismiss();
			try {
				// Only an exact "success" clears both fields and shows the success toast. Any
				// other value, including "" after a failure, shows the error toast and keeps the
				// typed text so it can be resent. Exceptions here, for example from a detached
				// fragment, are caught and printed.
				if (message.equals("success")) {

					parentsubject.setText("");
					parentdesc.setText("");

					Toast.makeText(getActivity(),"Your Message Sent Successfully.",Toast.LENGTH_SHORT).show();
				}else {

					Toast.makeText(getActivity(),"Some Error Occured",Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
