/*
 * Appends a default Root child naming types.EmptyData to the instance data, then builds and
 * initializes an XmlTree scope from it.
 */
package led.crux;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class BuildXml extends ProfileType {
    private LedData defaults;

    public BuildXml(){
        // Parse errors are only logged, leaving defaults null.
        try {defaults=XmlLoader.parse("<Defaults><Root t=\"types.EmptyData\"/></Defaults>");} catch(XmlException x){DefaultLogSink.getInstance().logException(x);}
    }

    @Override
    public Scope instantiate(LedData x, Scope parent) {
        x=x.append(defaults);
        BaseScope res=new XmlTree(this,x,parent);
        res.init();
        return res;
    }
}
