/*
 * Receives a scan result from ScanDialog, queues the host's OnGetScan task with the text wrapped
 * as Scanned, and runs the next queued task right away.
 */
package led.mobile;

import app.core.LedData;

class ScanCallback implements ScanResultListener {
    final ScanFunction scanFunction;

    ScanCallback(ScanFunction host) {
        scanFunction = host;
    }

    @Override
    public void onScanResult(String result) {
        scanFunction.getContext2().enqueueTask(scanFunction.getScanOperation(),
                LedData.wrap(result, "Scanned")
        );
        scanFunction.getContext2().runNextTask();
    }

}
