// Stand-in for Baidu's GeoCoder. Reverse geocoding answers with the nearest city of a short table
// (China's provincial capitals and municipalities, plus 厦门市) when its centre lies within 60 km
// of the position, else with no result (RESULT_NOT_FOUND). Streets and districts are Baidu's map
// data, which nothing here replaces.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

    private static final double MAX_KM = 60;
    private static final Object[][] CITIES = {
            {"北京市", 39.90, 116.41}, {"天津市", 39.13, 117.20}, {"上海市", 31.23, 121.47}, {"重庆市", 29.56, 106.55},
            {"石家庄市", 38.04, 114.51}, {"太原市", 37.87, 112.55}, {"呼和浩特市", 40.84, 111.75}, {"沈阳市", 41.80, 123.43},
            {"长春市", 43.82, 125.32}, {"哈尔滨市", 45.80, 126.53}, {"南京市", 32.06, 118.80}, {"杭州市", 30.27, 120.16},
            {"合肥市", 31.82, 117.23}, {"福州市", 26.07, 119.30}, {"南昌市", 28.68, 115.86}, {"济南市", 36.65, 117.12},
            {"郑州市", 34.75, 113.63}, {"武汉市", 30.59, 114.31}, {"长沙市", 28.23, 112.94}, {"广州市", 23.13, 113.26},
            {"南宁市", 22.82, 108.37}, {"海口市", 20.04, 110.32}, {"成都市", 30.66, 104.07}, {"贵阳市", 26.65, 106.63},
            {"昆明市", 25.04, 102.71}, {"拉萨市", 29.65, 91.14}, {"西安市", 34.34, 108.94}, {"兰州市", 36.06, 103.83},
            {"西宁市", 36.62, 101.78}, {"银川市", 38.49, 106.23}, {"乌鲁木齐市", 43.83, 87.62}, {"厦门市", 24.48, 118.09},
    };

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Answers at once from the fixed table, calling the listener before it returns. Baidu's
     * GeoCoder instead sends the request to its server and calls the listener later.
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (listener == null) {
            return false;
        }
        String city = null;
        double nearest = MAX_KM;
        for (Object[] c : CITIES) {
            double km = km(option.location, (Double) c[1], (Double) c[2]);
            if (km <= nearest) {
                nearest = km;
                city = (String) c[0];
            }
        }
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.error = city == null ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
        result.addressDetail.city = city;
        listener.onGetReverseGeoCodeResult(result);
        return true;
    }

    /** Great-circle distance in km. */
    private static double km(LatLng p, double lat, double lon) {
        double dLat = Math.toRadians(lat - p.latitude);
        double dLon = Math.toRadians(lon - p.longitude);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(p.latitude)) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }
}
