/*
 * Shows one image, whose address arrives as the "url" extra, in a full-screen view. The address is
 * given to two loaders in turn: Picasso draws it into home_assign with a loading placeholder at
 * high priority, and the shared loader held by BaseActivity receives the same address with a
 * listener that swaps a spinner and the image. If the extras are missing, the url stays empty.
 */
package com.school.mountliterazee;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.squareup.picasso.Picasso;

public class FullImage extends Activity {

	Bundle b;
	String url="";
	ImageView home_assign;
	ProgressBar spinner;
	ImageLoader imageLoader; 
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_image);

		
		b = getIntent().getExtras();
		
		try
		{
			// b is null when the activity starts without extras; the resulting exception is caught
			// and url keeps its empty default.
			url = b.getString("url");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		

		spinner=(ProgressBar)findViewById(R.id.loading_ha);
		home_assign = (ImageView) findViewById(R.id.home_assign);
		
		imageLoader = new ImageLoader(getApplicationContext());

		try {
            Picasso.with(getApplicationContext())
                    .load(url)
                    .placeholder(R.drawable.loading)
                    .priority(Picasso.Priority.HIGH)
                    .into(home_assign);
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		
		// BaseActivity.imageLoader is a static field and must already hold a loader by this point.
		BaseActivity.imageLoader.displayImage(url, home_assign, options, new ImageLoadingListener() {
			
			// The spinner replaces the image while loading; the image is shown again when
			// loading completes or fails.
			@Override
			public void onLoadingStarted() {
				spinner.setVisibility(View.VISIBLE);
				home_assign.setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadingFailed(FailReason reason) {
				spinner.setVisibility(View.GONE);
				// On failure the loading drawable stays as the final image.
				home_assign.setImageResource(R.drawable.loading);
				home_assign.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onLoadingComplete(Bitmap loadedImage) {
				spinner.setVisibility(View.GONE);
				home_assign.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onLoadingCancelled() {
				
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
