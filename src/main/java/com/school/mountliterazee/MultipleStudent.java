/*
 * Lets a parent pick one of several children whose profiles are cached on the device. onCreate
 * rebuilds the profile list from the "profile" preferences and the photo list from "imgs", both
 * stored as numbered keys with a count. StudentAdapter shows each profile with its photo found by
 * USER_ID through imageOf. A tap records the index in pos, closes the picker and starts
 * AccountStudent with that child's fields as extras.
 */
package com.school.mountliterazee;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The student picker for a parent with more than one child. It lists the profiles cached in the
 * "profile" preferences with their photos from "imgs"; choosing one sets pos and opens
 * AccountStudent for that child.
 */
public class MultipleStudent extends Activity {

    /**
     * Index in the "profile" preferences of the child chosen last.
     */
    public static int pos = 0;

    ListView student_list;
    TypefaceManager font;
    /**
     * Kept in preference index order, so a list position is also the preference index.
     */
    ArrayList<ProfileDetails> profile = new ArrayList<>();
    /**
     * May be shorter than profile, or ordered differently; look entries up with imageOf.
     */
    ArrayList<Image> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multiplestudent);
        // One TypefaceManager is shared by the title and every row.
        font = new TypefaceManager(getAssets());
        ((TextView) findViewById(R.id.multiple_title)).setTypeface(font.getFont());

        SharedPreferences sp = getSharedPreferences("profile", Context.MODE_PRIVATE);
        // With no stored count the loop does not run and the list is empty.
        int size = sp.getInt("Statu_size", 0);
        for (int i = 0; i < size; i++) {
            // Each field lives under its key plus the index, for example "name0" and "USER_ID0"
            // for the first child; a missing key gives "".
            profile.add(new ProfileDetails(sp.getString("name" + i, ""),
                    sp.getString("USER_ID" + i, ""),
                    sp.getString("INSTITUTE_ID" + i, ""),
                    sp.getString("SUB_INSTITUTE_ID" + i, ""),
                    sp.getString("CURRENT_YEAR" + i, ""),
                    sp.getString("CURRENT_MP" + i, ""),
                    sp.getString("EMAIL" + i, ""),
                    sp.getString("CT_FULL_NAME" + i, ""),
                    sp.getString("STUD_FATHER_NAME" + i, ""),
                    sp.getString("STUD_MOTHER_NAME" + i, ""),
                    sp.getString("STUD_GENDER" + i, ""),
                    sp.getString("BIRTHDATE" + i, ""),
                    sp.getString("PERM_ADDRESS" + i, ""),
                    sp.getString("MOBILE" + i, ""),
                    sp.getString("ACADEMIC_YEAR" + i, ""),
                    sp.getString("BRANCH" + i, ""),
                    sp.getString("ENROLLMENT_NO" + i, ""),
                    sp.getString("SECTION_NAME" + i, ""),
                    sp.getString("STUDENT_PHOTO_PATH" + i, ""),
                    sp.getString("MEDIUM" + i, ""),
                    sp.getString("CODE" + i, ""),
                    sp.getString("STANDARD_ID" + i, ""),
                    sp.getString("SECTION_ID" + i, ""),
                    sp.getString("GRADE_ID" + i, ""),
                    sp.getString("SCHOOL" + i, "")));
        }

        // The photos are stored in the order they were downloaded, so each is matched to its
        // child through user<i>, not through the index.
        SharedPreferences ip = getSharedPreferences("imgs", Context.MODE_PRIVATE);
        // Photos have their own count, so a child can have no photo.
        int image_size = ip.getInt("Image_size", 0);
        for (int i = 0; i < image_size; i++) {
            images.add(new Image(ip.getString("bigimg" + i, ""),
                    ip.getString("img" + i, ""),
                    ip.getString("user" + i, ""),
                    ip.getString("SCHOOL" + i, "")));
        }

        student_list = (ListView) findViewById(R.id.student_list);
        student_list.setAdapter(new StudentAdapter());
        student_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Matches the preference index because profile was filled in index order.
                pos = position;
                ProfileDetails p = profile.get(position);
                // A stored FULL_SCHOOLNAME wins over the profile's own school, which is used only
                // when that key is missing.
                SharedPreferences sp5 = getSharedPreferences("FULL_SCHOOLNAME", Context.MODE_PRIVATE);
                // Finishing first keeps the picker out of the back stack, so Back from
                // AccountStudent does not return here.
                finish();
                Intent in = new Intent(MultipleStudent.this, AccountStudent.class);
                // The extras use the same names as the preference keys.
                in.putExtra("school", sp5.getString("FULL_SCHOOLNAME", p.school));
                in.putExtra("name", p.name);
                in.putExtra("USER_ID", p.USER_ID);
                in.putExtra("INSTITUTE_ID", p.INSTITUTE_ID);
                in.putExtra("SUB_INSTITUTE_ID", p.SUB_INSTITUTE_ID);
                in.putExtra("CURRENT_YEAR", p.CURRENT_YEAR);
                in.putExtra("CURRENT_MP", p.CURRENT_MP);
                in.putExtra("EMAIL", p.EMAIL);
                in.putExtra("CT_FULL_NAME", p.CT_FULL_NAME);
                in.putExtra("STUD_FATHER_NAME", p.STUD_FATHER_NAME);
                in.putExtra("STUD_MOTHER_NAME", p.STUD_MOTHER_NAME);
                in.putExtra("STUD_GENDER", p.STUD_GENDER);
                in.putExtra("BIRTHDATE", p.BIRTHDATE);
                in.putExtra("PERM_ADDRESS", p.PERM_ADDRESS);
                in.putExtra("MOBILE", p.MOBILE);
                in.putExtra("ACADEMIC_YEAR", p.ACADEMIC_YEAR);
                in.putExtra("BRANCH", p.BRANCH);
                in.putExtra("ENROLLMENT_NO", p.ENROLLMENT_NO);
                in.putExtra("SECTION_NAME", p.SECTION_NAME);
                in.putExtra("STUDENT_PHOTO_PATH", p.STUDENT_PHOTO_PATH);
                in.putExtra("MEDIUM", p.MEDIUM);
                in.putExtra("STANDARD_ID", p.STANDARD_ID);
                in.putExtra("SECTION_ID", p.SECTION_ID);
                in.putExtra("GRADE_ID", p.GRADE_ID);
                Image img = imageOf(p.USER_ID);
                // Without a cached photo the big and small extras are left out entirely.
                if (img != null) {
                    in.putExtra("big", img.big);
                    in.putExtra("small", img.small);
                }
                startActivity(in);
                // Sets the enter and exit animations for the switch that startActivity just began.
                overridePendingTransition(R.anim.anim1, R.anim.anim2);
            }
        });
    }

    /**
     * The cached photo of the child with this USER_ID, or null when none was downloaded.
     */
    Image imageOf(String userId) {
        // Linear search; if two photos share a USER_ID, the first one stored is returned.
        for (Image img : images) {
            if (img.USER_ID.equals(userId)) {
                return img;
            }
        }
        return null;
    }

    class StudentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return profile.size();
        }

        @Override
        public Object getItem(int position) {
            return profile.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                // A recycled row is reused as it is, so every view in it is set again below.
                row = getLayoutInflater().inflate(R.layout.multiplestudent_row, parent, false);
            }
            ProfileDetails p = profile.get(position);
            TextView student_name = (TextView) row.findViewById(R.id.student_name);
            student_name.setText(p.name);
            student_name.setTypeface(font.getFont());
            TextView student_class = (TextView) row.findViewById(R.id.student_class);
            student_class.setText(p.SECTION_NAME);
            student_class.setTypeface(font.getFont());

            ImageView student_img = (ImageView) row.findViewById(R.id.student_img);
            // Reset to the placeholder first, since a recycled row may still show another child's
            // photo.
            student_img.setImageResource(R.drawable.profile_img);
            Image img = imageOf(p.USER_ID);
            // An empty small photo keeps the placeholder.
            if (img != null && !img.small.equals("")) {
                byte[] bytes = Base64.decode(img.small, Base64.DEFAULT);
                Bitmap photo = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                // decodeByteArray returns null when the bytes are not an image, and the
                // placeholder then stays.
                if (photo != null) {
                    student_img.setImageBitmap(photo);
                }
            }
            return row;
        }
    }
}
