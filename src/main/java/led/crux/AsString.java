/*
 * Appends a default Expand attribute to the instance data and returns an initialized ExpandValue
 * scope built from the combined data.
 */
package led.crux;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class AsString extends ProfileType {
    private LedData defaults;

    public AsString(){
        // A parse failure is logged and leaves defaults null.
        try {defaults=XmlLoader.parse("<Defaults Expand=\"1\"/>");} catch(XmlException x){DefaultLogSink.getInstance().logException(x);}
    }

    @Override
    public Scope instantiate(LedData x, Scope parent) {
        x=x.append(defaults);
        BaseScope res=new ExpandValue(this,x,parent);
        res.init();
        return res;
    }
}
