package com.google.android.gms.maps.model;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for Google Play services' Marker (maps renderer): remove takes the marker's line of
 * text off the map's plain view.
 */
public final class Marker {
    private final ViewGroup map;
    private final View label;

    public Marker(ViewGroup map, View label) {
        this.map = map;
        this.label = label;
    }

    public void remove() {
        map.removeView(label);
    }
}
