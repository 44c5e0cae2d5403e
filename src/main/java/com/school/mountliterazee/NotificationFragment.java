/*
 * Shows the notification hub for the signed-in user, holding each notification across six static
 * parallel lists (id, Status, type, date, description, student_id) where index i in every list
 * describes the same entry. onCreateView fills those lists from the "notification" preferences
 * cache. When a connection is present it then runs pending_list, which posts to the hub endpoint
 * and, after a full parse, refills the lists and writes them back to that cache. Tapping a row
 * marks it read, through notification_read when online or, when offline, by queuing it for
 * ServiceTest. It then loads the row's student profile and opens a screen chosen by the row's
 * text. networkReceiver, registered in onResume and removed in onPause, reloads the cache when the
 * connection drops, and the bottom bar icons lead to accounts, sharing or feedback.
 */
package com.school.mountliterazee;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

/**
 * The lists are static, so a new instance of this fragment starts with whatever an earlier
 * instance left in them. onCreateView clears them only in the offline branch and the cached
 * branch. In the online branch with an empty cache they keep their old content until pending_list
 * receives a reply.
 */
public class NotificationFragment extends Fragment {
	/**
	 * Replaced on every onCreateView with a TypefaceManager built over the activity's assets.
	 */
	public static TypefaceManager font;
	ImageView log_out, bottom2, bottom1, bottom3, bottom4;
	/**
	 * Server notification ids. On an item click, id.get(position) becomes note_id, and offline it
	 * is also appended to offline_id.
	 */
	public static ArrayList<String> id = new ArrayList<String>();
	/**
	 * Read state per entry. An offline click sets the entry to "1", and the value is stored under
	 * "Status"+i in the notification cache.
	 */
	public static ArrayList<String> Status = new ArrayList<String>();
	/**
	 * type, date and description are the three lists handed to NotificationAdapter. pending_list
	 * clears and refills these same list objects rather than swapping in new ones.
	 */
	public static ArrayList<String> type = new ArrayList<String>();
	public static ArrayList<String> date = new ArrayList<String>();
	public static ArrayList<String> description = new ArrayList<String>();
	/**
	 * Its size is written as notification_size whenever the cache is saved, so the other five
	 * lists must be at least as long or the save loop throws.
	 */
	public static ArrayList<String> student_id = new ArrayList<String>();
	/**
	 * offline_id holds notification ids marked read while offline. It is persisted under the
	 * "offline_id" preferences and given to ServiceTest. sip holds the USER_ID each read is for, and is
	 * stored and reloaded index by index alongside it.
	 */
	public static ArrayList<String> offline_id = new ArrayList<String>();
	/**
	 * Every item click that appends to offline_id also appends to sip, and the save loop reads
	 * sip.get(i) for each offline_id index, so the two must grow together.
	 */
	public static ArrayList<String> sip = new ArrayList<String>();
	/**
	 * Rebuilt whenever a fresh list is shown from the cache or from the first fetch. When fg is
	 * true, pending_list refreshes it with notifyDataSetChanged instead.
	 */
	NotificationAdapter adapter;
	/**
	 * Shown before fetches that have no cached list on screen. pending_list, notification_read and
	 * networkReceiver dismiss it.
	 */
	ProgressDialog pd;
	ListView notification_list;
	/**
	 * retry is shown in place of the list when there is nothing to display. Clicking it runs
	 * pending_list again.
	 */
	LinearLayout retry, option_layout, header_layout, lnr_bottom;
	TextView student_name;
	ConnectionDetector cd;
	ImageView stu_image;
	String url = "";
	/**
	 * True when cached entries were already on screen before pending_list started. It decides
	 * whether pending_list reuses the adapter, and whether a connection failure hides the list.
	 */
	boolean fg = false;
	/**
	 * The profile fields are filled from the "profile" cache for USER_ID when flag is "true". An
	 * item click refills them for the tapped row's student, and they are then copied into bundles
	 * and intents.
	 */
	String school = "", ip = "", flag = "", where = "", name = "", USER_ID = "",
			INSTITUTE_ID = "", EMAIL = "", CT_FULL_NAME = "", STUD_FATHER_NAME = "", STUD_MOTHER_NAME = "", STUD_GENDER = "",
			BIRTHDATE = "", PERM_ADDRESS = "", MOBILE = "", ACADEMIC_YEAR = "",
			BRANCH = "", ENROLLMENT_NO = "", STUDENT_PHOTO_PATH = "",
			SUB_INSTITUTE_ID = "", CURRENT_YEAR = "", CURRENT_MP = "",
			SECTION_NAME = "", MEDIUM = "", big = "", small = "",
			STANDARD_ID = "", SECTION_ID = "", GRADE_ID = "";
	/**
	 * Gets each cached ProfileDetails whose USER_ID matches the argument. The shown code only
	 * clears and fills it.
	 */
	ArrayList<ProfileDetails> profile = new ArrayList<ProfileDetails>();
	/**
	 * Gets each cached Image whose user matches stud_id, mirroring the profile lookup.
	 */
	ArrayList<Image> images = new ArrayList<Image>();
	/**
	 * Copy of USER_ID taken from the arguments, used to match entries in the "imgs" cache.
	 */
	String stud_id = "";
	/**
	 * Set by the item click before notification_read runs, which reads it on its background
	 * thread.
	 */
	String note_id = "";
	Bundle i,bund;
	SessionManager session;
	String user = "";
	/**
	 * Device id from TelephonyManager, sent as "imei" with the hub request.
	 */
	String imei = "";
	/**
	 * Its title is updated whenever a row click or the feedback check opens another screen.
	 */
	MaterialSection section;
	String vbhavan = "";
	String inter = "";
	 String vschool="";
	 String academy="";
	
	/**
	 * Builds the screen in this order: it reads the arguments and caches, binds views and
	 * listeners, and finally chooses between three loading paths (offline, online with a cache, or
	 * online without one). The navigation and bottom bar listeners rely on the profile fields set
	 * earlier in this method.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.notification_hub, container,
				false);
		bund = getArguments();
		
		AssetManager am = getActivity().getAssets();
		font = new TypefaceManager(am);
		section = new MaterialSection<>(getActivity(), 1, true, 0);
		cd = new ConnectionDetector(getActivity());
		session = new SessionManager(getActivity());
		bottom1 = (ImageView) rootView.findViewById(R.id.bottom1);
		bottom1.setColorFilter(Color.WHITE);
		bottom2 = (ImageView) rootView.findViewById(R.id.bottom2);
		bottom2.setColorFilter(Color.WHITE);
		bottom3 = (ImageView) rootView.findViewById(R.id.bottom3);
		bottom3.setColorFilter(Color.WHITE);
		bottom4 = (ImageView) rootView.findViewById(R.id.bottom4);
		bottom4.setColorFilter(Color.WHITE);
		// Alert dialog theme for the loading spinner. It is configured and shown only where a
		// fetch starts without a cached list.
		pd = new ProgressDialog(getActivity(),
				android.R.style.Theme_DeviceDefault_Dialog_Alert);
		retry = (LinearLayout) rootView.findViewById(R.id.retry_book);
		
		
		
		bund=getArguments();
		
		
		// cancelAll removes every status bar notification this app has posted, since the user is
		// now viewing the hub.
		try {
			NotificationManager cancelNotifications = (NotificationManager) getActivity().getSystemService(getActivity().NOTIFICATION_SERVICE);	
			cancelNotifications.cancelAll();
			
		} catch (Exception e2) {

			e2.printStackTrace();
		}
		
				
				TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE); 
				imei = tm.getDeviceId();
				// "home" makes the bottom1 icon reopen AccountsActivity with no extras. A missing
				// bundle throws here, the exception is caught, and where stays "".
				try {
					where = bund.getString("where");
					

				} catch (Exception e) {
					e.printStackTrace();
				}
				// If bund is null, the first read throws and is caught. USER_ID, flag and
				// SUB_INSTITUTE_ID then all stay "".
				try
				{
				USER_ID=this.bund.getString("USER_ID");
				stud_id=USER_ID;
				school=this.bund.getString("school");
				flag=this.bund.getString("flag");
				
				// SUB_INSTITUTE_ID comes from its own preference file rather than from the
				// arguments, and is later passed unchanged to every opened screen.
				SharedPreferences permissions = this.getActivity().getSharedPreferences("SUB_INSTITUTE_ID_DATA", Context.MODE_PRIVATE);
				SUB_INSTITUTE_ID=permissions.getString("SUB_INSTITUTE_ID_DATA","");
					}
				catch(Exception e){e.printStackTrace();}
				// The "school" value from the "login" preferences overrides the value from the
				// arguments.
				SharedPreferences userDetails = getActivity().getSharedPreferences("login",getActivity().MODE_PRIVATE);
				String temp =userDetails.getString("school", "");
				school=temp;
				
				
				// If flag is "true", the profile and image come from the caches. Otherwise MOBILE
				// comes from the arguments. When the flag key is missing, flag is null, equals
				// throws, and the catch below still reads MOBILE.
				try
				{
					if(flag.equals("true"))
					{
						Log.d("in catch","msg");
					     try
					     {
					         SharedPreferences stud_mob = getActivity().getSharedPreferences("profile",getActivity().MODE_PRIVATE);
							 // "Statu_size" counts the cached profiles, each stored under field
							 // name plus index. Every match is added to profile, and the fields
							 // keep the values of the last matching index.
							 int size=stud_mob.getInt("Statu_size", 0);
							 Log.d("size1","msg"+size);
							profile.clear();
							 for(int i=0;i<size;i++)
							 {
								 Log.d("qq","msg"+USER_ID);
								 Log.d("qqqq","msg"+stud_mob.getString("USER_ID"+i,""));
							 if(stud_mob.getString("USER_ID"+i,"").equals(USER_ID))
							 {
								 Log.d("in if","msg");
								profile.add(new ProfileDetails(stud_mob.getString("name"+i,""),stud_mob.getString("USER_ID"+i,""),stud_mob.getString("INSTITUTE_ID"+i,""),stud_mob.getString("SUB_INSTITUTE_ID"+i,""),stud_mob.getString("CURRENT_YEAR"+i,""),stud_mob.getString("CURRENT_MP"+i,""),stud_mob.getString("EMAIL"+i,""),stud_mob.getString("CT_FULL_NAME"+i,""),stud_mob.getString("STUD_FATHER_NAME"+i,""),stud_mob.getString("STUD_MOTHER_NAME"+i,""),stud_mob.getString("STUD_GENDER"+i,""),stud_mob.getString("BIRTHDATE"+i,""),stud_mob.getString("PERM_ADDRESS"+i,""),stud_mob.getString("MOBILE"+i,""),stud_mob.getString("ACADEMIC_YEAR"+i,""),stud_mob.getString("BRANCH"+i,""),stud_mob.getString("ENROLLMENT_NO"+i,""),stud_mob.getString("SECTION_NAME"+i,""),stud_mob.getString("STUDENT_PHOTO_PATH"+i,""),stud_mob.getString("MEDIUM"+i,""),stud_mob.getString("CODE"+i,""),stud_mob.getString("STANDARD_ID"+i,""),stud_mob.getString("SECTION_ID"+i,""),stud_mob.getString("GRADE_ID"+i,""),stud_mob.getString("SCHOOL"+i,"")));
								 Log.d("name","msg"+name);
								 name=stud_mob.getString("name"+i,"");
								 INSTITUTE_ID=stud_mob.getString("INSTITUTE_ID"+i,"");
								 CURRENT_YEAR=stud_mob.getString("CURRENT_YEAR"+i,"");
								 CURRENT_MP=stud_mob.getString("CURRENT_MP"+i,"");
								 EMAIL=stud_mob.getString("EMAIL"+i,"");
								 CT_FULL_NAME=stud_mob.getString("CT_FULL_NAME"+i,"");
								 STUD_FATHER_NAME=stud_mob.getString("STUD_FATHER_NAME"+i,"");
								 STUD_MOTHER_NAME=stud_mob.getString("STUD_MOTHER_NAME"+i,"");
								 STUD_GENDER=stud_mob.getString("STUD_GENDER"+i,"");
								 BIRTHDATE=stud_mob.getString("BIRTHDATE"+i,"");
								 PERM_ADDRESS=stud_mob.getString("PERM_ADDRESS"+i,"");
								 MOBILE=stud_mob.getString("MOBILE"+i,"");
								 ACADEMIC_YEAR=stud_mob.getString("ACADEMIC_YEAR"+i,"");
								 BRANCH=stud_mob.getString("BRANCH"+i,"");
								 ENROLLMENT_NO=stud_mob.getString("ENROLLMENT_NO"+i,"");
								 SECTION_NAME=stud_mob.getString("SECTION_NAME"+i,"");
								 STUDENT_PHOTO_PATH=stud_mob.getString("STUDENT_PHOTO_PATH"+i,"");
								 MEDIUM=stud_mob.getString("MEDIUM"+i,"");
								 STANDARD_ID=stud_mob.getString("STANDARD_ID"+i,"");
								 SECTION_ID=stud_mob.getString("SECTION_ID"+i,"");
								 GRADE_ID=stud_mob.getString("GRADE_ID"+i,"");
								
							 }
							 }
					     }
					     catch (Exception e) {
							e.printStackTrace();
						}
					     
							
						 try
						 {
						 SharedPreferences userImage = getActivity().getSharedPreferences("imgs",getActivity().MODE_PRIVATE);
						 // "Image_size" counts the cached images, stored as "user"+i, "bigimg"+i,
						 // "img"+i and "SCHOOL"+i. big and small keep the last match for stud_id.
						 int imgssize=userImage.getInt("Image_size", 0);
						 images.clear();
						 for(int i=0;i<imgssize;i++)
						 {
							 if(userImage.getString("user"+i, "").equals(stud_id))
							 {
							 images.add(new Image(userImage.getString("bigimg"+i, ""),userImage.getString("img"+i, ""),userImage.getString("user"+i,""),userImage.getString("SCHOOL"+i, "")));
							 big = userImage.getString("bigimg"+i, "");
						     small = userImage.getString("img"+i, "");
							 }
						 }
						 }
						 catch (Exception e) {
							 e.printStackTrace();
						}
						
						
					}
					else
					{
						
						try{MOBILE=bund.getString("MOBILE");}catch (Exception e1) {

							e1.printStackTrace();
						}
					}
					}
				catch (Exception e) {
					e.printStackTrace();
				// Reached when the flag check throws, so MOBILE is still taken from the arguments
				// for the hub request.
				try {
					
					MOBILE=bund.getString("MOBILE");
					Log.d("mobile","msg"+MOBILE);
				} catch (Exception e1) {

					e1.printStackTrace();
				}
				}
				
				try {
					AccountsActivity.flag = "false";
					
				} catch (Exception e) {
					e.printStackTrace();
				}
		
		student_name = (TextView) rootView
				.findViewById(R.id.student_name);
		// The header shows a fixed title instead of the student name.
		student_name.setText("Notification Hub");
		
		student_name.setTextColor(Color.parseColor("#ffffff"));
		log_out = (ImageView) rootView.findViewById(R.id.log_out);
		stu_image = (ImageView) rootView.findViewById(R.id.stu_image);
		option_layout = (LinearLayout) rootView
				.findViewById(R.id.option_layout);
		option_layout.setVisibility(View.GONE);
		header_layout = (LinearLayout) rootView
				.findViewById(R.id.header_layout);
		header_layout.setBackgroundColor(getActivity().getResources().getColor(
				R.color.text));
		notification_list = (ListView) rootView
				.findViewById(R.id.notification_list);

	
		try {
		NotificationManager cancelNotifications = (NotificationManager) getActivity().getSystemService(getActivity().NOTIFICATION_SERVICE);	
		cancelNotifications.cancelAll();
		
	} catch (Exception e2) {

		e2.printStackTrace();
	}
		
				SharedPreferences stud_mob = getActivity().getSharedPreferences("profile",getActivity().MODE_PRIVATE);
			// Logs out through SessionManager and starts MainActivity. The current activity is not
			// finished here.
			log_out.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					session.logoutUser();
					Toast.makeText(getActivity(), "Logout Successfully.", Toast.LENGTH_SHORT).show();
					Intent intent=new Intent(getActivity(),MainActivity.class);
					startActivity(intent);
				}
			});
			SharedPreferences userImage = getActivity().getSharedPreferences("imgs",getActivity().MODE_PRIVATE);
			url = userImage.getString("img", "");
			// small is set only by the flag "true" branch above or by a later item click.
			// StringToBitMap returns null on a failed decode.
			stu_image.setImageBitmap(StringToBitMap(small));
			stu_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Opens a dialog showing the big image of the current student.
					loadPhoto(stu_image);
				}
			});
		

		// Runs a fresh fetch behind the progress dialog. fg keeps the value set further down in
		// this method.
		retry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				pd.setMessage("Loading...");
				pd.setCancelable(true);
				pd.show();
				new pending_list().execute();
			}
		});

		// The cache stores notification_size, and then six keys per entry with the index appended,
		// such as "type0" and "date0".
		SharedPreferences notification = getActivity().getSharedPreferences("notification",getActivity().MODE_PRIVATE);
		int notifi_size=notification.getInt("notification_size", 0);
		// Offline path: no request is made. The cache is shown (or retry if it is empty), and the
		// offline read queue is reloaded.
		if (!cd.isConnectingToInternet()) {
			Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_LONG).show();
			
			
			try {
				Log.d("size1","msg"+notifi_size);
				 id.clear();
				 student_id.clear();
				 type.clear();	 
				  date.clear();	 
				 description.clear();	 
				 Status.clear();	 
				
				
				 // A missing key reads as "", so the six lists always stay the same length even if
				 // the cache is incomplete.
				 for(int i=0; i<notifi_size; i++)
				 {
					 student_id.add(notification.getString("student_id"+i, ""));
					 type.add(notification.getString("type"+i, ""));
					 date.add(notification.getString("date"+i, ""));
					 description.add(notification.getString("description"+i, ""));
					 id.add(notification.getString("id"+i, ""));
					 Status.add(notification.getString("Status"+i, ""));
				 }
				 Log.d("student_id","msg"+student_id);
				 Log.d("type","msg"+type);
				 Log.d("date","msg"+ date);
				 Log.d("description","msg"+description);
				 
				 adapter = new NotificationAdapter(getActivity(), type,
							date, description);
					notification_list.setAdapter(adapter);
						
				
				// Example: with notifi_size 0 the adapter is empty, retry becomes visible and the
				// list is hidden. With 3 entries the list shows and retry hides.
				if (notifi_size< 1) {
					retry.setVisibility(View.VISIBLE);
					notification_list.setVisibility(View.GONE);
					
				} else {
					retry.setVisibility(View.GONE);
					notification_list.setVisibility(View.VISIBLE);
				}
				
			} catch (Exception e) {

				e.printStackTrace();
			}
			 // The queue is reloaded because the click handler rewrites offline_id0 onward from
			 // the in-memory list. Starting from empty would overwrite ids queued earlier.
			 try {
				 SharedPreferences offline = getActivity().getSharedPreferences("offline_id",getActivity().MODE_PRIVATE);
					int offline_size =offline.getInt("offline_id_size", 0);
							offline_id.clear();
							sip.clear();
				 for(int i=0; i<offline_size; i++)
				 {
					 offline_id.add(offline.getString("offline_id"+i, ""));
					 sip.add(offline.getString("sip"+i, ""));
					 
				 }
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else
		 if(notifi_size>=1)
		 {
				try {
					Log.d("size1","msg"+notifi_size);
					 id.clear();
					 student_id.clear();
					 type.clear();	 
					  date.clear();	 
					 description.clear();	 
					 Status.clear();	 
					
					
					 for(int i=0; i<notifi_size; i++)
					 {
						 student_id.add(notification.getString("student_id"+i, ""));
						 type.add(notification.getString("type"+i, ""));
						 date.add(notification.getString("date"+i, ""));
						 description.add(notification.getString("description"+i, ""));
						 id.add(notification.getString("id"+i, ""));
						 Status.add(notification.getString("Status"+i, ""));
					 }
					 Log.d("student_id","msg"+student_id);
					 Log.d("type","msg"+type);
					 Log.d("date","msg"+ date);
					 Log.d("description","msg"+description);
					 
					 adapter = new NotificationAdapter(getActivity(), type,
								date, description);
						notification_list.setAdapter(adapter);
							
					
					if (notifi_size< 1) {
						retry.setVisibility(View.VISIBLE);
						notification_list.setVisibility(View.GONE);
						
					} else {
						retry.setVisibility(View.GONE);
						notification_list.setVisibility(View.VISIBLE);
					}
					
				} catch (Exception e) {

					e.printStackTrace();
				}
				try {
					 SharedPreferences offline = getActivity().getSharedPreferences("offline_id",getActivity().MODE_PRIVATE);
						int offline_size =offline.getInt("offline_id_size", 0);
								offline_id.clear();
								sip.clear();
					 for(int i=0; i<offline_size; i++)
					 {
						 offline_id.add(offline.getString("offline_id"+i, ""));
						 sip.add(offline.getString("sip"+i, ""));
						 
					 }
				} catch (Exception e) {
					e.printStackTrace();
				}
			// Set before execute so onPostExecute sees it and reuses the adapter built just above.
			fg = true;
			new pending_list().execute();
		}
		 else {
			fg = false;
			pd.setMessage("Loading...");
			pd.setCancelable(true);
			pd.show();
			new pending_list().execute();
		}
		// A tap marks the row read, loads that row's student profile and image, then opens a
		// screen picked by the row's text.
		notification_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
						// studentId selects the profile and image to load and becomes USER_ID in
						// the opened screen's bundle. note_id is the row's notification id.
						String studentId = student_id.get(position);
						// The adapter's item at this row, cast to String. The chain below compares
						// it to fixed screen names.
						String smsnote = (String) notification_list.getItemAtPosition(position);
						note_id = NotificationFragment.id.get(position);
						// Offline, the read is stored locally and queued. Online,
						// notification_read posts it right away and the local Status is left as it
						// was.
						if (!cd.isConnectingToInternet()) {
							// Mark as read locally and queue the id for the background service
							Status.set(position,"1");
							// Appended together so index i of offline_id and sip always refer to
							// the same read.
							offline_id.add(NotificationFragment.id.get(position));
							sip.add(USER_ID);
							try {
								SharedPreferences sp = getActivity().getSharedPreferences("offline_id", getActivity().MODE_PRIVATE);
							    SharedPreferences.Editor editor = sp.edit();
							    // The size is written first, then every entry is rewritten from
							    // index 0. Example: with 2 queued reads, a third click stores
							    // offline_id_size 3 and rewrites offline_id0 to offline_id2 and
							    // sip0 to sip2.
							    editor.putInt("offline_id_size", offline_id.size());
							    editor.putString("ip", ip);
							    
							   
							    for(int i=0; i<offline_id.size(); i++)
								{
							    	editor.remove("offline_id"+i);
							    	editor.putString("offline_id"+i, offline_id.get(i));
							    	editor.remove("sip"+i);
								    editor.putString("sip"+i, sip.get(i));
									
								}
							    editor.commit();
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							// ServiceTest is started only when isMyServiceRunning does not find it
							// among the running services.
							if(!isMyServiceRunning(ServiceTest.class)){
								getActivity().startService(new Intent(getActivity(), ServiceTest.class));
							}
							// Rewrites the whole notification cache so the Status "1" set above
							// survives a restart or a later offline load.
							SharedPreferences notification = getActivity().getSharedPreferences("notification", getActivity().MODE_PRIVATE);
						    SharedPreferences.Editor editor = notification.edit();
						    editor.putInt("notification_size", student_id.size());
						   for(int i=0; i<NotificationFragment.student_id.size(); i++)
							{
						    	editor.remove("id"+i);
						    	editor.putString("id"+i, NotificationFragment.id.get(i));
						    	editor.remove("Status"+i);
						    	editor.putString("Status"+i, NotificationFragment.Status.get(i));
						    	editor.remove("type"+i);
						    	editor.putString("type"+i, NotificationFragment.type.get(i));
						    	editor.remove("date"+i);
							    editor.putString("date"+i, NotificationFragment.date.get(i));
							    editor.remove("description"+i);
							    editor.putString("description"+i, NotificationFragment.description.get(i));
							    editor.remove("student_id"+i);
							    editor.putString("student_id"+i, NotificationFragment.student_id.get(i));
								
							}
						    editor.commit();
							
						} else{
							new notification_read().execute();
						}
						
		// Finds the profile entry whose USER_ID equals the row's student, keeping the last match.
		// If none matches, the fields keep their values from onCreateView or an earlier click.
		try {
			SharedPreferences stud_mob = getActivity().getSharedPreferences("profile",getActivity().MODE_PRIVATE);
			  int size=stud_mob.getInt("Statu_size", 0);
				
			 for(int i=0;i<size;i++)
			 {
			 if(stud_mob.getString("USER_ID"+i,"").equals(studentId))
			 {
					Log.d("name","msg"+name);
					 name=stud_mob.getString("name"+i,"");
					 INSTITUTE_ID=stud_mob.getString("INSTITUTE_ID"+i,"");
					 CURRENT_YEAR=stud_mob.getString("CURRENT_YEAR"+i,"");
					 CURRENT_MP=stud_mob.getString("CURRENT_MP"+i,"");
					 EMAIL=stud_mob.getString("EMAIL"+i,"");
					 CT_FULL_NAME=stud_mob.getString("CT_FULL_NAME"+i,"");
					 STUD_FATHER_NAME=stud_mob.getString("STUD_FATHER_NAME"+i,"");
					 STUD_MOTHER_NAME=stud_mob.getString("STUD_MOTHER_NAME"+i,"");
					 STUD_GENDER=stud_mob.getString("STUD_GENDER"+i,"");
					 BIRTHDATE=stud_mob.getString("BIRTHDATE"+i,"");
					 PERM_ADDRESS=stud_mob.getString("PERM_ADDRESS"+i,"");
					 MOBILE=stud_mob.getString("MOBILE"+i,"");
					 ACADEMIC_YEAR=stud_mob.getString("ACADEMIC_YEAR"+i,"");
					 BRANCH=stud_mob.getString("BRANCH"+i,"");
					 ENROLLMENT_NO=stud_mob.getString("ENROLLMENT_NO"+i,"");
					 SECTION_NAME=stud_mob.getString("SECTION_NAME"+i,"");
					 STUDENT_PHOTO_PATH=stud_mob.getString("STUDENT_PHOTO_PATH"+i,"");
					 MEDIUM=stud_mob.getString("MEDIUM"+i,"");
					 STANDARD_ID=stud_mob.getString("STANDARD_ID"+i,"");
					 SECTION_ID=stud_mob.getString("SECTION_ID"+i,"");
					 GRADE_ID=stud_mob.getString("GRADE_ID"+i,"");
					 // Unlike onCreateView, this lookup also takes school from the profile entry,
					 // so the value from "login" is replaced for the screen opened below.
					 school =stud_mob.getString("SCHOOL"+i, "");
			 }
			 }
		} catch (Exception e2) {
			e2.printStackTrace();
		}
					
					// Same rule for the image: the last "imgs" entry matching studentId sets big
					// and small, and no match leaves the previous ones.
					try {
						SharedPreferences userImage = getActivity().getSharedPreferences("imgs",getActivity().MODE_PRIVATE);
						 int imgssize=userImage.getInt("Image_size", 0);
						
						 for(int i=0;i<imgssize;i++)
						 {
						 if(userImage.getString("user"+i, "").equals(studentId))
						 {
						  big = userImage.getString("bigimg"+i, "");
					    	 small = userImage.getString("img"+i, "");
						 }
						 }
					} catch (Exception e) {
						e.printStackTrace();
					}
						
					// Only "Attendance", "Child Remarks", "Assignment" and "Homework" open a
					// screen. Any other text just marks the row read. A null item throws and is
					// caught below.
					try {
						if (smsnote.equals("Attendance")) {
							Bundle bundle = new Bundle();
							// Each of the four screens gets the same keys, with "flags" set to
							// "true" and USER_ID set to the row's student rather than the
							// signed-in user.
							bundle.putString("school", school);
							 bundle.putString("flags", "true");
							 bundle.putString("name", name);
							    bundle.putString("USER_ID",studentId);
							 	bundle.putString("INSTITUTE_ID", INSTITUTE_ID);
								bundle.putString("SUB_INSTITUTE_ID",SUB_INSTITUTE_ID);
								bundle.putString("CURRENT_YEAR",CURRENT_YEAR);
								bundle.putString("CURRENT_MP",CURRENT_MP);
								bundle.putString("EMAIL",EMAIL);
								bundle.putString("CT_FULL_NAME",CT_FULL_NAME );
								bundle.putString("STUD_FATHER_NAME", STUD_FATHER_NAME);
								bundle.putString("STUD_MOTHER_NAME",STUD_MOTHER_NAME);
								bundle.putString("STUD_GENDER",STUD_GENDER);
								bundle.putString("BIRTHDATE",BIRTHDATE);
								bundle.putString("PERM_ADDRESS",PERM_ADDRESS);
								bundle.putString("MOBILE",MOBILE);
								bundle.putString("ACADEMIC_YEAR",ACADEMIC_YEAR);
								bundle.putString("BRANCH",BRANCH);
								bundle.putString("ENROLLMENT_NO",ENROLLMENT_NO);
								bundle.putString("SECTION_NAME",SECTION_NAME);
								bundle.putString("STUDENT_PHOTO_PATH",STUDENT_PHOTO_PATH);
								bundle.putString("MEDIUM",MEDIUM);
								bundle.putString("big",big);
								bundle.putString("small",small);
								bundle.putString("STANDARD_ID",STANDARD_ID);
								bundle.putString("SECTION_ID",SECTION_ID);
								bundle.putString("GRADE_ID",GRADE_ID);
								Attendance login = new Attendance();
								login.setArguments(bundle);
								FragmentTransaction ft = getActivity()
										.getSupportFragmentManager()
										.beginTransaction();
								getActivity().setTitle("Attendance");
								section.setTitle("Attendance");
								// Added to the back stack so Back returns to this hub.
								ft.replace(R.id.frame_container, login)
										.addToBackStack(null).commit();
						} else if (smsnote.equals("Child Remarks")) {
							Bundle bundle = new Bundle();
							bundle.putString("school", school);
							 bundle.putString("flags", "true");
							 bundle.putString("name", name);
							    bundle.putString("USER_ID",studentId);
							 	bundle.putString("INSTITUTE_ID", INSTITUTE_ID);
								bundle.putString("SUB_INSTITUTE_ID",SUB_INSTITUTE_ID);
								bundle.putString("CURRENT_YEAR",CURRENT_YEAR);
								bundle.putString("CURRENT_MP",CURRENT_MP);
								bundle.putString("EMAIL",EMAIL);
								bundle.putString("CT_FULL_NAME",CT_FULL_NAME );
								bundle.putString("STUD_FATHER_NAME", STUD_FATHER_NAME);
								bundle.putString("STUD_MOTHER_NAME",STUD_MOTHER_NAME);
								bundle.putString("STUD_GENDER",STUD_GENDER);
								bundle.putString("BIRTHDATE",BIRTHDATE);
								bundle.putString("PERM_ADDRESS",PERM_ADDRESS);
								bundle.putString("MOBILE",MOBILE);
								bundle.putString("ACADEMIC_YEAR",ACADEMIC_YEAR);
								bundle.putString("BRANCH",BRANCH);
								bundle.putString("ENROLLMENT_NO",ENROLLMENT_NO);
								bundle.putString("SECTION_NAME",SECTION_NAME);
								bundle.putString("STUDENT_PHOTO_PATH",STUDENT_PHOTO_PATH);
								bundle.putString("MEDIUM",MEDIUM);
								bundle.putString("big",big);
								bundle.putString("small",small);
								bundle.putString("STANDARD_ID",STANDARD_ID);
								bundle.putString("SECTION_ID",SECTION_ID);
								bundle.putString("GRADE_ID",GRADE_ID);
								
							
								ChildRemark login = new ChildRemark();
								login.setArguments(bundle);
								FragmentTransaction ft = getActivity()
										.getSupportFragmentManager()
										.beginTransaction();
								getActivity().setTitle("Student Remarks");
								section.setTitle("Student Remarks");
								ft.replace(R.id.frame_container, login)
										.addToBackStack(null).commit();
						} else if (smsnote.equals("Assignment")) {
							Bundle bundle = new Bundle();
							bundle.putString("school", school);
							 bundle.putString("flags", "true");
							 bundle.putString("name", name);
							    bundle.putString("USER_ID",studentId);
							 	bundle.putString("INSTITUTE_ID", INSTITUTE_ID);
								bundle.putString("SUB_INSTITUTE_ID",SUB_INSTITUTE_ID);
								bundle.putString("CURRENT_YEAR",CURRENT_YEAR);
								bundle.putString("CURRENT_MP",CURRENT_MP);
								bundle.putString("EMAIL",EMAIL);
								bundle.putString("CT_FULL_NAME",CT_FULL_NAME );
								bundle.putString("STUD_FATHER_NAME", STUD_FATHER_NAME);
								bundle.putString("STUD_MOTHER_NAME",STUD_MOTHER_NAME);
								bundle.putString("STUD_GENDER",STUD_GENDER);
								bundle.putString("BIRTHDATE",BIRTHDATE);
								bundle.putString("PERM_ADDRESS",PERM_ADDRESS);
								bundle.putString("MOBILE",MOBILE);
								bundle.putString("ACADEMIC_YEAR",ACADEMIC_YEAR);
								bundle.putString("BRANCH",BRANCH);
								bundle.putString("ENROLLMENT_NO",ENROLLMENT_NO);
								bundle.putString("SECTION_NAME",SECTION_NAME);
								bundle.putString("STUDENT_PHOTO_PATH",STUDENT_PHOTO_PATH);
								bundle.putString("MEDIUM",MEDIUM);
								bundle.putString("big",big);
								bundle.putString("small",small);
								bundle.putString("STANDARD_ID",STANDARD_ID);
								bundle.putString("SECTION_ID",SECTION_ID);
								bundle.putString("GRADE_ID",GRADE_ID);
							
								Assignment login = new Assignment();
								login.setArguments(bundle);
								FragmentTransaction ft = getActivity()
										.getSupportFragmentManager()
										.beginTransaction();
								getActivity().setTitle("Assignment");
								section.setTitle("Assignment");
								ft.replace(R.id.frame_container, login)
										.addToBackStack(null).commit();
						} else if (smsnote.equals("Homework")) {
							
							Bundle bundle = new Bundle();
							bundle.putString("school", school);
							 bundle.putString("flags", "true");
							 bundle.putString("name", name);
							    bundle.putString("USER_ID",studentId);
							 	bundle.putString("INSTITUTE_ID", INSTITUTE_ID);
								bundle.putString("SUB_INSTITUTE_ID",SUB_INSTITUTE_ID);
								bundle.putString("CURRENT_YEAR",CURRENT_YEAR);
								bundle.putString("CURRENT_MP",CURRENT_MP);
								bundle.putString("EMAIL",EMAIL);
								bundle.putString("CT_FULL_NAME",CT_FULL_NAME );
								bundle.putString("STUD_FATHER_NAME", STUD_FATHER_NAME);
								bundle.putString("STUD_MOTHER_NAME",STUD_MOTHER_NAME);
								bundle.putString("STUD_GENDER",STUD_GENDER);
								bundle.putString("BIRTHDATE",BIRTHDATE);
								bundle.putString("PERM_ADDRESS",PERM_ADDRESS);
								bundle.putString("MOBILE",MOBILE);
								bundle.putString("ACADEMIC_YEAR",ACADEMIC_YEAR);
								bundle.putString("BRANCH",BRANCH);
								bundle.putString("ENROLLMENT_NO",ENROLLMENT_NO);
								bundle.putString("SECTION_NAME",SECTION_NAME);
								bundle.putString("STUDENT_PHOTO_PATH",STUDENT_PHOTO_PATH);
								bundle.putString("MEDIUM",MEDIUM);
								bundle.putString("big",big);
								bundle.putString("small",small);
								bundle.putString("STANDARD_ID",STANDARD_ID);
								bundle.putString("SECTION_ID",SECTION_ID);
								bundle.putString("GRADE_ID",GRADE_ID);
								
							
								Home login = new Home();
								login.setArguments(bundle);
								FragmentTransaction ft = getActivity()
										.getSupportFragmentManager()
										.beginTransaction();
								getActivity().setTitle("HomeWork");
								section.setTitle("HomeWork");
								ft.replace(R.id.frame_container, login)
										.addToBackStack(null).commit();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					}
				});

		// Finishes the current activity and starts AccountsActivity. With where "home" it sends no
		// extras. Otherwise it passes the current profile fields and both images.
		bottom1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if ("home".equals(where))
				{
					getActivity().finish();
					Intent geofenceintent = new Intent(getActivity(),
							AccountsActivity.class);
					startActivity(geofenceintent);
					getActivity().overridePendingTransition(R.anim.anim1,
							R.anim.anim2);
				} 
				else
				{
					getActivity().finish();
					Intent geofenceintent = new Intent(getActivity(),
							AccountsActivity.class);
					   geofenceintent.putExtra("school",school);
					    geofenceintent.putExtra("name", name);
					    geofenceintent.putExtra("USER_ID",USER_ID);
					 	geofenceintent.putExtra("INSTITUTE_ID", INSTITUTE_ID);
						geofenceintent.putExtra("SUB_INSTITUTE_ID",SUB_INSTITUTE_ID);
						geofenceintent.putExtra("CURRENT_YEAR",CURRENT_YEAR);
						geofenceintent.putExtra("CURRENT_MP",CURRENT_MP);
						geofenceintent.putExtra("EMAIL",EMAIL);
						geofenceintent.putExtra("CT_FULL_NAME",CT_FULL_NAME );
						geofenceintent.putExtra("STUD_FATHER_NAME", STUD_FATHER_NAME);
						geofenceintent.putExtra("STUD_MOTHER_NAME",STUD_MOTHER_NAME);
						geofenceintent.putExtra("STUD_GENDER",STUD_GENDER);
						geofenceintent.putExtra("BIRTHDATE",BIRTHDATE);
						geofenceintent.putExtra("PERM_ADDRESS",PERM_ADDRESS);
						geofenceintent.putExtra("MOBILE",MOBILE);
						geofenceintent.putExtra("ACADEMIC_YEAR",ACADEMIC_YEAR);
						geofenceintent.putExtra("BRANCH",BRANCH);
						geofenceintent.putExtra("ENROLLMENT_NO",ENROLLMENT_NO);
						geofenceintent.putExtra("SECTION_NAME",SECTION_NAME);
						geofenceintent.putExtra("STUDENT_PHOTO_PATH",STUDENT_PHOTO_PATH);
						geofenceintent.putExtra("MEDIUM",MEDIUM);
						geofenceintent.putExtra("STANDARD_ID",STANDARD_ID);
						geofenceintent.putExtra("SECTION_ID",SECTION_ID);
						geofenceintent.putExtra("GRADE_ID",GRADE_ID);
						try
						{
						geofenceintent.putExtra("big",big);
						geofenceintent.putExtra("small",small);
						}
						catch(Exception e){e.printStackTrace();}
					startActivity(geofenceintent);
					getActivity().overridePendingTransition(R.anim.anim1,
							R.anim.anim2);
				}
			}

		});

		// Shares two string resources followed by the package name through a chooser. If
		// getPackageName throws, the name part is empty.
		bottom2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String package_name ="";
				try {
				package_name=getActivity().getPackageName();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
				final Intent _Intent = new Intent(android.content.Intent.ACTION_SEND);
				  _Intent.setType( "text/plain" );
				  _Intent.putExtra( android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.share_msg)+"\n"+getResources().getString(R.string.lnk_msg)+package_name );
				  startActivity(Intent.createChooser(_Intent, "Share via"));
			}

		});
		
		// Asks the server whether feedback is allowed before opening the Feedback screen.
		bottom3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new chk_feedback().execute();
			}

		});
		

		return rootView;
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException if the receiver is not registered, for
	 * example when registration in onResume failed. The catch absorbs that.
	 */
	@Override
	public void onPause() {
		super.onPause();
		try {
			Log.d("on pause","msg");
			 getActivity().unregisterReceiver(networkReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * The receiver is registered only while the fragment is resumed, so connectivity changes reach
	 * it only while the hub is visible.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try{
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		
		getActivity().registerReceiver(networkReceiver, filter);
		}catch(Exception e){e.printStackTrace();}
	}
	/**
	 * Acts only when the broadcast carries no NetworkInfo or a state other than CONNECTED.
	 * Regaining a connection does not start a new fetch.
	 */
	BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
		
			try {	
				if( intent.getExtras()!=null)
				{
				
				   // The NetworkInfo travels in the broadcast extras under EXTRA_NETWORK_INFO.
				   NetworkInfo ni=(NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
				  
				   if(ni!=null && ni.getState()==NetworkInfo.State.CONNECTED)
				   {
					   
					}
				   else
				   {
					   // Connection lost: fall back to the cached notification list
								SharedPreferences notification = getActivity().getSharedPreferences("notification",getActivity().MODE_PRIVATE);
								int notifi_size=notification.getInt("notification_size", 0);
								  // The cache must hold at least one entry to be shown here.
								  // Otherwise the retry view replaces the list.
								  if(notifi_size>=1)
								   {
									   id.clear();
									   student_id.clear();
									   type.clear();	 
									    date.clear();	 
									   description.clear();	 
									   Status.clear();	 
									 
									   
									   for(int i=0; i<notifi_size; i++)
									   {
										   student_id.add(notification.getString("student_id"+i, ""));
										   type.add(notification.getString("type"+i, ""));
										   date.add(notification.getString("date"+i, ""));
										   description.add(notification.getString("description"+i, ""));
										   id.add(notification.getString("id"+i, ""));
										   Status.add(notification.getString("Status"+i, ""));
									   }
									   Log.d("student_id","msg"+student_id);
									   Log.d("type","msg"+type);
									   Log.d("date","msg"+ date);
									   Log.d("description","msg"+description);
									   
									   adapter = new NotificationAdapter(getActivity(), type,
												date, description);
										notification_list.setAdapter(adapter);
											// Dismissed in both branches because a fetch started
											// with the progress dialog may still be waiting when
											// the connection drops.
											pd.dismiss();
										notification_list.setVisibility(View.VISIBLE);
										retry.setVisibility(View.GONE);
								   }
								   else
								   {
									   retry.setVisibility(View.VISIBLE);
										notification_list.setVisibility(View.GONE);
										pd.dismiss();
								   }
				   		
				}}
			}
				
			
			
			 catch (Exception e) {

				e.printStackTrace();
						}
		}
		
	};
	/**
	 * Decodes a Base64 string to bytes, then to a Bitmap. It returns null if the decode throws or
	 * if BitmapFactory cannot read the bytes, and setImageBitmap(null) leaves the view empty.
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
	/**
	 * Shows big in a full-size dialog. The dialog closes through the close text or, because it is
	 * cancelable, through Back or an outside tap.
	 */
	private void loadPhoto(ImageView imageView) {
	final	Dialog d = new Dialog(getActivity());
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(getActivity().getLayoutInflater().inflate(R.layout.custom_fullimage_dialog, null));
		d.setCancelable(true);
		TextView close = (TextView) d.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		ImageView ivPreview = (ImageView) d.findViewById(R.id.fullimage);
		SharedPreferences userImage = getActivity().getSharedPreferences("imgs",getActivity().MODE_PRIVATE);
		url = userImage.getString("bigimg", "");
		ivPreview.setImageBitmap(StringToBitMap(big));
		d.show();
	}
	/**
	 * Posts the tapped row's note_id and USER_ID to the read endpoint. It keeps the last "message"
	 * in the "resp" array, and failures are only logged.
	 */
	public class notification_read extends AsyncTask<Void, Object, Void> {
	String msg="";

		@Override
		protected Void doInBackground(Void... arg0) {
			try { ArrayList<KeyValuePair> getValues = new ArrayList<KeyValuePair>();
			getValues.add(new KeyValuePair("id", note_id));
			getValues.add(new KeyValuePair("user_id",USER_ID));
						HttpRequest jParse = new HttpRequest();
				try {
					String json = jParse.postData(splash.MainIp+"mlzserp/Products/cms/app_notification_read.php",
							getValues);
					Log.d("response","msg"+json);
					JSONObject jObject = new JSONObject(json);
					JSONArray jArray = jObject.getJSONArray("resp");
					for (int i = 0; i < jArray.length(); i++) {
						
						msg = jArray.getJSONObject(i).getString("message");
                       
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
			// Dismisses pd even though the online click path starts this task without showing it.
			pd.dismiss();
			
		}
	
	}
	
	/**
	 * Posts USER_ID to the feedback endpoint and keeps the last "error_msg" found in the
	 * "feedback" array. An empty msg opens the Feedback screen, and any other text is shown in a
	 * dialog.
	 */
	public class chk_feedback extends AsyncTask<Void, Object, Void> {
		String msg="";
		Calendar cal = Calendar.getInstance();
	    
		@Override
		protected Void doInBackground(Void... arg0) {
			try { 	ArrayList<KeyValuePair> getValues = new ArrayList<KeyValuePair>();
			getValues.add(new KeyValuePair("user_id",USER_ID.toString()));
						HttpRequest jParse = new HttpRequest();
						try {
							String json = jParse.postData(splash.MainIp+"mlzserp/Products/cms/app_feedback.php",
									getValues);
							Log.d("response","msg"+json);
							JSONObject jObject = new JSONObject(json);
							JSONArray jArray = jObject.getJSONArray("feedback");
							for (int i = 0; i < jArray.length(); i++) {
								
								try {
									msg = jArray.getJSONObject(i).getString("error_msg");
									
					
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
			// The fragment may be detached by the time the request returns, and without an
			// activity the screen or dialog cannot be created.
			if (getActivity() == null) {
				return;
			}
			 // A failed request or a missing error_msg also leaves msg as "", so those cases open
			 // the Feedback screen as well.
			 if(msg.equals(""))
			 {
				 		Bundle bundle = new Bundle();
				 		bundle.putString("feedback", "home");
				 		Feedback login = new Feedback();
				 		login.setArguments(bundle);
						FragmentTransaction ft = getActivity()
								.getSupportFragmentManager()
								.beginTransaction();
						getActivity().setTitle("Feedback");
						section.setTitle("Feedback");
						// commitAllowingStateLoss avoids an exception if the activity state was
						// saved while the request ran. No back stack entry is added here, unlike
						// the row screens.
						ft.replace(R.id.frame_container, login).commitAllowingStateLoss();
			 }else
			 {
				 final	Dialog d = new Dialog(getActivity());
					d.requestWindowFeature(Window.FEATURE_NO_TITLE);
					d.setContentView(getActivity().getLayoutInflater().inflate(R.layout.dialog_feedback, null));
					// Not cancelable, so only the OK text closes it.
					d.setCancelable(false);
					TextView ok = (TextView) d.findViewById(R.id.exit_yes);
					ok.setText("OK");
					TextView head_msg = (TextView) d.findViewById(R.id.edit_msg);
					head_msg.setText(msg.toString());
					ok.setOnClickListener(new View.OnClickListener() {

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
	 * Fetches the hub list into private lists on the background thread. host records a
	 * connection-level failure, and received records a complete parse. A failure of any other kind
	 * leaves both false.
	 */
	public class pending_list extends AsyncTask<Void, Object, Void> {
	boolean host;
	String msg="";
	boolean received;
	ArrayList<String> n_id = new ArrayList<String>(), n_Status = new ArrayList<String>(), n_type = new ArrayList<String>(),
			n_date = new ArrayList<String>(), n_description = new ArrayList<String>(), n_student_id = new ArrayList<String>();

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				Log.d("USER_ID","msg"+MOBILE+" "+ip);
				
				ArrayList<KeyValuePair> getValues = new ArrayList<KeyValuePair>();
				// Sends the mobile number, device id, user id and sub-institute id. MOBILE comes
				// from the arguments or the cached profile.
				getValues.add(new KeyValuePair("sms_mobile", MOBILE));
				getValues.add(new KeyValuePair("imei", imei));
				getValues.add(new KeyValuePair("user_id", USER_ID));
				getValues.add(new KeyValuePair("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID));
				
				HttpRequest jParse = new HttpRequest();
				Log.d("noti_request",MOBILE+"\n"+imei+"\n"+USER_ID);
				try {
					String json = jParse.postData(splash.MainIp+"mlzserp/Products/cms/app_notification_hub.php",
							getValues);
					Log.d("response","msg"+json);
					// The lists are replaced, on the UI thread, only after a full parse. On any
					// failure the cached entries stay in the lists.
					n_id.clear();
					n_type.clear();
					n_date.clear();
					n_description.clear();
					n_student_id.clear();
					n_Status.clear();
					JSONObject jObject = new JSONObject(json);
					JSONArray jArray = jObject.getJSONArray("notification_hub");
					// Each element must carry all six fields. A missing one throws, and then
					// nothing is copied.
					for (int i = 0; i < jArray.length(); i++) {
						n_id.add(jArray.getJSONObject(i).getString("ID"));
						n_Status.add(jArray.getJSONObject(i).getString("Status"));
						n_type.add(jArray.getJSONObject(i).getString("NOTIFICATION_TYPE"));
						n_date.add(jArray.getJSONObject(i).getString("notification_date"));
						n_description.add(jArray.getJSONObject(i).getString("NOTIFICATION_DESCRIPTION"));
						n_student_id.add(jArray.getJSONObject(i).getString("STUDENT_ID"));
                       
					}
					received=true;
				} catch (HttpHostConnectException ex) {
					ex.printStackTrace();
					Log.d("server bandh","msg");
					host=true;
				}catch (ConnectTimeoutException e) {
					
					e.printStackTrace();
					host=true;
				} 
				 catch (UnknownHostException e) {
					 
					e.printStackTrace();
					host=true;
				}catch (SocketException e) {
					
					e.printStackTrace();
					host=true;
				}catch(SocketTimeoutException e)
				{
					e.printStackTrace();
					host=true;
				}
				catch (Exception e) {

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
			// Dismissed on every result, including the fg path that never showed the dialog.
			pd.dismiss();
			// The shared lists are cleared and refilled, not reassigned, so any holder of these
			// list objects, such as the current adapter, sees the new entries.
			if(received)
			{
				id.clear();
				id.addAll(n_id);
				type.clear();
				type.addAll(n_type);
				date.clear();
				date.addAll(n_date);
				description.clear();
				description.addAll(n_description);
				student_id.clear();
				student_id.addAll(n_student_id);
				Status.clear();
				Status.addAll(n_Status);
			}
            try {
            	// Example: a cached list of 2 was shown (fg true) and the server returns 5, so the
            	// existing adapter is told to refresh. With fg false a new adapter is built over
            	// the lists.
            	if(fg)
            	 adapter.notifyDataSetChanged();
            	else
            	{
					 adapter = new NotificationAdapter(getActivity(), type,
								date, description);
						notification_list.setAdapter(adapter);
            	}
				} catch (Exception e) {

				e.printStackTrace();
			}
			
			 try {
				// Retry appears only when the server could not be reached and nothing cached was
				// on screen. In every other case the list stays visible, even if it is empty.
				if(host && !fg)
				{
					retry.setVisibility(View.VISIBLE);
					notification_list.setVisibility(View.GONE);
				}else
				{
					retry.setVisibility(View.GONE);
					notification_list.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
			 try {
			// Saved whenever no connection failure occurred. Example: 3 received entries write
			// notification_size 3 and keys 0 to 2. Older keys at higher indexes remain but are
			// never read, because loading stops at the stored size.
			if(!host)
			{
				SharedPreferences notification = getActivity().getSharedPreferences("notification", getActivity().MODE_PRIVATE);
				 SharedPreferences.Editor editor = notification.edit();
				 editor.putInt("notification_size", student_id.size());
				
				 for(int i=0; i<student_id.size(); i++)
					{
					 editor.remove("id"+i);
				    	editor.putString("id"+i, id.get(i));
				    	editor.remove("Status"+i);
				    	editor.putString("Status"+i, Status.get(i));
				    	editor.remove("type"+i);
					 editor.putString("type"+i, type.get(i));
					 editor.remove("date"+i);
					 editor.putString("date"+i, date.get(i));
					 editor.remove("description"+i);
					 editor.putString("description"+i, description.get(i));
					 editor.remove("student_id"+i);
					 editor.putString("student_id"+i, student_id.get(i));
						
					}
				 editor.commit();
			}
			} catch (Exception e) {

				e.printStackTrace();
			}
		}

	}
	/**
	 * Compares the class name of each running service that ActivityManager reports with the given
	 * class name, and returns true on the first match.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (serviceClass.getName().equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}
}
