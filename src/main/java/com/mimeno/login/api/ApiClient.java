/*
 * Static helpers that send account, phone-binding, password, pay-password, game-record and billing
 * requests to a server. Each public method follows the same path: it takes a URL from RequestURL,
 * fills a fresh AjaxParams with its call-specific fields, adds the shared app and device fields
 * through setAppParams, and posts with a new FinalHttp. The response is handed to a DYAjaxCallBack
 * built from the caller's listener and the bean class it should parse into. The methods return
 * nothing, so the listener is the only way a result comes back. The class holds no instance state.
 * The shared values are read at each call from the static DYSDKImpl getters, and the pay-password
 * calls also read the stored user info from CPAStoreUserDatas.
 */
package com.mimeno.login.api;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.mimeno.data.bean.CPAUserDataBean;
import com.mimeno.data.bean.CPAUserInfo;
import com.mimeno.data.bean.base.BaseHttpBean;
import com.mimeno.data.bean.base.DYAjaxCallBack;
import com.mimeno.data.bean.base.DYPostListener;
import com.mimeno.login.api.bean.SendVerifityCodeBean;
import com.mimeno.openapi.bean.GameRecord;
import com.mimeno.openapi.bean.GameUserLogin;
import com.mimeno.openapi.json.CPARecordSC;
import com.mimeno.openapi.json.CPAUserLoginSC;
import com.mimeno.openapi.json.PayPwdSC;
import com.mimeno.openapi.json.UserInfoSC;
import com.mimeno.openapi.json.UserPayInfoRecordSC;
import com.mimeno.openapi.json.UserRechargeRecordSC;
import com.mimeno.openapi.utils.PackAgeUtil;
import com.mimeno.pay.ali.json.UserMoneySC;
import com.mimeno.sdkimpl.DYSDKImpl;
import com.mimeno.sdkimpl.common.httpClient.AjaxParams;
import com.mimeno.sdkimpl.common.httpClient.FinalHttp;
import com.mimeno.utils.CPAStoreUserDatas;
import com.mimeno.utils.CommonUtils;
import com.mimeno.utils.DeviceUtils;

public class ApiClient {
	
	/**
	 * Sent under the "app_code" key by many requests, though not all: checkPassword,
	 * modilyPassword, cpaUserLogout and the record, game-server and billing calls do not put it.
	 */
	private static final String APP_CODE = "SZ_IWUDUAN_CPA_SDK_001";

	/**
	 * 得到设备的唯一码
	 * @param context
	 */
	public static String getToken(Context context) {
		// The explicit check makes a null context fail here with a clear message, rather than
		// inside DeviceUtils.
		if(context == null){
			throw new NullPointerException("context is null");
		}
		// The value sent as "userToken" is the device identifier from DeviceUtils.getIMEI. This is
		// a different method from DeviceUtils.getImei, which fills the "imei" field.
		return DeviceUtils.getIMEI(context);
	}
	
	/**
	 * 得到AndroidID
	 * 
	 * @param cxt
	 */
	public static String getAndroidID(Context cxt) {
		// Reads the "android_id" entry through the context's content resolver. There is no null
		// check here, so a null cxt throws on getContentResolver.
		return Settings.System.getString(cxt.getContentResolver(),
				"android_id");
	}
	
	/**
	 * Adds the fields every request carries: game and app identity from DYSDKImpl, the version
	 * name and code from CommonUtils, the package name, and two device identifiers. Where a caller
	 * puts one of these keys after calling this, both values are put under the same key in that
	 * order.
	 */
	private static void setAppParams(Context context, AjaxParams params){
		params.put("gameId", DYSDKImpl.getGameId());// 游戏ID
		params.put("appKey", DYSDKImpl.getAppKey());
		params.put("masterSecret", DYSDKImpl.getAppSecret());
		params.put("appId", DYSDKImpl.getAppId());
		params.put("sid", DYSDKImpl.getChannelSid());
		params.put("appVersionId", DYSDKImpl.getAppVersion());
		params.put("sdkVersionName", CommonUtils.getPackageVersionName(context));
		// The version code is turned into a string by concatenating it with "" before it is put.
		params.put("sdkVersionCode", CommonUtils.getPackageVersion(context) + "");
		params.put("packgeName", new PackAgeUtil(context).getPackageName());// 包名
		
		params.put("deviceCode", DeviceUtils.getDeviceCode(context));
		// This puts the same getIMEI value that getToken returns, here under the "deviceId" key.
		params.put("deviceId", DeviceUtils.getIMEI(context));
	}

	/**
	 * 用户登陆
	 * 
	 * @param userMobile
	 * @param password
	 */
	
	public static void cpaLoginUser(
			Context context,
			String userMobile,
			String password,
			DYPostListener<CPAUserDataBean> listener){
		String url = RequestURL.getCPALoginUser();
		AjaxParams params = new AjaxParams();

		params.put("app_code", APP_CODE);
		params.put("userMobile", userMobile);
		
		// The token, Android ID and IMEI together identify the device at login. loginByOneKey,
		// register and loginGuestWithCode send the same three fields.
		params.put("userToken", getToken(context));
		
		params.put("androidId", getAndroidID(context));
		params.put("imei", DeviceUtils.getImei(context));
		params.put("password",password);
		// Here setAppParams runs after the call-specific fields. None of the keys put above
		// ("app_code", "userMobile", "userToken", "androidId", "imei", "password") appear in
		// setAppParams.
		setAppParams(context,params);
		// The listener receives a CPAUserDataBean, the same type that loginByOneKey, register and
		// loginGuestWithCode use.
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,CPAUserDataBean.class));
	}

	/**
	 * 注销登录
	 * 
	 * @param userCertificate
	 * @param isRealName
	 */
	public static void cpaUserLogout(
			Context context,
			String userCertificate,
			int isRealName,
			DYPostListener<BaseHttpBean> listener){
		String url = RequestURL.getCPAlogout();
		AjaxParams params = new AjaxParams();
		
		params.put("userCertificate", userCertificate);
		// The int flag is sent as text, so isRealName 1 becomes "1".
		params.put("isReal", String.valueOf(isRealName));
		
		setAppParams(context,params);
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,BaseHttpBean.class));
	}
	
	/**
	 * 一键登录接口
	 * @param context
	 * @param listener
	 */
	public static void loginByOneKey(Context context, DYPostListener<CPAUserDataBean> listener){
		String url = RequestURL.geLoginTokenAction();
		AjaxParams params = new AjaxParams();

		// No phone number or password is sent. The request is identified only by app_code, the
		// device identifiers and the shared fields.
		params.put("app_code", APP_CODE);
		
		params.put("userToken", getToken(context));
		
		params.put("androidId", getAndroidID(context));
		params.put("imei", DeviceUtils.getImei(context));
		
		setAppParams(context,params);
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,CPAUserDataBean.class));
	}
	
	//发送绑定手机的验证码
	public static void sendBindPhoneCode(Context cxt, String phone, DYPostListener<BaseHttpBean> listener) {
		String url = RequestURL.bindPhoneCode();
		AjaxParams params = new AjaxParams();

		params.put("app_code", APP_CODE);
		// The number goes under "phone_number". The registration, retrieval and change-phone code
		// requests use the same key, while the login calls use "userMobile".
		params.put("phone_number", phone);
		
		setAppParams(cxt,params);
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,BaseHttpBean.class));
	}
	
	//绑定手机
	public static void bindPhone(Context cxt, String userCertificate, String phone, String code, DYPostListener<BaseHttpBean> listener) {

		String url = RequestURL.bindPhone();
		AjaxParams params = new AjaxParams();

		params.put("app_code", APP_CODE);
		
		params.put("phone_number", phone);
		params.put("code", code);
		// The certificate identifies the already logged-in account that the phone is bound to.
		params.put("userCertificate", userCertificate);
		setAppParams(cxt,params);
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,BaseHttpBean.class));
	}

	
	/**
	 * 用户注册接口
	 * 
	 * @param userMobile
	 * @param code
	 * @param userPassword
	 */
	public static void register(final Context context,final String userMobile,final String code,final String userPassword,final DYPostListener<CPAUserDataBean> listener) {
		String url = RequestURL.getRegisterAction();
		AjaxParams params = new AjaxParams();
		params.put("userMobile", userMobile);
		params.put("code", code);
		params.put("userToken", getToken(context));
		params.put("androidId", getAndroidID(context));
		params.put("imei", DeviceUtils.getImei(context));
		params.put("app_code", APP_CODE);
		params.put("userPassword", userPassword);
		// The OS type is a fixed "1", produced by String.valueOf(1).
		params.put("osType", String.valueOf(1));
		setAppParams(context,params);
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,CPAUserDataBean.class));
	}
	
	/**
	 * 发送注册验证码
	 * @param cxt
	 * @param phone
	 * @param listener
	 */
	public static void sendRegVerifyCode(final Context cxt,final String phone,DYPostListener<SendVerifityCodeBean> listener){
		String url = RequestURL.getRegCheckCodeaction();
		AjaxParams params = new AjaxParams();

		params.put("phone_number", phone);
		params.put("app_code", APP_CODE);
		setAppParams(cxt,params);
		// The response is parsed as SendVerifityCodeBean. sendBindPhoneCode and getChangePhoneCode
		// parse theirs as BaseHttpBean.
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,SendVerifityCodeBean.class));
	}
	
	/**
	 * 发送找回密码的验证码
	 * @param context
	 * @param phone
	 * @param listener
	 */
	public static void sendRetrieveVerifyCode(Context context,
			final String phone,
			DYPostListener<SendVerifityCodeBean> listener){
		String url = RequestURL.getRetrieveCheckCodeAction();
		AjaxParams params = new AjaxParams();

		params.put("phone_number", phone);
		params.put("app_code", APP_CODE);
		setAppParams(context,params);
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,SendVerifityCodeBean.class));
	}
	

	
	/**
	 * 用户更换手机号接口
	 * @param userMobile
	 * @param code
	 * @param userNewMobile
	 */
	public static void changePhone(Context cxt,String userMobile,String code,
									String userNewMobile,DYPostListener<BaseHttpBean> listener) {
		String url = RequestURL.changePhone();
		AjaxParams params = new AjaxParams();

		params.put("code", code);
		params.put("app_code", APP_CODE);
		// Both numbers are sent: "phone_number" holds the current one and "new_phone_number" the
		// replacement, together with the code.
		params.put("new_phone_number", userNewMobile);
		params.put("phone_number", userMobile);
		setAppParams(cxt,params);
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,BaseHttpBean.class));
	}
	
	/**
	 * 发送更换手机号的验证码
	 * @param cxt
	 * @param phone
	 * @param listener
	 */
	public static void getChangePhoneCode(Context cxt,String phone,DYPostListener<BaseHttpBean> listener) {
		String url = RequestURL.changePhoneCode();
		AjaxParams params = new AjaxParams();
		params.put("phone_number", phone);
		params.put("app_code", APP_CODE);
		setAppParams(cxt,params);
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,BaseHttpBean.class));
	}
	
	/**
	 * 验证码验证接口
	 * 
	 * @param phone
	 * @param code
	 * @param code_type
	 */
	public static void sendVerifyCode(Context cxt,String phone, String code,String code_type,
									   DYPostListener<BaseHttpBean> listener) {
		String url = RequestURL.getVerifyCode();
		AjaxParams params = new AjaxParams();

		params.put("app_code", APP_CODE);
		params.put("code", code);
		// code_type is passed through unchanged. Its values are decided by the caller and the
		// server.
		params.put("code_type", code_type);
		params.put("phone_number", phone);
		setAppParams(cxt,params);
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,BaseHttpBean.class));
	}

	/**
	 * 用户忘记密码接口
	 * 
	 * @param phone
	 * @param code
	 * @param passWord
	 */
	public static void setFindPwdCode(Context cxt,String phone, String code,
										String passWord, DYPostListener<BaseHttpBean> listener) {
		String url = RequestURL.findPasswordAction();
		AjaxParams params = new AjaxParams();
		
		params.put("phone_number", phone);
		params.put("code", code);
		// Resetting a forgotten password needs only the phone number, the code and the new
		// password. No certificate is sent.
		params.put("password", passWord);
		params.put("app_code", APP_CODE);
		setAppParams(cxt,params);
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,BaseHttpBean.class));
	}
	
	/**
	 * 用户校验密码接口
	 * 
	 * @param userMobile
	 * @param userPassword
	 */
	public static void checkPassword(Context context,
			String userMobile,
			String userPassword, DYPostListener<BaseHttpBean> listener) {
		String url = RequestURL.checkPasswordAction();
		AjaxParams params = new AjaxParams();
		
		// No app_code is put here, unlike the other account calls.
		params.put("userMobile", userMobile);
		params.put("userPassword", userPassword);
		
		setAppParams(context,params);
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,BaseHttpBean.class));
	}

	/**
	 * 用户修改密码接口 请求方式 ：post
	 * 
	 * @param userMobile
	 * @param userPasswordNew
	 * @param userPasswordOld
	 */
	public static void modilyPassword(Context cxt,
			String userMobile,
			String userPasswordNew,
			String userPasswordOld,
			DYPostListener<BaseHttpBean> listener){
		String url = RequestURL.modilyPasswordAction();
		AjaxParams params = new AjaxParams();
		
		params.put("userMobile", userMobile);
		params.put("userPasswordNew", userPasswordNew);
		// The new and old passwords travel in one request, under separate keys.
		params.put("userPasswordOld", userPasswordOld);
		
		setAppParams(cxt,params);
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener, BaseHttpBean.class));
	}
	
	/**
	 * 支付密码验证接口
	 * @param cxt
	 * @param password2
	 * @param listener
	 */
	public static void checkPayPassword(Context cxt,String password2,DYPostListener<BaseHttpBean> listener) {
		String url = RequestURL.checkPayPasswordAction();
		// Unlike most methods, the certificate comes from the stored user info and not from a
		// parameter. loginInfo is dereferenced without a check, so stored user info must exist
		// before this call.
		CPAUserInfo loginInfo = CPAStoreUserDatas.getInstance().getCPAUserInfo(cxt);
		String userCertificate = loginInfo.userCertificate;
		AjaxParams params = new AjaxParams();

		params.put("app_code", APP_CODE);
		params.put("payPassword", password2);
		params.put("userCertificate", userCertificate);
		
		setAppParams(cxt, params);
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,BaseHttpBean.class));
	}
	
	/**
	 * 支付密码设置\修改接口
	 * @param cxt
	 * @param password1
	 * @param password2
	 * @param listener
	 */
	public static void modifyPayPassword(Context cxt, String password1,String password2,DYPostListener<BaseHttpBean> listener) {
		String url;
		// TextUtils.isEmpty treats both null and "" as empty. For example, password1 = "" selects
		// the first-set URL, while password1 = "123456" selects the modify URL.
		if(TextUtils.isEmpty(password1)){//原密码为空则为设置密码
			url = RequestURL.firstSetPayPasswordAction();
		}else{
			url = RequestURL.modifyPayPasswordAction();
		}
		CPAUserInfo loginInfo = CPAStoreUserDatas.getInstance().getCPAUserInfo(cxt);
		String userCertificate = loginInfo.userCertificate;
		AjaxParams params = new AjaxParams();

		params.put("app_code", APP_CODE);
		// The old password is put only on the modify path. A first-time set request carries no
		// "oldPayPassword" key at all.
		if(!TextUtils.isEmpty(password1)){//有原密码时才传原密码
			
			params.put("oldPayPassword", password1);
		}
		params.put("payPassword", password2);
		params.put("userCertificate", userCertificate);
		
		setAppParams(cxt, params);
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,BaseHttpBean.class));
	}
	
	/**
	 * 支付密码重置接口
	 * @param cxt
	 * @param verify_code
	 * @param password2
	 * @param listener
	 */
	public static void resetPayPassword(Context cxt,String verify_code,String password2,DYPostListener<BaseHttpBean> listener) {
		String url = RequestURL.resetPayPasswordAction();
		// The certificate is read from stored user info, as in checkPayPassword. A verification
		// code stands in for the old pay password.
		CPAUserInfo loginInfo = CPAStoreUserDatas.getInstance().getCPAUserInfo(cxt);
		String userCertificate = loginInfo.userCertificate;
		AjaxParams params = new AjaxParams();

		params.put("app_code", APP_CODE);
		params.put("code", verify_code);
		params.put("payPassword", password2);
		params.put("userCertificate", userCertificate);
		
		setAppParams(cxt, params);
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,BaseHttpBean.class));
	}
	
	/**
	 * 发送密码更改验证码
	 * @param context
	 * @param listener
	 */
	public static void sendModifyPayPassVerifyCode(Context context,DYPostListener<SendVerifityCodeBean> listener){
		String url = RequestURL.getModifyPayPassCheckCodeAction();
		// The certificate comes from stored user info, so this call takes no phone number or
		// certificate parameter.
		CPAUserInfo loginInfo = CPAStoreUserDatas.getInstance().getCPAUserInfo(context);
		String userCertificate = loginInfo.userCertificate;
		AjaxParams params = new AjaxParams();

		params.put("userCertificate", userCertificate);
		params.put("app_code", APP_CODE);
		setAppParams(context,params);
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,SendVerifityCodeBean.class));
	}
	
	/**
	 * record接口
	 * @param context
	 * @param record
	 * @param listener
	 */
	public static final void recordAction(Context context,GameRecord record, DYPostListener<CPARecordSC> listener) {
		String url = RequestURL.geRecordAction();
		AjaxParams params = new AjaxParams();
		// setAppParams runs first here. The record's appId, gameId, sid, appVersionId and deviceId
		// are then put after the DYSDKImpl values under the same keys.
		setAppParams(context, params);
		params.put("appId",record.appid);
		params.put("gameId",record.gameId);
		params.put("sid",record.sid);
		params.put("appVersionId",record.appVersionId);
		params.put("deviceId",record.deviceId);
		// The record type is turned into text by concatenating it with "".
		params.put("type", record.type+"");
		params.put("userCertificate", record.userCertificate);
		params.put("androidId", getAndroidID(context));
		params.put("imei", DeviceUtils.getImei(context));
		
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,CPARecordSC.class));
	}

	/**
	 * 记录游戏退出
	 * @param context
	 * @param recordId
	 * @param listener
	 */
	public static final void recordGameExit(Context context,int recordId, DYPostListener<BaseHttpBean> listener) {
		String url = RequestURL.gsRecordGameExit();
		AjaxParams params = new AjaxParams();
		// The record id is sent as text under "id", for example 42 becomes "42". No certificate is
		// sent with it.
		params.put("id", String.valueOf(recordId));
		
		setAppParams(context, params);
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,BaseHttpBean.class));
	}
	
	/**
	 * 游戏用户登录游戏服
	 * @param context
	 * @param gameUserLogin
	 * @param listener
	 */
	public static final void gameUserLogin(Context context,GameUserLogin gameUserLogin, DYPostListener<CPAUserLoginSC> listener) {
		String url = RequestURL.gsGameUserLogin();
		AjaxParams params = new AjaxParams();
		// setAppParams runs first, so the values taken from gameUserLogin for appId, appVersionId,
		// sid and deviceId are put after the shared ones under the same keys.
		setAppParams(context, params);
		
		params.put("appId", gameUserLogin.appid);
		params.put("appVersionId", gameUserLogin.appVersionId);
		params.put("sid", gameUserLogin.sid);
    	params.put("availSdSize",gameUserLogin.availSdSize);
    	
    	params.put("availableMemorySize",gameUserLogin.availableMemorySize);
    	params.put("connType",gameUserLogin.connType);
    	params.put("deviceBrand",gameUserLogin.deviceBrand);
    	params.put("deviceId",gameUserLogin.deviceId);
    	
    	params.put("deviceModel",gameUserLogin.deviceModel);
    	// The rooted flag and orientation are concatenated with "" to make strings. The other
    	// device fields are passed as they are held on gameUserLogin.
    	params.put("isPhoneRooted",gameUserLogin.isPhoneRooted+"");
    	params.put("mobile",gameUserLogin.mobile);
    	// The server key is "nickname" in lower case, taken from the nickName field.
    	params.put("nickname",gameUserLogin.nickName);
    	
    	params.put("numCores",gameUserLogin.numCores);
    	params.put("orientation",gameUserLogin.orientation+"");
    	params.put("osversion",gameUserLogin.osversion);
    	params.put("osversionNum",gameUserLogin.osversionNum);
    	
    	params.put("resolution",gameUserLogin.resolution);
    	params.put("cpaUserId",gameUserLogin.cpaUserId);
    	
    	// The Android ID and IMEI are read from this device at call time, not from gameUserLogin.
    	params.put("androidId", getAndroidID(context));
    	params.put("imei", DeviceUtils.getImei(context));
		
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,CPAUserLoginSC.class));
	}
	
	/**
	 * 用户退出游戏服
	 * @param context
	 * @param userCertificate
	 * @param listener
	 */
	public static final void userLogout(Context context,String userCertificate, DYPostListener<BaseHttpBean> listener) {
		String url = RequestURL.gsUserLogout();
		AjaxParams params = new AjaxParams();
		// Unlike cpaUserLogout, this logout sends only the certificate, with no real-name flag.
		params.put("userCertificate", userCertificate);
		
		setAppParams(context, params);
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,BaseHttpBean.class));
	}
	
	/**
	 * 验证sdk合法性
	 * @param context
	 * @param gameId
	 * @param appKey
	 * @param masterSecret
	 * @param listener
	 */
	public static final void sdkVerify(Context context,String gameId,String appKey,String masterSecret,
									   DYPostListener<BaseHttpBean> listener) {
		String url = RequestURL.sdkVerify();
		AjaxParams params = new AjaxParams();
		
		// setAppParams fills appKey, gameId and masterSecret from DYSDKImpl first. The arguments
		// below are then put under the same three keys.
		setAppParams(context, params);
		
		params.put("appKey", appKey);//游戏appKey
		params.put("gameId", gameId);//gameId
		params.put("masterSecret", masterSecret);//游戏masterSecret
		
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,BaseHttpBean.class));
	}
	
	/**
	 * 获取个人信息
	 * @param context
	 * @param userCertificate
	 * @param listener
	 */
	public static final void getMyInfo(Context context,String userCertificate, DYPostListener<UserInfoSC> listener) {
		String url = RequestURL.getMyInfo();
		AjaxParams params = new AjaxParams();
		setAppParams(context, params);
		// The certificate is put after the shared fields. setAppParams has no "userCertificate"
		// key, so the two do not overlap.
		params.put("userCertificate", userCertificate);
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,UserInfoSC.class));
	}
	
	/**
	 * 获取消费记录
	 * @param context
	 * @param userCertificate
	 * @param curPage
	 * @param pageData
	 * @param listener
	 */
	public static final void getUserPayInfoRecord(Context context,String userCertificate,int curPage,int pageData, DYPostListener<UserPayInfoRecordSC> listener) {
		String url = RequestURL.getUserPayInfoRecord();
		AjaxParams params = new AjaxParams();
		setAppParams(context, params);
		// The page number and page size are sent as text, for example curPage 2 and pageData 20
		// become "2" and "20". The response is parsed as UserPayInfoRecordSC.
		params.put("curPage", String.valueOf(curPage));
		params.put("pageData", String.valueOf(pageData));
		params.put("userCertificate", userCertificate);
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,UserPayInfoRecordSC.class));
	}
	
	/**
	 * 充值记录
	 * @param context
	 * @param userCertificate
	 * @param curPage
	 * @param pageData
	 * @param listener
	 */
	public static final void getUserRechargeRecord(Context context,String userCertificate,int curPage,int pageData, DYPostListener<UserRechargeRecordSC> listener) {
		String url = RequestURL.getUserRechargeRecord();
		AjaxParams params = new AjaxParams();
		setAppParams(context, params);
		// Same paging fields as getUserPayInfoRecord. Only the URL and the response class,
		// UserRechargeRecordSC, differ.
		params.put("curPage", String.valueOf(curPage));
		params.put("pageData", String.valueOf(pageData));
		params.put("userCertificate", userCertificate);
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,UserRechargeRecordSC.class));
	}

	/**
	 * Sends an existing guest certificate together with a code and the device identifiers, and
	 * parses the reply as the same CPAUserDataBean that the login calls return.
	 */
	public static void loginGuestWithCode(final Context context,final String userCertificate,String code, DYPostListener<CPAUserDataBean> listener) {
		String url = RequestURL.loginGuestWithCode();
		AjaxParams params = new AjaxParams();

		params.put("app_code", APP_CODE);
		params.put("userCertificate", userCertificate);
		params.put("code", code);
		params.put("userToken", getToken(context));
		
		params.put("androidId", getAndroidID(context));
		params.put("imei", DeviceUtils.getImei(context));
		
		setAppParams(context,params);
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,CPAUserDataBean.class));
	}

	public static final void editLoginName(Context context,String userCertificate,String userCode, DYPostListener<BaseHttpBean> listener) {
		String url = RequestURL.editLoginName();
		AjaxParams params = new AjaxParams();
		// setAppParams runs before the call-specific fields. None of them ("app_code",
		// "userCertificate", "userCode") share a key with it.
		setAppParams(context, params);
		params.put("app_code", APP_CODE);
		params.put("userCertificate", userCertificate);
    	params.put("userCode", userCode);
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,BaseHttpBean.class));
	}
	
	//解绑手机
	public static final void unBindPhone(Context context,String userCertificate,String password, DYPostListener<BaseHttpBean> listener) {
		String url = RequestURL.unBindPhone();
		AjaxParams params = new AjaxParams();
		setAppParams(context, params);

		params.put("app_code", APP_CODE);
		// Unbinding sends the account password, not a verification code, even though
		// getUnBindPhoneCode requests one.
		params.put("password", password);
		params.put("userCertificate", userCertificate);
    	
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,BaseHttpBean.class));
	}
	
	//解绑手机获取验证码
	public static final void getUnBindPhoneCode(Context context,String userCertificate, DYPostListener<BaseHttpBean> listener) {
		String url = RequestURL.getUnBindPhoneCode();
		AjaxParams params = new AjaxParams();
		
		// The request needs only the certificate. The server is not given a phone number, because
		// the certificate identifies the bound account.
		setAppParams(context, params);

		params.put("app_code", APP_CODE);
		params.put("userCertificate", userCertificate);
    	
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,BaseHttpBean.class));
	}
	
	/**
	 * The certificate is put after the shared fields, and the balance reply is parsed as
	 * UserMoneySC.
	 */
	public static final void getUserMoney(Context context,String userCertificate,DYPostListener<UserMoneySC> listener) {
		String url = RequestURL.userMoney();
		AjaxParams params = new AjaxParams();
		setAppParams(context, params);
		params.put("userCertificate", userCertificate);
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,UserMoneySC.class));
	}
	
	/**
	 * Built like getUserMoney, but the reply is parsed as PayPwdSC.
	 */
	public static final void getUserPayPwd(Context context,String userCertificate,DYPostListener<PayPwdSC> listener) {
		String url = RequestURL.userPayPwd();
		AjaxParams params = new AjaxParams();
		setAppParams(context, params);
		params.put("userCertificate", userCertificate);
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,PayPwdSC.class));
	}
	
}
