/*
 * Drives the unbind-mobile dialog, reached from the user center's bind-mobile page, and checks
 * what unbinding changes. openUnbind walks from the center to the dialog and checks its title.
 * confirmWith types a password and taps confirm. Server replies are asynchronous, so each outcome
 * is awaited through waitFor. A good password blanks the mobile in the stored user, the first
 * history entry and the game cache. An empty or wrong password leaves the mobile bound.
 */
package com.mimeno.pay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mimeno.R;
import com.mimeno.data.bean.CPAUserInfo;
import com.mimeno.login.view.DYUnbindMobileDialog;
import com.mimeno.utils.FileObbCache;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UnbindMobileTest extends UserCenterBase {

	/**
	 * Needs a signed-in user. The dialog is taken as the latest one Robolectric recorded, so any
	 * other dialog shown in between would break the cast.
	 */
	private DYUnbindMobileDialog openUnbind() {
		openUserCenter().findViewById(R.id.rl_bind_mobile).performClick();
		current().findViewById(R.id.btn_unbind_mobile).performClick();
		DYUnbindMobileDialog dialog = (DYUnbindMobileDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.warm_prompt), dialog.getTextTitle().getText().toString());
		return dialog;
	}

	private static void confirmWith(DYUnbindMobileDialog dialog, String password) {
		type(dialog.getPassWordEdit(), password);
		dialog.getBtnConfirm().performClick();
	}

	@Test
	public void unbindsWithThePasswordShowsAccountAndMobileAndClearsCachesAndHistory() {
		String mobile = newMobile();
		// Logging in through the login dialog, not just signIn, is what puts the account into the
		// history read below.
		loginThroughDialog(mobile, "secret1");
		// Captured before unbinding, so its userCard is the account the result text must name.
		CPAUserInfo user = stored();
		DYUnbindMobileDialog dialog = openUnbind();
		confirmWith(dialog, "secret1");
		View result = dialog.findViewById(R.id.layout_unbind_mobile_result);
		// The unbind reply arrives asynchronously, and the result panel becomes visible only once
		// it has been handled.
		waitFor(() -> result.getVisibility() == View.VISIBLE);
		assertEquals(app.getString(R.string.unbind_mobile_result, user.userCard, mobile),
				text(result, R.id.tv_unbind_result));
		assertEquals("", stored().mobile);
		assertEquals("", history().get(0).mobile);
		assertTrue(history().get(0).showHistoryFlag);
		assertEquals("", FileObbCache.getGameCPAUserInfo(app).data.mobile);

		result.findViewById(R.id.btn_confirm).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(current() instanceof PersonalCenterView);
		assertEquals(app.getString(R.string.tv_bind_mobile), text(current(), R.id.tv_mobile_show));
		assertTrue(FileObbCache.getGameCPAUserInfo(app).data.showHistoryFlag);
	}

	@Test
	public void unbindNeedsTheRightPassword() {
		String mobile = newMobile();
		signIn(mobile, "secret1");
		DYUnbindMobileDialog dialog = openUnbind();
		// An empty password is refused at once with an error on the field, since the check right
		// after the click needs no waiting.
		confirmWith(dialog, "");
		assertEquals(app.getString(R.string.edit_pls_input_pwd), dialog.getPassWordEdit().getError().toString());
		confirmWith(dialog, "wrong-secret");
		// A wrong password comes back as a toast. The field is then cleared while the dialog stays
		// open and the mobile stays bound.
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", dialog.getPassWordEdit().getText().toString());
		assertTrue(dialog.isShowing());
		assertEquals(mobile, stored().mobile);
	}
}
