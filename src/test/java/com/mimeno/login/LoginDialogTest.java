/*
 * Drives the SDK's login dialog end to end, the way a player does. Each test opens it through
 * popupLogin on a plain host activity, types into its fields and clicks its buttons. It then
 * checks the toasts, the field errors, the header title of each page, the stored user and history,
 * and what the game's callback heard. Server replies arrive on worker threads, so every step that
 * depends on one goes through waitFor, which idles the main looper. later moves the looper's clock
 * forward to run countdowns. All tests share the heard reference, the game callback and the lazily
 * built host.
 */
package com.mimeno.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mimeno.R;
import com.mimeno.login.adapter.UserHistoryAdapter;
import com.mimeno.SdkTestBase;
import com.mimeno.data.bean.CPAUserDataBean;
import com.mimeno.data.bean.CPAUserInfo;
import com.mimeno.openapi.DYLoginSDK;
import com.mimeno.openapi.DYOwnedSDK;
import com.mimeno.openapi.interfaces.ILoginCallBack;
import com.mimeno.openapi.json.UserInfoSC;
import com.mimeno.pay.DYPayActivity;
import com.mimeno.sdkimpl.DYSDKImpl;
import com.mimeno.utils.CPAStoreUserDatas;
import com.mimeno.utils.CPAStoreUserHistory;
import com.mimeno.utils.FileObbCache;
import com.mimeno.utils.FileUtils;
import com.mimeno.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The login dialog's jobs, opened by DYLoginSDK.popupLoginActivity and driven as a user does. */
public class LoginDialogTest extends SdkTestBase {

	/**
	 * Built on the first open and reused for the rest of the test, so later popups and the
	 * started-activity checks all see one activity. JUnit creates a new test instance per test, so
	 * this starts null in each test.
	 */
	private ActivityController<Activity> host;
	/** What the game's callback heard: the bean of a login, or "code msg" of a cancel. */
	private final AtomicReference<Object> heard = new AtomicReference<>();

	/**
	 * Passed to every popup, so heard holds the latest login or cancel. A test that expects a
	 * second login must set heard back to null before waiting again.
	 */
	private final ILoginCallBack game = loginResult(heard);

	@After
	public void dropDataPool() {
		// init keeps the platform's cache dir when no .requestCache is found; point it nowhere.
		File request = new File(FileUtils.getApplicationDataFileCache(app));
		if (request.exists()) {
			FileUtils.writeContentFile(request.getPath(), "{}");
			initSdk();
		}
	}

	/**
	 * Each call pops the login window up on the same host and returns the newest dialog. Whether
	 * that is a fresh dialog or the old one is up to the SDK, and the back and logout tests check
	 * it.
	 */
	private Dialog open() {
		if (host == null) {
			host = Robolectric.buildActivity(Activity.class).setup();
		}
		return popupLogin(host.get(), game);
	}

	/** The account of the login the game's callback heard; fails on a cancel. */
	private String heardAccount() {
		// The assertion message is the heard value itself, so a cancel shows its "code msg" in the
		// failure.
		assertTrue(String.valueOf(heard.get()), heard.get() instanceof CPAUserDataBean);
		return ((CPAUserDataBean) heard.get()).data.userCard;
	}

	/**
	 * Runs the tasks already due on the main looper without moving its clock.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
	}

	/** The server's refusal shows as a toast, and the dialog has cleared the account and the password. */
	private static void refusedAndCleared(Dialog d, String message) {
		// Waits on the toast first because the refusal comes from a worker thread. Once the toast
		// shows, the dialog has handled the reply, so the two field checks are meaningful.
		waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(d, R.id.login_window_1_account_et));
		assertEquals("", text(d, R.id.login_window_1_pwd_1_et));
	}

	/**
	 * Moves the paused main looper's clock ahead by ms and runs whatever falls due. This drives
	 * CountDownTimer ticks and delayed posts without any real waiting.
	 */
	private static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Gives the device an ANDROID_ID of its own (the stand-in allows one one-key login a device). */
	private void newDevice() {
		// A fresh number gives a distinct id on each call, e.g. "dev13900000007".
		// DeviceUtils.getIMEI falls back to ANDROID_ID when no telephony id can be read.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev" + newMobile());
	}

	/** On a new device, taps the dialog's one-key login and waits for its "login succeeded" panel. */
	private Dialog oneKeyLogin() {
		newDevice();
		Dialog d = open();
		click(d, R.id.login_window_1_one_key_login_btn);
		// The title changes only once the one-key panel with the new account and password is up,
		// after the server's reply.
		waitFor(() -> "登录成功".equals(text(d, R.id.login_window_header_title_tv)));
		return d;
	}

	/** The platform app's shared data pool (.requestCache names its dir), as on a device that has it. */
	private void platformDataPool() {
		File pool = new File(app.getFilesDir(), "dypool");
		// Writes JSON that names the pool dir into the .requestCache file. initSdk must run
		// afterwards because the SDK reads that file during init.
		FileUtils.writeContentFile(FileUtils.getApplicationDataFileCache(app),
				"{\"cpaUserCacheURL\":\"" + pool.getPath() + "\"}");
		initSdk();
	}

	@Test
	public void loginWithMobileStoresUserAndHistory() {
		// A successful login closes the dialog and leaves the stored user and a one-entry history
		// that both match the mobile.
		String mobile = register(newMobile(), "secret1");
		Dialog d = open();
		assertEquals("登录点游账号", text(d, R.id.login_window_header_title_tv));
		login(d, mobile, "secret1");
		waitFor(() -> heard.get() != null);
		assertFalse(d.isShowing());
		CPAUserInfo stored = CPAStoreUserDatas.getInstance().getCPAUserInfo(app);
		assertEquals(stored.userCard, heardAccount());
		assertEquals(mobile, stored.mobile);
		assertNotNull(stored.userCertificate);
		List<CPAUserInfo> history = CPAStoreUserHistory.getInstance().getCPAUserInfo(app);
		assertEquals(1, history.size());
		assertEquals(mobile, history.get(0).mobile);
	}

	@Test
	public void loginWithoutExternalStorageStoresUser() {
		String mobile = register(newMobile(), "secret1");
		// Undoes the mounted state set in setUpSdk, so this login has no external storage. The
		// user must still be stored and readable.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
		login(open(), mobile, "secret1");
		waitFor(() -> heard.get() != null);
		assertEquals(mobile, CPAStoreUserDatas.getInstance().getCPAUserInfo(app).mobile);
	}

	@Test
	public void wrongPasswordAndUnknownAccountShowServerMessage() {
		String mobile = register(newMobile(), "secret1");
		Dialog d = open();
		login(d, mobile, "wrong99");
		refusedAndCleared(d, "密码错误");
		// A number that was never registered gets the server's unknown-user refusal on the same
		// dialog.
		login(d, newMobile(), "secret1");
		refusedAndCleared(d, "用户不存在");
		assertTrue(d.isShowing());
		assertNull(heard.get());
	}

	@Test
	public void unreachableServerKeepsInput() throws Exception {
		serverUnreachable();
		Dialog d = open();
		login(d, "13900000000", "secret1");
		// Taken right after the click, so this is the loading dialog the login shows. The wait
		// ends when the failed request closes it.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		assertNotNull(ShadowToast.getTextOfLatestToast());
		assertEquals("13900000000", text(d, R.id.login_window_1_account_et));
		assertEquals("secret1", text(d, R.id.login_window_1_pwd_1_et));
		assertTrue(d.isShowing());
		assertNull(heard.get());
	}

	@Test
	public void codeRequestsShowServerRefusals() {
		String taken = register(newMobile(), "secret1");
		Dialog d = open();
		// With no history yet, this bottom link opens the register page.
		click(d, R.id.login_window_login_bottom_2_tv);
		type(d, R.id.login_window_2_account_et, taken);
		// The server refuses a number that is already taken. The button stays enabled because no
		// countdown starts on a refusal.
		click(d, R.id.login_window_2_getcode_1_btn);
		waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(d.findViewById(R.id.login_window_2_getcode_1_btn).isEnabled());
		type(d, R.id.login_window_2_account_et, newMobile());
		type(d, R.id.login_window_2_pwd_1_et, "secret1");
		// The server never sent this code, so the submit is refused with the wrong-code toast.
		type(d, R.id.login_window_2_checkcode_1_et, "000000");
		click(d, R.id.login_window_2_submit_btn);
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(d.isShowing());
		// Goes back to the login page and then to the retrieve-password page, where an
		// unregistered number is refused.
		click(d, R.id.login_window_already_account_bottom_2_tv);
		click(d, R.id.login_window_login_bottom_3_tv);
		type(d, R.id.login_window_3_account_et, newMobile());
		click(d, R.id.login_window_3_getcode_1_btn);
		waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(d.findViewById(R.id.login_window_3_getcode_1_btn).isEnabled());
		assertNull(heard.get());
	}

	@Test
	public void shortOrEmptyInputIsRefusedBeforeAnyRequest() {
		Dialog d = open();
		EditText account = d.findViewById(R.id.login_window_1_account_et);
		EditText pwd = d.findViewById(R.id.login_window_1_pwd_1_et);
		// These checks run on the client and set field errors at once, so no waitFor is needed.
		// "abc" has 3 characters, below 4; "1234" is below 5; "1390000" has 7 digits, not 11.
		login(d, "", "secret1");
		assertEquals("请输入手机号/账号", account.getError());
		login(d, "abc", "secret1");
		assertEquals("账号必须是在4-32 位之间", account.getError());
		login(d, "13900000000", "1234");
		assertEquals("密码必须是在5-32 位之间", pwd.getError());
		click(d, R.id.login_window_login_bottom_2_tv);
		EditText mobile = d.findViewById(R.id.login_window_2_account_et);
		type(d, R.id.login_window_2_account_et, "1390000");
		click(d, R.id.login_window_2_getcode_1_btn);
		assertEquals("手机号必须是11位", mobile.getError());
		type(d, R.id.login_window_2_account_et, "13900000000");
		type(d, R.id.login_window_2_pwd_1_et, "secret1");
		click(d, R.id.login_window_2_submit_btn);
		assertEquals("验证码不能为空", ((EditText) d.findViewById(R.id.login_window_2_checkcode_1_et)).getError());
		// After idling, no loading dialog has replaced d and no toast exists, which shows that
		// none of these clicks sent a request.
		idle();
		assertSame(d, ShadowDialog.getLatestDialog());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerWithSmsCodeCountsDownAndLogsIn() {
		String mobile = newMobile();
		Dialog d = open();
		click(d, R.id.login_window_login_bottom_2_tv);
		assertEquals("注册点游账号", text(d, R.id.login_window_header_title_tv));
		Button getCode = d.findViewById(R.id.login_window_2_getcode_1_btn);
		type(d, R.id.login_window_2_account_et, mobile);
		getCode.performClick();
		// The countdown starts only after the server accepts the request, so the test waits for
		// the button to become disabled. "60s" is SendVerifyCodeUtil's first text, called with 0
		// elapsed seconds.
		waitFor(() -> !getCode.isEnabled());
		assertEquals("60s", getCode.getText().toString());
		// Sixty seconds run the whole timer, whose onFinish restores the original text and enables
		// the button. The code already sent stays valid for the submit below.
		later(60000);
		assertTrue(getCode.isEnabled());
		assertEquals("获取验证码", getCode.getText().toString());
		type(d, R.id.login_window_2_pwd_1_et, "secret1");
		type(d, R.id.login_window_2_checkcode_1_et, server.lastCode(mobile));
		click(d, R.id.login_window_2_submit_btn);
		waitFor(() -> heard.get() != null);
		// The test expects account names that the server creates to begin with "dy".
		assertTrue(heardAccount().startsWith("dy"));
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertFalse(d.isShowing());
		assertEquals(mobile, CPAStoreUserDatas.getInstance().getCPAUserInfo(app).mobile);
	}

	@Test
	public void oneKeyLoginShowsNewAccountAndLaterLogsIn() {
		Dialog d = oneKeyLogin();
		String account = text(d, R.id.tv_one_key_login_account);
		assertTrue(account.startsWith("dy"));
		// The panel shows the generated password, which the test expects to have 8 characters.
		assertEquals(8, text(d, R.id.tv_one_key_login_pwd).length());
		// This button logs the new account in without binding a mobile, and the game hears that
		// account.
		click(d, R.id.onekey_login_later_say);
		assertEquals(account, heardAccount());
		assertFalse(d.isShowing());
		assertEquals(account, CPAStoreUserDatas.getInstance().getCPAUserInfo(app).userCard);
	}

	@Test
	public void oneKeyBindMobileOpensBindPage() {
		Dialog d = oneKeyLogin();
		click(d, R.id.onekey_login_bind);
		Intent started = shadowOf(host.get()).getNextStartedActivity();
		assertEquals(DYPayActivity.class.getName(), started.getComponent().getClassName());
		// The bind choice starts DYPayActivity with the extras 102 and autoBindMobile and closes
		// the login dialog.
		assertEquals(102, started.getIntExtra("sdk_bind_mobile", 0));
		assertTrue(started.getBooleanExtra("autoBindMobile", false));
		assertFalse(d.isShowing());
	}

	@Test
	public void oneKeyAgainAsksForImageCode() {
		Dialog d = oneKeyLogin();
		String first = text(d, R.id.tv_one_key_login_account);
		click(d, R.id.onekey_login_later_say);
		// Same ANDROID_ID as before, since only oneKeyLogin calls newDevice. The server allows one
		// one-key account per device, so it asks for an image code.
		Dialog again = open();
		// With a history the bottom link is the one-key login.
		click(again, R.id.login_window_login_bottom_2_tv);
		waitFor(() -> "一键注册".equals(text(again, R.id.login_window_header_title_tv)));
		assertEquals("该设备已一键注册过账号,请输入图形验证码", ShadowToast.getTextOfLatestToast());
		ImageView picture = again.findViewById(R.id.iv_verification_code);
		waitFor(() -> picture.getDrawable() != null);
		type(again, R.id.et_verification_code, "x");
		click(again, R.id.onekey_submit_register);
		// A wrong image code is refused and the dialog clears its field. The code the server last
		// issued then yields a second, different account.
		waitFor(() -> "图形验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(again, R.id.et_verification_code));
		type(again, R.id.et_verification_code, server.lastImageCode());
		click(again, R.id.onekey_submit_register);
		waitFor(() -> "登录成功".equals(text(again, R.id.login_window_header_title_tv)));
		assertTrue(text(again, R.id.tv_one_key_login_account).startsWith("dy"));
		assertNotEquals(first, text(again, R.id.tv_one_key_login_account));
	}

	@Test
	public void retrievePasswordWithSmsCodeFillsLogin() {
		String mobile = register(newMobile(), "secret1");
		Dialog d = open();
		click(d, R.id.login_window_login_bottom_3_tv);
		assertEquals("找回密码", text(d, R.id.login_window_header_title_tv));
		Button getCode = d.findViewById(R.id.login_window_3_getcode_1_btn);
		type(d, R.id.login_window_3_account_et, mobile);
		getCode.performClick();
		waitFor(() -> !getCode.isEnabled());
		type(d, R.id.login_window_3_checkcode_1_et, server.lastCode(mobile));
		type(d, R.id.login_window_3_pwd_1_et, "newpass1");
		click(d, R.id.login_window_3_submit_btn);
		// A successful reset returns to the login page and fills in the mobile and the new
		// password. Clicking login with them then succeeds.
		waitFor(() -> "登录点游账号".equals(text(d, R.id.login_window_header_title_tv)));
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		assertEquals(mobile, text(d, R.id.login_window_1_account_et));
		assertEquals("newpass1", text(d, R.id.login_window_1_pwd_1_et));
		click(d, R.id.login_window_1_login_btn);
		waitFor(() -> heard.get() != null);
		assertTrue(heardAccount().startsWith("dy"));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void historyChoosesAndDeletesEntries() {
		String mobile = register(newMobile(), "secret1");
		// signIn logs in through DYOwnedSDK. The two dialog logins that follow build the history,
		// the account-name login coming last.
		String account = signIn(newMobile(), "secret2").userCard;
		login(open(), mobile, "secret1");
		waitFor(() -> heard.get() != null);
		// Cleared so the next waitFor waits for the second login rather than seeing the first.
		heard.set(null);
		login(open(), account, "secret2");
		waitFor(() -> heard.get() != null);
		Dialog d = open();
		click(d, R.id.layout_pull_arrow);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		ListView list = popup.getContentView().findViewById(R.id.lv_user_history_record);
		idle();
		assertEquals(2, list.getChildCount());
		assertEquals(d.findViewById(R.id.layout_user_show_history).getWidth() + Utils.dipToPx(app, 20), popup.getWidth());
		UserHistoryAdapter adapter = (UserHistoryAdapter) list.getAdapter();
		// Setting the adapter's own list again must keep both entries.
		adapter.setData(adapter.getDataList());
		assertEquals(2, adapter.getCount());
		// The latest login, the account name, is listed first, so the mobile is at row 1.
		assertEquals(account, ((TextView) list.getChildAt(0).findViewById(R.id.tv_uname)).getText().toString());
		// Choosing row 1 fills in the mobile and its password and closes the popup.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertFalse(popup.isShowing());
		assertEquals(mobile, text(d, R.id.login_window_1_account_et));
		assertEquals("secret1", text(d, R.id.login_window_1_pwd_1_et));
		click(d, R.id.layout_pull_arrow);
		popup = shadowOf(app).getLatestPopupWindow();
		list = popup.getContentView().findViewById(R.id.lv_user_history_record);
		idle();
		// Deletes row 0, the account-name entry, so the stored history keeps only the mobile.
		list.getChildAt(0).findViewById(R.id.iv_del_user).performClick();
		List<CPAUserInfo> history = CPAStoreUserHistory.getInstance().getCPAUserInfo(app);
		assertEquals(1, history.size());
		assertEquals(mobile, history.get(0).mobile);
	}

	/** A user logged in through the dialog with the platform's data pool present, not logged out. */
	private String cachedUser() {
		// The pool must be set before the login so that the login is written into it. heard is
		// then cleared for the test's own login.
		platformDataPool();
		String mobile = register(newMobile(), "secret1");
		login(open(), mobile, "secret1");
		waitFor(() -> heard.get() != null);
		heard.set(null);
		return mobile;
	}

	@Test
	public void cachedUserLogsInAfterCountdown() {
		String mobile = cachedUser();
		Dialog d = open();
		assertEquals(mobile, text(d, R.id.login_window_1_account_et));
		// Lets the countdown dialog appear, which shows 2 seconds left. The 3000 ms that follow
		// run it out and start the login.
		later(100);
		Dialog countdown = ShadowDialog.getLatestDialog();
		assertEquals("2秒后自动登录，点击取消", text(countdown, R.id.tv_loading));
		later(3000);
		waitFor(() -> heard.get() != null);
		assertTrue(heardAccount().startsWith("dy"));
		assertFalse(countdown.isShowing());
		assertFalse(d.isShowing());
	}

	/** The platform's cache holds the same account without a mobile: it is matched by its account name. */
	@Test
	public void cachedUserWithoutMobileLogsInByAccount() {
		cachedUser();
		// Removes the mobile from the pooled copy and saves it back into the pool dir. The dialog
		// then has only the account name to fill in and log in with.
		CPAUserDataBean pooled = FileObbCache.getDYCPAUserInfo();
		pooled.data.mobile = null;
		FileObbCache.saveDYCPAUserInfo(DYSDKImpl.getCPAUserCache(), pooled);
		Dialog d = open();
		assertEquals(pooled.data.userCard, text(d, R.id.login_window_1_account_et));
		later(3100);
		waitFor(() -> heard.get() != null);
		assertEquals(pooled.data.userCard, heardAccount());
	}

	@Test
	public void tapCancelsAutoLogin() {
		cachedUser();
		Dialog d = open();
		later(100);
		Dialog countdown = ShadowDialog.getLatestDialog();
		// A single ACTION_DOWN on the loading layout cancels the countdown. After 3000 ms no login
		// has happened and the login dialog is still showing.
		countdown.findViewById(R.id.layout_loading).dispatchTouchEvent(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		later(3000);
		assertFalse(countdown.isShowing());
		assertTrue(d.isShowing());
		assertNull(heard.get());
	}

	@Test
	public void dismissedCountdownDoesNotLogInAndAShownAgainOneCountsFromTheStart() {
		cachedUser();
		open();
		later(100);
		Dialog countdown = ShadowDialog.getLatestDialog();
		// Cancelling stops the login, and no new dialog appears. Showing the same dialog again
		// restarts its text at 2 seconds.
		countdown.cancel();
		later(3000);
		assertSame(countdown, ShadowDialog.getLatestDialog());
		countdown.show();
		idle();
		assertEquals("2秒后自动登录，点击取消", text(countdown, R.id.tv_loading));
	}

	@Test
	public void staticAutoLoginReportsAStoredUserButNotAfterLogout() {
		signIn(newMobile(), "secret1");
		// The result is asserted with no wait, so a stored user is reported synchronously. After
		// logout the user is marked isLogout and nothing is reported.
		assertTrue(DYLoginDialog.tryAutoLogin(app, game));
		assertNotNull(heardAccount());
		heard.set(null);
		DYLoginSDK.get().logout(app, null);
		assertFalse(DYLoginDialog.tryAutoLogin(app, game));
		assertNull(heard.get());
	}

	@Test
	public void autoLoginWithChangedPasswordClearsFields() {
		String mobile = cachedUser();
		// Changes the server-side password away from the cached secret1, so the login after the
		// countdown is refused and the fields are cleared.
		assertEquals("ok", run(cb -> DYOwnedSDK.modilyPassword(app, mobile, "secret2", "secret1", cb)));
		Dialog d = open();
		later(3100);
		refusedAndCleared(d, "密码错误");
		assertTrue(d.isShowing());
		assertNull(heard.get());
	}

	@Test
	public void backClosesDialogAndGameHearsCancel() {
		Dialog d = open();
		// Back closes the dialog and sends the game a cancel, recorded as a "code msg" String.
		d.onBackPressed();
		idle();
		assertTrue(heard.get() instanceof String); // a cancel
		assertFalse(d.isShowing());
		// The next popup builds a new dialog, holding the callback the game passes then.
		assertNotSame(d, open());
	}

	@Test
	public void logoutMarksUserTellsServerAndNextPopupIsFresh() {
		String mobile = register(newMobile(), "secret1");
		Dialog d = open();
		login(d, mobile, "secret1");
		waitFor(() -> heard.get() != null);
		AtomicReference<String> out = new AtomicReference<>();
		// out is asserted without waiting, so logout reports to its callback synchronously.
		DYLoginSDK.get().logout(host.get(), result(out));
		assertEquals("ok", out.get());
		assertTrue(CPAStoreUserDatas.getInstance().getCPAUserInfo(app).isLogout);
		// Polls getMyInfo until the server answers with code 301, which shows the logout has
		// reached it.
		waitFor(() -> String.valueOf(reply(UserInfoSC.class, cb -> DYOwnedSDK.getMyInfo(app, cb))).startsWith("301"));
		Dialog next = open();
		assertNotSame(d, next);
		assertTrue(next.isShowing());
		assertEquals(mobile, text(next, R.id.login_window_1_account_et));
	}

	@Test
	public void dialogHidesWhileHostIsPaused() {
		Dialog d = open();
		View decor = d.getWindow().getDecorView();
		// Pausing the host hides the dialog's decor view. After the resume it shows again only
		// once the main looper's clock moves 100 ms.
		host.pause();
		assertEquals(View.GONE, decor.getVisibility());
		host.resume();
		later(100);
		assertEquals(View.VISIBLE, decor.getVisibility());
		assertTrue(d.isShowing());
	}
}
