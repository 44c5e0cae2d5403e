/*
 * Each test logs in as the parent of one child and opens sections of the student drawer. The
 * profile test checks the text the Profile screen draws. The photo test taps the stu_image header
 * on four screens and dismisses each enlarged-photo dialog, so getLatestDialog finds the next one.
 * The logout test uses the header icon on Attendance.
 */
package com.school.mountliterazee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile, the enlarged student photo and the header's logout on the student drawer. */
public class ProfileTest extends AppTestBase {

    @Test
    public void theDrawerOpensTheChildsProfile() throws Exception {
        AccountStudent drawer = launch(loginAs("9123456780"));
        String shown = visibleTexts(openSection(drawer, "Profile").getView());
        // The lines are checked in the order the screen draws them, each separated by a newline.
        assertTrue(shown, shown.contains("Hi,I'm Kabir Mehta\nStd : 5\nDiv : A\nEnglish Medium\nBirthDate\n21-03-2015\n"));
        assertTrue(shown, shown.contains("My class teacher is:\nNeha Joshi"));
        assertTrue(shown, shown.contains("17 Green Park, Ahmedabad"));
        assertTrue(shown, shown.contains("Father Name : Anil Mehta\nMother Name : Kavita Mehta"));
        assertTrue(shown, shown.contains("9123456780"));
        assertTrue(shown, shown.contains("Enrollment No.\nGR-2217"));
    }

    @Test
    public void tappingTheHeaderPhotoShowsItEnlarged() throws Exception {
        AccountStudent drawer = launch(loginAs("9123456780"));
        for (String screen : new String[] {"Profile", "Attendance", "Time Table", "Student Remarks"}) {
            openSection(drawer, screen).getView().findViewById(R.id.stu_image).performClick();
            ImageView big = ShadowDialog.getLatestDialog().findViewById(R.id.fullimage);
            // the replacement's photos are 64 pixels wide; the loading picture is 48
            waitFor(() -> big.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) big.getDrawable()).getBitmap().getWidth() == 64);
            // Closing the dialog keeps it from being taken as the next screen's enlarged photo.
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void theLogoutIconEndsTheSession() throws Exception {
        AccountStudent drawer = launch(loginAs("9123456780"));
        Fragment attendance = openSection(drawer, "Attendance");
        attendance.getView().findViewById(R.id.log_out).performClick();
        assertEquals("Logout Successfully.", ShadowToast.getTextOfLatestToast());
        // Logout leaves the drawer by starting MainActivity.
        assertEquals(MainActivity.class.getName(), nextStarted(drawer).getComponent().getClassName());
        assertTrue(new SessionManager(drawer).checkLogin());
    }
}
