/*
 * Data holder for version information: the code, content and url as strings and a force flag as an
 * int, each with a getter and setter.
 */
package com.jaltanix.bean;

/**
 * 版本信息 (getversion)
 */
public class Version {
    /**
     * The version code is a String here, so comparing it with a numeric code needs a conversion.
     */
    private String versionCode;
    private int isforce;
    private String content;
    private String url;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public int getIsforce() {
        return isforce;
    }

    public void setIsforce(int isforce) {
        this.isforce = isforce;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
