/*
 * Performs one app-level action chosen by its Operation field, matched case-insensitively. OpenUrl
 * routes the Url field to a phone call, a navigation dialog or a generic view intent. OpenQuickPay
 * launches a payment activity or a store page, LoadPTBEs registers profiles, and Close finishes
 * the push-listener activity. Operation and Url are evaluated once and cached. PTBEs is kept as an
 * unevaluated source reference and evaluated only when LoadPTBEs runs.
 */
package led.gui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import app.android.GuiGlobals;
import app.core.ActScope;
import app.core.Evaluable;
import app.core.LedData;
import app.core.ProfileRegistry;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

import java.util.ArrayList;
import java.util.List;

public class AppOperationInstance extends ActScope implements Task {
	private Object operation;
	private Evaluable ptbes;
	private Object url;
	

	public AppOperationInstance(ProfileType aDef, LedData anElem, Scope aParent) {
		super(aDef,anElem,aParent);
	}
	
	/**
	 * Queries the activities that answer the quick-pay action. With exactly one match that intent
	 * is started; with any other count a store details page opens instead.
	 */
	private void openQuickPay() {
		Context context = GuiGlobals.getMainFrame().getContext();
		boolean payAppInstalled = false;
		Intent intent = new Intent("com.example.payapp.QUICK_PAY");
		intent.setAction("com.example.payapp.QUICK_PAY");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
		if (list.size() == 1) {
			payAppInstalled = true;
		}
		if (!payAppInstalled) {
			Intent goToMarket = new Intent(Intent.ACTION_VIEW);
			goToMarket.setData(Uri.parse("market://details?id=com.example.walletapp"));
			context.startActivity(goToMarket);
		} else {
			context.startActivity(intent);
		}
		
	}	
	
	public String getOperation() {
		return getString(resolveOperation(getContext2().getContext().getEnvironment()),getContext2().getContext().getEnvironment(),"Operation");
	}

	public LedData resolveOperation(ValueResolver aResolver) {
		if (operation == null)
			operation = evalField("Operation");
		return toNode(operation,aResolver);
	}	
	
	@Override
	public Selection findChild(String aName) {
		return "PTBEs".equals(aName) ? new SimpleSelection(getPtbes(),false) :
			SimpleSelection.empty();
	}
	
	
	public LedData resolveUrl(ValueResolver aResolver) {
		if (url == null)
			url = evalField("Url");
		return toNode(url,aResolver);
	}	
	
	public String getUrl() {
		return getString(resolveUrl(getContext2().getContext().getEnvironment()),getContext2().getContext().getEnvironment(),"Url");
	}		
	
	/**
	 * Caches only a non-null reference, so a missing PTBEs source is looked up again on each call.
	 */
	public Evaluable getPtbes() {
		if (ptbes == null) {
			ptbes = this.getSourceRef("PTBEs");
		}
		return ptbes;
	}
	
	/**
	 * Throws instead of returning null when the PTBEs reference is absent, so LoadPTBEs fails
	 * loudly on a profile without it.
	 */
	public LedData getPtbesResult() {
		Evaluable sv = getPtbes();
		if (sv == null)
			throw new RuntimeException("Failed to generate \"PTBEs\" since it is null");
		return sv.evaluate();
	}
	
	@Override
	public List<Object> getChildren() {
		List<Object> list = new ArrayList<Object>();
		if (getPtbes() != null)
			list.add(getPtbes());
		return list;
	}
	
	@Override
	public LedData doAct() {
		String operation = getOperation();
		
		
		if (operation.equalsIgnoreCase("OpenUrl")) {
			String url = this.getUrl();

			// The prefix is checked without a colon, so both "tel:" and "telprompt:" style URLs
			// land here.
			if(url.startsWith("tel")){
				// The call is only attempted on devices with a phone radio; on others this branch
				// does nothing and the null instance is returned.
				TelephonyManager tManager = (TelephonyManager)GuiGlobals.getPushListener().getSystemService(Context.TELEPHONY_SERVICE);
				if(tManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE){
					// Removes "prompt" wherever it appears, so "telprompt:5551234" becomes
					// "tel:5551234" before it is parsed for ACTION_CALL.
					String phoneNumber=url.replace("prompt", "");
					Intent callIntent = new Intent(Intent.ACTION_CALL,Uri.parse(phoneNumber));
					GuiGlobals.getMainFrame().getContext().startActivity(callIntent);
				}
			}
			else if(url.startsWith("navigate")){
				// coordinates follow a 12-character prefix
				String[] coordinates = url.substring(12).split(",");
				// The remainder must split into at least two comma-separated parts, passed to the
				// dialog in order; fewer parts throw ArrayIndexOutOfBoundsException.
				NavigationDialog.showNavigationDialog(coordinates[0], coordinates[1]);
			}

			else{
				// Any other URL goes to whatever activity handles ACTION_VIEW for it;
				// startActivity throws ActivityNotFoundException if none does.
				Intent intent = new Intent( Intent.ACTION_VIEW,Uri.parse(url));
				GuiGlobals.getMainFrame().getContext().startActivity(intent);
			}

		} else if (operation.equalsIgnoreCase("OpenQuickPay")) {
			this.openQuickPay();
		} else if (operation.equalsIgnoreCase("LoadPTBEs")) {
			// Evaluates the PTBEs source now, not at construction, and registers whatever profiles
			// it yields.
			ProfileRegistry.getInstance().registerAll(getPtbesResult());
            return LedData.getNullInstance();
		} else if (operation.equalsIgnoreCase("Close")) {
            // Close returns null rather than the null instance the other branches return, so
            // callers of doAct must accept a null result.
            GuiGlobals.getPushListener().finish();
            return null;
        } else {
			// An unknown name is reported through the context, not thrown, and the null instance
			// is still returned.
			getContext2().getContext().reportError(String.format("Unknown app operation: %s", operation));
		}
		return LedData.getNullInstance();
	}

}
