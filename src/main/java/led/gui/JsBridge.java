/*
 * Receives messages from page JavaScript and forwards each raw payload string to the owning
 * WebViewInstance's fireAction, which runs its OnAction task. The hand-off is posted to the UI
 * thread.
 */
package led.gui;

import android.content.Context;
import android.webkit.JavascriptInterface;

import app.android.GuiGlobals;
import app.log.AppLogger;
import app.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge  {
	
	final WebViewInstance owner;
	String payload;
	Context context;
	
	
	JsBridge(WebViewInstance owner, Context context) {
		this.owner = owner;
		this.payload="";
		this.context=context;
	}
	/**
	 * The WebView calls this from JavaScript on a background thread, hence the runOnUiThread
	 * hand-off. The JSON parse is used only for the debug log: invalid JSON is logged and the raw
	 * string is still forwarded. The returned text goes back to the calling script.
	 */
	@JavascriptInterface
	public String deviceCallback(String payloadStr) {
		JSONObject obj = null;
	    try {
	        obj  = new JSONObject(payloadStr);
	        
	    }
	    catch(JSONException e)
	    {
	    	AppLogger.getInstance().errorWithThrowable("WebViewInstance", "JSONException", e);
	    }

		 this.payload=payloadStr;
		 OnMessage m=new OnMessage(owner, payloadStr);
		 GuiGlobals.getPushListener().runOnUiThread(m);
		 if (obj!=null)
		 {
			Logger2 logger = AppLogger.getInstance();
		if (logger.isEnabled()) {
			logger.debug("GoForward",obj.toString());

		}
		 }
	     return  "Response from deviceCallback";
	}
	
	
	class OnMessage	implements Runnable
	{
		private WebViewInstance owner;
		private String payload;
		
		OnMessage(WebViewInstance a, String p)
		{
			owner=a;
			payload=p;
		}

		@Override
		public void run() {
			owner.fireAction(payload);
		}
	
	}

}
