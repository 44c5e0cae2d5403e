/*
 * Shows a grid of videos loaded from the server and opens the tapped one through a YouTube play
 * intent. onCreateView reads the arguments, builds the views and, when online, shows the progress
 * dialog and starts server. That task posts a request, parses the reply into titles and paths, and
 * copies them into the static TITLE and IMAGE_PATH lists on the main thread. It then attaches a
 * fresh adapter and switches between the grid and the retry view. A connectivity receiver,
 * registered in onResume and removed in onPause, hides the grid when the network drops. The third
 * bottom icon runs chk_feedback, which either opens the Feedback fragment or shows the server's
 * message in a dialog.
 */
package com.school.mountliterazee;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.youtube.player.YouTubeIntents;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONArray;
import org.json.JSONObject;

public class VideoCommActivity extends Fragment {
	/**
	 * Static, so it is shared by every instance and outlives the view; only server.onPostExecute
	 * refills it.
	 */
	public static ArrayList<String> TITLE = new ArrayList<String>();

	/**
	 * Holds the VIDEO_PATH values in the same order as TITLE; the grid click handler reads it by
	 * position, so both lists must always change together.
	 */
	public static ArrayList<String> IMAGE_PATH = new ArrayList<String>();
	ConnectionDetector cd;
	public static TypefaceManager font;
	GridView gridview;
	/**
	 * Belongs to this fragment instance, so its tasks and receiver dismiss this instance's
	 * dialog.
	 */
	private ProgressDialog progress;
	String url = "";

	DisplayImageOptions options;

	Imgedapter_one adapter; 
	
	Bundle i;

	LinearLayout retry;
	/**
	 * Created with no looper argument, so it posts to the looper of the thread that constructs the
	 * fragment.
	 */
	private Handler myHandler = new Handler();
	String name = "";
	ImageView bottom1, bottom2, bottom3, bottom4, stu_image;
	TextView student_name;
	LinearLayout header_layout, option_layout;
	SessionManager session;

	// Re-connect Receiver
		BroadcastReceiver networkReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				// Reacts only to a lost connection; regaining one does not reload anything, and
				// the user must tap the retry view.
				try {
					if (intent.getExtras() != null) {
						final NetworkInfo ni = (NetworkInfo) intent.getExtras().get(
								ConnectivityManager.EXTRA_NETWORK_INFO);
						// A broadcast without network info counts as disconnected, the same as any
						// state other than CONNECTED.
						if (ni == null
								|| ni.getState() != NetworkInfo.State.CONNECTED) {
							// there is no active network
							retry.setVisibility(View.VISIBLE);
							gridview.setVisibility(View.GONE);
							progress.dismiss();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

	Bundle bund; 
	 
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
	String SUB_INSTITUTE_ID="1";
	String CURRENT_YEAR="";
	String CURRENT_MP="";
	String SECTION_NAME="";
	String MEDIUM="",big="",small="";
	String STANDARD_ID="",SECTION_ID="",GRADE_ID="";
	String school="";

	MaterialSection section; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View x = inflater.inflate(R.layout.others_one, container, false);
		
		font = new TypefaceManager(getActivity().getAssets());
		
		section = new MaterialSection<MaterialSection>(getActivity(), 1, true, 0);
				
		bund=getArguments();
		
		// If getArguments() returned null, the first getString throws, the catch skips every
		// assignment and all fields keep their declared defaults, such as SUB_INSTITUTE_ID "1".
		// With a bundle present, a missing key yields null instead.
		try{

			school=bund.getString("school");
			name = bund.getString("name");
			USER_ID=bund.getString("USER_ID");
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
			STUDENT_PHOTO_PATH=bund.getString("STUDENT_PHOTO_PATH");
			MEDIUM=bund.getString("MEDIUM");
			big=bund.getString("big");
			small=bund.getString("small");
			STANDARD_ID=bund.getString("STANDARD_ID");
			SECTION_ID=bund.getString("SECTION_ID");
			GRADE_ID=bund.getString("GRADE_ID");
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		
		cd=new ConnectionDetector(getActivity());
		// One dialog per created view, shared by the receiver, the retry handler and server, so
		// whichever finishes first dismisses it.
		progress = new ProgressDialog(
				getActivity(), android.R.style.Theme_DeviceDefault_Dialog_Alert);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.stub)
				.showImageForEmptyUri(R.drawable.image_for_empty_url)
				.cacheInMemory().cacheOnDisc().build();

		retry = (LinearLayout) x.findViewById(R.id.retry5);
		gridview = (GridView) x.findViewById(R.id.gridview_video);
					
		session = new SessionManager(getActivity()); 
		
		bottom1 = (ImageView) x.findViewById(R.id.bottom1);
		bottom1.setColorFilter(Color.WHITE);
		bottom2 = (ImageView) x.findViewById(R.id.bottom2);
		bottom2.setColorFilter(Color.WHITE);
		bottom3 = (ImageView) x.findViewById(R.id.bottom3);
		bottom3.setColorFilter(Color.WHITE);
		bottom4 = (ImageView) x.findViewById(R.id.bottom4);
		bottom4.setColorFilter(Color.WHITE);
		

		header_layout = (LinearLayout) x.findViewById(R.id.header_layout);
		
		header_layout.setBackgroundColor(getActivity().getResources().getColor(R.color.text));
		option_layout = (LinearLayout) x.findViewById(R.id.option_layout);
		stu_image=(ImageView)x.findViewById(R.id.stu_image);
		student_name=(TextView)x.findViewById(R.id.student_name);
		student_name.setTextColor(Color.parseColor("#ffffff"));
		student_name.setText("Video Gallery");
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View v, int position,
						long id) {

					Log.d("on click", "msg");
					// The play intent needs a network, so a tap while offline only shows a toast.
					if(!cd.isConnectingToInternet())
		        	{
		        		Toast.makeText(getActivity(),"Internet Connection Error.Enable Internet Connection",Toast.LENGTH_SHORT).show();
		        	}else{
				 	startImageGalleryActivity(position);
				}
		        	}
			});

			retry.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					progress.setMessage("Loading...");
					// Cancelable means back closes the dialog, but the running task still finishes
					// and updates the grid.
					progress.setCancelable(true);
					progress.show();
					new server().execute();
				}
			});
		 
			// The first load runs only when online; otherwise the grid and retry view keep their
			// layout state until the user taps retry.
			if(!cd.isConnectingToInternet())
        	{
        		 Toast.makeText(getActivity(),"Internet Connection Error",Toast.LENGTH_LONG).show();
        	}else{
				progress.setMessage("Loading...");
				progress.setCancelable(true);
				progress.show();
				new server().execute();
			}
		 
		
			bottom1.setOnClickListener(new View.OnClickListener() {
				
			public void onClick(View v) {
				
				// finish() only schedules the activity's end, so getActivity() still works for the
				// calls that follow.
				getActivity().finish();
				startActivity(new Intent(getActivity(), AccountsActivity.class));
				getActivity().overridePendingTransition(R.anim.anim1, R.anim.anim2);
				
				
			}
			});
			
			
		 	bottom2.setOnClickListener(new View.OnClickListener() {				
			public void onClick(View v) {
						String packagename="";
						try{
						// If the lookup fails, the shared link ends with an empty package name.
						packagename=getActivity().getPackageName();
						}catch (Exception e) {
							e.printStackTrace();
						}
				      Intent intent = new Intent(Intent.ACTION_SEND);
				      intent.setType("text/plain");
				      intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_msg)+"\n"+getResources().getString(R.string.lnk_msg)+packagename);
				          startActivity(Intent.createChooser(intent, "Share via")); 
					
			}
			});	
		 	
		 	bottom3.setOnClickListener(new View.OnClickListener() {				
			public void onClick(View v) {
						new chk_feedback().execute();

			}
			});
		 	

		return x;
	}

	private void startImageGalleryActivity(int position) {

		// An unrecognised path gives an empty id, which is still passed to the intent.
		startActivity(YouTubeIntents.createPlayVideoIntentWithOptions(getActivity(), getYoutubeVideoId(IMAGE_PATH.get(position)), true, false));
		
    }
	
	public static String getYoutubeVideoId(String youtubeUrl)
	{
	    String video_id="";
	    // Only strings starting with lowercase "http" are parsed; the regex itself ignores case.
	    if (youtubeUrl != null && youtubeUrl.trim().length() > 0 && youtubeUrl.startsWith("http"))
	    {

	        String expression = "^.*((youtu.be"+ "\\/)" + "|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*";
	        CharSequence input = youtubeUrl;
	        Pattern pattern = Pattern.compile(expression,Pattern.CASE_INSENSITIVE);
	        Matcher matcher = pattern.matcher(input);
	        if (matcher.matches())
	        {
	            String groupIndex1 = matcher.group(7);
	            // Any capture that is not exactly 11 characters is rejected, and the method
	            // returns "".
	            if(groupIndex1!=null && groupIndex1.length()==11)
	                video_id = groupIndex1;
	        }
	    }
	    return video_id;
	}

	/**
	 * Posts action=1 and SUB_INSTITUTE_ID, then refills the static lists. host is set when the
	 * request or its reply fails, so the retry view is shown instead of the grid.
	 */
	public class server extends AsyncTask<Void, Object, Void> {
		/**
		 * Every catch below sets this, so any failure, including a bad reply, leads to the retry
		 * view.
		 */
		boolean host = false;
		/**
		 * Stay null if postData throws, which is how onPostExecute tells that no reply arrived.
		 */
		ArrayList<String> titles, paths;

		@Override
		protected Void doInBackground(Void... params) {
			try {
				
				ArrayList<KeyValuePair> localArrayList = new ArrayList<KeyValuePair>();

				localArrayList
						.add(new KeyValuePair("action", "1"));
				localArrayList.add(new KeyValuePair("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID));

				final HttpRequest localHttpRequest = new HttpRequest();
				 
					try {
						
						String str = localHttpRequest.postData(splash.MainIp+"mlzserp/Products/cms/modules/Mobile_Apps/apps_trust_videogallery.php",
								localArrayList);
						 
						// Replaced only after a response arrives, so a failed request keeps the
						// previous list.
						titles = new ArrayList<String>();
						paths = new ArrayList<String>();
						JSONObject localJSONObject = new JSONObject(str);
						JSONArray localJSONArray = localJSONObject.getJSONArray("CIRCULAR_DATE1");
						 
						for (int i = 0; i < localJSONArray.length(); i++) {
							 
							 // Both lists grow in the same iteration, which keeps each title at
							 // the same index as its path.
							 titles.add(localJSONArray.getJSONObject(i).getString("TITLE"));
							 paths.add(localJSONArray.getJSONObject(i).getString("VIDEO_PATH"));
						}

						Log.d("data", "" + localJSONArray);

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

					}catch (Exception e) {
						e.printStackTrace();
						host = true;
					}
				 

				Log.d("state", "msg" + TITLE);
			} catch (Exception exception) {
				
				exception.printStackTrace();
			}

			return null;
		}

		/**
		 * Runs on the main thread, so the static lists and views are only changed here.
		 */
		protected void onPostExecute(Void result) {
			super.onPostExecute(result); 

			// titles is non-null once a reply arrived, even if parsing then failed. In that case
			// the lists are replaced with the items read before the failure, while host still
			// shows the retry view.
			if (titles != null) {
				TITLE.clear();
				TITLE.addAll(titles);
				IMAGE_PATH.clear();
				IMAGE_PATH.addAll(paths);
			}
			
			try {
				 
			adapter = new Imgedapter_one(getActivity()); 
			gridview.setAdapter(adapter);
			
		
			// The dismissal is posted through myHandler, so it runs in a later message on that
			// looper rather than inside this call.
			new Thread(new Runnable() {

			    public void run() {
			    	myHandler.post(new Runnable() {
			        public void run() {
			        	progress.dismiss();
			        }
			    });
			    }
			}).start();

				if (host) {
					retry.setVisibility(View.VISIBLE);
					gridview.setVisibility(View.GONE);
				 
				} else {
					
					retry.setVisibility(View.GONE);
					gridview.setVisibility(View.VISIBLE);
				  
				}
			} catch (Exception e) {
			e.printStackTrace();
				progress.dismiss();
			}
		}
	}

	/**
	 * Returns null when the text is not valid Base64, because decode throws and is caught.
	 * BitmapFactory also returns null for bytes that are not an image.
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
	@Override
	public void onPause() {
		super.onPause();
		try {
			Log.d("on pause", "msg");
			// Unregistering a receiver that is not registered throws IllegalArgumentException,
			// which is caught here.
			getActivity().unregisterReceiver(networkReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			IntentFilter filter = new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION);
			// Registered on each resume and removed on each pause, so the receiver only acts while
			// the fragment is visible.
			getActivity().registerReceiver(networkReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//*************************Chk feedback*******************************************
	
		public class chk_feedback extends AsyncTask<Void, Object, Void> {
			Calendar localCalendar = Calendar.getInstance();
			/**
			 * Stays empty unless the reply holds feedback entries with error_msg; the last such
			 * entry wins.
			 */
			String msg="";
			
			@Override
			protected Void doInBackground(Void... paramVarArgs) {
				try {
				              
					ArrayList<KeyValuePair> localArrayList = new ArrayList<KeyValuePair>();
					
					// A null USER_ID throws here; the catch leaves msg empty, so the Feedback
					// screen opens.
					localArrayList.add(new KeyValuePair("user_id",USER_ID.toString()));
				       
						final HttpRequest localHttpRequest = new HttpRequest();
				 
						try {
							String str = localHttpRequest.postData(splash.MainIp+"mlzserp/Products/cms/app_feedback.php",
									localArrayList);
							
								Log.d("response", "msg"+str);							
							JSONObject localJSONObject = new JSONObject(str);
								JSONArray localJSONArray = localJSONObject.getJSONArray("feedback");
								
								for (int i = 0; i < localJSONArray.length(); i++){							 
									// Entries without error_msg are skipped and leave the previous
									// value in place.
									try{
										msg = localJSONArray.getJSONObject(i).getString("error_msg");
									}catch (Exception e) {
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
				// The reply can arrive after the fragment is detached, when getActivity() is null.
				if (getActivity() == null) {
					return;
				}
				
					// An empty msg also results from any failed request, so errors lead to the
					// Feedback screen too.
					if(msg.equals("")){
						
						Bundle b=new Bundle();			
						b.putString("feedback", "home");
						
					Fragment llf = new Feedback();
				llf.setArguments(b);
				
				FragmentTransaction ft =
				getActivity().getSupportFragmentManager().beginTransaction();
				getActivity().setTitle("Feedback");
				section.setTitle("Feedback");
				
				// Allows the commit after state is saved, because this callback can run late, at
				// the cost of the transaction being lost if the activity is restored.
				ft.replace(R.id.frame_container,llf).commitAllowingStateLoss();
					
				}else{
					  
			        	final Dialog login_fail = new Dialog(getActivity());
			        	login_fail.requestWindowFeature(Window.FEATURE_NO_TITLE);
			        	login_fail.setContentView(getActivity().getLayoutInflater().inflate(R.layout.dialog_feedback, null));
			        	// Not cancelable, so only the OK text closes the dialog.
			        	login_fail.setCancelable(false);
				       	TextView edit_ok = (TextView) login_fail.findViewById(R.id.exit_yes);
			        	TextView msg_feed=(TextView) login_fail.findViewById(R.id.edit_msg);
			        	msg_feed.setText(msg.toString());
			        	
			        	edit_ok.setText("OK");	
			        	edit_ok.setOnClickListener(new View.OnClickListener() {
						
			        		public void onClick(View v) {
			        	        
			        			login_fail.dismiss();
			        			
			        	        }
			        	    });
			        	login_fail.show();
				}
			}
			
		}

}
