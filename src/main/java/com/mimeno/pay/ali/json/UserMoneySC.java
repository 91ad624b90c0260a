package com.mimeno.pay.ali.json;

import com.mimeno.data.bean.base.BaseHttpBean;
import com.mimeno.pay.ali.bean.UserMoney;

/**
 * Reply of the user balance request; Data holds the balance.
 */
public class UserMoneySC extends BaseHttpBean {

    public UserMoney Data;
}
