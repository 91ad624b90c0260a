package com.mimeno.openapi.bean;

/**
 * What ApiClient.gameUserLogin sends when a platform user enters the game: app identity, the
 * user and the device description.
 */
public class GameUserLogin {

	public String appid;
	public String sid;
	public String appVersionId;

	public String mobile;
	public String cpaUserId;
	public String nickName;

	public String availSdSize;
	public String availableMemorySize;
	public String connType;
	public String deviceBrand;
	public String deviceId;
	public String deviceModel;
	/** 1 when the device is rooted, else 0. */
	public int isPhoneRooted;
	public String numCores;
	public int orientation;
	public String osversion;
	public String osversionNum;
	public String resolution;
}
