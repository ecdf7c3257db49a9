/*
 * Appends Condition and MaxIterations defaults plus Do (actions.NOP) and Result (crux.AsInput)
 * children to the instance data, then returns an initialized WhileLoop scope.
 */
package led.crux;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class While extends ProfileType {
    private LedData defaults;

    public While(){
        // A parse failure is only logged, so defaults stays null.
        try {defaults=XmlLoader.parse("<Defaults Condition=\"Y\" MaxIterations=\"-1\"><Do t=\"actions.NOP\"/><Result t=\"crux.AsInput\"/></Defaults>");} catch(XmlException x){DefaultLogSink.getInstance().logException(x);}
    }

    @Override
    public Scope instantiate(LedData x, Scope parent) {
        x=x.append(defaults);
        BaseScope res=new WhileLoop(this,x,parent);
        res.init();
        return res;
    }
}
