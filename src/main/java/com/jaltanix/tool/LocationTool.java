/*
 * Keeps a device location and a current city up to date and gathers nearby points of interest. The
 * constructor starts a Baidu location client, and each fix is stored in lat/lon and in Constans,
 * then sent for reverse geocoding. The reverse-geocode callback sets Constans.city and locCity,
 * falling back to the hard-coded default city when no city comes back. When a city is found, it
 * starts a keyword search within 5000 m, and the results are appended to the static geoList that
 * all instances share.
 */
package com.jaltanix.tool;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.jaltanix.util.Constans;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the geocoder listener so that mSearch delivers reverse-geocode results straight to
 * this instance.
 */
public class LocationTool implements  OnGetGeoCoderResultListener {
    LocationClient mLocClient;
    /**
     * Holds the latest fix, written by MyLocationListenner and read later by
     * onGetReverseGeoCodeResult to centre the nearby search.
     */
    double lat;
    double lon;
    public MyLocationListenner myListener = new MyLocationListenner();
    GeoCoder mSearch = null;
    /**
     * Static, so every LocationTool shares one search object, and each new instance's location()
     * sets its listener again.
     */
    static PoiSearch poiSearch = PoiSearch.newInstance();
    /**
     * Collects results from every nearby search; no code in this class clears it, so later fixes
     * keep appending to it.
     */
    static List<PoiInfo> geoList = new ArrayList<>();
    Context context;
    public LocationTool(Context context){
        this.context=context;
        // Location starts during construction, so the context must already be able to back a
        // LocationClient.
        location();
    }

    //定位
    private void location() {
        // Defaults are set before any fix arrives, so readers of Constans see a city even if
        // location never succeeds.
        Constans.city="厦门市";
        Constans.locCity="厦门市";
            mSearch = GeoCoder.newInstance();
            // Both listeners are registered before start() so that no early result is missed.
            mSearch.setOnGetGeoCodeResultListener(this);
            mLocClient = new LocationClient(context); //创建LocationClient客户端
            mLocClient.registerLocationListener(myListener); //注册监听器

            //poi 查询
            poiSearch.setOnGetPoiSearchResultListener(poiSearchListener);

            LocationClientOption option = new LocationClientOption();

            option.setOpenGps(true); //打开gps
            option.setCoorType("bd09ll"); //设置坐标类型
            // Requests a periodic fix every 600000 ms (ten minutes), and each fix repeats the
            // reverse geocode and the POI search.
            option.setScanSpan(600000);
            mLocClient.setLocOption(option);
            // Options must be applied before start(), or the client runs with its defaults.
            mLocClient.start();//开始定位
    }
    //地理编码回调
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        }
        //逆地址编码
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            // A null or failed result leaves Constans.city, locCity and locflag as they were.
            if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                Constans.city = reverseGeoCodeResult.getAddressDetail().city;
                Constans.locCity = reverseGeoCodeResult.getAddressDetail().city;
                // An empty city name counts as failure: locflag goes false and the default city is
                // restored, so city is never left empty.
                if(TextUtils.isEmpty(Constans.city)){
                    Constans.locflag = false;
                    Constans.city="厦门市";
                    Constans.locCity="厦门市";
                }else{
                    // The search uses the lat/lon fields as they are when this callback runs,
                    // which is the most recent fix.
                    Constans.locflag = true;
                    //nearby search
                    nearbySearch(1, lat, lon, "加油");
                }
            }
        }
    //poi 查询监听
    OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener() {
        public void onGetPoiResult(PoiResult result) {
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                // Appends without checking for duplicates, so repeated fixes at the same spot add
                // the same POIs again, and delete() can remove them.
                geoList.addAll(result.getAllPoi());
            }
        }
        public void onGetPoiDetailResult(PoiDetailResult result) {
        }
    };
    //POI 搜索
    private void nearbySearch(int pageNum, double mLatitude, double mLongtitude, String key) {
        // Radius is in metres, so the search covers 5 km around the given point.
        PoiNearbySearchOption option = new PoiNearbySearchOption();
        option.location(new LatLng(mLatitude, mLongtitude));
        option.keyword(key);
        option.radius(5000);
        option.pageNum(pageNum);
        poiSearch.searchNearby(option);
    }
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored, and no state or global value changes.
            if (location == null)
                return;
            // The builder only carries the fix's values; the fixed direction does not affect the
            // latitude and longitude read back below.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius()) //准确的信息
                    .direction(100)//方向
                    .latitude(location.getLatitude()) //维度、经度
                    .longitude(location.getLongitude()).build();
            lat = locData.latitude;
           lon = locData.longitude;
            // Published globally so that other code can read the last position without holding
            // this object.
            Constans.lon=lon;
            Constans.lat=lat;

            // The request is asynchronous; its answer arrives in onGetReverseGeoCodeResult.
            LatLng ptCenter = new LatLng(lat, lon);
            // 反Geo搜索
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
        }
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    //去除重复的 POI
    public List<PoiInfo> delete(List<PoiInfo> listPoiInfo){
        // Removes later duplicates in place, judged by PoiInfo.equals, and keeps the first one.
        // For [A,B,A,C], with i=0, j runs 3 then 2, removes the A at index 2 and gives [A,B,C]. An
        // empty or one-element list skips the loop.
        for (int i = 0; i < (listPoiInfo.size() - 1); i++) {
            // j counts down from the end, so removing index j never shifts an element that is
            // still to be checked.
            for (int j = (listPoiInfo.size() - 1); j > i; j--) {
                if (listPoiInfo.get(j).equals(listPoiInfo.get(i))) {
                    listPoiInfo.remove(j);
                }
            }
        }
        // Returns the same list object it was given, now changed.
        return listPoiInfo;
    }

}
