/*
 * Runs a body once for each element of a source list and passes the list of results to an
 * aggregator expression, all through the current root-call context. The source, body and
 * aggregator are looked up lazily and cached in fields. findChild, getChildren and produce all
 * reach them through the same getters. produce reads its flags first, may define the Original
 * variable, and only then starts the loop, so the body can read that variable from the first
 * element on.
 */
package led.list;

import java.util.ArrayList;
import java.util.List;

import app.core.Context2;
import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

/**
 * Runs Do (a source or a task) for each element of Source, with the element as input when
 * PassParams is set, and hands the list of results to Aggregator. With OriginalVar the input of
 * the loop stays readable as $Original.
 */
public class Loop extends GenerateScope implements Evaluable {

   /**
    * Cached on first use by getSource; a null lookup is not cached and is retried on the next
    * call.
    */
   private Evaluable source;
   private Evaluable aggregator;
   /**
    * The Do scope, which may be a Task or an expression; cached by getDo.
    */
   private Scope body;

   public Loop(ProfileType type, LedData data, Scope parent) {
      super(type, data, parent);
   }

   @Override
   public Selection findChild(String name) {
      if("Source".equals(name)) {
         return new SimpleSelection(this.getSource(), false);
      } else if("Do".equals(name)) {
         return new SimpleSelection(this.getDo(), false);
      }
      return "Aggregator".equals(name)?new SimpleSelection(this.getAggregator(), false):SimpleSelection.empty();
   }

   /**
    * Results keep the element order of Source. With Source [a, b] and PassParams off, the body
    * runs twice with the loop's own input, and the aggregator receives a two-item list.
    */
   @Override
   public LedData produce() {
      Context2 context = this.getContext2().getContext();
      ValueResolver env = context.getEnvironment();
      // The loop's input is read before any element is evaluated, so it stays the same for every
      // iteration.
      LedData original = context.peekParam();
      boolean passParams = this.getBoolean(this.getSourceNode().getFirst("PassParams"), env, "PassParams");
      if(this.getBoolean(this.getSourceNode().getFirst("OriginalVar"), env, "OriginalVar")) {
         context.defineVariable("Original", original);
      }
      ArrayList<LedData> list = new ArrayList<LedData>();
      for(LedData item : this.getSource().evaluate()) {
         LedData input = passParams ? item : original;
         Scope body = this.getDo();
         // A body that is not a Task is cast to Evaluable and run as an expression. The same input
         // rules apply either way.
         list.add(body instanceof Task ? context.evaluateTask((Task) body, input) : context.evaluateExpression((Evaluable) body, input));
      }

      // The aggregator receives the results wrapped as one list value as its input, even when
      // Source was empty.
      return context.evaluateExpression(this.getAggregator(), LedData.wrap(list));
   }

   /**
    * Lazily resolves the Do scope once. produce calls this on each iteration, but only the first
    * call does the lookup.
    */
   public Scope getDo() {
      if(this.body == null) {
         this.body = this.getScope("Do");
      }

      return this.body;
   }

   public Evaluable getSource() {
      if(this.source == null) {
         this.source = this.getSourceRef("Source");
      }

      return this.source;
   }

   public Evaluable getAggregator() {
      if(this.aggregator == null) {
         this.aggregator = this.getSourceRef("Aggregator");
      }

      return this.aggregator;
   }

   /**
    * Lists the parts in the order Source, Do, Aggregator, with no null check.
    */
   @Override
   public List<Object> getChildren() {
      ArrayList<Object> list = new ArrayList<Object>();
      list.add(this.getSource());
      list.add(this.getDo());
      list.add(this.getAggregator());
      return list;
   }
}
