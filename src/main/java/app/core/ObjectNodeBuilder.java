/*
 * A mutable map node, backed by its own HashMap, that parsers fill as a DataSink. Plain put
 * replaces a value. putOrAppend and putList instead keep earlier values by gathering everything
 * under a name into an ArrayNodeBuilder list. putOrAppend adds to an existing builder in place,
 * while putList extends a copy.
 */
package app.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.event.IoUtils;

@SuppressWarnings("unchecked")
public class ObjectNodeBuilder extends LedMap implements DataSink {

    public ObjectNodeBuilder() {
        this(null);
    }

    public ObjectNodeBuilder(String name) {
        super(new HashMap<String, LedData>());
        setName(name);
    }

    @Override
    public void clear() {
        members.clear();
    }

    @Override
    public void remove(String name) {
        members.remove(name);
    }

    @Override
    public void putList(String name, List<LedData> list) {
        LedData existing = members.get(name);
        if (existing == null) {
            // A one-item list is stored as the bare item, so [a] stores a while [a, b] stores a
            // list.
            if (list.size() == 1) {
                members.put(name, list.get(0));
            } else {
                members.put(name, LedData.wrap((Object) list));
            }
            return;
        }
        // An ArrayNodeBuilder is extended in a copy, since it may be shared (a type's example);
        // any other existing value is wrapped in a new list with it as the first item.
        if (existing instanceof ArrayNodeBuilder) {
            ArrayNodeBuilder builder = new ArrayNodeBuilder(existing.getName());
            builder.getItems().addAll(((ArrayNodeBuilder) existing).getItems());
            builder.getItems().addAll(list);
            members.put(name, builder);
            return;
        }
        ArrayNodeBuilder builder = new ArrayNodeBuilder();
        IoUtils.addAll(builder.getItems(), existing);
        IoUtils.addAll(builder.getItems(), list);
        members.put(name, builder);
    }

    @Override
    public void put(String name, LedData node) {
        members.put(name, node);
    }

    @Override
    public void putOrAppend(String name, LedData node) {
        // Putting x, y, then z under "k" stores x, then a new list [x, y], then that same list
        // extended to [x, y, z]. If the first value was itself an ArrayNodeBuilder, such as a
        // parsed JSON array, later values are added into it.
        LedData existing = members.get(name);
        if (existing == null) {
            members.put(name, node);
            return;
        }
        ArrayList<LedData> items;
        if (existing instanceof ArrayNodeBuilder) {
            ArrayNodeBuilder builder = (ArrayNodeBuilder) existing;
            builder.getItems().add(node);
            return;
        }
        ArrayNodeBuilder builder = new ArrayNodeBuilder();
        items = builder.getItems();
        IoUtils.addAll(items, existing);
        items.add(node);
        members.put(name, builder);
    }

    /**
     * Returns the backing map itself, so changes made through it affect this node.
     */
    public HashMap<String, LedData> getMap() {
        return (HashMap<String, LedData>) IoUtils.cast(members);
    }

}
