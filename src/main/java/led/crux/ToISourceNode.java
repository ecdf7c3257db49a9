/*
 * Evaluable scope that turns an Action task into a value source: producing a value executes the
 * Action and returns whatever it yields.
 */
package led.crux;

import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.event.Selection;
import app.event.SimpleSelection;
import java.util.ArrayList;
import java.util.List;

public class ToISourceNode extends GenerateScope implements Evaluable {
    private Task action;

    public ToISourceNode(ProfileType profile, LedData data, Scope parentScope){
        super(profile,data,parentScope);
    }

    @Override
    public Selection findChild(String n) {
        if("Action".equals(n))return new SimpleSelection(getAction(),false);
        return SimpleSelection.empty();
    }

    @Override
    public LedData produce() {
        return resolveAction();
    }

    public Task getAction(){
        // The Action scope is cast to Task and cached once found; a null lookup is retried on
        // later calls.
        if(action==null)action=(Task)getScope("Action");
        return action;
    }

    public LedData resolveAction(){
        // Each produce call executes the action again; only the scope reference is cached, not its
        // result.
        return getAction().execute();
    }

    @Override
    public List<Object> getChildren(){
        ArrayList<Object> res=new ArrayList<>();
        if(getAction()!=null)res.add(getAction());
        return res;
    }
}
