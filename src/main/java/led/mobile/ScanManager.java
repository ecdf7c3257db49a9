/*
 * Profile type whose instantiate builds and initialises a ScanFunction scope. The constants
 * SCANNER_ENCODE_QRCODE and SCANNER_DECODE_QRCODE hold 0 and 1.
 */
package led.mobile;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

/**
 * ScanManager implementation
 * 
 * 
 */
public class ScanManager extends ProfileType {
  public static final int SCANNER_ENCODE_QRCODE = 0;
  public static final int SCANNER_DECODE_QRCODE = 1;

  @Override
  public Scope instantiate(LedData input, Scope parent) {
    BaseScope result = new ScanFunction(this, input, parent);
    result.init();
    return result;
  }
}
