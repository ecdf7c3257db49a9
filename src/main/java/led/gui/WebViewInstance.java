/*
 * Wraps an Android WebView as a GUI element whose page events and JavaScript messages trigger
 * profile tasks. createView builds the widget. applyHidden configures its settings and installs a
 * client that maps page start, finish and error to OnDidStartLoad, OnDidEndLoad and OnFailLoad. It
 * then loads the Url field unless loadHtml or loadUrlWithBridge already loaded content. Every task
 * runs inside a root call on the shared Context2, and each fire method ends that call on every
 * path. The fresh flag tracks whether goBack has been called since the view was created.
 */
package led.gui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.android.GuiGlobals;
import app.core.Context2;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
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

public class WebViewInstance extends BaseGUI2 {
	/**
	 * Set true by createView and cleared by goBack; while it is true, goBack never takes its
	 * two-step branch.
	 */
	private boolean fresh;
	private Object url;
	private Task onDidEndLoad;
	private Task onDidStartLoad;
	private Task onAction;
	private Task onFailLoad;
	/**
	 * Set by loadHtml and loadUrlWithBridge and reset by createView; while true, applyHidden does
	 * not load the Url field over that content.
	 */
	private boolean htmlLoaded;

	public WebViewInstance(ProfileType aDef, LedData anElem, Scope aParent) {
		super(aDef,anElem,aParent);
	}

	@Override
	public void applyHidden() {

		final Logger2 logger=AppLogger.getInstance();


		if (logger.isEnabled()) {
			SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss:SS");
			String formattedDate = df.format(Calendar.getInstance().getTime());
			logger.debug("doUpdateContent",formattedDate);
		}
		// Assumes this.view is the WebView built by createView.
		WebView wView = (WebView)this.view;
		String filename = getUrl();

		// JavaScript has to be on for pages to reach the bridge that loadUrlWithBridge registers.
		wView.getSettings().setJavaScriptEnabled(true);
		wView.getSettings().setPluginState(WebSettings.PluginState.ON);
		wView.getSettings().setBuiltInZoomControls(true);
		wView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		wView.getSettings().setUseWideViewPort(true);
		wView.getSettings().setLoadWithOverviewMode(true);
		wView.getSettings().setSaveFormData(true);
		wView.getSettings().setDomStorageEnabled(true);

		wView.getSettings().setDefaultTextEncodingName("utf-8");
		wView.setWebChromeClient(new WebChromeClient());
		if (logger.isEnabled()) {
			String userAgent=wView.getSettings().getUserAgentString();
			logger.debug("UserAgent",userAgent);
		}


		// Each applyHidden run installs a new client, replacing the one set before.
		wView.setWebViewClient(new WebViewClient() {

			public void onPageFinished(WebView view, String url) {
				// The end-load task runs before the superclass callback, while the start-load task
				// below runs after it.
				WebViewInstance.this.fireDidEndLoad(view);
				super.onPageFinished(view, url);

				if (logger.isEnabled()) {
					SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss:SS");
					String formattedDate = df.format(Calendar.getInstance().getTime());

					logger.error("onPageFinished",formattedDate);

				}
			}

			public void onPageStarted(WebView view, String url,Bitmap icon) {
				super.onPageStarted(view,url, icon);
				WebViewInstance.this.fireDidStartLoad(view);

				if (logger.isEnabled()) {
					SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss:SS");
					String formattedDate = df.format(Calendar.getInstance().getTime());

					logger.error("onPageStarted",formattedDate);

				}
			}
	        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	        	WebViewInstance.this.fireFailLoad(view, description);
	            super.onReceivedError(view, errorCode, description, failingUrl);
	        }

            // Returning true keeps the WebView from loading the URL itself; false lets it load
            // normally. For the first scheme, a link ending "?ll=1.5,2.5&z=10" yields "1.5" and
            // "2.5" for the dialog.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	boolean urlProcessed=false;
                if (url.startsWith("waze://")) {
                    try {
                        String[] coordinates = url.split("ll=")[1].split("&")[0].split(",");
                        NavigationDialog.showNavigationDialog(coordinates[0], coordinates[1]);
                        urlProcessed=true;
                    } catch (Exception e) {
                        // malformed link: leave it to the WebView
                    }
                } else if (url.startsWith("tel:")) 
                {
                	 // tel: links open the dialer with ACTION_DIAL, so the user still confirms,
                	 // unlike the direct ACTION_CALL in AppOperationInstance.
                	 Intent toDialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                	 GuiGlobals.getMainFrame().getContext().startActivity(toDialIntent); 
                	 urlProcessed=true;
                } 

                return urlProcessed;
            }

		});

		// An empty Url loads nothing, and neither does any Url once htmlLoaded is set.
		if ((!htmlLoaded) && (!filename.equalsIgnoreCase(""))) {

			if (filename.endsWith("pdf")) {
				String url = "http://docs.google.com/viewer?embedded=true&url=";
				filename = url+filename;
			}

			wView.loadUrl(filename);

		}
		
		wView.requestFocus(View.FOCUS_DOWN);

	}

	/**
	 * Returns wrapped true when the view could move forward and did, wrapped false otherwise.
	 */
	public LedData goForward() {
		WebView webView = (WebView) view;
		if(webView.canGoForward()){
			webView.goForward();
			AppLogger.getInstance().debug("GoForward","GoForward");
			return LedData.wrap(true);
		}
		else{
			AppLogger.getInstance().debug("GoForward","Can't GoForward!!");
			return LedData.wrap(false);
		}
	}	

	public String getUrl() {
		return getString(resolveUrl(getContext2().getContext().getEnvironment()),getContext2().getContext().getEnvironment(),"Url");
	}

	public LedData resolveUrl(ValueResolver aResolver) {
		if (url == null)
			url = evalField("Url");
		return toNode(url,aResolver);
	}

	void fireDidStartLoad(WebView view) {
		// The root call takes the null instance as its argument. It is ended in the finally when a
		// task exists, or in the else when none does.
		Context2 ctx = getContext2().beginRootCall(LedData.getNullInstance(), true);
		Task task;
		task = getOnDidStartLoad();
		if (task != null) {
			try {
				task.execute();
			} finally {
				getContext2().endCall(ctx);
			}
		} else
			getContext2().endCall(ctx);
	}

	void fireFailLoad(WebView view, String msg) {
		Context2 ctx = getContext2().beginRootCall(LedData.getNullInstance(), true);
		Task task;
		task = getOnFailLoad();
		if (task != null) {
			if (task != null) {
				try {
					task.execute();
				} finally {
					getContext2().endCall(ctx);
				}
			}
		} else
			getContext2().endCall(ctx);
	}


	@Override
	public Selection findChild(String aName) {
		return "OnDidStartLoad".equals(aName) ? new SimpleSelection(getOnDidStartLoad(),false)
				: "OnDidEndLoad".equals(aName) ? new SimpleSelection(getOnDidEndLoad(),false)
				: "OnFailLoad".equals(aName) ? new SimpleSelection(getOnFailLoad(),false)
				: "OnAction".equals(aName) ? new SimpleSelection(getOnAction(),false)
				: SimpleSelection.empty();
	}



	void fireDidEndLoad(WebView view) {
		// Forces a redraw of the finished page before the end-load task runs.
		view.invalidate();
		Context2 ctx = getContext2().beginRootCall(LedData.getNullInstance(), true);
		Task task;
		task = getOnDidEndLoad();
		if (task != null) {
			try {
				task.execute();
			} finally {
				getContext2().endCall(ctx);
			}
		} else
			getContext2().endCall(ctx);
	}

	/**
	 * Only a non-null task is cached, so a missing handler is looked up again on every event; the
	 * other task getters behave the same way.
	 */
	public Task getOnDidStartLoad() {
		if (onDidStartLoad == null)
			onDidStartLoad = (Task) getScope("OnDidStartLoad");
		return onDidStartLoad;
	}

	public Task getOnDidEndLoad() {
		if (onDidEndLoad == null)
			onDidEndLoad = (Task) getScope("OnDidEndLoad");
		return onDidEndLoad;
	}

	public Task getOnFailLoad() {
		if (onFailLoad == null) 
			onFailLoad = (Task) getScope("OnFailLoad");
		return onFailLoad;
	}
	
	@SuppressLint("NewApi")
	@Override
	protected View createView() {
		// A new widget starts fresh and with no loaded HTML, so the next applyHidden loads the Url
		// field into it.
		fresh=true;
	
		WebView webView= new android.webkit.WebView(GuiGlobals.getMainFrame().getContext());
		this.htmlLoaded=false;
		
		return webView;
	}


	@Override
	public List<Object> getChildren() {
		List<Object> list = new ArrayList<Object>();
		if (getOnDidStartLoad() != null)
			list.add(getOnDidStartLoad());
		if (getOnDidEndLoad() != null)
			list.add(getOnDidEndLoad());
		if (getOnFailLoad() != null)
			list.add(getOnFailLoad());
		if (getOnAction() != null)
			list.add(getOnAction());
		return list;
	}

	public void loadHtml(String text) {
		// Before initialization the call only logs, and the text is dropped rather than queued.
		if (! initialized)
			AppLogger.getInstance().debug("loadHTML","GUI Not inited");
		else {
			WebView wView = (WebView)this.view;
	                this.htmlLoaded=true;
	                // Loads the string directly, with no base URL and no history URL.
	                wView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);

		}
	}
	
	
	public void loadUrlWithBridge(String url) {
		if (! initialized)
			AppLogger.getInstance().debug("loadHTML","GUI Not inited");
		else {
			WebView wView = (WebView)this.view;
	                this.htmlLoaded=true;
	                String usePdfViewer="http://docs.google.com/viewer?embedded=true&url=";
	            // Applies the same pdf viewer prefix as applyHidden.
	            if (url.endsWith("pdf")) {
					url = usePdfViewer + url;
				}
	            // Adds a new bridge under the JavaScript name "Android", so pages loaded
	            // afterwards can call Android.deviceCallback(payload).
	            wView.addJavascriptInterface(new JsBridge(this,GuiGlobals.getPushListener().getApplicationContext()), "Android");
                wView.loadUrl(url);
                wView.clearHistory();
		}
	}
	
	public void fireAction(String payloadInstance) {
		// The JavaScript payload becomes the root call's argument, so OnAction can read the
		// message. The call ends in finally even if the task throws.
		LedData actionElem = LedData.wrap(payloadInstance);
		Context2 ctx = getContext2().beginRootCall(actionElem, true);
		try {
			Task task=this.getOnAction();
			if (task!=null)
				task.execute();
		} finally {
			getContext2().endCall(ctx);
		}
	}
	
	public Task getOnAction() {
		if (onAction == null)
			onAction = (Task) getScope("OnAction");
		return onAction;
	}
	
	/**
	 * Returns wrapped true only after a one-step goBack. The first call after createView clears
	 * fresh. Later, a history with one back entry but not two takes the two-step branch and
	 * returns false.
	 */
	public LedData goBack() {
		WebView webView = (WebView) view;
		if(webView.canGoBack()){
		if ( (!webView.canGoBackOrForward(-2))&&(webView.canGoBackOrForward(-1)))
		{
			if (!fresh)
			{
				webView.goBackOrForward(-2);
				return LedData.wrap(false);
			}
			
		}
		if (fresh)
			fresh=false;
			webView.goBack();
			return LedData.wrap(true);
		}
		else{
			if (fresh)
				fresh=false;
		AppLogger.getInstance().debug("GoBack","Can't GoBack!!");
		return LedData.wrap(false);
		}
	}
	
}
