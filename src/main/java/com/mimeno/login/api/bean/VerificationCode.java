/*
 * Pairs image verification-code bytes with the registering user's certificate string.
 */
package com.mimeno.login.api.bean;

public class VerificationCode {
	public byte[] imageCode;
	public String userCertificate;		//注册用户唯一标识
}
