// Stand-in for Baidu's ReverseGeoCodeOption: the position to look up (the stand-in GeoCoder
// answers every lookup alike, so it is not kept).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {

    public ReverseGeoCodeOption location(LatLng location) {
        return this;
    }
}
