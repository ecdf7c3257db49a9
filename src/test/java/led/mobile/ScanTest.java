package led.mobile;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;

import led.testapp.Mark;
import led.testapp.PlatformTestBase;

public class ScanTest extends PlatformTestBase {

    private static String operation(String name) {
        return "<R t=\"crux.Actions\"><ScopeItem ScopeName=\"Scan\" t=\"mobile.ScanManager\" Title=\"Scan\">"
                + "<OnGetScan t=\"testapp.Mark\" Text=\"%.%\"/></ScopeItem>"
                + "<Action t=\"mobile.ScanOperation\" ScanManagerName=\"Scan\" Operation=\"" + name + "\"/></R>";
    }

    @Test
    public void aDecodedFrameIsHandedToOnGetScan() throws Exception {
        run(operation("decode"));
        idle();
        ScanDialog dialog = (ScanDialog) activity.getFragmentManager().findFragmentByTag("dialog");
        Camera.Size size = dialog.camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode("order-42", BarcodeFormat.QR_CODE, size.width, size.height);
        byte[] frame = new byte[size.width * size.height];
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.width; x++)
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
        dialog.previewCallback.onPreviewFrame(new byte[frame.length], dialog.camera);
        assertEquals(0, Mark.marks.size());
        dialog.previewCallback.onPreviewFrame(frame, dialog.camera);
        assertEquals(asList("order-42"), Mark.marks);
        assertNull(run(operation("print")));
    }
}
