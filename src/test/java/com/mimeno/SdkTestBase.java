package com.mimeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.mimeno.data.bean.CPAUserInfo;
import com.mimeno.login.api.RequestURL;
import com.mimeno.openapi.DYLoginSDK;
import com.mimeno.openapi.DYOwnedSDK;
import com.mimeno.openapi.interfaces.IOwnedCallBack;
import com.mimeno.utils.CPAStoreUserDatas;
import com.mimeno.openapi.utils.PackAgeUtil;
import com.mimeno.server.PlatformServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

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
		PackAgeUtil meta = new PackAgeUtil(app);
		DYLoginSDK.get().init(app, meta.getAppKey(), meta.getAppSecret(), meta.getGameID(),
				meta.getAppID(), meta.getAppChannelSID(), meta.getAppVersionID());
	}

	/** A mobile number that no account on the stand-in holds yet. */
	protected static String newMobile() {
		return String.format("139%08d", sMobiles.incrementAndGet());
	}

	/** Registers an account with an SMS code and logs it in through DYOwnedSDK.loginUser, as a game does. */
	protected CPAUserInfo signIn(String mobile, String password) {
		AtomicReference<String> sent = new AtomicReference<>();
		DYOwnedSDK.sendRegVerifyCode(app, mobile, result(sent));
		assertEquals("ok", await(sent));
		AtomicReference<String> registered = new AtomicReference<>();
		DYOwnedSDK.register(app, mobile, server.lastCode(mobile), password, result(registered));
		assertEquals("ok", await(registered));
		AtomicReference<String> loggedIn = new AtomicReference<>();
		DYOwnedSDK.loginUser(app, mobile, password, result(loggedIn));
		assertEquals("ok", await(loggedIn));
		return CPAStoreUserDatas.getInstance().getCPAUserInfo(app);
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

	/** Idles the main looper until the condition holds, as replies arrive from worker threads. */
	protected static void waitFor(BooleanSupplier condition) {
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

	/** Waits until the reference is set and returns its value. */
	protected static <T> T await(AtomicReference<T> ref) {
		waitFor(() -> ref.get() != null);
		return ref.get();
	}
}
