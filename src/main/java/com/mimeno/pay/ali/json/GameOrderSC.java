package com.mimeno.pay.ali.json;

import com.mimeno.data.bean.base.BaseHttpBean;
import com.mimeno.pay.ali.bean.GameOrderResult;

/**
 * Reply of the order requests; Data holds the order number and the sign link to pay with.
 */
public class GameOrderSC extends BaseHttpBean {

    public GameOrderResult Data;
}
