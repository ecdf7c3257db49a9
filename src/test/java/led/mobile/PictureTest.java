package led.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import com.amazonaws.AmazonClientException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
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
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        List<Runnable> uploads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(uploads::add);

        run("<R t=\"crux.Actions\"><ScopeItem ScopeName=\"Cam\" t=\"mobile.TakePictureManager\" LocationID=\"shop1\">"
                + "<OnGetPicture t=\"testapp.Mark\" Text=\"%.%\"/></ScopeItem>"
                + "<Action t=\"mobile.TakePictureOperation\" TakePictureManagerName=\"Cam\" Operation=\"takeAPicture\"/></R>");
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(12, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertTrue(new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).exists());

        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(1, uploads.size());
        assertTrue(Mark.marks.get(0).matches("\\d{13}"));
        try {
            uploads.get(0).run();
        } catch (RuntimeException e) {
            // with no AWS account and no network the upload fails in the AWS client, not for a missing class
            assertTrue(e.getCause() instanceof AmazonClientException);
        }
    }
}
