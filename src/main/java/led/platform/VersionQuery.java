/*
 * Generator that reports platform and app details as a map wrapped under Version. The map holds
 * the package version name and code, the package name, the SDK level, the OS release, the push
 * token, the device name, a fixed core version and an ExtraData map of feature flags set to Y.
 * Platform is added before the try block, so it is present even if reading package info throws.
 */
package led.platform;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.android.GuiGlobals;
import app.android.MainActivity;
import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.event.Selection;
import app.event.SimpleSelection;

public class VersionQuery extends GenerateScope implements Evaluable {

	private final String coreVersion = "11";

	public VersionQuery(ProfileType type, LedData def, Scope parent) {
		super(type, def, parent);
	}

	/**
	 * Upper-cases only the first character. Null or empty input gives an empty string, and a
	 * string that already starts in upper case is returned unchanged.
	 */
	private String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}


	@Override
	public Selection findChild(String name) {
		return SimpleSelection.empty();
	}

	@Override
	public LedData produce() {

		Context context = GuiGlobals.getPushListener();
		HashMap<String, Object> values = new HashMap<String, Object>();
		values.put("Platform", "Android");
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					context.getPackageName(), 0);

			values.put("Version", info.versionName);
			// versionCode is an int formatted as decimal text, so 42 becomes "42".
			values.put("Build", String.format("%d", info.versionCode));
			values.put("BundleName", context.getPackageName());
			
			values.put("SDK", Build.VERSION.SDK);
			values.put("OSVersion", Build.VERSION.RELEASE);
			values.put("TargetIdentifier", MainActivity.getPushToken());
			
			
			values.put("DeviceName", getDeviceName());
			values.put("CoreVersion", coreVersion);
			HashMap<String, Object> ext = new HashMap<String, Object>();
			ext.put("PreferValidXml", "Y");
			ext.put("SupportsHttpToFile", "Y");
			ext.put("backWebView", "Y");
			ext.put("SupportsJsonFileOps", "Y");
			ext.put("SupportsShare", "Y");
			values.put("ExtraData", ext);

		} catch (Exception e) {

		}
		// Any exception stops filling early, so the map then holds only the entries put before the
		// failure.
		return LedData.wrap(values, "Version", true);
	}
	
	public String getDeviceName() {
		  String manufacturer = Build.MANUFACTURER;
		  String model = Build.MODEL;
		  // The prefix check is case-sensitive. Manufacturer abc with model abc 5 gives Abc 5,
		  // while model Abc 5 gives Abc Abc 5.
		  if (model.startsWith(manufacturer)) {
		    return capitalize(model);
		  } else {
		    return capitalize(manufacturer) + " " + model;
		  }
		}


	@Override
	public List<Object> getChildren() {
		return new ArrayList<Object>();
	}

}
