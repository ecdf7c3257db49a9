/*
 * One waiting or running entry of a BackgroundQueue, executed on a pool thread. run evaluates the
 * pre-resolved InBackground task with the entry's input, in a root call on the thread's own
 * ScriptRuntime. It then posts a completion to the owner's handler, which queues and runs
 * AfterDone with Original and Result params. The success path and the exception path both remove
 * the entry from running under its lock on the handler thread and then call dispatchNext, which
 * lets the next entry start.
 */
package led.actions;

import app.android.MainActivity;
import app.core.Context2;
import app.core.LedData;
import app.core.LedMap;
import app.core.ScriptRuntime;
import app.core.Task;
import app.log.AppLogger;

class QueuedTask implements Runnable {
    final BackgroundQueue owner;
    /**
     * Lets the anonymous runnables refer to this entry when they remove it from running.
     */
    public QueuedTask self;
    public BackgroundTask action;
    public LedData input;
    public String category;

    public Task background;
    /**
     * Written by run on the pool thread and read by the completion posted to the handler.
     */
    public LedData result;

    public QueuedTask(BackgroundQueue queue, BackgroundTask action, LedData input, String category) {
        this.owner = queue;
        self = this;
        this.action = action;
        this.input = input;
        this.category = category;
        // InBackground is resolved when the entry is created on the enqueuing thread, so the pool
        // thread only evaluates it.
        background = action.getInBackgroundResolved();
    }

    @Override
    public void run() {
        // Returning here posts nothing, so the entry stays in running and holds its slot.
        if (MainActivity.destroyed) {
            return;
        }

        // Each pool thread uses its own ScriptRuntime, separate from the owner's runtime that
        // dispatchNext uses.
        Context2 context = ScriptRuntime.getForCurrentThread().beginRootCall(LedData.wrap(null), true);
        try {
            result = context.evaluateTask(background, input);
        } catch (Exception e) {
            AppLogger.getInstance().errorWithCause("BackgroundActions", e);
            // On an exception AfterDone is skipped, but the call is ended and the entry still
            // leaves running on the handler, so its thread slot is freed.
            ScriptRuntime.getForCurrentThread().endCall(context);
            owner.handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (owner.running) {
                        owner.running.remove(self);
                    }
                    owner.dispatchNext();
                }
            });
            return;
        }
        ScriptRuntime.getForCurrentThread().endCall(context);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // AfterDone receives the enqueue-time input as Original and the InBackground
                    // output as Result.
                    LedData params = LedMap.of(new String[]{"Original", "Result"}, new LedData[]{input, result}, "Params");
                    Context2 c = owner.getContext2().beginRootCall(LedData.wrap(null), true);
                    Task afterDone = null;
                    try {
                        afterDone = action.getAfterDone();
                    } finally {
                        owner.getContext2().endCall(c);
                    }
                    owner.getContext2().enqueueTask(afterDone, params);
                    owner.getContext2().runNextTask();

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Removal happens only after AfterDone has run or failed, so a same-category
                    // entry cannot start before it.
                    synchronized (owner.running) {
                        owner.running.remove(self);
                    }
                    owner.dispatchNext();
                }
            }
        };

        // When the activity is destroyed, nothing is posted, so AfterDone does not run and the
        // entry remains in running.
        if (!MainActivity.destroyed) {
            owner.handler.post(runnable);
        }
    }
}
