/*
 * Shows the guest's stored profile and lets them replace the profile picture. onCreate fills the
 * text views from the "Profile" shared preferences and loads the saved picture URL from the
 * "image" preferences with Picasso. Tapping the picture opens the gallery picker; onActivityResult
 * records the chosen file's path, previews it and then wires the update button. Updateprofile
 * posts the file as multipart form data on a background thread, and on a "success" reply stores
 * the returned image URL in the "image" preferences, which onCreate reads on the next visit.
 */
package com.school.mountliterazee;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class GuestProfileActivity extends Activity {

	TextView txt_fullname, txt_email, txt_contact, txt_cur_school, txt_medium,
			txt_std, txt_board;
	TextView txt_std_tit, txt_medium_tit, txt_board_tit;
	/**
	 * Static, so these values are shared by every instance and outlive the activity; onCreate
	 * refills them each time, and Updateprofile reads guest_id from here.
	 */
	public static String guest_id, guest_name, guest_standard, guest_medium,
			guest_board, guest_crr_school, guest_email, guest_mobile,guest_image;
	Button btn_update;
	ImageView cirimg_display, img_select;
	/**
	 * Request code passed to the gallery picker and matched in onActivityResult to recognise its
	 * reply.
	 */
	private static int RESULT_LOAD_IMAGE = 1;
	/**
	 * Set in onActivityResult: picturePath is the full local path whose bytes are uploaded, and
	 * file is its last path segment, sent as OLD_IMAGE.
	 */
	String picturePath, file;
	String urlServer = "";
	private ProgressDialog dialog;
	byte[] buffer;
	int bytesRead, bytesAvailable, bufferSize;
	String serverResponseMessage;
	/**
	 * Written on the background thread in doFileUpload and read in onPostExecute; onPreExecute
	 * clears both so a failed run cannot reuse an earlier reply.
	 */
	String message;
	JSONObject object;
	TypefaceManager font;
	Bundle bund;
	HttpURLConnection connection = null;
	DataOutputStream outputStream = null;
	DataInputStream inputStream = null;

	String status;

	/**
	 * Caps each upload chunk at 1 MiB (1,048,576 bytes).
	 */
	int maxBufferSize = 1024 * 1024;

	/**
	 * These three frame the multipart body: the part opens with --***** and CRLF, and the body
	 * ends with --*****-- and CRLF.
	 */
	String lineEnd = "\r\n";
	String twoHyphens = "--";
	String boundary = "*****";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guest_profile);

		font = new TypefaceManager(getAssets());

		txt_fullname = (TextView) findViewById(R.id.text_full_name);
		txt_email = (TextView) findViewById(R.id.text_emailid);
		txt_contact = (TextView) findViewById(R.id.text_contact);
		txt_cur_school = (TextView) findViewById(R.id.text_current_school);
		txt_medium = (TextView) findViewById(R.id.medium);
		txt_board = (TextView) findViewById(R.id.board);
		txt_std = (TextView) findViewById(R.id.std);
		btn_update = (Button) findViewById(R.id.btn_update);
		cirimg_display = (ImageView) findViewById(R.id.circleView_1);

		txt_board_tit = (TextView) findViewById(R.id.txt_board_tit);
		txt_medium_tit = (TextView) findViewById(R.id.txt_medium_tit);
		txt_std_tit = (TextView) findViewById(R.id.txt_std_tit);

		txt_fullname.setTypeface(font.getFont());
		txt_email.setTypeface(font.getFont());
		txt_contact.setTypeface(font.getFont());
		txt_cur_school.setTypeface(font.getFont());
		txt_medium.setTypeface(font.getFont());
		txt_board.setTypeface(font.getFont());
		txt_std.setTypeface(font.getFont());

		txt_board_tit.setTypeface(font.getFont());
		txt_medium_tit.setTypeface(font.getFont());
		txt_std_tit.setTypeface(font.getFont());

		// getting guest details from shared preferences
		try {
			SharedPreferences profile = getSharedPreferences("Profile", Context.MODE_PRIVATE);
			// Each key defaults to an empty string, so on a first run with nothing saved the
			// toString calls in the log below still have a value.
			guest_id = profile.getString("GuestId", "");
			guest_name = profile.getString("GuestName", "");
			guest_standard = profile.getString("Gueststd", "");
			guest_medium = profile.getString("Guestmedium", "");
			guest_board = profile.getString("Guestboard", "");
			guest_crr_school = profile.getString("GuestCurrSchool", "");
			guest_email = profile.getString("GuestEmail", "");
			guest_mobile = profile.getString("GuestMobile", "");

			Log.d("getting_guest_profile",
					guest_id.toString() + guest_name.toString()
							+ guest_standard.toString()
							+ guest_medium.toString()
							+ guest_board.toString()
							+ guest_crr_school.toString()
							+ guest_mobile.toString()
							+ guest_email.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}

		// set all details
		txt_fullname.setText(guest_name);
		txt_email.setText(guest_email);
		txt_contact.setText(guest_mobile);
		txt_cur_school.setText(guest_crr_school);
		txt_board.setText(guest_board);
		txt_medium.setText(guest_medium);
		txt_std.setText(guest_standard);

		// profile image from shared preferences; loading is skipped if reading it fails
		try {
			SharedPreferences profile_img = getSharedPreferences("image", Context.MODE_PRIVATE);
			cirimg_display = (ImageView) findViewById(R.id.circleView_1);
			
			guest_image=profile_img.getString("GuestImage","");

			guest_image.toString();
			Log.d("getting_guest_profile_image",guest_image.toString());

			try {

				Picasso.with(GuestProfileActivity.this)
						.load(guest_image)
						.placeholder(R.drawable.profile_img)
						.resize(200, 200).into(cirimg_display);

			} catch (Exception e) {

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		img_select = (ImageView) findViewById(R.id.img_select);

		cirimg_display.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The gallery's reply comes back to onActivityResult under this request code.
				Intent i = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

				startActivityForResult(i, RESULT_LOAD_IMAGE);

			}
		});

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a successful pick for this request is handled. The update button's handler is
		// attached further down, outside this check, so it is set after any result returns; before
		// the first result the button has none.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
				&& null != data) {
			Uri selectedImage = data.getData();
			// Asks the media provider for the DATA column, the file-system path of the picked
			// image.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			picturePath = cursor.getString(columnIndex);
			cursor.close();
			if (picturePath != null) {
				Log.d("path", picturePath);
				// Keeps the text after the last slash, e.g. /sdcard/pics/a.jpg gives a.jpg; with
				// no slash, lastIndexOf returns -1 and the whole path is kept.
				file = picturePath.substring(picturePath.lastIndexOf("/") + 1);

				cirimg_display.setImageBitmap(decodeSampledBitmap(picturePath, 200));
			}

		}

		// update for click
		btn_update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {

					// Each tap starts a new task that uploads the current picturePath.
					new Updateprofile().execute();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Decodes the file scaled down by a power of two. A first pass with inJustDecodeBounds reads
	 * only the size, and the factor doubles while both halved sides stay at least reqSize. For
	 * 4000×3000 and reqSize 200 it goes 2, 4, 8 and stops before 16 (3000/16 = 187), so the image
	 * is decoded at about 500×375.
	 */
	private static Bitmap decodeSampledBitmap(String path, int reqSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= reqSize
				&& options.outHeight / (inSampleSize * 2) >= reqSize) {
			inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	@Override
	protected void onDestroy() {
		// Dismisses a still-showing progress dialog so its window is not left attached to a
		// destroyed activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Uploads picturePath and reports the outcome; onPreExecute, doInBackground and onPostExecute
	 * run in that order, the first and last on the UI thread.
	 */
	public class Updateprofile extends AsyncTask<Void, Object, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(GuestProfileActivity.this);
			dialog.setMessage("loading");
			dialog.show();
			message = null;
			object = null;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				// The query string carries the guest id and the URL-encoded file name as
				// OLD_IMAGE, after the prefix from splash.MainIp.
				urlServer = splash.MainIp
						+ "mlzserp/Products/cms/app_guest_image.php?ID="
						+ guest_id + "&OLD_IMAGE=" + URLEncoder.encode(file, "UTF-8");

				Log.e("url", urlServer);

				// Exceptions are caught here, so the task always reaches onPostExecute, where a
				// null message leads to the retry toast.
				doFileUpload(picturePath);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		public void doFileUpload(String sPath) {
			Log.d("path", "jordan_path" + sPath);
			FileInputStream fileInputStream = null;
			try {
				File sourceFile = new File(sPath);

				fileInputStream = new FileInputStream(
						sourceFile);

				URL url = new URL(urlServer);

				connection = (HttpURLConnection) url.openConnection();

				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setUseCaches(false);

				connection.setRequestMethod("POST");
				connection.setRequestProperty("Connection", "Keep-Alive");
				connection.setRequestProperty("Content-Type",
						"multipart/form-data;boundary=" + boundary);

				outputStream = new DataOutputStream(
						connection.getOutputStream());
				// Part header: the boundary line, then a disposition naming field FileToUpload
				// with the full local path as filename, then the blank line that separates headers
				// from the file bytes.
				outputStream.writeBytes(twoHyphens + boundary + lineEnd);
				outputStream
						.writeBytes("Content-Disposition: form-data; name=\"FileToUpload\";filename=\""
								+ sPath + "\"" + lineEnd);

				outputStream.writeBytes(lineEnd);

				// available() on a file stream gives the bytes left, so each chunk is
				// min(remaining, 1 MiB). A 2.5 MiB file goes out as 1, 1 and 0.5 MiB; then the
				// size is 0, read returns 0 and the loop ends. The buffer is allocated once, since
				// later chunks are never larger than the first.
				bytesAvailable = fileInputStream.available();

				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				buffer = new byte[bufferSize];

				// read file and write it into form...
				bytesRead = fileInputStream.read(buffer, 0, bufferSize);

				while (bytesRead > 0) {
					outputStream.write(buffer, 0, bufferSize);
					bytesAvailable = fileInputStream.available();
					bufferSize = Math.min(bytesAvailable, maxBufferSize);
					bytesRead = fileInputStream.read(buffer, 0, bufferSize);

				}

				// send multipart form data necessary after file data...
				outputStream.writeBytes(lineEnd);
				outputStream.writeBytes(twoHyphens + boundary + twoHyphens
						+ lineEnd);
				// Asking for the response code sends the request and reads the status line before
				// the message is fetched.
				connection.getResponseCode();
				serverResponseMessage = connection.getResponseMessage();
				StringBuffer b = null;

				b = new StringBuffer();
				Log.d("server msg", "server response"
						+ serverResponseMessage.toString());
				if (connection.getResponseCode() == 200) {
					InputStream inputStream = new BufferedInputStream(
							connection.getInputStream());

					BufferedReader bufferedReader = new BufferedReader(
							new InputStreamReader(inputStream));
					String line;
					// Each line is appended and the whole text so far is parsed as JSON; message
					// takes the "message" field, and a parse failure jumps to the catch below.
					while ((line = bufferedReader.readLine()) != null) {
						b.append(line);
						String str = b.toString();
						Log.d("server response", "response" + str.toString());
						object = new JSONObject(str);
						message = object.getString("message");
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Disconnecting and closing the output stream sit in their own try, so a failure
				// there still lets the file stream be closed next.
				try {
					connection.disconnect();
					outputStream.flush();
					outputStream.close();
				} catch (Exception e2) {
					Log.e("error", e2.toString());
				}
				try {
					if (fileInputStream != null) {
						fileInputStream.close();
					}
				} catch (Exception e3) {
					Log.e("error", e3.toString());
				}
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			dialog.dismiss();

			// With the literal first, a null message simply compares false, so failed or unparsed
			// uploads show the retry toast.
			if ("success".equalsIgnoreCase(message)) {

				try {
					
					// The returned "image" value replaces GuestImage in the "image" preferences,
					// which onCreate loads with Picasso next time; commit writes synchronously.
					String  Guest_getting_image=object.getString("image");
					
					SharedPreferences.Editor sp = getSharedPreferences(
							"image", Context.MODE_PRIVATE).edit();
					
					sp.putString("GuestImage",Guest_getting_image);
					
					Log.e("Guest_getting_profile_image", Guest_getting_image.toString());
					sp.commit();
					
					
					Toast.makeText(GuestProfileActivity.this,
							"Updated successfully", Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				

			} else {
				Toast.makeText(GuestProfileActivity.this, "pls try again",
						Toast.LENGTH_LONG).show();
			}

		}

	}

}
