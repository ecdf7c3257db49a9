/*
 * Appends InnerTag, MainTag and AddNewLines defaults plus a Source child naming crux.AsInput, then
 * builds and initializes an XmlTagPart scope.
 */
package led.crux;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class ToXml extends ProfileType {
    private LedData defaults;

    public ToXml(){
        // If the fixed XML cannot be parsed, the exception is logged and defaults remains null.
        try {defaults=XmlLoader.parse("<Defaults InnerTag=\"\" AddNewLines=\"False\" MainTag=\"\"><Source t=\"crux.AsInput\"/></Defaults>");} catch(XmlException x){DefaultLogSink.getInstance().logException(x);}
    }

    @Override
    public Scope instantiate(LedData x, Scope parent) {
        x=x.append(defaults);
        BaseScope res=new XmlTagPart(this,x,parent);
        res.init();
        return res;
    }
}
