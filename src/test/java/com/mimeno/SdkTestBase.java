package com.mimeno;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.mimeno.login.api.RequestURL;
import com.mimeno.openapi.DYLoginSDK;
import com.mimeno.openapi.utils.PackAgeUtil;
import com.mimeno.server.PlatformServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in platform server once, points RequestURL at it and initialises the SDK as a
 * game does before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

	protected static PlatformServer server;
	protected Application app;

	@Before
	public void setUpSdk() throws IOException {
		if (server == null) {
			server = PlatformServer.start(0);
		}
		RequestURL.setServerUrl(server.getServerUrl());
		RequestURL.setGameServerUrl(server.getGameServerUrl());
		app = RuntimeEnvironment.getApplication();
		PackAgeUtil meta = new PackAgeUtil(app);
		DYLoginSDK.get().init(app, meta.getAppKey(), meta.getAppSecret(), meta.getGameID(),
				meta.getAppID(), meta.getAppChannelSID(), meta.getAppVersionID());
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
