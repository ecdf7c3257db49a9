package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' MarkerOptions (maps renderer). The position is not kept.
 */
public final class MarkerOptions {
    private String title;
    private String snippet;

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
