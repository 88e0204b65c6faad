// Stand-in for Baidu's PoiSearch. Place search is Baidu's map server, which nothing here
// replaces: every nearby search is answered with no result (RESULT_NOT_FOUND).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiSearch {

    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        if (listener == null) {
            return false;
        }
        PoiResult result = new PoiResult();
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        listener.onGetPoiResult(result);
        return true;
    }
}
