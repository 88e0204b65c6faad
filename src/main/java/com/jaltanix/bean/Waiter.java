/*
 * Serializable holder for a waiter record: id, number, password, name, station id, phone, head
 * picture and creation time. Each field is private and has a plain getter and setter with no
 * validation. Any field may therefore be null, including the boxed id and stationId, so callers
 * must check them before unboxing.
 */
package com.jaltanix.bean;

import java.io.Serializable;

/**
 * [简要描述] :waiter实体类
 */
public class Waiter implements Serializable
{
    /**
     * Boxed Integer, so an unset id reads as null rather than zero.
     */
    private Integer id;
    
    private String waiterNo;
    
    private String waiterPwd;
    
    private String waiterNm;
    
    private Integer stationId;
    
    private String tel;
    
    private String waiterHeadPic;
    
    /**
     * The creation time is kept as text, and nothing here parses it or enforces a format.
     */
    private String createTimeStr;
    
    public Integer getId()
    {
        return id;
    }
    
    public void setId(Integer id)
    {
        this.id = id;
    }
    
    public String getWaiterNo()
    {
        return waiterNo;
    }
    
    public void setWaiterNo(String waiterNo)
    {
        this.waiterNo = waiterNo;
    }
    
    public String getWaiterPwd()
    {
        return waiterPwd;
    }
    
    public void setWaiterPwd(String waiterPwd)
    {
        this.waiterPwd = waiterPwd;
    }
    
    public String getWaiterNm()
    {
        return waiterNm;
    }
    
    public void setWaiterNm(String waiterNm)
    {
        this.waiterNm = waiterNm;
    }
    
    public Integer getStationId()
    {
        return stationId;
    }
    
    public void setStationId(Integer stationId)
    {
        this.stationId = stationId;
    }
    
    public String getTel()
    {
        return tel;
    }
    
    public void setTel(String tel)
    {
        this.tel = tel;
    }
    
    public String getWaiterHeadPic()
    {
        return waiterHeadPic;
    }
    
    public void setWaiterHeadPic(String waiterHeadPic)
    {
        this.waiterHeadPic = waiterHeadPic;
    }
    
    public String getCreateTimeStr()
    {
        return createTimeStr;
    }
    
    public void setCreateTimeStr(String createTimeStr)
    {
        this.createTimeStr = createTimeStr;
    }
    
}
