package com.facebook.common.references;

/**
 * Replacement for Fresco's CloseableReference: a plain holder; closing drops the value.
 */
public class CloseableReference<T> implements Cloneable {
    private T value;

    public CloseableReference(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    @Override
    public CloseableReference<T> clone() {
        // A separate holder, unlike Fresco, whose clones share one reference count.
        return new CloseableReference<T>(value);
    }

    public void close() {
        value = null;
    }
}
