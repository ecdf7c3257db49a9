/*
 * Produces a boolean that says whether the Source value equals the To value; when To is absent,
 * Source is compared against a wrapped null. Source, To and the two options are each looked up on
 * first use and cached in fields. The options are turned into booleans through the current
 * environment on every comparison. valuesEqual picks a comparison mode from the two values and
 * recurses into map entries, applying the same options at every level.
 */
package led.is;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedBinary;
import app.core.LedData;
import app.core.LedMap;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;
import app.event.TextUtils2;

public  class EqualNode extends GenerateScope implements Evaluable {
   
   /**
    * While a lookup returns null, the field stays null and the lookup is repeated on the next
    * call.
    */
   private Evaluable source;
   private Evaluable to;
   /**
    * Hold the raw results of evalField; toNode turns them into data using the resolver passed on
    * each call.
    */
   private Object ignoreWhiteOption;
   private Object emptyAsStringOption;
   
   public EqualNode(ProfileType type, LedData data, Scope parent) {
      super(type, data, parent);
   }

   // Compares binary values by bytes, maps key by key and everything else as interpolated text.
   private boolean valuesEqual(LedData first, LedData second) {
      boolean equal;
      // Bytes are compared only when both sides are binary; a binary value against a non-binary
      // one falls through to the map or text checks.
      if(LedBinary.isBinary(first) && LedBinary.isBinary(second)) {
         equal = Arrays.equals(LedBinary.getBytes(first), LedBinary.getBytes(second));
      }
      else if(first instanceof LedMap) {
         // Both maps must hold the same keys; then each key's values are compared.
         equal = first.getKeys().equals(second.getKeys());

         // Once equal is false, the && skips the remaining recursive comparisons. Each key's value
         // lists are wrapped and compared through the same three modes.
         for(String key : first.getKeys()) {
            ArrayList firstValues = first.getAllValues(key);
            ArrayList secondValues = second.getAllValues(key);
            equal = equal && this.valuesEqual(LedData.wrap(firstValues), LedData.wrap(secondValues));
         }
      }
      else {
    	 
         String firstText = first.getDisplayString();
         String secondText = second.getDisplayString();
         // Both texts are interpolated against the current context and its top parameter before
         // any option applies, so whitespace removal sees the resolved text.
         firstText = ValueResolver.interpolate(firstText, this.getContext2().getContext(), this.getContext2().getContext().peekParam());
         secondText = ValueResolver.interpolate(secondText, this.getContext2().getContext(), this.getContext2().getContext().peekParam());
    	  
         // With IgnoreWhite on, "a b" and "ab" both become "ab" and compare equal.
         if(this.isIgnoreWhite()) {
            if(firstText != null) {
               firstText = TextUtils2.removeWhitespace(firstText);
            }

            if(secondText != null) {
               secondText = TextUtils2.removeWhitespace(secondText);
            }
         }

         // This runs after whitespace removal and overrides that result for any value whose
         // isEmpty is true.
         if(this.isEmptyAsString()) {
            if(first.isEmpty()) {
               firstText = "";
            }

            if(second.isEmpty()) {
               secondText = "";
            }
         }

         // Two null texts count as equal; a null first text against a non-null second gives false,
         // because equals(null) is false.
         if(firstText == null) {
        	 
            if(secondText != null) {
               equal = secondText.equals(firstText);
            } else {
               equal = true;
            }
         } else {
            equal = firstText.equals(secondText);
         }
      }

      return equal;
   }
   
   public LedData getIgnoreWhite(ValueResolver resolver) {
      if(this.ignoreWhiteOption == null){
         this.ignoreWhiteOption = this.evalField("IgnoreWhite");}

      return this.toNode(this.ignoreWhiteOption, resolver);
   }

   @Override
   public Selection findChild(String name) {
	   if("Source".equals(name)){
		   return new SimpleSelection(this.getSource(), false);}
     else if("To".equals(name)){
     return new SimpleSelection(this.getTo(), false);}
   else{
	   return SimpleSelection.empty();}
   }

   public LedData getEmptyAsString(ValueResolver resolver) {
      if(this.emptyAsStringOption == null) {
         this.emptyAsStringOption = this.evalField("EmptyAsString");
      }

      return this.toNode(this.emptyAsStringOption, resolver);
   }

  

   @Override
   protected LedData produce() {
      // A missing To is compared as a wrapped null instead of reaching the exception in
      // getToValue; a missing Source still throws from getSourceValue.
      return LedData.wrap(Boolean.valueOf(valuesEqual(this.getSourceValue(), (this.getTo() == null?LedData.wrap(null):this.getToValue()))));
   }
   


   public Evaluable getSource() {
      if (this.source == null) {
         this.source = this.getSourceRef("Source");
      }

      return this.source;
   }
   
   public LedData getSourceValue() {
      Evaluable source = getSource();
      if(source == null){
         throw new RuntimeException("Failed to generate \"Source\" since it is null");}

      return source.evaluate();
   }
   
   public Evaluable getTo() {
      if (this.to == null) {
         this.to = this.getSourceRef("To");
      }

      return this.to;
   }
   
   @Override
   public List<Object> getChildren() {
      ArrayList list = new ArrayList();
      if(this.getSource() != null) {
         list.add(this.getSource());
      }

      if(this.getTo() != null) {
         list.add(this.getTo());
      }

      return list;
   }
   
   public LedData getToValue() {
      Evaluable to = getTo();
      if(to == null){
         throw new RuntimeException("Failed to generate \"To\" since it is null");}

      return to.evaluate();
   }
   public boolean isIgnoreWhite() {
      return this.getBoolean(this.getIgnoreWhite(this.getContext2().getContext().getEnvironment()), this.getContext2().getContext().getEnvironment(), "IgnoreWhite");
   }
   public boolean isEmptyAsString() {
      return this.getBoolean(this.getEmptyAsString(this.getContext2().getContext().getEnvironment()), this.getContext2().getContext().getEnvironment(), "EmptyAsString");
   }
   
}
