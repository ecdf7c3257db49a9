/*
 * Appends defaults for Seconds, LocalDateTime and TimeZone, plus a DateTime child that itself
 * names crux.DateQuery with Operation NOW, then returns an initialized DateFunction scope.
 */
package led.crux;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class DateQuery extends ProfileType {
    private LedData defaults;

    public DateQuery(){
        // A parse failure is only logged, leaving defaults null.
        try {defaults=XmlLoader.parse("<Defaults Seconds=\"0\" LocalDateTime=\"\" TimeZone=\"\"><DateTime Operation=\"NOW\" t=\"crux.DateQuery\"/></Defaults>");} catch(XmlException x){DefaultLogSink.getInstance().logException(x);}
    }

    @Override
    public Scope instantiate(LedData x, Scope parent) {
        x=x.append(defaults);
        BaseScope res=new DateFunction(this,x,parent);
        res.init();
        return res;
    }
}
