// Stand-in for Google Maps' Marker (play-services-maps does not run on this device): a marker kept in its map's list.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> owner;
    private final MarkerOptions o;
    private boolean infoWindowShown;

    public Marker(List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        if (options.position == null) throw new IllegalArgumentException("Position is required in MarkerOptions");
        // Keeps the given options object itself, so these setters change it and every marker
        // sharing it; Google Maps' markers don't write back.
        o = options;
    }

    public LatLng getPosition() { return o.position; }

    public String getTitle() { return o.title; }

    public void setPosition(LatLng latLng) {
        if (latLng == null) throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        o.position = latLng;
    }

    public void setIcon(BitmapDescriptor icon) { o.icon = icon; }

    public void setAnchor(float u, float v) { o.anchor(u, v); }

    public float getRotation() { return o.rotation; }

    public void setRotation(float rotation) { o.rotation = rotation; }

    public void showInfoWindow() { infoWindowShown = o.title != null; }

    public void hideInfoWindow() { infoWindowShown = false; }

    public boolean isInfoWindowShown() { return infoWindowShown; }

    public void remove() { owner.remove(this); }
}
