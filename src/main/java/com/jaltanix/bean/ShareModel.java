/*
 * Pairs a ShareSDK Platform with the display name and icon resource that one share option shows.
 */
package com.jaltanix.bean;

import cn.sharesdk.framework.Platform;

public class ShareModel
{
    /**
     * A drawable resource id shown by SharePlaterAdapt.
     */
    public int      iconResId;
    public String   nameStr;
    
    public Platform platform;

    public ShareModel(Platform mPlatform, String name, int iconResId)
    {
        platform = mPlatform;
        nameStr = name;
        this.iconResId = iconResId;
    }
    
}
