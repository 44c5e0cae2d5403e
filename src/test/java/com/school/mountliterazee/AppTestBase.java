package com.school.mountliterazee;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import android.widget.GridView;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import schoolserver.SchoolServer;

/**
 * Runs the app under Robolectric against the school-server replacement on this machine, which every test class
 * starts in-process; the app finds it through the discovery-URL setting, as on a device it finds the school's server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static SchoolServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SchoolServer.start(0);
        System.setProperty("school.discovery.url", server.baseUrl() + "mobile_app_path.php");
        System.setProperty("school.location.url", server.baseUrl() + "vehicle-location");
        System.setProperty("school.thumbnail.url", server.baseUrl());
        System.setProperty("school.payment.url", server.baseUrl() + "payment-service");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Each test starts as a new process does; Robolectric keeps the app's static fields between tests. */
    @Before
    public void newProcess() {
        MultipleStudent.pos = 0;
    }

    /** An address on this machine that nothing listens at, so a request to it is refused at once. */
    static String refusedAddress() throws IOException {
        try (ServerSocket closed = new ServerSocket(0)) {
            return "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
    }

    /** Grants the five permissions splash waits for, as the user does in the system dialog. */
    static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /** Runs the main looper, letting background tasks finish, until the condition holds (at most 15 s). */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the activity starts another one, and returns that intent. */
    static Intent nextStarted(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A whole Back press: the key-down and then the key-up, both dispatched to the activity. */
    static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Starts the screen the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Goes from the launcher to the screen after the one-time code, as a parent does: splash, Login, the mobile
     * number, Sign In, the code the school sends (read from the replacement's store, as the parent reads the SMS),
     * Enter OTP. Returns the intent of the screen Login opens: AccountStudent, or MultipleStudent for several children.
     */
    static Intent loginAs(String mobile) throws Exception {
        grantPermissions();
        splash first = Robolectric.buildActivity(splash.class).setup().get();
        Login login = launch(nextStarted(first));
        ((EditText) login.findViewById(R.id.editTextuserLogin)).setText(mobile);
        Button signIn = login.findViewById(R.id.buttonSignIn);
        signIn.performClick();
        waitFor(() -> signIn.getText().toString().equals("Enter OTP"));
        ((EditText) login.findViewById(R.id.editTextPasswordToLogin)).setText(codeFor(mobile));
        signIn.performClick();
        return nextStarted(login);
    }

    /** Logs in as the one-child parent 9123456780 (Kabir, user 103), chooses the drawer section, returns its screen. */
    static Fragment openSection(String title) throws Exception {
        AccountStudent drawer = openSection("9123456780", title);
        Fragment shown = drawer.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        waitFor(() -> shown.getView() != null);
        return shown;
    }

    /** Touches a date field and sets the day in the date picker it opens, as a user does. */
    static void pickDate(View field, LocalDate day) {
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The one-time code the replacement stored for the mobile. */
    static String codeFor(String mobile) throws Exception {
        org.json.JSONArray codes = server.table("otps");
        for (int i = 0; i < codes.length(); i++) {
            if (codes.getJSONObject(i).getString("mobile").equals(mobile)) {
                return codes.getJSONObject(i).getString("code");
            }
        }
        return null;
    }

    /** Logs in with the mobile (a parent of one child) and chooses the drawer section; returns the drawer screen. */
    static AccountStudent openSection(String mobile, String title) throws Exception {
        return choose(launch(loginAs(mobile)), title);
    }

    /** Opens the drawer and chooses the section, as a user does; returns once the section's screen is in place. */
    static <T extends MaterialNavigationDrawer> T choose(T drawer, String title) {
        ((DrawerLayout) drawer.findViewById(R.id.drawer_layout)).openDrawer(drawer.findViewById(R.id.drawer));
        ListView sections = drawer.findViewById(R.id.drawer_list);
        for (int i = 0; i < sections.getCount(); i++) {
            Object item = sections.getItemAtPosition(i);
            if (item instanceof MaterialSection && ((MaterialSection) item).getTitle().equals(title)) {
                sections.performItemClick(null, i, i);
            }
        }
        waitFor(() -> drawer.getSupportFragmentManager().findFragmentById(R.id.frame_container) != null
                && drawer.getCurrentSection().getTitle().equals(title));
        return drawer;
    }

    /** Takes the device off the network (each test starts on it); returns the connection it took. */
    static NetworkInfo offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connection = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        return connection;
    }

    /** Gives the device back the connection that offline() took. */
    static void online(NetworkInfo connection) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(connection);
    }

    /**
     * The drawable resource of the day's status dot in a month calendar (0 for none): turns the calendar to the
     * day's month, reads the dot, and turns back, as a user does with the arrows.
     */
    static int dot(MFCalendarView1 calendar, LocalDate day) {
        int months = turn(calendar, day);
        GridView grid = (GridView) calendar.getChildAt(2);
        int resource = 0;
        for (int i = 0; i < grid.getCount(); i++) {
            if (day.toString().equals(grid.getItemAtPosition(i))) {
                View cell = grid.getAdapter().getView(i, null, grid);
                resource = Math.max(0, shadowOf(cell.findViewById(R.id.ddate_status).getBackground()).getCreatedFromResId());
            }
        }
        turn(calendar, day.minusMonths(months));
        return resource;
    }

    /** Turns the calendar to the day's month and taps the day. */
    static void tap(MFCalendarView1 calendar, LocalDate day) {
        turn(calendar, day);
        GridView grid = (GridView) calendar.getChildAt(2);
        for (int i = 0; i < grid.getCount(); i++) {
            if (day.toString().equals(grid.getItemAtPosition(i))) {
                grid.performItemClick(null, i, i);
            }
        }
    }

    /** Taps the calendar's arrows until it shows the day's month; returns by how many months it went on. */
    private static int turn(MFCalendarView1 calendar, LocalDate day) {
        ViewGroup header = (ViewGroup) calendar.getChildAt(0);
        YearMonth shown = YearMonth.parse(((TextView) header.getChildAt(1)).getText(),
                DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH));
        int months = (int) ChronoUnit.MONTHS.between(shown, YearMonth.from(day));
        for (int left = months; left != 0; left -= Integer.signum(left)) {
            header.getChildAt(left < 0 ? 0 : 2).performClick();
        }
        return months;
    }

    /** The texts of every row of the list, on screen or not, one a line. */
    static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.append(visibleTexts(list.getAdapter().getView(i, null, list)));
        }
        return out.toString();
    }

    /** Chooses the drawer section with this title, as a parent does; returns the screen it shows. */
    static Fragment openSection(MaterialNavigationDrawer drawer, String title) {
        return choose(drawer, title).getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** The texts of the visible TextViews (buttons and fields included) below the view, one a line. */
    static String visibleTexts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
