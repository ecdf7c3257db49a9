/*
 * Performs one operation on a map view child found by the "MapViewName" field: centring, adding or
 * removing an annotation, or setting whether the user's location is shown. doAct reads the
 * operation name first and then only the fields that operation needs, so fields an operation does
 * not use are not evaluated by it. Each field expression is evaluated once into its private field
 * and then resolved against the current environment on every read. The "Polygon" source reference
 * is exposed as a child and through findChild.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;

import app.core.ActScope;
import app.core.Evaluable;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

public class MapViewOperation2 extends ActScope implements Task {
	
	public MapViewOperation2(ProfileType profile, LedData data, Scope context) {
		super(profile, data, context);
	}

	private Object mapViewName;
	private Object operation;
	private Object latitude;
	private Object longitude;
	private Object distance;
	private Evaluable polygon;
	private Object annotationId;
	private Object name;
	private Object address;
	private Object animated;
	private Object showsUserLocation;

	public String getMapViewName() {
		return getString(resolveMapViewName(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "MapViewName");
	}

	public LedData resolveMapViewName(ValueResolver co) {
		if (mapViewName == null) mapViewName= evalField("MapViewName");
		return toNode(mapViewName, co);
	}

	@Override
	public Selection findChild(String name) {
		// Wraps the polygon reference as it is; getChildren, by contrast, leaves it out when it is
		// null.
		if ("Polygon".equals(name)) return new SimpleSelection(getPolygon(), false);
		return SimpleSelection.empty();
	}

	public LedData resolveOperation(ValueResolver co) {
		if (operation == null) operation = evalField("Operation");
		return toNode(operation, co);
	}

	public LedData resolveLatitude(ValueResolver co) {
		if (latitude == null) latitude = evalField("Latitude");
		return toNode(latitude, co);
	}

	public String getOperation() {
		return getString(resolveOperation(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Operation");
	}

	public LedData resolveLongitude(ValueResolver co) {
		// Reads the source field keyed "Longtitude"; getLongitude passes the same key to
		// getDouble, so both name one field.
		if (longitude == null) longitude = evalField("Longtitude");
		return toNode(longitude, co);
	}

	public double getLatitude() {
		return getDouble(resolveLatitude(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Latitude");
	}

	public LedData resolveDistance(ValueResolver co) {
		if (distance == null) distance = evalField("Distance");
		return toNode(distance, co);
	}

	public double getLongitude() {
		return getDouble(resolveLongitude(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Longtitude");
	}

	public LedData resolveAnnotationId(ValueResolver co) {
		if (annotationId == null) annotationId = evalField("AnnotationId");
		return toNode(annotationId, co);
	}

	public double getDistance() {
		return getDouble(resolveDistance(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Distance");
	}

	@Override
	public List<Object> getChildren() {
		ArrayList<Object> nodes = new ArrayList<>();
		// The polygon is the only possible child, added only when its source reference is
		// non-null.
		if (getPolygon() != null) nodes.add(getPolygon());
		return nodes;
	}

	public LedData resolveName(ValueResolver co) {
		if (name == null) name = evalField("Name");
		return toNode(name, co);
	}

	@Override
	public LedData doAct() {
		String mapViewName= getMapViewName();
		String operation = getOperation();
		// The named child is cast to NoOpGUI, whose map methods receive the resolved values below.
		NoOpGUI mapView = (NoOpGUI) getChild(mapViewName);
		// Operation names match case-insensitively. "Center" reads Distance and Animated before
		// the coordinates and passes the distance first.
		if (operation.equalsIgnoreCase("Center")) {
			double meters = getDistance();
			boolean animate = isAnimated();
			mapView.centerOn(meters, getLatitude(), getLongitude(), animate);
		} else if (operation.equalsIgnoreCase("AddAnnotation")) {
			// Argument order is id, latitude, longitude, address, name.
			mapView.addAnnotation(getAnnotationId(), getLatitude(), getLongitude(), getAddress(), getName());
		} else if (operation.equalsIgnoreCase("RemoveAnotation")) {
			// Reached only for the name "RemoveAnotation" as spelled in the check above, in any
			// case.
			mapView.removeAnnotation(getAnnotationId());
		} else if (operation.equalsIgnoreCase("setShowsUserLocation")) {
			mapView.setShowsUserLocation(isShowsUserLocation());
		} else {
			// Unknown operations are reported rather than thrown, and the method still returns the
			// null instance.
			getContext2().getContext().reportError(String.format("Unknown MapView operation: %s", operation));
		}
		return LedData.getNullInstance();
	}
	
	public LedData resolveAddress(ValueResolver co) {
		if (address == null) address = evalField("Address");
		return toNode(address, co);
	}
	
	public Evaluable getPolygon() {
		// Cached only once a non-null reference is found; a null result is looked up again on the
		// next call.
		if (polygon == null) polygon = getSourceRef("Polygon");
		return polygon;
	}

	public LedData resolveAnimated(ValueResolver co) {
		if (animated == null) animated = evalField("Animated");
		return toNode(animated, co);
	}

	public LedData resolveShowsUserLocation(ValueResolver co) {
		if (showsUserLocation == null) showsUserLocation = evalField("ShowsUserLocation");
		return toNode(showsUserLocation, co);
	}

	public String getAnnotationId() {
		return getString(resolveAnnotationId(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "AnnotationId");
	}

	public String getName() {
		return getString(resolveName(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Name");
	}

	public String getAddress() {
		return getString(resolveAddress(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Address");
	}

	public boolean isAnimated() {
		return getBoolean(resolveAnimated(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Animated");
	}

	public boolean isShowsUserLocation() {
		return getBoolean(resolveShowsUserLocation(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "ShowsUserLocation");
	}


}
