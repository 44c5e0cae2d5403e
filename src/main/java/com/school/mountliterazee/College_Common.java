/*
 * Shows a school screen with a white header and a fixed school name. On back, it opens one of two
 * activities depending on the session state.
 */
package com.school.mountliterazee;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class College_Common extends Activity {
    ImageButton prospectus;
    LinearLayout header_layout;
    TextView pros;
    SessionManager session;
    int pos = 0;
    ImageView stu_image;
    TextView student_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school);

        // The session manager is built on the application context and is read only in
        // onBackPressed.
        session = new SessionManager(getApplicationContext());

        header_layout = (LinearLayout) findViewById(R.id.header_layout1);
        header_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));


        student_name = (TextView) findViewById(R.id.student_name_1);

        student_name.setText("Mount Litera Zee School");
        student_name.setTextColor(Color.parseColor("#0095B1"));
        prospectus = (ImageButton) findViewById(R.id.prospectus);
        pros = (TextView) findViewById(R.id.pros);


        prospectus.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {

            }
        });

        pros.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {

            }
        });
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        if (session.checkLogin()) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getApplicationContext(), AccountsActivity.class);
            startActivity(intent);
        }
    }
}
