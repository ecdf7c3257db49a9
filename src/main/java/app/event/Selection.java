package app.event;

import java.util.List;

/**
 * The result of a path lookup: empty, a single value or node, or a list.
 */
public interface Selection {
    boolean isList();
    boolean isNode();
    boolean isEmpty();
    Object getValue();
    List<Object> getList();
    Node getNode();
    boolean isRootNode();
}
