/*
 * Server reply bean that extends BaseHttpBean with a Data field of payment record data.
 */
package com.mimeno.openapi.json;

import com.mimeno.data.bean.base.BaseHttpBean;
import com.mimeno.openapi.bean.UserPayInfoRecordData;

/**
 * 消费记录
 */
public class UserPayInfoRecordSC extends BaseHttpBean {

    public UserPayInfoRecordData Data;
}
