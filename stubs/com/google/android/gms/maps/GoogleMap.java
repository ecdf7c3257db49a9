package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Marker;

/**
 * Stand-in for Google Play services' GoogleMap (maps renderer). It draws no map: the user's
 * location turned on makes the plain view dark, each marker is a line of text in it, and camera
 * moves are reported on the main looper, after the call that made them.
 */
public class GoogleMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    final LinearLayout view;
    private OnCameraChangeListener cameraListener;

    GoogleMap(Context context) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
    }

    public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
        cameraChanged();
    }

    public final void setMyLocationEnabled(boolean enabled) {
        view.setBackgroundColor(enabled ? Color.DKGRAY : Color.TRANSPARENT);
    }

    /**
     * This stub ignores the update and hands listeners an empty CameraPosition, where Play
     * services moves the camera.
     */
    public final void moveCamera(CameraUpdate update) {
        cameraChanged();
    }

    public final void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public final Marker addMarker(MarkerOptions options) {
        TextView label = new TextView(view.getContext());
        label.setText(options.getTitle() + " " + options.getSnippet());
        view.addView(label);
        return new Marker(view, label);
    }

    private void cameraChanged() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cameraListener != null) cameraListener.onCameraChange(new CameraPosition());
            }
        });
    }
}
