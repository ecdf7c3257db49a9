/*
 * Configures app-wide startup and then hands off to MainActivity. It sets the push receiver's icon
 * and channel title, names the three startup files, and starts AppsFlyer tracking when a usable
 * key is present. All of this runs before super.onCreate, so the base class starts with these
 * settings in place. On each resume it activates Facebook app events with the configured app id.
 */
package led.android.comoapp;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AppEventsLogger;

import app.android.MainActivity;
import app.android.PushCustomReceiver;
import led.android.peugeot.R;

public class ComoAppActivity extends MainActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        pushToken = getString(R.string.app_name);
        // Pushes that arrive in the background are notified with a placeholder icon under the app's name.
        PushCustomReceiver.setIconId(R.drawable.push_icon);
        PushCustomReceiver.setChannelTitle(getString(R.string.app_name));
        String coreFile = "client_xmls_code_Client_AppCore.led";
        String commonFile = "led/Compiled/client_xmls_code_common_AppPTBEs.led";
        String crux = "led/Compiled/client_xmls_coreXmls_Common_CruxPTBEs.led";
        MainActivity.setStartupFiles(coreFile, commonFile, crux);

        // Enable AppsFlyer only when a real client key is configured
        try {
            String token = getString(R.string.appsflyer_client_key);
            // The key is skipped when it is empty or still equals the literal
            // "AppsFlyerClientKey", so builds without a key never send tracking.
            if (!TextUtils.isEmpty(token) && !"AppsFlyerClientKey".equals(token)) {
                AppsFlyerLib.setAppsFlyerKey(token);
                AppsFlyerLib.sendTracking(getApplicationContext());
            }
        } catch (Exception ex) {
            // A failed setup only logs a warning; the activity still starts.
            Log.w("ComoAppActivity", "failed to set up AppsFlyer", ex);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        AppEventsLogger.activateApp(this, getString(R.string.facebook_app_id));
        super.onResume();
    }
}
