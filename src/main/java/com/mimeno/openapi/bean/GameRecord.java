package com.mimeno.openapi.bean;

/**
 * One game start record, sent by ApiClient.recordAction.
 */
public class GameRecord {

	public String appid;

	public String sid;

	public String gameId;

	public String deviceId;

	public String appVersionId;

	public String userCertificate;

	/** Where the record was started from (sourceType). */
	public int type;
}
