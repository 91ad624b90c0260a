/*
 * Opens the records page the way the float menu does, then checks its consumption and recharge
 * tabs. Each tab is a pull-to-refresh list that loads 10 rows per page. Dragging to the end loads
 * the next page until the last, when the footer says there is no more. Pulling down from the top
 * reloads page 1. Tests seed records through the server and read rows through the list's adapter.
 * They use drag to page and refresh, and cover empty lists, replies lacking a data list, an
 * unreachable server with a retry by tap, and a session ended on the server, which closes the
 * page.
 */
package com.mimeno.pay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.mimeno.R;
import com.mimeno.SdkTestBase;
import com.mimeno.login.api.RequestURL;
import com.mimeno.openapi.DYOwnedSDK;
import com.mimeno.pay.view.PtrListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

/** The records page (consumption and recharge tabs) opened as the float menu opens it. */
public class RecordsTest extends SdkTestBase {

	/**
	 * A yyyy-MM-dd date pattern; consumption times add a time of day to it.
	 */
	private static final String DATE = "\\d{4}-\\d\\d-\\d\\d";

	@Test
	public void consumptionRowsPageToTotalPageAndPullRefreshes() {
		String mobile = newMobile();
		signIn(mobile, "secret1");
		// 20 covers the 11 purchases at 1.5, which cost 16.5 in all.
		server.credit(mobile, 20);
		for (int i = 1; i <= 11; i++) {
			consume("Gem " + i, 1.5);
		}
		Activity page = openRecords();
		PtrListView ptr = lists(page)[0];
		ListView list = ptr.getListView();
		// 11 records make two pages of 10 and 1; the newest record comes first.
		waitFor(() -> rows(list) == 10);
		View row = row(list, 0);
		assertEquals("Gem 11", text(row, R.id.tv_expenses_record_gamename));
		assertTrue(text(row, R.id.tv_expenses_record_time).matches(DATE + " \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("1.5", text(row, R.id.tv_expenses_record_price));
		// Purchases made with the balance are labelled "点游支付".
		assertEquals("点游支付", text(row, R.id.tv_expenses_record_paytype));

		drag(ptr, -3000); // to the end: page 2 of 2
		waitFor(() -> rows(list) == 11);
		assertEquals("Gem 1", text(row(list, 10), R.id.tv_expenses_record_gamename));
		// After the last page the footer says there is no more.
		assertEquals("没有更多了", text(list, R.id.cube_views_load_more_default_footer_text_view));

		drag(ptr, 3000); // back to the top,
		drag(ptr, 600); // then pull down: page 1 again
		// A refresh starts over at page 1, dropping the 11th row.
		waitFor(() -> rows(list) == 10);
	}

	@Test
	public void rechargeTabListsRechargesAndPages() {
		String mobile = newMobile();
		signIn(mobile, "secret1");
		for (int i = 1; i <= 11; i++) {
			// Recharges of 1 to 11, so the newest row reads "11.0".
			server.credit(mobile, i);
		}
		Activity page = openRecords();
		PtrListView[] lists = lists(page);
		page.findViewById(R.id.txt_recharge).performClick();
		// Switching tabs hides the consumption list's container (INVISIBLE, not GONE) and shows
		// the recharge one.
		assertEquals(View.INVISIBLE, ((View) lists[0].getParent().getParent()).getVisibility());
		assertEquals(View.VISIBLE, ((View) lists[1].getParent().getParent()).getVisibility());
		ListView list = lists[1].getListView();
		waitFor(() -> rows(list) == 10);
		View first = row(list, 0);
		View second = row(list, 1);
		assertEquals("11.0", text(first, R.id.tv_recharge_record_currency));
		assertEquals("11.0", text(first, R.id.tv_recharge_record_money));
		assertEquals("支付宝", text(first, R.id.tv_recharge_record_paytype));
		// Recharge rows show only a date; a month header appears only where the month changes.
		assertTrue(text(first, R.id.tv_recharge_record_time).matches(DATE));
		// same month as the row above: no month header between them
		assertEquals(View.GONE, second.findViewById(R.id.ly_date).getVisibility());

		drag(lists[1], -3000); // to the end: page 2 of 2
		waitFor(() -> rows(list) == 11);
		assertEquals("没有更多了", text(list, R.id.cube_views_load_more_default_footer_text_view));

		// Credited after both pages have loaded, so only a refresh can show it.
		server.credit(mobile, 12);
		drag(lists[1], 3000);
		drag(lists[1], 600); // pull down: the new recharge on top of page 1
		waitFor(() -> rows(list) == 10);
		assertEquals("12.0", text(row(list, 0), R.id.tv_recharge_record_currency));
	}

	@Test
	public void rechargeRepliesWithoutDataListEndLoadMoreAndRefresh() throws IOException {
		String mobile = newMobile();
		signIn(mobile, "secret1");
		for (int i = 1; i <= 11; i++) {
			server.credit(mobile, i);
		}
		Activity page = openRecords();
		page.findViewById(R.id.txt_recharge).performClick();
		PtrListView recharges = lists(page)[1];
		waitFor(() -> rows(recharges.getListView()) == 10);
		// A canned reply with totalPage but no dataList, used for the load-more and then for the
		// refresh.
		serverAnswers("{\"code\":200,\"Data\":{\"totalPage\":2}}");
		drag(recharges, -3000); // load-more
		// Load-more without a data list ends with "暂无数据" in the footer.
		waitFor(() -> "暂无数据".equals(text(recharges.getListView(), R.id.cube_views_load_more_default_footer_text_view)));
		drag(recharges, 3000);
		drag(recharges, 600); // refresh
		// A refresh without a data list shows the same text in the list's hint.
		waitFor(() -> text(recharges, R.id.tv_common_network).equals("暂无数据"));
	}

	@Test
	public void emptyListsShowTheirHints() {
		signIn(newMobile(), "secret1");
		PtrListView[] lists = lists(openRecords());
		// Both tabs load when the page opens, each with its own empty hint.
		waitFor(() -> text(lists[0], R.id.tv_common_network).equals("暂无消费记录")
				&& text(lists[1], R.id.tv_common_network).equals("暂无充值记录"));
		assertEquals(View.VISIBLE, lists[0].findViewById(R.id.ll_common_network).getVisibility());
	}

	@Test
	public void unreachableServerEndsSpinnerWithMessageAndTapRetries() throws IOException {
		String mobile = newMobile();
		signIn(mobile, "secret1");
		server.credit(mobile, 5);
		// The first load fails with a toast, and the recharge list falls back to its hint.
		serverUnreachable();
		PtrListView recharges = lists(openRecords())[1];
		waitFor(() -> "服务器连接异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast())
				&& text(recharges, R.id.tv_common_network).equals("暂无数据"));

		// Points requests back at the test server so the retry can succeed.
		RequestURL.setServerUrl(server.getServerUrl());
		// a tap on the hint refreshes again, which only a refresh that has ended allows
		recharges.findViewById(R.id.ll_common_network).performClick();
		// The single credit of 5 now appears as one row.
		waitFor(() -> rows(recharges.getListView()) == 1);
	}

	@Test
	public void expiredSessionClosesThePagesWithNotLoggedIn() {
		signIn(newMobile(), "secret1");
		// Ends the session on the server while the local store still holds its certificate.
		assertEquals("ok", run(cb -> DYOwnedSDK.cpaLogout(app, DYOwnedSDK.getCPAUserCertificate(app), 1, cb))); // ended elsewhere
		Activity page = openRecords();
		waitFor(page::isFinishing);
		// The records request is refused, so the page closes and tells the user to log in.
		assertEquals("用户未登录，请先登录", ShadowToast.getTextOfLatestToast());
	}

	/** Opens the records page as the float menu does: DYPayLauncher with sdk_consume_record = 101. */
	private Activity openRecords() {
		Intent intent = new Intent();
		// 101 under this key makes the launcher open the records page.
		intent.putExtra("sdk_consume_record", 101);
		Activity page = launchPay(Robolectric.setupActivity(Activity.class), intent).get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the delayed first refresh
		return page;
	}

	/** The consumption and the recharge list, in tab order. */
	private static PtrListView[] lists(Activity page) {
		android.view.ViewGroup frame = page.findViewById(R.id.frameLayout_record);
		// Both tabs' lists share one id, so each is looked up inside its own child of the frame.
		return new PtrListView[] {frame.getChildAt(0).findViewById(R.id.lv_game_expenses_record),
				frame.getChildAt(1).findViewById(R.id.lv_game_expenses_record)};
	}

	private static int rows(ListView list) {
		// The adapter counts the load-more footer too, so it is subtracted.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** The row the list shows at this position. */
	private static View row(ListView list, int position) {
		// Builds the row view afresh through the adapter, so rows not laid out on screen can be
		// read too.
		return list.getAdapter().getView(position, null, list);
	}

	/** Drags a finger over the view by dy pixels, then lifts it at rest (no fling). */
	private static void drag(View v, int dy) {
		// 20 moves of dy/20 each, 20 ms apart: a drag of 600 moves 30 pixels per step over 400 ms.
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		float y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 20; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 20f, 0));
		}
		// The finger lifts 600 ms after the last move at the same position, so there is no
		// velocity and no fling.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y + dy, 0));
		// A second of looper time lets scrolling, the pull release and the load they start finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
