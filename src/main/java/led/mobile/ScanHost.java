/*
 * Marker type with no methods, used for the object assigned as the main activity's fragment host.
 */
package led.mobile;

public interface ScanHost {
}
