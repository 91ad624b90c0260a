/*
 * Response bean whose Data field carries the PayPwd returned by the server.
 */
package com.mimeno.openapi.json;

import com.mimeno.data.bean.base.BaseHttpBean;
import com.mimeno.openapi.bean.PayPwd;

public class PayPwdSC extends BaseHttpBean {

    public PayPwd Data;
}
