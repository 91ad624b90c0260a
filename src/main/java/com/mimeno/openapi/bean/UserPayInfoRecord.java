package com.mimeno.openapi.bean;

import java.io.Serializable;

/**
 * One row of the consumption record list.
 */
public class UserPayInfoRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    public String gameName;
    public long createTime;    // 毫秒
    public double money;
    public int payType;        // 1 支付宝, 2 微信, 3 平台币
}
