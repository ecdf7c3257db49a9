/*
 * Appends a Profile child naming crux.AsInput to each instance's data, then creates a CallSource
 * scope from it and initializes it.
 */
package led.crux;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class InflateISource extends ProfileType {
    private LedData defaults;

    public InflateISource(){
        // A failed parse is only logged, so defaults may remain null.
        try {defaults=XmlLoader.parse("<Defaults><Profile t=\"crux.AsInput\"/></Defaults>");} catch(XmlException x){DefaultLogSink.getInstance().logException(x);}
    }

    @Override
    public Scope instantiate(LedData x, Scope parent) {
        x=x.append(defaults);
        BaseScope res=new CallSource(this,x,parent);
        res.init();
        return res;
    }
}
