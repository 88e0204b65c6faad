/*
 * Data holder for one page of coupon results: a success flag, the rows on this page and the total
 * page count. rows stays null until it is set.
 */
package com.jaltanix.bean;

import java.util.List;

/**
 * couponPersonalPage 的结果
 */
public class StationCouponList {
    private boolean state;
    private List<StationCoupon> rows;
    private int totalPage;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public List<StationCoupon> getRows() {
        return rows;
    }

    public void setRows(List<StationCoupon> rows) {
        this.rows = rows;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
