/*
 * Runs a guest sign-up with a one-time password. On creation it shows a progress dialog and starts
 * GetStandard, which fetches the standard list into the shared Arr_standard and fills the standard
 * spinner. The submit button validates the form and runs InsertGuestRequest; a "success" reply
 * swaps the form for the OTP panel, whose button runs CheckOTP with the mobile number saved by the
 * insert. A verified OTP stores the guest profile and opens AccountsActivity. Separately, the
 * activity checks Google Play services, reuses or requests a GCM registration id sent with the
 * insert, and listens for message broadcasts.
 */
package com.school.mountliterazee;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuestActivity extends Activity{
	/**
	 * Extras key the message receiver reads from each broadcast intent.
	 */
	public static final String EXTRA_MESSAGE = "message";
	/**
	 * Together with PROPERTY_APP_VERSION, keys the stored GCM id and the app version it was stored
	 * under.
	 */
	public static final String PROPERTY_REG_ID = "registration_id";
	/**
	 * Preferences file where CheckOTP sets "hasLoggedIn" after a verified OTP.
	 */
	public static final String PREFS_NAME = "MyPrefsFile";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	private static final String TAG = "LaunchActivity";
	Button btn_submit,btn_enter_otp;
	TextView txt_display_email;
	EditText edit_mobile,edit_name,edit_curr_school,edit_otp;
	ProgressDialog pd;
	LinearLayout lnr_guest,lnr_otp;
	String newMessage = "";
	public Handler myHandler = new Handler();
	ArrayList<String> Arr_board;
	ArrayList<String> Arr_medium;
	Spinner spn_board,spn_medium,spn_standard;
	/**
	 * Static, so the list outlives this activity and is shared by every instance; GetStandard
	 * refills it and its adapter reads it.
	 */
	public static final ArrayList<String> Arr_standard = new ArrayList();
	int pos = 0;
	String selectedItemboard,selectedItemmedium,selectedStandard;
	private GoogleCloudMessaging gcm = null;
	private String regiddevice = null;
	private Context context = null;
	String message = "";
	String name = "";
	String USER_ID="",INSTITUTE_ID="",EMAIL="",CT_FULL_NAME="",STUD_FATHER_NAME="",STUD_MOTHER_NAME="",STUD_GENDER="",
			BIRTHDATE="",PERM_ADDRESS="",MOBILE="",ACADEMIC_YEAR="", BRANCH="", ENROLLMENT_NO="", STUDENT_PHOTO_PATH="", 
			SUB_INSTITUTE_ID="",CURRENT_YEAR="",CURRENT_MP="",SECTION_NAME="",MEDIUM="",CODE="",STANDARD_ID="",
			SECTION_ID="",GRADE_ID="",VER="",frame="",remarks_msg="",assignment_msg="",homework_msg="",todaydate="";
	/**
	 * response is shared by InsertGuestRequest and CheckOTP: each background step stores the raw
	 * server text there and its onPostExecute parses it.
	 */
	String deviceIMEI,response,str_mobile,str_name,str_current_school,str_otp;
	/**
	 * Set to "Guest" after a verified OTP; static, so other classes can read it without an
	 * instance.
	 */
	public static String check_user;
	String today_attendance;
	SharedPreferences shared;
	String setStandard;
	AsyncTask<Void, Void, Void> mRegisterTask;

	// Receives push messages broadcast by the GCM service
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Stores the message and holds a wake lock only around posting an empty runnable;
			// release sits in its own try so it is still attempted when reading the extras throws.
			try {
				newMessage = intent.getExtras().getString(EXTRA_MESSAGE);
				WakeLocker.acquire(GuestActivity.this);
				myHandler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				WakeLocker.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guest);
		
		
		edit_mobile               = (EditText)findViewById(R.id.editTextmobile);
		edit_name                 = (EditText)findViewById(R.id.editTextname);
		edit_curr_school          = (EditText)findViewById(R.id.edit_current_study);
		edit_otp                  = (EditText)findViewById(R.id.editTextotp);
		spn_standard              =(Spinner)findViewById(R.id.spn_standard);
		   spn_board=(Spinner)findViewById(R.id.spn_board);
		spn_medium=(Spinner)findViewById(R.id.spn_medium);
		spn_standard=(Spinner)findViewById(R.id.spn_standard);
		txt_display_email         = (TextView)findViewById(R.id.text_email_id);
		lnr_guest                 = (LinearLayout)findViewById(R.id.lnr_guest_form);
		lnr_otp                   = (LinearLayout)findViewById(R.id.lnr_otp);
		btn_submit                = (Button)findViewById(R.id.btn_submit);
		btn_enter_otp             = (Button)findViewById(R.id.otp);
		// This dialog cannot be cancelled and stays up until GetStandard's onPostExecute dismisses
		// it.
		pd = new ProgressDialog(GuestActivity.this,android.R.style.Theme_DeviceDefault_Dialog_Alert);
		pd.setMessage("Loading...");
		pd.setCancelable(false);
		pd.show();
		new GetStandard().execute();
		// Registration only runs when Play services are available; otherwise regiddevice stays
		// null.
		if (checkPlayServices()) {
        
			gcm = GoogleCloudMessaging.getInstance(this);
        
			// An empty result means no stored id or one stored under another app version, and
			// starts a new registration.
			regiddevice = getRegistrationId(context);
        
			if (regiddevice.isEmpty()) {
				
				registerInBackground();
			} else {
				Log.d(TAG, "No valid Google Play Services APK found.");
			}
		}
		
		try {
			// If getDeviceId returns null, the toString call throws and is logged here, leaving
			// deviceIMEI null.
			TelephonyManager iMei = (TelephonyManager) getBaseContext().getSystemService(
				Context.TELEPHONY_SERVICE);
			deviceIMEI = iMei.getDeviceId();
			Log.d("imei",deviceIMEI.toString());
		} catch (Exception e) {
			Log.d("error",e.toString());
		}
		
		try {
			// Delivers broadcasts with this action to mHandleMessageReceiver for as long as the
			// activity lives.
			registerReceiver(mHandleMessageReceiver,
					new IntentFilter("com.school.mountliterazee.DISPLAY_MESSAGE"));
			} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Index 0 of the board and medium lists is a placeholder; submit rejects the form while it
		// is still selected.
		Arr_board=new ArrayList<String>();
		  Arr_board.add("Select Board");
		  Arr_board.add("CBSE");
		  Arr_board.add("GSEB");
		  
		  ArrayAdapter adapter=new ArrayAdapter(this,android.R.layout.simple_spinner_item,Arr_board);
		  spn_board.setAdapter(adapter);
		  spn_board.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					selectedItemboard = (String) parent.getItemAtPosition(position);
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
		  Arr_medium=new ArrayList<String>();
		  Arr_medium.add("Select Medium");
		  Arr_medium.add("Gujarati");
		  Arr_medium.add("English");
		  
		  ArrayAdapter adapter1=new ArrayAdapter(this,android.R.layout.simple_spinner_item,Arr_medium);
		  spn_medium.setAdapter(adapter1);
		  spn_medium.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					selectedItemmedium = (String) parent.getItemAtPosition(position);
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
		  
		  // This spinner has no adapter yet; GetStandard's onPostExecute sets one, and this
		  // listener stays on the same view.
		  spn_standard.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					selectedStandard = (String) parent.getItemAtPosition(position);
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});

		btn_submit.setOnClickListener(new OnClickListener() {
	            		@Override
			public void onClick(View v) {
				
					// Checks run in order and only the first failing field gets an error, so the
					// user fixes one field per tap.
					if(edit_name.getText().toString().length()==0){
						
						edit_name.setError("Pls Enter Student Name");
					}else if(edit_mobile.getText().toString().length()==0){
						edit_mobile.setError("Pls Enter Mobile No");
					}else if(edit_curr_school.getText().toString().length()==0){
						
						edit_curr_school.setError("Pls Enter School Name");
					}
					else if(selectedItemboard.equalsIgnoreCase("Select Board")){
						
						// simple_spinner_item renders a TextView, so the cast holds and the error
						// shows on the selected row.
						TextView errorText = (TextView)spn_board.getSelectedView();
						errorText.setError("Pls Select Board");
						errorText.setTextSize(14);
						errorText.setTextColor(Color.RED);
					}
					else if(selectedItemmedium.equalsIgnoreCase("Select Medium")){
						
						TextView errorText = (TextView)spn_medium.getSelectedView();
						errorText.setTextSize(14);
						errorText.setError("Pls Select Medium");
						errorText.setTextColor(Color.RED);
					}
					
					else if(selectedStandard == null || selectedStandard.equalsIgnoreCase("SELECT STANDARD")){
						
						// selectedStandard stays null until the standard spinner reports a
						// selection, and getSelectedView returns null while the list is empty,
						// hence both checks.
						TextView errorText = (TextView)spn_standard.getSelectedView();
						if (errorText != null) {
							errorText.setTextSize(14);
							errorText.setError("Pls Select Standard");
							errorText.setTextColor(Color.RED);
						}
					}
					else{
						// Replaces the pd field with a new dialog that InsertGuestRequest's
						// onPostExecute dismisses.
						pd = new ProgressDialog(GuestActivity.this,android.R.style.Theme_DeviceDefault_Dialog_Alert);
						pd.setMessage("Loading...");
						pd.setCancelable(false);
						pd.show();
						new InsertGuestRequest().execute();
					}
				}
		});
		
		String	mailad="";
		try {
            Account[]	accounts = AccountManager.get(GuestActivity.this).getAccountsByType("com.google");
	// Because the check inside the loop is always true when the loop runs, mailad ends as the
	// first Google account's name, or stays empty with no accounts.
	for (int i = 0; i < accounts.length; i++) {
		if (accounts.length > 0) {
			mailad = accounts[0].name.toString();
		} else {
			mailad = accounts[i].name.toString();
		}

	}
            
        } catch (Exception e) {
            Log.i("Exception", "Exception:"
                + e.toString());
            
        }
		txt_display_email.setText(mailad);
		Log.i("Exception", "mails:"	+ mailad);
		
		
		
	}
	@Override
	public void onBackPressed() {

	// NEW_TASK with CLEAR_TASK removes every activity from the task, so Exiter starts as the only
	// one.
	finish();
	Intent j = new Intent(this, Exiter.class);
	j.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
	startActivity(j);
	}
	
	 /**
	  * Fetches the list of standards on a background thread and binds it to the standard spinner
	  * on the UI thread.
	  */
	 public class GetStandard extends AsyncTask<Void, Object, Void> {
			@Override
			protected Void doInBackground(Void... params) {

				String retsrc = "";

				try {

					HttpRequest req = new HttpRequest();

					try {

						
					// Posts with no parameters; the reply is expected as a JSON array of objects,
					// each with a "STANDARD" string.
					retsrc=req.postDatas(splash.MainIp
							+ "mlzserp/Products/cms/app_guest_standard.php");
					

					Log.d("response", "msg" + retsrc);
					JSONArray json = new JSONArray(retsrc);
					// The list is static, so it is emptied before each fill, or a second visit
					// would list every standard twice.
					Arr_standard.clear();
					
					// Each element has its own try, so an element without "STANDARD" is skipped
					// and the rest are still added.
					for (int j = 0; j < json.length(); j++) {
						try {
							
							JSONObject explrObject = json.getJSONObject(j);
							
							setStandard = explrObject.getString("STANDARD");
							
								
							Log.e("msg_response",setStandard.toString());
							
								Arr_standard.add(setStandard);
								
								 SharedPreferences settings = getSharedPreferences("Profile", MODE_PRIVATE);
							     SharedPreferences.Editor editor = settings.edit();
							     // Written after every append, so "size" ends equal to the final
							     // list length.
							     editor.putInt("size", Arr_standard.size());
							     editor.commit();
							
						}

						catch (Exception e) {

							e.printStackTrace();

						}

					}

					} catch (Exception e) {
						
						e.printStackTrace();

					}

				}

				catch (Exception e) {

					e.printStackTrace();
				}
				return null;
			}
		
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				pd.dismiss();
				// Runs after the list is filled, so the new adapter sees every standard; the
				// dialog from onCreate is dismissed first.
				spn_standard = (Spinner) findViewById(R.id.spn_standard);
				
				
				ArrayAdapter<String> resourceSpinner = new ArrayAdapter<String>(GuestActivity.this,
		                android.R.layout.simple_spinner_item,Arr_standard);
				spn_standard.setAdapter(resourceSpinner);
				
							
		}

		}
	
	/**
	 * Sends the guest form to the server and, on a "success" reply, switches to the OTP panel.
	 */
	public class InsertGuestRequest extends AsyncTask<Void, Object, Void> {
		String msg="";
		Calendar c = Calendar.getInstance();
		
		@Override
		protected Void doInBackground(Void... params) {
			
			String retsrc = "";
			try {

				HttpRequest req = new HttpRequest();

				try {
					
					// str_mobile is saved here because CheckOTP later sends this same number with
					// the OTP.
					str_mobile=edit_mobile.getText().toString();
					str_name=edit_name.getText().toString();
					str_current_school=edit_curr_school.getText().toString();

					// Ten pairs in all: the six form fields, the displayed account email, IMEI,
					// GCM id and the fixed device type.
					List<KeyValuePair> paramsList = new ArrayList<KeyValuePair>();
					paramsList.add(new KeyValuePair("NAME", str_name.toString()));
					paramsList.add(new KeyValuePair("EMAIL", txt_display_email.getText().toString()));
					paramsList.add(new KeyValuePair("MOBILE", str_mobile.toString()));
					paramsList.add(new KeyValuePair("CURRENT_SCHOOL", str_current_school.toString()));
					paramsList.add(new KeyValuePair("MEDIUM", selectedItemmedium.toString()));
					paramsList.add(new KeyValuePair("BOARD",selectedItemboard.toString()));
					paramsList.add(new KeyValuePair("STANDARD", selectedStandard.toString()));
					paramsList.add(new KeyValuePair("IMEI_NO", deviceIMEI));
					paramsList.add(new KeyValuePair("REGID", regiddevice.toString()));
					paramsList.add(new KeyValuePair("DEVICE", "android"));
					
					
					// If this call or anything above it throws, response keeps its earlier value,
					// null on the first run.
					retsrc = req.postData(splash.MainIp
							+ "mlzserp/Products/cms/app_guest_user.php", paramsList);

					Log.d("response", "msg" + retsrc);
					response=retsrc;
					
				} catch (Exception e) {

					e.printStackTrace();

				}

			}

			catch (Exception e) {

				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			// With no reply the dialog is already dismissed and the form stays as it was.
			if (response == null) {
				return;
			}
			try {
				JSONObject jsonResponse = new JSONObject(response);
				
				String Coresp = jsonResponse.getString("message");
				
				
				
				// Any other message leaves the form visible with no notice, and a reply without
				// "message" is caught below.
				if (Coresp.equalsIgnoreCase("success")) {
					
					lnr_guest.setVisibility(View.GONE);
					lnr_otp.setVisibility(View.VISIBLE);
					// The OTP button only gets its listener here, so CheckOTP can only run after a
					// successful insert has set str_mobile.
					btn_enter_otp.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							str_otp=edit_otp.getText().toString();
							
							if(edit_otp.getText().toString().length()==0){
								edit_otp.setError("Pls Enter OTP");
							}else{
								pd = new ProgressDialog(GuestActivity.this,android.R.style.Theme_DeviceDefault_Dialog_Alert);
								pd.setMessage("Loading...");
								pd.setCancelable(false);
								pd.show();
								new CheckOTP().execute();
							}
							
					
						}
					});
				}
					
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			}
	
	 /**
	  * Sends the mobile number and typed OTP, then on "success" stores the guest profile and opens
	  * AccountsActivity.
	  */
	 public class CheckOTP extends AsyncTask<Void, Object, Void> {
			@Override
			protected Void doInBackground(Void... params) {

				String retsrc = "";

				try {

					HttpRequest req = new HttpRequest();

					try {

						str_otp=edit_otp.getText().toString();
						// Emptied first, so a failed request does not leave the insert's "success"
						// reply to be read as this one's.
						response = null;

						List<KeyValuePair> paramsList = new ArrayList<KeyValuePair>();
						// str_mobile comes from the last InsertGuestRequest, not from the current
						// text of the mobile field.
						paramsList.add(new KeyValuePair("MOBILE", str_mobile.toString()));
						paramsList.add(new KeyValuePair("OTP",str_otp.toString()));
						
						
						retsrc = req.postData(splash.MainIp
								+ "mlzserp/Products/cms/app_guest_otp.php", paramsList);

						Log.d("response", "msg" + retsrc);
						response=retsrc;

					} catch (Exception e) {
						
						e.printStackTrace();

					}

				}

				catch (Exception e) {

					e.printStackTrace();
				}
				return null;
			}
			
			
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				pd.dismiss();
				// response is null here when the request threw, and the dialog closes with nothing
				// shown.
				if (response == null) {
					return;
				}
				 try {
			            JSONObject jsonResponse = new JSONObject(response);
			           String Coresp1 = jsonResponse.getString("message");
			              
			           // The login flag and check_user are set before DATA is parsed, so they stay
			           // set even when DATA turns out malformed.
			           if (Coresp1.equalsIgnoreCase("success")) {
			        	 
			        	   SharedPreferences settings = getSharedPreferences(
									PREFS_NAME, Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();

							editor.putBoolean("hasLoggedIn", true);

							editor.commit();
							check_user="Guest";
							// getString returns DATA as text, which is then parsed as a JSON array
							// of guest records.
							String guest_info=jsonResponse.getString("DATA");
							
							JSONArray json = new JSONArray(guest_info);
							
							
							// Every element writes the same "Profile" keys and starts
							// AccountsActivity, so with several elements the last write wins and
							// the activity starts once per element; with none, nothing starts.
							for (int j = 0; j < json.length(); j++) {
								try {
									
									JSONObject explrObject = json.getJSONObject(j);
									
									String ID = explrObject.getString("ID");
									String NAME = explrObject.getString("NAME");
									String EMAIL = explrObject.getString("EMAIL");
									String MOBILE = explrObject.getString("MOBILE");
									String CURRENT_SCHOOL = explrObject.getString("CURRENT_SCHOOL");
									String MEDIUM = explrObject.getString("MEDIUM");
									String BOARD = explrObject.getString("BOARD");
									String STANDARD = explrObject.getString("STANDARD");
									
									
										
									Log.e("msg_response",ID.toString()+NAME.toString());
									
										
										// Keys are written into "Profile", the same file that
										// holds the standard count from GetStandard.
										final Intent sign_up = new Intent(getApplication(),AccountsActivity.class);
										SharedPreferences details = GuestActivity.this.getSharedPreferences("Profile", Context.MODE_PRIVATE);
										SharedPreferences.Editor editord = details.edit();
										editord.putString("GuestId", ID);
										editord.putString("GuestName", NAME);
										editord.putString("GuestMobile", MOBILE);
										editord.putString("GuestEmail", EMAIL);
										
										editord.putString("Gueststd", STANDARD);
										editord.putString("Guestmedium", MEDIUM);
										editord.putString("Guestboard", BOARD);
										editord.putString("GuestCurrSchool", CURRENT_SCHOOL);
										
										editord.putString("is_guest","GUEST");
										editord.commit();			
										startActivity(sign_up);
									
								}

								catch (Exception e) {

									e.printStackTrace();

								}

							}
			        	   
			        	} else{
						// Shown only when "message" is present but not "success"; a reply that is
						// not valid JSON just closes the dialog.
						Toast.makeText(GuestActivity.this, "OTP invalid", Toast.LENGTH_LONG).show();
					}
			        	}
			        catch (JSONException e) {
							e.printStackTrace();
						}
							
					}

					}
	}

	
	  @Override
	    protected void onResume() {
	        super.onResume();
	        // Re-checks on each resume, so a recoverable problem brings the error dialog back and
	        // an unrecoverable one finishes the activity.
	        checkPlayServices();
	    }

	    @Override
	    protected void onDestroy() {
	        // A dialog still showing when the activity is destroyed would leak its window.
	        if (pd != null && pd.isShowing()) {
	            pd.dismiss();
	        }
	        super.onDestroy();
	    }
	    
	    /**
	     * Returns true only on SUCCESS; a recoverable error shows the resolution dialog, anything
	     * else finishes the activity, and both return false.
	     */
	    private boolean checkPlayServices() {
	        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	        if (resultCode != ConnectionResult.SUCCESS) {
	            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
	                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
	                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
	            } else {
	                Log.d(TAG, "This device is not supported - Google Play Services.");
	                finish();
	            }
	            return false;
	        }
	        return true;
	    }
	    
	    private String getRegistrationId(Context context) {
	        final SharedPreferences prefs = getGCMPreferences(context);
	        // Returns "" in two cases: no id stored, or an id stored under a different app
	        // version.
	        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
	        if (registrationId.isEmpty()) {
	            
	            Log.d(TAG, "Registration ID not found.");
	            return "";
	        }
	          
	        // The MIN_VALUE default covers an id stored without a version, so that case also
	        // yields "".
	        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
	        int currentVersion = getAppVersion(context);
	        if (registeredVersion != currentVersion) {
	            
	            Log.d(TAG, "App version changed.");
	            return "";
	        }
	        return registrationId;
	    }
	    
	    private SharedPreferences getGCMPreferences(Context context) {
	        // The file is named after GuestProfileActivity, so any code opening the same name
	        // reads the same stored id.
	        return getSharedPreferences(GuestProfileActivity.class.getSimpleName(),
	                Context.MODE_PRIVATE);
	    }

	    private static int getAppVersion(Context context) {
	        try {
	            PackageInfo packageInfo = context.getPackageManager()
	                    .getPackageInfo(context.getPackageName(), 0);
	            // versionCode is the integer compared with PROPERTY_APP_VERSION in
	            // getRegistrationId.
	            return packageInfo.versionCode;
	        } catch (PackageManager.NameNotFoundException e) {
	           
	            throw new RuntimeException("Could not get package name: " + e);
	        }
	    }

	    private void registerInBackground() {
	        new AsyncTask() {
	            @Override
	            protected Object doInBackground(Object... params) {
	            	String msg = "";
	                try {
	                    
	                    // gcm is normally already set in onCreate; this covers a run where it was
	                    // not.
	                    if (gcm == null) {
	                        gcm = GoogleCloudMessaging.getInstance(context);
	                    }
	                    // The new id goes only into the regiddevice field; until this returns, the
	                    // field holds the "" from getRegistrationId, and on IOException it keeps
	                    // that value.
	                    regiddevice = gcm.register(SENDER_ID);
	                  
	                    Log.d(TAG, "########################################");
	                    Log.d(TAG, "Current Device's Registration ID is: "+msg);
	                  
	                } catch (IOException ex) {
	                    msg = "Error :" + ex.getMessage();
	                    
	                }
	                return null;
	            }

	            @Override
	            protected void onPostExecute(Object msg) {
	                
	            }
	        }.execute(null, null, null);
	    }
	    
	   
}
