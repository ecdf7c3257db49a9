/*
 * A tree element that PathResolver navigates by index, by name, by wildcard children and by
 * parent.
 */
package app.event;

import java.util.List;

public interface Node {
    boolean isRoot();
    Selection getChild(int index);
    Selection findChild(String name);
    List<Object> getChildren();
    Node getParent();
}
