package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.d_2;

/**
 * Stand-in for Google Play services' GoogleMap (maps renderer), obfuscated members:
 * a(OnCameraChangeListener) = setOnCameraChangeListener, a(boolean) = setMyLocationEnabled,
 * a(CameraUpdate) = moveCamera, b(CameraUpdate) = animateCamera. It draws no map: the camera and
 * the location flag are kept as state, and each marker is a line of text in a plain view.
 * Camera changes are reported on the main looper, after the call that made them.
 */
public class GoogleMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    final LinearLayout view;
    private OnCameraChangeListener cameraListener;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0));
    private boolean myLocationEnabled;

    GoogleMap(Context context) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
    }

    public final void a(OnCameraChangeListener listener) {
        cameraListener = listener;
        cameraChanged();
    }

    public final void a(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public final void a(CameraUpdate update) {
        camera = new CameraPosition(update.target);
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
                if (cameraListener != null) cameraListener.onCameraChange(camera);
            }
        });
    }
}
