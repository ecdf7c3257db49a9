/*
 * Appends a Condition default of False to the instance data and returns an initialized IfCondition
 * scope built from the result.
 */
package led.crux;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class IfElse extends ProfileType {
    private LedData defaults;

    public IfElse(){
        // A parse failure is logged and leaves defaults null.
        try {defaults=XmlLoader.parse("<Defaults Condition=\"False\"/>");} catch(XmlException x){DefaultLogSink.getInstance().logException(x);}
    }

    @Override
    public Scope instantiate(LedData x, Scope parent) {
        x=x.append(defaults);
        BaseScope res=new IfCondition(this,x,parent);
        res.init();
        return res;
    }
}
