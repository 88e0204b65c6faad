// Stand-in for Baidu's BDLocationListener: hears each fix that LocationClient reports.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
