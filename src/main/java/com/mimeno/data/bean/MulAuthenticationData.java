package com.mimeno.data.bean;

/**
 * Shared app identity read from the request cache file: app id, channel, version and the two
 * user cache directories.
 */
public class MulAuthenticationData {

	public String appid;

	public String channelSid;

	public String appVersion;

	public String cpaUserCacheURL;

	public String cpaUserObbCacheURL;
}
