/*
 * Describes one level of nesting for XmlTree. TagName gives the tag name, and Nodes is the
 * evaluable whose results become the tags at that level. It defines no produce or act step of its
 * own. TagName is cached raw and converted with the current environment on each evalTagName call,
 * while the Nodes reference is resolved once.
 */
package led.crux;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseScope;
import app.core.Evaluable;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

public class TagLevel extends BaseScope {

    private Object tagName; // Cache variable used by getTagName
    private Evaluable nodes; // Cache variable used by getNodes

    public TagLevel(ProfileType profileType, LedData data, Scope topScope) {
        super(profileType, data, topScope);
    }

    public String evalTagName() {
        return getString(this.getTagName(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "TagName");
    }

    public LedData getTagName(ValueResolver resolver) {
        if (this.tagName == null) {
            this.tagName = evalField("TagName");
        }

        return toNode(this.tagName, resolver);
    }

    @Override
    public Selection findChild(String cmd) {
        if ("Nodes".equals(cmd)) {
            // Returns a selection even when no Nodes reference exists, whereas getChildren leaves
            // a null reference out.
            return new SimpleSelection(getNodes(), false);
        }
        return SimpleSelection.empty();
    }

    public Evaluable getNodes() {
        if (this.nodes == null) {
            this.nodes = getSourceRef("Nodes");
        }
        return this.nodes;
    }

    @Override
    public List<Object> getChildren() {
        List<Object> children = new ArrayList<Object>();
        if (getNodes() != null) {
            children.add(this.getNodes());
        }
        return children;
    }

}
