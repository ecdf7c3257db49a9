package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.d_2;

/**
 * Stand-in for Google Play services' GoogleMap (maps renderer), obfuscated members as the callers
 * use them: a(OnCameraChangeListener) sets the camera listener, a(boolean) the satellite mode,
 * a(CameraUpdate) and b(CameraUpdate) move the camera. It draws no map: satellite mode turns the
 * plain view dark, each marker is a line of text in it, and camera moves are reported on the main
 * looper, after the call that made them.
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

    public final void a(OnCameraChangeListener listener) {
        cameraListener = listener;
        cameraChanged();
    }

    public final void a(boolean satelliteMode) {
        view.setBackgroundColor(satelliteMode ? Color.DKGRAY : Color.TRANSPARENT);
    }

    public final void a(CameraUpdate update) {
        cameraChanged();
    }

    public final void b(CameraUpdate update) {
        a(update);
    }

    public final d_2 addMarker(MarkerOptions options) {
        TextView label = new TextView(view.getContext());
        label.setText(options.getTitle() + " " + options.getSnippet());
        view.addView(label);
        return new d_2(view, label);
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
