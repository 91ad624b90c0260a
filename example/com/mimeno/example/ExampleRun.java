package com.mimeno.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimeno.R;
import com.mimeno.SdkTestBase;
import com.mimeno.openapi.DYOwnedSDK;
import com.mimeno.pay.ali.bean.GameOrder;
import com.mimeno.server.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

/**
 * Runs the example game under Robolectric against the stand-in platform server, started in the same
 * run, and prints what the screen shows and what the game's callbacks receive. It asserts nothing;
 * its name does not end in Test, so `mvn test` leaves it out. Run it with
 * mvn -B -q test -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

	@Test
	public void run() throws Exception {
		PlatformServer server = PlatformServer.start(0);
		try {
			System.setProperty(ExampleGameActivity.SERVER_URL, server.getServerUrl());
			System.setProperty(ExampleGameActivity.GAME_SERVER_URL, server.getGameServerUrl());
			say("stand-in server at " + server.getServerUrl());
			Application app = RuntimeEnvironment.getApplication();
			// Robolectric mounts no shared storage; the SDK keeps a copy of the user there.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			ShadowEnvironment.addExternalDir(new File(app.getCacheDir(), "external").getPath());

			ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
			// Let the 100 ms pass in which the dialog, opened in onCreate, is shown again after the
			// first resume, as time passes on a device.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Dialog login = ShadowDialog.getLatestDialog();
			say("the game opened; the SDK's login dialog shows:");
			screen(login);

			String mobile = "13800138000";
			SdkTestBase.run(cb -> DYOwnedSDK.sendRegVerifyCode(app, mobile, cb));
			String code = server.lastCode(mobile);
			String registered = SdkTestBase.run(cb -> DYOwnedSDK.register(app, mobile, code, "secret1", cb));
			say("registered " + mobile + " / secret1 on the stand-in (SMS code " + code + "): " + registered);

			say("typing " + mobile + " / secret1 into the dialog and pressing 登录");
			SdkTestBase.login(login, mobile, "secret1");
			TextView log = (TextView) screen(game).getChildAt(3);
			SdkTestBase.waitFor(() -> log.getText().toString().contains("game user login "));
			say("dialog showing: " + login.isShowing() + "; the game's screen shows:");
			shown(log);

			say("pressing the game's Pay button");
			screen(game).getChildAt(1).performClick();
			Intent pay = shadowOf(game).getNextStartedActivity();
			GameOrder order = (GameOrder) pay.getSerializableExtra("gameOrder");
			say("started " + pay.getComponent().getClassName() + " with gameOrder " + order.cpOrderId + " \""
					+ order.goodsName + "\" " + order.money);

			say("pressing the game's Logout button");
			screen(game).getChildAt(2).performClick();
			idle();
			shown(log);

			say("pressing the game's Login button; the login dialog shows:");
			screen(game).getChildAt(0).performClick();
			idle();
			screen(ShadowDialog.getLatestDialog());
		} finally {
			server.stop();
		}
	}

	private static int sShown;

	/** Prints the lines the game's callbacks added to its screen since the last call. */
	private static void shown(TextView log) {
		String text = log.getText().toString();
		System.out.print(text.substring(sShown));
		sShown = text.length();
	}

	private static LinearLayout screen(ExampleGameActivity game) {
		return (LinearLayout) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Prints the title and the visible fields, buttons and links of the dialog's current page. */
	private static void screen(Dialog dialog) {
		say("  title: " + ((TextView) dialog.findViewById(R.id.login_window_header_title_tv)).getText());
		print(dialog.getWindow().getDecorView());
	}

	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE || v.getId() == R.id.login_window_header_title_tv) {
			return;
		}
		if (v instanceof EditText) {
			EditText e = (EditText) v;
			say("  field [" + e.getHint() + "]: \"" + e.getText() + "\"");
		} else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			say("  " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i));
			}
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void say(String line) {
		System.out.println("[example] " + line);
	}
}
