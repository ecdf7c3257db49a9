/*
 * Delivers device location fixes to a script's OnPosition task and reports failures to its
 * OnPositionFail task. On the first start, connect picks one source: Google Play services through
 * a GoogleApiClient and LocationCallbacks when they are available, and otherwise the platform GPS
 * provider with an inline listener. start and stop then open and close that source. Either path
 * turns a fix into a Position value with Lat, Long and horizontalAccuracy, queues OnPosition with
 * it and runs the next task. Both task scopes are looked up once, cached, and are the only
 * children this scope exposes.
 */
package led.mobile;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.android.GuiGlobals;
import app.core.BaseScope;
import app.core.Context2;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.event.Selection;
import app.event.SimpleSelection;
import app.log.AppLogger;
import app.log.Logger2;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Location manager function implementation
 *
 */
public class LocationManagerRunner extends BaseScope {

  /**
   * Set once connect has run, so the source is chosen only on the first start.
   */
  boolean started = false;
  /**
   * True when Play services were available at connect. It selects the path that start and stop
   * take.
   */
  boolean apiAvailable = false;

  // needed for google play API
  GoogleApiClient apiClient;
  /**
   * Written by LocationCallbacks, once in its constructor and again on connect.
   */
  LocationRequest locationRequest;
  LocationCallbacks callbacks;

  android.location.LocationListener locationListener;
  /**
   * Set only when Play services were unavailable. stop checks it for null because it stays null
   * until connect runs.
   */
  android.location.LocationManager platformLocationManager = null;
 
  /**
   * Cached on first lookup. A null lookup is retried on each call.
   */
  private Task onPositionTask;
  private Task onPositionFailTask;

  public LocationManagerRunner(ProfileType profile, LedData attribute, Scope parent) {
    super(profile, attribute, parent);
  }

  private void connect() {

    int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(GuiGlobals.getPushListener());
    // Only a status of 0 selects Play services; any other status falls back to the platform
    // provider.
    if (status == 0) {
      apiAvailable = true;
      callbacks = new LocationCallbacks(this);
      // The same LocationCallbacks object handles connection events, connection failures and,
      // later, location updates.
      apiClient = new GoogleApiClient.Builder(GuiGlobals.getPushListener()).addApi(LocationServices.API)
          .addConnectionCallbacks(callbacks).addOnConnectionFailedListener(callbacks).build();
    } else {
      // Google play services not available: the platform location manager sends the fixes
      platformLocationManager = (android.location.LocationManager) GuiGlobals.getPushListener().getSystemService(Context.LOCATION_SERVICE);
      // Builds the same Position value as LocationCallbacks.onLocationChanged, so OnPosition sees
      // one shape from either source.
      locationListener = new android.location.LocationListener() {

        
        @Override
        public void onLocationChanged(Location location) {
          Logger2 log = AppLogger.getInstance();
          if (log.isEnabled())
            log.info("LocationManager:", location.toString());
          
          Map<String, LedData> positionAttributes = new HashMap<String, LedData>();
          positionAttributes.put("Lat", LedData.wrap(Double.valueOf(location.getLatitude()), "Lat"));
          positionAttributes.put("Long", LedData.wrap(Double.valueOf(location.getLongitude()), "Long"));
          positionAttributes.put("horizontalAccuracy", LedData.wrap(Double.valueOf(location.getAccuracy()), "horizontalAccuracy"));
          
          // call OnPosition task
          getContext2().enqueueTask(getOnPositionTask(), LedData.wrap(positionAttributes,"Position"));
          getContext2().runNextTask();

          
        }
      };
    }
    // Marked as started on the fallback path too, so a later start never repeats the availability
    // check.
    started = true;
  }
  
  public Task getOnPositionTask(){
    if(onPositionTask==null){
      // If no OnPosition child is found, this stays null and start does nothing.
      onPositionTask = (Task) getScope("OnPosition");
    }
    return onPositionTask;
  }

  @Override
  public Selection findChild(String name) {
    
    // Only the two task names resolve; any other name finds nothing.
    if ("OnPosition".equals(name))
      return new SimpleSelection(getOnPositionTask(), false);
    
    if ("OnPositionFail".equals(name))
      return new SimpleSelection(getOnPositionFailTask(), false);
    
    return SimpleSelection.empty();
  }

  public Task getOnPositionFailTask(){
    if(onPositionFailTask==null){
      onPositionFailTask = (Task) getScope("OnPositionFail");
    }
    return onPositionFailTask;
  }
  
  public LedData executeOnPositionFail() {
    
    // The LocationManager defaults include an OnPositionFail of actions.NOP.
    return getOnPositionFailTask().execute();
  }

  public void start() {
    // Without an OnPosition task, nothing is connected or requested.
    if (getOnPositionTask() != null) {
      if (!started) {
        this.connect();
      }
      // On the fallback path, each start registers the listener with the GPS provider for updates
      // every 1000 ms and 0 m, on the main looper.
      if (apiAvailable) {
        // The client connects only when it is not already connected, so repeated start calls do
        // not reconnect.
        if (!apiClient.isConnected()) {       
          apiClient.connect();
        }
       } else {
        // Without Play services GPS fixes come every 1000 ms, as the connected request asks.
        platformLocationManager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, 1000L, 0f, locationListener, Looper.getMainLooper());
      }
    }
  }

  public void stop() {
    // Play services updates stop with the client; without Play services the listener is removed
    // from the platform location manager.
    if (apiAvailable) {
      // Updates are removed before disconnecting. When the client is not connected, nothing is
      // done.
      if (apiClient.isConnected()) {     
        LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, callbacks);
        apiClient.disconnect();
      }
    } else if (platformLocationManager != null) {
      // Removes the listener that start added. Before any connect, platformLocationManager is null
      // and this step is skipped.
      platformLocationManager.removeUpdates(locationListener);
    }
  }
  
  
  @Override
  public List<Object> getChildren() {
    
    // Lists only the tasks that exist, with OnPosition first.
    ArrayList<Object> list = new ArrayList<Object>();
    
    if (getOnPositionTask() != null)
      list.add(getOnPositionTask());
    
    if (getOnPositionFailTask() != null)
      list.add(getOnPositionFailTask());
    
    return list;
  }

  /**
   * Runs OnPositionFail inside a root call with the null instance as its parameter, then logs the
   * error text.
   */
  void reportError(final String error) {
    // call OnPositionFail task
    Context2 savedContext = getContext2().beginRootCall(LedData.getNullInstance(), true);
    
    try {
      executeOnPositionFail();
    } finally {
      // endCall in finally restores the saved context even if the task throws.
      getContext2().endCall(savedContext);
    } 
 
    Logger2 log = AppLogger.getInstance();
    if (log.isEnabled())
      log.error("LocationManager", String.format("Error: %s", error));
  }
}
