/*
 * Drives a script LocationManager, registered as global "Loc", through LocationOperation steps
 * against the shadow location service. Positions simulated while it is on reach its OnPosition
 * step, which Mark records. Its status follows the system location mode.
 */
package led.mobile;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowLocationManager;

import led.testapp.Mark;
import led.testapp.PlatformTestBase;

public class LocationTest extends PlatformTestBase {

    private static String operation(String name) {
        return "<L t=\"mobile.LocationOperation\" LocationManagerName=\"Loc\" Operation=\"" + name + "\"/>";
    }

    /**
     * A GPS fix with 5 m accuracy stamped with the current time.
     */
    private static Location fix(double lat, double lng) {
        Location location = new Location(android.location.LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void aFixReachesOnPositionUntilTurnedOff() {
        load("<M t=\"mobile.LocationManager\" global=\"Loc\"><OnPosition t=\"testapp.Mark\" Text=\"%Lat%,%Long%,%horizontalAccuracy%\"/></M>");
        // The shadow of the activity's location service injects fixes as if the device reported
        // them.
        ShadowLocationManager device = shadowOf((android.location.LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        run(operation("turnOn"));
        device.simulateLocation(fix(48.5, 2.25));
        idle();
        // Latitude, longitude and accuracy come out with eight decimals each.
        assertEquals(asList("48.50000000,2.25000000,5.00000000"), Mark.marks);

        run(operation("turnOff"));
        device.simulateLocation(fix(1, 1));
        idle();
        // After turnOff the second fix adds no mark.
        assertEquals(1, Mark.marks.size());
    }

    @Test
    public void statusReadsTheSystemSettingAndUnknownIsAnError() {
        load("<M t=\"mobile.LocationManager\" global=\"Loc\"/>");
        Settings.Secure.putInt(activity.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        assertEquals("false", run(operation("status")).getString());
        Settings.Secure.putInt(activity.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        assertEquals("true", run(operation("status")).getString());
        // An operation name the manager does not handle gives a null result.
        assertNull(run(operation("pause")));
    }
}
