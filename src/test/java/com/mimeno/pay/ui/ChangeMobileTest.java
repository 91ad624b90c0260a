/*
 * Walks the change-bound-mobile flow of the user center. It goes from the bind-mobile row to the
 * page showing the current mobile, then a login-password check, then the edit page where a new
 * number is confirmed with an SMS code, and finally back to the personal center. A successful
 * change must reach the personal center, the stored user, the first login-history entry and the
 * game-user file cache. Local checks on password length and number length reject input before any
 * request. The server refuses a wrong password and a number already bound to another account, and
 * both leave the page and the stored mobile as they were.
 */
package com.mimeno.pay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mimeno.R;
import com.mimeno.utils.FileObbCache;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ChangeMobileTest extends UserCenterBase {

	/**
	 * Also asserts that the bound mobile is shown before the update button is tapped.
	 */
	private VerifyPasswordView openVerifyPassword(String mobile) {
		openUserCenter().findViewById(R.id.rl_bind_mobile).performClick();
		BindMobileAvailableView available = (BindMobileAvailableView) current();
		assertEquals(mobile, text(available, R.id.tv_mobile));
		available.findViewById(R.id.btn_update_mobile).performClick();
		return (VerifyPasswordView) current();
	}

	private static void submitPassword(View verify, String password) {
		type(verify.findViewById(R.id.et_pwd), password);
		verify.findViewById(R.id.btn_next).performClick();
	}

	@Test
	public void changesTheBoundMobileAfterThePasswordAndShowsItOnThePagesBefore() {
		String old = newMobile();
		loginThroughDialog(old, "secret1");
		submitPassword(openVerifyPassword(old), "secret1");
		waitFor(() -> current() instanceof EditMobileView);
		EditMobileView edit = (EditMobileView) current();
		String mobile = newMobile();
		sendCode(edit, mobile);
		// The code the server issued for this number is read back from the server rather than
		// guessed.
		waitFor(() -> server.lastCode(mobile) != null);
		type(edit.findViewById(R.id.et_code), server.lastCode(mobile));
		edit.findViewById(R.id.btn_submit).performClick();

		waitFor(() -> current() instanceof PersonalCenterView);
		assertEquals(mobile, text(current(), R.id.tv_mobile_show));
		assertEquals(mobile, stored().mobile);
		// The first history entry is the account just used, so it must carry the new mobile.
		assertEquals(mobile, history().get(0).mobile);
		assertEquals(mobile, FileObbCache.getGameCPAUserInfo(app).data.mobile);
		// Reopening the bind row shows the new mobile on the page that showed the old one.
		current().findViewById(R.id.rl_bind_mobile).performClick();
		assertEquals(mobile, text(current(), R.id.tv_mobile));
	}

	@Test
	public void wrongPasswordBadNumberAndAMobileOfAnotherAccountAreRefused() {
		String taken = newMobile();
		// Signed in first so that its mobile already belongs to another account.
		signIn(taken, "secret1");
		String old = newMobile();
		signIn(old, "secret1");
		VerifyPasswordView verify = openVerifyPassword(old);
		// Four characters fail the local 5–32 length check and show a field error without a
		// request.
		submitPassword(verify, "1234");
		assertEquals("密码必须是在5-32位之间", error(verify, R.id.et_pwd).toString());
		// A password of valid length goes to the server; the refusal is a toast and the page
		// stays.
		submitPassword(verify, "wrong-secret");
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(current() instanceof VerifyPasswordView);

		submitPassword(verify, "secret1");
		waitFor(() -> current() instanceof EditMobileView);
		EditMobileView edit = (EditMobileView) current();
		// Seven digits fail the local 11-digit check before any code is sent.
		sendCode(edit, "1390000");
		assertEquals("手机号必须是11位", error(edit, R.id.et_mobile).toString());
		type(edit.findViewById(R.id.et_mobile), taken);
		type(edit.findViewById(R.id.et_code), "123456");
		// Submitting the other account's number is refused by the server, the edit page stays, and
		// the stored mobile is unchanged.
		edit.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> "该手机号已被其他账号绑定".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(current() instanceof EditMobileView);
		assertEquals(old, stored().mobile);
	}
}
