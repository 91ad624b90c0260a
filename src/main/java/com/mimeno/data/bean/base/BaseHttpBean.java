package com.mimeno.data.bean.base;

/**
 * Common part of every server reply: code 200 means success, any other code is a failure whose
 * msg is shown to the user. Reply beans extend it and add their payload beside these fields.
 */
public class BaseHttpBean {

	public int code;

	public String msg;

	public BaseHttpBean() {
	}
}
