// Stand-in for Google Maps (com.google.android.gms.maps.model, not available here): a pin on a
// GoogleMap, made by GoogleMap.addMarker.
package com.google.android.gms.maps.model;

public final class Marker {

    private LatLng position;
    private final boolean draggable;

    /** Made by GoogleMap.addMarker. */
    public Marker(LatLng position, boolean draggable) {
        this.position = position;
        this.draggable = draggable;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public boolean isDraggable() {
        return draggable;
    }
}
