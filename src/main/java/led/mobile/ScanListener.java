/*
 * ScanHost implementation with no methods that only keeps a reference to the ScanFunction that
 * created it.
 */
package led.mobile;

class ScanListener implements ScanHost {
    final ScanFunction scanFunction;

    ScanListener(ScanFunction host) {
        scanFunction = host;
    }


}
