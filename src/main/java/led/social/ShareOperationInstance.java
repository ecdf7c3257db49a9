/*
 * Runs a share command chosen by its Operation field. The only supported name, "Share" matched
 * case-insensitively, builds a plain-text send intent from the Content field. It then opens the
 * system chooser titled by the Title field on the activity taken from GuiGlobals.getPushListener.
 * Each field is evaluated on first use and cached, then resolved through the context's environment
 * on every read. Any other name is reported to the context as an error, and doAct always returns
 * the null LedData.
 */
package led.social;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import app.android.GuiGlobals;
import app.core.ActScope;
import app.core.LedData;
import app.core.NullData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

public class ShareOperationInstance extends ActScope implements Task {
    /**
     * Each field caches evalField's result and is evaluated again while that result is null.
     */
    private Object title;
    private Object content;
    private Object operation;

    public ShareOperationInstance(ProfileType type, LedData params, Scope parent) {
        super(type, params, parent);
    }

    public String getContent(){
        LedData value = getContentParam(getContext2().getContext().getEnvironment());
        return getString(value, getContext2().getContext().getEnvironment(), "Content");
    }
    public LedData getContentParam(ValueResolver resolver) {
        if (this.content == null) {
            this.content = evalField("Content");
        }
        return toNode(content, resolver);
    }

    @Override
    public Selection findChild(String name) {
        // No child scopes exist, so every name gives the empty selection.
        return SimpleSelection.empty();
    }


    public LedData getOperationParam(ValueResolver resolver) {
        if (this.operation == null) {
            this.operation = evalField("Operation");
        }
        return toNode(operation, resolver);
    }
    
    
    public LedData getTitleParam(ValueResolver resolver) {
        if (this.title == null) {
            this.title = evalField("Title");
        }
        return toNode(title, resolver);
    }

    public String getOperation(){
        LedData value = getOperationParam(getContext2().getContext().getEnvironment());
        return getString(value, getContext2().getContext().getEnvironment(), "Operation");
    }

    public String getTitle(){
        LedData value = getTitleParam(getContext2().getContext().getEnvironment());
        return getString(value, getContext2().getContext().getEnvironment(), "Title");
    }

    @Override
    public List<Object> getChildren() {
        return new ArrayList<Object>();
    }

    @Override
    public LedData doAct() {
        //get operation
        String opName = getOperation();

        //process Share operation
        if (opName.equalsIgnoreCase("Share")){
            // ACTION_SEND with EXTRA_TEXT and type "text/plain" lets any app that accepts shared
            // text be offered in the chooser.
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, getContent());
            // Set the MIME type
            shareIntent.setType("text/plain");
            
            // The chooser is started from this activity and shows Title as its heading; doAct does
            // not wait for the user's choice.
            Activity activity = GuiGlobals.getPushListener();
            Intent chooser = Intent.createChooser(shareIntent, getTitle());
            activity.startActivity(chooser);

        } 
        //unknown operation: display error
        else 
        {
            // Example: "share" or "SHARE" would run the branch above; "Send" ends up here and is
            // reported, not thrown.
            getContext2().getContext().reportError(String.format("Unknown Share operation: %s", opName));
        }

        return NullData.getNullInstance();
    }
}
