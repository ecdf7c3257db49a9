/*
 * Profile type that makes an IntegerCalculation scope on each instantiation. It appends one shared
 * set of parsed defaults to the input before the scope is built and initialised.
 */
package led.math;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

/**
 * Integer operation implementation
 *
 */
public class IntegerOperation extends ProfileType {
    
    private LedData defaults;
    
    public IntegerOperation() {
        try {
            // The defaults set both operands to 0. If parsing fails, the exception is only logged
            // and defaults stays null.
            defaults = XmlLoader.parse("<Defaults Operand1=\"0\" Operand2=\"0\"/>");
        } catch (XmlException e) {
            DefaultLogSink.getInstance().logException(e);
        }
    }

    @Override
    public Scope instantiate(LedData input, Scope parent) {
        LedData attribute = input.append(defaults);
        BaseScope runner = new IntegerCalculation(this, attribute, parent);
        runner.init();
        return runner;
    }
}
