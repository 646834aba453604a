// Part of the Baidu map/search stand-in (no Baidu class): the small local place list that the
// geocode, reverse geocode, POI and suggestion searches answer from. Read from the classpath
// resource /com/baidu/gazetteer.txt, one place a line: name|address|city|district|lat|lng (bd09ll).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Gazetteer {

    public static class Place {
        public final String name;
        public final String address;
        public final String city;
        public final String district;
        public final LatLng location;

        Place(String name, String address, String city, String district, LatLng location) {
            this.name = name;
            this.address = address;
            this.city = city;
            this.district = district;
            this.location = location;
        }

        public PoiInfo toPoiInfo() {
            PoiInfo p = new PoiInfo();
            p.uid = Integer.toHexString((name + address).hashCode());
            p.name = name;
            p.address = address;
            p.city = city;
            p.location = location;
            return p;
        }
    }

    private static List<Place> places;

    public static synchronized List<Place> places() {
        if (places == null) {
            List<Place> list = new ArrayList<Place>();
            InputStream in = Gazetteer.class.getResourceAsStream("/com/baidu/gazetteer.txt");
            if (in != null) {
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        line = line.trim();
                        if (line.isEmpty() || line.startsWith("#")) continue;
                        String[] f = line.split("\\|");
                        if (f.length < 6) continue;
                        list.add(new Place(f[0], f[1], f[2], f[3],
                                new LatLng(Double.parseDouble(f[4]), Double.parseDouble(f[5]))));
                    }
                    reader.close();
                } catch (IOException | NumberFormatException e) {
                    // keep what was read
                }
            }
            places = list;
        }
        return places;
    }

    /**
     * "上海市" and "上海" name the same city, and so does a city named with its province before it
     * ("浙江省 杭州" is "杭州"); an empty city matches every city.
     */
    public static boolean sameCity(String a, String b) {
        if (a == null || b == null || a.isEmpty() || b.isEmpty()) return true;
        return strip(a).equals(strip(b));
    }

    private static String strip(String city) {
        city = city.replaceFirst("^.*(省|自治区)", "").trim();
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }

    /** Places whose name or address contains keyword, or whose name the keyword contains. */
    public static List<Place> find(String keyword, String city) {
        List<Place> result = new ArrayList<Place>();
        if (keyword == null || keyword.trim().isEmpty()) return result;
        String k = keyword.trim();
        for (Place p : places()) {
            if (sameCity(city, p.city) && (p.name.contains(k) || p.address.contains(k) || k.contains(p.name))) {
                result.add(p);
            }
        }
        return result;
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLng a, LatLng b) {
        double r = 6371000;
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }

    /** Places within maxMetres of the point, nearest first. */
    public static List<Place> near(final LatLng point, double maxMetres) {
        List<Place> result = new ArrayList<Place>();
        if (point == null) return result;
        for (Place p : places()) {
            if (distance(point, p.location) <= maxMetres) result.add(p);
        }
        Collections.sort(result, new Comparator<Place>() {
            public int compare(Place a, Place b) {
                return Double.compare(distance(point, a.location), distance(point, b.location));
            }
        });
        return result;
    }
}
