/*
 * Response bean for a CPA record call; the parsed result sits in Data.
 */
package com.mimeno.openapi.json;

import com.mimeno.data.bean.base.BaseHttpBean;
import com.mimeno.openapi.bean.CPARecordSCResult;

/**
 * CPARecordSC
 */
public class CPARecordSC extends BaseHttpBean {

    public CPARecordSCResult Data;
}
