/*
 * Holds app-wide static state: server URLs built from one base address, distinct activity request
 * codes, storage paths, and mutable location and city values shared between screens. LocationTool
 * writes lat, lon, city, locCity and locflag, and anything that reads them gets whatever the
 * latest callback stored.
 */
package com.jaltanix.util;

import android.os.Environment;
import android.support.v4.app.FragmentTabHost;

import java.util.ArrayList;
import java.util.List;

public class Constans {

    public static List<String> current=new ArrayList<String>();
    public static List<String> publish_pics=new ArrayList<String>();


    public static final String dizhi = "http://203.0.113.10:8080/";
    /**
     * Every endpoint below is this string plus a name, so changing dizhi moves them all.
     */
    public static final String ShuJu =dizhi+"jiayz/web/";
    public static final String IMGROOTHOST = dizhi+"jiayz/upload/";
    public static final String IMGCODURL = IMGROOTHOST+"group/";

    public static final String waiterlogin=ShuJu+"waiterlogin";
    public static final String getVersion=ShuJu+"getversion";
    public static final String orderInfo=ShuJu+"orderInfo";
    public static final String generateOrder=ShuJu+"generateOrder";
    public static final String completeOrder=ShuJu+"completeOrder";
    public static final String memOrderExist=ShuJu+"memOrderExist";
    public static final String memOrderInfo=ShuJu+"memOrderInfo";
    public static final String updateWaiterInfo=ShuJu+"updateWaiterInfo";
    public static final String updateWaiterHead=ShuJu+"updateWaiterHead";
    public static final String addfeedBack=ShuJu+"addfeedBack";
    public static final String couponPersonalPage=ShuJu+"couponPersonalPage";
    public static final String useCarWashCoupon=ShuJu+"useCarWashCoupon";

    /**
     * Head images are served from the same root as other uploads.
     */
    public static final String IMGHeadURL = IMGROOTHOST;

    /**
     * Request codes 100 to 119 are each used once, so result handlers can tell the requests apart;
     * a new code must not reuse one.
     */
    public static final int TAKE_PICTURE = 102;//拍照
    public  static final int REGIST_XC=100;//从相册选择图片
    public  static final int REGIST_XJ=101;//从相机选择图片

    public static final int RZZ_PIC_XC =108;
    public static final int RZZ_PIC_XJ =109;

    public static final int XC_PIC_XC=107;//从相册选择图片
    public  static final int XC_PIC_XJ=106;//从相机选择图片

    public static final int TAKE_PIC_XC =105;
    public static final int TAKE_PIC_XJ =104;
    public static final int TAKE_PIC=103;
    public static final int RZF_PIC_XC =110;
    public static final int RZF_PIC_XJ =111;
    public static final int RZ_PIC_ZGZ_XC =113;
    public static final int RZ_PIC_ZGZ_XJ =112;
    public static final int RESULTCODE_publish=114;
    public static final int REQUESTCODE_publish=115;

    public static final int xueyuanxiangqing_PIC_XC=117;
    public  static final int xueyuanxiangqing_PIC_XJ=116;

    public static final int xueyuan_PIC_XC =119;
    public static final int xueyuan_PIC_XJ =118;


    /**
     * Starts empty and is assigned at run time.
     */
    public static String headUrl = "";//网络请求头像地址
    /**
     * Built once at class load from the external storage root, so a later change of storage is not
     * picked up.
     */
    public static final String APPDIR = Environment.getExternalStorageDirectory() + "/jaltanix/";
    public static final String DIR_IMAGE = APPDIR + "images/";
    public static final String DIR_IMAGE_CACHE = APPDIR + "images/cache/";
    public static final String DIR_IMAGE_SAVE = APPDIR + "images/save/";
    public static final String DIR_VOICE = APPDIR + "voice/";
    // 图片输出目录
    public static final String OUTPUT_IMAGE = APPDIR + "send/";
    // 输出文件目录
    public static final String DIR_FILES = APPDIR + "cachefiles/";
    public static FragmentTabHost mTabHost;

   public static int pic_tag;
    public static final int dbVesion = 1;
    /**
     * Stays false until a reverse geocode returns a non-empty city.
     */
    public static boolean locflag = false;  //是否成功获取定位城市
    public static boolean isExit = false;   //是否退出
    /**
     * Both stay 0.0 until the first fix arrives.
     */
    public static double lat ;  //经纬度
    public static double lon ;
    /**
     * Null until LocationTool's constructor sets the default city.
     */
    public static String city;   //设置当前使用城市
    public static boolean isopen = false;
    public static String locCity;

    /**
     * Checks whether external storage is mounted for reading and writing before files are used
     * under APPDIR.
     */
    public static boolean sdCardExist() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

}
