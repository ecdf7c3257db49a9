/*
 * Receives Google Play services location events for a LocationManagerRunner and turns each fix
 * into a Position value for the runner's OnPosition task. The constructor stores a provisional
 * request on the runner. onConnected replaces it with the real request and subscribes this object
 * for updates. Connection failures go to the runner's reportError, which runs OnPositionFail.
 */
package led.mobile;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.HashMap;
import java.util.Map;

import app.core.LedData;
import app.log.AppLogger;
import app.log.Logger2;

class LocationCallbacks implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
  final LocationManagerRunner runner;

  public LocationCallbacks(
      LocationManagerRunner runner) {
    this.runner = runner;
    
    runner.locationRequest = new LocationRequest();
    // Provisional request, replaced in onConnected before any updates are requested.
    runner.locationRequest.setPriority(102);
    runner.locationRequest.setInterval(0L);
  }

  @Override
  public void onConnectionSuspended(int cause) {

  }

  @Override
  public void onLocationChanged(Location location) {

    Logger2 log = AppLogger.getInstance();
    if (log.isEnabled())
      log.info("LocationManager:", location.toString());
    
    // Lat, Long and horizontalAccuracy are each wrapped under their own name, and the map is
    // wrapped as Position, which the OnPosition task receives.
    Map<String, LedData> positionAttributes = new HashMap<String, LedData>();
    positionAttributes.put("Lat", LedData.wrap(Double.valueOf(location.getLatitude()), "Lat"));
    positionAttributes.put("Long", LedData.wrap(Double.valueOf(location.getLongitude()), "Long"));
    positionAttributes.put("horizontalAccuracy", LedData.wrap(Double.valueOf(location.getAccuracy()), "horizontalAccuracy"));

    // call OnPosition task
    runner.getContext2().enqueueTask(runner.getOnPositionTask(), LedData.wrap(positionAttributes,"Position"));
    // runNextTask is called straight after the task is queued, inside the same callback.
    runner.getContext2().runNextTask();
    
  }

  @Override
  public void onConnected(Bundle connectionHint) {

    runner.locationRequest = LocationRequest.create();
    runner.locationRequest.setPriority(100);
    // Updates are requested every 1000 ms, the same interval the platform fallback in
    // LocationManagerRunner.start uses.
    runner.locationRequest.setInterval(1000L);
    LocationServices.FusedLocationApi.requestLocationUpdates(runner.apiClient, runner.locationRequest, this);
  }

  @Override
  public void onConnectionFailed(ConnectionResult result) {
    // Only the numeric error code is passed on, as text.
    runner.reportError("" + result.getErrorCode());
  }
}
