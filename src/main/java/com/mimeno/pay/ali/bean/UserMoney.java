package com.mimeno.pay.ali.bean;

import java.io.Serializable;

/**
 * Balance returned by the server: the user's platform coins.
 */
public class UserMoney implements Serializable {

	private static final long serialVersionUID = 1L;

	public double money;

}
