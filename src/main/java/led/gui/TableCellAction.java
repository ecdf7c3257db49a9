/*
 * A scripted action that reads a table name and an operation name, finds the TableViewElement with
 * that name among its children, and acts on it. The TableName, Operation and SectionIndex fields
 * are each evaluated from the definition once and cached. They are then resolved against the
 * current environment on every read. "moveToSection" selects the group given by SectionIndex,
 * "DeleteCell" and "RefreshCell" are accepted, and any other name is reported as an error.
 * Condition is the only child it exposes.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;

import app.core.ActScope;
import app.core.Evaluable;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

public class TableCellAction extends ActScope implements Task{

    public TableCellAction(ProfileType type, LedData owner, Scope parent) {
        super(type, owner, parent);
    }
    public String getTableName()
    {
        // The node is resolved first, and the environment is fetched again afterwards, so
        // getString works with whatever environment is current at that point.
        ValueResolver env = this.getContext2().getContext().getEnvironment();
        LedData v = this.resolveTableName(env);
        env = this.getContext2().getContext().getEnvironment();
        return this.getString(v, env, "TableName");
    }
    public LedData resolveTableName(ValueResolver env) {
        // evalField runs only while the cache is empty. toNode runs on every call, so the result
        // follows the environment passed in.
        if (this.tableName == null) {
            this.tableName = this.evalField("TableName");
        }
        return this.toNode(this.tableName, env);
    }

    @Override
    public Selection findChild(String name) {
        Selection selection;
        // Only "Condition" gives a non-empty selection; any other name gives an empty one.
        if ("Condition".equals(name)) {
            selection = new SimpleSelection(this.getCondition(), false);
        } else {
            selection = SimpleSelection.empty();
        }
        return selection;
    }

    public LedData resolveOperation(ValueResolver env) {
        // Resolve operation.
        if (this.operation == null) {
            this.operation = this.evalField("Operation");
        }

        return this.toNode(operation, env);
    }

    public LedData resolveSectionIndex(ValueResolver env) {
        // Resolve section index.
        if (this.sectionIndex == null) {
            this.sectionIndex = this.evalField("SectionIndex");
        }

        return this.toNode(this.sectionIndex, env);
    }

    public String getOperation() {
        ValueResolver env = this.getContext2().getContext().getEnvironment();
        LedData v = this.resolveOperation(env);
        env = this.getContext2().getContext().getEnvironment();
        return this.getString(v, env, "Operation");
    }

    public Evaluable getCondition() {
        // The source reference is cached once it is found. A null result is looked up again on the
        // next call.
        if (this.condition == null) {
            this.condition = this.getSourceRef("Condition");
        }
        return condition;
    }

    public int getSectionIndex() {
        ValueResolver env = this.getContext2().getContext().getEnvironment();
        LedData v = this.resolveSectionIndex(env);
        env = this.getContext2().getContext().getEnvironment();
        // The resolved node is read as an integer under the label "SectionIndex".
        return this.getInteger(v, env, "SectionIndex");
    }

    @Override
    public List<Object> getChildren() {
        ArrayList<Object> nodes = new ArrayList<Object>();
        // The Condition is added only when present, so the list has zero or one entries.
        if (this.getCondition() != null) {
            nodes.add(this.getCondition());
        }
        return nodes;
    }

    @Override
    public LedData doAct() {
        String tableName = getTableName();
        String operation = getOperation();

        // The table is found by name among this action's children, and the cast expects a
        // TableViewElement.
        TableViewElement t = (TableViewElement) this.getChild(tableName);
        // Operation names are compared ignoring case, so "MOVETOSECTION" also reaches the
        // moveToSection branch.
        if (operation.equalsIgnoreCase("DeleteCell") || operation.equalsIgnoreCase("RefreshCell")) {

        } else if (operation.equalsIgnoreCase("moveToSection")) {
            t.setSelectedGroup(this.getSectionIndex());
        } else {
            // An unknown name is only reported: the action still returns normally.
            getContext2().getContext().reportError(String.format("Unknown string operation: %s", operation));
        }
        return LedData.getNullInstance();
    }

    private Object tableName;

    private Object operation;

    private Evaluable condition;

    private Object sectionIndex;
}
