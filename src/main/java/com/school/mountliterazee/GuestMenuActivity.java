/*
 * A guest landing screen whose icons route a visitor who has not logged in. Profile opens
 * GuestProfileActivity, parent opens Login, and notification swaps a NotificationFragment into
 * frame_container with guest-mode arguments. The options menu comes from guest_menu.
 */
package com.school.mountliterazee;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class GuestMenuActivity extends AppCompatActivity {

    ImageView img_profile,img_feedback,img_parent_login,img_notification;
    LinearLayout lnr_bottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_menu);


        img_profile = (ImageView) findViewById(R.id.bottom_profile);
        img_feedback = (ImageView) findViewById(R.id.bottom_feedback);
        img_parent_login = (ImageView) findViewById(R.id.bottom_parent);
        img_notification = (ImageView) findViewById(R.id.img_notification);

        img_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuestMenuActivity.this, GuestProfileActivity.class);
                startActivity(intent);
            }
        });

        img_parent_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuestMenuActivity.this, Login.class);
                startActivity(intent);
            }
        });

        img_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fixed guest values stand in for a logged-in user's data: a set school name, an
                // empty MOBILE, where="home" and User="Guest".
                Bundle bundle=new Bundle();
                bundle.putString("school","Example Academy");
                bundle.putString("MOBILE","");
                bundle.putString("where","home");
                bundle.putString("User","Guest");
                Fragment fragment = new NotificationFragment();
                fragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                setTitle("Notification Hub");
                // replace drops any current fragment in frame_container, and with no back stack
                // entry, back leaves the activity instead of undoing this.
                fragmentTransaction.replace(R.id.frame_container, fragment).commit();
            }
        });

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.guest_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Returning true marks action_settings as handled with no further action; every other
            // item id falls through to the superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }




}
