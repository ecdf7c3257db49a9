/*
 * Profile type that appends defaults for the Name and Main attributes to the instance data and
 * returns an initialized PtbeLoader scope built from it.
 */
package led.crux;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class Application extends ProfileType {
    private LedData defaults;

    public Application(){
        // If the fixed XML fails to parse, the exception is only logged and defaults stays null.
        try {defaults=XmlLoader.parse("<Defaults Name=\"Name\" Main=\"Placeholder\"/>");} catch(XmlException x){DefaultLogSink.getInstance().logException(x);}
    }

    @Override
    public Scope instantiate(LedData x, Scope parent) {
        x=x.append(defaults);
        BaseScope res=new PtbeLoader(this,x,parent);
        res.init();
        return res;
    }
}
