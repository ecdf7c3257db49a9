/*
 * A profile type that builds a DebuggerInstance for the given properties and parent and calls
 * init() on it before returning it.
 */
package led.debug;

import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

public class XmppDebuggerOperation extends ProfileType {


    @Override
    public Scope instantiate(LedData properties, Scope parent) {
        DebuggerInstance scope =  new DebuggerInstance(this, properties, parent);
        scope.init();
        return scope;
    }

}
