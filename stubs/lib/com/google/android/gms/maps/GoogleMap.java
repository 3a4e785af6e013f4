// Stand-in for Google Maps' GoogleMap (a renderer, not rebuilt): keeps what the app puts on it —
// markers, polylines, camera target and zoom, map type — and clear() empties it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface CancelableCallback {
        void onFinish();
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom = 2.0f;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;

    /** Removes every marker and polyline. */
    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public void setMyLocationEnabled(boolean enabled) {
        // This only stores the flag, while the real map throws SecurityException when location
        // permission is missing.
        myLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        return polyline;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            cameraTarget = update.bounds.getCenter();
            cameraZoom = fitZoom(update.bounds, update.width, update.height, update.padding);
        }
        if (update.target != null) {
            cameraTarget = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            cameraZoom = update.zoom;
        }
    }

    /** animateCamera: there is no animation to show, so the camera moves at once. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            // onFinish runs before animateCamera returns, while the real map calls it once the
            // animation ends.
            callback.onFinish();
        }
    }

    // Web Mercator zoom at which the bounds fill width x height pixels less the padding (256 px tiles).
    private static float fitZoom(LatLngBounds bounds, int width, int height, int padding) {
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0) lngSpan += 360.0;
        double latSpan = mercator(bounds.northeast.latitude) - mercator(bounds.southwest.latitude);
        double w = Math.max(1, width - 2 * padding), hgt = Math.max(1, height - 2 * padding);
        double zoomLng = lngSpan > 0 ? log2(w / 256.0 / (lngSpan / 360.0)) : 21.0;
        double zoomLat = latSpan > 0 ? log2(hgt / 256.0 / (latSpan / (2 * Math.PI))) : 21.0;
        return (float) Math.max(0.0, Math.min(21.0, Math.min(zoomLng, zoomLat)));
    }

    private static double mercator(double latitude) {
        double lat = Math.max(-85.0511, Math.min(85.0511, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return Math.log((1 + sin) / (1 - sin)) / 2;
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }

    /**
     * These getters are not part of the Maps API; they expose the state kept above.
     */
    public List<Marker> getMarkers() { return markers; }
    public List<Polyline> getPolylines() { return polylines; }
    public LatLng getCameraTarget() { return cameraTarget; }
    public float getCameraZoom() { return cameraZoom; }
}
