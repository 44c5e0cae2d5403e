/*
 * Tests the education-resource screen: its row list, opening a tapped row, the board and standard
 * search, its behaviour when no server answers, and its guest-feedback tab. resources() runs the
 * splash screen first and consumes the intent splash starts, then launches the resource screen and
 * waits until the list has rows. titles() and tapRow() read and click rows by the title each
 * EducationModel holds. The tests that change the static splash.MainIp put the old value back in a
 * finally block, so later tests are not left pointing at the wrong address.
 */
package com.school.mountliterazee;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EducationResourceTest extends AppTestBase {

    /** EducationResourceActivity, which nothing in the code opens, started as Android would after the app's start. */
    static EducationResourceActivity resources() throws Exception {
        grantPermissions();
        // nextStarted takes the intent splash starts, so later getNextStartedActivity calls return
        // only intents from the resource screen.
        nextStarted(Robolectric.buildActivity(splash.class).setup().get());
        EducationResourceActivity screen = launch(new Intent(RuntimeEnvironment.getApplication(), EducationResourceActivity.class));
        // The list is filled after launch, so the screen is returned only once at least one title
        // is present.
        waitFor(() -> titles(screen).length() > 0);
        return screen;
    }

    /** The titles of the rows the list holds, one a line. */
    static String titles(EducationResourceActivity screen) {
        ListView list = screen.findViewById(R.id.lst_educationList);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row's item is cast to EducationModel, so an item of any other type throws
            // ClassCastException.
            out.append(((EducationModel) list.getItemAtPosition(i)).getGuest_title()).append('\n');
        }
        return out.toString();
    }

    static void tapRow(EducationResourceActivity screen, String title) {
        ListView list = screen.findViewById(R.id.lst_educationList);
        for (int i = 0; i < list.getCount(); i++) {
            if (((EducationModel) list.getItemAtPosition(i)).getGuest_title().equals(title)) {
                // Every row whose title matches is clicked, so duplicate titles are each clicked;
                // with no match, nothing happens.
                list.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void theResourcesAreListedAndOpenInTheirViewer() throws Exception {
        EducationResourceActivity screen = resources();
        assertEquals("Maths practice sheet\nPlant cell diagram\nGrammar notes\n", titles(screen));
        tapRow(screen, "Plant cell diagram");
        // An image row starts FullImage directly, with the file's full URL (server base URL plus
        // the uploads path) in the url extra.
        Intent image = shadowOf(screen).getNextStartedActivity();
        assertEquals(FullImage.class.getName(), image.getComponent().getClassName());
        assertEquals(server.baseUrl() + "mlzserp/Products/cms/uploads/resources/cell8.png", image.getStringExtra("url"));
        tapRow(screen, "Grammar notes");
        // A PDF row starts a chooser instead, and the real view intent, with its MIME type and
        // file URL, is inside EXTRA_INTENT.
        Intent pdf = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf " + server.baseUrl() + "mlzserp/Products/cms/uploads/resources/grammar5.pdf",
                pdf.getType() + " " + pdf.getData());
    }

    @Test
    public void theSearchKeepsTheRowsOfTheChosenBoardOrStandard() throws Exception {
        EducationResourceActivity screen = resources();
        // Each choice is {board position, standard position, expected titles}: board 2 with
        // standard 0 keeps only the grammar notes, and board 0 with standard 8 keeps only the
        // plant cell diagram.
        String[][] choices = {{"2", "0", "Grammar notes\n"}, {"0", "8", "Plant cell diagram\n"}};
        for (String[] choice : choices) {
            screen.findViewById(R.id.img_search).performClick();
            Dialog search = ShadowDialog.getLatestDialog();
            // The standard spinner fills after the dialog opens, so the selections wait until it
            // has children.
            waitFor(() -> ((Spinner) search.findViewById(R.id.spn_standared)).getChildCount() > 0);
            ((Spinner) search.findViewById(R.id.spn_board)).setSelection(Integer.parseInt(choice[0]));
            ((Spinner) search.findViewById(R.id.spn_standared)).setSelection(Integer.parseInt(choice[1]));
            // Selections reach the activity through spinner callbacks, so submit waits until both
            // chosen values are set.
            waitFor(() -> screen.selectedStandard != null && screen.selectedItemmedium != null);
            search.findViewById(R.id.btn_submit).performClick();
            waitFor(() -> !search.isShowing());
            assertEquals(choice[2], titles(screen));
        }
    }

    @Test
    public void withTheServerUnreachableTheScreenStaysAndItsSearchFindsNothing() throws Exception {
        grantPermissions();
        nextStarted(Robolectric.buildActivity(splash.class).setup().get());
        String address = splash.MainIp;
        // Port 1 on the loopback address refuses connections, so each request the screen makes
        // fails.
        splash.MainIp = "http://127.0.0.1:1/";
        try {
            EducationResourceActivity screen = launch(new Intent(RuntimeEnvironment.getApplication(), EducationResourceActivity.class));
            Dialog loading = ShadowDialog.getLatestDialog();
            // The loading dialog must still close after the failure, which shows the screen does
            // not hang.
            waitFor(() -> !loading.isShowing());
            screen.findViewById(R.id.img_search).performClick();
            Dialog search = ShadowDialog.getLatestDialog();
            waitFor(() -> screen.selectedItemmedium != null);
            search.findViewById(R.id.btn_submit).performClick();
            waitFor(() -> !search.isShowing());
            // With no rows loaded, the search leaves the list empty and the title string is empty.
            assertEquals("", titles(screen));
        } finally {
            splash.MainIp = address;
        }
    }

    @Test
    public void guestFeedbackOpensAMailToTheSchoolOnceTheNameIsGiven() throws Exception {
        EducationResourceActivity screen = resources();
        screen.findViewById(R.id.bottom3).performClick();
        // The third bottom button puts GuestFeedbackActivity in the container, and its views exist
        // only once the fragment's view is built, hence the second wait.
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof GuestFeedbackActivity);
        waitFor(() -> screen.findViewById(R.id.send) != null);
        screen.findViewById(R.id.send).performClick();
        // Sending with empty fields stops at the name check and shows a toast, and nothing is
        // started.
        assertEquals("Enter Your Name", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.cuser)).setText("Meera Joshi");
        ((EditText) screen.findViewById(R.id.csubject)).setText("Admission");
        ((EditText) screen.findViewById(R.id.cmessage)).setText("Is Standard 5 open?");
        screen.findViewById(R.id.send).performClick();
        // The mail intent is wrapped in a chooser; the inner intent's data holds the school
        // address as its scheme-specific part, with the subject and message as extras.
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@school.example Admission Is Standard 5 open?", mail.getData().getSchemeSpecificPart() + " "
                + mail.getStringExtra(Intent.EXTRA_SUBJECT) + " " + mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
