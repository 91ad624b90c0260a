package com.mimeno.pay.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimeno.R;
import com.mimeno.SdkTestBase;
import com.mimeno.data.bean.CPAUserDataBean;
import com.mimeno.data.bean.CPAUserInfo;
import com.mimeno.login.api.ApiClient;
import com.mimeno.openapi.interfaces.ILoginCallBack;
import com.mimeno.pay.DYPayActivity;
import com.mimeno.pay.engine.AppEngine;
import com.mimeno.pay.engine.EViewBase;
import com.mimeno.sdkimpl.DYSDKImpl;
import com.mimeno.utils.CPAStoreUserDatas;
import com.mimeno.utils.CPAStoreUserHistory;

import org.robolectric.Robolectric;

import java.util.List;

/** Helpers for the user-center pages: the game's login, opening DYPayActivity, reading and driving the pages. */
abstract class UserCenterBase extends SdkTestBase {

	protected Activity game;
	protected DYPayActivity page;

	/** What the game's ILoginCallBack received. */
	protected static class GameCallback implements ILoginCallBack {
		CPAUserDataBean loggedIn;
		int switches;

		public void onSuccess(CPAUserDataBean userData) {
			loggedIn = userData;
		}

		public void onCancel(Throwable t, int errorNo, String strMsg, boolean alert) {
		}

		public void onSwitchAccount() {
			switches++;
		}
	}

	/** The game asks for the login window (the ball comes with it); returns the shown login dialog. */
	protected Dialog gameAsksForLogin(GameCallback callback) {
		DYSDKImpl.destroyFloat();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		return popupLogin(game, callback);
	}

	/** Registers the mobile, then logs in by typing it into the login dialog (which keeps the history). */
	protected GameCallback loginThroughDialog(String mobile, String password) {
		signIn(mobile, password);
		GameCallback callback = new GameCallback();
		login(gameAsksForLogin(callback), mobile, password);
		waitFor(() -> callback.loggedIn != null);
		return callback;
	}

	/**
	 * Logs in with the login dialog's one-key button. This device has had its free one-key account
	 * already, so the dialog asks for the image code (1010) first. Returns the dialog on its
	 * "login succeeded" panel.
	 */
	protected Dialog oneKeyLogin(GameCallback callback) {
		postReply(CPAUserDataBean.class, cb -> ApiClient.loginByOneKey(app, cb)); // either way it is used now
		Dialog login = gameAsksForLogin(callback);
		login.findViewById(R.id.login_window_1_one_key_login_btn).performClick();
		ImageView image = login.findViewById(R.id.iv_verification_code);
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
		type(login.findViewById(R.id.et_verification_code), server.lastImageCode());
		login.findViewById(R.id.onekey_submit_register).performClick();
		waitFor(() -> login.findViewById(R.id.one_key_login_window_1_root).getVisibility() == View.VISIBLE);
		return login;
	}

	/** A one-key account (no mobile) that chose "later" on the login dialog. */
	protected GameCallback oneKeyAccount() {
		GameCallback callback = new GameCallback();
		oneKeyLogin(callback).findViewById(R.id.onekey_login_later_say).performClick();
		return callback;
	}

	/** Opens the user center as the float menu does and waits until my/info.do has filled it. */
	protected PersonalCenterView openUserCenter() {
		launchUserCenter();
		PersonalCenterView center = (PersonalCenterView) current();
		waitFor(() -> text(center, R.id.tv_account).length() > 0);
		return center;
	}

	/** Opens the user center as the float menu does: DYPayLauncher with sdk_personal_center = 100. */
	protected void launchUserCenter() {
		Intent intent = new Intent();
		intent.putExtra("sdk_personal_center", 100);
		launch(intent);
	}

	/** Starts DYPayActivity through DYPayLauncher from the game's activity. */
	protected void launch(Intent intent) {
		if (game == null) {
			game = Robolectric.buildActivity(Activity.class).setup().get();
		}
		page = launchPay(game, intent).get();
	}

	protected void launchStarted(Intent started) {
		page = Robolectric.buildActivity(DYPayActivity.class, started).setup().get();
	}

	static EViewBase current() {
		return AppEngine.getInstance().getMainFlipper().getCurrent();
	}

	static void type(View field, String text) {
		((TextView) field).setText(text);
	}

	/** Types the mobile into a bind or change-mobile page and taps 获取验证码. */
	static void sendCode(View mobilePage, String mobile) {
		type(mobilePage.findViewById(R.id.et_mobile), mobile);
		mobilePage.findViewById(R.id.btn_code).performClick();
	}

	/** Types the mobile and the code into the bind page and taps its next button. */
	static void bind(View bindPage, String mobile, String code) {
		type(bindPage.findViewById(R.id.et_mobile), mobile);
		type(bindPage.findViewById(R.id.et_code), code);
		bindPage.findViewById(R.id.btn_next).performClick();
	}

	/** Asks for a code on the bind page and binds the mobile with the code the stand-in sent. */
	static void bindWithSentCode(View bindPage, String mobile) {
		sendCode(bindPage, mobile);
		waitFor(() -> server.lastCode(mobile) != null);
		bind(bindPage, mobile, server.lastCode(mobile));
	}

	static CharSequence error(View root, int id) {
		return ((TextView) root.findViewById(id)).getError();
	}

	protected CPAUserInfo stored() {
		return CPAStoreUserDatas.getInstance().getCPAUserInfo(app);
	}

	protected List<CPAUserInfo> history() {
		return CPAStoreUserHistory.getInstance().getCPAUserInfo(app);
	}
}
