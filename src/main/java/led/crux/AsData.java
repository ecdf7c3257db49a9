/*
 * Appends defaults for Inline, DataName and ProcessString to the instance data and returns an
 * initialized DataSource2 scope built from it.
 */
package led.crux;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class AsData extends ProfileType {
    private LedData defaults;

    public AsData(){
        // Parse errors are logged, not thrown, so construction always completes.
        try {defaults=XmlLoader.parse("<Defaults Inline=\"Y\" DataName=\"Data\" ProcessString=\"N\"/>");} catch(XmlException x){DefaultLogSink.getInstance().logException(x);}
    }

    @Override
    public Scope instantiate(LedData x, Scope parent) {
        x=x.append(defaults);
        BaseScope res=new DataSource2(this,x,parent);
        res.init();
        return res;
    }
}
