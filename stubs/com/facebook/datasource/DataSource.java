package com.facebook.datasource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Replacement for Fresco's DataSource: one final result or a failure; subscribers are told on
 * their executor, at once when it is already finished.
 */
public class DataSource<T> {
    private boolean finished;
    private T result;
    private Throwable failure;
    private final List<Object[]> subscribers = new ArrayList<>();

    public synchronized boolean isFinished() {
        return finished;
    }

    public synchronized T getResult() {
        return result;
    }

    public synchronized Throwable getFailureCause() {
        return failure;
    }

    public void subscribe(DataSubscriber<T> subscriber, Executor executor) {
        synchronized (this) {
            if (!finished) {
                subscribers.add(new Object[] {subscriber, executor});
                return;
            }
        }
        tell(subscriber, executor);
    }

    /** Ends this source with a result, or with a failure when the cause is not null. */
    @SuppressWarnings("unchecked")
    public void finish(T result, Throwable failure) {
        synchronized (this) {
            this.result = result;
            this.failure = failure;
            finished = true;
        }
        for (Object[] s : subscribers) {
            tell((DataSubscriber<T>) s[0], (Executor) s[1]);
        }
        subscribers.clear();
    }

    private void tell(final DataSubscriber<T> subscriber, Executor executor) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (getFailureCause() != null) {
                    subscriber.onFailure(DataSource.this);
                } else {
                    subscriber.onNewResult(DataSource.this);
                }
            }
        });
    }
}
