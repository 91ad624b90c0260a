/*
 * A serializable page of recharge entries: the paging fields come from BaseLimitPageBean, and the
 * entries are held in dataList.
 */
package com.mimeno.openapi.bean;

import com.mimeno.data.bean.base.BaseLimitPageBean;

import java.io.Serializable;
import java.util.List;

public class UserRechargeRecordData extends BaseLimitPageBean implements Serializable {

    public List<UserRechargeRecord> dataList;

}
