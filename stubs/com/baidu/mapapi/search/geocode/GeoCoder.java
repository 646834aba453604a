// Stand-in for Baidu Map SDK's GeoCoder: geocodes and reverse-geocodes from the local gazetteer
// (com.baidu.mapapi.search.core.Gazetteer), no network. Results are posted to the main looper and go
// to the listener set at delivery time; nothing found gives error RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Gazetteer;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
    /** Places farther than this from a coordinate are not reported for it. */
    private static final double NEAR_METRES = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        List<Gazetteer.Place> found = Gazetteer.find(option.address, option.city);
        final GeoCodeResult result = found.isEmpty() ? new GeoCodeResult()
                : new GeoCodeResult(option.address, found.get(0).location);
        handler.post(new Runnable() {
            public void run() {
                if (listener != null && !destroyed) listener.onGetGeoCodeResult(result);
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        List<Gazetteer.Place> near = Gazetteer.near(option.location, NEAR_METRES);
        final ReverseGeoCodeResult result;
        if (near.isEmpty()) {
            result = new ReverseGeoCodeResult();
        } else {
            List<PoiInfo> pois = new ArrayList<PoiInfo>();
            for (Gazetteer.Place p : near) {
                pois.add(p.toPoiInfo());
            }
            result = new ReverseGeoCodeResult(near.get(0).address, option.location, pois);
        }
        handler.post(new Runnable() {
            public void run() {
                if (listener != null && !destroyed) listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
