/*
 * String-or-integer comparer: it reads both values as text and compares them by integer value when
 * AsIntegers holds, else as text.
 */
package led.list;

import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;

/**
 * Comparer of list.StringComperator: compares the display text of both values, or their integer
 * values when AsIntegers is set.
 */
public class IntComparer extends ComperatorNode {
   /**
    * Raw AsIntegers result, evaluated once and kept.
    */
   private Object asIntegers;

   public IntComparer(ProfileType type, LedData data, Scope parent) {
      super(type, data, parent);
   }

   public LedData getAsIntegers(ValueResolver resolver) {
      if(this.asIntegers == null) {
         this.asIntegers = this.evalField("AsIntegers");
      }

      return toNode(this.asIntegers, resolver);
   }

   @Override
   public int compare(LedData first, LedData second) {
      ValueResolver env = this.getContext2().getContext().getEnvironment();
      // A value with no text reads as "".
      String a = env.getString(first, "");
      String b = env.getString(second, "");
      if(this.getBoolean(this.getAsIntegers(env), env, "AsIntegers")) {
         // Compares numerically after trimming: "10" vs " 9" gives a positive result, while text
         // order would put "10" first; text that is not an integer, "" included, throws
         // NumberFormatException.
         return Integer.compare(Integer.parseInt(a.trim()), Integer.parseInt(b.trim()));
      }

      // Plain lexicographic order, case-sensitive, by UTF-16 code unit.
      return a.compareTo(b);
   }
}
