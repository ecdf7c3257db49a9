/*
 * Tests the picture flow. takePicture makes a camera app resolvable and queues AsyncTask work into
 * a list instead of running it. It then starts a TakePictureManager capture from a script and
 * answers it with a chosen result code. The tests check what was queued and what reached
 * OnGetPicture, and one runs the queued upload offline to check its error log. realExecutor
 * removes the executor override after each test.
 */
package led.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import led.testapp.Mark;
import led.testapp.PlatformTestBase;

public class PictureTest extends PlatformTestBase {

    @After
    public void realExecutor() {
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void aTakenPictureIsUploadedAndNamedToOnGetPicture() {
        assertEquals(1, takePicture(Activity.RESULT_OK).size());
        // OnGetPicture receives the picture's name, a run of exactly 13 digits, before any upload
        // has run.
        assertTrue(Mark.marks.get(0).matches("\\d{13}"));
    }

    /** Takes a picture with a camera app that answers resultCode; the uploads are queued, not run (no test reaches AWS). */
    private List<Runnable> takePicture(int resultCode) {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        // Registers a camera activity for the capture intent so that the intent resolves in the
        // shadow package manager.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        List<Runnable> uploads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(uploads::add);
        run("<R t=\"crux.Actions\"><ScopeItem ScopeName=\"Cam\" t=\"mobile.TakePictureManager\" LocationID=\"shop1\">"
                + "<OnGetPicture t=\"testapp.Mark\" Text=\"%.%\"/></ScopeItem>"
                + "<Action t=\"mobile.TakePictureOperation\" TakePictureManagerName=\"Cam\" Operation=\"takeAPicture\"/></R>");
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        // The capture is started for a result with request code 12, and its output file already
        // exists when the camera opens.
        assertEquals(12, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertTrue(new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).exists());
        shadowOf(activity).receiveResult(capture.intent, resultCode, null);
        return uploads;
    }

    @Test
    public void aCancelledCaptureUploadsNothingAndRunsNoStep() {
        // A cancelled result queues no upload and leaves OnGetPicture unrun.
        assertEquals(0, takePicture(Activity.RESULT_CANCELED).size());
        assertEquals(0, Mark.marks.size());
    }

    @Test
    public void aFailedUploadIsLoggedAsAnError() throws Exception {
        List<Runnable> uploads = takePicture(Activity.RESULT_OK);
        int closedPort;
        // Binding port 0 picks a free port; closing the socket leaves that port with no listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // offline: every connection goes to a closed local port
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(closedPort));
        try {
            // The queued upload runs on this thread, so its HTTPS connection goes through the
            // unreachable proxy.
            uploads.get(0).run();
        } finally {
            // Cleared in finally so the proxy settings never outlive this test.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TakePictureManager");
        // Exactly one error carrying a throwable is logged under the manager's tag.
        assertEquals(1, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertEquals("Upload failed", logs.get(0).msg);
        assertFalse(logs.get(0).throwable == null);
    }
}
