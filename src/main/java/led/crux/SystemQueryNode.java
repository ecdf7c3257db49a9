/*
 * Evaluable scope that answers a fixed system question named by its Operation field. It has no
 * children, so findChild and getChildren always return empty results.
 */
package led.crux;

import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.IoUtils;
import app.event.Selection;
import app.event.SimpleSelection;
import java.util.ArrayList;
import java.util.List;

public class SystemQueryNode extends GenerateScope implements Evaluable {
    private Object operation;

    public SystemQueryNode(ProfileType profile, LedData data, Scope parentScope){
        super(profile,data,parentScope);
    }

    public LedData resolveOperation(ValueResolver resolver){
        // Only the raw field is cached; it is resolved against the given resolver on every call.
        if(operation==null)operation=evalField("Operation");
        return toNode(operation, resolver);
    }

    @Override
    public Selection findChild(String n) {
        return SimpleSelection.empty();
    }

    @Override
    public LedData produce() {
        final String op = getOperation();
        final LedData res;
        // Matching ignores case, so "language" also yields "JAVA". "IsServer" yields true when
        // either development or production mode is reported. Any other name yields a wrapped null.
        if("Language".equalsIgnoreCase(op))res=LedData.wrap("JAVA");
        else if("IsServer".equalsIgnoreCase(op))res=LedData.wrap(Boolean.valueOf(IoUtils.isDevelopment()||IoUtils.isProduction()));
        else res=LedData.wrap(null);
        return res;
    }

    public String getOperation(){
        return getString(resolveOperation(getContext2().getContext().getEnvironment()),getContext2().getContext().getEnvironment(),"Operation");
    }

    @Override
    public List<Object> getChildren(){
        ArrayList<Object> res=new ArrayList<>();
        return res;
    }
}
