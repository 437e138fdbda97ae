/*
 * Shares one GPS location subscription among any number of callbacks. getInstance builds the
 * helper once from the application context, and callers register callbacks with addListener.
 * startUpdates then asks the system for GPS fixes, and each fix is passed to every registered
 * callback in registration order. stopUpdates ends the subscription but keeps the callbacks, so a
 * later startUpdates resumes delivery to them.
 */
package com.alderel.watch.international.dolphin.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;

public class LocationHelper
{

  private LocationManager locationManager;
  private static LocationHelper instance;
  private ArrayList<LocationCallback> listeners = new ArrayList<>();

  private LocationListener locationListener = new LocationListener()
  {
    @Override
    public void onLocationChanged(Location location)
    {
      notifyLocationChanged(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
    }

    @Override
    public void onProviderEnabled(String provider)
    {
    }

    @Override
    public void onProviderDisabled(String provider)
    {
    }
  };


  public static LocationHelper getInstance(Context context)
  {
    if (instance == null)
    {
      synchronized (LocationHelper.class)
      {
        if (instance == null)
        {
          instance = new LocationHelper(context);
        }
      }
    }
    return instance;
  }

  private LocationHelper(Context context)
  {
    // Only the application context is kept, so the singleton holds no Activity.
    this.locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
  }

  private void notifyLocationChanged(Location location)
  {
    for (LocationCallback listener : listeners)
    {
      listener.onLocationUpdate(location);
    }
  }

  public void addListener(LocationCallback listener)
  {
    // Duplicates are allowed, and a callback added twice is called twice per fix.
    listeners.add(listener);
  }

  public void startUpdates()
  {
    // Uses GPS only, with updates spaced by 10 s and 10 m. The app needs location permission, and
    // since no Looper is passed, the calling thread must have one.
    this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 10, locationListener);
  }

  public void stopUpdates()
  {
    this.locationManager.removeUpdates(locationListener);
  }

  public void removeListener(LocationCallback listener)
  {
    // Removes by identity and drops every copy the listener was added with.
    for (Iterator<LocationCallback> iterator = listeners.iterator(); iterator.hasNext(); ) {
      LocationCallback c = iterator.next();
      if (listener == c) {
        iterator.remove();
      }
    }
  }

  public interface LocationCallback
  {
    void onLocationUpdate(Location loc);
  }

}
