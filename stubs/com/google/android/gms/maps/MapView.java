// Stand-in for Google Play services' com.google.android.gms.maps.MapView: a plain FrameLayout (usable from
// layouts) that owns one GoogleMap stand-in and hands it out on the main looper once onCreate has run. It
// draws no tiles (those come from Google's servers), so the lifecycle calls have no renderer to drive.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private boolean created;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
        for (OnMapReadyCallback callback : waiting) {
            getMapAsync(callback);
        }
        waiting.clear();
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        if (!created) {
            waiting.add(callback);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (created) {
                    callback.onMapReady(map);
                }
            }
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        created = false;
        waiting.clear();
    }
}
