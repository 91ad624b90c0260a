/*
 * Builds the endpoint URLs for account, verification-code, payment, recharge and record requests.
 * Each builder appends a fixed relative path to one of two static base URLs. serverUrl starts from
 * getEnvironmentCpaUrl() and gameServerUrl from getEnvironmentDyUrl(), and the setters replace
 * them. Builders read the base on every call, so a change affects URLs built afterwards but not
 * strings already returned. Most builders use serverUrl; only gsGameUserLogin, gsUserLogout and
 * userMoney use gameServerUrl. Every result ends in "?", so callers append query parameters
 * directly.
 */
package com.mimeno.login.api;

public class RequestURL {
	protected final static String DYSDK_VERSION = "SZ_IWUDUAN_CPA_SDK_001";

	/**
	 * Both bases are set once by static initialisers when the class loads. They are public and
	 * non-final, so they can change later through the setters or by direct assignment.
	 */
	public static String serverUrl = getEnvironmentCpaUrl();
	public static String gameServerUrl = getEnvironmentDyUrl();
	
	/**
	 * The base ends with "/" because builders append paths such as "user/loginUser.do?" with no
	 * separator of their own.
	 */
	public static String getEnvironmentCpaUrl(){
		return "https://cpa.sdkvendor.example/cpa_center/";
	}

	/**
	 * This is the default base for the GsUser paths. It follows the same trailing-slash rule as
	 * the other base.
	 */
	public static String getEnvironmentDyUrl(){
		return "https://api.sdkvendor.example/centerapi/";
	}


	public static void setServerUrl(String serverUrl) {
		RequestURL.serverUrl = serverUrl;
	}

	/**
	 * The same trailing-slash rule applies, and it affects only the three builders that read
	 * gameServerUrl.
	 */
	public static void setGameServerUrl(String gameServerUrl) {
		RequestURL.gameServerUrl = gameServerUrl;
	}

	/**
	 * ====================== 服务器地址====================
	 */

	public final static String getServerUrl(){
		// Builders call this getter instead of caching the base, so they pick up any later
		// setServerUrl call.
		return serverUrl;
	}
	
	public final static String getGameServerUrl(){
		return gameServerUrl;
	}

	/**
	 *===========帐号密码登录系统。===============
	 */
	public final static String getCPALoginUser(){
		return getServerUrl() + "user/loginUser.do?";
	}

	/**
	 *===========退出系统。===============
	 */
	public final static String getCPAlogout(){
		return getServerUrl() + "user/logout.do?";
	}

	/**
	 * ====================用户注册====================
	 */
	public final static String getRegisterAction(){
		return getServerUrl() + "user/register.do?";	
	}
	
	/**
	 * ====================获取注册验证码====================
	 */
	public final static String getRegCheckCodeaction(){
		// Verification-code endpoints share the phoneCode/ prefix under serverUrl. Only the final
		// action name differs.
		return getServerUrl() + "phoneCode/getRegCode.do?";	
	}

	public final static String getRetrieveCheckCodeAction(){
		return getServerUrl() + "phoneCode/getFindPwdCode.do?";
	}

	public final static String getModifyPayPassCheckCodeAction(){
		return getServerUrl() + "phoneCode/getEditPayPwdCode.do?";
	}

	/**
	 * ====================换绑手机====================
	 */
	public static String changePhone(){
		return getServerUrl() + "user/changePhone.do?";
	}

	/**
	 * ====================修改用户名====================
	 */
	public static String editLoginName(){
		return getServerUrl() + "user/editLoginName.do?";
	}

	/**
	 * ====================换绑手机验证码====================
	 */
	public static String changePhoneCode(){
		return getServerUrl() + "phoneCode/getChangePhoneCode.do?";
	}
	
	/**
	 * ====================验证码====================
	 */
	public final static String getVerifyCode(){
		return getServerUrl() + "phoneCode/verifyCode.do?";	
	}
	
	/**
	 * ====================找回密码====================
	 */
	public final static String findPasswordAction(){
		return getServerUrl() + "user/findPassword.do?";
	}
	
	/**
	 * ====================验证当前用户密码====================
	 */
	public final static String checkPasswordAction(){
		return getServerUrl() + "user/checkPassword.do?";
	}
	
	/**
	 * ====================修改密码====================
	 */
	public final static String modilyPasswordAction(){
		return getServerUrl() + "user/modilyPassword.do?";
	}
	

	/**
	 * ====================验证支付密码====================
	 */
	public final static String checkPayPasswordAction(){
		return getServerUrl() + "user/verifyPayPwd.do?";
	}
	
	/**
	 * ====================首次设置支付密码====================
	 */
	public final static String firstSetPayPasswordAction(){
		return getServerUrl() + "user/initPayPwd.do?";
	}
	
	/**
	 * ====================修改支付密码====================
	 */
	public final static String modifyPayPasswordAction(){
		return getServerUrl() + "user/editPayPwd.do?";
	}
	
	/**
	 * ====================重置支付密码====================
	 */
	public final static String resetPayPasswordAction(){
		return getServerUrl() + "user/resetPayPwd.do?";
	}

	/**
	 * ====================绑定手机验证码====================
	 */
	public final static String bindPhoneCode(){
		return getServerUrl() + "phoneCode/getBindPhoneCode.do?";
	}

	/**
	 * ====================绑定手机号====================
	 */
	public final static String bindPhone(){
		return getServerUrl() + "user/bindPhone.do?";
	}

	/**
	 * ====================地址--获取登录token====================
	 */
	public final static String geLoginTokenAction(){
		// Despite the token wording in its comment, this returns the user/loginGuest.do path on
		// serverUrl.
		return getServerUrl() + "user/loginGuest.do?";
	}
	
	/**
	 * ====================地址--CPA数据收集====================
	 */
	public final static String geRecordAction(){
		// The gsRecord paths live on serverUrl, not on gameServerUrl, even though their names
		// start with gs.
		return getServerUrl() + "gsRecord/recordAction.do?";
	}
	
	/**
	 * ====================地址--记录游戏退出====================
	 */
	public final static String gsRecordGameExit(){
		return getServerUrl() + "gsRecord/recordGameExit.do?";
	}


	/**
	 * ====================地址--CPA用户登录====================
	 */
	public final static String gsGameUserLogin(){
		return getGameServerUrl() + "GsUser/cpaUserLogin.do?";
	}

	/**
	 * ====================地址--用户退出登录====================
	 */
	public static String gsUserLogout(){
		return getGameServerUrl() + "GsUser/exitUser.do?";
	}

	/**
	 * ====================地址--订单下单====================
	 */
	public static String gsOrder(){
		// The gs prefix here does not mean gameServerUrl. The order, discount and third-party
		// order paths all use serverUrl.
		return getServerUrl() + "pay/order.do?";
	}

	/**
	 * ====================地址--查询用户优惠信息====================
	 */
	public static String gsDiscount(){
		return getServerUrl() + "pay/findDiscount.do?";
	}

	/**
	 * ====================地址--游戏内支付====================
	 */
	public static String gsThirdOrder(){
		return getServerUrl() + "pay/orderThird.do?";
	}

	/**
	 * ====================地址--SDK验证====================
	 */
	public static String sdkVerify(){
		return getServerUrl() + "sdk/verify.do?";
	}

	/**
	 * ====================地址--获取用户中心信息====================
	 */
	public static String getMyInfo(){
		return getServerUrl() + "my/info.do?";
	}

	/**
	 * ====================地址--获取用户消费列表====================
	 */
	public static String getUserPayInfoRecord(){
		return getServerUrl() + "my/getUserPayInfoRecord.do?";
	}

	/**
	 * ====================地址--快速注册带验证码====================
	 */
	public static String loginGuestWithCode(){
		return getServerUrl() + "user/loginGuestWithCode.do?";
	}

	/**
	 * ====================地址--解绑手机号====================
	 */
	public static String unBindPhone(){
		return getServerUrl() + "user/unBindPhone.do?";
	}

	/**
	 * ====================地址--解绑验证码====================
	 */
	public static String getUnBindPhoneCode(){
		return getServerUrl() + "phoneCode/getUnBindPhoneCode.do?";
	}
	
	/**
	 * ====================地址--获取图形验证码====================
	 */
	public static String getImgCode(){
		return getServerUrl() + "verify/imgCode.do?";
	}
	
	/**
	 * ====================地址--余额充值下单====================
	 */
	public static String rechargeOrder(){
		return getServerUrl() + "recharge/order.do?";
	}
	
	/**
	 * ====================地址--余额充值支付====================
	 */
	public static String rechargePay(){
		return getServerUrl() + "recharge/pay.do?";
	}
	
	/**
	 * ====================地址--用户余额查询====================
	 */
	public static String userMoney(){
		// The balance query uses gameServerUrl, unlike the recharge order, pay and record builders
		// around it.
		return getGameServerUrl() + "GsUser/getUserMoney.do?";
	}
	
	/**
	 * ====================地址--用户充值记录====================
	 */
	public static String getUserRechargeRecord(){
		return getServerUrl() + "recharge/chargeRecord.do?";
	}

	/**
	 * ====================获取用户是否设置过支付密码====================
	 */
	public static String userPayPwd(){
		// This path is on serverUrl, next to the other pay-password endpoints under user/.
		return getServerUrl() + "user/hasPayPwd.do?";
	}
}
