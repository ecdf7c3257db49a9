package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' MarkerOptions (maps renderer), obfuscated members:
 * a(String) = title, b(String) = snippet.
 */
public final class MarkerOptions {
    private String title;
    private String snippet;
    private LatLng position;

    public MarkerOptions a(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions b(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
