/*
 * A serializable game user's account and profile fields. DYStatisticsSDK.logoutUser reads
 * userCertificate from the stored copy to end the session.
 */
package com.mimeno.openapi.bean;

import java.io.Serializable;

public class GameUserInfo implements Serializable{

	/**
	 * 用户id
	 */
	public String userid;
	/**
	 * 登录名
	 */
	public String loginName;
	/**
	 * 用户凭证
	 */
	public String userCertificate;
	/**
	 * 用户头像
	 */
	public String headPath;
	/**
	 * 用户昵称
	 */
	public String nickname;
	/**
	 * 用户性别
	 */
	public String sex;
	/**
	 * 身份证号码
	 */
	public String userCard;
	/**
	 * 手机号码
	 */
	public String mobile;
	/**
	 * 当前用户登录平台
	 */
	public String mobileDevices;
	/**
	 * 个性签名
	 */
	public String idiograph;
	/**
	 * No format or range is enforced on these fields.
	 */
	public int status;
	public int id;
	public String createTime;
	public String updateTime;

	/**
	 * 用户来源
	 */
	public int source;
}
