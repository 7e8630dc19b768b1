/*
 * Wraps LocationManager as a listener. The constructor and every getLocation call register for GPS
 * and network updates on the main looper, and onLocationChanged stores the newest fix in one
 * field. getGPSLocation falls back to the providers' last known fixes and caches them in that same
 * field, and the latitude and longitude getters read through it. stopUsingGPS unregisters, but a
 * later getLocation registers again.
 */
package com.milenex.hiddentagcop.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.Locale;

/**
 * 위치 정보: 생성 시 GPS/네트워크 위치 갱신을 요청하고, 받은 위치를 보관한다.
 * stopUsingGPS() 로 갱신을 멈춘다.
 */
public class Gpsinfo implements LocationListener {

    /**
     * Updates arrive about once a second at most, and the zero distance means movement is not
     * required.
     */
    private static final long MIN_TIME = 1000;
    private static final float MIN_DISTANCE = 0;

    private final Context mContext;
    private final LocationManager locationManager;
    private Location location = null;

    public Gpsinfo(Context context) {
        mContext = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        requestUpdates();
    }

    /** 켜져 있는 GPS/네트워크 공급자에 위치 갱신을 요청한다 (이미 요청 중이면 그대로 이어진다). */
    private void requestUpdates() {
        // Without a location permission nothing is registered, and location stays null until a
        // last known fix is found.
        if (hasPermission()) {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    // Registering the same listener again replaces its earlier request for that
                    // provider rather than adding one, and callbacks run on the main thread
                    // whichever thread called.
                    locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this, Looper.getMainLooper());
                }
            }
        }
    }

    private boolean hasPermission() {
        // Either fine or coarse permission is enough.
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 갱신으로 받은 위치, 아직 없으면 null. 호출하는 화면들이 이것을 주기적으로 확인하므로
     * (stopUsingGPS() 뒤에 다시 확인하는 경우도 포함) 확인할 때마다 갱신을 요청한다.
     */
    public Location getLocation() {
        requestUpdates();
        return location;
    }

    /** 받은 위치, 없으면 GPS/네트워크의 마지막 위치, 그것도 없으면 null. */
    public Location getGPSLocation() {
        if (location == null && hasPermission()) {
            // GPS is tried before network, and the first non-null last known fix is cached until
            // onLocationChanged overwrites it.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    location = last;
                    break;
                }
            }
        }
        return location;
    }

    public double getLatitude() {
        Location l = getGPSLocation();
        // Returns 0.0 when no fix exists, which callers cannot tell apart from a real zero
        // coordinate.
        return l == null ? 0.0 : l.getLatitude();
    }

    public double getLongitude() {
        Location l = getGPSLocation();
        return l == null ? 0.0 : l.getLongitude();
    }

    /** 위치 사용 설정(GPS 또는 네트워크)이 켜져 있는지. */
    public boolean isGpsEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** 네트워크 위치가 켜져 있는지. */
    public boolean isGpsNetworkEnabled() {
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public void stopUsingGPS() {
        locationManager.removeUpdates(this);
    }

    /**
     * 좌표의 주소: {국가, 시/도, 전체 주소}. 찾지 못한 항목은 "".
     */
    public String[] getCountryAndCity(double lat, double lng) {
        String[] result = {"", "", ""};
        try {
            // Asks for one result; a null or empty list, or any exception such as a geocoder I/O
            // failure, leaves all three entries empty.
            List<Address> list = new Geocoder(mContext, Locale.getDefault()).getFromLocation(lat, lng, 1);
            if (list != null && !list.isEmpty()) {
                Address address = list.get(0);
                // Each null address field becomes an empty string, so callers never get null
                // entries.
                result[0] = address.getCountryName() == null ? "" : address.getCountryName();
                result[1] = address.getAdminArea() == null ? "" : address.getAdminArea();
                result[2] = address.getAddressLine(0) == null ? "" : address.getAddressLine(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Runs on the main looper and replaces any cached last known fix.
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
