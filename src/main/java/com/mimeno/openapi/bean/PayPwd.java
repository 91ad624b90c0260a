/*
 * A serializable holder for the payment-password status, kept as one int.
 */
package com.mimeno.openapi.bean;

import java.io.Serializable;

/**
 * 支付密码状态bean
 *
 */
public class PayPwd implements Serializable{

	public int status;

}
