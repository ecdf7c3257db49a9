/*
 * Shows a map inside a FrameLayout and keeps its camera target, markers and user-location flag in
 * fields, so they can be set before the map exists. createView makes the container and the
 * MapHostFragment, and it must run before visibility events arrive. WILL_SHOW adds the fragment to
 * the container and DID_DISAPPEAR removes it. On the first camera change after showing, the
 * fragment calls updateCamera and refreshMarkers to apply the stored state.
 */
package led.gui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import app.android.GuiGlobals;
import app.android.MapMarkerInfo;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.event.Selection;
import app.event.SimpleSelection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapView2 extends NoOpGUI
{
	/**
	 * Turns the span in metres into degrees of latitude.
	 */
	private static double METERS_PER_DEGREE = 110852.0;
	
	private SupportMapFragment mapFragment;
	private boolean hasCenter = false;
	private LatLng location = null;
	private double spanMeters;
	private boolean animated = false;
	/**
	 * Keyed by annotation text, so one text maps to at most one entry.
	 */
	private HashMap<String, MapMarkerInfo> markers
		= new HashMap<String, MapMarkerInfo>();
	private int containerId;
	private boolean mapReady = false; // NOT USED
	boolean showsUserLocation = false;
	boolean cameraMoved = false;
	private static float DEFAULT_ZOOM = 17;

	public MapView2(ProfileType type, LedData source, Scope parent)
	{
		super(type, source, parent);
	}

	public void updateCamera()
	{
		if (location != null && mapFragment.getMap() != null) {
			// Vertical span of spanMeters centred on the location
			LatLng p1 = new LatLng(location.latitude - ((spanMeters  * 0.5) /
				METERS_PER_DEGREE), location.longitude);
			LatLng p2 = new LatLng(location.latitude + ((spanMeters * 0.5) /
				METERS_PER_DEGREE), location.longitude);
			// Example: spanMeters 1000 gives a half span of 500 / 110852, about 0.0045 degrees, so
			// the bounds run from that far below to that far above the latitude on one longitude.
			// Padding 0 fits the bounds to the view.
			CameraUpdate bounds = CameraUpdateFactory.newLatLngBounds(new LatLngBounds(p1, p2), 0);

			// Any exception from moving the camera is swallowed, so the call returns normally.
			try {
				if (animated) {
					mapFragment.getMap().animateCamera(bounds);
				} else {
					mapFragment.getMap().moveCamera(bounds);
				}
			} catch (Exception ex) {
			}
		}
	}

	@Override
	public void centerOn(double meters, double lat, double lon, boolean animated)
	{
		// The values are kept even without a map, so the first camera change can apply them later.
		this.spanMeters = meters;
		this.location = new LatLng(lat, lon);
		this.animated = animated;
		if (mapFragment != null && mapFragment.getMap() != null) {
			updateCamera();
		}
	}

	@Override
	public void addAnnotation(String text, double lat, double lon, String title, String snippet)
	{
		MapMarkerInfo info = new MapMarkerInfo(text, lat, lon, title, snippet);
		// Takes any marker already shown for the same text off the map before the new entry
		// replaces it in the table.
		removeAnnotation(text);
		markers.put(text, info);

		if (mapFragment != null && mapFragment.getMap() != null) {
			placeMarker(info);
		}
	}

	public void placeMarker(MapMarkerInfo info)
	{
		MarkerOptions opts = new MarkerOptions();
		opts.snippet("\u200e" + info.getSnippet())
			.title("\u200e" + info.getTitle())
			.position(info.getPosition());

		// The returned marker is kept on info, so refreshMarkers and removeAnnotation can take it
		// off the map. This call needs a live map.
		info.setMarker(mapFragment.getMap().addMarker(opts));
	}

	@Override
	public void doInit(ScreenController node, ViewGroup parent)
	{
		super.doInit(node, parent);
		addSelfListener();
	}

	@Override
	public Selection findChild(String name)
	{
		return SimpleSelection.empty();
	}

	@Override
	public void handleEvent(VisibilityEvent event, Object data)
	{
		if (event == VisibilityEvent.WILL_SHOW) {
			// The isAdded check keeps a repeated WILL_SHOW from adding the fragment twice.
			if (!mapFragment.isAdded()) {
				android.support.v4.app.FragmentTransaction tr = GuiGlobals.getPushListener().getSupportFragmentManager().beginTransaction();
				tr.add(containerId, mapFragment);
				tr.commit();
				try {
					Thread.sleep(0);
				} catch (InterruptedException ex) {}
			}
		} else if (event == VisibilityEvent.DID_DISAPPEAR) {
			android.support.v4.app.FragmentTransaction tr = GuiGlobals.getPushListener().getSupportFragmentManager().beginTransaction();
			tr.remove(mapFragment);
			tr.commit();

			// Reset so the next showing reapplies the camera, markers and location setting.
			cameraMoved = false;
		}
	}

	@Override
	public void setShowsUserLocation(boolean shows)
	{
		showsUserLocation = shows;
		if (mapFragment != null && mapFragment.getMap() != null) {
			mapFragment.getMap().setMyLocationEnabled(shows);
		}
	}

	public void refreshMarkers()
	{
		// Each existing marker is removed before it is placed again, so a refresh leaves one
		// marker per entry.
		for (MapMarkerInfo info: markers.values()) {
			if (info.getMarker() != null) {
				info.getMarker().remove();
			}
			placeMarker(info);
		}
	}

	@Override
	public View createView()
	{
		FrameLayout frameLayout = new FrameLayout(GuiGlobals.getMainFrame().getContext());
		// The fresh id lets the fragment transaction in handleEvent target this container.
		containerId = GuiGlobals.nextId();
		frameLayout.setId(containerId);

		mapFragment = new MapHostFragment(this);
		return frameLayout;
	}

	@Override
	public List<Object> getChildren()
	{
		return new ArrayList<Object>();
	}

	@Override
	public void removeAnnotation(String text)
	{
		MapMarkerInfo info = markers.get(text);
		// The table entry is dropped only together with a placed marker; an entry with no marker
		// stays in the table.
		if (info != null && info.getMarker() != null) {
			info.getMarker().remove();
			markers.remove(text);
		}
	}

	@Override
	public void onLayoutReady()
	{

	}
	
}
