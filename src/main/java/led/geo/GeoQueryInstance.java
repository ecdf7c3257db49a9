/*
 * Answers a geographic query chosen by the Query field. It can give the straight distance in
 * meters between PointA and PointB, a readable form of the Distance value, or whether PointA lies
 * inside a polygon. produce reads the query type, pulls the needed inputs through lazily cached
 * field values and source references, and wraps the answer as LedData. Points are nodes with Lat
 * and Long children, while polygon vertices use lat and lng children. PointA, PointB and Polygon
 * are also exposed as named children through findChild and getChildren.
 */
package led.geo;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

public class GeoQueryInstance extends GenerateScope implements Evaluable {

	/**
	 * Raw Distance and Query field values, evaluated on first use and reused afterwards; toNode
	 * converts them again on every call with the caller's resolver.
	 */
	private Object distance;
	/**
	 * Source references fetched lazily; a null result is not cached, so the lookup is retried on
	 * the next call.
	 */
	private Evaluable pointA;
	private Evaluable pointB;
	private Evaluable polygon;
	private Object query;

	public GeoQueryInstance(ProfileType profileType, LedData composite, Scope parent) {
		super(profileType, composite, parent);
	}

	/**
	 * Converts the first Lat and Long children with getDouble against the environment resolver.
	 */
	LatLng toLatLng(LedData dataToLocation) {
		double lat = getDouble(dataToLocation.getFirst("Lat"), this.getContext2().getContext().getEnvironment(), "dataToLocation.Lat");
		double lng = getDouble(dataToLocation.getFirst("Long"), this.getContext2().getContext().getEnvironment(), "dataToLocation.Long");
		return new LatLng(lat, lng);
	}

	/**
	 * The field is evaluated again only while the cached result is null.
	 */
	public LedData getQuery(ValueResolver r) {
		if (query == null) {
			query = evalField("Query");
		}
		return toNode(query, r);
	}

	@Override
	public Selection findChild(String name) {
		// Matching is exact and case-sensitive, and the selection wraps the reference even when it
		// is null; any other name gives an empty selection.
		if ("PointA".equals(name)) {
			return new SimpleSelection(getPointA(), false);
		}
		if ("PointB".equals(name)) {
			return new SimpleSelection(getPointB(), false);
		}
		if ("Polygon".equals(name)) {
			return new SimpleSelection(getPolygon(), false);
		}
		return SimpleSelection.empty();
	}

	public LedData getDistance(ValueResolver r) {
		if (distance == null) {
			distance = evalField("Distance");
		}
		return toNode(distance, r);
	}

	@Override
	public LedData produce() {
		LedData res = null;
		// Types are compared ignoring case, so distance and DISTANCE take the same branch; an
		// unrecognised type yields the null instance.
		final String queryType = getQueryType();
		if (queryType.equalsIgnoreCase("DISTANCE")) {
			LedData src = getPointAData();
			LedData dst = getPointBData();
			LatLng srcLatLng = toLatLng(src);
			LatLng dstLatLng = toLatLng(dst);
			// distanceBetween writes meters into the first array element; the value is rounded to
			// the nearest meter (1234.6 becomes 1235) and wrapped under the name Distance.
			float[] distanceResults = new float[1];
			Location.distanceBetween(srcLatLng.latitude, srcLatLng.longitude, dstLatLng.latitude, dstLatLng.longitude, distanceResults);
			res = LedData.wrap(Integer.valueOf(Math.round(distanceResults[0])), "Distance");// Distance in meters
		}
		else if (queryType.equalsIgnoreCase("FORMAT")) {
			// Below 1000 the value is shown in meters, below 100000 in whole kilometers truncated
			// by integer division, otherwise as far; e.g. 850 gives 850m, 2500 gives 2km, 150000
			// gives far.
			int m = getDistanceMeters();
			String s="far";
			if (m<1000) {
				s=String.format("%dm", m);
			}
			else if (m<(100*1000)) {
				s=String.format("%dkm", m / 1000);
			}
			res = LedData.wrap(s);
		}
		else if (queryType.equalsIgnoreCase("IsInPolygon")) {
			res = LedData.wrap(isInPolygon());
		} else {
			res = LedData.getNullInstance();
		}
		return res;
	}
	public String getQueryType() {
		LedData vo = this.getQuery(this.getContext2().getContext().getEnvironment());
		return getString(vo, this.getContext2().getContext().getEnvironment(), "Query");
	}

	public Evaluable getPointA() {
		if (pointA == null) {
			pointA = getSourceRef("PointA");
		}
		return pointA;
	}

	/**
	 * Evaluates the reference on every call without caching; a missing reference throws a
	 * RuntimeException instead of returning null.
	 */
	public LedData getPointAData() {
		Evaluable gr = getPointA();
		if (gr == null)
			throw new RuntimeException("Failed to generate \"PointA\" since it is null");
		return gr.evaluate();
	}


	@Override
	public List<Object> getChildren() {
		// Only references that resolve are listed, always in the order PointA, PointB, Polygon.
		ArrayList<Object> res = new ArrayList<Object>();
		if (getPointA() != null)
			res.add(getPointA());
		if (getPointB() != null)
			res.add(getPointB());
		if (getPolygon() != null)
			res.add(getPolygon());
		return res;
	}

	public Evaluable getPointB() {
		if (pointB == null) {
			pointB = getSourceRef("PointB");
		}
		return pointB;
	}

	public LedData getPointBData() {
		Evaluable gr = getPointB();
		if (gr == null)
			throw new RuntimeException("Failed to generate \"PointB\" since it is null");
		return gr.evaluate();
	}

	public int getDistanceMeters() {
		return getInteger(getDistance(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(),"Distance");
	}
	public Evaluable getPolygon() {
		if (polygon == null) {
			polygon = getSourceRef("Polygon");
		}
		return polygon;
	}

	public LedData getPolygonData() {
		Evaluable gr = getPolygon();
		if (gr == null)
			throw new RuntimeException("Failed to generate \"Polygon\" since it is null");
		return gr.evaluate();
	}

	// Ray-casting test of point A against the polygon's vertices
	boolean isInPolygon() {
		LedData polygon = getPolygonData();
		LedData location = getPointAData();
		// Arrays are sized from polygon.size(); nvert counts the vertices actually read from the
		// children.
		double []venx=new double[polygon.size()];
		double []veny=new double[polygon.size()];
	    int   i, j, nvert = 0;
	    boolean inside = false;
	    double latPoint = getDouble(location.getFirst("Lat"), this.getContext2().getContext().getEnvironment(), "dataToLocation.Lat");
	    double lngPoint = getDouble(location.getFirst("Long"), this.getContext2().getContext().getEnvironment(), "dataToLocation.Lat");

	    // Each child gives one vertex in child order, with latitude used as x and longitude as y.
	    for (Object o : polygon.getChildren()) {
			LedData next = (LedData) o;
		    double lat = getDouble(next.getFirst("lat"), this.getContext2().getContext().getEnvironment(), "dataToLocation.Lat");
		    double lng = getDouble(next.getFirst("lng"), this.getContext2().getContext().getEnvironment(), "dataToLocation.Long");
		    venx[nvert]=lat;
		    veny[nvert]=lng;
		    nvert++;
		}
	    // j = i++ pairs each vertex with the previous one and closes the ring: with three vertices
	    // the edges are (0,2), (1,0), (2,1); with no vertices the loop never runs and the result
	    // is false.
	    for (i = 0, j = nvert - 1; i < nvert; j = i++) {
	    	boolean toggle = false;
	    	// An edge counts only if it straddles the point's longitude, with one end strictly
	    	// below and the other at or above, which also makes veny[i] and veny[j] differ so the
	    	// division below is never by zero.
	    	toggle=toggle || (((veny[i] < lngPoint) && (veny[j] >= lngPoint)) || ((veny[j] < lngPoint) && (veny[i] >= lngPoint)));
	    	if (toggle) {
	    		// The first test skips the division when both ends lie above latPoint; the edge
	    		// toggles only if its interpolated crossing latitude is below the point.
	    		toggle = ((venx[i] <= latPoint) || (venx[j] <= latPoint))
	    				&& venx[i] + (lngPoint - veny[i]) / (veny[j] - veny[i]) * (venx[j] - venx[i]) < latPoint;
	    	}
		    if ( toggle )
		       inside = !inside;
		  }
		  return inside;

	}

}
