/*
 * Plain data holder for one coupon row, with a getter and setter for each field and no logic or
 * validation.
 */
package com.jaltanix.bean;

/**
 * 优惠券 (couponPersonalPage 的 rows)
 */
public class StationCoupon {
    private int id;
    private String couponNm;
    /**
     * Amounts are kept as double, with no rounding or range checks here.
     */
    private double full;
    private double reduce;
    /**
     * Begin and end times are stored as the strings received; nothing here parses them.
     */
    private String begintimeStr;
    private String endtimeStr;
    /**
     * Status values are raw ints; this class defines no allowed values for them.
     */
    private int useStatic;
    private int couponStatic;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCouponNm() {
        return couponNm;
    }

    public void setCouponNm(String couponNm) {
        this.couponNm = couponNm;
    }

    public double getFull() {
        return full;
    }

    public void setFull(double full) {
        this.full = full;
    }

    public double getReduce() {
        return reduce;
    }

    public void setReduce(double reduce) {
        this.reduce = reduce;
    }

    public String getBegintimeStr() {
        return begintimeStr;
    }

    public void setBegintimeStr(String begintimeStr) {
        this.begintimeStr = begintimeStr;
    }

    public String getEndtimeStr() {
        return endtimeStr;
    }

    public void setEndtimeStr(String endtimeStr) {
        this.endtimeStr = endtimeStr;
    }

    public int getUseStatic() {
        return useStatic;
    }

    public void setUseStatic(int useStatic) {
        this.useStatic = useStatic;
    }

    public int getCouponStatic() {
        return couponStatic;
    }

    public void setCouponStatic(int couponStatic) {
        this.couponStatic = couponStatic;
    }
}
