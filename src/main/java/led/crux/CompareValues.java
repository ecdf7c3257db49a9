/*
 * Source and To are each evaluated once through evalField and cached raw, then converted with the
 * current environment whenever produce reads them. The comperator is built once from the
 * Comperator entry of the source data and reused for every comparison.
 */
package led.crux;

import java.util.ArrayList;
import java.util.List;

import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ProfileRegistry;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;
import led.list.ComperatorNode;

/*
 * CompareValues compares Source with To using the configured Comperator and
 * produces the integer result.
 *
 * The Comperator is its only child.
 */
public class CompareValues extends GenerateScope implements Evaluable {

    private Object source; // Cache variable used by getSource
    private Object to; // Cache variable used by getTo
    private ComperatorNode comperator; // Cache variable used by getComperator

    public CompareValues(ProfileType profileType, LedData data, Scope topScope) {
        super(profileType, data, topScope);
    }

    public LedData getSource(ValueResolver resolver) {
        if (this.source == null) {
            this.source = evalField("Source");
        }

        return toNode(this.source, resolver);
    }

    @Override
    public Selection findChild(String cmd) {
        if ("Comperator".equals(cmd)) {
            return new SimpleSelection(getComperator(), false);
        }
        return SimpleSelection.empty();
    }

    public LedData getTo(ValueResolver resolver) {
        if (this.to == null) {
            this.to = evalField("To");
        }

        return toNode(this.to, resolver);
    }

    @Override
    public LedData produce() {
        LedData s = evalSource();
        LedData t = evalTo();
        // The comparator's int is boxed and wrapped as is. For example, a comparison returning -1
        // produces LedData holding the Integer -1.
        int val = getComperator().compare(s, t);
        return LedData.wrap(Integer.valueOf(val));
    }

    public LedData evalSource() {
        return getSource(getContext2().getContext().getEnvironment());
    }

    public LedData evalTo() {
        return getTo(getContext2().getContext().getEnvironment());
    }

   public ComperatorNode getComperator() {
      if (this.comperator == null) {
          LedData comperatorNode = getSourceNode().getFirst("Comperator");
          // With no Comperator entry this returns null without caching anything, so the lookup
          // repeats on every call and getChildren leaves the child out.
          if (comperatorNode.isEmpty()) return null;
          // The "t" value names the comperator type relative to the led package
          String comperatorType = comperatorNode.getStringValue("t");
          // With no "t" value the default led.list.Comperator type is used. Otherwise "led." is
          // prefixed, so a "t" of "list.Comperator" names that same default type.
          if (comperatorType == null) comperatorType = "led.list.Comperator";
          else comperatorType = "led." + comperatorType;
          // The registry creates the instance from the Comperator node, with this scope passed in.
          // The cast throws ClassCastException if the created object is not a ComperatorNode.
          this.comperator = (ComperatorNode)ProfileRegistry.getInstance().instantiateType(comperatorType,comperatorNode, this);
      }
      return this.comperator;
    }

    @Override
    public List<Object> getChildren() {
        List<Object> children = new ArrayList<Object>();
        if (this.getComperator() != null) {
            children.add(this.getComperator());
        }

        return children;
    }

}
