/*
 * Wraps a success flag and one Waiter object; waiter stays null until it is set.
 */
package com.jaltanix.bean;

/**
 * updateWaiterInfo 的结果
 */
public class WaiterBean {
    private boolean state;
    private Waiter waiter;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public Waiter getWaiter() {
        return waiter;
    }

    public void setWaiter(Waiter waiter) {
        this.waiter = waiter;
    }
}
