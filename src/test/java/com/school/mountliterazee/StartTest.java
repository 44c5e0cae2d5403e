/*
 * Covers the app's start. It checks how the splash screen learns the server address, where splash
 * sends a parent with and without a stored session, and how splash asks again after denied
 * permissions. It also checks how a parent with one child reaches that child's drawer and, with
 * Back, the public drawer. Splash is built directly through Robolectric, and each test checks the
 * next intent splash starts rather than following the screen.
 */
package com.school.mountliterazee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

public class StartTest extends AppTestBase {

    @Test
    public void splashWithNoSessionAsksTheServerAndOpensLogin() throws Exception {
        // Permissions are granted before splash is built, so splash goes on to contact the server
        // and start the next screen.
        grantPermissions();
        splash first = Robolectric.buildActivity(splash.class).setup().get();
        Intent next = nextStarted(first);
        // MainIp is a static field, so the discovered base address stays there for later screens.
        assertEquals(server.baseUrl(), splash.MainIp);
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        Login login = launch(next);
        assertTrue(visibleTexts(login.getWindow().getDecorView()).contains("Sign In"));
    }

    @Test
    public void withoutTheSchoolsAddressALoggedInParentStillLeavesTheSplash() throws Exception {
        loginAs("9123456780");
        // Points discovery at an address that refuses connections. The finally block restores the
        // test server's address so later tests are not affected.
        System.setProperty("school.discovery.url", refusedAddress() + "mobile_app_path.php");
        try {
            NetworkInfo connection = offline();
            // With a stored login, splash still starts the student drawer from the saved session,
            // even though no address was found and the device is offline.
            Intent next = nextStarted(Robolectric.buildActivity(splash.class).setup().get());
            assertEquals(AccountStudent.class.getName(), next.getComponent().getClassName());
            assertEquals("103", next.getStringExtra("USER_ID"));
            online(connection);
            // Clearing the profile preferences removes the saved session, so the same splash now
            // falls back to the login screen.
            RuntimeEnvironment.getApplication().getSharedPreferences("profile", Context.MODE_PRIVATE).edit().clear().commit();
            next = nextStarted(Robolectric.buildActivity(splash.class).setup().get());
            assertEquals(Login.class.getName(), next.getComponent().getClassName());
        } finally {
            System.setProperty("school.discovery.url", server.baseUrl() + "mobile_app_path.php");
        }
    }

    @Test
    public void aDeniedPermissionIsAskedForAgainUntilItCanNoLongerBe() throws Exception {
        splash first = Robolectric.buildActivity(splash.class).setup().get();
        // No permissions were granted in this test, so splash asks for them when it is created.
        ShadowActivity.PermissionsRequest asked = shadowOf(first).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Every permission is allowed to show a rationale, so a denial leads splash to make a new
        // request.
        for (String permission : asked.requestedPermissions) {
            shadowOf(first.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        first.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        ShadowActivity.PermissionsRequest again = shadowOf(first).getLastRequestedPermission();
        assertNotSame(asked, again);
        // Once the camera permission can no longer show a rationale, as after the user picks never
        // ask again, a further denial makes no new request. The last request therefore stays the
        // same object.
        shadowOf(first.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        first.onRequestPermissionsResult(again.requestCode, again.requestedPermissions, denied);
        assertSame(again, shadowOf(first).getLastRequestedPermission());
    }

    @Test
    public void aParentWithOneChildLandsOnThatChildsDrawer() throws Exception {
        // This parent has one child, so login goes straight to that child's drawer.
        Intent next = loginAs("9123456780");
        assertEquals(AccountStudent.class.getName(), next.getComponent().getClassName());
        assertEquals("103", next.getStringExtra("USER_ID"));
        AccountStudent drawer = launch(next);
        waitFor(() -> drawer.getSupportFragmentManager().findFragmentById(R.id.frame_container) != null);
        assertEquals("103", drawer.getSupportFragmentManager().findFragmentById(R.id.frame_container)
                .getArguments().getString("USER_ID"));
    }

    @Test
    public void backOnTheStudentHomeOpensThePublicDrawerWithTheStudentAsArguments() throws Exception {
        AccountStudent student = launch(loginAs("9123456780"));
        back(student);
        Intent next = nextStarted(student);
        assertEquals(AccountsActivity.class.getName(), next.getComponent().getClassName());
        AccountsActivity drawer = launch(next);
        waitFor(() -> drawer.getSupportFragmentManager().findFragmentById(R.id.frame_container) != null);
        androidx.fragment.app.Fragment home = drawer.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // The public drawer opens on its about page, and the student id arrives there as fragment
        // arguments.
        assertTrue(home instanceof Collge_about);
        assertEquals("103", home.getArguments().getString("USER_ID"));
    }
}
