/*
 * Builds FacebookOperationInstance scopes; defaults parsed once in the constructor (empty
 * OperationId, Silent "N", empty Params) are appended to each instance's data before init.
 */
package led.social;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class FacebookOperation extends ProfileType {
    private LedData defaults;

    public FacebookOperation() {
        try {
            defaults = XmlLoader.parse("<Defaults OperationId=\"\" Silent=\"N\"><Params t=\"types.EmptyData\"/></Defaults>");
        } catch (XmlException e) {
            // On a parse failure the exception is logged and defaults stays null.
            DefaultLogSink.getInstance().logException(e);
        }
    }
    @Override
    public Scope instantiate(LedData data, Scope parentScope) {
        data = data.append(defaults);
        BaseScope retVal = new FacebookOperationInstance(this, data, parentScope);
        retVal.init();
        return retVal;
    }
}
