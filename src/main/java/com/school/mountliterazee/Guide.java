/*
 * Shows the guide layout and closes on the first touch that reaches the activity, since
 * onTouchEvent calls finish before passing the event on.
 */
package com.school.mountliterazee;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

public class Guide extends Activity {
	  @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.guide);
	    }

	  @Override
	  public boolean onTouchEvent(MotionEvent event) {

		  finish();
		return super.onTouchEvent(event);
		
	}
	 
}
