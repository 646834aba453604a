// Stand-in for Baidu Map SDK's SuggestionSearch: completes keywords from the local gazetteer
// (com.baidu.mapapi.search.core.Gazetteer), no network; posted to the listener set at delivery time.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Gazetteer;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;
    private boolean destroyed;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        List<Gazetteer.Place> found = Gazetteer.find(option.keyword, option.city);
        List<SuggestionResult.SuggestionInfo> list = null;
        if (!found.isEmpty()) {
            list = new ArrayList<SuggestionResult.SuggestionInfo>();
            for (Gazetteer.Place p : found) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = p.name;
                info.city = p.city;
                info.district = p.district;
                info.pt = p.location;
                list.add(info);
            }
        }
        final SuggestionResult result = new SuggestionResult(list);
        handler.post(new Runnable() {
            public void run() {
                if (listener != null && !destroyed) listener.onGetSuggestionResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
