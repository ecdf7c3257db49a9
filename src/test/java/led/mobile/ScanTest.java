/*
 * Tests QR scanning through a ScanManager scope. A decode operation opens a ScanDialog found under
 * the tag "dialog". frame draws a QR code into a preview-sized greyscale buffer, which the tests
 * pass to the dialog's preview callback; decoded text that reaches OnGetScan shows up in Mark. The
 * tests also cover the camera after the activity is paused and resumed, and the dialog after the
 * activity is restored from saved state.
 */
package led.mobile;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.android.MainActivity;

import led.testapp.Mark;
import led.testapp.PlatformTestBase;

public class ScanTest extends PlatformTestBase {

    private static String operation(String name) {
        return "<R t=\"crux.Actions\"><ScopeItem ScopeName=\"Scan\" t=\"mobile.ScanManager\" Title=\"Scan\">"
                + "<OnGetScan t=\"testapp.Mark\" Text=\"%.%\"/></ScopeItem>"
                + "<Action t=\"mobile.ScanOperation\" ScanManagerName=\"Scan\" Operation=\"" + name + "\"/></R>";
    }

    /** A greyscale preview frame of the camera's preview size showing a QR code of the text. */
    private static byte[] frame(ScanDialog dialog, String text) throws Exception {
        // The code is drawn at the camera's preview size so that each pixel maps to one byte of
        // the frame.
        Camera.Size size = dialog.camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        byte[] frame = new byte[size.width * size.height];
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.width; x++)
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
        return frame;
    }

    @Test
    public void aDecodedFrameIsHandedToOnGetScan() throws Exception {
        run(operation("decode"));
        idle();
        ScanDialog dialog = (ScanDialog) activity.getFragmentManager().findFragmentByTag("dialog");
        byte[] frame = frame(dialog, "order-42");
        // A blank frame of the right length holds no code, so nothing is marked.
        dialog.previewCallback.onPreviewFrame(new byte[frame.length], dialog.camera);
        assertEquals(0, Mark.marks.size());
        dialog.previewCallback.onPreviewFrame(frame, dialog.camera);
        assertEquals(asList("order-42"), Mark.marks);
        // The print operation gives a null result.
        assertNull(run(operation("print")));
    }

    @Test
    public void theCameraIsOpenedAgainWhenTheAppComesBack() throws Exception {
        run(operation("decode"));
        idle();
        ScanDialog dialog = (ScanDialog) activity.getFragmentManager().findFragmentByTag("dialog");
        // A full pause-to-resume cycle. frame reads dialog.camera again afterwards, so the decode
        // goes through whatever camera the dialog holds after resuming.
        controller.pause().stop().restart().start().resume();
        idle();
        dialog.previewCallback.onPreviewFrame(frame(dialog, "order-43"), dialog.camera);
        assertEquals(asList("order-43"), Mark.marks);
    }

    @Test
    public void theDialogIsRecreatedWithItsTitleWhenTheAppIsRestored() throws Exception {
        run(operation("decode"));
        idle();
        ScanDialog dialog = (ScanDialog) activity.getFragmentManager().findFragmentByTag("dialog");
        Bundle state = new Bundle();
        controller.pause().saveInstanceState(state).stop();
        // A new activity built from the saved bundle recreates the dialog fragment as a different
        // instance that keeps the Scan title.
        MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        idle();
        ScanDialog recreated = (ScanDialog) restored.getFragmentManager().findFragmentByTag("dialog");
        assertNotSame(dialog, recreated);
        assertEquals("Scan", shadowOf(recreated.getDialog()).getTitle());
    }
}
