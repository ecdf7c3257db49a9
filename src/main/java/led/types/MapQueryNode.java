/*
 * Answers a read-only query against a map value. produce evaluates the "Map" source and requires
 * the result to be a LedMap. Depending on the "Query" field, it returns the map's keys, the value
 * stored under "Key", all values, or whether Key is present. The query, the key and the map
 * reference are resolved lazily and cached in the fields, and their string forms are read from the
 * current environment on each call. A non-map input or an unknown query is reported and gives a
 * wrapped null.
 */
package led.types;

import java.util.ArrayList;
import java.util.List;

import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.LedMap;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

public class MapQueryNode extends GenerateScope implements Evaluable {


    private Object query;

    private Evaluable map;

    private Object key;

    public MapQueryNode(ProfileType def, LedData data, Scope parent) {
        super(def, data, parent);
    }


    public LedData getQueryValue(ValueResolver resolver) {
        if (query == null) {


            query = evalField("Query");

        }

        return toNode(query, resolver);
    }


    /**
     * This method returns the selection for the given name.
     */
    @Override
    public Selection findChild(String inlet) {
        Selection result;
        if ("Map".equals(inlet)) {
            result = new SimpleSelection(getMap(), false);
        } else {
            result = SimpleSelection.empty();
        }
        return result;
    }

    public LedData getKeyValue(ValueResolver resolver) {
        if (key == null) {


            key = evalField("Key");

        }

        return toNode(key, resolver);
    }


    /**
     * This method converts the node to a value.
     */
    @Override
    public LedData produce() {


        // The query is resolved before the map is evaluated. A missing Map source then throws from
        // getMapValue, whatever the query is.
        String queryValue = getQuery();

        LedData input = getMapValue();
        if (!(input instanceof LedMap)) {
            this.getContext2().getContext().reportError("Map is not LedDataMap");
            return LedData.wrap(null);
        }
        LedMap source = (LedMap) input;


        if (queryValue.equalsIgnoreCase("GetKeys")) {
            // GetKeys wraps the result of getEntries. Key is not read for this query or for
            // GetAllValues.
            return LedData.wrap(source.getEntries());
        }


        if (queryValue.equalsIgnoreCase("GetValue")) {
            // GetValue casts the lookup's selected value directly and does not pass it through
            // wrap, unlike the other queries.
            return (LedData) source.lookup(getKey()).getValue();
        }


        if (queryValue.equalsIgnoreCase("GetAllValues")) {
            return LedData.wrap(source.getChildren());
        }


        if (queryValue.equalsIgnoreCase("Contains")) {
            // Contains wraps the Boolean returned by hasKey for the resolved Key string.
            return LedData.wrap(Boolean.valueOf(source.hasKey(getKey())));
        }


        this.getContext2().getContext().reportError("Query of type: " + queryValue + ", is not supported by map.");
        return LedData.wrap(null);
    }


    public Evaluable getMap() {
        if (map == null) {

            map = this.getSourceRef("Map");


        }
        return map;
    }


    public LedData getMapValue() {


        Evaluable s = getMap();
        if (s != null) {
            return s.evaluate();

        } else {

            throw new RuntimeException("Failed to generate \"Map\" since it is null");
        }


    }


    @Override
    public List<Object> getChildren() {
        ArrayList<Object> result = new ArrayList<>();


        if (getMap() != null) {
            result.add(getMap());
        }


        return result;
    }


    public String getKey() {

        return getString(getKeyValue(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Key");
    }

    public String getQuery() {

        return getString(getQueryValue(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Query");
    }


}
