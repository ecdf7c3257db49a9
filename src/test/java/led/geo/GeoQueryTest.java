/*
 * Evaluates GeoQuery operations against a fixed input of four corner points, a square spanning 0
 * to 10 in both latitude and longitude. Points are passed as AsData children.
 */
package led.geo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.LedData;
import app.core.ScriptTestBase;

@RunWith(RobolectricTestRunner.class)
public class GeoQueryTest extends ScriptTestBase {

    /**
     * Builds an element with the given tag name that holds a data node with Lat and Long
     * attributes.
     */
    private static String point(String name, String lat, String lng) {
        return "<" + name + " t=\"crux.AsData\"><Data Lat=\"" + lat + "\" Long=\"" + lng + "\"/></" + name + ">";
    }

    /**
     * Wraps the query name, any extra attributes and the child elements in one GeoQuery element
     * and evaluates it with the square as input.
     */
    private String query(String query, String more, String children) throws Exception {
        LedData square = data("<D><p lat=\"0\" lng=\"0\"/><p lat=\"0\" lng=\"10\"/><p lat=\"10\" lng=\"10\"/><p lat=\"10\" lng=\"0\"/></D>");
        return eval("<G t=\"geo.GeoQuery\" Query=\"" + query + "\" " + more + ">" + children + "</G>", square).getString();
    }

    @Test
    public void distanceFormatAndPolygon() throws Exception {
        // One degree of longitude on the equator comes out as 111319 whole metres.
        assertEquals("111319", query("DISTANCE", "", point("PointA", "0", "0") + point("PointB", "0", "1")));
        // 850 stays in metres, 99999 is cut to 99 km, and 100000 becomes far; the lower-case query
        // name works too.
        assertEquals("850m", query("FORMAT", "Distance=\"850\"", ""));
        assertEquals("99km", query("format", "Distance=\"99999\"", ""));
        assertEquals("far", query("FORMAT", "Distance=\"100000\"", ""));
        String square = "<Polygon t=\"list.XPath\" XPath=\"p\"/>";
        // Latitude 5, longitude 5 lies inside the square, while longitude 11 lies past its edge at
        // 10.
        assertEquals("true", query("IsInPolygon", "", point("PointA", "5", "5") + square));
        assertEquals("false", query("IsInPolygon", "", point("PointA", "5", "11") + square));
    }
}
