/*
 * Appends an XPath attribute default to the instance data and builds an initialized XPathAction
 * scope from it.
 */
package led.crux;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class NamedIAction extends ProfileType {
    private LedData defaults;

    public NamedIAction(){
        // If the fixed XML fails to parse, the error is logged and defaults stays null.
        try {defaults=XmlLoader.parse("<Defaults XPath=\"\"/>");} catch(XmlException x){DefaultLogSink.getInstance().logException(x);}
    }

    @Override
    public Scope instantiate(LedData x, Scope parent) {
        x=x.append(defaults);
        BaseScope res=new XPathAction(this,x,parent);
        res.init();
        return res;
    }
}
