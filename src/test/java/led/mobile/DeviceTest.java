/*
 * Checks that DeviceInfo joins the model, device and manufacturer with spaces, and that DeviceUID
 * returns the ANDROID_ID stored in the secure settings.
 */
package led.mobile;

import static org.junit.Assert.assertEquals;

import android.os.Build;
import android.provider.Settings;

import org.junit.Test;

import led.testapp.PlatformTestBase;

public class DeviceTest extends PlatformTestBase {

    @Test
    public void deviceInfoAndUid() {
        assertEquals(Build.MODEL + " " + Build.DEVICE + " " + Build.MANUFACTURER, run("<D t=\"mobile.DeviceInfo\"/>").getString());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("a1b2", run("<D t=\"mobile.DeviceUID\"/>").getString());
    }
}
