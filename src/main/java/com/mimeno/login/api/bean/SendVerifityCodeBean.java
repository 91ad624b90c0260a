package com.mimeno.login.api.bean;

import com.mimeno.data.bean.base.BaseHttpBean;

/**
 * Reply of the verification code requests; it carries only code and msg.
 */
public class SendVerifityCodeBean extends BaseHttpBean {
}
