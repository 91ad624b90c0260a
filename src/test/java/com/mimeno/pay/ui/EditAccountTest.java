/*
 * Exercises the edit-account page opened from the user center's edit icon. A valid new name must
 * reach the stored user, the first login-history entry and the personal center, and the icon must
 * then be hidden, even on reopening. The second test checks each local rule with its field error.
 * It also covers the toast for reusing the current name, and the server's refusal of a name
 * another account already holds, which leaves the page open and the stored name unchanged.
 */
package com.mimeno.pay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mimeno.R;
import com.mimeno.data.bean.CPAUserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EditAccountTest extends UserCenterBase {

	/**
	 * Shared across tests and incremented on each call, so two names differ even if nanoTime gives
	 * the same remainder.
	 */
	private static int sNames;

	private static String newName() {
		// "player", up to five digits of the clock, then the counter: a remainder of 4213 and
		// counter 1 give "player42131", 11 letters and digits, inside the 6–15 rule.
		return "player" + System.nanoTime() % 100000 + (++sNames);
	}

	private EditAccountView openEditAccount() {
		openUserCenter().findViewById(R.id.eidt_account_iv).performClick();
		return (EditAccountView) current();
	}

	@Test
	public void accountNameChangesOnceInStoreHistoryAndUserCenter() {
		String mobile = newMobile();
		loginThroughDialog(mobile, "secret1");
		String name = newName();
		EditAccountView edit = openEditAccount();
		assertEquals(app.getString(R.string.tv_personal_edit_account), text(edit, R.id.tv_header_title));
		type(edit.findViewById(R.id.et_account), name);
		edit.findViewById(R.id.btn_save).performClick();
		waitFor(() -> current() instanceof PersonalCenterView);

		PersonalCenterView center = (PersonalCenterView) current();
		assertEquals(app.getString(R.string.personal_edit_account_success), ShadowToast.getTextOfLatestToast());
		assertEquals(name, text(center, R.id.tv_mobile));
		// After one change the edit icon is hidden, so the name cannot be edited again from here.
		assertEquals(View.GONE, center.findViewById(R.id.eidt_account_iv).getVisibility());
		assertEquals(name, stored().userCard);
		assertEquals(name, history().get(0).userCard);
		assertEquals(mobile, history().get(0).mobile);
		// A freshly opened user center keeps the icon hidden too.
		assertEquals(View.GONE, openUserCenter().findViewById(R.id.eidt_account_iv).getVisibility());
	}

	@Test
	public void accountNameMustBeSixToFifteenLettersOrDigitsNewAndFree() {
		CPAUserInfo other = signIn(newMobile(), "secret1");
		CPAUserInfo user = signIn(newMobile(), "secret1");
		EditAccountView edit = openEditAccount();
		View field = edit.findViewById(R.id.et_account);
		// Each pair is an input and its expected field error: empty, 4 characters, 16 characters,
		// and an underscore.
		String[][] rejected = {{"", app.getString(R.string.et_pls_input_new_account)},
				{"ab12", "账号必须是在6-15位之间"}, {"abcdefgh12345678", "账号必须是在6-15位之间"},
				{"abc_1234", app.getString(R.string.account_letter_digit)}};
		for (String[] input : rejected) {
			type(field, input[0]);
			edit.findViewById(R.id.btn_save).performClick();
			assertEquals(input[1], error(edit, R.id.et_account).toString());
		}
		type(field, user.userCard);
		edit.findViewById(R.id.btn_save).performClick();
		// The account's current name is refused locally with a toast, not a field error.
		assertEquals(app.getString(R.string.personal_edit_account_diff_old), ShadowToast.getTextOfLatestToast());

		type(field, other.userCard);
		edit.findViewById(R.id.btn_save).performClick();
		// Another account's name is refused by the server.
		waitFor(() -> "该账号已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(current() instanceof EditAccountView);
		assertEquals(user.userCard, stored().userCard);
	}
}
