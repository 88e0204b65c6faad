package com.jaltanix.bean;

import cn.sharesdk.framework.Platform;

public class ShareModel
{
    /**
     * A drawable resource id shown by SharePlaterAdapt, not a web address.
     */
    public int      url;
    public String   nameStr;
    
    public Platform platform;

    public ShareModel(Platform mPlatform, String name, int url)
    {
        platform = mPlatform;
        nameStr = name;
        this.url = url;
    }
    
}
