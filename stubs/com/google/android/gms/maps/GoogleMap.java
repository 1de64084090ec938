// Stand-in for Google Play services' com.google.android.gms.maps.GoogleMap: keeps the map's markers,
// circles, camera, map type and listeners. Camera moves take effect at once; the callback's onFinish and
// the camera-idle listener follow on the main looper, as after a finished animation. It draws no tiles.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;

    private static final float MIN_ZOOM = 2f, MAX_ZOOM = 21f;

    private final MapView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Object> overlays = new ArrayList<>();
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), MIN_ZOOM);
    private int mapType = MAP_TYPE_NORMAL;
    private OnMarkerClickListener markerClickListener;
    private OnCameraIdleListener cameraIdleListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        LatLng target = update.target;
        float zoom = update.zoom;
        if (update.bounds != null) {
            target = update.bounds.getCenter();
            zoom = zoomToFit(update.bounds, update.padding);
        } else if (Float.isNaN(zoom)) {
            zoom = camera.zoom;
        }
        camera = CameraPosition.fromLatLngZoom(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFinish();
                }
                if (cameraIdleListener != null) {
                    cameraIdleListener.onCameraIdle();
                }
            }
        });
    }

    /** The largest zoom at which the bounds fit the view less the padding (Web Mercator, 256 dp world at zoom 0). */
    private float zoomToFit(LatLngBounds bounds, int padding) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0. Most likely, layout has not yet occured for the map view.");
        }
        int width = view.getWidth() - 2 * padding, height = view.getHeight() - 2 * padding;
        if (width <= 0 || height <= 0) {
            throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): View size is too small after padding is applied.");
        }
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        double dx = (lngSpan < 0 ? lngSpan + 360 : lngSpan) / 360;
        double dy = mercatorY(bounds.southwest.latitude) - mercatorY(bounds.northeast.latitude);
        double worldPx = Math.min(dx == 0 ? Double.MAX_VALUE : width / dx, dy == 0 ? Double.MAX_VALUE : height / dy);
        double worldDp = worldPx / view.getResources().getDisplayMetrics().density;
        return (float) (Math.log(worldDp / 256) / Math.log(2));
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        overlays.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options);
        overlays.add(circle);
        return circle;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** Zoom limits are only ever the defaults here (nothing sets a preference), so there is nothing to undo. */
    public void resetMinMaxZoomPreference() {
    }

    /** For Marker and Circle: takes one off this map. */
    public void removeOverlay(Object overlay) {
        overlays.remove(overlay);
    }

    /** For Marker: opens the marker's info window (closing any other), or closes it for null. */
    public void openInfoWindow(Marker marker) {
        if (marker == null) {
            infoWindowMarker = null;
            return;
        }
        if (!overlays.contains(marker)) {
            return;
        }
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        // the default window shows the title, so without a view or a title there is nothing to open
        if (window != null || (marker.getTitle() != null && !marker.getTitle().isEmpty())) {
            infoWindowMarker = marker;
        }
    }

    /** For Marker: the marker whose info window is open, or null. */
    public Marker infoWindowMarker() {
        return infoWindowMarker;
    }
}
