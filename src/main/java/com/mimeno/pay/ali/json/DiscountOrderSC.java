package com.mimeno.pay.ali.json;

import com.mimeno.data.bean.base.BaseHttpBean;
import com.mimeno.pay.ali.bean.DiscountOrderResult;

/**
 * Reply of the discount request; Data holds the price multiplier.
 */
public class DiscountOrderSC extends BaseHttpBean {

    public DiscountOrderResult Data;
}
