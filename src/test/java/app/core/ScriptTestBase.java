package app.core;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;

/**
 * Runs script XML the way MainActivity does: loaded by the runtime inside a root call.
 */
public abstract class ScriptTestBase {

    protected ScriptRuntime runtime() {
        // The runtime is per thread, so each call fetches the current thread's instance.
        return ScriptRuntime.getForCurrentThread();
    }

    /** Loads the XML as a scope and evaluates it with the given input in one root call. */
    protected LedData eval(String xml, LedData input) {
        // The root call is closed in finally, so a failed load or evaluation cannot leave it open
        // for the next test.
        Context2 context = runtime().beginRootCall(input, true);
        try {
            Scope scope = load(xml);
            return ((Evaluable) scope).evaluate();
        } finally {
            runtime().endCall(context);
        }
    }

    protected LedData eval(String xml) {
        return eval(xml, LedData.getNullInstance());
    }

    protected Scope load(String xml) {
        return runtime().loadStream(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), null);
    }

    protected static LedData data(String xml) throws Exception {
        return XmlLoader.parse(xml);
    }

    @After
    public void resetRuntime() {
        ScriptRuntime.resetAll();
    }
}
