/*
 * Profile type that appends fixed defaults (AddDefaults set to True and a Params child naming
 * crux.AsInput) to each instance's data and returns an initialized ActionWithParamsNode.
 */
package led.crux;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class ActionWithParams extends ProfileType {
    private LedData defaults;

    public ActionWithParams(){
        // A parse failure is only logged, so defaults stays null.
        try {defaults=XmlLoader.parse("<Defaults AddDefaults=\"True\"><Params t=\"crux.AsInput\"/></Defaults>");} catch(XmlException x){DefaultLogSink.getInstance().logException(x);}
    }

    @Override
    public Scope instantiate(LedData x, Scope parent) {
        x=x.append(defaults);
        BaseScope res=new ActionWithParamsNode(this,x,parent);
        res.init();
        return res;
    }
}
