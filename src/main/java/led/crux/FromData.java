/*
 * Appends Editable, AsList and AsMap defaults, all False, plus a Source child naming crux.AsInput,
 * then returns an initialized ConvertToCollection scope.
 */
package led.crux;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class FromData extends ProfileType {
    private LedData defaults;

    public FromData(){
        // Parse failures are only logged, leaving defaults null.
        try {defaults=XmlLoader.parse("<Defaults Editable=\"False\" AsList=\"False\" AsMap=\"False\"><Source t=\"crux.AsInput\"/></Defaults>");} catch(XmlException x){DefaultLogSink.getInstance().logException(x);}
    }

    @Override
    public Scope instantiate(LedData x, Scope parent) {
        x=x.append(defaults);
        BaseScope res=new ConvertToCollection(this,x,parent);
        res.init();
        return res;
    }
}
