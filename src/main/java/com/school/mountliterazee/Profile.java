/*
 * Shows a student profile screen built from the fragment's arguments and refreshes the locally
 * cached profile rows from the server in the background. onCreateView reads the arguments and the
 * saved login and device values, starts the login task when online, takes the photo path for the
 * matching USER_ID from the "profile" preferences, fills the views and wires the bottom buttons.
 * The login task posts the saved credentials, parses every "submenu" row into the shared profile
 * list and, when the status is "Y", rewrites the "login" and "profile" preferences and starts one
 * back_img task per row. Each back_img task appends an Image entry with Base64 bitmap strings to
 * images and hides the progress bar. chk_feedback asks the server whether feedback may be given,
 * then either swaps in the Feedback fragment or shows the server's message in a dialog.
 */
package com.school.mountliterazee;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class Profile  extends Fragment{
	/**
	 * bund keeps the bundle returned by getArguments() in onCreateView.
	 */
	Bundle i,bund;
	String url="";
	ImageView circleView1;
	String school="";
	String name="";
	/**
	 * These fields start as "", but Bundle.getString returns null for a key the arguments lack, so
	 * a missing key leaves the field null rather than empty.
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
	String big="";
	String small="";
	String STANDARD_ID="";
	String SECTION_ID="";
	String GRADE_ID="";


	String name1="";
	String USER_ID2="";
	String INSTITUTE_ID1="";
	String EMAIL1="";
	String CT_FULL_NAME1="";
	String STUD_FATHER_NAME1="";
	String STUD_MOTHER_NAME1="";
	String STUD_GENDER1="";
	String BIRTHDATE1="";
	String PERM_ADDRESS1="";
	String MOBILE1="";
	String ACADEMIC_YEAR1="";
	String BRANCH1="";
	String ENROLLMENT_NO1="";
	String STUDENT_PHOTO_PATH1="";
	String SUB_INSTITUTE_ID1="";
	String CURRENT_YEAR1="";
	String CURRENT_MP1="";
	String SECTION_NAME1="";
	String MEDIUM1="";
	String big1="";
	String small1="";
	String STANDARD_ID1="";
	String SECTION_ID1="";
	String GRADE_ID1="";

	/**
	 * Filled by login.doInBackground from the server rows and read by login.onPostExecute to write
	 * the "profile" preferences and start the image tasks.
	 */
	ArrayList<ProfileDetails> profile = new ArrayList<ProfileDetails>();
	
	/**
	 * Grows by one entry each time a back_img task finishes; login.doInBackground clears it at the
	 * start of each refresh.
	 */
	ArrayList<Image> images = new ArrayList<Image>();
	ArrayList<Image> images1 = new ArrayList<Image>();
	ArrayList<Image> images2 = new ArrayList<Image>();
	ArrayList<Image> images3 = new ArrayList<Image>();
	ArrayList<Image> images4 = new ArrayList<Image>();
	
	TypefaceManager font; MaterialSection section;
	ConnectionDetector cd;
	ImageLoader imageLoader;
	ProgressDialog pd;
	TextView sname,sstd,ssec,smed,steacher,profileaddress1,sparents,smobile,bdate,admission;
	TextView address_header,parent_header,contact_header,student_name;
	ImageView bottom1,bottom2,bottom3,bottom4,log_out,stu_image;
	LinearLayout option_layout,header_layout;
	private DisplayImageOptions options;
	
	SessionManager session;
	Bitmap b;
	ProgressBar progress_img;
	
	/**
	 * user, password and school1 come from the "login" preferences and imei from "gcmdetails";
	 * message holds the IS_SUCCESS value of the last server row parsed, so it survives from one
	 * refresh to the next.
	 */
	String user="",password="",school1="",imei="",message="";
	
	/**
	 * CODE is overwritten for each parsed row, so the last row's APP_VERIFICATION_CODE remains;
	 * USER_ID1 is a second copy of the USER_ID argument.
	 */
	String CODE="";
	String USER_ID1="";
	
	/**
	 * Builds the view, starts the background refresh and the click handlers, and returns the
	 * inflated layout; each value shown comes from the arguments, except the photo path, which
	 * comes from the cached "profile" rows.
	 */
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.profile, container, false);
		
		font=new TypefaceManager(getActivity().getAssets());
		 section = new MaterialSection(getActivity(), 1, true,0);
		imageLoader = new ImageLoader(getActivity());
		pd = new ProgressDialog(getActivity());
		cd = new ConnectionDetector(getActivity());
		session = new SessionManager(getActivity());
		
		 bottom1 = (ImageView) rootView.findViewById(R.id.bottom1);
		 // A white color filter tints each of the four bottom icons.
		 bottom1.setColorFilter(Color.WHITE);
		 bottom2 = (ImageView) rootView.findViewById(R.id.bottom2);
		 bottom2.setColorFilter(Color.WHITE);
		 bottom3 = (ImageView) rootView.findViewById(R.id.bottom3);
		 bottom3.setColorFilter(Color.WHITE);
		 bottom4 = (ImageView) rootView.findViewById(R.id.bottom4);
		 bottom4.setColorFilter(Color.WHITE);
		 progress_img = (ProgressBar) rootView.findViewById(R.id.progress_img);
		 // The bar stays visible until a back_img task finishes and hides it, so it keeps spinning
		 // when offline or when the login status is not "Y".
		 progress_img.setVisibility(View.VISIBLE);
		 
		 bund=getArguments();
			// If there are no arguments, bund is null and the first getString throws; the catch
			// leaves every field at its initial "".
			try {
				school=bund.getString("school");
				name=bund.getString("name");
				
				USER_ID=bund.getString("USER_ID");
				USER_ID1=bund.getString("USER_ID");
				INSTITUTE_ID=bund.getString("INSTITUTE_ID");
				SUB_INSTITUTE_ID=bund.getString("SUB_INSTITUTE_ID");
				CURRENT_YEAR=bund.getString("CURRENT_YEAR");
				CURRENT_MP=bund.getString("CURRENT_MP");
				EMAIL=bund.getString("EMAIL");
				CT_FULL_NAME=bund.getString("CT_FULL_NAME");
				STUD_FATHER_NAME=bund.getString("STUD_FATHER_NAME");
				STUD_MOTHER_NAME=bund.getString("STUD_MOTHER_NAME");
				STUD_GENDER=bund.getString("STUD_GENDER");
				BIRTHDATE=bund.getString("BIRTHDATE");
				PERM_ADDRESS=bund.getString("PERM_ADDRESS");
				MOBILE=bund.getString("MOBILE");
				ACADEMIC_YEAR=bund.getString("ACADEMIC_YEAR");
				BRANCH=bund.getString("BRANCH");
				ENROLLMENT_NO=bund.getString("ENROLLMENT_NO");
				SECTION_NAME=bund.getString("SECTION_NAME");
				MEDIUM=bund.getString("MEDIUM");
				
				big=bund.getString("big");
				small=bund.getString("small");
				STANDARD_ID=bund.getString("STANDARD_ID");
				SECTION_ID=bund.getString("SECTION_ID");
				GRADE_ID=bund.getString("GRADE_ID");
			} catch (Exception e) {
				e.printStackTrace();
			}
		 
		    // An imei that was never saved reads as "" and is still sent as imei_no.
		    SharedPreferences sharedPreferences1 = getActivity().getSharedPreferences("gcmdetails", getActivity().MODE_PRIVATE);
			imei=sharedPreferences1.getString("imei", "");
			
		    // Credentials saved by a previous successful login; both are "" if none were saved.
		    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("login", getActivity().MODE_PRIVATE);
			user=sharedPreferences.getString("user","");
			password=sharedPreferences.getString("pass","");
			school1=sharedPreferences.getString("school","");
			
			pd.setMessage("Loading...");
	    	pd.setCancelable(false);
	    	// The refresh runs only when connected; otherwise the screen relies on the arguments
	    	// and the cached rows alone.
	    	if(cd.isConnectingToInternet())
	    	{
	    		new login().execute();
	    	}
		 
			 
		        try {
					// onPostExecute of the task started above runs on the main thread, which is
					// still busy here, so these reads see the rows saved by an earlier run.
					SharedPreferences sp1 = getActivity().getSharedPreferences("profile", getActivity().MODE_PRIVATE);
					// Statu_size is the row count written by login.onPostExecute; with 0 the loop
					// does not run and the photo path stays "".
					int Statu_size=sp1.getInt("Statu_size", 0);
					Log.d("size1", "msg"+ Statu_size);
					profile.clear();
					
					// Use the stored photo path of the matching user
					for(int i=0;i<Statu_size;i++)
					{
						// The loop does not stop at a match, so the last matching row wins: with
						// Statu_size 3 and rows 0 and 2 matching, row 2's path is kept. A missing
						// USER_ID key returns null and equals throws, which the catch turns into
						// skipping the remaining rows.
						String idd =sp1.getString("USER_ID"+i, null);
						if(idd.equals(USER_ID))
						{
							STUDENT_PHOTO_PATH=sp1.getString("STUDENT_PHOTO_PATH"+i, "");							
						}
						
					}
					
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			 
        
		address_header=(TextView)rootView.findViewById(R.id.address_header);
		address_header.setTypeface(font.getFont());
		
		parent_header=(TextView)rootView.findViewById(R.id.parent_header);   
		parent_header.setTypeface(font.getFont());
		
		contact_header=(TextView)rootView.findViewById(R.id.contact_header);   
		contact_header.setTypeface(font.getFont());
		
		ssec=(TextView)rootView.findViewById(R.id.ssec);   
		ssec.setTypeface(font.getFont());
		
		smed=(TextView)rootView.findViewById(R.id.smed);   
		smed.setTypeface(font.getFont());
		
		bdate=(TextView)rootView.findViewById(R.id.bdate);   
		bdate.setTypeface(font.getFont());

		option_layout = (LinearLayout) rootView.findViewById(R.id.option_layout);
		header_layout=(LinearLayout) rootView.findViewById(R.id.header_layout);
		
		log_out=(ImageView) rootView.findViewById(R.id.log_out);		
		stu_image=(ImageView) rootView.findViewById(R.id.stu_image);		
		
		student_name = (TextView) rootView.findViewById(R.id.student_name);
		student_name.setTextColor(Color.parseColor("#ffffff"));

		
		try {
			// Any exception from Picasso, for example for a path it cannot use, is caught so view
			// setup continues.
			Picasso.with(getActivity()).load(STUDENT_PHOTO_PATH).placeholder(R.drawable.loading).priority(Picasso.Priority.HIGH).into(stu_image);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
        // Both branches set the same title; only the visibility of option_layout depends on the
        // session check.
        if (session.checkLogin()){
			
			student_name.setText("Student Profile");
			option_layout.setVisibility(View.GONE);
	    }
		else
		{
			 SharedPreferences sp1 = getActivity().getSharedPreferences("profile", getActivity().MODE_PRIVATE);

			student_name.setText("Student Profile");
			
			 SharedPreferences sharedPreferences44 = getActivity().getSharedPreferences("imgs", getActivity().MODE_PRIVATE);
		    	url = sharedPreferences44.getString("img"+"","");
		    	 option_layout.setVisibility(View.VISIBLE);
		    	
		}
		
		// Logging out clears the session and opens MainActivity on top; the current activity is
		// not finished here.
		log_out.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				session.logoutUser();
				Toast.makeText(getActivity(), "Logout Successfully.",
						Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getActivity(), MainActivity.class);
					startActivity(intent);
					
			}
		});
		
		// The shared loader is initialised with the default configuration each time the view is
		// built; the options show a stub drawable while loading, another drawable for an empty
		// URI, and cache in memory and on disc.
		BaseActivity.imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default50)
				.showImageForEmptyUri(R.drawable.image_for_empty_url).cacheInMemory()
				.cacheOnDisc().build();
		
		circleView1=(ImageView) rootView.findViewById(R.id.circleView_1);
		 sname=(TextView) rootView.findViewById(R.id.sname); sname.setTypeface(font.getFont());
		 sstd=(TextView) rootView.findViewById(R.id.sstd);   sstd.setTypeface(font.getFont());
		 steacher=(TextView) rootView.findViewById(R.id.steacher);   steacher.setTypeface(font.getFont());
		 profileaddress1=(TextView) rootView.findViewById(R.id.profileaddress1);   profileaddress1.setTypeface(font.getFont());
		 sparents=(TextView) rootView.findViewById(R.id.sparents);   sparents.setTypeface(font.getFont());
		 smobile=(TextView) rootView.findViewById(R.id.smobile);   smobile.setTypeface(font.getFont());
		 admission=(TextView) rootView.findViewById(R.id.admission);   admission.setTypeface(font.getFont());

		
		SharedPreferences sp1 = getActivity().getSharedPreferences("profile", getActivity().MODE_PRIVATE);
		String[] separated = name.split("\\s+");

		// Html.fromHtml is applied to the raw name, so any markup inside it is rendered rather
		// than shown.
		String s = "Hi,I'm "+name;
		Spanned sp = Html.fromHtml(s);
		sname.setText(sp);
		
		// Only the prefix is removed, so a BRANCH of "STANDARD-5" shows as "Std : 5".
		String std="Std : "+BRANCH.replace("STANDARD-", "");
		Spanned sp12 = Html.fromHtml(std);
		sstd.setText(sp12);
		
		String dv="Div : "+SECTION_NAME;
		Spanned sp121 = Html.fromHtml(dv);
		ssec.setText(sp121);
		
		if(MEDIUM.equals("ENG") || MEDIUM.equals("CBSE") ||MEDIUM.equals("DB") || MEDIUM.equals("GSEB"))
		{
			String st12="<font color="+getResources().getColor(R.color.text)+"><b><i>ENGLISH Medium</b></i></font>";
		}
		else if(MEDIUM.equals("GUJ"))
		{
				String st12="<font color"+getResources().getColor(R.color.text)+"><b><i>GUJARATI Medium</b></i></font>";
		}
		
		// The shown text is built from the raw code, so "GUJ" displays as "GUJ Medium".
		String st12=MEDIUM+" Medium";
		Spanned sp1221 = Html.fromHtml(st12);
		smed.setText(sp1221);
	
		bdate.setText("BirthDate\n"+BIRTHDATE);
		
		
		// getColor returns a packed int, which is concatenated in decimal as the font color
		// attribute.
		String ctNamee="My class teacher is:<br><font color="+getResources().getColor(R.color.text)+"><b>"+CT_FULL_NAME+"</b></font>";
		Spanned sp122yy11 = Html.fromHtml(ctNamee);
		steacher.setText(sp122yy11);
		
		profileaddress1.setText(""+PERM_ADDRESS);
		
		try {
			String parent1="<font color="+getResources().getColor(R.color.text)+">Father Name : </font>"+STUD_FATHER_NAME+"<br /><font color="+getResources().getColor(R.color.text)+">Mother Name : </font>"+STUD_MOTHER_NAME;
			Spanned sp133nnffpp = Html.fromHtml(parent1);
			sparents.setText(sp133nnffpp);

		} catch (Exception e) {
			e.printStackTrace();
		}
		smobile.setText(""+MOBILE);
		// The newline is kept because setText receives plain text here, not HTML.
		admission.setText("Enrollment No.\n"+ENROLLMENT_NO);
		
		Log.d("path", "msg"+STUDENT_PHOTO_PATH);
		try {
			// The same photo is loaded into the round view, which is then made visible whatever
			// the outcome of the load.
			Picasso.with(getActivity()).load(STUDENT_PHOTO_PATH).placeholder(R.drawable.loading).priority(Picasso.Priority.HIGH).into(circleView1);

		} catch (Exception e) {
			e.printStackTrace();
		}
		circleView1.setVisibility(View.VISIBLE);
		
		// Tapping the header photo opens the full-size dialog.
		stu_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loadPhoto(stu_image);
			}
		});
		
		
		
		// Finishes the current activity first, then restarts AccountStudent with every profile
		// field; school is taken from the saved login school1, not from the arguments.
		bottom1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
				Intent i = new Intent(getActivity(),AccountStudent.class);			
				i.putExtra("school", school1);
				i.putExtra("name", name);
				i.putExtra("USER_ID", USER_ID);
				i.putExtra("INSTITUTE_ID", INSTITUTE_ID);
	    		i.putExtra("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID);
	    		i.putExtra("CURRENT_YEAR", CURRENT_YEAR);
	    		i.putExtra("CURRENT_MP", CURRENT_MP);   
				i.putExtra("EMAIL", EMAIL);
	    		i.putExtra("CT_FULL_NAME", CT_FULL_NAME);
	    		i.putExtra("STUD_FATHER_NAME", STUD_FATHER_NAME);
	    		i.putExtra("STUD_MOTHER_NAME", STUD_MOTHER_NAME);
				i.putExtra("STUD_GENDER", STUD_GENDER);
				i.putExtra("BIRTHDATE", BIRTHDATE);
				i.putExtra("PERM_ADDRESS", PERM_ADDRESS);
				i.putExtra("MOBILE", MOBILE);
				i.putExtra("ACADEMIC_YEAR", ACADEMIC_YEAR);
				i.putExtra("BRANCH", BRANCH);
				i.putExtra("ENROLLMENT_NO", ENROLLMENT_NO);				
				i.putExtra("SECTION_NAME", SECTION_NAME);
				i.putExtra("STUDENT_PHOTO_PATH", STUDENT_PHOTO_PATH);
				i.putExtra("MEDIUM", MEDIUM);
				i.putExtra("STANDARD_ID", STANDARD_ID);
				i.putExtra("SECTION_ID", SECTION_ID);
				i.putExtra("GRADE_ID", GRADE_ID);
				 try {
					    i.putExtra("big",big);
					    i.putExtra("small",small);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				
				startActivity(i);
				// Called after startActivity so the given enter and exit animations apply to this
				// transition.
				getActivity().overridePendingTransition(R.anim.anim1, R.anim.anim2); 
			}
		});
		
		// Shares plain text made of share_msg, a newline, lnk_msg and the package name; if the
		// lookup fails, the name part stays "".
		bottom2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String PackageName="";

				try {
					PackageName = getActivity().getPackageName();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
	            sharingIntent.setType("text/plain");
	            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,getResources().getString(R.string.share_msg)+"\n"+getResources().getString(R.string.lnk_msg)+PackageName);
	            startActivity(Intent.createChooser(sharingIntent,"Share via"));
				
			}
		});
		
		// The decision between the feedback screen and a message is left to
		// chk_feedback.onPostExecute.
		bottom3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new chk_feedback().execute();
			}
		});
		return rootView;

	}
	/**
	 * Opens a dialog with no title that shows STUDENT_PHOTO_PATH in its fullimage view; it closes
	 * through the close text, or by back or an outside touch because it is cancelable.
	 */
	private void loadPhoto(ImageView image) {
		
			final Dialog d = new Dialog(getActivity());
			d.requestWindowFeature(Window.FEATURE_NO_TITLE);
			d.setContentView(getActivity().getLayoutInflater().inflate(R.layout.custom_fullimage_dialog, null));
			d.setCancelable(true);
			TextView close=(TextView) d.findViewById(R.id.close);
			close.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					d.dismiss();
				}
			}); 
			
			  SharedPreferences sharedPreferences44 = getActivity().getSharedPreferences("imgs", getActivity().MODE_PRIVATE);
		    	url = sharedPreferences44.getString("bigimg"+"", "");
			
			try {
				Picasso.with(getActivity()).load(STUDENT_PHOTO_PATH).placeholder(R.drawable.loading).priority(Picasso.Priority.HIGH).into((ImageView) d.findViewById(R.id.fullimage));

			} catch (Exception e) {
				e.printStackTrace();
			}
			
			d.show();
	}



	/**
	 * Background task built per profile row with a photo URL, user id and school. doInBackground
	 * returns the decoded default50 drawable, and onPostExecute adds an Image entry to images and
	 * updates the progress views.
	 */
	public class back_img extends AsyncTask<Void, Object, Bitmap> {
		
		String schol="";
		String ur="";
		String USER_ID="";
		
		Bitmap scaled,scaled1,myBitmap;
		/**
		 * Argument order is url, USER_ID, school; login.onPostExecute passes the row's photo path
		 * and id and the fragment's school.
		 */
		back_img(String url,String USER_ID,String schol) 
		{
			this.ur=url;
			this.USER_ID=USER_ID;
			this.schol=schol;
		}
		java.net.URL url;
		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				// A malformed URL throws here and is caught, and the task still returns the
				// default bitmap.
				url = new java.net.URL(ur);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The default image is used for both sizes
			try {
				// decodeResource returns null if the drawable cannot be decoded, and then both
				// bitmaps are null.
				scaled1 = BitmapFactory.decodeResource(getResources(), R.drawable.default50);
				scaled=scaled1;

			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			return scaled;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			  super.onPostExecute(result);
			  Log.d("result", "msg"+result);

				// The result goes into the fragment field b on the main thread; for a null result
				// BitMapToString returns "" and that empty string is what the entry holds.
				b=result;
				if(b!=null)
				{
				images.add(new Image(BitMapToString(scaled1), BitMapToString(b),USER_ID,schol));
				}
				else
				{
					images.add(new Image(BitMapToString(scaled1), BitMapToString(b),USER_ID,schol));
				}
				
				
				
				try {
					 SharedPreferences sharedPreferences = getActivity().getSharedPreferences("imgs", getActivity().MODE_PRIVATE);
				    	Editor editor=sharedPreferences.edit();
				    	// Because images accumulates across tasks, each task puts every entry
				    	// collected so far: with two rows, the first task puts index 0 and the
				    	// second puts indexes 0 and 1.
				    	editor.putInt("Image_size", images.size());

			    		for (int i = 0; i < images.size(); i++) {
			    			editor.remove("bigimg"+i);
			    			editor.putString("bigimg"+i, images.get(i).big);

			    			editor.remove("img"+i);
			    			editor.putString("img"+i, images.get(i).small);
			    			
			    			
			    			editor.remove("user"+i);
			    			editor.putString("user"+i, images.get(i).USER_ID);
			    			editor.remove("SCHOOL"+i);
			    			editor.putString("SCHOOL"+i, images.get(i).school);

						}
			    		
			    		 for (int i = 0; i < images.size(); i++) {
			    		          USER_ID1.equals(images.get(i).USER_ID);
						}
						pd.dismiss();
						// Whichever task finishes first hides the bar and shows the round photo.
						progress_img.setVisibility(View.GONE);
						circleView1.setVisibility(View.VISIBLE);
			    	
					
				} catch (Exception e) {
					e.printStackTrace();
				}
					    
		}

	}
	// Decodes a Base64 string into a bitmap
	public Bitmap StringToBitMap(String image){
		try{

			// Base64.decode throws on null or malformed input, and decodeByteArray returns null
			// for bytes that are not an image, so each of these cases yields null.
			byte[] encodeByte = Base64.decode(image, Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
			return bitmap;

		}
		catch(Exception e){
			e.getMessage();

			return null;
		}
	}

	// Encodes a bitmap as a Base64 PNG string
	public String BitMapToString(Bitmap bitmap){
		// Returns "" when the bitmap is null (compress throws and is caught) or encoding fails.
		String temp = "";
		try{
			ByteArrayOutputStream baos=new  ByteArrayOutputStream();

			// PNG is lossless, so the quality value of 100 is ignored; Base64.DEFAULT inserts line
			// breaks into the encoded text.
			bitmap.compress(Bitmap.CompressFormat.PNG,100, baos);

			byte[] b=baos.toByteArray();

			temp=Base64.encodeToString(b, Base64.DEFAULT);

		}catch(Exception e){
			e.printStackTrace();
		}
		return temp;
	}
	
	
	// Reloads the student's profile from the server and stores it
	public class login extends AsyncTask<Void, Object, Void> {

		 String msg="";
		
		
		@Override
		protected Void doInBackground(Void... params)
		{
			try {
				    // Posted form fields, sent with the saved credentials, the stored imei and the
				    // current USER_ID.
				    ArrayList<KeyValuePair> kl = new ArrayList<>();
					kl.add(new KeyValuePair("user_name",user));
					kl.add(new KeyValuePair("password",password));
					kl.add(new KeyValuePair("sellogin","3"));
					kl.add(new KeyValuePair("imei_no",imei));
					kl.add(new KeyValuePair("user_id",USER_ID));
					
					HttpRequest httpRequest = new HttpRequest();
					try {
						try {
							// A failed request, a non-JSON body or a missing "submenu" array
							// throws and is caught below, leaving profile and images empty and
							// message unchanged.
							String response = httpRequest.postData(splash.MainIp+"mlzserp/Products/cms/app_login_student_profile_service.php", kl);
							Log.d("response", "msg"+response);
							// Both lists are cleared before parsing, so a repeat refresh replaces
							// the rows instead of appending to them.
							profile.clear();
							images.clear();
							
							
							JSONObject jsonObject=new JSONObject(response);
							JSONArray jsonArray=jsonObject.getJSONArray("submenu");
							for (int i = 0; i < jsonArray.length(); i++) 
							{
								try {
									// A row without IS_SUCCESS throws and breaks the loop, keeping
									// the rows parsed so far: if rows 0 and 1 parse and row 2
									// lacks the key, profile holds 2 entries and message comes
									// from row 1.
									message=jsonArray.getJSONObject(i).getString("IS_SUCCESS");
								
									try {
										// Locals: every child's row passes through here, and this screen keeps its own child's fields.
										String name,USER_ID,INSTITUTE_ID,EMAIL,CT_FULL_NAME,STUD_FATHER_NAME,STUD_MOTHER_NAME,STUD_GENDER,BIRTHDATE,PERM_ADDRESS,MOBILE,ACADEMIC_YEAR,BRANCH,ENROLLMENT_NO,SUB_INSTITUTE_ID,CURRENT_YEAR,CURRENT_MP,SECTION_NAME,STUDENT_PHOTO_PATH,MEDIUM,STANDARD_ID,SECTION_ID,GRADE_ID;
										// A row missing any of these keys throws and is skipped by
										// the inner catch, but its IS_SUCCESS has already been
										// stored in message.
										name=jsonArray.getJSONObject(i).getString("FULL_NAME");
										USER_ID=jsonArray.getJSONObject(i).getString("USER_ID");
										INSTITUTE_ID=jsonArray.getJSONObject(i).getString("INSTITUTE_ID");
										EMAIL=jsonArray.getJSONObject(i).getString("EMAIL");
										CT_FULL_NAME=jsonArray.getJSONObject(i).getString("CT_FULL_NAME");
										STUD_FATHER_NAME=jsonArray.getJSONObject(i).getString("STUD_FATHER_NAME");
										STUD_MOTHER_NAME=jsonArray.getJSONObject(i).getString("STUD_MOTHER_NAME");
										STUD_GENDER=jsonArray.getJSONObject(i).getString("STUD_GENDER");
										BIRTHDATE=jsonArray.getJSONObject(i).getString("BIRTHDATE");
										PERM_ADDRESS=jsonArray.getJSONObject(i).getString("PERM_ADDRESS");
										MOBILE=jsonArray.getJSONObject(i).getString("MOBILE");
										ACADEMIC_YEAR=jsonArray.getJSONObject(i).getString("ACADEMIC_YEAR");
										BRANCH=jsonArray.getJSONObject(i).getString("BRANCH");
										ENROLLMENT_NO=jsonArray.getJSONObject(i).getString("ENROLLMENT_NO");
										SUB_INSTITUTE_ID=jsonArray.getJSONObject(i).getString("SUB_INSTITUTE_ID");
										CURRENT_YEAR=jsonArray.getJSONObject(i).getString("CURRENT_YEAR");
										CURRENT_MP=jsonArray.getJSONObject(i).getString("CURRENT_MP");
										SECTION_NAME=jsonArray.getJSONObject(i).getString("SECTION_NAME");
										STUDENT_PHOTO_PATH=jsonArray.getJSONObject(i).getString("STUDENT_PHOTO_PATH");
										MEDIUM=jsonArray.getJSONObject(i).getString("MEDIUM");
										CODE=jsonArray.getJSONObject(i).getString("APP_VERIFICATION_CODE");
										STANDARD_ID=jsonArray.getJSONObject(i).getString("STANDARD_ID");
										SECTION_ID=jsonArray.getJSONObject(i).getString("SECTION_ID");
										GRADE_ID=jsonArray.getJSONObject(i).getString("GRADE_ID");

										// Every row is tagged with the fragment's school argument,
										// not a value from the response.
										profile.add(new ProfileDetails(name,USER_ID, INSTITUTE_ID,SUB_INSTITUTE_ID,CURRENT_YEAR,
												CURRENT_MP,EMAIL,CT_FULL_NAME,STUD_FATHER_NAME,
												STUD_MOTHER_NAME, STUD_GENDER, BIRTHDATE, PERM_ADDRESS, MOBILE, ACADEMIC_YEAR,
												BRANCH, ENROLLMENT_NO,SECTION_NAME, STUDENT_PHOTO_PATH,MEDIUM,CODE,STANDARD_ID,SECTION_ID,GRADE_ID,school));




									} catch (Exception e) {
										e.printStackTrace();
									}
									
								} catch (Exception e) {
									e.printStackTrace();
									break;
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

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {
					// message starts as "" and is only set by a parsed row, so when nothing was
					// parsed neither branch runs; "N" leaves everything as it was.
					if(message.equals("Y"))
				{
					// Saves the login session and the credentials, with cid set to the user name
					// and school set to the argument.
					session.createLoginSession(user);
					
					SharedPreferences sharedPreferences = getActivity().getSharedPreferences("login", getActivity().MODE_PRIVATE);
					Editor editor = sharedPreferences.edit();
					
					editor.putString("user", user);
					editor.putString("pass", password);
					editor.putString("cid", user);
					editor.putString("school", school);
					editor.commit();
					
					
					
					SharedPreferences sp = getActivity().getSharedPreferences("profile", getActivity().MODE_PRIVATE);
					

					Editor e12 = sp.edit();
					// Statu_size and the indexed keys feed the lookup in onCreateView: two rows
					// give Statu_size 2 and keys such as USER_ID0 and USER_ID1.
					e12.putInt("Statu_size", profile.size());
					
					for (int i = 0; i < profile.size(); i++) {

						e12.remove("name" + i);
						e12.putString("name" + i, profile.get(i).name);
						
						e12.remove("USER_ID" + i);
						e12.putString("USER_ID" + i, profile.get(i).USER_ID);
						
						e12.remove("INSTITUTE_ID" + i);
						e12.putString("INSTITUTE_ID" + i, profile.get(i).INSTITUTE_ID);
						
						e12.remove("EMAIL" + i);
						e12.putString("EMAIL" + i, profile.get(i).EMAIL);
						
						e12.remove("CT_FULL_NAME" + i);
						e12.putString("CT_FULL_NAME" + i, profile.get(i).CT_FULL_NAME);
						
						e12.remove("STUD_FATHER_NAME" + i);
						e12.putString("STUD_FATHER_NAME" + i, profile.get(i).STUD_FATHER_NAME);
						
						e12.remove("STUD_MOTHER_NAME" + i);
						e12.putString("STUD_MOTHER_NAME" + i, profile.get(i).STUD_MOTHER_NAME);
						
						e12.remove("STUD_GENDER" + i);
						e12.putString("STUD_GENDER" + i, profile.get(i).STUD_GENDER);
						
						e12.remove("BIRTHDATE" + i);
						e12.putString("BIRTHDATE" + i, profile.get(i).BIRTHDATE);
						
						e12.remove("PERM_ADDRESS" + i);
						e12.putString("PERM_ADDRESS" + i, profile.get(i).PERM_ADDRESS);
						
						e12.remove("MOBILE" + i);
						e12.putString("MOBILE" + i, profile.get(i).MOBILE);
						
						e12.remove("ACADEMIC_YEAR" + i);
						e12.putString("ACADEMIC_YEAR" + i, profile.get(i).ACADEMIC_YEAR);
						
						e12.remove("BRANCH" + i);
						e12.putString("BRANCH" + i, profile.get(i).BRANCH);
						
						e12.remove("ENROLLMENT_NO" + i);
						e12.putString("ENROLLMENT_NO" + i, profile.get(i).ENROLLMENT_NO);
						
						e12.remove("SUB_INSTITUTE_ID" + i);
						e12.putString("SUB_INSTITUTE_ID" + i, profile.get(i).SUB_INSTITUTE_ID);
						
						e12.remove("CURRENT_YEAR" + i);
						e12.putString("CURRENT_YEAR" + i, profile.get(i).CURRENT_YEAR);
						
						e12.remove("CURRENT_MP" + i);
						e12.putString("CURRENT_MP" + i, profile.get(i).CURRENT_MP);
						
						e12.remove("SECTION_NAME" + i);
						e12.putString("SECTION_NAME" + i, profile.get(i).SECTION_NAME);
						
						e12.remove("STUDENT_PHOTO_PATH" + i);
						e12.putString("STUDENT_PHOTO_PATH" + i, profile.get(i).STUDENT_PHOTO_PATH);
						
						e12.remove("MEDIUM" + i);
						e12.putString("MEDIUM" + i, profile.get(i).MEDIUM);
						
						e12.remove("STANDARD_ID" + i);
						e12.putString("STANDARD_ID" + i, profile.get(i).STANDARD_ID);
						
						e12.remove("SECTION_ID" + i);
						e12.putString("SECTION_ID" + i, profile.get(i).SECTION_ID);
						
						e12.remove("GRADE_ID" + i);
						e12.putString("GRADE_ID" + i, profile.get(i).GRADE_ID);
						
						e12.remove("SCHOOL" + i);
						e12.putString("SCHOOL" + i, profile.get(i).school);
						
					}
					// commit writes synchronously, so the rows are saved before the image tasks
					// start.
					e12.commit();
					
					try 
					{
					for (int i = 0; i < profile.size(); i++) 
					
					{
						// One image task per saved row, each carrying that row's photo path and
						// user id.
						new back_img(profile.get(i).STUDENT_PHOTO_PATH,profile.get(i).USER_ID,school).execute();

					
					}
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					
				}
				else if(message.equals("N"))
				{
				}
				
			} catch (Exception e2) {
				// If the fragment is detached, getActivity() returns null and the resulting
				// exception lands here, skipping the save.
				e2.printStackTrace();
			}
		}
	}
	/**
	 * Posts the user and sub-institute ids to the feedback service and keeps the error_msg of the
	 * last row that has one; an empty msg opens the Feedback fragment and a non-empty one is shown
	 * in a dialog.
	 */
	public class chk_feedback extends AsyncTask<Void, Object, Void> {

		 String msg="";
		 Calendar calendar = Calendar.getInstance();
		@Override
		protected Void doInBackground(Void... params) 
		{
			try {
				    ArrayList<KeyValuePair> kl = new ArrayList<>();
				    // A null USER_ID throws here and is caught, so msg stays "".
				    kl.add(new KeyValuePair("user_id",USER_ID.toString()));
				    	kl.add(new KeyValuePair("SUB_INSTITUTE_ID",SUB_INSTITUTE_ID));
					
					HttpRequest httpRequest = new HttpRequest();
					try {
						try {
							String response = httpRequest.postData(splash.MainIp+"mlzserp/Products/cms/app_feedback.php", kl);
							Log.d("response", "msg"+response);
							JSONObject jsonObject=new JSONObject(response);
				    		JSONArray jsonArray=jsonObject.getJSONArray("feedback");
				    	    for (int i = 0; i < jsonArray.length(); i++) 
				    		{
				    			try {
				    				// A row without error_msg keeps the value from an earlier row.
				    				msg=jsonArray.getJSONObject(i).getString("error_msg");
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

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The task can finish after the fragment is detached; returning avoids using a null
			// activity.
			if (getActivity() == null) {
				return;
			}

		
			// No message from the server means feedback can be given
			if(msg.equals(""))
			{
				Bundle b=new Bundle();
	    		 
	    		// The Feedback fragment receives "home" under the key "feedback".
	    		b.putString("feedback","home");
	    		Fragment fragment = new Feedback();	
	    		fragment.setArguments(b);
			    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				FragmentTransaction ft = fragmentManager.beginTransaction();
				getActivity().setTitle("Feedback");

				section.setTitle("Feedback");
	            // commitAllowingStateLoss lets the replace go through even after the activity has
	            // saved its state.
	            ft.replace(R.id.frame_container, fragment).commitAllowingStateLoss();
			}
			else
			{
				final Dialog d = new Dialog(getActivity());
		    	 d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    	 d.setContentView(getActivity().getLayoutInflater().inflate(R.layout.dialog_feedback, null));
		 		// The dialog cannot be cancelled, so the OK button is the only way to dismiss it.
		 		d.setCancelable(false);
		    	 
		  		final TextView yesButton = (TextView) d.findViewById(R.id.exit_yes);
		  		yesButton.setText("OK");
		  		
		  		final TextView edit_msg = (TextView) d.findViewById(R.id.edit_msg);

		  		edit_msg.setText(msg.toString());
		  		
		  		yesButton.setOnClickListener(new View.OnClickListener() {
					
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
