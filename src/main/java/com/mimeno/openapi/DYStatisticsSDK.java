/*
 * Static entry points that report game sessions and game-user logins to the server through
 * ApiClient, and that read the locally stored platform user. startGameRecord builds a session
 * record from the app and channel ids, the device token and the stored user certificate, then
 * keeps the record id the server returns in DYSDKImpl. startGameUserLogin fills a login request
 * with user and device details; on success the returned game user is saved through
 * StoreGameUserDatas, and on failure the saved one is cleared. logoutUser needs that saved game
 * user for its certificate, so it only reaches the server after a successful login. Results arrive
 * asynchronously through DYPostListener callbacks.
 */
package com.mimeno.openapi;

import android.content.Context;
import android.text.TextUtils;

import com.mimeno.R;
import com.mimeno.data.bean.CPAUserDataBean;
import com.mimeno.data.bean.CPAUserInfo;
import com.mimeno.data.bean.base.BaseHttpBean;
import com.mimeno.data.bean.base.DYPostListener;
import com.mimeno.login.api.ApiClient;
import com.mimeno.openapi.bean.GameRecord;
import com.mimeno.openapi.bean.GameUserInfo;
import com.mimeno.openapi.bean.GameUserLogin;
import com.mimeno.openapi.interfaces.ILoginCallBack;
import com.mimeno.openapi.json.CPARecordSC;
import com.mimeno.openapi.json.CPAUserLoginSC;
import com.mimeno.openapi.utils.Logger;
import com.mimeno.openapi.utils.StoreGameUserDatas;
import com.mimeno.sdkimpl.DYSDKImpl;
import com.mimeno.utils.CPAStoreUserDatas;
import com.mimeno.utils.DeviceInfo;

public final class DYStatisticsSDK {

	private static final String TAG = DYStatisticsSDK.class.getSimpleName();
	
	/**
	 * 每启动/进入游戏时，在游戏<B>入口</B>调用该方法进行游戏状态记录统计。记录数据用于点游统计
	 * @param context
	 * @param gameId 游戏ID
	 * @param sourceType 来源（调用位置）
	 */
	public static final void startGameRecord(final Context context, String gameId, int sourceType) {
		GameRecord record = new GameRecord();
		record.appid = DYSDKImpl.getAppId();
		record.sid = DYSDKImpl.getChannelSid();
		record.gameId = gameId;
		record.deviceId = ApiClient.getToken(context);
		record.type = sourceType;
		// If no platform user is stored, the certificate falls back to an empty string rather than
		// null.
		record.userCertificate = getCPAUserCertificate(context);
		record.appVersionId = DYSDKImpl.getAppVersion();
		// Failures are only logged, so the caller gets no notice and the record id held in
		// DYSDKImpl is left unchanged.
		ApiClient.recordAction(context, record, new DYPostListener<CPARecordSC>() {
			@Override
			public void onSuccess(CPARecordSC t) {
				// A null response or Data also leaves the stored record id untouched.
				if (t != null && t.Data != null) {
					DYSDKImpl.setRecordId(t.Data.recordId);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg,
					boolean alert) {
				Logger.d("magic", "recordAction..." + errorNo + ":" + strMsg);
			}
		});
	}
	
	/**
	 * 游戏结束时调用
	 * @param context
	 * @param recordId 当前记录ID
	 */
	public static final void startGameRecordExit(final Context context, int recordId) {
		// The outcome is ignored on success and only logged on failure, so callers cannot tell
		// whether the exit was recorded.
		ApiClient.recordGameExit(context, recordId, new DYPostListener<BaseHttpBean>() {
			@Override
			public void onSuccess(BaseHttpBean t) {}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg, boolean alert) {
				Logger.d("magic", "recordExitAction..." + errorNo + ":" + strMsg);
			}
		});
	}
	
	/**
	 * 通知点游当前CPA游戏用户信息
	 * @param context
	 */
	public static final void startGameUserLogin(final Context context, final CPAUserDataBean userInfo, final ILoginCallBack loginCallBack) {
		// The context is needed later for device info, the token and local storage, so a null
		// context is rejected before any request is built.
		if(context == null) {
			throw new NullPointerException("context is null");
		}
		GameUserLogin userLogin = new GameUserLogin();
		// With a null userInfo or data, mobile, cpaUserId and nickName stay unset, but the login
		// is still sent.
		if (userInfo != null && userInfo.data != null) {
			userLogin.mobile = userInfo.data.mobile;
			userLogin.cpaUserId = userInfo.data.userid;
			userLogin.nickName = userInfo.data.userName;
		}
		userLogin.appid = DYSDKImpl.getAppId();
		userLogin.sid = DYSDKImpl.getChannelSid();
		userLogin.appVersionId = DYSDKImpl.getAppVersion();
		setDeviceInfo(context, userLogin);
		toGameUserLogin(context, userInfo, loginCallBack, userLogin);
	}
	
	/**
	 * 游戏登出
	 * @param context
	 * @param listener
	 */
	public static final void logoutUser(final Context context, final DYPostListener<BaseHttpBean> listener) {
		// The certificate comes from the game user saved by a successful toGameUserLogin.
		GameUserInfo mGameUserInfo = StoreGameUserDatas.getInstance().getGameUserInfo(context);
		if (mGameUserInfo != null) {
			ApiClient.userLogout(context, mGameUserInfo.userCertificate, listener);
		} else {
			// With no saved game user, the failure is reported at once without a network call: a
			// string resource id is passed as the error number with an empty message. The listener
			// must be non-null here.
			listener.onFailure(null, R.string.mimeno_server_network_not_available, "", false);
		}
	}
	
	private static final void toGameUserLogin(final Context context, final CPAUserDataBean userInfo, final ILoginCallBack loginCallBack, GameUserLogin userLogin) {
		ApiClient.gameUserLogin(context, userLogin, new DYPostListener<CPAUserLoginSC>() {
			@Override
			public void onSuccess(CPAUserLoginSC t) {
				// A success with null Data saves nothing, yet the callback still reports success.
				if (t != null && t.Data != null) {
					StoreGameUserDatas.getInstance().saveGameUserInfo(context, t.Data);
				}
				if(loginCallBack != null) {
					// The callback gets the caller's own userInfo, not the server's response.
					loginCallBack.onSuccess(userInfo);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg,
					boolean alert) {
				if(loginCallBack != null) {
					loginCallBack.onCancel(t, errorNo, strMsg, alert);
				}
				// Clearing after a failed login means a later logoutUser finds no game user and
				// fails locally.
				StoreGameUserDatas.getInstance().clearGameUserInfo(context);
			}
		});
	}
	
	private static final void setDeviceInfo(final Context context, GameUserLogin userLogin) {
		DeviceInfo info = new DeviceInfo(context);
		// Copies one DeviceInfo snapshot into the request; deviceId uses the same ApiClient token
		// as startGameRecord.
		userLogin.availSdSize = info.getAvailSdSize();
		userLogin.availableMemorySize = info.getAvailableMemorySize();
		userLogin.connType = info.getConnType();
		userLogin.deviceBrand = info.getBrand();
		userLogin.deviceId = ApiClient.getToken(context);
		userLogin.deviceModel = info.getModel();
		// The rooted check is sent as 1 or 0.
		userLogin.isPhoneRooted = info.isPhoneRooted() ? 1 : 0;
		// The core count is sent as text, for example 4 becomes "4".
		userLogin.numCores = info.getNumCores() + "";
		userLogin.orientation = info.getOrientation();
		userLogin.osversion = info.getOSVersion();
		userLogin.osversionNum = info.getOSVersionNum();
		userLogin.resolution = info.getResolution();
	}
	
	/**
	 * 获取点游用户信息
	 * @param context
	 * @return
	 */
	public static final CPAUserInfo getCPAUserInfo(final Context context) {
		return CPAStoreUserDatas.getInstance().getCPAUserInfo(context);
	}
	
	/**
	 * 获取点游用户Certificate
	 * @param context
	 * @return
	 */
	public static final String getCPAUserCertificate(final Context context) {
		CPAUserInfo mUserInfo = getCPAUserInfo(context);
		// Returns the stored certificate, which may itself be null.
		return mUserInfo != null ? mUserInfo.userCertificate : "";
	}
	
	/**
	 * @param context
	 * @return true 为已登录，false为未登录
	 */
	public static final boolean isLogin(final Context context) {
		CPAUserInfo mUserInfo = getCPAUserInfo(context);
		// A stored user whose certificate is null or empty still counts as logged out.
		return mUserInfo != null && !TextUtils.isEmpty(mUserInfo.userCertificate);
	}
	
}
