/*
 * Produces an Integer from the display string of the parameter returned by the current context's
 * peekParam. It has no children and finds none.
 */
package led.math;

import java.util.ArrayList;
import java.util.List;

import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.event.Selection;
import app.event.SimpleSelection;

/**
 * String to number hash scope; produces the hash code of the input's text
 *
 */
public class HashStringToNumberRunner extends GenerateScope implements Evaluable{

    public HashStringToNumberRunner(ProfileType profile, LedData attribute, Scope parent) {
        super(profile, attribute, parent);
       
    }

    @Override
    public Selection findChild(String name) {
      return SimpleSelection.empty();        
    }  

    @Override
    public LedData produce() {
       String text = getContext2().getContext().peekParam().getDisplayString();
       // Uses String.hashCode, so equal texts give equal numbers and the result can be negative. A
       // null text gives 0.
       return LedData.wrap(Integer.valueOf(text == null ? 0 : text.hashCode()));
    }

    @Override
    public List<Object> getChildren() {
        return new ArrayList<Object>();
    }
}
