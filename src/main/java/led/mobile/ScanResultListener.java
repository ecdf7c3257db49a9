/*
 * Callback through which a finished scan delivers its decoded text.
 */
package led.mobile;

public interface ScanResultListener {
    public void onScanResult(String result);
}
