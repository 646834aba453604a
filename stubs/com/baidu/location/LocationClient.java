// Stand-in for Baidu Location SDK's LocationClient: there is no GPS or network location here, so it
// reports one fixed location, set by the system property caifu.location = "lat,lng,city[,address]"
// (bd09ll; default a point in central Shanghai). start() posts the fix to the registered listeners
// on the main looper, and again every scanSpan ms (>= 1000) until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Gazetteer;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static final String PROPERTY = "caifu.location";
    static final String DEFAULT_LOCATION = "31.236276,121.480248,上海市";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = fixedLocation();
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                l.onReceiveLocation(location);
            }
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    /** The configured fix (system property caifu.location, else the default). */
    public static BDLocation fixedLocation() {
        String value = System.getProperty(PROPERTY, DEFAULT_LOCATION);
        String[] f = value.split(",");
        if (f.length < 3) {
            f = DEFAULT_LOCATION.split(",");
        }
        BDLocation location = new BDLocation();
        location.setLatitude(Double.parseDouble(f[0].trim()));
        location.setLongitude(Double.parseDouble(f[1].trim()));
        location.setCity(f[2].trim());
        location.setRadius(30);
        if (f.length > 3) {
            location.setAddrStr(f[3].trim());
        } else {
            List<Gazetteer.Place> near = Gazetteer.near(new LatLng(location.getLatitude(), location.getLongitude()), 3000);
            location.setAddrStr(near.isEmpty() ? location.getCity() : near.get(0).address);
        }
        return location;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }
}
