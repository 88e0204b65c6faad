/*
 * Holds the title, target link, text and image address of one item to share, all set through the
 * constructor.
 */
package com.jaltanix.bean;

public class ShareContent
{
    public String title;
    public String targetUrl;
    public String txt;
    public String imageUrlStr;

    public ShareContent(String title, String targetUrl, String txt, String imageUrlStr)
    {
        this.title = title;
        this.targetUrl = targetUrl;
        this.txt = txt;
        this.imageUrlStr = imageUrlStr;
    }

}
