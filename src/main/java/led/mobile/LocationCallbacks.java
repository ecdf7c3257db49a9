package led.mobile;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.api.p;
import com.google.android.gms.location.LocationRequest;

import java.util.HashMap;
import java.util.Map;

import app.core.LedData;
import app.log.AppLogger;
import app.log.Logger2;

/**
 * Listens for connection, connection failure and location updates from Play services for one
 * LocationManagerRunner.
 */
class LocationCallbacks implements com.google.android.gms.common.api.o, p, com.google.android.gms.location.f {
  final LocationManagerRunner runner;

  public LocationCallbacks(
      LocationManagerRunner runner) {
    this.runner = runner;
    
    // A placeholder request, replaced by a new one once the client connects.
    runner.locationRequest = new LocationRequest();
    runner.locationRequest.a(102);
    runner.locationRequest.a(0L);
  }

  @Override
  public void a(int arg0) {

  }

  @Override
  public void a(Location l) {

    Logger2 log = AppLogger.getInstance();
    if (log.isEnabled())
      log.info("LocationManager:", l.toString());
    
    Map<String, LedData> positionAttributes = new HashMap<String, LedData>();
    positionAttributes.put("Lat", LedData.wrap(Double.valueOf(l.getLatitude()), "Lat"));
    positionAttributes.put("Long", LedData.wrap(Double.valueOf(l.getLongitude()), "Long"));
    positionAttributes.put("horizontalAccuracy", LedData.wrap(Double.valueOf(l.getAccuracy()), "horizontalAccuracy"));

    // call OnPosition task
    runner.getContext2().enqueueTask(runner.getOnPositionTask(), LedData.wrap(positionAttributes,"Position"));
    runner.getContext2().runNextTask();
    
  }

  @Override
  public void a(Bundle arg0) {

    // Connected: ask for updates with priority 100 every 1000 ms and send them to this listener.
    runner.locationRequest = LocationRequest.a();
    runner.locationRequest.a(100);
    runner.locationRequest.a(1000L);
    com.google.android.gms.location.g.b.a(runner.apiClient, runner.locationRequest, this);
  }

  @Override
  public void a(com.google.android.gms.common.a_2 arg0) {
    // A connection failure runs OnPositionFail with the result's code as text.
    runner.reportError("" + arg0.c());
  }
}
