/*
 * Serializable personal profile fields; the payment-password presence and the user-code edit
 * setting are kept as ints.
 */
package com.mimeno.openapi.bean;

import java.io.Serializable;

/**
 * 用户表个人信息
 *
 */
public class PersonalInfo implements Serializable {

	public String headPath;
	
	public String nickname;
	
	public int hasPayPwd;
	
	public String mobile;
	
	public int userCodeEditFlag;

}
