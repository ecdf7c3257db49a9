/*
 * Scope that turns script data into Google Analytics hits. initialize stores its config map in the
 * static fields of AnalyticsManager and gets the GoogleAnalytics instance, using the push listener
 * as its context. It then builds one tracker for each string listed under the Google key of
 * analyticsIds. handleEvent flattens a map event into string key/value pairs, and sendToTrackers
 * sends that map through every tracker.
 */
package led.analytics;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.android.GuiGlobals;
import app.core.BaseScope;
import app.core.LedData;
import app.core.LedMap;
import app.core.LedString;
import app.core.ProfileType;
import app.core.Scope;
import app.event.Selection;
import app.event.SimpleSelection;

public class AnalyticsTracker extends BaseScope
{	
	/*** Construction *********************************************************/

	public AnalyticsTracker(ProfileType profile, LedData source, Scope parent)
	{
		super(profile, source, parent);		
	}
	
	/*** Child handling ******************************************************/

	@Override
	public List<Object> getChildren()
	{
		return new ArrayList<Object>();
	}
	
	@Override
	public Selection findChild(String name)
	{
		return SimpleSelection.empty();
	}

	
	/*** Actions **************************************************************/	

	public void sendToTrackers(HashMap<String, String> dimensionMap)
	{
		// Hits are dropped until initialize has built the tracker list.
		if (AnalyticsManager.trackers != null)
		{
			for (Tracker tracker : AnalyticsManager.trackers)
			{
				tracker.send(dimensionMap);
			}
		}
	}
	
	public void handleEvent(LedData eventData)
	{
		// Only map events are forwarded
		if (eventData instanceof LedMap)
		{
			LedMap eventMap = (LedMap)eventData;
			HashMap<String, String> dimensionMap = new HashMap<String, String>();
			for (String key:eventMap.getKeys())
			{
				// Each value is taken in its string form, so every dimension sent is a string.
				String value = eventMap.getStringValue(key);
				dimensionMap.put(key, value);
			}
			sendToTrackers(dimensionMap);
		}		
	}
	
	public void initialize(LedData params)
	{		
		// Does nothing unless params is a map and a push listener is registered, because the
		// listener serves as the context for GoogleAnalytics.
		if (params instanceof LedMap && GuiGlobals.getPushListener() != null)
		{
			AnalyticsManager.config = (LedMap)params;

			AnalyticsManager.analytics = GoogleAnalytics.getInstance(GuiGlobals.getPushListener());
			// Queued hits are dispatched every 15 seconds.
			AnalyticsManager.analytics.setLocalDispatchPeriod(15);

			// One tracker per configured Google ID
			AnalyticsManager.trackers = new ArrayList<Tracker>();
			// The tracker list is replaced on every initialize, so earlier trackers stop receiving
			// hits; without an analyticsIds entry, the list stays empty.
			if (AnalyticsManager.config != null && AnalyticsManager.config.getFirst("analyticsIds") != null)
			{
				List<Object> analyticsIds = AnalyticsManager.config.getFirst("analyticsIds").findAllValues("Google");
				if (analyticsIds != null)
				{
					for (Object idRaw:analyticsIds)
					{
						// Ignore tracker IDs that aren't strings
						if (!(idRaw instanceof LedString)) continue;
						String idString = ((LedString)idRaw).getString();
						Tracker curTracker = AnalyticsManager.analytics.newTracker(idString);
						// Each tracker reports exceptions, collects the advertising id and tracks
						// activities automatically.
						curTracker.enableExceptionReporting(true);
						curTracker.enableAdvertisingIdCollection(true);
						curTracker.enableAutoActivityTracking(true);
						AnalyticsManager.trackers.add(curTracker);
					}
				}
			}
		}
	}
}
