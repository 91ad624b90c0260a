package com.mimeno.openapi.bean;

import com.mimeno.data.bean.base.BaseLimitPageBean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of consumption records; the paging fields come from BaseLimitPageBean.
 */
public class UserPayInfoRecordData extends BaseLimitPageBean implements Serializable {

    public List<UserPayInfoRecord> dataList;

}
