/*
 * Connects Facebook SDK sessions and Graph requests to handler tasks configured on this scope.
 * Login, logout and permission requests act on the SDK's active Session. State changes come back
 * through onSessionStateChanged, which acts only for OPENED, CLOSED and CLOSED_LOGIN_FAILED. For
 * each it opens a root call on Context2 with a data value, runs the matching handler task if one
 * is configured, and ends the call in a finally block. Handler tasks are looked up by name through
 * getScope on first use and cached; findChild and getChildren expose them. Graph query results
 * reach OnRequestDidLoad as a "Response" value holding the OperationId and the parsed Result.
 */
package led.social;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.model.GraphObject;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.android.GuiGlobals;
import app.core.BaseScope;
import app.core.Context2;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.core.XmlLoader;
import app.event.Selection;
import app.event.SimpleSelection;
import app.log.AppLogger;
import app.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookManagerInstance extends BaseScope {
    /**
     * Each handler field is null until its getter finds a configured scope; once found it is
     * cached, while a missing handler stays null and is looked up again on every getter call.
     */
    private Task onDidLogin;
    private Task onDidLogout;
    private Task onDidNotLogin;
    private Task onPermissionRequestFinished;
    private Task onRequestDidLoad;
    private Task onPublishCompleted;
    Session.StatusCallback statusCallback = new Session.StatusCallback() {
        public void call(final Session session, final SessionState state, final Exception exception) {
            onSessionStateChanged(session, state, exception);
        }
    };

    public FacebookManagerInstance(ProfileType type, LedData params, Scope parent) {
        super(type, params, parent);
    }

    /**
     * With a null session nothing happens. Otherwise the request is bound to the activity from
     * GuiGlobals.getPushListener, uses audience EVERYONE and request code 100, and its outcome
     * returns through onSessionStateChanged.
     */
    private void requestPublishPermissions(final Session session, final List<String> permissions, final String operationId) {

        if (session != null) {

            final Activity pushListener = GuiGlobals.getPushListener();
            final Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(pushListener, permissions)
                .setDefaultAudience(SessionDefaultAudience.EVERYONE).setRequestCode(100).setCallback(new Session.StatusCallback() {
                    public void call(final Session session, final SessionState state, final Exception exception) {
                        onSessionStateChanged(session, state, exception);
                    }
                });
            session.requestNewPublishPermissions(newPermissionsRequest);
        }
    }

    /**
     * Expects an active session, since its access token becomes the root-call data; newState is
     * true when called from the OPENED callback and false for an already-open session in login.
     */
    private void notifyLogin(boolean newState) {
        LedData authToken = LedData.wrap(Session.getActiveSession().getAccessToken());
        // beginRootCall and endCall are paired through finally, so the root call is closed even if
        // the handler task throws.
        Context2 context = getContext2().beginRootCall(authToken, newState);
        try {
            Task onDidLogin = getOnDidLogin();
            if (onDidLogin != null) {
                onDidLogin.execute();
            }
        } finally {
            getContext2().endCall(context);
        }
    }

    public Task getOnDidLogin(){
        if (this.onDidLogin == null){
            // The cast requires the configured OnDidLogin scope to be a Task; any other scope type
            // throws ClassCastException here.
            this.onDidLogin = (Task)getScope("OnDidLogin");
        }
        return this.onDidLogin;
    }
    void onSessionStateChanged(final Session session, final SessionState state, final Exception exception) {
        // Only three states trigger handlers; any other state, such as an intermediate one while
        // opening, falls to default and does nothing.
        switch (state) {
        case OPENED:
            notifyLogin(true);
            break;
        case CLOSED:
            {
                AppLogger.getInstance().info("FacebookManager", "Session Closed");
                // Logout handlers receive the wrapped value true as root-call data with the flag
                // false, the same pair CLOSED_LOGIN_FAILED uses.
                Context2 context = getContext2().beginRootCall(LedData.wrap(true), false);
                try {
                    Task onDidLogout = getOnDidLogout();
                    if (onDidLogout != null) {
                        onDidLogout.execute();
                    }
                } finally {
                    getContext2().endCall(context);
                }   
            }    
            break;
        case CLOSED_LOGIN_FAILED:
            {
                Context2 context = getContext2().beginRootCall(LedData.wrap(true), false);
                try {
                    Task onDidNotLogin = getOnDidNotLogin();
                    if (onDidNotLogin != null) {
                        onDidNotLogin.execute();
                    }
                } finally {
                    getContext2().endCall(context);
                }
            }
            break;
        default: 
            break;
        }
    }

    /**
     * Errors are only logged, and OnRequestDidLoad still runs; a null graphObject, as on error,
     * gives an empty Result.
     */
    void onRequestCompleted(final String operationId, final Session session, final JSONObject graphObject, final FacebookRequestError error) {
        //deal with the error
        if (error != null) {
            Logger2 logger = AppLogger.getInstance();
            if(logger.isEnabled()) logger.warn("FacebookManager", "error in requestCompletedForOperationId: %s" + error.getErrorMessage());
        }
        Task onRequestDidLoad = getOnRequestDidLoad();
        if (onRequestDidLoad != null) {
            // Example: operation "friends" with a JSON object gives a "Response" value whose
            // OperationId is "friends" and whose Result is XmlLoader.parseJson of that JSON text.
            Map<String, Object> launchData = new HashMap<String, Object>();
            launchData.put("OperationId", operationId);
            launchData.put("Result", graphObject == null ? null : XmlLoader.parseJson(graphObject.toString()));
            // The map is wrapped under the name "Response" and becomes the data of the root call
            // that the handler runs in.
            LedData data = LedData.wrap(launchData, "Response", true);
            Context2 context = this.getContext2().beginRootCall(data, false);
            try {
                onRequestDidLoad.execute();
            } finally {
                this.getContext2().endCall(context);
            }
        }
    }

    public void login(final String appId, ArrayList<String>permissions, boolean silent) {
        // Platform compatibility is switched on whenever "public_profile" is absent from the
        // requested list.
        if (!permissions.contains("public_profile")) {
            Settings.setPlatformCompatibilityEnabled(true);
        }

        // A new session is built only when none exists or the existing one is not open, and it
        // replaces the active session before anything else uses it.
        if ((Session.getActiveSession() == null) || (!Session.getActiveSession().isOpened())) {
            final Session session = new Session.Builder(GuiGlobals.getMainFrame().getContext()).setApplicationId(appId).build();
            Session.setActiveSession(session);
            // In silent mode a freshly CREATED session is not opened; OnDidNotLogin runs instead,
            // and only if it is configured.
            if (silent && (session.getState() == SessionState.CREATED)) {
                Task onDidNotLogin = getOnDidNotLogin();
                if (onDidNotLogin != null) {
                    Context2 context = getContext2().beginRootCall(LedData.wrap(true), false);
                    try {
                        onDidNotLogin.execute();
                    } finally {
                        getContext2().endCall(context);
                    }
                }
            }
            else {
                // when a publish permission is requested, request only that one
                if (permissions.contains("publish_stream")) {
                    // The parameter is replaced by a new list, so the caller's list is left
                    // unchanged. Example: ["email", "publish_actions"] becomes
                    // ["publish_actions"]; if both publish permissions are present, publish_stream
                    // wins.
                    permissions = new ArrayList<String>();
                    permissions.add("publish_stream");
                } else if (permissions.contains("publish_actions")) {
                    permissions = new ArrayList<String>();
                    permissions.add("publish_actions");
                }
                // The open request is bound to the activity from getPushListener, and its callback
                // routes state changes back to onSessionStateChanged.
                final Session.OpenRequest request = new Session.OpenRequest(GuiGlobals.getPushListener());
                request.setPermissions(permissions);
                request.setCallback(new Session.StatusCallback() {
                    public void call(final Session session, final SessionState state, final Exception exception) {
                        onSessionStateChanged(session, state, exception);
                    }
                });
                // Either publish permission opens the session for publishing; any other list is
                // opened for reading.
                if (permissions.contains("publish_stream") || permissions.contains("publish_actions")) {
                    session.openForPublish(request);
                }
                else {
                    session.openForRead(request);
                }
            }
        }
        else {
            // already logged in: check the permissions, then notify the login
            hasPermissions(permissions, null);
            // Passes false as the flag, unlike the true sent from the OPENED callback.
            this.notifyLogin(false);
        }
    }
    
    void onDidBecomeActive() {
    }
    
    
    /**
     * Copies a value only when the node has a non-null string for that name, so absent parameters
     * are simply missing from the bundle.
     */
    void putParamIntoBundle(String name, LedData node, Bundle bundle) {
        String value = node.getStringValue(name);
        if (value != null) {
            bundle.putString(name, value);
        }
    }
    
    void publishToGraph(String graphPath, LedData params, final String operationId) {
        // Needs an active session: when logging is enabled, session.toString() is called on it
        // directly.
        Session session = Session.getActiveSession();

        Logger2 logger = AppLogger.getInstance();
        if (logger.isEnabled()) {
            logger.debug("FacebookManager", session.toString());
            logger.debug("FacebookManager", params.toDebugString());
        }
        
        
        // Only these five named fields are taken from params; any other entries are ignored.
        Bundle postParams = new Bundle();
        putParamIntoBundle("link", params, postParams);
        putParamIntoBundle("picture", params, postParams);
        putParamIntoBundle("name", params, postParams);
        putParamIntoBundle("caption", params, postParams);
        putParamIntoBundle("description", params, postParams);

        // The outcome of the post is only logged: the error message on failure, or the returned
        // "id" on success.
        Request.Callback callback = new Request.Callback() {
            public void onCompleted(final Response response) {
                final FacebookRequestError error = response.getError();
                if (error != null) {
                    AppLogger.getInstance().error("FacebookManager", error.getErrorMessage());
                } else {
                    // Reached only when there is no error, so a graph object is expected here.
                    JSONObject graphResponse = response.getGraphObject()
                                                       .getInnerJSONObject();
                    String postId = null;
                    try {
                        postId = graphResponse.getString("id");
                        AppLogger.getInstance().info("FacebookManager", "post id: " + postId);
                    } catch (JSONException e) {
                        AppLogger.getInstance().errorWithThrowable("FacebookManager", "FacebookRequestError",e);
                    }
                }
            }
        };

        // Always posts to "me/feed"; executeAsync returns at once and the callback runs later.
        final Request request = new Request(Session.getActiveSession(), "me/feed", postParams, HttpMethod.POST, callback);
        request.executeAsync();
    }
    
    /** Only reports whether a session exists; the URL is not used. */
    boolean isSessionActive(final URL openURL) {
        return (Session.getActiveSession() != null);
    }
    
    /**
     * True when every requested permission is among the granted ones. An empty request list is
     * always satisfied, and duplicates in it make no difference.
     */
    boolean containsAllPermissions(List<String> permissions, final List<String> grantedPermissions) {
        return grantedPermissions.containsAll(permissions);
    }

    /**
     * Returns false whenever there is no active session or it is not open, whatever permissions
     * are asked for.
     */
    boolean hasPermissions(List<String> permissions, final String clientState) {
        if ((Session.getActiveSession() != null) &&
            Session.getActiveSession().isOpened()) {
            Logger2 logger = AppLogger.getInstance();
            if (logger.isEnabled()) logger.debug("FacebookManager", Session.getActiveSession().toString());
            return containsAllPermissions(permissions, Session.getActiveSession().getPermissions());
        }
        return false;
    }

    /**
     * Names are matched exactly and are case-sensitive; a known name whose handler is not
     * configured yields a selection over null.
     */
    @Override
    public Selection findChild(String name) {
        if ("OnDidLogin".equals(name)) {
            return new SimpleSelection(getOnDidLogin(), false);
        }
        if ("OnDidLogout".equals(name)) {
            return new SimpleSelection(getOnDidLogout(), false);
        }
        if ("OnDidNotLogin".equals(name)) {
            return new SimpleSelection(getOnDidNotLogin(), false);
        }
        if ("OnPermissionRequestFinished".equals(name)) {
            return new SimpleSelection(getOnPermissionRequestFinished(), false);
        }
        if ("OnRequestDidLoad".equals(name)) {
            return new SimpleSelection(getOnRequestDidLoad(), false);
        }
        if ("OnPublishCompleted".equals(name)) {
            return new SimpleSelection(getOnPublishCompleted(), false);
        }
        return SimpleSelection.empty();
    }


    LedData getSessionInfo() {
        // session info is not provided; always null
        return null;
    }

    /**
     * Blocks the calling thread until the batch of one request finishes. A response without a
     * graph object, for example on error, passes a null result on.
     */
    public void executeGraphRequest(String query, final String operationId) {
        List<Request> requests = new ArrayList<Request>();
        Request request = new Request(Session.getActiveSession(), query, null, null, new Request.Callback()
        {
            @Override
            public void onCompleted(Response response) {
                final GraphObject graphObject = response.getGraphObject();
                final FacebookRequestError error = response.getError();
                // The inner JSON is passed only when the response has a graph object; the error,
                // if any, goes along so onRequestCompleted can log it.
                onRequestCompleted(operationId, Session.getActiveSession(), graphObject == null ? null : graphObject.getInnerJSONObject(), error);
            }
          }); 
        requests.add(request);
        Request.executeBatchAndWait(requests);
    }

    /**
     * Acts only on an open session, and requests permissions only when at least one in the list is
     * not yet granted; the whole list is then sent to requestPublishPermissions.
     */
    void ensurePermissions(List<String> list, final String operationId) {
        if ((Session.getActiveSession() != null) && (Session.getActiveSession().isOpened())) {
            if (!this.containsAllPermissions(list, Session.getActiveSession().getPermissions())) {
                this.requestPublishPermissions(Session.getActiveSession(), list, operationId);
            }
        }
    }

    public Task getOnDidLogout(){
        if (this.onDidLogout == null){
            this.onDidLogout = (Task)getScope("OnDidLogout");
        }
        return this.onDidLogout;
    }

    public Task getOnDidNotLogin(){
        if (this.onDidNotLogin == null){
            this.onDidNotLogin = (Task)getScope("OnDidNotLogin");
        }
        return this.onDidNotLogin;
    }

    public Task getOnPermissionRequestFinished(){
        if (this.onPermissionRequestFinished == null){
            this.onPermissionRequestFinished = (Task)getScope("OnPermissionRequestFinished");
        }
        return this.onPermissionRequestFinished;
    }

    public Task getOnRequestDidLoad(){
        if (this.onRequestDidLoad == null){
            this.onRequestDidLoad = (Task)getScope("OnRequestDidLoad");
        }
        return this.onRequestDidLoad;
    }

    /**
     * Handlers appear in a fixed order and absent ones are skipped. Example: with only OnDidLogin
     * and OnRequestDidLoad configured, the list holds those two, in that order.
     */
    @Override
    public List<Object> getChildren() {
        List<Object> retVal = new ArrayList<Object>();
        if(getOnDidLogin() != null) {
            retVal.add(getOnDidLogin());
        }
        if(getOnDidLogout() != null) {
            retVal.add(getOnDidLogout());
        }
        if(getOnDidNotLogin() != null) {
            retVal.add(getOnDidNotLogin());
        }
        if(getOnPermissionRequestFinished() != null) {
            retVal.add(getOnPermissionRequestFinished());
        }
        if(getOnRequestDidLoad() != null) {
            retVal.add(getOnRequestDidLoad());
        }
        if(getOnPublishCompleted() != null) {
            retVal.add(getOnPublishCompleted());
        }
        return retVal;
    }

    public Task getOnPublishCompleted(){
        if (this.onPublishCompleted == null){
            this.onPublishCompleted = (Task)getScope("OnPublishCompleted");
        }
        return this.onPublishCompleted;
    }

    /**
     * Does nothing unless an active session is open; closing it also clears its stored token
     * information.
     */
    public void logout() {
        if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
            Session.getActiveSession().closeAndClearTokenInformation();
        }
    }
}
