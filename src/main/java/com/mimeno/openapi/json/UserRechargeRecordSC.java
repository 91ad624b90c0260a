/*
 * Response bean for recharge records; the parsed record data sits in Data.
 */
package com.mimeno.openapi.json;

import com.mimeno.data.bean.base.BaseHttpBean;
import com.mimeno.openapi.bean.UserRechargeRecordData;

/**
 * 充值记录
 */
public class UserRechargeRecordSC extends BaseHttpBean {

    public UserRechargeRecordData Data;

    public UserRechargeRecordSC() {

    }
}
