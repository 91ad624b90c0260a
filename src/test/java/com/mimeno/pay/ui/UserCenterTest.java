/*
 * Exercises the personal center page, opened as the float menu opens it: what it shows, how it
 * closes, switching account, results between flipper pages, and back navigation. Each test signs
 * in a fresh mobile first. Pages are then reached through openUserCenter and current(), which
 * reads the page on top of the AppEngine singleton's main flipper. The field page holds the
 * DYPayActivity from the latest launch. Network replies arrive asynchronously, so checks on them
 * wait through waitFor.
 */
package com.mimeno.pay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.mimeno.R;
import com.mimeno.data.bean.CPAUserInfo;
import com.mimeno.login.DYLoginDialog;
import com.mimeno.login.view.DYCommonDialog;
import com.mimeno.openapi.DYOwnedSDK;
import com.mimeno.pay.engine.AppEngine;
import com.mimeno.pay.engine.EViewFlipper;
import com.mimeno.pay.engine.EViewID;
import com.mimeno.utils.CPAStoreUserDatas;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class UserCenterTest extends UserCenterBase {

	@Test
	public void showsAccountMobileAvatarAndSdkVersion() throws IOException {
		// The SDK's own resource package, which the plugin host unpacks as mimenoPayRes.zip.
		Files.copy(Paths.get("target/resources.ap_"), new File(app.getFilesDir(), "mimenoPayRes.zip").toPath());
		String mobile = newMobile();
		CPAUserInfo user = signIn(mobile, "secret1");
		PersonalCenterView center = openUserCenter();
		assertEquals(app.getString(R.string.tv_personal_center), text(center, R.id.tv_header_title));
		assertEquals(user.userCard, text(center, R.id.tv_account));
		assertEquals(user.userCard, text(center, R.id.tv_mobile));
		assertEquals(mobile, text(center, R.id.tv_mobile_show));
		assertEquals(View.VISIBLE, center.findViewById(R.id.eidt_account_iv).getVisibility());
		assertEquals("1.0", text(center, R.id.tv_plugin_sdk_version));
		ImageView avatar = center.findViewById(R.id.iv_user_icon);
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
		// The avatar is set only after its image has loaded, hence the wait before its bitmap
		// width is checked.
		assertEquals(64, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void headerServiceDialsAndBackOrBackToGameCloseTheUserCenter() {
		signIn(newMobile(), "secret1");
		PersonalCenterView center = openUserCenter();
		center.findViewById(R.id.tv_mimeno_game_pay_service).performClick();
		// The service button keeps the page open and only starts a dial intent, read back from the
		// activity's shadow.
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());
		assertFalse(page.isFinishing());
		// On the first page the header's previous button closes the whole activity.
		center.findViewById(R.id.mimeno_game_previous).performClick();
		assertTrue(page.isFinishing());

		// Reopening launches a new DYPayActivity into page, so the back-to-game button is checked
		// on a fresh one.
		openUserCenter().findViewById(R.id.tv_mimeno_game_pay_back).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void closesWithAMessageWhenTheCertificateIsStaleOrTheServerUnreachable() throws IOException {
		CPAUserInfo user = signIn(newMobile(), "secret1");
		// Logging out through the SDK makes the stored certificate stale. The request the center
		// sends on opening then fails, and the page closes with the not-logged-in toast.
		assertEquals("ok", run(cb -> DYOwnedSDK.cpaLogout(app, user.userCertificate, 0, cb)));
		launchUserCenter();
		waitFor(page::isFinishing);
		assertEquals(app.getString(R.string.user_not_login), ShadowToast.getTextOfLatestToast());

		// With the server unreachable, the same launch closes with the network message instead.
		serverUnreachable();
		launchUserCenter();
		waitFor(page::isFinishing);
		assertEquals(app.getString(R.string.mimeno_server_network_not_available), ShadowToast.getTextOfLatestToast());
	}

	/** A signed-in user, whose game has asked for the login window, switches account in the user center. */
	private void switchAccount() {
		signIn(newMobile(), "secret1");
		GameCallback callback = new GameCallback();
		// The login window is shown and dismissed so that the game's callback is in place; the
		// switch later reports to it, counted in switches.
		gameAsksForLogin(callback).dismiss();
		openUserCenter().findViewById(R.id.btn_switch_login).performClick();
		DYCommonDialog ask = (DYCommonDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.confirm_switch_account), ask.getTextMessage().getText().toString());
		// The dialog's cancel button carries the confirm label, so tapping it is what confirms the
		// switch.
		assertEquals(app.getString(R.string.btn_confirm), ask.getBtnCancel().getText().toString());
		ask.getBtnCancel().performClick();
		assertEquals(1, callback.switches);
		assertTrue(page.isFinishing());
	}

	@Test
	public void switchingAccountLogsOutTellsTheGameClosesAndPopsTheLoginDialog() {
		switchAccount();
		assertTrue(CPAStoreUserDatas.getInstance().isLogout(app));
		Dialog login = ShadowDialog.getLatestDialog();
		assertTrue(login instanceof DYLoginDialog);
		assertTrue(login.isShowing());
	}

	@Test
	public void switchingAccountPopsNoLoginDialogWhenTheManifestSaysNot() {
		// The manifest flag decides whether the login dialog pops after a switch; here it is off.
		manifestFlag("com.mimeno.game.switch.user.LOGIN_POPUP_WINDOW", false);
		switchAccount();
		assertFalse(ShadowDialog.getLatestDialog() instanceof DYLoginDialog);
	}

	@Test
	public void aPageStartedWithoutARequestCodeReturnsNoResultAfterGettingOne() {
		signIn(newMobile(), "secret1");
		PersonalCenterView center = openUserCenter();
		center.findViewById(R.id.rl_consume_record).performClick(); // opened without a request code
		EViewFlipper flipper = AppEngine.getInstance().getMainFlipper();
		// Stacks the edit-account page, started for a result, above the records page, giving three
		// pages on the flipper.
		flipper.startViewForResult(EViewID.VIEW_EIDT_ACCOUNT, 1000);
		flipper.setResult(2000); // back to the records, for its request
		flipper.setResult(2000); // back to the center, which asked for nothing
		// The center is back on top and still shows its edit icon. A result handed back to a page
		// opened without a request code has no effect on it.
		assertTrue(current() instanceof PersonalCenterView);
		assertEquals(View.VISIBLE, center.findViewById(R.id.eidt_account_iv).getVisibility());
	}

	private void pressBack() {
		// A full press is a down event followed by an up, as a hardware back key delivers it.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backKeyAndHeaderBackReturnThroughThePagesThenClose() {
		signIn(newMobile(), "secret1");
		openUserCenter().findViewById(R.id.rl_bind_mobile).performClick();
		// Changing the mobile first asks for the password on its own page, stacked above the
		// bind-mobile page.
		current().findViewById(R.id.btn_update_mobile).performClick();
		assertTrue(current() instanceof VerifyPasswordView);
		// Back pops one page at a time; only on the center does it close the activity.
		pressBack();
		assertTrue(current() instanceof BindMobileAvailableView);
		current().findViewById(R.id.mimeno_game_previous).performClick();
		assertTrue(current() instanceof PersonalCenterView);
		assertFalse(page.isFinishing());
		pressBack();
		assertTrue(page.isFinishing());
	}
}
