/*
 * Keeps native ad views by list position for each ViewGroup, and loads ad images over HTTP.
 * newInstance returns one shared helper and creates the two static maps. add stores an ad and a
 * new RelativeLayout under the same ViewGroup and position. getAdView later puts that ad into its
 * layout and returns the layout, and isAdPlacement says whether a position holds an ad. Both maps
 * share their keys and lose a ViewGroup's entries together when it detaches.
 */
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
    /**
     * Written by the worker thread in the blocking getImage and read by the caller after join;
     * every call on the shared instance uses this same field.
     */
    Bitmap bitmap;
    static TorbebexNativeAdHelper torbebexNativeAdHelper = null;
    /**
     * The outer key is the list ViewGroup and the inner key is the item position; sViewMap uses
     * the same keys for the container each ad goes into.
     */
    static Map<ViewGroup, HashMap<Integer, TorbebexNativeAdView>> sNativeAdMap;
    static Map<ViewGroup, HashMap<Integer, RelativeLayout>>  sViewMap;

    /**
     * The instance and both maps are made only on the first call; later calls return the same
     * object, so add stores nothing until this has run once.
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
     * Downloads in the background and sets the image on the icon's own thread when it has arrived.
     * If the download or decode fails, the icon is left as it is.
     */
    public void getImage(final ImageView icon, String images) {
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
                    final Bitmap image = BitmapFactory.decodeStream(is);
                    // post moves setImageBitmap onto the thread that runs the view's message queue
                    // instead of this worker thread.
                    icon.post(new Runnable() {
                        public void run() {
                            icon.setImageBitmap(image);
                        }
                    });
                } catch (Exception e) {
                }
            }
        };
        thread.start();
    }

    // Blocks the calling thread until the download ends, and returns its bitmap; null when it fails.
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
                    // decodeStream gives null for data it cannot decode, so the caller can get
                    // null here even without an exception.
                    bitmap = BitmapFactory.decodeStream(is);
                } catch (Exception e) {
                    bitmap = null;
                }
            }
        };
        thread.start();

        try {
            // join makes the method wait until the worker has ended, so the field it wrote can be
            // read once join returns.
            thread.join();
        } catch (InterruptedException e) {
        }
        return bitmap;
    }

    public void add(Context context, ViewGroup viewGroup, int position, TorbebexNativeAdView torbebexNativeAdView){

        if (null != sNativeAdMap) {
            // On the first ad for a ViewGroup, both inner maps are made and one detach listener is
            // registered; later adds for the same ViewGroup reuse them.
            if (!sNativeAdMap.containsKey(viewGroup)) {
                HashMap map1 = new HashMap<Integer, TorbebexNativeAdView>();
                sNativeAdMap.put(viewGroup, map1);
                HashMap map2 = new HashMap<Integer, RelativeLayout>();
                sViewMap.put(viewGroup, map2);
                // Both entries go when the ViewGroup leaves its window, so that the static maps
                // keep no view or context of a closed screen.
                viewGroup.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        // The listener removes itself, so after the ViewGroup detaches, the next
                        // add for it registers a new listener along with new maps.
                        v.removeOnAttachStateChangeListener(this);
                        sNativeAdMap.remove(v);
                        sViewMap.remove(v);
                    }
                });
            }
        } else {
            return;
        }

        // With a null context nothing is stored for the position, though the inner maps and
        // listener made above stay.
        if (null != context){
            RelativeLayout container = new RelativeLayout(context);
            HashMap map2 = sViewMap.get(viewGroup);
            map2.put(position, container);

            HashMap map1 = sNativeAdMap.get(viewGroup);
            // An ad already at this position is destroyed before it is replaced; adding twice at
            // position 3 leaves only the second ad, in a new container.
            if(map1.containsKey(position)){
                ((TorbebexNativeAdView)map1.get(position)).destroy();
            }
            map1.put(position, torbebexNativeAdView);
        }
    }

    /**
     * Returns null when no maps exist or nothing was added for this ViewGroup; otherwise it
     * returns the container stored for the position, which is null if that position was never
     * added.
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
            // The stored ad is attached only while its isAttach flag is false. checkImpression
            // then runs on the ad passed in, not the one read from the map, on every call.
            RelativeLayout container = (RelativeLayout)map2.get(position);
            if (map1.containsKey(position)){
                if (!((TorbebexNativeAdView)(map1.get(position))).isAttach){
                    ((TorbebexNativeAdView) map1.get(position)).attachToViewGroup(container);
                }
            }

            ((TorbebexNativeAdView)torbebexNativeAdView).checkImpression();
            return container;
        }
    }

    /**
     * True only when add stored an ad for this ViewGroup and position; after the ViewGroup
     * detaches, every position gives false.
     */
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
            if (listItemsAd.containsKey(position)) {
                return true;
            } else {
                return false;
            }
        }
    }

}
