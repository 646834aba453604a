// Stand-in for Baidu Map SDK's PoiSearch: searches places in a city from the local gazetteer
// (com.baidu.mapapi.search.core.Gazetteer), no network. Places only in other cities give
// AMBIGUOUS_KEYWORD with those cities; none at all gives RESULT_NOT_FOUND. Posted to the listener set
// at delivery time.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.Gazetteer;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        List<Gazetteer.Place> inCity = Gazetteer.find(option.keyword, option.city);
        final PoiResult result;
        if (!inCity.isEmpty()) {
            int cap = Math.max(1, option.pageCapacity);
            int pages = (inCity.size() + cap - 1) / cap;
            List<PoiInfo> page = new ArrayList<PoiInfo>();
            for (int i = option.pageNum * cap; i < inCity.size() && i < (option.pageNum + 1) * cap; i++) {
                page.add(inCity.get(i).toPoiInfo());
            }
            result = new PoiResult(SearchResult.ERRORNO.NO_ERROR, page, null, option.pageNum, pages, inCity.size());
        } else {
            Map<String, Integer> cities = new LinkedHashMap<String, Integer>();
            for (Gazetteer.Place p : Gazetteer.find(option.keyword, null)) {
                Integer n = cities.get(p.city);
                cities.put(p.city, n == null ? 1 : n + 1);
            }
            if (cities.isEmpty()) {
                result = new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null, 0, 0, 0);
            } else {
                List<CityInfo> list = new ArrayList<CityInfo>();
                for (Map.Entry<String, Integer> e : cities.entrySet()) {
                    CityInfo c = new CityInfo();
                    c.city = e.getKey();
                    c.num = e.getValue();
                    list.add(c);
                }
                result = new PoiResult(SearchResult.ERRORNO.AMBIGUOUS_KEYWORD, null, list, 0, 0, 0);
            }
        }
        handler.post(new Runnable() {
            public void run() {
                if (listener != null && !destroyed) listener.onGetPoiResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
