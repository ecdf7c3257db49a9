/*
 * Appends default Source (crux.AsInput) and Comperator (list.StringComperator) children to the
 * instance data and returns an initialized CompareValues scope.
 */
package led.crux;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class Compare extends ProfileType {
    private LedData defaults;

    public Compare(){
        // Parsing happens once per profile object; a failure is logged and defaults remains null.
        try {defaults=XmlLoader.parse("<Defaults><Source t=\"crux.AsInput\"/><Comperator t=\"list.StringComperator\"/></Defaults>");} catch(XmlException x){DefaultLogSink.getInstance().logException(x);}
    }

    @Override
    public Scope instantiate(LedData x, Scope parent) {
        x=x.append(defaults);
        BaseScope res=new CompareValues(this,x,parent);
        res.init();
        return res;
    }
}
