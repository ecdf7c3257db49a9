/*
 * Profile type for location managers: each instance it creates gets a LocationManagerRunner over
 * its input, with parsed defaults appended. The defaults give a desired accuracy, a distance
 * filter of 0.0 and an OnPositionFail task of actions.NOP.
 */
package led.mobile;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

/**
 * Location manager function implementation
 *
 */
public class LocationManager extends ProfileType {
  
   private LedData defaults;

    public LocationManager() {
        try {
            // If parsing fails, the exception is only logged and defaults stays null.
            defaults = XmlLoader.parse("<Defaults PositionDesiredAccuracy=\"AccuracyBest\" PositionDistanceFilter=\"0.0\"><OnPositionFail t=\"actions.NOP\"/></Defaults>");
        } catch (XmlException e) {
            DefaultLogSink.getInstance().logException(e);
        } 
    }

  @Override
  public Scope instantiate(LedData param, Scope parent) {
    LedData input = param.append(defaults);
    BaseScope result = new LocationManagerRunner(this, input, parent);
    result.init();
    return result;
  }
}
