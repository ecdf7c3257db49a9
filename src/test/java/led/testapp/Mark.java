/*
 * Records the evaluated Text of each run in the static marks list, in run order, so platform tests
 * can see which script actions fired and with what values. The list is shared by every instance;
 * PlatformTestBase clears it after each test.
 */
package led.testapp;

import java.util.ArrayList;
import java.util.List;

import app.core.ActScope;
import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

/**
 * Test-only script type testapp.Mark: a task that records its Text, so a test sees which actions ran, in order.
 */
public class Mark extends ProfileType {

    public static final List<String> marks = new ArrayList<>();

    @Override
    public Scope instantiate(LedData source, Scope parent) {
        BaseScope task = new ActScope(this, source, parent) {
            @Override
            protected LedData doAct() {
                ValueResolver env = getContext2().getContext().getEnvironment();
                // Text is first evaluated and then expanded against the environment, so a
                // reference such as %OperationId% is filled in before the text is recorded.
                marks.add(getString(toNode(evalField("Text"), env), env, "Text"));
                // The action yields the framework's null value, not a Java null.
                return LedData.getNullInstance();
            }

            @Override
            public Selection findChild(String name) {
                // Mark has no children: name lookups find nothing and getChildren gives a fresh
                // empty list.
                return SimpleSelection.empty();
            }

            @Override
            public List<Object> getChildren() {
                return new ArrayList<>();
            }
        };
        task.init();
        return task;
    }
}
