/*
 * Scope that acts as a task with no children: it reads its Operation and ScreenName fields and
 * acts on them when doAct runs. Raw field values are evaluated once and cached, then turned into
 * nodes with the current environment's resolver on each read. doAct either broadcasts the top
 * parameter as a message or ends the push listener with a result naming a screen. Any other
 * operation name is reported as an error.
 */
package led.app;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import app.core.ActScope;
import app.core.Task;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;
import app.log.AppLogger;

public class QuickPayOperationImpl extends ActScope implements Task {

    private Object operationCache;
    private Object screenNameCache;

    public QuickPayOperationImpl(ProfileType staticInfo, LedData caller,
                                 Scope parent) {
        super(staticInfo, caller, parent);
    }

    public String getOperationName() {
        return getString(getOperationResult(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Operation");
    }

    public LedData getOperationResult(ValueResolver resolver) {
        // A null result from evalField is not cached, so it is evaluated again on the next call.
        if (operationCache == null) {
            operationCache = evalField("Operation");
        }
        return toNode(operationCache, resolver);
    }

    @Override
    public Selection findChild (String name){
        // There are no named children; every lookup returns an empty selection.
        return SimpleSelection.empty();
    }

    public String getScreenName() {
        return getString(getScreenNameResult(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "ScreenName");
    }

    public LedData getScreenNameResult(ValueResolver resolver) {
        if (screenNameCache == null) {
            screenNameCache = evalField("ScreenName");
        }
        return toNode(screenNameCache, resolver);
    }

    @Override
    public List<Object> getChildren() {
        return new ArrayList<Object>();
    }

    @Override
    public LedData doAct() {
        try{
            String operationName = getOperationName();
            // Matching ignores case, so "genericcallback" also selects this branch.
            if (operationName.equalsIgnoreCase("GenericCallback")){
                String message = getContext2().getContext().peekParam().getString();
                // Broadcast the message received from Led
                Intent messageIntent = new Intent("from.led.MESSAGE");
                messageIntent.putExtra("from.led.MESSAGE",message);
                app.android.GuiGlobals.getPushListener().sendBroadcast(messageIntent);

            }else if (operationName.equalsIgnoreCase("DismissAndDisplayScreen")){
                String screenName = getScreenName();
                // The screen name travels as the Intent's action, together with RESULT_OK.
                app.android.GuiGlobals.getPushListener().setResult(Activity.RESULT_OK,new Intent(screenName));
                app.android.GuiGlobals.getPushListener().finish();
            } else {
                getContext2().getContext().reportError(String.format("Unknown QuickPay operation: %s",operationName));
            }
            return LedData.getNullInstance();
        } catch (Exception ex) {
            // Any exception, including the one thrown when the operation name is null, is logged
            // here, and the null instance is returned just as on success.
            AppLogger.getInstance().errorWithCause("QuickPay", ex);
        }
        return LedData.getNullInstance();
    }
}
