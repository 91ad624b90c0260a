package com.mimeno.pay.ali.bean;

import java.io.Serializable;

/**
 * Discount returned by the server: a price multiplier, 1 for no discount, 0.85 for "8.5折".
 */
public class DiscountOrderResult implements Serializable {

	private static final long serialVersionUID = 1L;

	public double discount;

}
