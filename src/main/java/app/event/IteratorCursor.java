/*
 * Wraps an iterator so the element last fetched stays readable; call advance before getCurrent,
 * which is null before the first advance and after the end.
 */
package app.event;

import java.util.Iterator;

public class IteratorCursor<E> {
    private Iterator<E> iterator;
    private E current = null;

    public IteratorCursor(Iterator<E> iter) {
        iterator = iter;
    }

    public boolean advance() {
        if (iterator.hasNext()) {
            current = iterator.next();
            return true;
        } else {
            current = null;
            return false;
        }
    }

    public E getCurrent() {
        return current;
    }
}
