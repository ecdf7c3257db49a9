/*
 * Appends a Default child naming actions.NOP to the instance data and returns an initialized
 * SwitchCase scope built from it.
 */
package led.crux;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class Switch extends ProfileType {
    private LedData defaults;

    public Switch(){
        // A parse failure is logged and defaults stays null.
        try {defaults=XmlLoader.parse("<Defaults><Default t=\"actions.NOP\"/></Defaults>");} catch(XmlException x){DefaultLogSink.getInstance().logException(x);}
    }

    @Override
    public Scope instantiate(LedData x, Scope parent) {
        x=x.append(defaults);
        BaseScope res=new SwitchCase(this,x,parent);
        res.init();
        return res;
    }
}
