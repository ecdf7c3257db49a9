/*
 * Runs background actions on a fixed thread pool and keeps waiting ones in one FIFO list per
 * priority. On its first call, enqueue builds the pool and the lists. An HttpRequest action goes
 * straight to its generator; any other action is appended to its priority's list, and then
 * dispatchNext runs. Each dispatchNext call starts at most one entry, taken from the
 * lowest-numbered non-empty list, within the thread limit and the category rules. Finished work
 * posts a completion to handler, which queues AfterDone and calls dispatchNext again. running is
 * shared by the calling thread, the handler and the pool threads, and it is the lock.
 */
package led.actions;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.android.MainActivity;
import app.core.BaseScope;
import app.core.Context2;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.LedMap;
import app.core.ProfileType;
import app.core.ScriptRuntime;
import app.core.Scope;
import app.core.Task;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;
import led.http.ResponseCallback;
import led.io.HttpGenerator;
import app.log.AppLogger;

public class BackgroundQueue extends BaseScope {
    /**
     * Raw field values, evaluated once and cached; they are converted on each read.
     */
    private Object priorityCount;
    private Object maxConcurrent;

    /**
     * Index of the first list dispatchNext examines; every list below it is empty, because enqueue
     * lowers it and dispatchNext raises it only past empty lists.
     */
    private int scanPriority;
    /**
     * Pool size and the most entries running can hold at once, taken from MaxConcurrent.
     */
    private int maxThreads;
    /**
     * Entries submitted to the pool and not yet removed by their completion.
     */
    ArrayList<QueuedTask> running; // must synchronize on (running)
    /**
     * Bound to the Looper of the thread that constructs the queue, so posted completions run on
     * that thread.
     */
    Handler handler = new Handler();
    /**
     * Stays null until the first enqueue; removePending and ensureInitialized use this null as the
     * "not started" signal.
     */
    private ArrayList<LinkedList<QueuedTask>> queues = null;
    private ExecutorService threadPool;
    /**
     * Used by dispatchNext to evaluate entry fields; shutdown sets it to null, which stops all
     * further dispatching.
     */
    private ScriptRuntime runtime;

    public BackgroundQueue(ProfileType type, LedData source, Scope parent) {
        super(type, source, parent);
    }

    /**
     * Builds the handler-side completion for an HTTP response. Params holds Original (the input
     * captured at enqueue) and Result (the response). AfterDone is queued and run at once, and
     * then dispatchNext gives waiting entries a turn. Any exception is logged and not rethrown.
     */
    private Runnable createCompletionTask(final LedData result, final LedData input, final BackgroundTask t) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    LedData params = LedMap.of(new String[]{"Original", "Result"}, new LedData[]{input, result}, "Params");

                    // getAfterDone is read inside a root call on the queue's own context, and
                    // finally always ends that call, even if the read throws.
                    Context2 c = getContext2().beginRootCall(LedData.wrap(null), true);
                    Task afterDone = null;
                    try {
                        afterDone = t.getAfterDone();
                    } finally {
                        getContext2().endCall(c);
                    }
                    getContext2().enqueueTask(afterDone, params);

                    getContext2().runNextTask();
                    dispatchNext();
                } catch (Exception e) {
                    AppLogger.getInstance().errorWithThrowable("BackgroundActions", "failed to execute after done", e);
                }
            }
        };
    }

    /**
     * Runs an HTTP action outside the priority lists and the thread limit. The first child of the
     * resolved InBackground task is used as the generator, and the cast throws if it is not an
     * HttpGenerator.
     */
    private void runHttpRequest(Context2 c, final BackgroundTask t) {
        // The parameter is read now, before the asynchronous call, so the completion sees the
        // value current at enqueue time.
        final LedData param = c.peekParam();
        HttpGenerator g = (HttpGenerator) t.getInBackgroundResolved().getChildren().get(0);
        g.execute(new ResponseCallback<LedData>() {

            @Override
            public void onFailure(LedData val) {
                complete(val);
            }

            @Override
            public void onSuccess(LedData val) {
                complete(val);
            }

            private void complete(LedData val) {
                Runnable r = createCompletionTask(val, param, t);
                // Once the activity is destroyed, the completion is dropped, so neither AfterDone
                // nor dispatchNext runs for this response.
                if (!MainActivity.destroyed) {
                    handler.post(r);
                }
            }
        });
    }

    public int getPriorityCount() {
        return getInteger(getPriorityCountHandle(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "PriorityCount");
    }

    /**
     * The field is evaluated only on the first call and cached; every call resolves the cached
     * value against the given resolver.
     */
    public LedData getPriorityCountHandle(ValueResolver r) {
        if (priorityCount == null) {
            priorityCount = evalField("PriorityCount");
        }
        return toNode(priorityCount, r);
    }

    public int getMaxConcurrent() {
        return getInteger(getMaxConcurrentHandle(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "MaxConcurrent");
    }

    public LedData getMaxConcurrentHandle(ValueResolver r) {
        if (maxConcurrent == null) {
            maxConcurrent = evalField("MaxConcurrent");
        }
        return toNode(maxConcurrent, r);
    }

    /*
     * cancels pending but not running
     */
    public void removePending(int priority, String category) {
        // Nothing is pending before the first enqueue. A priority past the last queue is logged
        // and ignored; a negative one is not checked here.
        if (queues == null || isPriorityOutOfRange(priority)) {
            return;
        }

        synchronized (running) {
            LinkedList<QueuedTask> queue = queues.get(priority);
            Iterator<QueuedTask> it = queue.iterator();
            while (it.hasNext()) {
                QueuedTask qt = it.next();
                if (category.equalsIgnoreCase(qt.category)) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Checks only the upper bound: with five lists, priority 4 passes, and priority 5 is logged
     * and rejected.
     */
    private boolean isPriorityOutOfRange(int priority) {
        boolean result = false;
        if (priority >= queues.size()) {
            DefaultLogSink.getInstance().logError("Accessing priority queue " + priority + " while there are only " + queues.size());
            result = true;
        }
        return result;
    }

    /**
     * Lazy setup, done on the first enqueue; queues is assigned last and serves as the guard, so
     * the other fields are already set once it is non-null.
     */
    private void ensureInitialized() {
        if (queues == null) {
            runtime = new ScriptRuntime();
            scanPriority = 0;
            maxThreads = getMaxConcurrent();
            // MaxConcurrent must be at least 1, or newFixedThreadPool throws
            // IllegalArgumentException.
            threadPool = Executors.newFixedThreadPool(maxThreads);
            MainActivity.registerBackgroundQueue(this);
            running = new ArrayList<>(maxThreads);

            int priorityCount = getPriorityCount();
            queues = new ArrayList<>(priorityCount);
            for (int i = 0; i < priorityCount; i++) {
                queues.add(new LinkedList<>());
            }
        }
    }

    /**
     * Adds an action to its priority list, using the caller's current parameter as its input, and
     * then tries to start work.
     */
    public void enqueue(Context2 c, final BackgroundTask t) {
        ensureInitialized();

        String actionType = t.getActionType();
        if ("HttpRequest".equals(actionType)) {
            runHttpRequest(c, t);
        } else {
            int priority = t.getPriority();
            if (isPriorityOutOfRange(priority)) {
                return;
            }

            String category = t.getCategory();
            QueuedTask entry = new QueuedTask(this, t, c.peekParam(), category);
            LinkedList<QueuedTask> queue = queues.get(priority);
            queue.addLast(entry);

            // This lets dispatchNext find the new entry. For example, once lists 0 to 2 have
            // drained, scanPriority is 3; an enqueue at priority 1 sets it back to 1.
            if (scanPriority > priority) {
                scanPriority = priority;
            }
            dispatchNext();
        }
    }

    /**
     * Starts at most one waiting entry per call; completions call it again, so the lists drain one
     * finish at a time.
     */
    final void dispatchNext() {
        synchronized (running) {
            if (running.size() == maxThreads) {
                return;
            }
            if (runtime == null) {
                // execution has been cancelled
                return;
            }
            // Only the oldest running entry decides the priority barrier; when nothing is running,
            // MAX_VALUE lets any list be scanned.
            QueuedTask activeTask = running.size() == 0 ? null : running.get(0);
            int activeServicePriority;
            if (activeTask == null) {
                activeServicePriority = Integer.MAX_VALUE;
            } else {
                // The entry's priority is evaluated in a root call on the queue's runtime, with
                // the entry's input as the parameter; finally keeps calls balanced.
                Context2 c = runtime.beginRootCall(activeTask.input, true);
                try {
                    activeServicePriority = c.getEnvironment().getInteger(activeTask.action.getPriorityHandle(c.getEnvironment()), 0);
                } finally {
                    runtime.endCall(c);
                }
            }
            while (scanPriority < queues.size() && running.size() < maxThreads) {
                // While the oldest running entry has a smaller number, larger numbers wait even if
                // threads are free. For example, with running[0] at priority 0 and scanPriority at
                // 2, nothing starts.
                if (activeServicePriority < scanPriority) {
                    break;
                }
                LinkedList<QueuedTask> queue = queues.get(scanPriority);
                if (queue.size() == 0) {
                    scanPriority++;
                    continue;
                }

                // Entries are checked in FIFO order; a blocked entry is skipped, so a later entry
                // of another category in the same list can start ahead of it.
                Iterator<QueuedTask> it = queue.iterator();
                while (it.hasNext()) {
                    QueuedTask entry = it.next();
                    Context2 c = runtime.beginRootCall(entry.input, true);
                    boolean waitForCategory;
                    try {
                        waitForCategory = c.getEnvironment().getBoolean(entry.action.getWaitForCategoryHandle(c.getEnvironment()), true);
                    } finally {
                        runtime.endCall(c);
                    }

                    boolean canRun = true;
                    // An empty category never waits, and WaitForCategory false skips the check;
                    // otherwise any running entry with the same category, compared without regard
                    // to case, blocks this one.
                    if (waitForCategory && !entry.category.isEmpty()) {
                        for (QueuedTask rt : running) {
                            if (rt.category.equalsIgnoreCase(entry.category)) {
                                canRun = false; // same category is running
                            }
                        }
                    }

                    if (canRun) {
                        // The entry is added to running before execute, so its slot counts at
                        // once; it is taken off the list through the iterator while the lock is
                        // held.
                        running.add(entry);
                        it.remove();
                        threadPool.execute(entry);
                        break;
                    }
                }

                // Only one list is examined per call; if none of its entries could start, the
                // higher-numbered lists wait as well.
                break;
            }
        }
    }

    /**
     * A queue exposes no children to name lookups.
     */
    @Override
    public Selection findChild(String name) {
        return SimpleSelection.empty();
    }

    @Override
    public List<Object> getChildren() {
        return new ArrayList<>();
    }

    /**
     * Interrupts running tasks; clearing runtime makes later dispatchNext calls return without
     * starting anything.
     */
    public void shutdown() {
        // Before the first enqueue there is no pool to stop.
        if (running == null) {
            return;
        }
        synchronized (running) {
            // Holding the lock keeps dispatchNext from submitting while the pool stops;
            // shutdownNow interrupts the pool threads.
            threadPool.shutdownNow();
        }
        runtime = null;
    }
}
