/*
 * A map fragment tied to one MapView2. Once started, it watches camera changes and, on the first
 * one, applies the owner's pending camera, markers and user-location setting. The owner's
 * cameraMoved flag gates this and is cleared when the view disappears, so each showing repeats the
 * setup.
 */
package led.gui;

import android.annotation.SuppressLint;

import app.log.AppLogger;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;

@SuppressLint("ValidFragment")
class MapHostFragment extends SupportMapFragment
{
	final MapView2 owner;

	MapHostFragment(MapView2 owner)
	{
		this.owner = owner;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		try {
			getMap().setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
					@Override
					public void onCameraChange(CameraPosition position)
					{
						// Only the first camera change after showing sets up the map
						if (!owner.cameraMoved) 
						{
							owner.updateCamera();
							owner.refreshMarkers();
							getMap().setMyLocationEnabled(owner.showsUserLocation);
							owner.cameraMoved = true;
						}
					}
				});
		} catch (Exception ex) {
			// A failure while installing the listener is logged, and onStart still completes.
			AppLogger.getInstance().errorWithCause("MapFragment", ex);
		}
	}

}
