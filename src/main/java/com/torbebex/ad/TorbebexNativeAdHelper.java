package com.torbebex.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class TorbebexNativeAdHelper {
    Bitmap bitmap;
    static TorbebexNativeAdHelper torbebexNativeAdHelper = null;
    static Map<ViewGroup, HashMap<Integer, TorbebexNativeAdView>> sNativeAdMap;
    static Map<ViewGroup, HashMap<Integer, RelativeLayout>>  sViewMap;

    /**
     * Creates the shared instance and both maps on the first call only. Until this has run, add,
     * getAdView and isAdPlacement see null maps and return early.
     */
    public static TorbebexNativeAdHelper newInstance(){
        if(torbebexNativeAdHelper == null){
            torbebexNativeAdHelper = new TorbebexNativeAdHelper();
            sNativeAdMap = new HashMap<ViewGroup, HashMap<Integer, TorbebexNativeAdView>>();
            sViewMap = new HashMap<ViewGroup, HashMap<Integer, RelativeLayout>>();
        }
        return torbebexNativeAdHelper;
    }

    /**
     * Blocks the calling thread until the download ends. If the download or decode fails, the icon
     * gets whatever bitmap the field already held, which may be null.
     */
    public void getImage(ImageView icon, String images) {
        final String imageUrl = images;
        Thread thread = new Thread() {
            public void run() {
                try {
                    URL obj = new URL(imageUrl);
                    HttpURLConnection conn = (HttpURLConnection) obj
                            .openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    // Writes the shared field, so concurrent calls on the same instance overwrite
                    // each other's result.
                    bitmap = BitmapFactory.decodeStream(is);
                } catch (Exception e) {
                }
            }
        };
        thread.start();

        try {
            // Waits for the worker so the bitmap is assigned before it is read on the next line.
            thread.join();
            icon.setImageBitmap(bitmap);
        } catch (Exception e) {
        }

    }

    // The download runs in the background; this returns whatever bitmap is currently held.
    public Bitmap getImage(String images) {
        final String imageUrl = images;
        Thread thread = new Thread() {
            public void run() {
                try {
                    URL obj = new URL(imageUrl);
                    HttpURLConnection conn = (HttpURLConnection) obj
                            .openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(is);
                } catch (Exception e) {
                }
            }
        };
        thread.start();

        return bitmap;
    }

    /**
     * Registers an ad for a position within a ViewGroup. Both maps are keyed by ViewGroup, then by
     * position.
     */
    public void add(Context context, ViewGroup viewGroup, int position, TorbebexNativeAdView torbebexNativeAdView){

        if (null != sNativeAdMap) {
            // Creates both inner maps together, so a ViewGroup present in one map is also present
            // in the other.
            if (!sNativeAdMap.containsKey(viewGroup)) {
                HashMap map1 = new HashMap<Integer, TorbebexNativeAdView>();
                sNativeAdMap.put(viewGroup, map1);
                HashMap map2 = new HashMap<Integer, RelativeLayout>();
                sViewMap.put(viewGroup, map2);
            }
        } else {
            return;
        }

        // With a null context the inner maps may be created, but no ad or container is stored.
        if (null != context){
            RelativeLayout container = new RelativeLayout(context);
            HashMap map2 = sViewMap.get(viewGroup);
            map2.put(position, container);

            HashMap map1 = sNativeAdMap.get(viewGroup);
            // Destroys any ad already at this position before it is replaced. Each call also
            // replaces the container with a new one.
            if(map1.containsKey(position)){
                ((TorbebexNativeAdView)map1.get(position)).destroy();
            }
            map1.put(position, torbebexNativeAdView);
        }
    }

    /**
     * Returns the container for the position. This is null if add never stored one there.
     */
    public View getAdView(ViewGroup viewGroup, int position, View contentView, TorbebexNativeAdView torbebexNativeAdView){
        if (sNativeAdMap == null) {
            return null;
        }

        if (!sNativeAdMap.containsKey(viewGroup)) {
            return null;
        }

        HashMap map1 = sNativeAdMap.get(viewGroup);
        HashMap map2 = sViewMap.get(viewGroup);
        if (null == map1 || null == map2) {
            return null;
        } else {
            RelativeLayout container = (RelativeLayout)map2.get(position);
            if (map1.containsKey(position)){
                // The isAttach check keeps an ad from being attached more than once.
                if (!((TorbebexNativeAdView)(map1.get(position))).isAttach){
                    ((TorbebexNativeAdView) map1.get(position)).attachToViewGroup(container);
                }
            }

            ((TorbebexNativeAdView)torbebexNativeAdView).checkImpression();
            return container;
        }
    }

    public boolean isAdPlacement(ViewGroup viewGroup, int position){
        if (sNativeAdMap == null) {
            return false;
        }

        if (!sNativeAdMap.containsKey(viewGroup)) {
            return false;
        }

        HashMap listItemsAd = sNativeAdMap.get(viewGroup);
        if (null == listItemsAd) {
            return false;
        } else {
            // Returns true only for positions where add stored an ad with a non-null context.
            if (listItemsAd.containsKey(position)) {
                return true;
            } else {
                return false;
            }
        }
    }

}
