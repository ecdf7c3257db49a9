/*
 * Returns, unchanged, whatever the current context's peekParam gives at the moment produce runs,
 * so its result depends entirely on what the caller has placed on that context. It keeps no cached
 * fields.
 */
package led.crux;

import java.util.ArrayList;
import java.util.List;

import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.event.Selection;
import app.event.SimpleSelection;

/*
 * Passes the context data through without processing.
 *
 * Passthrough has no children and no argument strings
 */
public class Passthrough extends GenerateScope implements Evaluable {

    public Passthrough(ProfileType profileType, LedData data, Scope topScope) {
        super(profileType, data, topScope);
    }

    @Override
    public Selection findChild(String cmd) {
        return SimpleSelection.empty();
    }
    
    @Override
    protected LedData produce() {
        return getContext2().getContext().peekParam();
    }
    
    @Override
    public List<Object> getChildren() {
        return new ArrayList<Object>();
    }

}
