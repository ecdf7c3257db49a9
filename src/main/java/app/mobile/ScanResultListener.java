package app.mobile;

public interface ScanResultListener {
    public void onScanResult(String result);
}
