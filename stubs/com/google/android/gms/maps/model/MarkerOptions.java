package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' MarkerOptions (maps renderer), obfuscated members as the
 * caller uses them: a(String) = snippet, b(String) = title. The position is not kept.
 */
public final class MarkerOptions {
    private String title;
    private String snippet;

    public MarkerOptions a(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions b(String title) {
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
