// Stand-in for Baidu's LocationClient (com.baidu.location): a device stand-in. After start() it reports once,
// on the main thread, the device's newest last known location (Android's LocationManager, city via Geocoder).
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void start() {
        started = true;
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                final BDLocation location = locate();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!started) {
                            return;
                        }
                        for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                            l.onReceiveLocation(location);
                        }
                    }
                });
            }
        }, "LocationClient");
        worker.setDaemon(true);
        worker.start();
    }

    public void stop() {
        started = false;
    }

    /**
     * Baidu's client works out the position with its own service and reports it in the coordinate
     * system its options name. This stub reports the device's raw last known coordinates instead.
     * When there is no fix or no permission, it reports (0, 0) with a null city.
     */
    private BDLocation locate() {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm == null) {
                return new BDLocation(0, 0, null);
            }
            List<String> providers = new ArrayList<String>(lm.getProviders(true));
            if (providers.remove(LocationManager.GPS_PROVIDER)) {
                providers.add(0, LocationManager.GPS_PROVIDER);
            }
            Location best = null;
            for (String provider : providers) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            if (best == null) {
                return new BDLocation(0, 0, null);
            }
            return new BDLocation(best.getLatitude(), best.getLongitude(),
                    cityOf(best.getLatitude(), best.getLongitude()));
        } catch (SecurityException e) {
            return new BDLocation(0, 0, null);
        }
    }

    @SuppressWarnings("deprecation")
    private String cityOf(double lat, double lon) {
        try {
            List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(lat, lon, 1);
            if (found == null || found.isEmpty()) {
                return null;
            }
            Address a = found.get(0);
            if (a.getLocality() != null) {
                return a.getLocality();
            }
            return a.getSubAdminArea() != null ? a.getSubAdminArea() : a.getAdminArea();
        } catch (IOException e) {
            return null;
        }
    }
}
