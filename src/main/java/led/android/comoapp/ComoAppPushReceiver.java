/*
 * Push receiver that is bound to ComoAppActivity through setActivityClass at construction.
 */
package led.android.comoapp;

import app.android.PushCustomReceiver;

public class ComoAppPushReceiver extends PushCustomReceiver {

    public ComoAppPushReceiver (){
        setActivityClass(ComoAppActivity.class);
    }


}
