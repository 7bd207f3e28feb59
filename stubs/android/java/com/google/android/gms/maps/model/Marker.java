// Stand-in for the Google Maps SDK's Marker: a plotted point with a tag; showInfoWindow asks the map's adapter for the view.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public class Marker {
    private final GoogleMap map;
    private final MarkerOptions options;
    private Object tag;
    private View infoWindow;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * With no adapter set this stores nothing, while the SDK shows its default window with the
     * title.
     */
    public void showInfoWindow() {
        GoogleMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        if (adapter != null) {
            View view = adapter.getInfoWindow(this);
            infoWindow = view != null ? view : adapter.getInfoContents(this);
        }
    }

    public void setPosition(LatLng position) {
        options.position = position;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public View getInfoWindow() {
        return infoWindow;
    }
}
