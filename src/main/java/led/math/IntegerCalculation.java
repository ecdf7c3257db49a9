/*
 * Evaluates an integer calculation. produce reads Operand1 and Operand2 through getInteger and the
 * Operator field as a name, then chooses the operation by a case-insensitive match. Each field is
 * evaluated once by evalField, cached, and resolved against the current environment on each read.
 * Results are wrapped as LedData, and the scope has no children.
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
 * Integer calculation implementation
 */
public class IntegerCalculation extends GenerateScope implements Evaluable {
    
    /**
     * Raw evaluated fields are cached on first read. A null result from evalField leaves the field
     * null, so it is evaluated again next time.
     */
    private Object operator = null;
    private Object operand1 = null;
    private Object operand2 = null;

    public IntegerCalculation(ProfileType profile, LedData attribute, Scope parent) {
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

        int operand1Value = getOperand1Value();
        int operand2Value = getOperand2Value();
        String mode = getOperatorName();
        LedData res;

        if (mode.equalsIgnoreCase("inc")) {
            // inc and dec change only Operand1 and ignore Operand2. int overflow wraps, so inc on
            // Integer.MAX_VALUE gives Integer.MIN_VALUE.
            operand1Value++;
            res = LedData.wrap(operand1Value);
        } else if (mode.equalsIgnoreCase("dec")) {
            operand1Value--;
            res = LedData.wrap(operand1Value);        
        } else if (mode.equalsIgnoreCase("plus")) {
            res = LedData.wrap(operand1Value + operand2Value);
        } else if (mode.equalsIgnoreCase("minus")) {
            res = LedData.wrap(operand1Value - operand2Value);
        } else if (mode.equalsIgnoreCase("mod")) {            
            // A zero divisor yields 0 instead of dividing. Otherwise the sign follows the
            // dividend, so -7 mod 3 gives -1.
            res = operand2Value != 0 ? LedData.wrap(operand1Value % operand2Value) : LedData.wrap(0);
        } else if (mode.equalsIgnoreCase("mul")) {
            res = LedData.wrap(operand1Value * operand2Value);
        } else if (mode.equalsIgnoreCase("div")) {
            // Integer division truncates toward zero: 7 div 2 gives 3 and -7 div 2 gives -3. A
            // zero Operand2 throws ArithmeticException at this point.
            res = LedData.wrap(operand1Value / operand2Value);
        } else if (mode.equalsIgnoreCase("random")) {
            double randomValue;
            // A nonzero Operand1 bounds the result. With 6 the product lies in [0, 6), and the
            // cast truncates it to a value from 0 through 5. With -6 the cast gives a value from
            // -5 through 0.
            if (operand1Value!=0) {
                randomValue = operand1Value * Math.random();
            } else {
                // A zero Operand1 draws a value from 0 up to just under Integer.MAX_VALUE.
                randomValue = Math.random() * Integer.MAX_VALUE;
            }
            res = LedData.wrap((int) randomValue);
        } else {
            // Unknown operator names yield a wrapped null.
            res = LedData.wrap(null);
        }

        return res;
    }

    public String getOperatorName() {
        return getString(getOperator(getContext2().getContext().getEnvironment()),getContext2().getContext().getEnvironment(), "Operator");
    }

    public int getOperand1Value() {
        return getInteger(getOperand1(getContext2().getContext().getEnvironment()),getContext2().getContext().getEnvironment(), "Operand1");
    }

    public int getOperand2Value() {
        return getInteger(getOperand2(getContext2().getContext().getEnvironment()),getContext2().getContext().getEnvironment(), "Operand2");
    }

    @Override
    public List<Object> getChildren() {
        return new ArrayList<Object>();
    }

}
