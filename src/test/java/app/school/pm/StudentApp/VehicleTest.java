/*
 * Checks the vehicle tile, 9: the list shows each vehicle with its route, and a picked vehicle's
 * last position shows on the map. The map stub writes each marker and the camera as plain text,
 * which the tests read. Once a vehicle is picked, the same tile skips the list and opens the map.
 */
package app.school.pm.StudentApp;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import app.school.pm.AppTest;
import app.school.pm.R;
import app.school.pm.StudentApp.Vehicletrack.MapsActivity;
import app.school.pm.StudentApp.Vehicletrack.VehicleList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class VehicleTest extends AppTest {

    @Test
    public void pickingAVehicleShowsItsLastPositionOnTheMap() {
        StudentAppFunction grid = loginStudent("9800000001", "sharma123", 0);
        ResultsAttendanceFeesTest.tile(grid, 9);
        VehicleList vehicles = next(grid, VehicleList.class);
        waitForText(vehicles, "Van 2");
        String shown = screen(vehicles);
        assertTrue(shown, shown.contains("Bus 1\nSchool - Station Road - City Market\nVan 2\nSchool - Lake Road - Green Park\n"));
        tapRow((RecyclerView) vehicles.findViewById(R.id.recycler_view), 1);
        MapsActivity map = next(vehicles, MapsActivity.class);
        // The marker text is the title (vehicle name and time), a line break, then LatLng's own
        // text, joined as the map stub does it.
        waitForText(map, "Van 2, 2026-12-17 07:50:00\nlat/lng: (28.5494,77.2001)");
        assertTrue(screen(map), screen(map).contains("Map centred on lat/lng: (28.5494,77.2001), zoom 15.0"));
    }

    @Test
    public void theTileOpensTheListUntilAVehicleIsChosenThenTheMap() {
        // The grid is built without logging in; only the imageavail extra is given.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentAppFunction.class).putExtra("imageavail", "");
        StudentAppFunction grid = Robolectric.buildActivity(StudentAppFunction.class, intent).setup().get();
        ResultsAttendanceFeesTest.tile(grid, 9);
        VehicleList vehicles = next(grid, VehicleList.class);
        tapRow((RecyclerView) vehicles.findViewById(R.id.recycler_view), 0);
        // After row 0, Bus 1, is picked, tile 9 opens the map directly with Bus 1's last time.
        ResultsAttendanceFeesTest.tile(grid, 9);
        MapsActivity map = next(grid, MapsActivity.class);
        waitForText(map, "Bus 1, 2026-12-17 07:45:00");
    }
}
