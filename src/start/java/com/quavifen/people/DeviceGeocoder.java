/*
 * Robolectric shadow for Geocoder that answers from a static table of named coordinates filled
 * through place: a name lookup returns that exact name, and a coordinate lookup returns the
 * closest entry. The table is shared by all instances and cleared by reset, which Robolectric runs
 * between tests, so each test registers its own places.
 */
package com.quavifen.people;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the device's geocoding service under Robolectric (the host's part): it knows the
 * places the host registers with {@link #place} and answers both lookups from them.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {
    /**
     * LinkedHashMap keeps registration order, so on equal distance the earlier place wins through
     * the strict comparison; placing a name again overwrites its coordinates but keeps its
     * position.
     */
    private static final Map<String, double[]> places = new LinkedHashMap<>();

    public static void place(String name, double latitude, double longitude) {
        places.put(name, new double[]{latitude, longitude});
    }

    @Resetter
    public static void reset() {
        places.clear();
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<>();
        // An unknown name or a maxResults of 0 or less gives an empty list; at most one address is
        // ever returned.
        if (places.containsKey(name) && maxResults > 0) {
            found.add(address(name, places.get(name)));
        }
        return found;
    }

    //the nearest registered place is the locality
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        String nearest = null;
        double best = Double.MAX_VALUE;
        for (Map.Entry<String, double[]> e : places.entrySet()) {
            // Distance is plain Euclidean in degrees. Example: with 杭州市 at (30.27, 120.15) and
            // 杭州市西湖区 at (30.25, 120.13), a query at (30.25, 120.13) gives about 0.028 and 0, so
            // the district entry is chosen.
            double d = Math.hypot(e.getValue()[0] - latitude, e.getValue()[1] - longitude);
            if (d < best) {
                best = d;
                nearest = e.getKey();
            }
        }
        if (nearest != null && maxResults > 0) {
            found.add(address(nearest, places.get(nearest)));
        }
        return found;
    }

    private static Address address(String name, double[] at) {
        Address address = new Address(Locale.CHINA);
        address.setLocality(name);
        address.setLatitude(at[0]);
        address.setLongitude(at[1]);
        return address;
    }
}
