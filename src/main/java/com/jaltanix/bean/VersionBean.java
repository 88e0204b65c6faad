/*
 * Wraps a success flag and one Version object; version stays null until it is set.
 */
package com.jaltanix.bean;

/**
 * getversion 的结果
 */
public class VersionBean {
    private boolean state;
    private Version version;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public Version getVersion() {
        return version;
    }

    public void setVersion(Version version) {
        this.version = version;
    }
}
