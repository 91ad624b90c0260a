/*
 * Binds a mobile to an account that has none, by three routes. The first goes from the user
 * center's bind row, the second from the bind button of the one-key login dialog, and the third
 * from the pay screen's bind prompt. The bind page checks the number and code locally, runs a
 * 60-second resend countdown and takes the code the server issued. A successful bind must reach
 * the stored user, the login history and the game-user cache. The routes differ in what the game
 * hears through GameCallback. The user center route reports nothing. The one-key route reports the
 * login only when the bind page is left or its result confirmed. The pay prompt route reports no
 * login, leaving the pay page open.
 */
package com.mimeno.pay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.mimeno.R;
import com.mimeno.login.view.DYCommonDialog;
import com.mimeno.pay.DYControlMethodActivity;
import com.mimeno.pay.ali.bean.GameOrder;
import com.mimeno.utils.FileObbCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MobileBindTest extends UserCenterBase {

	private MobileBindView openBindFromUserCenter() {
		PersonalCenterView center = openUserCenter();
		// An account without a mobile shows the bind label in the place where a bound mobile would
		// be shown.
		assertEquals(app.getString(R.string.tv_bind_mobile), text(center, R.id.tv_mobile_show));
		center.findViewById(R.id.rl_bind_mobile).performClick();
		return (MobileBindView) current();
	}

	@Test
	public void bindsFromTheUserCenterWithTheCodeAndUpdatesStoreHistoryAndCaches() {
		oneKeyAccount();
		MobileBindView bindPage = openBindFromUserCenter();
		String mobile = newMobile();
		sendCode(bindPage, mobile);
		Button codeButton = bindPage.findViewById(R.id.btn_code);
		// Once the code is sent, the button is disabled and counts down from "60s".
		waitFor(() -> !codeButton.isEnabled());
		assertEquals("60s", codeButton.getText().toString());
		// Advancing the main looper by 60 seconds runs the whole countdown, after which the button
		// is usable again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(codeButton.isEnabled());
		assertEquals("获取验证码", codeButton.getText().toString());

		bind(bindPage, mobile, server.lastCode(mobile));
		waitFor(() -> current() instanceof MobileBindResultView);
		assertEquals(mobile, stored().mobile);
		assertEquals(mobile, history().get(0).mobile);
		assertEquals(mobile, FileObbCache.getGameCPAUserInfo(app).data.mobile);
		// Confirming the result returns to the personal center, which shows the mobile, and the
		// page stays open.
		current().findViewById(R.id.btn_confirm).performClick();
		assertEquals(mobile, text(current(), R.id.tv_mobile_show));
		assertFalse(page.isFinishing());
	}

	@Test
	public void bindChecksNumberAndCodeAndAMobileOfAnotherAccountReturnsToTheUserCenter() {
		String taken = newMobile();
		signIn(taken, "secret1");
		oneKeyAccount();
		MobileBindView bindPage = openBindFromUserCenter();
		// Seven digits fail the 11-digit length check.
		sendCode(bindPage, "1390000");
		assertEquals("手机号必须是11位", error(bindPage, R.id.et_mobile).toString());
		// Eleven digits that are not a valid mobile number get a different error.
		bind(bindPage, "12345678901", "1234");
		assertEquals("请输入合法的手机号码", error(bindPage, R.id.et_mobile).toString());
		bind(bindPage, taken, "");
		assertEquals("验证码不能为空", error(bindPage, R.id.et_code).toString());
		String mobile = newMobile();
		sendCode(bindPage, mobile);
		waitFor(() -> server.lastCode(mobile) != null);
		// Sends a code that surely differs from the issued one: "1111" if the server issued
		// "0000", otherwise "0000".
		bind(bindPage, mobile, "0000".equals(server.lastCode(mobile)) ? "1111" : "0000");
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(current() instanceof MobileBindView);

		// A number bound to another account sends the page back to the personal center with a
		// toast, and the account keeps no mobile.
		bind(bindPage, taken, "123456");
		waitFor(() -> current() instanceof PersonalCenterView);
		assertEquals("该手机号已被其他账号绑定", ShadowToast.getTextOfLatestToast());
		assertEquals("", stored().mobile);
	}

	@Test
	public void oneKeyLoginBindPageReportsTheLoginToTheGameWhenLeft() {
		GameCallback callback = new GameCallback();
		oneKeyLogin(callback).findViewById(R.id.onekey_login_bind).performClick();
		Intent bind = shadowOf(game).getNextStartedActivity();
		// The bind page is started from the game activity with autoBindMobile set.
		assertTrue(bind.getBooleanExtra("autoBindMobile", false));
		launchStarted(bind);
		assertTrue(current() instanceof MobileBindView);
		// While the bind page is open the game has heard of no login.
		assertNull(callback.loggedIn);

		// Leaving the bind page reports the stored account to the game and closes the page.
		current().findViewById(R.id.mimeno_game_previous).performClick();
		assertEquals(stored().userCard, callback.loggedIn.data.userCard);
		assertTrue(page.isFinishing());
	}

	@Test
	public void oneKeyLoginBindReportsTheBoundAccountToTheGame() {
		GameCallback callback = new GameCallback();
		oneKeyLogin(callback).findViewById(R.id.onekey_login_bind).performClick();
		launchStarted(shadowOf(game).getNextStartedActivity());
		String mobile = newMobile();
		bindWithSentCode(current(), mobile);
		waitFor(() -> current() instanceof MobileBindResultView);
		assertNull(callback.loggedIn);

		current().findViewById(R.id.btn_confirm).performClick();
		assertEquals(mobile, callback.loggedIn.data.mobile);
		// The reported account carries the new mobile and still has isGuest 1.
		assertEquals(1, callback.loggedIn.isGuest);
		assertTrue(page.isFinishing());
	}

	@Test
	public void payScreenBindPromptOpensTheBindPageWithoutReportingALogin() {
		GameCallback callback = oneKeyAccount();
		// Clears the login reported while creating the account, so the final null check sees only
		// reports from this flow.
		callback.loggedIn = null;
		GameOrder order = new GameOrder();
		order.goodsName = "gem";
		order.money = 6;
		Intent pay = new Intent();
		pay.putExtra("gameOrder", order);
		launch(pay);
		page.findViewById(R.id.mimeno_game_pay_btn).performClick();
		DYCommonDialog prompt = (DYCommonDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.safe_mobile_mobile), prompt.getTextMessage().getText().toString());
		prompt.getBtnConfirm().performClick();
		Intent started = shadowOf(page).getNextStartedActivity();
		assertEquals(DYControlMethodActivity.class.getName(), started.getComponent().getClassName());
		// The started intent is launched by hand, as the system would launch it.
		Activity control = Robolectric.buildActivity(DYControlMethodActivity.class, started).setup().get();

		MobileBindView bindPage = (MobileBindView) current();
		String mobile = newMobile();
		bindWithSentCode(bindPage, mobile);
		// The control activity closes itself once the bind succeeds.
		waitFor(control::isFinishing);
		assertEquals(mobile, stored().mobile);
		assertNull(callback.loggedIn);
		assertFalse(page.isFinishing());
	}
}
