package com.mimeno.pay.ali.json;

import com.mimeno.data.bean.base.BaseHttpBean;

/**
 * Reply of the user balance request; only code and msg are read.
 */
public class UserMoneySC extends BaseHttpBean {
}
