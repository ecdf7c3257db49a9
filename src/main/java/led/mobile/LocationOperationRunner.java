/*
 * Acts on a location manager chosen by name. doAct finds the child named by LocationManagerName,
 * treats it as a LocationManagerRunner and runs the Operation given. turnOn and turnOff start and
 * stop that runner and return the null instance. status returns a wrapped boolean from the
 * device's location settings. Any other name is reported as an error through the context.
 * Operation and LocationManagerName are each evaluated once, cached, and resolved against the
 * current environment on each read.
 */
package led.mobile;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.core.ActScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;
import app.android.GuiGlobals;
import app.log.AppLogger;

/**
 * location operation implementation
 * 
 * 
 */
public class LocationOperationRunner extends ActScope implements Task {

	/**
	 * Raw fields stay null, and are evaluated again, for as long as evalField returns null.
	 */
	private Object operation;
	private Object locationManagerName;

	public LocationOperationRunner(ProfileType profile, LedData attribute, Scope parent) {
		super(profile, attribute, parent);
	}

	/**
	 * Method by which you can determine if
	 * the user has actually enabled the ability
	 * to report their location.
	 *
	 * @param context the context used to read the settings
	 * @return true if location is available, false otherwise.
	 */
	public static boolean isLocationEnabled(Context context) {
		// From KitKat on, the single LOCATION_MODE setting decides. Older releases list the
		// allowed providers instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Starts as off, so a missing setting, which is logged, reports location as disabled.
			int locationMode = Settings.Secure.LOCATION_MODE_OFF;
			try {
				locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
			} catch (Settings.SettingNotFoundException e) {
				AppLogger.getInstance().errorWithCause(LocationOperation.TAG, e);
			}
			return locationMode == Settings.Secure.LOCATION_MODE_OFF ? false : true;
		}
		else {
			String locationProviders = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			// A null or empty provider list means no provider is allowed, which gives false.
			return TextUtils.isEmpty(locationProviders) ? false : true;
		}
	}
	
	public String getOperationName() {
		return getString(getOperation(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Operation");
	}

	public LedData getOperation(ValueResolver resolver) {
		if (operation == null) {
			operation = evalField("Operation");
		}
		return toNode(operation, resolver);
	}
	
  @Override
  public Selection findChild(String name) {
    return SimpleSelection.empty(); 
  }

  public LedData getLocationManagerName(ValueResolver resolver) {
		if (locationManagerName == null) {
			locationManagerName = evalField("LocationManagerName");
		}
		return toNode(locationManagerName, resolver);
	}

	public String getLocationManagerNameString() {
		return getString(getLocationManagerName(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "LocationManagerName");
	}
	
  @Override
  public List<Object> getChildren() {
    return new ArrayList<Object>();
  }
  
	@Override
	public LedData doAct() {
    // The runner is looked up and cast before the operation name is read, for every operation,
    // status included.
    LocationManagerRunner runner = (LocationManagerRunner) getChild(getLocationManagerNameString());
    
		String operation = getOperationName();
		
		// Operation names match ignoring case, so TurnOn and turnon both start the runner.
		if (operation.equalsIgnoreCase("turnOn")) {
		  runner.start();
		} else if (operation.equalsIgnoreCase("turnOff")) {
		  runner.stop();
		} else if (operation.equalsIgnoreCase("status")) {
			// status reads the settings through the push listener's application context. It is the
			// only operation that returns something other than the null instance.
			Context context = GuiGlobals.getPushListener().getApplicationContext();
			
			if(isLocationEnabled(context)) {
				AppLogger.getInstance().info(LocationOperation.TAG, "LocationEnabled");
				return LedData.wrap(true);
			}
			else {
				AppLogger.getInstance().info(LocationOperation.TAG, "Location Not Enabled");
			  return LedData.wrap(false);
			}
		
		} else {
			// An unknown operation is reported, and the null instance is still returned.
			getContext2().getContext().reportError(String.format("Unknown string operation: %s", operation));
		}
		return LedData.getNullInstance();
	}
}
