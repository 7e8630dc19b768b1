/*
 * Decides whether a scanned position is far enough from the reference location, held in static
 * fields of the main screen, to replace it, and sets a shared flag that the main screen reads.
 */
package com.milenex.hiddentagcop.network;

import android.content.Context;
import android.location.Location;

import com.milenex.hiddentagcop.main.HiddenTagMain;

public class GpsUpdate {

    double gps;

    /**
     * Parses both strings, which throws on non-numeric input. At 200 metres or more the flag
     * becomes 1 and the reference moves to the new point. Otherwise the flag is 0 and the
     * reference stays put, so small steps add up against the old point.
     */
    public void getGpsUpdate(String g_lat, String g_lng, Context context){


        gps = getDistance(Double.parseDouble(g_lat), Double.parseDouble(g_lng), context);

        if(gps>=200){
            //flag 1이면 업데이트
            HiddenTagMain.gps_update_flag = 1;

            HiddenTagMain.main_gps_lat = Double.parseDouble(g_lat);
            HiddenTagMain.main_gps_lng = Double.parseDouble(g_lng);

        }else{
            HiddenTagMain.gps_update_flag = 0;
        }


    }


    public double getDistance(double scan_lat, double scan_lng, Context context){

        double main_lat = HiddenTagMain.main_gps_lat;
        double main_lng = HiddenTagMain.main_gps_lng;
        double distance;

        Location locationA = new Location("point A");
        locationA.setLatitude(main_lat);
        locationA.setLongitude(main_lng);

        Location locationB = new Location("point B");
        locationB.setLatitude(scan_lat);
        locationB.setLongitude(scan_lng);

        distance = locationA.distanceTo(locationB);

        return distance;

    }


}
