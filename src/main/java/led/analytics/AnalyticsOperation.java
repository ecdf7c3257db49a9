package led.analytics;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

/** 
 *   Profile type for analytics operations (send hits, init)
 */
public class AnalyticsOperation extends ProfileType
{	
	/*** Scope ****************************************************************/
	
	@Override
	public Scope instantiate(LedData source, Scope parent)
	{
		// Each operation gets its own command scope, initialised before it is returned.
		BaseScope ret = new AnalyticsCommand(this, source, parent);
		ret.init();
		return ret;
	}
}
