/*
 * Drives the game-record and game-user calls of DYStatisticsSDK against the test server that
 * SdkTestBase provides. Each call is asynchronous, so the tests wait on the effect they expect
 * rather than on the call itself. That effect is a stored record id, the server's exit entry, a
 * log line, a login listener value or the certificate held by DYOwnedSDK. Two paths are covered: a
 * game user logging in and then out, and a refused login leaving nothing for logout to end.
 */
package com.mimeno.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mimeno.SdkTestBase;
import com.mimeno.data.bean.CPAUserDataBean;
import com.mimeno.data.bean.CPAUserInfo;
import com.mimeno.data.bean.base.BaseHttpBean;
import com.mimeno.sdkimpl.DYSDKImpl;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.atomic.AtomicReference;

/** The statistics jobs a game runs through DYStatisticsSDK, against the in-process stand-in server. */
public class DYStatisticsSDKTest extends SdkTestBase {

	@Test
	public void startGameRecordKeepsTheRecordIdThatExitCloses() {
		// Resetting the id to 0 makes the next wait pass only once startGameRecord has stored the
		// server's new id; a leftover id from an earlier test would pass it at once.
		DYSDKImpl.setRecordId(0);
		DYStatisticsSDK.startGameRecord(app, DYSDKImpl.getGameId(), 2);
		waitFor(() -> DYSDKImpl.getRecordId() > 0);
		int id = DYSDKImpl.getRecordId();
		DYStatisticsSDK.startGameRecordExit(app, id);
		waitFor(() -> server.exited(id));

		// The game hears nothing of a failed exit; it is only logged.
		DYStatisticsSDK.startGameRecordExit(app, -1);
		// A failed exit surfaces only in the log under tag "magic", as the action name followed by
		// the server's code 1001 and its message.
		waitFor(() -> ShadowLog.getLogsForTag("magic").stream()
				.anyMatch(l -> l.msg.equals("recordExitAction...1001:记录不存在")));
	}

	@Test
	public void startGameUserLoginStoresTheGameUserThatLogoutEnds() {
		CPAUserInfo user = signIn(newMobile(), "pw1234");
		// Taken before the login so the later assertNotEquals proves the login replaced the
		// game-user certificate.
		String before = DYOwnedSDK.getGameUserCertificate(app);
		CPAUserDataBean bean = new CPAUserDataBean();
		bean.data = user;
		AtomicReference<Object> got = new AtomicReference<>();
		DYStatisticsSDK.startGameUserLogin(app, bean, loginResult(got));
		// On success the listener receives the very bean that was passed in, not a copy or a reply
		// object.
		assertSame(bean, await(got));
		assertEquals(user.userCard, DYOwnedSDK.getGameUserInfo(app).loginName);
		assertNotEquals(before, DYOwnedSDK.getGameUserCertificate(app));

		assertTrue(postReply(BaseHttpBean.class, cb -> DYStatisticsSDK.logoutUser(app, cb)) instanceof BaseHttpBean);
		// A second logout, with the game user already ended, yields a result string that starts
		// with code 301.
		assertTrue(((String) postReply(BaseHttpBean.class, cb -> DYStatisticsSDK.logoutUser(app, cb))).startsWith("301 "));
	}

	@Test
	public void failedGameUserLoginDropsTheGameUserSoLogoutSendsNothing() {
		CPAUserInfo user = signIn(newMobile(), "pw1234");
		// A user id of "0" makes the server refuse the game login with 1007.
		user.userid = "0";
		CPAUserDataBean bean = new CPAUserDataBean();
		bean.data = user;
		AtomicReference<Object> got = new AtomicReference<>();
		DYStatisticsSDK.startGameUserLogin(app, bean, loginResult(got));
		assertEquals("1007 用户不存在", await(got));
		assertFalse(DYOwnedSDK.isLogin(app));

		AtomicReference<Object> out = new AtomicReference<>();
		DYStatisticsSDK.logoutUser(app, post(out));
		// out is read without waiting, so the callback has already run inside logoutUser without
		// any request; its string carries a number and an empty message.
		assertEquals("2131165185 ", out.get());
	}
}
