package led.types;

import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

/**
 * Profile type for a source that gives the empty (null) value; the default of optional data.
 */
public class EmptyData extends ProfileType {

    @Override
    public Scope instantiate(LedData source, Scope parent) {
        // The source and parent are passed unchanged.
        EmptyDataNode node = new EmptyDataNode(this, source, parent);
        node.init();
        return node;
    }
}
