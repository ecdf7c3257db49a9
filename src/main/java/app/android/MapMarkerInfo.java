/*
 * Holds one map marker's id, position, title and snippet, and builds its LatLng once in the
 * constructor. The live map Marker is attached later with setMarker and stays null until then.
 */
package app.android;

import com.google.android.gms.maps.model.LatLng;

public class MapMarkerInfo {

	private String id = null;
	private LatLng position = null;
	private String title = null;
	private String snippet = null;
	private com.google.android.gms.maps.model.Marker marker = null;

	public MapMarkerInfo(String id, double latitude, double longitude, String title, String snippet) {
		super();
		this.id = id;
		position = new LatLng(latitude, longitude);
		this.title = title;
		this.snippet = snippet;
	}

	public String getTitle() {
		return title;
	}

	public void setMarker(com.google.android.gms.maps.model.Marker value) {
		marker = value;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getSnippet() {
		return snippet;
	}

	public com.google.android.gms.maps.model.Marker getMarker() {
		return marker;
	}

}
