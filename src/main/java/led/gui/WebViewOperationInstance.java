/*
 * Runs one operation on a WebViewInstance looked up by name: loading HTML, loading a URL through
 * the JavaScript bridge, or stepping back or forward in its history. The Operation, Html, Url and
 * WebViewName fields are each evaluated once and cached. They are converted to strings against the
 * current environment on each read. GoBack and GoForward return the view's wrapped boolean, and
 * the other branches return the null instance.
 */
package led.gui;

import app.core.ActScope;
import app.core.LedData;
import app.core.Scope;
import app.core.ProfileType;
import app.core.Task;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;
import app.log.AppLogger;
import app.log.Logger2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WebViewOperationInstance extends ActScope implements Task {
	private Object operation;
	private Object html;
	private Object url;
	private Object webViewName;
	
	public WebViewOperationInstance(ProfileType aDef, LedData anElem, Scope aParent) {
		super(aDef,anElem,aParent);
	}
	
	public String getWebViewName() {
		return getString(resolveWebViewName(getContext2().getContext().getEnvironment()),getContext2().getContext().getEnvironment(),"WebViewName");
	}	

	public LedData resolveWebViewName(ValueResolver aResolver) {
		if (webViewName == null)
			webViewName = evalField("WebViewName");
		return toNode(webViewName,aResolver);
	}

	@Override
	public Selection findChild(String aName) {
		return SimpleSelection.empty();
	}

	public LedData resolveOperation(ValueResolver aResolver) {
		if (operation == null)
			operation = evalField("Operation");
		return toNode(operation,aResolver);
	}	
	
	public LedData resolveUrl(ValueResolver aResolver) {
		if (url == null)
			url = evalField("Url");
		return toNode(url,aResolver);
	}	

	public String getOperation() {
		return getString(resolveOperation(getContext2().getContext().getEnvironment()),getContext2().getContext().getEnvironment(),"Operation");
	}

	public LedData resolveHtml(ValueResolver aResolver) {
		if (html == null)
			html = evalField("Html");
		return toNode(html,aResolver);
	}	
	
	public String getUrl() {
		return getString(resolveUrl(getContext2().getContext().getEnvironment()),getContext2().getContext().getEnvironment(),"Url");
	}		
	
	public String getHtml() {
		return getString(resolveHtml(getContext2().getContext().getEnvironment()),getContext2().getContext().getEnvironment(),"Html");
	}	
	
	@Override
	public List<Object> getChildren() {
		return new ArrayList<Object>();
	}
	
	@Override
	public LedData doAct() {
		String operation = getOperation();
		// The view is looked up and cast before the operation is checked, so even an unknown
		// operation fails if the name doesn't resolve to a WebViewInstance.
		WebViewInstance webView = (WebViewInstance) this.getChild(this.getWebViewName());
		
		// Operation names are matched case-insensitively, so "loadurl" and "LoadUrl" both select
		// the same branch.
		if (operation.equalsIgnoreCase("LoadHtml")) {
			webView.loadHtml(this.getHtml());
		} else if (operation.equalsIgnoreCase("LoadUrl")) {
			final Logger2 logger=AppLogger.getInstance();


			// Timestamps around the load call are logged at error level only when logging is
			// enabled. Since loadUrl only starts loading, the second mark shows when the request
			// was issued, not when the page finished.
			if (logger.isEnabled()) {
				SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss:SS");
				String formattedDate = df.format(Calendar.getInstance().getTime());

				logger.error("LoadURL", formattedDate);

			
			}
			webView.loadUrlWithBridge(this.getUrl());
			if (logger.isEnabled()) {
				SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss:SS");
				String formattedDate = df.format(Calendar.getInstance().getTime());

				logger.error("Finish?", formattedDate);

				
			}
			
		}
		else if (operation.equalsIgnoreCase("GoBack")) {
			// Passes the view's result straight through: wrapped true after stepping back, wrapped
			// false otherwise.
			return webView.goBack();
		} 
		
		else if (operation.equalsIgnoreCase("GoForward")) {
			return webView.goForward();
		} else {
			// An unknown name is reported through the context, not thrown, and the null instance
			// is still returned.
			getContext2().getContext().reportError(String.format("Unknown string operation: %s", operation));
		}
		return LedData.getNullInstance();
	}

}
