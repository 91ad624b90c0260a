/*
 * Robolectric tests for the floating ball that the SDK adds over a game's activity once its login
 * window has been shown. Before each test, newProcess clears the SDK's static float view and its
 * registered lifecycle callbacks. showBall then builds an activity, pops the login dialog,
 * dismisses it and takes the ball from DYSDKImpl. touch and tap turn screen coordinates into
 * view-local MotionEvents using the ball's window LayoutParams, and the main looper is idled so
 * that posted or delayed work runs. Assertions read the ball's window params, icon resource, menu
 * visibility, started intents, dialogs and saved position.
 */
package com.mimeno.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mimeno.R;
import com.mimeno.SdkTestBase;
import com.mimeno.data.bean.FloatPostion;
import com.mimeno.login.DYLoginDialog;
import com.mimeno.openapi.DYLoginSDK;
import com.mimeno.openapi.utils.StoreFloatViewDatas;
import com.mimeno.pay.DYPayActivity;
import com.mimeno.pay.engine.AppEngine;
import com.mimeno.pay.ui.PersonalCenterView;
import com.mimeno.sdkimpl.DYSDKImpl;
import com.mimeno.sdkimpl.task.DYLoginTask;
import com.mimeno.utils.CPAStoreUserDatas;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class FloatMenuTest extends SdkTestBase {

	private Activity game;

	/** The SDK keeps its float and lifecycle registration in statics: start each test as a new process. */
	@Before
	public void newProcess() throws Exception {
		// Both statics are reset before the test body; otherwise a ball or callbacks registered by
		// an earlier test would carry into this one.
		DYSDKImpl.destroyFloat();
		setStatic(DYLoginTask.class, "activityLifecycleCallbacks", null);
	}

	/**
	 * Writes a static field by reflection: setAccessible lets private fields be set, the null
	 * receiver works because the field is static, and a misspelt name throws NoSuchFieldException.
	 */
	static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** The game's activity asks for the login window; the ball comes with it. The login dialog is put away. */
	private DYFloatMenuView showBall() {
		return showBall(Robolectric.buildActivity(Activity.class).setup().get());
	}

	private DYFloatMenuView showBall(Activity activity) {
		game = activity;
		// The login dialog returned by popupLogin is dismissed at once so only the ball stays on
		// screen; the ball is read from DYSDKImpl's static afterwards, so this returns null if
		// showing the login created none.
		popupLogin(game, loginResult(new AtomicReference<>())).dismiss();
		return DYSDKImpl.getFloatView();
	}

	/**
	 * The cast holds because the ball lives in its own window added through the WindowManager; x
	 * and y are its window position on screen.
	 */
	private static WindowManager.LayoutParams params(View ball) {
		return (WindowManager.LayoutParams) ball.getLayoutParams();
	}

	/**
	 * Compares icons by the resource id their drawable was created from, read through the
	 * Robolectric shadow, since Drawable objects cannot be compared directly.
	 */
	private static int logoImage(View ball) {
		return shadowOf(((ImageView) ball.findViewById(R.id.iv_float_view_icon)).getDrawable()).getCreatedFromResId();
	}

	private static void touch(View ball, int action, int rawX, int rawY) {
		long now = SystemClock.uptimeMillis();
		// obtain takes screen coordinates; offsetLocation subtracts the window origin so getX/getY
		// become ball-local while getRawX/getRawY keep the screen values. Example: with the ball
		// at (0, 300), raw (10, 310) arrives as local (10, 10).
		MotionEvent e = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
		e.offsetLocation(-params(ball).x, -params(ball).y);
		// The event goes to the ball_window_root_rl child rather than to the ball view itself.
		ball.findViewById(R.id.ball_window_root_rl).dispatchTouchEvent(e);
	}

	private static void tap(View ball) {
		// Down and up at the same point, 10 px inside the ball's top-left corner, with no move in
		// between, so the gesture is a click rather than a drag; idling then runs whatever the
		// release posted.
		touch(ball, MotionEvent.ACTION_DOWN, params(ball).x + 10, params(ball).y + 10);
		touch(ball, MotionEvent.ACTION_UP, params(ball).x + 10, params(ball).y + 10);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void ballShowsTogglesItsMenuAndShrinksToTheEdgeAfterAWhile() {
		signIn(newMobile(), "secret1");
		DYFloatMenuView ball = showBall();
		View menu = ball.findViewById(R.id.ll_menu);
		assertTrue(ball.isAttachedToWindow());
		assertEquals(View.VISIBLE, ball.getVisibility());
		assertEquals(R.drawable.mimeno_float_logo, logoImage(ball));
		// Before any delay has passed, the ball is fully opaque.
		assertEquals(1f, params(ball).alpha, 0f);

		tap(ball);
		assertEquals(View.VISIBLE, menu.getVisibility());
		tap(ball);
		assertEquals(View.GONE, menu.getVisibility());

		// waitFor keeps going until the delayed shrink has fired; the ball then shows the
		// left-edge icon at 0.7 alpha.
		waitFor(() -> params(ball).alpha < 1f);
		assertEquals(R.drawable.mimeno_float_left, logoImage(ball));
		assertEquals(0.7f, params(ball).alpha, 0f);
	}

	@Test
	public void draggedBallSnapsToTheNearerEdgeAndTheNextActivityUsesItsPlace() {
		DYFloatMenuView ball = showBall();
		int width = game.getResources().getDisplayMetrics().widthPixels;
		int y = params(ball).y;
		// Dragging from raw x 10 to 200 puts the window at x 190, the finger's 190 px of travel;
		// while moving, the icon switches to the move image.
		touch(ball, MotionEvent.ACTION_DOWN, 10, y + 10);
		touch(ball, MotionEvent.ACTION_MOVE, 200, y + 60);
		assertEquals(190, params(ball).x);
		assertEquals(R.drawable.mimeno_float_logo_move, logoImage(ball));
		touch(ball, MotionEvent.ACTION_UP, 200, y + 60);
		// One second of looper time lets the snap after release finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		// Released at raw x 200, nearer the right side, the ball snaps to x = width − logo width
		// and y = y + 60 − logo width. The saved position instead holds x = width and y = y + 60
		// with direction true, so saved and window values differ by the logo size.
		int logo = ball.findViewById(R.id.iv_float_view_icon).getMeasuredWidth();
		assertEquals(width - logo, params(ball).x);
		assertEquals(y + 60 - logo, params(ball).y);
		assertEquals(R.drawable.mimeno_float_logo, logoImage(ball));
		FloatPostion saved = StoreFloatViewDatas.getInstance().getFloatPostion(app);
		assertEquals(width, saved.x);
		assertEquals(y + 60, saved.y);
		assertTrue(saved.direction);

		// Setting up a new activity makes the lifecycle callbacks add a ball to it; that ball is
		// found in the activity's window views, skipping the first ball, and sits at the saved x
		// and y without the logo offset.
		Activity next = Robolectric.buildActivity(Activity.class).setup().get();
		View nextBall = null;
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(next.getWindowManager())).getViews()) {
			if (v instanceof DYFloatMenuView && v != ball) {
				nextBall = v;
			}
		}
		assertNotNull(nextBall);
		assertEquals(View.VISIBLE, nextBall.getVisibility());
		assertEquals(width, params(nextBall).x);
		assertEquals(y + 60, params(nextBall).y);
	}

	@Test
	public void userCenterAndRecordItemsOpenThePayActivityPages() {
		signIn(newMobile(), "secret1");
		DYFloatMenuView ball = showBall();
		// The ball's icon is clicked first to open the menu. Records start DYPayActivity with
		// extra 101, the personal centre with 100 and closes the menu; building the activity from
		// that intent shows PersonalCenterView as the flipper's current page.
		ball.findViewById(R.id.fl_float_view).performClick();
		ball.findViewById(R.id.layout_consumption).performClick();
		Intent records = shadowOf(game).getNextStartedActivity();
		assertEquals(DYPayActivity.class.getName(), records.getComponent().getClassName());
		assertEquals(101, records.getIntExtra("sdk_consume_record", 0));

		ball.findViewById(R.id.layout_personal).performClick();
		assertEquals(View.GONE, ball.findViewById(R.id.ll_menu).getVisibility());
		Intent center = shadowOf(game).getNextStartedActivity();
		assertEquals(DYPayActivity.class.getName(), center.getComponent().getClassName());
		assertEquals(100, center.getIntExtra("sdk_personal_center", 0));
		Robolectric.buildActivity(DYPayActivity.class, center).setup();
		assertTrue(AppEngine.getInstance().getMainFlipper().getCurrent() instanceof PersonalCenterView);
	}

	@Test
	public void loggedOutUserCenterAndRecordItemsPopTheLoginDialog() {
		signIn(newMobile(), "secret1");
		DYFloatMenuView ball = showBall();
		// Once logged out, each item opens a DYLoginDialog instead of starting an activity; each
		// dialog is dismissed so that the next getLatestDialog is the one the next click opened.
		DYLoginSDK.get().logout(game, null);
		assertTrue(CPAStoreUserDatas.getInstance().isLogout(app));
		for (int item : new int[] {R.id.layout_personal, R.id.layout_consumption}) {
			ball.findViewById(item).performClick();
			Dialog login = ShadowDialog.getLatestDialog();
			assertTrue(login instanceof DYLoginDialog);
			assertTrue(login.isShowing());
			login.dismiss();
		}
		// Null means neither click queued an activity start.
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void desktopItemSendsTheShortcutBroadcastOnlyWhenTheGameIsNotInstalled() {
		// With the game installed, the desktop item is hidden; destroyFloat removes that ball so
		// the next showBall builds a fresh one that checks installation again.
		assertEquals(View.GONE, showBall().findViewById(R.id.layout_desktop).getVisibility());
		DYSDKImpl.destroyFloat();

		// Run from a host without being installed.
		Activity hosted = Robolectric.buildActivity(Activity.class).setup().get();
		// Removing the app's own package makes it look as if it runs from a host without being
		// installed.
		shadowOf(app.getPackageManager()).removePackage(app.getPackageName());
		View desktop = showBall(hosted).findViewById(R.id.layout_desktop);
		assertEquals(View.VISIBLE, desktop.getVisibility());
		desktop.performClick();
		// The first broadcast carries the package name and the APK path from
		// ApplicationInfo.sourceDir.
		Intent shortcut = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.mimeno.app.market.ACTION_GAME_UPDATE_SHORTCUT", shortcut.getAction());
		assertEquals(app.getPackageName(), shortcut.getStringExtra("packagename"));
		assertEquals(app.getApplicationInfo().sourceDir, shortcut.getStringExtra("apkPath"));
	}

	@Test
	public void exitItemFollowsTheManifestAndConfirmedExitTellsTheGameAndRemovesTheBall() {
		DYFloatMenuView ball = showBall();
		AtomicInteger exits = new AtomicInteger();
		// The exit callback only counts its calls. Clicking the exit item shows a DYCommonDialog
		// titled exit_game but does not call the callback yet.
		DYLoginSDK.get().exit(game, exits::incrementAndGet);
		View exit = ball.findViewById(R.id.layout_exit);
		assertEquals(View.VISIBLE, exit.getVisibility());
		exit.performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm instanceof DYCommonDialog);
		assertEquals(game.getString(R.string.exit_game), ((DYCommonDialog) confirm).getTextTitle().getText().toString());
		assertEquals(0, exits.get());

		((DYCommonDialog) confirm).getBtnConfirm().performClick();
		// Confirming calls the game's exit callback once and clears the float view static at once;
		// the ball detaches only after idling, and the stored exit callback is cleared.
		assertEquals(1, exits.get());
		assertNull(DYSDKImpl.getFloatView());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ball.isAttachedToWindow());
		assertNull(DYSDKImpl.getExitCallback());

		// With the manifest flag set to false, a freshly shown ball hides the exit item.
		manifestFlag("com.mimeno.game.float.EXIT_GAME", false);
		assertEquals(View.GONE, showBall().findViewById(R.id.layout_exit).getVisibility());
	}

	/** The ball that the lifecycle callbacks put in this activity's window, or null. */
	private static DYFloatMenuView ballOf(Activity a) {
		// Matches on the exact activity context, so balls in other activities' windows are
		// skipped; the first match is returned.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews()) {
			if (v instanceof DYFloatMenuView && v.getContext() == a) {
				return (DYFloatMenuView) v;
			}
		}
		return null;
	}

	@Test
	public void laterActivityKeepsItsBallWhenAnEarlierOneEndsAndARecreatedOneGetsItsOwnExitDialog() {
		showBall();
		ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
		ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
		// Destroying the first activity must not take the ball away from the second.
		first.pause().stop().destroy();
		DYFloatMenuView ball = ballOf(second.get());
		assertNotNull(ball);
		assertTrue(ball.isAttachedToWindow());

		ball.findViewById(R.id.layout_exit).performClick();
		((DYCommonDialog) ShadowDialog.getLatestDialog()).getBtnCancel().performClick();
		// recreate replaces the activity instance, so second.get() afterwards returns the new one,
		// whose ball must open its exit dialog on itself rather than on the destroyed instance.
		second.recreate();
		ballOf(second.get()).findViewById(R.id.layout_exit).performClick();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		// The dialog's context wraps the activity, so the base context is the one compared.
		assertSame(second.get(), ((ContextWrapper) exit.getContext()).getBaseContext());
	}
}
