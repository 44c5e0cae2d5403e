/*
 * Follows the dashboard's bus icon to the map screen. It checks that the screen shows the route,
 * vehicle and stop of user 103's bus, and a position with the speed from the server's location
 * data.
 */
package com.school.mountliterazee;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

public class BusTrackingTest extends AppTestBase {

    @Test
    public void theDashboardBusIconShowsTheChildsBusAndWhereItIs() throws Exception {
        AccountStudent drawer = launch(loginAs("9123456780"));
        // The icon's view may not exist right after launch, so the test waits for it before
        // clicking.
        waitFor(() -> drawer.findViewById(R.id.bus_track) != null);
        drawer.findViewById(R.id.bus_track).performClick();
        MapsActivity map = launch(nextStarted(drawer));
        TextView where = map.findViewById(R.id.location_info);
        // The position text appears only after the location arrives, so the bus text is read after
        // that as well.
        waitFor(() -> where.getText().toString().startsWith("Position: "));
        String bus = ((TextView) map.findViewById(R.id.bus_info)).getText().toString();
        assertTrue(bus, bus.startsWith("Bus: Route 2 - Green Park\nVehicle: GJ01CD5678\nStop: 17 Green Park"));
        assertTrue(where.getText().toString().contains("Speed: 28"));
    }
}
