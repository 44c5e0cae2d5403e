/*
 * Builds an admission-request form. It checks the fields in a fixed order and then posts them on a
 * background task. Success is reported with a toast, and the text fields are cleared. The form's
 * chosen standard (std), year and device id are kept in fields for the task to read. A bottom bar
 * reopens AccountsActivity, shares a text message, or runs a feedback check. That check either
 * opens the Feedback fragment or shows the server's message in a dialog.
 */
package com.school.mountliterazee;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdmissionRequest extends Fragment {
	EditText ad_student_name, ad_sms_no, ad_email, ad_standard, ad_remarks;
	RadioButton term1, term2;
	Bundle b, bund;	
	ImageView bottom1, bottom2, bottom3,bottom4, ad_img1, ad_img2, ad_img3, ad_img4, ad_img5;
	public static String ip = "";
	TypefaceManager font;
	ProgressDialog pd;
	Spinner standard_spinner;
	/**
	 * std stays "" until the spinner first reports a selection; after that, it holds the chosen
	 * label, and "-Select-" marks no real choice.
	 */
	String school = "", term = "", year = "", std = "";
	String imei_no = "", USER_ID, contact;
	Button ad_submit;
	ArrayList<String> standard = new ArrayList<String>();
	ArrayAdapter<String> adapter;
	SessionManager session;
	ConnectionDetector cd;
	LinearLayout header_layout1, option_layout;
	MaterialSection section;
	TextView student_name_1;
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.admission_request, container,
				false);
		font = new TypefaceManager(getActivity().getAssets());
		section = new MaterialSection<>(getActivity(),1, true, 0);	
		session = new SessionManager(getActivity());
		cd = new ConnectionDetector(getActivity());
		pd = new ProgressDialog(getActivity());
		bottom1 = (ImageView) rootView.findViewById(R.id.bottom1);
		bottom1.setColorFilter(Color.WHITE);
		bottom2 = (ImageView) rootView.findViewById(R.id.bottom2);
		bottom2.setColorFilter(Color.WHITE);
		bottom3 = (ImageView) rootView.findViewById(R.id.bottom3);
		bottom3.setColorFilter(Color.WHITE);
		bottom4 = (ImageView) rootView.findViewById(R.id.bottom4);
		bottom4.setColorFilter(Color.WHITE);
		
		ad_img1 = (ImageView) rootView.findViewById(R.id.ad_img1);
		ad_img1.setColorFilter(Color.WHITE);
		ad_img2 = (ImageView) rootView.findViewById(R.id.ad_img2);
		ad_img2.setColorFilter(Color.WHITE);
		ad_img3 = (ImageView) rootView.findViewById(R.id.ad_img3);
		ad_img3.setColorFilter(Color.WHITE);
		ad_img4 = (ImageView) rootView.findViewById(R.id.ad_img4);
		ad_img4.setColorFilter(Color.WHITE);
		ad_img5 = (ImageView) rootView.findViewById(R.id.ad_img5);
		ad_img5.setColorFilter(Color.WHITE);
		ad_student_name = (EditText) rootView
				.findViewById(R.id.ad_student_name);
		ad_student_name.setPadding(10, 10, 10, 10);
		ad_student_name.setTypeface(font.getFont());
		ad_sms_no = (EditText) rootView.findViewById(R.id.ad_sms_no);
		ad_sms_no.setPadding(10, 10, 10, 10);
		ad_sms_no.setTypeface(font.getFont());
		ad_email = (EditText) rootView.findViewById(R.id.ad_email);
		ad_email.setPadding(10, 10, 10, 10);
		ad_email.setTypeface(font.getFont());
		ad_standard = (EditText) rootView.findViewById(R.id.ad_standard);
		ad_standard.setPadding(10, 10, 10, 10);
		ad_standard.setTypeface(font.getFont());
		ad_remarks = (EditText) rootView.findViewById(R.id.ad_remarks);
		ad_remarks.setPadding(10, 10, 10, 10);
		ad_remarks.setTypeface(font.getFont());
		standard_spinner = (Spinner) rootView
				.findViewById(R.id.standard_spinner);
		term1 = (RadioButton) rootView.findViewById(R.id.term1);
		term2 = (RadioButton) rootView.findViewById(R.id.term2);
		ad_submit = (Button) rootView.findViewById(R.id.ad_submit);
		ad_submit.setTypeface(font.getFont());		
		student_name_1 = (TextView) rootView.findViewById(R.id.student_name);
		student_name_1.setText("Admission Request");
		student_name_1.setTextColor(Color.parseColor("#ffffff"));
		header_layout1 = (LinearLayout) rootView
				.findViewById(R.id.header_layout);
		option_layout = (LinearLayout) rootView
				.findViewById(R.id.option_layout);
		option_layout.setVisibility(View.GONE);
		header_layout1.setBackgroundColor(this.getActivity().getResources().getColor(R.color.text));

		// Seeds term from whichever button starts checked. The listeners below then uncheck the
		// other button, so term follows the latest pick.
		if (term1.isChecked()) {
			term = term1.getText().toString();
		} else {
			term = term2.getText().toString();
		}
		try {
            Bundle b = this.getArguments();
            // Without arguments, USER_ID stays null. The feedback task then fails inside its try
            // block, leaves its message empty, and so opens Feedback.
            if(b != null)
            {
                    USER_ID = b.getString("USER_ID");
            }
		} catch (Exception e) {
			
		}
		
		standard.clear();
		// Index 0 is a placeholder that the submit check rejects.
		standard.add("-Select-");
		standard.add("Nursery");		
		standard.add("Junior KG");
		standard.add("Senior KG");
		standard.add("Standard 1");
		standard.add("Standard 2");
		standard.add("Standard 3");
		standard.add("Standard 4");
		standard.add("Standard 5");
		standard.add("Standard 6");
		standard.add("Standard 7");
		standard.add("Standard 8");
		standard.add("Standard 9");
		standard.add("Standard 10");
		standard.add("Standard 11");
		standard.add("Standard 12");
		adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.standard_spinner, standard);
		standard_spinner.setAdapter(adapter);
		standard_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedView,
					int selectedPosition, long selectedId) {
				std = (String) standard_spinner.getSelectedItem();
				((TextView) parentView.getChildAt(0)).setTypeface(font.getFont());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}
		});
	
		term1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					term2.setChecked(false);
					term = term1.getText().toString();
				}

			}
		});
		term2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					term1.setChecked(false);
					term = term2.getText().toString();
				}

			}
		});

		// The current calendar year is sent as syear.
		year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		TelephonyManager telephonyManager = (TelephonyManager) getActivity()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Read once here and sent with every admission request.
		imei_no = telephonyManager.getDeviceId();
		ad_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {

				// The first failing check shows its own message and stops the rest. For example,
				// an empty name plus a bad email only shows "Enter Student Name". Email format is
				// tested only after it is non-empty, and connectivity is tested last.
				if(ad_student_name.getText().toString().equals("")){
					Toast.makeText(getActivity(), "Enter Student Name", Toast.LENGTH_SHORT)
					.show();
				}else if(ad_sms_no.getText().toString().equals("")){
					Toast.makeText(getActivity(), "Enter Your Mobile Number", Toast.LENGTH_SHORT)
					.show();
				}else if(ad_email.getText().toString().equals("")){
					Toast.makeText(getActivity(), "Enter Your Email", Toast.LENGTH_SHORT)
					.show();
				}else if(std.toString().equals("-Select-")){
					Toast.makeText(getActivity(), "Select Standard", Toast.LENGTH_SHORT)
					.show();
				}else if(!isValidEmail(ad_email.getText().toString())){
					ad_email.setError("Invalid Email");
				}
				else if(!cd.isConnectingToInternet()){
                    Toast.makeText(getActivity(),"Internet Connection Error",Toast.LENGTH_LONG).show();
			    }
				else
				{
					// Hides the keyboard before the blocking progress dialog appears.
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					View currentFocusedView = getActivity().getCurrentFocus();
					if (currentFocusedView != null)
						imm.hideSoftInputFromWindow(
								currentFocusedView.getWindowToken(),
								InputMethodManager.RESULT_UNCHANGED_SHOWN);
				
				    // Non-cancelable, so the user waits until onPostExecute dismisses it.
				    pd.setMessage("Loading...");
					pd.setCancelable(false);
					pd.show();
					new admission_info().execute();
				}
				
			}
		});

		bottom1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				// Finishes the host activity before starting AccountsActivity, using a custom
				// transition.
				getActivity().finish();
				startActivity(new Intent(getActivity(),AccountsActivity.class));
				getActivity().overridePendingTransition(R.anim.anim1,R.anim.anim2);
			}
		});
		
		bottom2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				// If the package-name lookup throws, the shared text ends with an empty string
				// after lnk_msg.
				String sAux = "";
				try
				{
					sAux = getActivity().getPackageName();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_msg)+"\n"+getResources().getString(R.string.lnk_msg)+sAux);
				startActivity(Intent.createChooser(sendIntent, "Share via"));
				
			}
		});
		bottom3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {				
				 new chk_feedback().execute();		         
				
			}
				
		});
		
		
		return rootView;
	}

	private boolean isValidEmail(String email) {
		String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		Pattern pattern = Pattern.compile(EMAIL_PATTERN);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	

	/**
	 * Posts the form fields and reads "message" from the JSON reply. Any network or parse failure
	 * leaves message "", which onPostExecute treats as failure.
	 */
	public class admission_info extends AsyncTask<Void, Object, Void> {
		
		String message = "";
		@Override
		protected Void doInBackground(Void... params) {
			try {
				
				ArrayList<KeyValuePair> data = new ArrayList<KeyValuePair>();
				data.add(new KeyValuePair("syear", year));
				data.add(new KeyValuePair("school_id", "1"));
				data.add(new KeyValuePair("student_name", ad_student_name.getText()
						.toString()));
				data.add(new KeyValuePair("sms_no", ad_sms_no.getText().toString()));
				data.add(new KeyValuePair("email", ad_email.getText().toString()));
				data.add(new KeyValuePair("admission_standard",std));
				data.add(new KeyValuePair("remarks", ad_remarks.getText()
						.toString()));
				data.add(new KeyValuePair("imei_no", imei_no));
				HttpRequest req = new HttpRequest();
				try {
					
					String response = req.postData(splash.MainIp+"mlzserp/Products/cms/app_admission_request.php",data);
					Log.d("message", "msg" + response);
					JSONObject jjo = new JSONObject(response);
					message = jjo.getString("message");

					Log.d("message", "msg" + message + " " + response);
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
		   					
			try {
				pd.dismiss();
				// Only the exact reply "success" counts. The text fields are cleared, but the
				// spinner selection and the term buttons keep their state.
				if (message.equals("success")) {					
                   Toast.makeText(getActivity(),"Your Admission Request Sent Successfully.",Toast.LENGTH_SHORT).show();
					ad_student_name.setText("");
					ad_sms_no.setText("");
					ad_email.setText("");
					ad_standard.setText("");
					ad_remarks.setText("");

				} else {
					Toast.makeText(getActivity(),"Due to some techincal problem data could not be send.", Toast.LENGTH_SHORT)
							.show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}


	}
	
	/**
	 * Posts the user id and reads the "feedback" array. Each element with an error_msg overwrites
	 * msg, so the last one wins. An empty array or any failure leaves msg "".
	 */
	public class chk_feedback extends AsyncTask<Void, Object, Void> {         
         String msg="";
         Calendar cal = Calendar.getInstance();
		@Override
		protected Void doInBackground(Void... params) {
			try{                 
                 ArrayList<KeyValuePair> data = new ArrayList<KeyValuePair>();
		         data.add(new KeyValuePair("user_id", USER_ID.toString()));		        
		        
		         HttpRequest req = new HttpRequest();
		         try 
		         {
		               String response=req.postData(splash.MainIp+"mlzserp/Products/cms/app_feedback.php", data);
		               Log.d("response", "msg"+response);
		               JSONObject jjo=new JSONObject(response);
		               JSONArray jArray=jjo.getJSONArray("feedback");
		               
		               for (int j=0;j <jArray.length();j++)
		               {
		                     try
		                     {
		                    	 JSONObject json_data = jArray.getJSONObject(j);
		                    	 msg=json_data.getString("error_msg");
		                                           
		                     } catch (Exception e) 
		                     {
		                            e.printStackTrace();
		                     }
		              }
		        } catch (Exception e) 
		         {
		               e.printStackTrace();
		         }
		    

		        } catch (Exception e) 
		        {
		            e.printStackTrace();
		        }         
			
			return null;
		}
		@Override
		protected void onPostExecute(Void result) { 
			super.onPostExecute(result);
			// The fragment may already be detached when the task finishes, and every step below
			// needs the activity.
			if (getActivity() == null) {
				return;
			}
			// An empty message swaps in Feedback with feedback=home. commitAllowingStateLoss lets
			// this commit even after the activity has saved its state.
			if(msg.equals("")){       				 
				 Bundle bundle = new Bundle();           
		         bundle.putString("feedback","home");
		         Fragment nextFrag = new Feedback();
		         nextFrag.setArguments(bundle);
		         FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		         getActivity().setTitle("Feedback");
		         section.setTitle("Feedback");
		         ft.replace(R.id.frame_container, nextFrag).commitAllowingStateLoss();      
	   		 }else{
	   			 
	   			 // Otherwise the server's message appears in a dialog that only its OK button can
	   			 // close.
	   			 final Dialog dialog = new Dialog(getActivity());
	   			 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	   			 dialog.setContentView(getActivity().getLayoutInflater().inflate(R.layout.dialog_feedback, null));
	   			 dialog.setCancelable(false);
	   			TextView close=(TextView)dialog.findViewById(R.id.exit_yes);
	   			close.setText("OK");
	   			TextView edit_msg=(TextView)dialog.findViewById(R.id.edit_msg);
	   			edit_msg.setText(msg.toString());
	   			 close.setOnClickListener(new View.OnClickListener() {
	   					@Override
	   					public void onClick(View clickedView) {
	   						dialog.dismiss();
	   					}
	   				});
	   			 dialog.show();
	   		 }
			
		} 
		
     }  
	
	
	
	
	
}
