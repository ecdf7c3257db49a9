/*
 * Runs one push-notification command chosen by its Operation field when acted on. doAct reads the
 * operation name and matches it case-insensitively against a fixed set. For subscribe and register
 * it calls into the push listener or the main activity, while Init only resolves its AppId and
 * ClientKey fields and SetDeviceToken only logs. Each field is evaluated on first use and cached,
 * then resolved through the context's environment on every read. Exceptions are reported to the
 * context and logged rather than thrown, and every path except status returns the null LedData.
 */
package led.push;

import java.util.ArrayList;
import java.util.List;

import app.android.GuiGlobals;
import app.android.MainActivity;
import app.core.ActScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;
import app.log.AppLogger;
import app.log.Logger2;

public class PushOperationInstance extends ActScope implements Task {
    /**
     * Each of these holds the result of evalField for its field, set on first use; a null result
     * leaves it null, so the field is evaluated again on the next call.
     */
    private Object operation;
    private Object channel;
    private Object appId;
    private Object clientKey;

    public PushOperationInstance(ProfileType type, LedData params, Scope parent) {
        super(type, params, parent);
    }

    public String getOperationName() {
        LedData value = getOperationParam(getContext2().getContext().getEnvironment());
        return getString(value, getContext2().getContext().getEnvironment(), "Operation");
    }

    public LedData getOperationParam(ValueResolver resolver) {
        if (this.operation == null) {
            this.operation = evalField("Operation");
        }
        // Only the evaluated field is cached; the resolver passed on each call is applied here
        // every time.
        return toNode(operation, resolver);
    }

    @Override
    public Selection findChild(String name) {
        // This scope has no named children, so lookup by any name yields the empty selection.
        return SimpleSelection.empty();
    }
        
    public LedData getChannelParam(ValueResolver resolver) {
        if (this.channel == null) {
            this.channel = evalField("Channel");
        }
        return toNode(channel, resolver);
    }

    public LedData getAppIdParam(ValueResolver resolver) {
        if (this.appId == null) {
            this.appId = evalField("AppId");
        }
        return toNode(appId, resolver);
    }

    public String getChannelName(){
        LedData value = getChannelParam(getContext2().getContext().getEnvironment());
        return getString(value, getContext2().getContext().getEnvironment(), "Channel");
    }

    public LedData getClientKeyParam(ValueResolver resolver) {
        if (this.clientKey == null) {
            this.clientKey = evalField("ClientKey");
        }
        return toNode(clientKey, resolver);
    }

    public String getAppIdName(){
        LedData value = getAppIdParam(getContext2().getContext().getEnvironment());
        return getString(value, getContext2().getContext().getEnvironment(), "AppId");
    }
    
    public String getClientKeyName(){
        LedData value = getClientKeyParam(getContext2().getContext().getEnvironment());
        return getString(value, getContext2().getContext().getEnvironment(), "ClientKey");
    }

    @Override
    public List<Object> getChildren() {
        // A new empty list on every call, matching findChild having nothing to find.
        return new ArrayList<Object>();
    }

    @Override
    public LedData doAct() {
        Logger2 logger = AppLogger.getInstance();
        String operationName = "";
        try {
            // If reading the name throws, operationName stays empty, so the report reads "Push
            // operation  failed: ..." and the log tag below is just "PushOperation.".
            operationName = getOperationName();
            //process SubscribeToChannel operation
            if (operationName.equalsIgnoreCase("SubscribeToChannel")){
                String channelName = getChannelName();
                // The channel name is resolved first, so a failed resolution lands in the catch
                // before subscribePush is reached.
                GuiGlobals.getPushListener().subscribePush(channelName);
                logger.info(PushOperation.TAG, "SubscribeToChannel");
                return LedData.getNullInstance();
            } 

            //process Init operation
            else if (operationName.equalsIgnoreCase("Init")){
                // Both values are resolved and their results dropped; a field that fails to
                // evaluate still throws here and is reported through the catch.
                getAppIdName();
                getClientKeyName();
                logger.info(PushOperation.TAG, "Init");
                return LedData.getNullInstance();
            } 

            //process SetDeviceToken operation
            else if (operationName.equalsIgnoreCase("SetDeviceToken")){
                logger.info(PushOperation.TAG, "SetDeviceToken");
                return LedData.getNullInstance();
            } 

            //process Register operation
            else if (operationName.equalsIgnoreCase("Register")){
                MainActivity.registerPush();
                logger.info(PushOperation.TAG, "Register");
                return LedData.getNullInstance();
            } 
            
            else if (operationName.equalsIgnoreCase("status")) {
                logger.info(PushOperation.TAG, "status");
                // The only branch with a non-null result: the current MainActivity.debugFlag
                // wrapped as LedData.
                return LedData.wrap(MainActivity.debugFlag);
            } else 
            {
                // Reported, not thrown; control then drops to the null return at the end.
                getContext2().getContext().reportError(String.format("Unknown push operation: %s", operationName));
            }
       } catch (Exception e) {
            getContext2().getContext().reportError(String.format("Push operation %s failed: %s", operationName, e));
            if (AppLogger.getInstance().isEnabled()) {
                // Example: a failing Register is logged under the tag "PushOperation.Register";
                // the prefix is added only after the error report above has used the plain name.
                operationName = PushOperation.TAG + "." + operationName;
                AppLogger.getInstance().error(operationName, e.getMessage());
            }
        }
        return LedData.getNullInstance();
    }
}
