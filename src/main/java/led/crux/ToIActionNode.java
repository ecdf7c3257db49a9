/*
 * Task scope that turns a Source evaluable into an action. Running it evaluates Source and returns
 * that value unchanged. The Source reference is looked up once and then cached.
 */
package led.crux;

import app.core.ActScope;
import app.core.Evaluable;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.event.Selection;
import app.event.SimpleSelection;
import java.util.ArrayList;
import java.util.List;

public class ToIActionNode extends ActScope implements Task {
    private Evaluable source;

    public ToIActionNode(ProfileType profile, LedData data, Scope parentScope){
        super(profile,data,parentScope);
    }

    public Evaluable getSource(){
        // A null result is not cached, so the lookup repeats on each call until it finds a Source.
        if(source==null)source=getSourceRef("Source");
        return source;
    }

    @Override
    public Selection findChild(String n) {
        if("Source".equals(n))return new SimpleSelection(getSource(),false);
        return SimpleSelection.empty();
    }

    public LedData resolveSource(){
        // Source is required; running without one raises a RuntimeException.
        if(getSource()==null)throw new RuntimeException("Failed to generate \"Source\" since it is null");
        return getSource().evaluate();
    }

    @Override
    public List<Object> getChildren(){
        ArrayList<Object> res=new ArrayList<>();
        if(getSource()!=null)res.add(getSource());
        return res;
    }

    @Override
    protected LedData doAct() {
        return resolveSource();
    }
}
