/*
 * Profile type whose instantiate builds and initialises a HashStringToNumberRunner over the given
 * input and parent scope.
 */
package led.math;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

/**
 * String to number hash function implementation
 *
 */
public class HashStringToNumber extends ProfileType {
  
    @Override
    public Scope instantiate(LedData input, Scope parent) {
        BaseScope runner = new HashStringToNumberRunner(this, input, parent);
        runner.init();
        return runner;
    }
}
