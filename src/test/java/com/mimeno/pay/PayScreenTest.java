/*
 * Opens DYPayActivity through launchPay with a GameOrder extra, as a game would, and follows the
 * pay flow through its views. A static listener turns each result into "success …" or "failed …"
 * in outcome. Each test sets the server's discount, balance, reachability or canned reply, then
 * picks a pay method and taps the pay button. It then checks the views shown, the dialog brought
 * up, the latest toast and the reported outcome. openPay registers the listener before launching,
 * and the @After method resets the discount and destroys the screen so no state reaches the next
 * test.
 */
package com.mimeno.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mimeno.R;
import com.mimeno.SdkTestBase;
import com.mimeno.data.bean.CPAUserInfo;
import com.mimeno.data.bean.base.BaseHttpBean;
import com.mimeno.login.DYLoginDialog;
import com.mimeno.login.view.DYCommonDialog;
import com.mimeno.login.view.DYPayPasswordDialog;
import com.mimeno.openapi.DYOwnedSDK;
import com.mimeno.openapi.json.UserPayInfoRecordSC;
import com.mimeno.pay.ali.bean.GameOrder;
import com.mimeno.pay.listener.DYOnlinePayResultListener;
import com.mimeno.utils.CPAStoreUserDatas;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

/** The pay screen as a game starts it: DYPayLauncher with a GameOrder, the result via setOnPayCallBack. */
public class PayScreenTest extends SdkTestBase {

	/**
	 * Null means no result has been reported yet, which several tests assert before the final
	 * step.
	 */
	private final AtomicReference<String> outcome = new AtomicReference<>();
	private ActivityController<DYPayActivity> screen;

	@After
	public void closeScreenAndResetDiscount() {
		// Discount 1 is full price; tests that set 0.85 would otherwise change prices in the tests
		// after them.
		server.setDiscount(1);
		if (screen != null) {
			screen.pause().stop().destroy(); // drops the screen's static bind prompt
		}
	}

	@Test
	public void showsGoodsPriceAccountAndServerDiscount() {
		// With 0.85 the label reads 0.85 × 10 = "8.5折" and the amount to pay is 6.0 × 0.85 = 5.1.
		server.setDiscount(0.85);
		String mobile = newMobile();
		signIn(mobile, "secret1");
		DYPayActivity pay = openPay();
		TextView discount = pay.findViewById(R.id.mimeno_game_product_discount);
		// The discount label stays hidden until the server's discount reply has been applied.
		waitFor(() -> discount.getVisibility() == View.VISIBLE);
		assertEquals("8.5折", discount.getText().toString());
		assertEquals("60 Gems", text(pay, R.id.mimeno_game_product_name));
		assertEquals("￥6.0", text(pay, R.id.mimeno_game_product_amount));
		assertEquals(mobile, text(pay, R.id.mimeno_game_account));
		assertEquals("￥5.1", text(pay, R.id.mimeno_game_actually_paid));
		TextView original = pay.findViewById(R.id.mimeno_game_product_amount_label);
		assertEquals("￥6.0", original.getText().toString());
		// The original price is shown with strike-through paint, not just as text.
		assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
	}

	@Test
	public void withoutBoundMobileThePromptOffersBindingOrPayingOn() {
		String mobile = newMobile();
		CPAUserInfo user = signIn(mobile, "secret1");
		// Unbinding on the server alone is not enough: the locally stored user must also lose its
		// mobile, because the pay screen reads the stored copy.
		assertEquals(200, bean(BaseHttpBean.class, cb -> DYOwnedSDK.unBindPhone(app, user.userCertificate, "secret1", cb)).code);
		user.mobile = "";
		CPAStoreUserDatas.getInstance().saveCPAUserInfo(app, user);
		DYPayActivity pay = openPay();
		settle();

		// With no bound mobile, tapping pay shows a prompt instead of starting the payment.
		DYCommonDialog prompt = tapPay(pay);
		assertEquals("为了您的账号安全，请绑定手机号", text(prompt, R.id.tv_header_message));
		prompt.findViewById(R.id.btn_confirm).performClick(); // 立即绑定
		Intent bind = shadowOf(pay).getNextStartedActivity();
		assertEquals(DYControlMethodActivity.class.getName(), bind.getComponent().getClassName());
		// The bind page is started with preventCallback true, and the pay screen stays open behind
		// it.
		assertTrue(bind.getBooleanExtra("preventCallback", false));
		assertFalse(pay.isFinishing());

		// The prompt comes back on the next tap; its cancel button goes on to Alipay, which here
		// ends as a cancelled order.
		tapPay(pay).findViewById(R.id.btn_cancel).performClick(); // 继续支付: on to Alipay
		assertEquals("failed 订单取消成功", await(outcome));
	}

	@Test
	public void alipayUnpaidReportsFailureAndCloses() {
		signIn(newMobile(), "secret1");
		DYPayActivity pay = openPay();
		tapPay(pay);
		// An Alipay order left unpaid is reported as failed with the cancel message, closes the
		// screen and shows the same text as a toast.
		assertEquals("failed 订单取消成功", await(outcome));
		assertTrue(pay.isFinishing());
		assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wechatUnpaidReportsFailureAndCloses() {
		signIn(newMobile(), "secret1");
		DYPayActivity pay = openPay();
		pay.findViewById(R.id.mimeno_game_pay_wx_rb).performClick();
		tapPay(pay);
		assertEquals("failed 订单取消成功", await(outcome));
		assertTrue(pay.isFinishing());
		assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void platformCoinAsksPayPasswordAndReportsTheEmptyBalance() {
		signIn(newMobile(), "secret1");
		// A pay password is set so that paying with platform coin asks for it.
		setPayPassword("123456");
		DYPayActivity pay = openPay();
		settle();
		pay.findViewById(R.id.mimeno_game_pay_platform_rb).performClick();

		Dialog dialog = tapPay(pay);
		assertTrue(dialog instanceof DYPayPasswordDialog);
		dialog.findViewById(R.id.iv_close).performClick(); // closed: paying again asks again
		// Running the main looper lets the dismissal take effect before isShowing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		dialog = tapPay(pay);
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.frist_password_edite)).setText("123456");
		assertEquals("failed 余额不足", await(outcome));
		assertTrue(pay.isFinishing());
	}

	@Test
	public void platformCoinFromCreditedBalanceShowsResultAndReportsSuccess() {
		String mobile = newMobile();
		CPAUserInfo user = signIn(mobile, "secret1");
		// A credit of 10 covers the full 6.0, since the discount was reset to 1 after the previous
		// test.
		server.credit(mobile, 10);
		DYPayActivity pay = openPay();
		settle();
		pay.findViewById(R.id.mimeno_game_pay_platform_rb).performClick();
		tapPay(pay);
		View result = pay.findViewById(R.id.mimeno_game_pay_result_rl);
		waitFor(() -> result.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, pay.findViewById(R.id.mimeno_game_pay_center_rl).getVisibility());
		// The order code is "DY" followed by 18 digits.
		assertTrue(text(pay, R.id.mimeno_game_order_code).matches("DY\\d{18}"));
		assertEquals(user.userName, text(pay, R.id.mimeno_game_recharge_account));
		assertEquals("60 Gems", text(pay, R.id.mimeno_game_product_name_result));
		// The result page is shown, yet nothing is reported until the player taps back to the
		// game.
		assertEquals(null, outcome.get());

		pay.findViewById(R.id.mimeno_game_back_game_btn).performClick(); // 返回游戏
		assertEquals("success 交易状态:成功", outcome.get());
		assertTrue(pay.isFinishing());
		UserPayInfoRecordSC records = bean(UserPayInfoRecordSC.class, cb -> DYOwnedSDK.getUserPayInfoRecord(app, 1, 10, cb));
		// The purchase is listed first in the user's pay records under the goods name.
		assertEquals("60 Gems", records.Data.dataList.get(0).gameName);
	}

	@Test
	public void withoutLoginPayingPopsLoginAndLeavingReportsCancel() {
		DYPayActivity pay = openPay();
		settle();
		// Without a login, the pay button brings up the login dialog and reports nothing.
		pay.findViewById(R.id.mimeno_game_pay_btn).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DYLoginDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(null, outcome.get());

		// Leaving through the back button reports a cancelled order and closes the screen.
		pay.findViewById(R.id.tv_mimeno_game_pay_back).performClick();
		assertEquals("failed 订单取消成功", outcome.get());
		assertTrue(pay.isFinishing());
	}

	@Test
	public void unreachableServerKeepsFullPriceAndReportsTheFailedOrder() throws IOException {
		server.setDiscount(0.85);
		signIn(newMobile(), "secret1");
		// The discount request fails, so the label stays hidden and the price to pay stays at the
		// full 6.0.
		serverUnreachable();
		DYPayActivity pay = openPay();
		settle();
		assertEquals(View.GONE, pay.findViewById(R.id.mimeno_game_product_discount).getVisibility());
		assertEquals("￥6.0", text(pay, R.id.mimeno_game_actually_paid));
		tapPay(pay);
		// The failure message depends on the connection error, so only the prefix is checked.
		assertTrue(await(outcome).startsWith("failed "));
		assertTrue(pay.isFinishing());
	}

	@Test
	public void anOrderReplyWithoutPayInfoKeepsThePageOpenWithAMessage() throws IOException {
		DYPayActivity pay = openPay();
		settle();
		// A canned order reply whose sign link is empty; each of the three pay methods must treat
		// it as a failed order creation.
		serverAnswers("{\"code\":200,\"Data\":{\"orderNo\":\"DY1\",\"alipaySignLink\":\"\"}}");
		for (int option : new int[] {R.id.mimeno_game_pay_ali_rb, R.id.mimeno_game_pay_wx_rb, R.id.mimeno_game_pay_platform_rb}) {
			pay.findViewById(option).performClick();
			// Clearing toasts makes the wait see this tap's toast rather than one left by the
			// previous loop pass.
			ShadowToast.reset();
			tapPay(pay);
			waitFor(() -> "生成订单-参数值为空".equals(ShadowToast.getTextOfLatestToast()));
		}
		assertFalse(pay.isFinishing());
		assertEquals(null, outcome.get());
	}

	@Test
	public void withoutAnOrderTheScreenClosesWithAMessage() {
		server.setDiscount(0.85);
		// An intent without a gameOrder makes the screen close with a message; it is still kept in
		// screen so the @After method destroys it.
		screen = launchPay(Robolectric.setupActivity(Activity.class), new Intent());
		settle();
		assertTrue(screen.get().isFinishing());
		assertEquals("传递参数错误", ShadowToast.getTextOfLatestToast());
	}

	/** Starts the pay screen for 60 Gems at 6 yuan as a game does, through DYPayLauncher. */
	private DYPayActivity openPay() {
		// 60 Gems at 6 yuan; the discount and balance tests compute their amounts from this price.
		GameOrder order = new GameOrder();
		order.goodsName = "60 Gems";
		order.money = 6;
		order.cpOrderId = "cp-1";
		// Registered before launch and replacing any listener from an earlier test, because the
		// screen reports through this static listener.
		DYPayActivity.setOnPayCallBack(new DYOnlinePayResultListener() {
			@Override
			public void onSuccess(String msg) {
				outcome.set("success " + msg);
			}

			@Override
			public void onFailed(String msg) {
				outcome.set("failed " + msg);
			}
		});
		Intent intent = new Intent();
		intent.putExtra("gameOrder", order);
		screen = launchPay(Robolectric.setupActivity(Activity.class), intent);
		return screen.get();
	}

	/** Taps 立即支付 and returns the dialog it brings up, if any. */
	@SuppressWarnings("unchecked")
	private static <D extends Dialog> D tapPay(Activity pay) {
		pay.findViewById(R.id.mimeno_game_pay_btn).performClick();
		// Returns the latest dialog even when the tap shows none, so callers use the result only
		// where a dialog is expected; a wrong type fails at the caller's assignment.
		return (D) ShadowDialog.getLatestDialog();
	}

	/** Waits until no request of the SDK is in flight and its replies have been handled. */
	private static String text(Activity a, int id) {
		// Assumes the view with that id is a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
