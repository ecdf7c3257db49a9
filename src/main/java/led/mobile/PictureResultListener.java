/*
 * Callback that receives the camera activity's request code, result code and returned Intent.
 */
package led.mobile;

import android.content.Intent;

public interface PictureResultListener {
    public void onPictureResult(int requestCode, int resultCode, Intent data);
}
