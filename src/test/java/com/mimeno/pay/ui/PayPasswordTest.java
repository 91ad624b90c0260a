/*
 * Covers the pay-password pages reached from the user center's pay setting. Which page opens
 * depends on the center's hasPayPwd field, filled by its own request. openPaySetting therefore
 * reads that private field by reflection and waits for the expected value before clicking. With no
 * password the new-password page opens. With one, a verify page needs the old password or, through
 * "forgot", an SMS code before the new-password page. Without a bound mobile the bind page comes
 * first. Each change is checked through DYOwnedSDK.checkPayPassword, which answers "ok" for the
 * current password.
 */
package com.mimeno.pay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimeno.R;
import com.mimeno.openapi.DYOwnedSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class PayPasswordTest extends UserCenterBase {

	/** Opens the pay setting of a user center whose pay-password state (its own request) has arrived. */
	private void openPaySetting(boolean hasPayPassword) throws Exception {
		PersonalCenterView center = openUserCenter();
		// The click branches on this private field, and clicking before the center's request has
		// returned could take the other branch.
		Field state = PersonalCenterView.class.getDeclaredField("hasPayPwd");
		state.setAccessible(true);
		waitFor(() -> {
			try {
				return state.getBoolean(center) == hasPayPassword;
			} catch (IllegalAccessException e) {
				// The lambda cannot throw the checked exception, so it is turned into a test
				// failure.
				throw new AssertionError(e);
			}
		});
		center.findViewById(R.id.tv_dy_paysetting).performClick();
	}

	private String checkPayPassword(String password) {
		// The result is "ok" for the current password, otherwise a string led by the server's
		// code.
		return run(cb -> DYOwnedSDK.checkPayPassword(app, password, cb));
	}

	private static void enterNew(View page, String first, String again) {
		type(page.findViewById(R.id.frist_password_edite), first);
		type(page.findViewById(R.id.again_password_edite), again);
		page.findViewById(R.id.btn_complete).performClick();
	}

	private static String box(View page, int row, int index) {
		// The password field is drawn as a row of boxes, one TextView per digit; this reads the
		// box at index.
		return ((TextView) ((ViewGroup) page.findViewById(row)).getChildAt(index)).getText().toString();
	}

	@Test
	public void setsAPayPasswordWhenNoneIsSet() throws Exception {
		signIn(newMobile(), "secret1");
		openPaySetting(false);
		SetNewPayPasswordView set = (SetNewPayPasswordView) current();
		// Empty input and then three digits are refused with toasts before any request.
		enterNew(set, "", "");
		assertEquals("请输入支付密码!", ShadowToast.getTextOfLatestToast());
		enterNew(set, "123", "123");
		assertEquals("支付密码需为6位!", ShadowToast.getTextOfLatestToast());
		// "123" fills boxes 0–2, so box 2 shows "3" and box 3 stays empty.
		assertEquals("3", box(set, R.id.frist_password_edittext_linear, 2));
		assertEquals("", box(set, R.id.frist_password_edittext_linear, 3));
		// Two different six-digit entries are refused locally as not matching.
		enterNew(set, "135790", "135791");
		assertEquals("两次输入的支付密码不一致!", ShadowToast.getTextOfLatestToast());
		enterNew(set, "135790", "135790");
		waitFor(() -> current() instanceof PersonalCenterView);
		assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals("ok", checkPayPassword("135790"));
	}

	@Test
	public void changesThePayPasswordAfterCheckingTheOldOne() throws Exception {
		signIn(newMobile(), "secret1");
		setPayPassword("123456");
		openPaySetting(true);
		current().findViewById(R.id.ll_reset_content).performClick();
		PayPasswordVerifyView verify = (PayPasswordVerifyView) current();
		// Six wrong digits submit on their own; the server's refusal clears the field.
		type(verify.findViewById(R.id.frist_password_edite), "000000");
		waitFor(() -> "您输入的支付密码错误,请重新输入!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(verify, R.id.frist_password_edite));
		type(verify.findViewById(R.id.frist_password_edite), "123456");
		waitFor(() -> current() instanceof SetNewPayPasswordView);
		enterNew(current(), "654321", "654321");
		waitFor(() -> current() instanceof PersonalCenterView);
		assertEquals("ok", checkPayPassword("654321"));
		// The old password is now refused with code 1005.
		assertTrue(checkPayPassword("123456").startsWith("1005"));
		current().findViewById(R.id.mimeno_game_previous).performClick();
		// Going back from the personal center closes the whole page.
		assertTrue(page.isFinishing());
	}

	@Test
	public void resetsThePayPasswordWithAnSmsCode() throws Exception {
		String mobile = newMobile();
		signIn(mobile, "secret1");
		setPayPassword("123456");
		openPaySetting(true);
		current().findViewById(R.id.ll_reset_content).performClick();
		// The forgot link opens the SMS page, which shows the bound mobile and sends the code
		// itself.
		current().findViewById(R.id.tv_forget_pwd).performClick();
		MobileVerifyCodeView code = (MobileVerifyCodeView) current();
		assertEquals(mobile, text(code, R.id.tv_phone_number));
		// The countdown text gains a bracket once the send has succeeded.
		waitFor(() -> server.lastCode(mobile) != null && text(code, R.id.tv_verify_code_countdown).contains("("));
		type(code.findViewById(R.id.verify_code_edite), server.lastCode(mobile));
		code.findViewById(R.id.btn_next).performClick();
		waitFor(() -> current() instanceof SetNewPayPasswordView);
		enterNew(current(), "246810", "246810");
		waitFor(() -> current() instanceof PersonalCenterView);
		assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
		assertEquals("ok", checkPayPassword("246810"));
	}

	@Test
	public void settingAPayPasswordNeedsABoundMobileFirst() throws Exception {
		oneKeyAccount();
		openPaySetting(false);
		// Without a bound mobile the pay setting shows a toast and opens the bind page instead.
		assertEquals("未绑定手机号！", ShadowToast.getTextOfLatestToast());
		MobileBindView bind = (MobileBindView) current();
		String mobile = newMobile();
		bindWithSentCode(bind, mobile);
		// After binding, the flow goes straight to setting the new pay password.
		waitFor(() -> current() instanceof SetNewPayPasswordView);
		enterNew(current(), "112233", "112233");
		waitFor(() -> current() instanceof PersonalCenterView);
		assertEquals("ok", checkPayPassword("112233"));
	}
}
