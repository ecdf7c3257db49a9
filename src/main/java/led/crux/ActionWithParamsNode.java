/*
 * Task scope that runs its Action child with a parameter set built from its Params child. doAct
 * first evaluates Params. When AddDefaults is true, it appends the context's current parameter
 * from peekParam. It then asks the context to evaluate the Action with the combined data. Action,
 * Params and the raw AddDefaults field are looked up once and cached in fields.
 */
package led.crux;

import app.core.ActScope;
import app.core.Evaluable;
import app.core.LedData;
import app.core.Scope;
import app.core.ProfileType;
import app.core.Task;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;
import java.util.ArrayList;
import java.util.List;

public class ActionWithParamsNode extends ActScope implements Task {
    private Task action;

    private Evaluable params;

    private Object addDefaults;

    public ActionWithParamsNode(ProfileType profile, LedData data, Scope parentScope){
        super(profile,data,parentScope);
    }

    public Task getAction(){
        // The null check makes this a cache. If getScope returns null, the lookup simply runs
        // again on the next call.
        if(action==null)action=(Task)getScope("Action");
        return action;
    }

    public LedData resolveAddDefaults(ValueResolver resolver){
        // Only the raw field is cached; it is resolved anew against the given resolver on each
        // call.
        if(addDefaults==null)addDefaults=evalField("AddDefaults");
        return toNode(addDefaults, resolver);
    }

    @Override
    public Selection findChild(String n) {
        if("Action".equals(n))return new SimpleSelection(getAction(),false);
        if("Params".equals(n))return new SimpleSelection(getParams(),false);
        return SimpleSelection.empty();
    }

    public Evaluable getParams(){
        if(params==null)params=getSourceRef("Params");
        return params;
    }

    public LedData resolveParams(){
        // Params is required; a missing one fails with a RuntimeException that names it, before
        // any evaluation happens.
        if(getParams()==null)throw new RuntimeException("Failed to generate \"Params\" since it is null");
        return getParams().evaluate();
    }

    public boolean hasAddDefaults(){
        return getBoolean(resolveAddDefaults(getContext2().getContext().getEnvironment()),getContext2().getContext().getEnvironment(),"AddDefaults");
    }

    @Override
    public List<Object> getChildren(){
        ArrayList<Object> res=new ArrayList<>();
        if(getAction()!=null)res.add(getAction());
        if(getParams()!=null)res.add(getParams());
        return res;
    }

    @Override
    protected LedData doAct() {
        LedData params=resolveParams();
        if(hasAddDefaults())params=params.append(getContext2().getContext().peekParam());
        return getContext2().getContext().evaluateTask(getAction(),params);
    }
}
