/*
 * Profile type that creates and initializes AnalyticsTracker scopes. Its static fields hold the
 * analytics state those trackers share: the config, the GoogleAnalytics instance and its trackers,
 * all written by AnalyticsTracker.initialize.
 */
package led.analytics;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import app.core.BaseScope;
import app.core.LedData;
import app.core.LedMap;
import app.core.ProfileType;
import app.core.Scope;

/** 
 *   Manages analytics (currently Google analytics)
 */
public class AnalyticsManager extends ProfileType
{
	// Configuration
	static LedMap config;
	
	// Analytics object
	public static GoogleAnalytics analytics;
	/**
	 * Stays null until initialize runs, and until then sendToTrackers sends nothing.
	 */
	public static ArrayList<Tracker> trackers;

    /*** Scope ****************************************************************/

	@Override
	public Scope instantiate(LedData source, Scope parent)
	{
		BaseScope ret = new AnalyticsTracker(this, source, parent);
		ret.init();
		return ret;
	}
}
