/*
 * Keeps one runtime per thread id in a shared map, each holding the active Context2, the contexts
 * it suspended, named global scopes and a queue of pending tasks. beginRootCall and endCall must
 * be paired: the first parks any active context and starts a fresh one seeded with the input
 * param, the second pops that param and runs finishAndCheck. Once the outermost call ends, queued
 * tasks run first-in first-out, each in its own root call.
 */
package app.core;

import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Stack;

/**
 * Per-thread runtime holding the call context stack, global scopes and pending tasks.
 * 
 * <p>Instances are obtained through {@code getForThread} or {@code getForCurrentThread}.
 */
public class ScriptRuntime {

	/**
	 * Created lazily under the class lock; after resetAll every thread gets a new runtime on its
	 * next lookup.
	 */
	private static HashMap<Long, ScriptRuntime> instancesByThread = null;

	private Context2 context;

	private ErrorReport lastError;

	private Stack<Context2> contextStack;

	private Map<String, Scope> globals = new HashMap<String, Scope>();

	/**
	 * Every access after construction is synchronized on this list itself.
	 */
	private LinkedList<PendingTask> pendingTasks;

	public ScriptRuntime() {
		context = null;
		lastError = null;
		contextStack = new Stack<Context2>();
		pendingTasks = new LinkedList<PendingTask>();
	}

	public static synchronized ScriptRuntime getForThread(long threadId) {
		if(instancesByThread == null) instancesByThread = new HashMap<Long, ScriptRuntime>();
		ScriptRuntime out = instancesByThread.get(threadId);
		if(out == null) {
			out = new ScriptRuntime();
			instancesByThread.put(threadId, out);
		}
		return out;
	}

	public static synchronized void resetAll() {
		instancesByThread = null;
	}

	public static ScriptRuntime getForCurrentThread() {
		return ScriptRuntime.getForThread(Thread.currentThread().getId());
	}

	//***		Public methods.

	public Scope loadStream(InputStream bytestream, Scope arg) {
		return ProfileRegistry.getInstance().loadFromStream(bytestream, arg);
	}

	public Scope getGlobal(String globalId) {
		return globals.get(globalId);
	}

	public Context2 beginRootCall(LedData data, boolean b) {
		// The warning is only logged; the call still proceeds and nests the old context.
		if(context != null && b) DefaultLogSink.getInstance().logError("context is not nil, and starting new root stack call.\nStack:\n" + context.toString());
		if(context != null) contextStack.push(context);
		context = new Context2(this, true);
		// endCall pops this param before finishAndCheck, so a balanced call ends with an empty
		// param stack.
		context.pushParam(data);
		return context;
	}

	public void defineGlobal(String globalId, Scope arg, boolean b) {
		Scope oldScope = globals.put(globalId, arg);
		// The old scope is replaced either way; b only suppresses the log.
		if(oldScope != null && !b) DefaultLogSink.getInstance().logError("Global \"" + globalId + "\" already registered");
	}

	public void enqueueTask(Task task, LedData data) {
		synchronized(pendingTasks) {
			pendingTasks.add(new PendingTask(task, data));
		}
	}

	public boolean endCall(Context2 context) {
		// A mismatch is only logged, and the runtime's own current context is the one finished.
		if(context != this.context) DefaultLogSink.getInstance().logError("mismatching contexted when ending stack call.\nStack:\n" + this.context.toString());
		this.context.popParam();
		boolean hasError = this.context.finishAndCheck(); // Run finish and check and log warnings.
		if(hasError) this.lastError = this.context.getErrorReport();
		// Restores the context that was active before the matching beginRootCall; the outermost
		// call then runs the pended tasks.
		if(!contextStack.isEmpty()) this.context = contextStack.pop();
		else { this.context = null; while(runNextTask()); }
		return hasError;
	}

	public Context2 getContext() {
		return context;
	}

	public boolean runNextTask() {
		PendingTask pendingTask;
		// Sync
		synchronized(pendingTasks) {
			// Returning false ends the drain loop in endCall.
			if(pendingTasks.isEmpty()) return false;
			pendingTask = pendingTasks.removeFirst();
		}
		// As the outermost call, the endCall below drains the rest of the queue itself, so
		// recursion deepens by one level per queued task.
		Context2 taskContext = beginRootCall(pendingTask.input, true);
		try {
			pendingTask.task.execute();
		} finally {
			// Making sure ALWAYS(even on catch) endCall is run
			endCall(taskContext);
		}
		// Sync
		synchronized(pendingTasks) {
			return !pendingTasks.isEmpty();
		}
	}

}
