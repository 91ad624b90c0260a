/*
 * Tests of DYOwnedSDK's account calls, each of which reports through a callback that the
 * base-class helpers wait on. run gives "ok" or an error code followed by a message, bean gives
 * the parsed response of a given class, and reply gives the failure text. Most tests register and
 * sign in with signIn and read the SMS codes the server issued through server.lastCode. They pass
 * the stored certificate from cert() to the calls that take one and check results through
 * getMyInfo and the cached user info.
 */
package com.mimeno.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mimeno.SdkTestBase;
import com.mimeno.data.bean.CPAUserDataBean;
import com.mimeno.data.bean.CPAUserInfo;
import com.mimeno.data.bean.base.BaseHttpBean;
import com.mimeno.openapi.bean.GameUserInfo;
import com.mimeno.openapi.bean.PersonalInfo;
import com.mimeno.openapi.json.PayPwdSC;
import com.mimeno.openapi.json.UserInfoSC;
import com.mimeno.openapi.json.UserPayInfoRecordSC;
import com.mimeno.openapi.json.UserRechargeRecordSC;
import com.mimeno.pay.ali.json.UserMoneySC;
import com.mimeno.sdkimpl.common.JsonUtil;
import com.mimeno.sdkimpl.common.httpClient.AjaxParams;
import com.mimeno.utils.CPAStoreUserDatas;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

/** The account jobs a game runs through DYOwnedSDK, against the in-process stand-in server. */
public class DYOwnedSDKTest extends SdkTestBase {

	/**
	 * The password used by every sign-in here; it is also expected back in the cached login data.
	 */
	private static final String PWD = "pw1234";

	/**
	 * Profile of the signed-in account, unwrapped from the response's Data.
	 */
	private PersonalInfo myInfo() {
		return bean(UserInfoSC.class, cb -> DYOwnedSDK.getMyInfo(app, cb)).Data;
	}

	/**
	 * The stored CPA certificate; it is an empty string when nobody has signed in.
	 */
	private String cert() {
		return DYOwnedSDK.getCPAUserCertificate(app);
	}

	@Test
	public void registersWithSmsCodeThenLogsInInTwoSteps() {
		String mobile = newMobile();
		assertFalse(DYOwnedSDK.isLogin(app));
		assertEquals("ok", run(cb -> DYOwnedSDK.sendRegVerifyCode(app, mobile, cb)));
		// A wrong code is refused with 1001 and the code the server actually sent is accepted.
		// Registering alone does not sign in: isLogin is checked only after loginUser.
		assertEquals("1001 验证码错误", run(cb -> DYOwnedSDK.register(app, mobile, "x", PWD, cb)));
		assertEquals("ok", run(cb -> DYOwnedSDK.register(app, mobile, server.lastCode(mobile), PWD, cb)));
		assertEquals("ok", run(cb -> DYOwnedSDK.loginUser(app, mobile, PWD, cb)));

		assertTrue(DYOwnedSDK.isLogin(app));
		CPAUserInfo cpa = DYOwnedSDK.getCPAUserInfo(app);
		assertEquals(mobile, cpa.mobile);
		GameUserInfo game = DYOwnedSDK.getGameUserInfo(app);
		// The game login name is the CPA user card, and the game certificate is distinct from the
		// CPA certificate.
		assertEquals(cpa.userCard, game.loginName);
		assertEquals(game.userCertificate, DYOwnedSDK.getGameUserCertificate(app));
		assertNotEquals(cpa.userCertificate, game.userCertificate);
	}

	@Test
	public void loginRejectsWrongPasswordAndUnknownAccount() {
		String mobile = newMobile();
		signIn(mobile, PWD);
		assertEquals("1005 密码错误", run(cb -> DYOwnedSDK.loginUser(app, mobile, "wrong", cb)));
		assertEquals("1007 用户不存在", run(cb -> DYOwnedSDK.loginUser(app, newMobile(), PWD, cb)));
	}

	@Test
	public void failsWith301WithoutCertificateAnd3399WithoutServer() throws Exception {
		// Without a sign-in, getMyInfo answers code 301; with the server unreachable, login fails
		// with 3399.
		assertEquals("", cert());
		assertTrue(((String) reply(UserInfoSC.class, cb -> DYOwnedSDK.getMyInfo(app, cb))).startsWith("301 "));

		serverUnreachable();
		assertTrue(run(cb -> DYOwnedSDK.loginUser(app, newMobile(), PWD, cb)).startsWith("3399 "));
	}

	@Test
	public void getMyInfoReadsTheSignedInAccount() {
		String mobile = newMobile();
		CPAUserInfo user = signIn(mobile, PWD);
		PersonalInfo info = myInfo();
		assertEquals(mobile, info.mobile);
		// A new account's nickname is its user card, it has no pay password and its login name has
		// not been edited.
		assertEquals(user.userCard, info.nickname);
		assertEquals(0, info.hasPayPwd);
		assertEquals(0, info.userCodeEditFlag);
	}

	@Test
	public void bindsAMobileWithItsCodeUnlessAnotherAccountHoldsIt() {
		String taken = newMobile();
		signIn(taken, PWD);
		signIn(newMobile(), PWD);
		// The second signIn leaves the second account active, so cert() belongs to it; binding the
		// first account's mobile is refused with 1015 even with a valid code.
		assertEquals("ok", run(cb -> DYOwnedSDK.sendBindPhoneCode(app, taken, cb)));
		assertEquals("1015 该手机号已被其他账号绑定",
				run(cb -> DYOwnedSDK.bindPhone(app, cert(), taken, server.lastCode(taken), cb)));

		String mobile = newMobile();
		assertEquals("ok", run(cb -> DYOwnedSDK.sendBindPhoneCode(app, mobile, cb)));
		assertEquals("ok", run(cb -> DYOwnedSDK.bindPhone(app, cert(), mobile, server.lastCode(mobile), cb)));
		assertEquals(mobile, myInfo().mobile);
	}

	@Test
	public void changesTheMobileAfterVerifyingTheOldOne() {
		String old = newMobile();
		signIn(old, PWD);
		assertEquals("ok", run(cb -> DYOwnedSDK.sendChangePhoneCode(app, old, cb)));
		// The code sent to the old mobile is checked first with type "1"; changePhone then takes
		// the code sent to the new mobile.
		assertEquals("1001 验证码错误", run(cb -> DYOwnedSDK.sendVerifyCode(app, old, "x", "1", cb)));
		assertEquals("ok", run(cb -> DYOwnedSDK.sendVerifyCode(app, old, server.lastCode(old), "1", cb)));

		String mobile = newMobile();
		assertEquals("ok", run(cb -> DYOwnedSDK.sendChangePhoneCode(app, mobile, cb)));
		assertEquals("ok", run(cb -> DYOwnedSDK.changePhone(app, old, server.lastCode(mobile), mobile, cb)));
		assertEquals(mobile, myInfo().mobile);
	}

	@Test
	public void unbindsTheMobileWithThePassword() {
		String mobile = newMobile();
		signIn(mobile, PWD);
		// getUnBindPhoneCode sends a new code to the bound mobile, so lastCode must return another
		// String than the registration code; unbinding needs the account password and leaves the
		// mobile as "".
		String regCode = server.lastCode(mobile);
		assertEquals(200, bean(BaseHttpBean.class, cb -> DYOwnedSDK.getUnBindPhoneCode(app, cert(), cb)).code);
		assertNotSame(regCode, server.lastCode(mobile));
		assertEquals("1005 密码错误", reply(BaseHttpBean.class, cb -> DYOwnedSDK.unBindPhone(app, cert(), "wrong", cb)));
		assertEquals(200, bean(BaseHttpBean.class, cb -> DYOwnedSDK.unBindPhone(app, cert(), PWD, cb)).code);
		assertEquals("", myInfo().mobile);
	}

	@Test
	public void recoversThePasswordWithAnSmsCode() {
		String mobile = newMobile();
		signIn(mobile, PWD);
		// An unregistered number cannot get a recovery code; the new password is then confirmed
		// with checkPassword.
		assertEquals("1007 该手机号未注册", run(cb -> DYOwnedSDK.sendRetrieveVerifyCode(app, newMobile(), cb)));
		assertEquals("ok", run(cb -> DYOwnedSDK.sendRetrieveVerifyCode(app, mobile, cb)));
		assertEquals("ok", run(cb -> DYOwnedSDK.setFindPwdCode(app, mobile, server.lastCode(mobile), "new123", cb)));
		assertEquals("ok", run(cb -> DYOwnedSDK.checkPassword(app, mobile, "new123", cb)));
	}

	@Test
	public void checksAndChangesThePassword() {
		String mobile = newMobile();
		signIn(mobile, PWD);
		assertEquals("ok", run(cb -> DYOwnedSDK.checkPassword(app, mobile, PWD, cb)));
		assertEquals("1005 密码错误", run(cb -> DYOwnedSDK.checkPassword(app, mobile, "wrong", cb)));
		// modilyPassword takes the new password before the old one; a wrong old password gives
		// 1005.
		assertEquals("1005 原密码错误", run(cb -> DYOwnedSDK.modilyPassword(app, mobile, "new123", "wrong", cb)));
		assertEquals("ok", run(cb -> DYOwnedSDK.modilyPassword(app, mobile, "new123", PWD, cb)));
		assertEquals("ok", run(cb -> DYOwnedSDK.loginUser(app, mobile, "new123", cb)));
	}

	@Test
	public void setsChecksAndChangesThePayPassword() {
		signIn(newMobile(), PWD);
		// Pay password status is 0 until one is set, with "" as the old value, and 1 afterwards.
		assertEquals(0, bean(PayPwdSC.class, cb -> DYOwnedSDK.getUserPayPass(app, cb)).Data.status);
		assertEquals("ok", run(cb -> DYOwnedSDK.modifyPayPassword(app, "", "123456", cb)));
		assertEquals(1, bean(PayPwdSC.class, cb -> DYOwnedSDK.getUserPayPass(app, cb)).Data.status);
		assertEquals("1005 支付密码错误", run(cb -> DYOwnedSDK.checkPayPassword(app, "654321", cb)));
		assertEquals("ok", run(cb -> DYOwnedSDK.modifyPayPassword(app, "123456", "654321", cb)));
		assertEquals("ok", run(cb -> DYOwnedSDK.checkPayPassword(app, "654321", cb)));
	}

	@Test
	public void resetsThePayPasswordWithAnSmsCode() {
		String mobile = newMobile();
		signIn(mobile, PWD);
		// A null old pay password is accepted when none is set yet; the reset code goes to the
		// signed-in mobile.
		assertEquals("ok", run(cb -> DYOwnedSDK.modifyPayPassword(app, null, "123456", cb)));
		assertEquals("ok", run(cb -> DYOwnedSDK.sendModifyPayPassVerifyCode(app, cb)));
		assertEquals("ok", run(cb -> DYOwnedSDK.resetPayPassword(app, server.lastCode(mobile), "777777", cb)));
		assertEquals("ok", run(cb -> DYOwnedSDK.checkPayPassword(app, "777777", cb)));
	}

	@Test
	public void editsTheLoginNameOnlyOnce() {
		// The name is built from a fresh mobile so that it cannot clash with other tests. After
		// one edit a second is refused, the edit flag becomes 1, and logging in by the new name
		// makes it the game login name.
		String name = "n" + newMobile();
		signIn(newMobile(), PWD);
		assertEquals(200, bean(BaseHttpBean.class, cb -> DYOwnedSDK.editLoginName(app, cert(), name, cb)).code);
		assertEquals("1001 账号只能修改一次", reply(BaseHttpBean.class, cb -> DYOwnedSDK.editLoginName(app, cert(), "x" + name, cb)));
		assertEquals(1, myInfo().userCodeEditFlag);
		assertEquals("ok", run(cb -> DYOwnedSDK.loginUser(app, name, PWD, cb)));
		assertEquals(name, DYOwnedSDK.getGameUserInfo(app).loginName);
	}

	@Test
	public void getUserMoneyAnswersForTheGameUser() {
		String mobile = newMobile();
		signIn(mobile, PWD);
		server.credit(mobile, 12.5);
		String gameCert = DYOwnedSDK.getGameUserCertificate(app);
		// The balance is read with the game certificate, not the CPA one.
		assertEquals(12.5, bean(UserMoneySC.class, cb -> DYOwnedSDK.getUserMoney(app, gameCert, cb)).Data.money, 0);
	}

	@Test
	public void listsPaymentsAndRechargesByPage() {
		String mobile = newMobile();
		signIn(mobile, PWD);
		// Recharges of 10 then 5 and a payment of 6 for "gem". With page size 1, page 2 of 2 holds
		// the 10 recharge, so the earlier recharge comes second and the list runs newest first.
		server.credit(mobile, 10);
		server.credit(mobile, 5);
		consume("gem", 6);

		UserPayInfoRecordSC pays = bean(UserPayInfoRecordSC.class, cb -> DYOwnedSDK.getUserPayInfoRecord(app, 1, 10, cb));
		assertEquals(1, pays.Data.totalPage);
		assertEquals("gem", pays.Data.dataList.get(0).gameName);
		assertEquals(6, pays.Data.dataList.get(0).money, 0);
		UserRechargeRecordSC recharges = bean(UserRechargeRecordSC.class, cb -> DYOwnedSDK.getUserRechargeRecord(app, 2, 1, cb));
		assertEquals(2, recharges.Data.totalPage);
		assertEquals(10, recharges.Data.dataList.get(0).realMoney, 0);
	}

	@Test
	public void sdkVerifyAcceptsTheGamesKeys() {
		assertEquals("ok", run(cb -> DYOwnedSDK.sdkVerify(app, "1001", "key", "secret", cb)));
	}

	@Test
	public void cpaLogoutEndsTheCertificateButKeepsTheCache() {
		signIn(newMobile(), PWD);
		String cert = cert();
		// Logging out ends the certificate on the server but leaves the local copy, which
		// getMyInfo then rejects with 301.
		assertEquals("ok", run(cb -> DYOwnedSDK.cpaLogout(app, cert, 1, cb)));
		assertEquals(cert, cert());
		assertTrue(((String) reply(UserInfoSC.class, cb -> DYOwnedSDK.getMyInfo(app, cb))).startsWith("301 "));
	}

	@Test
	public void gameAutoLoginAndGetCPAUserInfoReadTheCacheFile() {
		AtomicReference<String> content = new AtomicReference<>();
		// Before any sign-in, the callback gets null; afterwards it gets the cached
		// CPAUserDataBean JSON, including the password. getCPAUserInfo still finds the mobile
		// after clearUserInfo, so it reads that cached file.
		DYOwnedSDK.gameAutoLogin(app, content::set);
		assertNull(content.get());

		String mobile = newMobile();
		CPAUserInfo user = signIn(mobile, PWD);
		DYOwnedSDK.gameAutoLogin(app, content::set);
		CPAUserDataBean cached = JsonUtil.getInstance().fromJson(content.get(), CPAUserDataBean.class);
		assertEquals(user.userCard, cached.data.userCard);
		assertEquals(PWD, cached.data.password);

		CPAStoreUserDatas.getInstance().clearUserInfo(app);
		assertEquals(mobile, DYOwnedSDK.getCPAUserInfo(app).mobile);
	}

	@Test
	public void clearAllInfoBlanksOnlyTheCertificates() {
		String mobile = newMobile();
		signIn(mobile, PWD);
		// clearAllInfo blanks both certificates, in memory and in the cached file, but keeps the
		// mobile.
		DYOwnedSDK.clearAllInfo(app);
		assertFalse(DYOwnedSDK.isLogin(app));
		assertEquals("", DYOwnedSDK.getGameUserCertificate(app));
		assertEquals("", cert());
		assertEquals(mobile, DYOwnedSDK.getCPAUserInfo(app).mobile);
		AtomicReference<String> content = new AtomicReference<>();
		DYOwnedSDK.gameAutoLogin(app, content::set);
		assertEquals("", JsonUtil.getInstance().fromJson(content.get(), CPAUserDataBean.class).data.userCertificate);
	}

	@Test
	public void deleteAllInfoEmptiesBothProfiles() {
		signIn(newMobile(), PWD);
		// deleteAllInfo leaves both profiles with null fields.
		DYOwnedSDK.deleteAllInfo(app);
		assertFalse(DYOwnedSDK.isLogin(app));
		assertNull(DYOwnedSDK.getCPAUserInfo(app).mobile);
		assertNull(DYOwnedSDK.getGameUserInfo(app).loginName);
	}

	@Test
	public void ajaxParamsLaterPutReplacesTheValueInPlace() {
		AjaxParams params = new AjaxParams();
		params.put("gameId", "sdk");
		params.put("note", null);
		params.put("gameId", "game 1");
		// Putting a key again replaces its value but keeps its first position, a null value
		// serialises as empty, and the space is encoded as '+'.
		assertEquals("gameId=game+1&note=", params.getParamString());
	}
}
