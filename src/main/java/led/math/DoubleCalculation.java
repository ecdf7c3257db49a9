/*
 * Evaluates a two-operand floating-point calculation. produce reads Operand1 and Operand2 as
 * doubles and the Operator field as a name, then chooses the arithmetic by a case-insensitive
 * match on that name. Each of the three fields is evaluated once by evalField and kept in a field.
 * On every read it is resolved again against the current environment through toNode. The scope has
 * no children and finds none, so it only yields a value.
 */
package led.math;

import java.util.ArrayList;
import java.util.List;

import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

/**
 * Double calculation implementation
 *
 */
public class DoubleCalculation extends GenerateScope implements Evaluable {

    /**
     * Raw evaluated fields are cached on first read. If evalField returns null, the field stays
     * null and evalField runs again on the next read.
     */
    private Object operator = null;
    private Object operand1 = null;
    private Object operand2 = null;

    public DoubleCalculation(ProfileType profile, LedData attribute, Scope parent) {
        super(profile, attribute, parent);
    }

    public LedData getOperator(ValueResolver resolver) {
        if (operator == null) {
            operator = evalField("Operator");
        }
        return toNode(operator, resolver);
    }
    
  @Override
  public Selection findChild(String name) {
    return SimpleSelection.empty(); 
  }
  
    public LedData getOperand1(ValueResolver resolver) {
        if (operand1 == null) {
            operand1 = evalField("Operand1");
        }
        return toNode(operand1, resolver);
    }

    public LedData getOperand2(ValueResolver resolver) {
        if (operand2 == null) {
            operand2 = evalField("Operand2");
        }
        return toNode(operand2, resolver);
    }

    @Override
    public LedData produce() {

        // Both operands are read before the operator in every mode, including round, which uses
        // only Operand1.
        double operand1Value = getOperand1Value();
        double operand2Value = getOperand2Value();
        String mode = getOperatorName();
        LedData res;

        if (mode.equalsIgnoreCase("plus")) {
            res = LedData.wrap(operand1Value + operand2Value);
        } else if (mode.equalsIgnoreCase("minus")) {
            res = LedData.wrap(operand1Value - operand2Value);
        } else if (mode.equalsIgnoreCase("mul")) {
            res = LedData.wrap(operand1Value * operand2Value);
        } else if (mode.equalsIgnoreCase("div")) {
            // Division by zero follows double arithmetic: 1.0 div 0.0 gives Infinity and 0.0 div
            // 0.0 gives NaN, with no exception.
            res = LedData.wrap(operand1Value / operand2Value);
        } else if (mode.equalsIgnoreCase("round")) {
             // Math.round rounds half up, and the long it returns is cast to int: 2.5 gives 3 and
             // -2.5 gives -2.
             res = LedData.wrap((int)Math.round(operand1Value));
        } else {
            // Any other operator name yields a wrapped null.
            res = LedData.wrap(null);
        }

        return res;
    }

    public String getOperatorName() {
        return getString(getOperator(getContext2().getContext().getEnvironment()),getContext2().getContext().getEnvironment(), "Operator");
    }

    public double getOperand1Value() {
        return getDouble(getOperand1(getContext2().getContext().getEnvironment()),getContext2().getContext().getEnvironment(), "Operand1");
    }

    public double getOperand2Value() {
        return getDouble(getOperand2(getContext2().getContext().getEnvironment()),getContext2().getContext().getEnvironment(), "Operand2");
    }

    @Override
    public List<Object> getChildren() {
        return new ArrayList<Object>();
    }
}
