/*
 * Appends an ExportString default of Y and a DataTypes child naming types.EmptyData to the
 * instance data, then returns an initialized ToJSONNode.
 */
package led.crux;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class ToJSON extends ProfileType {
    private LedData defaults;

    public ToJSON(){
        // Parse errors are only logged, leaving defaults null.
        try {defaults=XmlLoader.parse("<Defaults ExportString=\"Y\"><DataTypes t=\"types.EmptyData\"/></Defaults>");} catch(XmlException x){DefaultLogSink.getInstance().logException(x);}
    }

    @Override
    public Scope instantiate(LedData x, Scope parent) {
        x=x.append(defaults);
        BaseScope res=new ToJSONNode(this,x,parent);
        res.init();
        return res;
    }
}
