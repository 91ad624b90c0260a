/*
 * A single serializable recharge entry: its currency source, the amounts paid and the payment time
 * as a long.
 */
package com.mimeno.openapi.bean;

import java.io.Serializable;

public class UserRechargeRecord implements Serializable {

    public int currencySource;    //充值记录币来源
    public double realCurrency;    //支付现金数量
    public double realMoney;       //支付金额
    public long payTime;
}
