/*
 * Serializable holder for an order's app key, order number, sign link and notify URL.
 */
package com.mimeno.pay.ali.bean;

import java.io.Serializable;

public class GameOrderResult implements Serializable {
	
	public String appKey;
	public String orderNo;
	public String alipaySignLink;
	public String notifyUrl;

}
