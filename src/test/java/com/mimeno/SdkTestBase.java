package com.mimeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mimeno.data.bean.CPAUserDataBean;
import com.mimeno.data.bean.CPAUserInfo;
import com.mimeno.data.bean.base.BaseHttpBean;
import com.mimeno.data.bean.base.DYPostListener;
import com.mimeno.login.api.RequestURL;
import com.mimeno.openapi.DYLoginSDK;
import com.mimeno.openapi.DYOwnedSDK;
import com.mimeno.openapi.interfaces.ILoginCallBack;
import com.mimeno.openapi.interfaces.IOwnedCallBack;
import com.mimeno.openapi.interfaces.IOwnedCommonCallBack;
import com.mimeno.pay.DYPayActivity;
import com.mimeno.pay.DYPayLauncher;
import com.mimeno.pay.ali.bean.GameOrder;
import com.mimeno.pay.ali.json.GameOrderSC;
import com.mimeno.pay.api.PayApiClient;
import com.mimeno.utils.CPAStoreUserDatas;
import com.mimeno.openapi.utils.PackAgeUtil;
import com.mimeno.server.PlatformServer;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Starts the stand-in platform server once, points RequestURL at it and initialises the SDK as a
 * game does before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

	protected static PlatformServer server;
	private static final AtomicInteger sMobiles = new AtomicInteger();
	protected Application app;

	@Before
	public void setUpSdk() throws IOException {
		if (server == null) {
			server = PlatformServer.start(0);
		}
		RequestURL.setServerUrl(server.getServerUrl());
		RequestURL.setGameServerUrl(server.getGameServerUrl());
		app = RuntimeEnvironment.getApplication();
		// Robolectric mounts no shared storage; the SDK keeps a user copy in the obb dir.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.addExternalDir(new File(app.getCacheDir(), "external").getPath());
		initSdk();
	}

	/** Initialises the SDK with the keys of the game's manifest, as a game does. */
	protected void initSdk() {
		PackAgeUtil meta = new PackAgeUtil(app);
		DYLoginSDK.get().init(app, meta.getAppKey(), meta.getAppSecret(), meta.getGameID(),
				meta.getAppID(), meta.getAppChannelSID(), meta.getAppVersionID());
	}

	/** Sets a boolean meta-data value of the game's manifest and initialises the SDK again, which reads it. */
	protected void manifestFlag(String name, boolean value) {
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putBoolean(name, value);
		initSdk();
	}

	/** Points RequestURL at a port of the stand-in's host where nothing listens. */
	protected static void serverUnreachable() throws IOException {
		int closedPort;
		try (ServerSocket s = new ServerSocket(0)) {
			closedPort = s.getLocalPort();
		}
		RequestURL.setServerUrl(server.getServerUrl().replace(":" + server.getPort() + "/", ":" + closedPort + "/"));
	}

	/** Points RequestURL's account base at a loopback server that answers every request with this body. */
	protected static void serverAnswers(String body) throws IOException {
		HttpServer fixed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		fixed.createContext("/", ex -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		fixed.start();
		RequestURL.setServerUrl("http://127.0.0.1:" + fixed.getAddress().getPort() + "/");
	}

	/** A mobile number that no account on the stand-in holds yet. */
	protected static String newMobile() {
		return String.format("139%08d", sMobiles.incrementAndGet());
	}

	/** Registers an account on the stand-in with an SMS code, without logging it in; returns its mobile. */
	protected String register(String mobile, String password) {
		assertEquals("ok", run(cb -> DYOwnedSDK.sendRegVerifyCode(app, mobile, cb)));
		assertEquals("ok", run(cb -> DYOwnedSDK.register(app, mobile, server.lastCode(mobile), password, cb)));
		return mobile;
	}

	/** Registers an account with an SMS code and logs it in through DYOwnedSDK.loginUser, as a game does. */
	protected CPAUserInfo signIn(String mobile, String password) {
		register(mobile, password);
		assertEquals("ok", run(cb -> DYOwnedSDK.loginUser(app, mobile, password, cb)));
		return CPAStoreUserDatas.getInstance().getCPAUserInfo(app);
	}

	/** Sets the signed-in user's first pay password. */
	protected void setPayPassword(String password) {
		assertEquals("ok", run(cb -> DYOwnedSDK.modifyPayPassword(app, "", password, cb)));
	}

	/** Pays a platform-coin order from the credited balance, which records a consumption. */
	protected void consume(String goods, double money) {
		GameOrder order = new GameOrder();
		order.goodsName = goods;
		order.money = money;
		order.payType = 3;
		order.userCertificate = DYOwnedSDK.getCPAUserCertificate(app);
		GameOrderSC placed = postBean(GameOrderSC.class, cb -> PayApiClient.payOrder(app, order, 1, cb));
		assertEquals(200, postBean(BaseHttpBean.class,
				cb -> PayApiClient.dyPayOrder(app, placed.Data.alipaySignLink, "", order.userCertificate, cb)).code);
	}

	/** The game's activity asks for the login window; returns the dialog then shown. */
	protected static Dialog popupLogin(Activity game, ILoginCallBack callback) {
		DYLoginSDK.get().popupLoginActivity(game, callback);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	/** Types the account and the password into the login dialog's first page and taps 登录. */
	public static void login(Dialog d, String account, String password) {
		type(d, R.id.login_window_1_account_et, account);
		type(d, R.id.login_window_1_pwd_1_et, password);
		d.findViewById(R.id.login_window_1_login_btn).performClick();
	}

	/** Starts DYPayActivity through DYPayLauncher from the game's activity, as the game and the float menu do. */
	protected static ActivityController<DYPayActivity> launchPay(Activity game, Intent intent) {
		new DYPayLauncher().startPayActivity(game, intent);
		return Robolectric.buildActivity(DYPayActivity.class, shadowOf(game).getNextStartedActivity()).setup();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	protected static void type(Dialog d, int id, String value) {
		((EditText) d.findViewById(id)).setText(value);
	}

	/** A callback that records "ok", or the error code and message. */
	protected static IOwnedCallBack result(AtomicReference<String> into) {
		return new IOwnedCallBack() {
			@Override
			public void onSuccess() {
				into.set("ok");
			}

			@Override
			public void onCancel(Throwable t, int errorNo, String strMsg, boolean alert) {
				into.set(errorNo + " " + strMsg);
			}
		};
	}

	/** A DYPostListener (the pay and login plumbing) that records the bean it got, or the error code and message. */
	protected static <T> DYPostListener<T> post(AtomicReference<Object> into) {
		return new Recorder<>(into);
	}

	/** A game's login callback that records the bean it got, or the error code and message. */
	protected static ILoginCallBack loginResult(AtomicReference<Object> into) {
		return new LoginRecorder(into);
	}

	/** An IOwnedCommonCallBack or DYPostListener that records the bean it got, or the error code and message. */
	private static class Recorder<T> implements IOwnedCommonCallBack<T>, DYPostListener<T> {
		private final AtomicReference<Object> into;

		Recorder(AtomicReference<Object> into) {
			this.into = into;
		}

		@Override
		public void onSuccess(T t) {
			into.set(t);
		}

		@Override
		public void onCancel(Throwable t, int errorNo, String strMsg, boolean alert) {
			into.set(errorNo + " " + strMsg);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg, boolean alert) {
			onCancel(t, errorNo, strMsg, alert);
		}
	}

	/** The same for a game's login callback, which ignores a switch of account. */
	private static class LoginRecorder extends Recorder<CPAUserDataBean> implements ILoginCallBack {
		LoginRecorder(AtomicReference<Object> into) {
			super(into);
		}

		@Override
		public void onSwitchAccount() {
		}
	}

	/** Runs a job and returns "ok", or "code msg" of its failure. */
	public static String run(Consumer<IOwnedCallBack> job) {
		AtomicReference<String> r = new AtomicReference<>();
		job.accept(result(r));
		return await(r);
	}

	/** Runs a job that answers with a bean: the bean, or "code msg" of its failure. */
	protected static <T> Object reply(Class<T> type, Consumer<IOwnedCommonCallBack<T>> job) {
		AtomicReference<Object> r = new AtomicReference<>();
		job.accept(new Recorder<>(r));
		return await(r);
	}

	/** Like reply, for a job that must succeed. */
	protected static <T> T bean(Class<T> type, Consumer<IOwnedCommonCallBack<T>> job) {
		return success(type, reply(type, job));
	}

	/** Runs a job of the pay and login plumbing: the bean, or "code msg" of its failure. */
	protected static <T> Object postReply(Class<T> type, Consumer<DYPostListener<T>> job) {
		AtomicReference<Object> r = new AtomicReference<>();
		job.accept(post(r));
		return await(r);
	}

	/** Like postReply, for a job that must succeed. */
	protected static <T> T postBean(Class<T> type, Consumer<DYPostListener<T>> job) {
		return success(type, postReply(type, job));
	}

	private static <T> T success(Class<T> type, Object reply) {
		assertTrue(String.valueOf(reply), type.isInstance(reply));
		return type.cast(reply);
	}

	/** Idles the main looper until the condition holds, as replies arrive from worker threads. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out waiting for the server's reply");
	}

	/** Waits until no request is in flight and runs what their replies posted. */
	@After
	public void settle() {
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(
				t -> t.getName().startsWith("FinalHttp") && t.getState() != Thread.State.WAITING));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the reference is set and returns its value. */
	protected static <T> T await(AtomicReference<T> ref) {
		waitFor(() -> ref.get() != null);
		return ref.get();
	}
}
