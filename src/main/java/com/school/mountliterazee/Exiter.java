/*
 * Activity that finishes itself in onCreate, so launching it opens and closes at once.
 */
package com.school.mountliterazee;

import android.app.Activity;
import android.os.Bundle;

public class Exiter extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        finish();
    }
}
