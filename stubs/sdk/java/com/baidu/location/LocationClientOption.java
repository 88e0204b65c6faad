// Stand-in for Baidu's LocationClientOption: the settings LocationTool passes. The stand-in
// client reports once per start() in the provider's own coordinates, so none of them changes it.
package com.baidu.location;

public class LocationClientOption {

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }
}
