/*
 * Resolves slash-separated path expressions over a Node tree into a Selection. resolve handles
 * ".", "../", "./" and a leading "/" for the root, then cuts off the first segment for
 * resolveSegment and recurses on the rest: into a single node directly, or into each Node of a
 * list through resolveInList, which merges the results into one list.
 */
package app.event;

import java.util.ArrayList;
import java.util.List;

public class PathResolver {
    /**
     * A segment is a name or "*", optionally followed by "[n]"; a negative n counts from the end
     * of the list.
     */
    private static Selection resolveSegment(Node contextNode, String child) {
        int lbracket = child.indexOf("[");
        String name = lbracket >= 0 ? child.substring(0, lbracket) : child;
        Selection lhs;
        List<Object> result = null;
        if ("*".equals(name)) {
            result = contextNode.getChildren();
            lhs = null;
        } else {
            lhs = contextNode.findChild(name);
            // A child that is neither a node nor a list is returned as it is, even when an index
            // follows; findChild must not return null here.
            if (lhs.isNode() || lhs.isList()) {
                result = null;
            } else {
                return lhs;
            }
        }
        if (lbracket < 0) {
            if (lhs == null) {
                lhs = new SimpleSelection(result, true);
            }
            return lhs;
        }
        int num = -1;
        try {
            // An index that doesn't parse leaves num at -1, which selects the last element.
            num = Integer.parseInt(child.substring(lbracket + 1, child.length() - 1));
        } catch (Exception ignore) {
        }
        Node node = null;
        if (lhs != null) {
            if (lhs.isNode()) {
                node = lhs.getNode();
            } else {
                result = lhs.getList();
            }
        }
        if (node != null) {
            return node.getChild(num);
        }
        // Example with 3 elements: num 3 gives empty, num -3 gives index 0, num -4 gives empty.
        if (num >= result.size() || (num < 0 && -num > result.size())) {
            return SimpleSelection.empty();
        }
        Object ob = num >= 0 ? result.get(num) : result.get(result.size() + num);
        return new SimpleSelection(ob, false);
    }

    private static Selection resolveInList(Node contextNode, List<Object> list, String path) {
        List<Object> result = new ArrayList<Object>();
        for (Object ob : list) {
            if (!(ob instanceof Node)) {
                continue;
            }
            Node child = (Node) ob;
            // The caller's root is passed through as the first argument, so absolute paths inside
            // the rest still start at the real root.
            Selection rez = resolve(contextNode, child, path);
            if (rez.isEmpty()) {
                continue;
            }
            if (rez.isList()) {
                result.addAll(rez.getList());
            } else if (rez.isRootNode()) {
                // A root node contributes its whole children list as a single element, which is
                // not flattened.
                result.add(rez.getNode().getChildren());
            } else {
                result.add(rez.getValue());
            }
        }
        return new SimpleSelection(result, true);
    }

    public static Selection resolve(Node rootNode, Node contextNode, String path) {
        if (path == null || "".equals(path)) {
            return SimpleSelection.empty();
        }
        if (path.equals(".")) {
            return new SimpleSelection(contextNode, false);
        }
        // "../" climbs one parent per prefix; a missing parent ends the walk with an empty
        // selection.
        if (path.startsWith("../")) {
            Node parent = contextNode.getParent();
            if (parent == null) {
                return SimpleSelection.empty();
            } else {
                return resolve(rootNode, parent, path.substring(3));
            }
        }
        if (path.startsWith("./")) {
            return resolve(rootNode, contextNode, path.substring(2));
        }
        boolean usesRoot = path.startsWith("/");
        int slash;
        if (usesRoot) {
            slash = path.indexOf("/", 1);
        } else {
            slash = path.indexOf('/');
        }
        Node startNode = usesRoot ? rootNode : contextNode;
        // The leading slash is dropped from the segment. Example: "/a/b" gives slash 2, segment
        // "a" and remaining path "b".
        String segment = usesRoot ? slash < 0 ? path.substring(1) : path.substring(1, slash) : slash < 0 ? path : path.substring(0, slash);
        Selection lhs = resolveSegment(startNode, segment);
        if (slash < 0 || lhs.isEmpty()) {
            return lhs;
        }
        if (lhs.isList()) {
            List<Object> list = lhs.getList();
            return resolveInList(rootNode, list, path.substring(slash + 1));
        } else if (lhs.isNode()) {
            Node multiNode = lhs.getNode();
            return resolve(rootNode, multiNode, path.substring(slash + 1));
        } else {
            // A plain value with path still left over is returned unchanged.
            return lhs;
        }
    }
}
