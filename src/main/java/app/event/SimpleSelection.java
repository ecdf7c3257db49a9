package app.event;

import java.util.List;

/**
 * Holds one object and a list flag; whether it is a node is derived from the object's type at
 * construction, and emptiness means the object is null.
 */
public class SimpleSelection implements Selection {

    private boolean nodeFlag;
    private boolean listFlag;
    private Object node;

    /**
     * The list flag is taken from the caller without checking; getList and getNode cast blindly,
     * so calling them on the wrong kind throws ClassCastException.
     */
    public SimpleSelection(Object obj, boolean isList) {
        this.node = obj;
        this.listFlag = isList;
        this.nodeFlag = obj instanceof Node;
    }

    public static SimpleSelection empty() {
        return new SimpleSelection(null, false);
    }

    @Override
    public boolean isList() {
        return listFlag;
    }

    @Override
    public boolean isNode() {
        return nodeFlag;
    }

    @Override
    public boolean isEmpty() {
        return node == null;
    }

    @Override
    public Object getValue() {
        return node;
    }

    @Override
    public List<Object> getList() {
        return (List<Object>)node;
    }

    @Override
    public Node getNode() {
        return (Node)node;
    }

    @Override
    public boolean isRootNode() {
        // Only a selected node can be a root
        return !nodeFlag ? false : ((Node)node).isRoot();
    }
}
