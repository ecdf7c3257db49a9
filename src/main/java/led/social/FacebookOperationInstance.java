/*
 * Runs one Facebook command, chosen by its Operation field, against a FacebookManagerInstance
 * child named by FacebookManagerName. doAct resolves the manager first, then reads the operation
 * name and matches it case-insensitively. It maps each name to one manager method and passes along
 * the fields that method needs. Scalar fields are evaluated on first use and cached, then resolved
 * through the context's environment on each read. Permissions and Params are kept as source
 * references and evaluated anew whenever their values are needed. Most operations return the null
 * LedData, while HandleOpenUrl, VerifyPermissions and GetSessionInfo return the manager's result.
 */
package led.social;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.core.ActScope;
import app.core.ArrayConfigNode;
import app.core.Evaluable;
import app.core.LedData;
import app.core.NullData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;
import app.log.AppLogger;
import app.log.Logger2;

public class FacebookOperationInstance extends ActScope implements Task {
    /**
     * Each Object field caches evalField's result for its field; a null result is evaluated again
     * on the next call.
     */
    private Object facebookManagerName;
    private Object operation;
    private Object appId;
    /**
     * Permissions and Params hold unevaluated source references, so each evaluation sees the
     * current values.
     */
    private Evaluable permissions;
    private Object url;
    private Object silent;
    private Object graphPath;
    private Object query;
    private Evaluable params;
    /**
     * Holds the result of the most recent VerifyPermissions run, which doAct also returns.
     */
    private boolean permissionsVerified;
	private Object operationId;
    public FacebookOperationInstance(ProfileType type, LedData params, Scope parent) {
        super(type, params, parent);
    }

    public String getFacebookManagerName(){
        LedData value = getFacebookManagerNameParam(getContext2().getContext().getEnvironment());
        return getString(value, getContext2().getContext().getEnvironment(), "FacebookManagerName");
    }

    /**
     * An ArrayConfigNode gives one entry per child, so ["email", "user_likes"] becomes two
     * strings; any other value becomes a one-element list, so "email" gives ["email"].
     */
    ArrayList<String> toStringList(LedData value) {
        ArrayList<String> retVal = new ArrayList<String>();
        if (value instanceof ArrayConfigNode) {
            for (LedData node : (List<LedData>) (List) value.getChildren()) {
                retVal.add(node.getString());
            }
        }
        else {
            retVal.add(value.getString());
        }
        return retVal;
    }

    public LedData getFacebookManagerNameParam(ValueResolver resolver) {
        if (this.facebookManagerName == null) {
            this.facebookManagerName = evalField("FacebookManagerName");
        }
        return toNode(facebookManagerName, resolver);
    }

    @Override
    public Selection findChild(String name) {
        if ("Permissions".equals(name)) {
            return new SimpleSelection(getPermissions(), false);
        }
        if ("Params".equals(name)) {
            return new SimpleSelection(getParams(), false);
        }
        return SimpleSelection.empty();
    }


    public LedData getOperationParam(ValueResolver resolver) {
        if (this.operation == null) {
            this.operation = evalField("Operation");
        }
        return toNode(operation, resolver);
    }

    public LedData getAppIdParam(ValueResolver resolver) {
        if (this.appId == null) {
            this.appId = evalField("AppId");
        }
        return toNode(appId, resolver);
    }

    public String getOperation(){
        LedData value = getOperationParam(getContext2().getContext().getEnvironment());
        return getString(value, getContext2().getContext().getEnvironment(), "Operation");
    }

    public LedData getUrlParam(ValueResolver resolver) {
        if (this.url == null) {
            this.url = evalField("Url");
        }
        return toNode(url, resolver);
    }

    public String getAppId(){
        LedData value = getAppIdParam(getContext2().getContext().getEnvironment());
        return getString(value, getContext2().getContext().getEnvironment(), "AppId");
    }

    public LedData getSilentParam(ValueResolver resolver) {
        if (this.silent == null) {
            this.silent = evalField("Silent");
        }
        return toNode(silent, resolver);
    }

    
    /**
     * Cached once found; exposed to findChild and getChildren as the "Permissions" child.
     */
    public Evaluable getPermissions() {
        if (this.permissions == null) {
            this.permissions = getSourceRef("Permissions");
        }
        return this.permissions;
    }

    public LedData getGraphPathParam(ValueResolver resolver) {
        if (this.graphPath == null) {
            this.graphPath = evalField("GraphPath");
        }
        return toNode(graphPath, resolver);
    }


    /**
     * Evaluated on every call, and throws when no Permissions source is configured, so SignOn,
     * EnsurePermissions and VerifyPermissions all require one.
     */
    public LedData getPermissionsValue() {
        Evaluable node = getPermissions();
        if (node==null) throw new RuntimeException("Failed to generate \"Permissions\" since it is null");
        return node.evaluate();
    }

    

    @Override
    public List<Object> getChildren() {
        List<Object> retVal = new ArrayList<Object>();
        
        if(getPermissions() != null) {
            retVal.add(getPermissions());
        }

        if(getParams() != null) {
            retVal.add(getParams());
        }
        return retVal;
    }

    public LedData getQueryParam(ValueResolver resolver) {
        if (this.query == null) {
            this.query = evalField("Query");
        }
        return toNode(query, resolver);
    }


    @Override
    public LedData doAct() {
        //get the FacebookManager
        String managerName = getFacebookManagerName();
        // A missing child, or a child of another type, is reported as an error and no operation
        // runs.
        Scope child = getChild(managerName);
        Logger2 logger = AppLogger.getInstance();
        if ((child instanceof FacebookManagerInstance) == false) {
            if (logger.isEnabled()) logger.warn("", String.format("%s not a FacebookManagerInstance", managerName));
            getContext2().getContext().reportError(String.format("%s not a FacebookManagerInstance", managerName));
            return NullData.getNullInstance();
        }
        FacebookManagerInstance manager = (FacebookManagerInstance) child;

        //get operation
        String opName = getOperation();
        // The operation id is resolved for every operation, although only some manager calls take
        // it.
        String opId = getOperationId();
        //process SignOn operation
        if (opName.equalsIgnoreCase("SignOn")){
        	String appId = getAppId();

            ArrayList<String> permissions = this.toStringList(this.getPermissionsValue());
            boolean silent = isSilent();
            // Silent comes from isSilent; FacebookOperation appends a default Silent of "N".
            manager.login(appId, permissions, silent);
            
        } 
        //process SignOut operation
        else if (opName.equalsIgnoreCase("SignOut")){
            manager.logout();
        }
        //process HandleOpenUrl operation
        else if (opName.equalsIgnoreCase("HandleOpenUrl")){
            String urlString = getUrl();
            
            try {
                URL url = new URL(urlString);
                // Returns whether a session exists, as a wrapped boolean.
                return LedData.wrap(manager.isSessionActive(url));
            } catch (MalformedURLException e) {
                // A malformed URL is logged, and control falls through to the null return.
                logger.errorWithCause("FacebookOperation.doAct:",e);
            }
            
        } else if (opName.equalsIgnoreCase("Query")){

            String query = getQuery();
            // The manager runs this query as a blocking batch, so doAct does not return until it
            // finishes.
            manager.executeGraphRequest(query, opId);
            
        } else if (opName.equalsIgnoreCase("EnsurePermissions")){
            ArrayList<String> permissionsList = this.toStringList(this.getPermissionsValue());
            manager.ensurePermissions(permissionsList, opId);

        } else if (opName.equalsIgnoreCase("VerifyPermissions")){

            ArrayList<String> permissions = this.toStringList(this.getPermissionsValue());
            permissionsVerified = manager.hasPermissions(permissions, opId);
            // The result is both stored in permissionsVerified and returned.
            return LedData.wrap(permissionsVerified);
            
        }
        
        //process PublishToGraph operation
        else if (opName.equalsIgnoreCase("PublishToGraph")){
        	String graphPath = getGraphPath();
        	
            // Params is evaluated now, and the manager copies only the fields it knows into the
            // post.
            LedData postParams = getParamsValue();
            manager.publishToGraph(graphPath, postParams, opId);
            
        } else if (opName.equalsIgnoreCase("GetSessionInfo")) {
            // Returns the manager's value as it is, with no wrapping.
            return manager.getSessionInfo();

        } else if (opName.equalsIgnoreCase("HandleDidBecomeActive")){
            manager.onDidBecomeActive();

        }
        //unknown operation: display error
        else 
        {
            // Reported, not thrown; the null return follows.
            getContext2().getContext().reportError(String.format("Unknown facebook operation: %s", opName));
        }

        return NullData.getNullInstance();
    }

    public LedData getOperationIdParam(ValueResolver resolver) {
        if (this.operationId == null) {
            this.operationId = evalField("OperationId");
        }
        return toNode(operationId, resolver);
    }
    public String getUrl() {
        LedData value = getUrlParam(getContext2().getContext().getEnvironment());
        return getString(value, getContext2().getContext().getEnvironment(), "Url");
    }

    /**
     * getBoolean reads the resolved Silent value.
     */
    public boolean isSilent() {
        LedData param = getSilentParam(getContext2().getContext().getEnvironment());
        return getBoolean(param, getContext2().getContext().getEnvironment(), "Silent");
    }

    public String getGraphPath() {
        LedData param = getGraphPathParam(getContext2().getContext().getEnvironment());
        return getString(param, getContext2().getContext().getEnvironment(), "GraphPath");
    }

    public String getQuery() {
        LedData param = getQueryParam(getContext2().getContext().getEnvironment());
        return getString(param, getContext2().getContext().getEnvironment(), "Query");
    }

    /**
     * Cached once found; exposed to findChild and getChildren as the "Params" child.
     */
    public Evaluable getParams() {
        if (this.params == null) {
            this.params = getSourceRef("Params");
        }
        return this.params;
    }

    
    /**
     * Evaluated on each call; throws when no Params source is configured, which PublishToGraph
     * relies on.
     */
    public LedData getParamsValue() {
        Evaluable node = getParams();
        if (node==null) throw new RuntimeException("Failed to generate \"Params\" since it is null");
        return node.evaluate();
    }

    public String getOperationId() {
        LedData param = getOperationIdParam(getContext2().getContext().getEnvironment());
        return getString(param, getContext2().getContext().getEnvironment(), "OperationId");
    }
}
