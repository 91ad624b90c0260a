/*
 * Static entry points a game calls for its own account system. Most request methods hand their
 * arguments to ApiClient (or DYStatisticsSDK) with an anonymous DYPostListener; that listener
 * turns a success into the caller's onSuccess and a failure into onCancel with the same error
 * arguments. Login has two stages: loginUser caches the returned account through FileObbCache,
 * then passes it to DYStatisticsSDK through loginGameUser. Shared state lives in two singleton
 * stores, one for the CPA user and one for the game user, plus a .cpaUserCache file in the app's
 * files directory. getCPAUserInfo falls back to that file when the CPA store is empty. Several
 * requests take their certificate from that cached CPA user, so what they send depends on an
 * earlier login having been stored.
 */
package com.mimeno.openapi;

import android.content.Context;
import android.text.TextUtils;

import com.mimeno.data.bean.CPAUserDataBean;
import com.mimeno.data.bean.CPAUserInfo;
import com.mimeno.data.bean.base.BaseHttpBean;
import com.mimeno.data.bean.base.DYPostListener;
import com.mimeno.login.api.ApiClient;
import com.mimeno.login.api.bean.SendVerifityCodeBean;
import com.mimeno.openapi.bean.GameUserInfo;
import com.mimeno.openapi.interfaces.ILoginCallBack;
import com.mimeno.openapi.interfaces.ILoginUserInfoCallBack;
import com.mimeno.openapi.interfaces.IOwnedCallBack;
import com.mimeno.openapi.interfaces.IOwnedCommonCallBack;
import com.mimeno.openapi.json.PayPwdSC;
import com.mimeno.openapi.json.UserInfoSC;
import com.mimeno.openapi.json.UserPayInfoRecordSC;
import com.mimeno.openapi.json.UserRechargeRecordSC;
import com.mimeno.openapi.utils.StoreGameUserDatas;
import com.mimeno.pay.ali.json.UserMoneySC;
import com.mimeno.sdkimpl.common.JsonUtil;
import com.mimeno.utils.CPAStoreUserDatas;
import com.mimeno.utils.FileObbCache;
import com.mimeno.utils.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * 自有用户体系供游戏方调用的接口
 *
 */
public final class DYOwnedSDK {
	@SuppressWarnings("unused")
	private static final String TAG = DYOwnedSDK.class.getSimpleName();

	/**
	 * 进行游戏方用户登录
	 *
	 * @param context
	 * @param listener
	 */
	public static final void loginUser(final Context context, final String userCode, final String appUserId, IOwnedCallBack listener) {
		// Rejects a null context before any request is made. Most methods below have the same
		// guard, but cpaLogout, loginGameUser, sendRegVerifyCode, editLoginName, unBindPhone,
		// getUnBindPhoneCode, getUserMoney and gameAutoLogin pass the context on unchecked.
		if (context == null) {
			throw new NullPointerException("context is null");
		}

		// appUserId is used twice: it is sent with the request, and it is used again when the
		// result is cached in onSuccess.
		ApiClient.cpaLoginUser(context, userCode, appUserId, new DYPostListener<CPAUserDataBean>() {
			@Override
			public void onSuccess(CPAUserDataBean t) {
				// A successful request with a null body ends the flow here, and the listener
				// receives neither onSuccess nor onCancel.
				if (t != null) {
					// The account is cached before the second login stage starts, so it stays
					// stored even if loginGameUser then reports a failure.
					FileObbCache.saveDyDataPoolUserInfo(context, appUserId, t);
					// The caller's onSuccess is not sent here; it comes only from loginGameUser
					// after the statistics-side login succeeds.
					loginGameUser(context, listener, t);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg, boolean alert) {
				if (listener != null) {
					// errorNo, strMsg and alert are forwarded unchanged, so the caller sees
					// exactly what the request layer reported.
					listener.onCancel(t, errorNo, strMsg, alert);
				}
			}
		});
	}

	/**
	 * 平台接口退出账号
	 *
	 * @param context
	 */
	public static final void cpaLogout(Context context, String userCertificate, int isReal, IOwnedCallBack listener) {
		// This method touches no local store itself; clearAllInfo and deleteAllInfo are the
		// methods here that reset cached users.
		ApiClient.cpaUserLogout(context, userCertificate, isReal, new DYPostListener<BaseHttpBean>() {
			@Override
			public void onSuccess(BaseHttpBean t) {
				// Success is reported whatever the body holds, even null, unlike changePhone,
				// logoutUser and others that test t first.
				if (listener != null) {
					listener.onSuccess();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg, boolean alert) {
				if (listener != null) {
					listener.onCancel(t, errorNo, strMsg, alert);
				}
			}
		});
	}

	/**
	 * Second login stage, public so that a caller already holding a CPAUserDataBean can run it
	 * directly. It hands the bean to DYStatisticsSDK.startGameUserLogin and adapts the
	 * ILoginCallBack result to IOwnedCallBack.
	 */
	public static final void loginGameUser(Context context, final IOwnedCallBack listener, CPAUserDataBean cpaUserDataBean) {
		DYStatisticsSDK.startGameUserLogin(context, cpaUserDataBean, new ILoginCallBack() {
			@Override
			public void onSuccess(CPAUserDataBean userInfo) {
				// A null userInfo produces no callback at all, so the caller gets neither outcome
				// in that case.
				if (userInfo != null && listener != null) {
					listener.onSuccess();
				}
			}

			@Override
			public void onCancel(Throwable t, int errorNo, String strMsg, boolean alert) {
				if (listener != null) {
					listener.onCancel(t, errorNo, strMsg, alert);
				}
			}

			// Left empty, so an account switch reported through ILoginCallBack never reaches the
			// IOwnedCallBack listener.
			@Override
			public void onSwitchAccount() {

			}

		});
	}


	/**
	 * 发送绑定手机验证码
	 *
	 * @param context
	 * @param phoneNumber
	 * @param listener
	 */
	public static final void sendBindPhoneCode(Context context, String phoneNumber,
											   IOwnedCallBack listener) {
		if (context == null) {
			throw new NullPointerException("context is null");
		}
		// The response body is discarded, and the listener learns only whether the request
		// succeeded.
		ApiClient.sendBindPhoneCode(context, phoneNumber, new DYPostListener<BaseHttpBean>() {
			@Override
			public void onSuccess(BaseHttpBean t) {
				if (listener != null) {
					listener.onSuccess();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg, boolean alert) {
				if (listener != null) {
					listener.onCancel(t, errorNo, strMsg, alert);
				}
			}
		});
	}

	/**
	 * 执行绑定手机
	 *
	 * @param context
	 * @param phoneNumber
	 * @param verify_code
	 * @param listener
	 */
	public static final void bindPhone(Context context, String userCertificate, String phoneNumber, String verify_code,
									   IOwnedCallBack listener) {
		if (context == null) {
			throw new NullPointerException("context is null");
		}

		// The caller supplies userCertificate. The cached values come from getCPAUserCertificate
		// and getGameUserCertificate, which return an empty string rather than null when nothing
		// is stored.
		ApiClient.bindPhone(context, userCertificate, phoneNumber, verify_code, new DYPostListener<BaseHttpBean>() {
			@Override
			public void onSuccess(BaseHttpBean t) {
				if (listener != null) {
					listener.onSuccess();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg, boolean alert) {
				if (listener != null) {
					listener.onCancel(t, errorNo, strMsg, alert);
				}
			}
		});
	}


	/**
	 * 发送注册验证码
	 *
	 * @param context
	 * @param phoneNumber
	 */
	public static final void sendRegVerifyCode(final Context context, final String phoneNumber,
											   final IOwnedCallBack listener) {
		// There is no context guard here, so a null context goes straight to ApiClient.
		ApiClient.sendRegVerifyCode(context, phoneNumber, new DYPostListener<SendVerifityCodeBean>() {

			@Override
			public void onSuccess(SendVerifityCodeBean t) {
				if (listener != null) {
					listener.onSuccess();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg, boolean alert) {
				if (listener != null) {
					listener.onCancel(t, errorNo, strMsg, alert);
				}
			}
		});
	}

	/**
	 * 注册
	 *
	 * @param context
	 * @param userMobile
	 * @param userPassword
	 * @param verify_code
	 */
	public static final void register(final Context context, final String userMobile, final String verify_code, final String userPassword,
									  final IOwnedCallBack listener) {
		if (context == null) {
			throw new NullPointerException("context is null");
		}

		// The returned CPAUserDataBean is dropped: nothing is cached and loginGameUser is not run,
		// unlike in loginUser. Arguments go in the order mobile, code, password, as in the
		// signature.
		ApiClient.register(context, userMobile, verify_code, userPassword, new DYPostListener<CPAUserDataBean>() {
			@Override
			public void onSuccess(CPAUserDataBean t) {
				if (listener != null) {
					listener.onSuccess();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg, boolean alert) {
				if (listener != null) {
					listener.onCancel(t, errorNo, strMsg, alert);
				}
			}
		});
	}

	/**
	 * 发送找回密码验证码
	 *
	 * @param context
	 * @param phoneNumber
	 * @param listener
	 */
	public static final void sendRetrieveVerifyCode(Context context, String phoneNumber,
													IOwnedCallBack listener) {
		if (context == null) {
			throw new NullPointerException("context is null");
		}
		ApiClient.sendRetrieveVerifyCode(context, phoneNumber, new DYPostListener<SendVerifityCodeBean>() {

			@Override
			public void onSuccess(SendVerifityCodeBean t) {
				if (listener != null) {
					listener.onSuccess();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg, boolean alert) {
				if (listener != null) {
					listener.onCancel(t, errorNo, strMsg, alert);
				}
			}
		});
	}


	/**
	 * 更换绑定手机号
	 */
	public static void changePhone(Context context, String userMobile, String verify_code,
								   String userNewMobile, final IOwnedCallBack listener) {
		if (context == null) {
			throw new NullPointerException("context is null");
		}

		// A successful request with a null body sends no callback, so a caller waiting on this
		// listener gets neither outcome in that case.
		ApiClient.changePhone(context, userMobile, verify_code, userNewMobile,
				new DYPostListener<BaseHttpBean>() {
					@Override
					public void onSuccess(BaseHttpBean t) {
						if (t != null && listener != null) {
							listener.onSuccess();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg, boolean alert) {
						if (listener != null) {
							listener.onCancel(t, errorNo, strMsg, alert);
						}
					}
				});
	}

	/**
	 * 获取更换绑定手机的验证码
	 */
	public static void sendChangePhoneCode(Context context, final String phoneNumber, final IOwnedCallBack listener) {
		if (context == null) {
			throw new NullPointerException("context is null");
		}
		// Same null-body rule as changePhone: onSuccess needs a non-null BaseHttpBean.
		ApiClient.getChangePhoneCode(context, phoneNumber, new DYPostListener<BaseHttpBean>() {

			@Override
			public void onSuccess(BaseHttpBean t) {
				if (t != null && listener != null) {
					listener.onSuccess();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg, boolean alert) {
				if (listener != null) {
					listener.onCancel(t, errorNo, strMsg, alert);
				}
			}
		});
	}

	/**
	 * 检查更换绑定手机时,输入的验证码是否正确
	 */
	public static void sendVerifyCode(Context context, String phoneNumber, final String verify_code, final String step, final IOwnedCallBack listener) {
		if (context == null) {
			throw new NullPointerException("context is null");
		}

		// step is passed through with no check here, as are the phone number and code.
		ApiClient.sendVerifyCode(context, phoneNumber, verify_code, step, new DYPostListener<BaseHttpBean>() {

			@Override
			public void onSuccess(BaseHttpBean t) {
				if (listener != null) {
					listener.onSuccess();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg, boolean alert) {
				if (listener != null) {
					listener.onCancel(t, errorNo, strMsg, alert);
				}

			}
		});

	}

	/**
	 * 找回密码
	 *
	 * @param context
	 * @param phoneNumber
	 * @param verify_code
	 * @param newPassWord
	 * @param listener
	 */
	public static final void setFindPwdCode(Context context, String phoneNumber,
											final String verify_code, String newPassWord, final IOwnedCallBack listener) {
		if (context == null) {
			throw new NullPointerException("context is null");
		}

		// Sends the phone number, code and new password in one request. No cached user data is
		// changed by this method.
		ApiClient.setFindPwdCode(context, phoneNumber, verify_code, newPassWord,
				new DYPostListener<BaseHttpBean>() {

					@Override
					public void onSuccess(BaseHttpBean t) {
						if (listener != null) {
							listener.onSuccess();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg, boolean alert) {
						if (listener != null) {
							listener.onCancel(t, errorNo, strMsg, alert);
						}
					}
				});
	}

	/**
	 * 验证密码
	 *
	 * @param context
	 * @param userMobile
	 * @param userPassword
	 * @param listener
	 */
	public static final void checkPassword(Context context, String userMobile, String userPassword,
										   IOwnedCallBack listener) {
		if (context == null) {
			throw new NullPointerException("context is null");
		}
		// Any response that does not fail counts as success, and the body is not inspected.
		ApiClient.checkPassword(context, userMobile, userPassword, new DYPostListener<BaseHttpBean>() {

			@Override
			public void onSuccess(BaseHttpBean t) {
				if (listener != null) {
					listener.onSuccess();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg, boolean alert) {
				if (listener != null) {
					listener.onCancel(t, errorNo, strMsg, alert);
				}
			}
		});
	}

	/**
	 * 修改密码
	 *
	 * @param context
	 * @param userMobile
	 * @param userPasswordNew
	 * @param userPasswordOld
	 * @param listener
	 */
	public static final void modilyPassword(Context context, String userMobile,
											String userPasswordNew, String userPasswordOld, final IOwnedCallBack listener) {
		if (context == null) {
			throw new NullPointerException("context is null");
		}
		// The new password comes before the old one, both in this signature and in the ApiClient
		// call, so swapped arguments at a call site would not be caught by the compiler.
		ApiClient.modilyPassword(context, userMobile, userPasswordNew, userPasswordOld,
				new DYPostListener<BaseHttpBean>() {

					@Override
					public void onSuccess(BaseHttpBean t) {
						if (listener != null) {
							listener.onSuccess();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg, boolean alert) {
						if (listener != null) {
							listener.onCancel(t, errorNo, strMsg, alert);
						}
					}
				});
	}

	/**
	 * 验证支付密码
	 *
	 * @param context
	 * @param password
	 * @param listener
	 */
	public static final void checkPayPassword(Context context, String password, final IOwnedCallBack listener) {
		if (context == null) {
			throw new NullPointerException("context is null");
		}
		// Only the context and the password go to ApiClient from here; no certificate or phone
		// number is passed.
		ApiClient.checkPayPassword(context, password, new DYPostListener<BaseHttpBean>() {
			@Override
			public void onSuccess(BaseHttpBean t) {
				if (listener != null) {
					listener.onSuccess();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg, boolean alert) {
				if (listener != null) {
					listener.onCancel(t, errorNo, strMsg, alert);
				}
			}
		});
	}

	/**
	 * 检验通过之后，修改支付密码，通过旧支付密码和新密码来修改
	 *
	 * @param context
	 * @param oldPassword 旧支付密码
	 * @param newPassword 新密码
	 * @param listener
	 */
	public static final void modifyPayPassword(Context context, String oldPassword, String newPassword, final IOwnedCallBack listener) {
		if (context == null) {
			throw new NullPointerException("context is null");
		}
		// The old password is sent first and the new one second, the reverse of the order
		// modilyPassword uses.
		ApiClient.modifyPayPassword(context, oldPassword, newPassword, new DYPostListener<BaseHttpBean>() {
			@Override
			public void onSuccess(BaseHttpBean t) {
				if (listener != null) {
					listener.onSuccess();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg, boolean alert) {
				if (listener != null) {
					listener.onCancel(t, errorNo, strMsg, alert);
				}
			}
		});
	}

	/**
	 * 修改支付密码，通过验证码
	 *
	 * @param context
	 * @param verify_code 验证码
	 * @param newPassword 新的支付密码
	 * @param listener
	 */
	public static final void resetPayPassword(Context context, String verify_code, String newPassword, final IOwnedCallBack listener) {
		if (context == null) {
			throw new NullPointerException("context is null");
		}
		// Takes a verify code where modifyPayPassword needs the old pay password.
		ApiClient.resetPayPassword(context, verify_code, newPassword, new DYPostListener<BaseHttpBean>() {
			@Override
			public void onSuccess(BaseHttpBean t) {
				if (listener != null) {
					listener.onSuccess();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg, boolean alert) {
				if (listener != null) {
					listener.onCancel(t, errorNo, strMsg, alert);
				}
			}
		});
	}

	/**
	 * 发送修改支付密码验证码
	 *
	 * @param context
	 * @param listener
	 */
	public static void sendModifyPayPassVerifyCode(Context context, final IOwnedCallBack listener) {
		if (context == null) {
			throw new NullPointerException("context is null");
		}
		// Only the context is passed, and the SendVerifityCodeBean body is ignored.
		ApiClient.sendModifyPayPassVerifyCode(context, new DYPostListener<SendVerifityCodeBean>() {
			@Override
			public void onSuccess(SendVerifityCodeBean t) {
				if (listener != null) {
					listener.onSuccess();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg, boolean alert) {
				if (listener != null) {
					listener.onCancel(t, errorNo, strMsg, alert);
				}
			}
		});
	}

	/**
	 * 添加游戏方登录之后的记录
	 *
	 * @param gameId
	 * @param sourceType
	 */
	public static final void startGameRecord(Context context, String gameId, int sourceType) {
		if (context == null) {
			throw new NullPointerException("context is null");
		}

		// No listener is taken, so the caller cannot learn whether the record call succeeded.
		DYStatisticsSDK.startGameRecord(context, gameId, sourceType);
	}

	/**
	 * 用户注销
	 *
	 * @param context
	 * @param listener
	 */
	public static final void logoutUser(Context context, final IOwnedCallBack listener) {
		if (context == null) {
			throw new NullPointerException("context is null");
		}

		// Goes through DYStatisticsSDK rather than ApiClient. Like cpaLogout, this method leaves
		// the local stores as they are.
		DYStatisticsSDK.logoutUser(context, new DYPostListener<BaseHttpBean>() {

			@Override
			public void onSuccess(BaseHttpBean t) {
				// A null body on success sends no callback to the listener.
				if (t != null && listener != null) {
					listener.onSuccess();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg, boolean alert) {
				if (listener != null) {
					listener.onCancel(t, errorNo, strMsg, alert);
				}
			}
		});
	}

	/**
	 * sdk sdk_verify(sdk初始化认证)
	 *
	 * @param context
	 * @param gameId     游戏编号
	 * @param appKey     游戏密钥（约定的appkey）
	 * @param listener   lisetener 可忽略
	 */
	public static final void sdkVerify(Context context, String gameId, String appKey,
									   String masterSecret, final IOwnedCallBack listener) {

		if (context == null) {
			throw new NullPointerException("context is null");
		}
		// masterSecret is sent along with gameId and appKey. The listener may be null, and both
		// callbacks check it before use.
		ApiClient.sdkVerify(context, gameId, appKey, masterSecret,
				new DYPostListener<BaseHttpBean>() {
					@Override
					public void onSuccess(BaseHttpBean t) {
						if (t != null && listener != null) {
							listener.onSuccess();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg, boolean alert) {
						if (listener != null) {
							listener.onCancel(t, errorNo, strMsg, alert);
						}

					}
				});
	}


	/**
	 *  获取钱包支出明细记录
	 * @param curPage
	 * @param pageData
	 * @param listener
	 */
	public static final void getUserPayInfoRecord(Context context, int curPage, int pageData, final IOwnedCommonCallBack<UserPayInfoRecordSC> listener) {
		if (context == null) {
			throw new NullPointerException("context is null");
		}

		// The certificate comes from the cached CPA user. With nothing cached,
		// getCPAUserCertificate gives an empty string and the request is still sent. curPage and
		// pageData are not range-checked here.
		ApiClient.getUserPayInfoRecord(context, getCPAUserCertificate(context), curPage, pageData, new DYPostListener<UserPayInfoRecordSC>() {
			@Override
			public void onSuccess(UserPayInfoRecordSC t) {
				// The parsed page is handed to the caller as is; a null page sends no callback.
				if (t != null && listener != null) {
					listener.onSuccess(t);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg, boolean alert) {
				if (listener != null) {
					listener.onCancel(t, errorNo, strMsg, alert);
				}

			}
		});
	}

	/**
	 * 获取钱包充值记录
	 * @param curPage
	 * @param pageData
	 * @param listener
	 */
	public static final void getUserRechargeRecord(Context context, int curPage, int pageData, final IOwnedCommonCallBack<UserRechargeRecordSC> listener) {
		if (context == null) {
			throw new NullPointerException("context is null");
		}

		// Uses the same cached-certificate lookup and unchecked paging values as
		// getUserPayInfoRecord.
		ApiClient.getUserRechargeRecord(context, getCPAUserCertificate(context), curPage, pageData, new DYPostListener<UserRechargeRecordSC>() {
			@Override
			public void onSuccess(UserRechargeRecordSC t) {
				if (t != null && listener != null) {
					listener.onSuccess(t);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg, boolean alert) {
				if (listener != null) {
					listener.onCancel(t, errorNo, strMsg, alert);
				}
			}
		});
	}
	/**
	 * 游戏用户登录成功之后，修改登录账号名
	 * @param context
	 * @param userCertificate
	 * @param userCode  要修改的用户名
	 * @param listener
	 */
	public static final void editLoginName(Context context, String userCertificate, String userCode, final IOwnedCommonCallBack<BaseHttpBean> listener) {

		// Takes the certificate from the caller rather than the cache, and has no context guard.
		// The raw BaseHttpBean is returned to the listener.
		ApiClient.editLoginName(context, userCertificate, userCode, new DYPostListener<BaseHttpBean>() {
			@Override
			public void onSuccess(BaseHttpBean t) {
				if (t != null && listener != null) {
					listener.onSuccess(t);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg, boolean alert) {
				if (listener != null) {
					listener.onCancel(t, errorNo, strMsg, alert);
				}
			}
		});
	}

	/**
	 * 解绑手机
	 * @param userCertificate
	 * @param password
	 * @param listener
	 */
	public static final void unBindPhone(Context context, String userCertificate, String password, final IOwnedCommonCallBack<BaseHttpBean> listener){

		// The password travels with the caller's certificate, and the listener receives the raw
		// BaseHttpBean when it is not null.
		ApiClient.unBindPhone(context, userCertificate, password, new DYPostListener<BaseHttpBean>() {
			@Override
			public void onSuccess(BaseHttpBean t) {
				if (t != null && listener != null) {
					listener.onSuccess(t);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg, boolean alert) {
				if (listener != null) {
					listener.onCancel(t, errorNo, strMsg, alert);
				}
			}
		});
	}

	/**
	 * 解绑手机之前，获取手机验证码
	 * @param userCertificate
	 * @param listener
	 */
	public static final void getUnBindPhoneCode(Context context, String userCertificate, final IOwnedCommonCallBack<BaseHttpBean> listener){

		// Only the certificate is sent. A non-null body is passed to the listener unchanged.
		ApiClient.getUnBindPhoneCode(context, userCertificate, new DYPostListener<BaseHttpBean>() {
			@Override
			public void onSuccess(BaseHttpBean t) {
				if (t != null && listener != null) {
					listener.onSuccess(t);
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg, boolean alert) {
				if (listener != null) {
					listener.onCancel(t, errorNo, strMsg, alert);
				}
			}
		});
	}

	/**
	 * 获取当前用户的元宝数量
	 * @param userCertificate
	 * @param listener
	 */
	public static final void getUserMoney(Context context, String userCertificate, final IOwnedCommonCallBack<UserMoneySC> listener){
		// The balance arrives as UserMoneySC and is passed through without any checks or
		// conversion.
		ApiClient.getUserMoney(context, userCertificate, new DYPostListener<UserMoneySC>() {
			@Override
			public void onSuccess(UserMoneySC t) {
				if (t != null && listener != null) {
					listener.onSuccess(t);
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg, boolean alert) {
				if (listener != null) {
					listener.onCancel(t, errorNo, strMsg, alert);
				}
			}
		});
	}

	/**
	 * Reads the raw text of .cpaUserCache and hands it to the listener without parsing. When the
	 * file is absent the listener is never called. A null context throws at getFilesDir.
	 */
	public static final void gameAutoLogin(Context context, ILoginUserInfoCallBack listener) {
		File cacheFile = new File(context.getFilesDir(), ".cpaUserCache");
		boolean isExit = cacheFile.exists();
		if (isExit) {
			// Parsing is left to the listener; getCPAUserInfo reads the same text as a
			// CPAUserDataBean.
			String content = FileUtils.getFileCacheConfigData(cacheFile.getAbsolutePath());
			if (listener != null) {
				listener.onResult(content);
			}
		}
	}


	/**
	 * 从缓存中取CPA用户信息
	 *
	 * @param context
	 * @return
	 */
	public static final CPAUserInfo getCPAUserInfo(Context context) {
		if (context == null) {
			throw new NullPointerException("context is null");
		}

		// The singleton store is tried first, and the file is only a fallback when it returns
		// null.
		CPAUserInfo mUserInfo = CPAStoreUserDatas.getInstance().getCPAUserInfo(context);

		// 缓存数据无效时，则读取 .cpaUserCache 文件
		if (mUserInfo == null) {
			File cacheFile = new File(context.getFilesDir(), ".cpaUserCache");
			boolean isExit = cacheFile.exists();
			if (isExit) {
				String userInfoJson = FileUtils.getFileCacheConfigData(cacheFile.getAbsolutePath());
				// An empty file is treated like a missing one, leaving the result null.
				if (!TextUtils.isEmpty(userInfoJson)) {
					// The file holds a whole CPAUserDataBean, not a bare CPAUserInfo, so the user
					// is taken from its data field. A bean without data leaves the result null.
					CPAUserDataBean mCPAUserDataBean = JsonUtil.getInstance().fromJson(userInfoJson, CPAUserDataBean.class);
					if (mCPAUserDataBean != null && mCPAUserDataBean.data != null) {
						mUserInfo = mCPAUserDataBean.data;
					}
				}
			}
		}
		// Null when neither source has a user. A user found in the file is not written back into
		// the store, so the next call reads the file again.
		return mUserInfo;
	}

	/**
	 * 从缓存中取CPA userCertificate
	 *
	 * @param context
	 * @return
	 */
	public static final String getCPAUserCertificate(Context context) {
		if (context == null) {
			throw new NullPointerException("context is null");
		}

		CPAUserInfo mUserInfo = getCPAUserInfo(context);
		// Returns an empty string, not null, when no user is cached. A cached user whose
		// certificate field is null still yields null.
		return mUserInfo != null ? mUserInfo.userCertificate : "";
	}

	/**
	 * 从缓存中获取游戏方用户信息
	 *
	 * @param context
	 * @return
	 */
	public static final GameUserInfo getGameUserInfo(Context context) {
		if (context == null) {
			throw new NullPointerException("context is null");
		}

		// Unlike getCPAUserInfo, there is no file fallback here.
		return StoreGameUserDatas.getInstance().getGameUserInfo(context);
	}

	/**
	 * 从缓存中获取游戏方用户的userCertificate
	 *
	 * @param context
	 * @return
	 */
	public static final String getGameUserCertificate(Context context) {
		if (context == null) {
			throw new NullPointerException("context is null");
		}

		GameUserInfo mUserInfo = getGameUserInfo(context);
		// Same rule as getCPAUserCertificate: empty string for no user, and the stored field as is
		// otherwise.
		return mUserInfo != null ? mUserInfo.userCertificate : "";
	}

	/**
	 * 判断是否有用户登录
	 *
	 * @param context
	 * @return
	 */
	public static final boolean isLogin(Context context) {

		if (context == null) {
			throw new NullPointerException("context is null");
		}

		GameUserInfo mGameUserInfo = StoreGameUserDatas.getInstance().getGameUserInfo(context);
		// Only the game-user store decides; a cached CPA user alone does not count. After
		// clearAllInfo, for example, the stored certificate is empty, so this returns false even
		// though the object still exists.
		return mGameUserInfo != null && !TextUtils.isEmpty(mGameUserInfo.userCertificate);
	}

	/**
	 * 清除用户信息
	 *
	 * @param context
	 */
	public static final void clearAllInfo(Context context) {

		if (context == null) {
			throw new NullPointerException("context is null");
		}

		// Blanks the certificate but keeps the other fields of each stored user. Both records
		// survive while isLogin turns false.
		CPAUserInfo mCPAUserInfo = CPAStoreUserDatas.getInstance().getCPAUserInfo(context);
		if (mCPAUserInfo != null) {
			mCPAUserInfo.userCertificate = "";
			CPAStoreUserDatas.getInstance().saveCPAUserInfo(context, mCPAUserInfo);
		}

		GameUserInfo mGameUserInfo = StoreGameUserDatas.getInstance().getGameUserInfo(context);
		if (mGameUserInfo != null) {
			mGameUserInfo.userCertificate = "";
			StoreGameUserDatas.getInstance().saveGameUserInfo(context, mGameUserInfo);
		}

		// Also asks FileObbCache, which loginUser wrote to, to clear its certificate.
		FileObbCache.clearUserCertificate(context);

	}

	/**
	 * 清除用户配置信息
	 *
	 * @param context
	 */
	public static final void deleteAllInfo(Context context) {

		if (context == null) {
			throw new NullPointerException("context is null");
		}

		// Replaces each stored user with a freshly built object, dropping every field rather than
		// only the certificate as clearAllInfo does. FileObbCache and .cpaUserCache are not
		// touched here.
		CPAStoreUserDatas.getInstance().saveCPAUserInfo(context, new CPAUserInfo());

		StoreGameUserDatas.getInstance().saveGameUserInfo(context, new GameUserInfo());
	}

	/**
	 * Renames .cpaUserCache to the same name with the current millisecond count appended, deletes
	 * the renamed file, then creates a replacement through createCpaUserCache.
	 */
	private static void clearCacheDir(Context context) {
		File rootFile = context.getFilesDir();
		if(rootFile.exists()){
			File file = new File(rootFile,".cpaUserCache");
			File rfile = new File(rootFile,".cpaUserCache"+System.currentTimeMillis());
			// The booleans from renameTo and delete are ignored. If the rename fails, the original
			// file stays, and createCpaUserCache then keeps it because it already exists.
			file.renameTo(rfile);
			rfile.delete();
		}
		createCpaUserCache(context);
	}

	public static void createCpaUserCache(Context context) {
		try {
			// This throw is inside the try, but only IOException is caught, so the
			// NullPointerException still reaches the caller.
			if (context == null) {
				throw new NullPointerException("context is null");
			}

			File file = new File(context.getFilesDir(), ".cpaUserCache");
			// Does nothing when the file already exists, so existing content is kept.
			if (!file.exists()) {
				// 创建父级所有的目录
				File rootFile = file.getParentFile();
				if (!rootFile.exists()) {
					rootFile.mkdirs();
				}
				// createContentFile is called on the directory path first, then on the file path
				// after createNewFile.
				FileUtils.createContentFile(rootFile.getAbsolutePath());
				file.createNewFile();
				FileUtils.createContentFile(file.getPath());
			}

		} catch (IOException e) {
			// An IOException is only printed, so the caller cannot tell whether the file was
			// created.
			e.printStackTrace();
		}
	}


	/**
	 * 获取用户信息
	 * @param listener
	 */
	public static final void getMyInfo(Context context, final IOwnedCommonCallBack<UserInfoSC> listener) {
		if (context == null) {
			throw new NullPointerException("context is null");
		}

		// An empty certificate from an empty cache is still sent with the request.
		String userCertificate = getCPAUserCertificate(context);

		ApiClient.getMyInfo(context, userCertificate, new DYPostListener<UserInfoSC>() {
			@Override
			public void onSuccess(UserInfoSC t) {
				if (t != null && listener != null) {
					listener.onSuccess(t);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg, boolean alert) {
				if (listener != null) {
					listener.onCancel(t, errorNo, strMsg, alert);
				}
			}
		});
	}

	/**
	 * 获取用户支付密码
	 * @param listener
	 */
	public static final void getUserPayPass(Context context, final IOwnedCommonCallBack<PayPwdSC> listener) {
		if (context == null) {
			throw new NullPointerException("context is null");
		}

		// Same lookup as getMyInfo: the cached CPA certificate, or an empty string when none is
		// stored.
		String userCertificate = getCPAUserCertificate(context);

		ApiClient.getUserPayPwd(context, userCertificate, new DYPostListener<PayPwdSC>() {
			@Override
			public void onSuccess(PayPwdSC t) {
				// A null PayPwdSC body sends no callback; otherwise the listener gets it
				// unchanged.
				if (t != null && listener != null) {
					listener.onSuccess(t);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg, boolean alert) {
				if (listener != null) {
					listener.onCancel(t, errorNo, strMsg, alert);
				}
			}
		});
	}


}
