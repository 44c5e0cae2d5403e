/*
 * Shows a student's attendance on a month calendar, with notes for holidays, events and vacations,
 * in a fragment whose arguments carry the student's profile and ids. On creation it reads the
 * arguments and draws present and absent dates and calendar-type dates from two per-user
 * SharedPreferences caches. It then runs the attendance task, which, after a parsed reply,
 * rewrites its cache and starts the calendar task. The calendar task fills four parallel lists
 * (holiday_date, title, description, event_type), which the date-tap handler and the today check
 * read by one shared index to fill a coloured description card. The attendance and calendar tasks
 * read their replies into private lists and copy them into the shown lists in onPostExecute, on
 * the UI thread. Bottom buttons open the account screen, a share chooser, or, after a server
 * check, the feedback screen.
 */
package com.school.mountliterazee;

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
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calendar.MFCalendarView;
import com.calendar.onMFCalendarViewListener;
import com.squareup.picasso.Picasso;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONArray;
import org.json.JSONObject;

public class Attendance extends Fragment{

	/**
	 * Static, so one field is shared by every instance of this fragment; each onCreateView points
	 * it at the view just inflated.
	 */
	public static MFCalendarView mf;
	CardView attendance_card;
	ArrayList<String> eventDays = new ArrayList<String>();
	ArrayList<String> eventDays1 = new ArrayList<String>();
	ConnectionDetector cd;
	ListView lecture_list;
	/**
	 * Set from the "imgs" preferences: key "img" in onCreateView for a logged-out session, key
	 * "bigimg" in loadPhoto.
	 */
	String url = "";
	ArrayList<String> student_id = new ArrayList<String>();
	ArrayList<String> Attendance_Date = new ArrayList<String>();
	ArrayList<String> student = new ArrayList<String>();
	ArrayList<String> attendance_title = new ArrayList<String>();
	ArrayList<String> standard = new ArrayList<String>();
	ArrayList<String> section_name = new ArrayList<String>();
	ArrayList<String> mobile = new ArrayList<String>();
	/**
	 * Present dates as text, one per list entry. They are filled from the "Status_" cache keys or
	 * from a parsed attendance reply, and matched by exact string equality in getpresent.
	 */
	ArrayList<String> present = new ArrayList<String>();
	/**
	 * Absent dates, kept the same way as present but under the "Status1_" cache keys.
	 */
	ArrayList<String> absent = new ArrayList<String>();
	ArrayList<String> date = new ArrayList<String>();
	String school = "";
	/**
	 * Holds "false" until the arguments are read; Bundle.getString returns null for a missing key,
	 * so a bundle without "flags" leaves null here.
	 */
	String flags = "false";
	String navigation="false";
	MenuItem logout;
	String name="";
	Menu menu;
	LinearLayout label;
	LinearLayout option_layout;
	LinearLayout retry;

	ImageView log_out;
	ImageView stu_image,bottom1,bottom2,bottom3,bottom4;

	TextView student_name,at_font1,at_font2,at_font3,at_font4,at_font5,at_event,at_holiday,at_vacation,holiday_desc,at_present,at_absent;
	SubjectAttendanceAdapter adapter;

	String USER_ID="";
	String INSTITUTE_ID="";
	String EMAIL="";
	String CT_FULL_NAME = "";
	String STUD_FATHER_NAME = "";
	String STUD_MOTHER_NAME = "";
	String STUD_GENDER = "";
	String BIRTHDATE = "";
	String PERM_ADDRESS = "";
	String MOBILE = "";
	String ACADEMIC_YEAR = "";
	String BRANCH = "";
	String ENROLLMENT_NO = "";
	String STUDENT_PHOTO_PATH = "";
	String SUB_INSTITUTE_ID = "";
	String CURRENT_YEAR = "";
	String CURRENT_MP = "";
	String SECTION_NAME ="";
	String MEDIUM = "";
	String big="",small="";
	String STANDARD_ID="",SECTION_ID="",GRADE_ID="";

	TypefaceManager font;
	ImageLoader imageLoader;
	Bundle bund,extras;
	SessionManager session;
	ProgressDialog pd;
	/**
	 * holiday_date, title, description and event_type are parallel: the calendar task appends one
	 * entry to each per calendar row, so index i in each refers to the same row. Nothing caches
	 * them, so they stay empty until a calendar task has finished in this fragment.
	 */
	ArrayList<String> holiday_date = new ArrayList<String>();
	ArrayList<String> title = new ArrayList<String>();
	ArrayList<String> description = new ArrayList<String>();
	ArrayList<String> event_type = new ArrayList<String>();
	/**
	 * event, holiday and vacation hold only the dates of rows whose event_type is exactly "Event",
	 * "Holiday" or "Vacation", and they are cached under the "cale" preferences.
	 */
	ArrayList<String> event = new ArrayList<String>();
	ArrayList<String> holiday = new ArrayList<String>();
	ArrayList<String> vacation = new ArrayList<String>();
	LinearLayout heading;
	LinearLayout header_layout;
	/**
	 * Month and year last reported by the calendar listener, stored as decimal text.
	 */
	String cal_month="",cal_year="";
	ScrollView scrollview;
	ArrayList<AttendanceSubject> attendance_back = new ArrayList<AttendanceSubject>();
	ArrayList<AttendanceSubject> no_repeat = new ArrayList<AttendanceSubject>();

	MaterialSection section;

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		// attachToRoot is false because a fragment's view is attached to the container by the
		// fragment manager, not by the inflater.
		View activityView = inflater.inflate(R.layout.attendance,
				container, false);
		// Kept so chk_feedback can set its title to "Feedback" when it switches screens.
		section = new MaterialSection<>(getActivity(),1,true,0);
		font = new TypefaceManager(getActivity().getAssets());
		cd = new ConnectionDetector(getActivity());
		imageLoader = new ImageLoader(getActivity());
		// May be null when the fragment was created without arguments; the try blocks below then
		// catch the NullPointerException and the fields keep their defaults.
		bund = getArguments();
		heading = (LinearLayout) activityView.findViewById(R.id.heading);
		label = (LinearLayout) activityView.findViewById(R.id.label);
		retry = (LinearLayout) activityView.findViewById(R.id.retry_attend);
		bottom1 = (ImageView)activityView.findViewById(R.id.bottom1);
		bottom1.setColorFilter(Color.WHITE);
		bottom2 = (ImageView)activityView.findViewById(R.id.bottom2);
		bottom2.setColorFilter(Color.WHITE);
		bottom3 = (ImageView)activityView.findViewById(R.id.bottom3);
		bottom3.setColorFilter(Color.WHITE);
		bottom4 = (ImageView)activityView.findViewById(R.id.bottom4);
		bottom4.setColorFilter(Color.WHITE);
		attendance_card = (CardView)activityView.findViewById(R.id.attendance_card);
		scrollview = (ScrollView)activityView.findViewById(R.id.scroll_attendance);
		lecture_list = (ListView) activityView.findViewById(R.id.lecture_list);
		holiday_desc = (TextView)activityView.findViewById(R.id.holiday_desc_attend);
		holiday_desc.setTypeface(font.getFont());
		at_vacation = (TextView)activityView.findViewById(R.id.at_vacation);
		at_vacation.setTypeface(font.getFont());
		at_event = (TextView)activityView.findViewById(R.id.at_event);
		at_event.setTypeface(font.getFont());
		at_holiday = (TextView)activityView.findViewById(R.id.at_holiday);
		at_holiday.setTypeface(font.getFont());
		at_absent = (TextView)activityView.findViewById(R.id.at_absent);
		at_absent.setTypeface(font.getFont());
		at_present = (TextView)activityView.findViewById(R.id.at_present);
		at_present.setTypeface(font.getFont());
		at_font1 = (TextView)activityView.findViewById(R.id.at_font1);
		at_font1.setTypeface(font.getFont());
		at_font2 = (TextView)activityView.findViewById(R.id.at_font2);
		at_font2.setTypeface(font.getFont());
		at_font3 = (TextView)activityView.findViewById(R.id.at_font3);
		at_font3.setTypeface(font.getFont());
		at_font4 = (TextView)activityView.findViewById(R.id.at_font4);
		at_font4.setTypeface(font.getFont());
		at_font5 = (TextView)activityView.findViewById(R.id.at_font5);
		at_font5.setTypeface(font.getFont());

		// flags and navigation get their own try blocks, so a failure here does not skip the
		// larger block of profile values that follows.
		try {
			flags = bund.getString("flags");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			navigation = bund.getString("navigation");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// One try for all the profile keys: the first call that throws stops the rest, so with a
		// null bundle every field keeps its "" default.
		try {
			school = bund.getString("school");
			name = bund.getString("name");
			USER_ID = bund.getString("USER_ID");
			INSTITUTE_ID = bund.getString("INSTITUTE_ID");
			SUB_INSTITUTE_ID = bund.getString("SUB_INSTITUTE_ID");
			CURRENT_YEAR = bund.getString("CURRENT_YEAR");
			CURRENT_MP = bund.getString("CURRENT_MP");
			EMAIL=bund.getString("EMAIL");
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
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("school", "msg" + school);
		pd = new ProgressDialog(getActivity(),
				android.R.style.Theme_DeviceDefault_Dialog_Alert);
		// mf must be set before the cache code below, which passes it the present, absent and
		// holiday lists.
		mf = (MFCalendarView) activityView
				.findViewById(R.id.mFCalendarView);
		session = new SessionManager(getActivity());
		option_layout = (LinearLayout) activityView.findViewById(R.id.option_layout);
		header_layout = (LinearLayout) activityView.findViewById(R.id.header_layout);
		header_layout.setBackgroundColor(getActivity().getResources().getColor(R.color.text));

		log_out = (ImageView)activityView.findViewById(R.id.log_out);
		stu_image = (ImageView)activityView.findViewById(R.id.stu_image);
		student_name = (TextView)activityView.findViewById(R.id.student_name);
		student_name.setTextColor(Color.parseColor("#ffffff"));
		// Both loaders target stu_image, each in its own try so that a failure in one does not
		// stop the other; Picasso shows R.drawable.loading until its own load completes.
		try {
			imageLoader.DisplayImage(STUDENT_PHOTO_PATH,stu_image);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Picasso.with(getActivity()).load(STUDENT_PHOTO_PATH).placeholder(R.drawable.loading).priority(Picasso.Priority.HIGH).into(stu_image);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// Both branches set the same title. Only a session for which checkLogin is false shows
		// option_layout, which holds the logout image, and reads the cached image address into
		// url.
		if(!session.checkLogin()){
			SharedPreferences pref = getActivity().getSharedPreferences
					("profile",Context.MODE_PRIVATE);
			student_name.setText("Attendance");
			SharedPreferences prefs = getActivity().getSharedPreferences
					("imgs",Context.MODE_PRIVATE);
			String restoredText = prefs.getString("img","");
			url = restoredText;
			option_layout.setVisibility(View.VISIBLE);
		}
		else{
			student_name.setText("Attendance");
			option_layout.setVisibility(View.GONE);
		}

		// Clears the session through SessionManager, then starts MainActivity; the current
		// activity is not finished here.
		log_out.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				session.logoutUser();
				Toast.makeText(getActivity(), "Logout Successfully.", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(getActivity(), MainActivity.class));
			}
		});

		// Retry reruns only the attendance task, which starts the calendar task itself after a
		// parsed reply.
		retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pd.setMessage("Loading...");
				pd.setCancelable(true);
				pd.show();
				new attendance().execute();
			}
		});

		// Show cached attendance dates first; load from the server when nothing is cached
		try {

			// Each user id gets its own file, so switching students never reads another student's
			// dates. The layout is a count under "Status_size" plus keys "Status_0" to
			// "Status_(n-1)"; two present dates are stored as Status_size=2, Status_0 and
			// Status_1.
			SharedPreferences prefs = getActivity().getSharedPreferences("attendance"+USER_ID, Context.MODE_PRIVATE);
			int size = prefs.getInt("Status_size", 0);
			int size1 = prefs.getInt("Status_size1", 0);
			int size2 = prefs.getInt("AttendanceSubject", 0);

			// Only when both counts are zero does the first load show pd and depend on the
			// network; offline it shows a toast, starts no task and leaves the retry layout
			// hidden.
			if (size < 1 && size1 < 1) {
				if (cd.isConnectingToInternet()) {
					pd.setMessage("Loading...");
					pd.setCancelable(true);
					pd.show();
					new attendance().execute();
				} else {
					Toast.makeText(getActivity(),"Internet Connection Error",Toast.LENGTH_SHORT).show();
				}
			} else {
				// A count larger than the stored keys adds null entries, because getString returns
				// its default of null for a missing key.
				present.clear();
				for (int i = 0; i < size; i++) {
					present.add(prefs.getString("Status_" + i, null));
				}
				absent.clear();
				for (int i1 = 0; i1 < size1; i1++) {
					absent.add(prefs.getString("Status1_" + i1, null));
				}
				mf.setEvents(present);
				mf.setEvents1(absent);
				try {
					// Formatting today's date, parsing it and formatting it again yields the same
					// yyyy-MM-dd text, which goes to mf.setEvents5 as a one-element list.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String dateInString = sdf.format(new Date());
					String yesday = sdf.format(sdf.parse(dateInString));
					ArrayList<String> dd = new ArrayList<String>();
					dd.add(yesday);
					mf.setEvents5(dd);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// With a cache present the attendance task still runs, without pd, so the server
				// reply replaces the cached dates when it arrives.
				new attendance().execute();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// The "cale" file is read whether or not the attendance cache was empty; a count of 0
			// leaves the list empty.
			SharedPreferences prefs = getActivity().getSharedPreferences("cale"+USER_ID, Context.MODE_PRIVATE);
			int size3 = prefs.getInt("EStatus_size", 0);
			int size4 = prefs.getInt("HStatus_size1", 0);
			int size5 = prefs.getInt("VStatus_size2", 0);
			event.clear();
			for (int i4 = 0; i4 < size3; i4++) {
				event.add(prefs.getString("EStatus_" + i4, null));
			}
			holiday.clear();
			for (int i3 = 0; i3 < size4; i3++) {
				holiday.add(prefs.getString("HStatus1_" + i3, null));
			}
			vacation.clear();
			for (int i5 = 0; i5 < size5; i5++) {
				vacation.add(prefs.getString("VStatus2_" + i5, null));
			}
			Log.d("vacation3","msg"+vacation);
			// Of the three lists read from this cache, only holiday is passed to mf here.
			mf.setEvents3(holiday);
		}
		catch (Exception e){
			e.printStackTrace();
		}
		mf.setOnCalendarViewListener(new onMFCalendarViewListener() {

			@Override
			public void onDisplayedMonthChanged(int displayedMonth,
												int displayedYear, String displayedMonthStr) {
				// Month changes reread both caches instead of calling the server, so the calendar
				// shows what the last parsed replies wrote.
				cal_month = String.valueOf(displayedMonth);
				cal_year = String.valueOf(displayedYear);
				Log.d("month", "msg" + new StringBuffer().append(" month:")
						.append(displayedMonth).append(" year:")
						.append(displayedYear).append(" monthStr: ")
						.append(displayedMonthStr));
				try {
					// Each cache write comes from these same lists after a parsed reply, so
					// rereading here restores the same dates unless the write failed.
					SharedPreferences prefs = getActivity().getSharedPreferences("attendance"+USER_ID, Context.MODE_PRIVATE);
					int size = prefs.getInt("Status_size", 0);
					int size1 = prefs.getInt("Status_size1", 0);
					int size2 = prefs.getInt("AttendanceSubject", 0);

					present.clear();
					for (int i = 0; i < size; i++) {
						present.add(prefs.getString("Status_" + i, null));
					}
					absent.clear();
					for (int i1 = 0; i1 < size1; i1++) {
						absent.add(prefs.getString("Status1_" + i1, null));
					}
					mf.setEvents(present);
					mf.setEvents1(absent);
					try {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						String dateInString = sdf.format(new Date());
						String yesday = sdf.format(sdf.parse(dateInString));
						ArrayList<String> dd = new ArrayList<String>();
						dd.add(yesday);
						mf.setEvents5(dd);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				catch (Exception e){
					e.printStackTrace();
				}
				try {

					SharedPreferences prefs = getActivity().getSharedPreferences("cale"+USER_ID, Context.MODE_PRIVATE);
					int size = prefs.getInt("EStatus_size", 0);
					int size1 = prefs.getInt("HStatus_size1", 0);
					int size2 = prefs.getInt("VStatus_size2", 0);
					event.clear();
					for (int i = 0; i < size; i++) {
						event.add(prefs.getString("EStatus_" + i, null));
					}
					holiday.clear();
					for (int i1 = 0; i1 < size1; i1++) {
						holiday.add(prefs.getString("HStatus1_" + i1, null));
					}
					vacation.clear();
					for (int i2 = 0; i2 < size2; i2++) {
						vacation.add(prefs.getString("VStatus2_" + i2, null));
					}
					mf.setEvents3(holiday);
				}
				catch (Exception e){
					e.printStackTrace();
				}
				// The description belongs to a selected day; on a month change it is cleared and
				// the card hidden until another date is chosen.
				holiday_desc.setText("");
				attendance_card.setVisibility(View.GONE);
			}

			@Override
			public void onDateChanged(String dateStr) {
				Log.d("date", "msg" + dateStr);
				// The caches are reread on each tap before the lookup; the lookup below uses the
				// uncached parallel lists, not these.
				try {
					SharedPreferences prefs = getActivity().getSharedPreferences("attendance"+USER_ID, Context.MODE_PRIVATE);
					int size = prefs.getInt("Status_size", 0);
					int size1 = prefs.getInt("Status_size1", 0);
					int size2 = prefs.getInt("AttendanceSubject", 0);

					present.clear();
					for (int i = 0; i < size; i++) {
						present.add(prefs.getString("Status_" + i, null));
					}
					absent.clear();
					for (int i1 = 0; i1 < size1; i1++) {
						absent.add(prefs.getString("Status1_" + i1, null));
					}
					mf.setEvents(present);
					mf.setEvents1(absent);
					try {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						String dateInString = sdf.format(new Date());
						String yesday = sdf.format(sdf.parse(dateInString));
						ArrayList<String> dd = new ArrayList<String>();
						dd.add(yesday);
						mf.setEvents5(dd);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				catch (Exception e){
					e.printStackTrace();
				}
				try {

					SharedPreferences prefs = getActivity().getSharedPreferences("cale"+USER_ID, Context.MODE_PRIVATE);
					int size = prefs.getInt("EStatus_size", 0);
					int size1 = prefs.getInt("HStatus_size1", 0);
					int size2 = prefs.getInt("VStatus_size2", 0);
					event.clear();
					for (int i = 0; i < size; i++) {
						event.add(prefs.getString("EStatus_" + i, null));
					}
					holiday.clear();
					for (int i1 = 0; i1 < size1; i1++) {
						holiday.add(prefs.getString("HStatus1_" + i1, null));
					}
					vacation.clear();
					for (int i2 = 0; i2 < size2; i2++) {
						vacation.add(prefs.getString("VStatus2_" + i2, null));
					}
					mf.setEvents3(holiday);
				}
				catch (Exception e){
					e.printStackTrace();
				}

				// getIndex returns the first position of dateStr in holiday_date, or -1. With
				// holiday_date ["d1","d2"] and a tap on "d2", index 1 picks title.get(1),
				// description.get(1) and event_type.get(1) from the same calendar row.
				if (getIndex(dateStr) >= 0) {
					if (!event_type.get(getIndex(dateStr)).toString()
							.toLowerCase().equals("present")
							&& !event_type.get(getIndex(dateStr)).toString()
							.toLowerCase().equals("absent")) {
						// The event type is shown in colour #312683, followed by a line break and
						// "title-description"; Html.fromHtml turns the tags into styled text.
						holiday_desc
								.setText(Html
										.fromHtml("<font color='#312683'>"
												+ event_type
												.get(getIndex(dateStr))
												+ "</font><br />"
												+ title.get(getIndex(dateStr))
												+ "-"
												+ description
												.get(getIndex(dateStr))));
						lecture_list.setVisibility(View.VISIBLE);
						heading.setVisibility(View.GONE);
						// Posted so the scroll runs after the new text has been laid out and the
						// view knows its new height.
						scrollview.post(new Runnable() {
							public void run() {
								scrollview.fullScroll(View.FOCUS_DOWN);
							}
						});
					}
				} else if (getIndex1(dateStr) >= 0) {
					if (!event_type.get(getIndex(dateStr)).toString()
							.toLowerCase().equals("present")
							&& !event_type.get(getIndex(dateStr)).toString()
							.toLowerCase().equals("absent")) {
						holiday_desc
								.setText(Html
										.fromHtml("<font color='#312683'>"
												+ event_type
												.get(getIndex(dateStr))
												+ "</font><br />"
												+ title.get(getIndex1(dateStr))
												+ "-"
												+ description
												.get(getIndex1(dateStr))));
						lecture_list.setVisibility(View.VISIBLE);
						heading.setVisibility(View.GONE);
						scrollview.post(new Runnable() {
							public void run() {
								scrollview.fullScroll(View.FOCUS_DOWN);
							}
						});
					}
				} else if (getIndex2(dateStr) >= 0) {
					if (!event_type.get(getIndex(dateStr)).toString()
							.toLowerCase().equals("present")
							&& !event_type.get(getIndex(dateStr)).toString()
							.toLowerCase().equals("absent")) {
						holiday_desc
								.setText(Html
										.fromHtml("<font color='#312683'>"
												+ event_type
												.get(getIndex(dateStr))
												+ "</font><br />"
												+ title.get(getIndex2(dateStr)) + "-"
												+ description
												.get(getIndex2(dateStr))));
						lecture_list.setVisibility(View.VISIBLE);
						heading.setVisibility(View.GONE);
						scrollview.post(new Runnable() {
							public void run() {
								scrollview.fullScroll(View.FOCUS_DOWN);
							}
						});
					}
				} else {
					// No calendar entry for this date: the description is cleared.
					if (getpresent(dateStr)){
						holiday_desc.setText("");
						lecture_list.setVisibility(View.VISIBLE);
						heading.setVisibility(View.GONE);
					}
					else if (getabsent(dateStr)) {
						holiday_desc.setText("");
						lecture_list.setVisibility(View.VISIBLE);
						heading.setVisibility(View.GONE);
					} else {
						holiday_desc.setText("");
						lecture_list.setVisibility(View.VISIBLE);
						heading.setVisibility(View.GONE);
					}
				}
				// The card's visibility follows the text alone, so any path that leaves
				// holiday_desc empty hides it.
				if (holiday_desc.getText().toString().equals("")) {
					attendance_card.setVisibility(View.GONE);
				} else {
					attendance_card.setVisibility(View.VISIBLE);
				}
			}
		});
		stu_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadPhoto(stu_image);
			}
		});

		// Forwards every profile key this fragment read, so AccountStudent gets the same arguments
		// back.
		bottom1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// finish() only schedules the activity to close, so getActivity() is still usable
				// for the intent and the transition below.
				getActivity().finish();
				Intent webPage = new Intent(getActivity(), AccountStudent.class);
				webPage.putExtra("school", school);
				webPage.putExtra("name", name);
				webPage.putExtra("USER_ID", USER_ID);
				webPage.putExtra("INSTITUTE_ID", INSTITUTE_ID);
				webPage.putExtra("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID);
				webPage.putExtra("CURRENT_YEAR", CURRENT_YEAR);
				webPage.putExtra("CURRENT_MP", CURRENT_MP);
				webPage.putExtra("EMAIL", EMAIL);
				webPage.putExtra("CT_FULL_NAME", CT_FULL_NAME);
				webPage.putExtra("STUD_FATHER_NAME", STUD_FATHER_NAME);
				webPage.putExtra("STUD_MOTHER_NAME", STUD_MOTHER_NAME);
				webPage.putExtra("STUD_GENDER", STUD_GENDER);
				webPage.putExtra("BIRTHDATE", BIRTHDATE);
				webPage.putExtra("PERM_ADDRESS", PERM_ADDRESS);
				webPage.putExtra("MOBILE", MOBILE);
				webPage.putExtra("ACADEMIC_YEAR", ACADEMIC_YEAR);
				webPage.putExtra("BRANCH", BRANCH);
				webPage.putExtra("ENROLLMENT_NO", ENROLLMENT_NO);
				webPage.putExtra("SECTION_NAME",SECTION_NAME);
				webPage.putExtra("STUDENT_PHOTO_PATH", STUDENT_PHOTO_PATH);
				webPage.putExtra("MEDIUM", MEDIUM);
				webPage.putExtra("STANDARD_ID", STANDARD_ID);
				webPage.putExtra("SECTION_ID", SECTION_ID);
				webPage.putExtra("GRADE_ID", GRADE_ID);
				try {
					webPage.putExtra("big", big);
					webPage.putExtra("small", small);
				}
				catch(Exception e){
					e.printStackTrace();
				}
				startActivity(webPage);
				getActivity().overridePendingTransition(R.anim.anim1, R.anim.anim2);
			}
		});
		// Sends plain text made of share_msg, a newline, then lnk_msg with the package name
		// appended.
		bottom2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// If the package name lookup throws, an empty string is appended instead.
				String app_name = "";
				try {
					app_name = getActivity().getPackageName();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_msg)+"\n"+getResources().getString(R.string.lnk_msg)+app_name);
				sendIntent.setType("text/plain");
				startActivity(Intent.createChooser(sendIntent,"Share via"));
			}
		});

		// The feedback task decides on its reply whether to open the feedback screen or show the
		// server's message.
		bottom3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new chk_feedback().execute();
			}
		});
		return activityView;
	}

	/**
	 * Linear scan with exact string equality; a null date argument throws at date.equals, while
	 * null entries in the list just fail to match.
	 */
	public boolean getpresent(String date) {
		boolean present_attend = false;
		for (int i = 0; i < present.size(); i++) {
			if (date.equals(present.get(i))) {
				present_attend = true;
				break;
			}
		}
		return present_attend;
	}
	/**
	 * Same scan as getpresent, over the absent list.
	 */
	public boolean getabsent(String date) {
		boolean absent_attend = false;
		for (int i = 0; i < absent.size(); i++) {
			if (date.equals(absent.get(i))) {
				absent_attend = true;
				break;
			}
		}
		return absent_attend;
	}

	/**
	 * Decodes Base64 text with the DEFAULT flags into image bytes, then into a Bitmap. Returns
	 * null when decoding throws; BitmapFactory also returns null for bytes it cannot read as an
	 * image.
	 */
	public Bitmap StringToBitMap(String encodedString) {
		try{
			byte [] encodeByte=Base64.decode(encodedString,Base64.DEFAULT);
			Bitmap bitmap=BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
			return bitmap;
		}catch(Exception e){
			e.getMessage();
			return null;
		}
	}
	/**
	 * Opens the full-image dialog, which closes on back or on the close label, and reloads the
	 * student photo into the dialog's image.
	 */
	private void loadPhoto(ImageView dialog_logo) {
		final Dialog d = new Dialog(getActivity());
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(getActivity().getLayoutInflater().inflate(R.layout.custom_fullimage_dialog, null));
		d.setCancelable(true);
		TextView exit_no = (TextView) d.findViewById(R.id.close);
		exit_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		// url gets the "bigimg" value, which is "" when that key was never stored, while both
		// loaders below use STUDENT_PHOTO_PATH.
		SharedPreferences prefs = getActivity().getSharedPreferences("imgs", Context.MODE_PRIVATE);
		String restoredText = prefs.getString("bigimg", "");
		url = restoredText;
		// As in onCreateView, the two loaders run in separate try blocks and both target the
		// dialog's fullimage view.
		try {
			imageLoader.DisplayImage(STUDENT_PHOTO_PATH,(ImageView) d.findViewById(R.id.fullimage));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Picasso.with(getActivity()).load(STUDENT_PHOTO_PATH).placeholder(R.drawable.loading).priority(Picasso.Priority.HIGH).into((ImageView) d.findViewById(R.id.fullimage));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		d.show();
	}

	/**
	 * Posts the student's ids to the attendance endpoint, splits the reply into present and absent
	 * dates, and on success caches them and starts the calendar task. host marks a connection
	 * failure, parsed marks a reply that was read to the end.
	 */
	public class attendance extends AsyncTask<Void, Object, Void> {
		int oc_cn;
		boolean host, parsed;
		/**
		 * Private to this run, so a reply that fails halfway leaves the shown lists untouched.
		 */
		ArrayList<String> t_present = new ArrayList<String>(), t_absent = new ArrayList<String>(), t_date = new ArrayList<String>();

		@Override
		protected Void doInBackground(Void... arg0) {

			try {
				int cal_month_len = cal_month.length();
				// The request sends user_id, current_year, current_mp and SUB_INSTITUTE_ID, all
				// taken from the fragment's arguments.
				ArrayList<KeyValuePair> nameValuePairs = new ArrayList<KeyValuePair>();
				nameValuePairs.add(new KeyValuePair("user_id",
						USER_ID));
				nameValuePairs.add(new KeyValuePair("current_year",CURRENT_YEAR));
				nameValuePairs.add(new KeyValuePair("current_mp",CURRENT_MP));
				nameValuePairs.add(new KeyValuePair("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID));
				int cal_month_len2 = cal_month.length();
				HttpRequest req = new HttpRequest();
				try {
					// The reply is read into the task's own lists, which replace the shown lists
					// on the UI thread only when the whole reply parsed. A connection failure or a
					// malformed reply keeps the values loaded from the cache, and the cache.
					String response = req.postData(
							splash.MainIp + "mlzserp/Products/cms/app_student_attendance.php", nameValuePairs);
					Log.d("response", "msg" + response);
					student_id.clear();
					Attendance_Date.clear();
					attendance_title.clear();
					student.clear();
					standard.clear();
					section_name.clear();
					mobile.clear();
					no_repeat.clear();
					JSONArray jArr = null;
					JSONObject json = new JSONObject(response);
					jArr = json.getJSONArray("student_attendance");
					// Each row's date goes into t_date; only titles equal to "PRESENT" or "ABSENT"
					// in that exact case also fill t_present or t_absent. Rows PRESENT, ABSENT and
					// another title give 1, 1 and 3 entries.
					for (int i8 = 0; i8 < jArr.length(); i8++) {
						String att_title = jArr.getJSONObject(i8).getString("attendance_title");
						if(att_title.equals("PRESENT")){
							t_present.add(jArr.getJSONObject(i8).getString("Attendance_Date"));
						}
						else if(att_title.equals("ABSENT")){
							t_absent.add(jArr.getJSONObject(i8).getString("Attendance_Date"));
						}
						t_date.add(jArr.getJSONObject(i8).getString("Attendance_Date"));
					}
					// Reached only when every row was read; any JSON error before this leaves
					// parsed false.
					parsed = true;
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
					e.printStackTrace();
					host = true;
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
			// Swapping in onPostExecute means the lists that mf and the tap handlers read are
			// replaced on the UI thread only.
			if (parsed) {
				present.clear();
				present.addAll(t_present);
				absent.clear();
				absent.addAll(t_absent);
				date.clear();
				date.addAll(t_date);
			}
			try {

				mf.setEvents(present);
				mf.setEvents1(absent);
				Date date1 = new Date();
				SimpleDateFormat simpl = new SimpleDateFormat("yyyy-MM-dd");
				String currentDate = simpl.format(date1);

				// host swaps the scroll view for the retry layout; without a connection failure
				// the scroll view is shown again, which also undoes an earlier failure.
				if (host) {
					retry.setVisibility(View.VISIBLE);
					scrollview.setVisibility(View.GONE);
				}
				else{
					retry.setVisibility(View.GONE);
					scrollview.setVisibility(View.VISIBLE);
				}

				// This return leaves onPostExecute, so neither the cache write nor the calendar
				// task runs unless the reply parsed.
				if (!parsed) {
					return;
				}
				// Counts are written with the entries in one commit; keys past a new, smaller
				// count stay in the file but readers stop at the count.
				SharedPreferences prefs = getActivity().getSharedPreferences("attendance"+USER_ID, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("Status_size", present.size());
				editor.putInt("Status_size1", absent.size());
				for (int i = 0; i < present.size(); i++) {
					editor.remove("Status_" + i);
					editor.putString("Status_" + i, present.get(i));
				}
				for (int i1 = 0; i1 < absent.size(); i1++) {
					editor.remove("Status1_" + i1);
					editor.putString("Status1_" + i1, absent.get(i1));
				}
				editor.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Started from here, so the calendar reply is always requested after the attendance
			// cache is written; it is also reached when the cache write throws.
			new calendar().execute();
		}
	}

	/**
	 * Returns the first index in holiday_date equal to myString, or -1 when none matches; the
	 * index addresses all four parallel lists.
	 */
	public int getIndex(String myString)
	{
		int index = -1;

		for (int i = 0; i < holiday_date.size(); i++) {
			if(myString.equals(holiday_date.get(i)))
			{
				index = i;
				break;
			}
		}
		return index;
	}
	/**
	 * Scans holiday_date for the first entry equal to myString and returns its index, or -1.
	 */
	public int getIndex1(String myString)
	{
		int index = -1;

		for (int i = 0; i < holiday_date.size(); i++) {
			if(myString.equals(holiday_date.get(i)))
			{
				index = i;
				break;
			}
		}
		return index;
	}
	/**
	 * Scans holiday_date for the first entry equal to myString and returns its index, or -1.
	 */
	public int getIndex2(String myString)
	{
		int index = -1;

		for (int i = 0; i < holiday_date.size(); i++) {
			if(myString.equals(holiday_date.get(i)))
			{
				index = i;
				break;
			}
		}
		return index;
	}
	/**
	 * Sets the ListView's height to the sum of its rows' measured heights plus one divider per
	 * row, so the list takes its full content height. For 3 rows of 40 px and a 2 px divider: 120
	 * + 3 × 2 = 126 px.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		View view = null;
		// A measure spec built from the list's current width in UNSPECIFIED mode.
		int h = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
				View.MeasureSpec.UNSPECIFIED);

		for (int i = 0; i < listAdapter.getCount(); i++) {
			view = listAdapter.getView(i, view, listView);
			if (i == 0)
				view.setLayoutParams(new ViewGroup.LayoutParams(h,
						ViewGroup.LayoutParams.MATCH_PARENT));

			view.measure(h, View.MeasureSpec.UNSPECIFIED);
			totalHeight += view.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// The divider height is counted once per row, one more than the gaps between rows.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount()));
		listView.setLayoutParams(params);
		listView.requestLayout();
		// The label is hidden for an empty adapter and shown otherwise.
		if (listAdapter.getCount() < 1) {
			label.setVisibility(View.GONE);
		}
		else{
			label.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Posts the same ids to the school calendar endpoint, fills the parallel description lists and
	 * the per-type date lists, draws holidays and today's note, and caches the per-type lists. got
	 * marks that a reply arrived; host marks a connection failure.
	 */
	public class calendar extends AsyncTask<Void, Object, Void> {
		boolean host, got;
		ArrayList<String> t_holiday_date = new ArrayList<String>(), t_title = new ArrayList<String>(),
				t_description = new ArrayList<String>(), t_event_type = new ArrayList<String>(),
				t_event = new ArrayList<String>(), t_holiday = new ArrayList<String>(), t_vacation = new ArrayList<String>();

		@Override
		protected Void doInBackground(Void... arg0) {

			try {
				int cal_month_len = cal_month.length();
				ArrayList<KeyValuePair> nameValuePairs = new ArrayList<KeyValuePair>();
				nameValuePairs.add(new KeyValuePair("user_id",
						USER_ID));
				nameValuePairs.add(new KeyValuePair("current_year",CURRENT_YEAR));
				nameValuePairs.add(new KeyValuePair("current_mp",CURRENT_MP));
				nameValuePairs.add(new KeyValuePair("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID));
				int cal_month_len2 = cal_month.length();
				HttpRequest req = new HttpRequest();
				try {
					String response = req.postData(
							splash.MainIp + "mlzserp/Products/cms/app_school_calender.php", nameValuePairs);
					Log.d("response", "msg" + response);
					// The reply is read into the task's own lists, which replace the shown lists on
					// the UI thread, where the date taps read them.
					got = true;
					JSONArray jArr = null;
					JSONObject json = new JSONObject(response);
					jArr = json.getJSONArray("calender");
					// A malformed entry stops reading the rest of the list
					for (int i = 0; i < jArr.length(); i++) {
						// Types are compared case-sensitively; a row of any other type gets no
						// per-type entry but still enters the four parallel lists below.
						boolean event_bool = jArr.getJSONObject(i).getString("event_type").equals("Event");
						if(event_bool){
							t_event.add(jArr.getJSONObject(i).getString("holiday_date"));
						}
						else if(jArr.getJSONObject(i).getString("event_type").equals("Holiday")){
							t_holiday.add(jArr.getJSONObject(i).getString("holiday_date"));
						}
						else if(jArr.getJSONObject(i).getString("event_type").equals("Vacation")){
							t_vacation.add(jArr.getJSONObject(i).getString("holiday_date"));
						}
						// These four appends happen together for every row that reaches them,
						// which keeps one index meaning one row across title, description,
						// event_type and holiday_date.
						t_title.add(jArr.getJSONObject(i).getString("title"));
						t_description.add(jArr.getJSONObject(i).getString("description"));
						t_event_type.add(jArr.getJSONObject(i).getString("event_type"));
						t_holiday_date.add(jArr.getJSONObject(i).getString("holiday_date"));
					}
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
					e.printStackTrace();
					host = true;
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
			// Without a reply the parallel lists keep what an earlier run put there, which is
			// nothing on a fresh fragment.
			if (got) {
				holiday_date.clear();
				holiday_date.addAll(t_holiday_date);
				title.clear();
				title.addAll(t_title);
				description.clear();
				description.addAll(t_description);
				event_type.clear();
				event_type.addAll(t_event_type);
				event.clear();
				event.addAll(t_event);
				holiday.clear();
				holiday.addAll(t_holiday);
				vacation.clear();
				vacation.addAll(t_vacation);
			}
			try {
				// pd is dismissed here, at the end of the attendance and calendar chain, not in
				// the attendance task.
				pd.dismiss();
				// Only the holiday list is given to mf; event and vacation dates are kept for the
				// cache.
				mf.setEvents3(holiday);
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String dateInString = sdf.format(new Date());
					String yesday = sdf.format(sdf.parse(dateInString));
					ArrayList<String> dd = new ArrayList<String>();
					dd.add(yesday);
					mf.setEvents5(dd);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Date date1 = new Date();
				SimpleDateFormat simpl = new SimpleDateFormat("yyyy-MM-dd");
				String currentDate = simpl.format(date1);
				Date postedDateNew = null;
				try {
					postedDateNew = new SimpleDateFormat("yyyy-MM-dd").parse(currentDate);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Same lookup as a tap, but for today's yyyy-MM-dd text, so a note for today shows
				// as soon as the calendar loads.
				if (getIndex(currentDate) >= 0) {
					if (!event_type.get(getIndex(currentDate))
							.toString().toLowerCase().equals("present")
							&& !event_type
							.get(getIndex(currentDate)).toString()
							.toLowerCase().equals("absent")) {
						String str = "<font color='#312683'>"+ event_type.get(getIndex(currentDate)) + "</font><br>"+ title.get(getIndex(currentDate))+"-"+description.get(getIndex(currentDate));
						holiday_desc.setText(Html.fromHtml(str));
						lecture_list.setVisibility(View.VISIBLE);
						heading.setVisibility(View.GONE);
						scrollview.post(new Runnable() {
							public void run() {
								scrollview.fullScroll(View.FOCUS_DOWN);
							}
						});
					}
				}
				else if (getIndex1(currentDate) >= 0) {
					if (!event_type.get(getIndex(currentDate))
							.toString().toLowerCase().equals("present")
							&& !event_type
							.get(getIndex(currentDate)).toString()
							.toLowerCase().equals("absent")) {
						holiday_desc
								.setText(Html.fromHtml("<font color='#312683'>"
										+ event_type
										.get(getIndex(currentDate))
										+ "</font><br>"
										+ title.get(getIndex1(currentDate))+"-"
										+ description
										.get(getIndex1(currentDate))));
						lecture_list.setVisibility(View.VISIBLE);
						heading.setVisibility(View.GONE);
						scrollview.post(new Runnable() {
							public void run() {
								scrollview.fullScroll(View.FOCUS_DOWN);
							}
						});
					}
				}
				else if (getIndex2(currentDate) >= 0) {
					if (!event_type.get(getIndex(currentDate))
							.toString().toLowerCase().equals("present")
							&& !event_type
							.get(getIndex(currentDate)).toString()
							.toLowerCase().equals("absent")) {
						holiday_desc
								.setText(Html.fromHtml("<font color='#312683'>"
										+ event_type
										.get(getIndex(currentDate))
										+ "</font><br>"+ title.get(getIndex2(currentDate))+"-"
										+ description
										.get(getIndex2(currentDate))));
						lecture_list.setVisibility(View.VISIBLE);
						heading.setVisibility(View.GONE);
						scrollview.post(new Runnable() {
							public void run() {
								scrollview.fullScroll(View.FOCUS_DOWN);
							}
						});
					}
				}
				else {
					holiday_desc.setText("");
					lecture_list.setVisibility(View.VISIBLE);
					heading.setVisibility(View.GONE);
				}
				// The card shows only when one of the branches above wrote a description.
				if (holiday_desc.getText().toString().equals("")) {
					attendance_card.setVisibility(View.GONE);
				}
				else{
					attendance_card.setVisibility(View.VISIBLE);
				}
				// Without a reply the per-type lists are read back from the cache in place of
				// what they held, so the cache written below keeps its size.
				if (!got) {
					try {
						SharedPreferences prefs = getActivity().getSharedPreferences("cale"+USER_ID, Context.MODE_PRIVATE);
						int size = prefs.getInt("EStatus_size", 0);
						int size1 = prefs.getInt("HStatus_size1", 0);
						int size2 = prefs.getInt("VStatus_size2", 0);
						event.clear();
						holiday.clear();
						vacation.clear();
						for (int i = 0; i < size; i++) {
							event.add(prefs.getString("EStatus_" + i, null));
						}
						for (int i1 = 0; i1 < size1; i1++) {
							holiday.add(prefs.getString("HStatus1_" + i1, null));
						}
						for (int i2 = 0; i2 < size2; i2++) {
							vacation.add(prefs.getString("VStatus2_" + i2, null));
						}
					}
					catch (Exception e){
						e.printStackTrace();
					}
				}
				// Written whether or not a reply came, in the same count-plus-keys layout as the
				// attendance cache, for example "HStatus_size1"=2 with "HStatus1_0" and
				// "HStatus1_1".
				SharedPreferences prefs = getActivity().getSharedPreferences("cale"+USER_ID, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("EStatus_size", event.size());
				editor.putInt("HStatus_size1", holiday.size());
				editor.putInt("VStatus_size2", vacation.size());
				for (int i = 0; i < event.size(); i++) {
					editor.remove("EStatus_" + i);
					editor.putString("EStatus_" + i, event.get(i));
				}
				for (int i1 = 0; i1 < holiday.size(); i1++) {
					editor.remove("HStatus1_" + i1);
					editor.putString("HStatus1_" + i1, holiday.get(i1));
				}
				for (int i2 = 0; i2 < vacation.size(); i2++) {
					editor.remove("VStatus2_" + i2);
					editor.putString("VStatus2_" + i2, vacation.get(i2));
				}
				editor.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Asks the server whether feedback may be given. An empty msg opens the Feedback fragment;
	 * otherwise msg is shown in a dialog.
	 */
	public class chk_feedback extends AsyncTask<Void, Object, Void> {
		Calendar calendar;
		String msg = "";

		public chk_feedback() {
			calendar = Calendar.getInstance();
		}

		@Override
		protected Void doInBackground(Void... arg0) {


			try {
				ArrayList<KeyValuePair> nameValuePairs = new ArrayList<KeyValuePair>();
				nameValuePairs.add(new KeyValuePair("user_id",
						USER_ID.toString()));
				nameValuePairs.add(new KeyValuePair("SUB_INSTITUTE_ID",SUB_INSTITUTE_ID));

				HttpRequest req = new HttpRequest();
				try {
					String response = req.postData(
							splash.MainIp + "mlzserp/Products/cms/app_feedback.php", nameValuePairs);
					Log.d("response", "msg" + response);
					JSONArray jArr = null;
					JSONObject json = new JSONObject(response);
					jArr = json.getJSONArray("feedback");
					// Each row overwrites msg, so the last row that has error_msg decides; rows
					// without that key are skipped by the inner catch.
					for (int i = 0; i < jArr.length(); i++) {
						try {
							String error_msg = jArr.getJSONObject(i).getString("error_msg");
							msg = error_msg;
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
			// getActivity() returns null once the fragment is detached, which can happen while the
			// request runs; nothing below can work without it.
			if (getActivity() == null) {
				return;
			}
			// An empty msg also results when the request or parsing failed, since msg keeps its ""
			// start value; the Feedback fragment then opens with "feedback"="home".
			if (msg.equals("")) {
				Bundle b1 = new Bundle();
				b1.putString("feedback", "home");
				FragmentManager fm = null;
				FragmentTransaction ft = null;
				fm = getActivity().getSupportFragmentManager();
				Fragment fragment = new Feedback();
				fragment.setArguments(b1);
				ft = fm.beginTransaction();
				getActivity().setTitle("Feedback");
				section.setTitle("Feedback");
				// commitAllowingStateLoss lets the replace go through even if the activity's state
				// was already saved, at the cost of not restoring it.
				ft.replace(R.id.frame_container, fragment).commitAllowingStateLoss();
			} else {
				final Dialog d = new Dialog(getActivity());
				d.requestWindowFeature(Window.FEATURE_NO_TITLE);
				d.setContentView(getActivity().getLayoutInflater().inflate(R.layout.dialog_feedback, null));
				// Not cancelable, so the dialog closes only through the OK text, whose listener
				// dismisses it.
				d.setCancelable(false);
				TextView set_title = (TextView) d.findViewById(R.id.exit_yes);
				set_title.setText("OK");
				TextView edit_msg = (TextView) d.findViewById(R.id.edit_msg);
				edit_msg.setText(msg.toString());
				set_title.setOnClickListener(new View.OnClickListener() {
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
