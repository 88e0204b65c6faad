// Stand-in for Baidu's PoiInfo: one place found by a search (the stand-in search finds none).
package com.baidu.mapapi.search.core;

public class PoiInfo {
}
