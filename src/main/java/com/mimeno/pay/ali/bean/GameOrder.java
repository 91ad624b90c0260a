package com.mimeno.pay.ali.bean;

import java.io.Serializable;

/**
 * An order to pay, filled from the game's request and the SDK identity. It travels as the
 * "gameOrder" intent extra. payType: 1 Alipay, 2 WeChat, 3 platform balance.
 */
public class GameOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	public String appId;
	public String appVersionId;
	public String cpBussinessId;
	public String cpCallbackUrl;
	public String cpOrderId;
	public String deviceId;
	public String gameId;
	public String goodsDesc;
	public String goodsName;
	public String spUserId;
	public String userCertificate;
	public String userId;
	public double money;
	public int payType;

	public GameOrder() {
	}
}
