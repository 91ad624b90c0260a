/*
 * Stand-in for the platform's account, statistics and payment server (the cpa_center/ and centerapi/
 * bases in com.mimeno.login.api.RequestURL). It keeps everything in memory and is not the real
 * service: it is written from the SDK's own requests and reply beans so that the SDK's code can run.
 *
 * In-process (tests, example): PlatformServer.start(0), then RequestURL.setServerUrl(getServerUrl())
 * and RequestURL.setGameServerUrl(getGameServerUrl()); stop() at the end.
 * On its own: java stubs/com/mimeno/server/PlatformServer.java [port] [discount]
 * SMS codes never leave the process: lastCode(mobile) is the outbox (main prints each code too).
 */
package com.mimeno.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Every request body is parsed as form fields. verify/imgCode.do and my/avatar.png answer with
 * PNGs; any other path is dispatched under this object's lock, using its text after cpa_center/ or
 * centerapi/. Each handler returns an insertion-ordered map that write turns into JSON, with 404
 * for an unknown path and 500 for a RuntimeException. Logins map a random 32-hex userCertificate
 * to the account, which auth later looks up. SMS codes are keyed by mobile and stay valid until
 * replaced. Image codes are keyed by the certificate sent in the image's header and are removed
 * once matched. A code request must precede register or bind, an order must precede
 * recharge/pay.do, and recordAction must precede recordGameExit.
 */
public final class PlatformServer {

	static {
		System.setProperty("java.awt.headless", "true");
	}

	private static final String HOST = "127.0.0.1";
	private static final String CPA = "/cpa_center/";
	private static final String GAME = "/centerapi/";
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	/** 5x7 digit glyphs for the image code, one row per int (bit 4 = leftmost pixel); no fonts needed. */
	private static final int[][] DIGITS = {
			{0x0E, 0x11, 0x13, 0x15, 0x19, 0x11, 0x0E}, {0x04, 0x0C, 0x04, 0x04, 0x04, 0x04, 0x0E},
			{0x0E, 0x11, 0x01, 0x02, 0x04, 0x08, 0x1F}, {0x1F, 0x02, 0x04, 0x02, 0x01, 0x11, 0x0E},
			{0x02, 0x06, 0x0A, 0x12, 0x1F, 0x02, 0x02}, {0x1F, 0x10, 0x1E, 0x01, 0x01, 0x11, 0x0E},
			{0x06, 0x08, 0x10, 0x1E, 0x11, 0x11, 0x0E}, {0x1F, 0x01, 0x02, 0x04, 0x08, 0x08, 0x08},
			{0x0E, 0x11, 0x11, 0x0E, 0x11, 0x11, 0x0E}, {0x0E, 0x11, 0x11, 0x0F, 0x01, 0x02, 0x0C}};

	/** A platform account. */
	private static final class Account {
		int id;
		String userCard;
		String mobile = "";
		String password;
		String payPassword = "";
		double balance;
		int userCodeEditFlag;
		final List<Map<String, Object>> payRecords = new ArrayList<>();
		final List<Map<String, Object>> rechargeRecords = new ArrayList<>();
	}

	/** An order from pay/order.do, pay/orderThird.do or recharge/order.do. */
	private static final class Order {
		Account account;
		double money;
		String gameName;
		int payType;
		boolean recharge;
		boolean paid;
	}

	/** A game user made by GsUser/cpaUserLogin.do, one per account and appId. */
	private static final class GameUser {
		int id;
		Account account;
		String nickname;
		String createTime;
	}

	private final HttpServer server;
	private final SecureRandom random = new SecureRandom();
	private boolean printCodes;
	private double discount = Double.parseDouble(System.getProperty("mimeno.discount", "1"));

	private final List<Account> accounts = new ArrayList<>();
	private final Map<String, Account> certificates = new HashMap<>();
	private final Map<String, String> smsCodes = new HashMap<>();
	private final Map<String, String> imageCodes = new HashMap<>();
	private String lastImageCode;
	private final Map<String, Account> guestDevices = new HashMap<>();
	private final Map<Integer, Long> records = new HashMap<>();
	private final Map<String, GameUser> gameUsersByKey = new HashMap<>();
	private final Map<String, GameUser> gameCertificates = new HashMap<>();
	private final Map<String, Order> orders = new HashMap<>();
	private int nextUserId = 10001;
	private int nextRecordId = 1;
	private int nextGameUserId = 1;
	private int nextOrderSeq = 1;

	private PlatformServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(HOST, port), 0);
		server.createContext("/", this::handle);
	}

	/** Starts a server on 127.0.0.1 at the given port (0 = any free port). */
	public static PlatformServer start(int port) throws IOException {
		PlatformServer s = new PlatformServer(port);
		s.server.start();
		return s;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** Base for RequestURL.setServerUrl. */
	public String getServerUrl() {
		return "http://" + HOST + ":" + getPort() + CPA;
	}

	/** Base for RequestURL.setGameServerUrl. */
	public String getGameServerUrl() {
		return "http://" + HOST + ":" + getPort() + GAME;
	}

	public void stop() {
		server.stop(0);
	}

	/** The outbox: the latest SMS code sent to this mobile, or null. */
	public synchronized String lastCode(String mobile) {
		return smsCodes.get(mobile);
	}

	/** The code shown on the latest verify/imgCode.do image, or null. */
	public synchronized String lastImageCode() {
		return lastImageCode;
	}

	/** Whether gsRecord/recordGameExit.do has recorded the exit of this record id. */
	public synchronized boolean exited(int recordId) {
		return records.getOrDefault(recordId, 0L) > 0;
	}

	/** Test-only: credits a balance (found by account name or mobile) and records a recharge. */
	public synchronized void credit(String accountOrMobile, double amount) {
		Account a = find(accountOrMobile);
		if (a == null) {
			throw new IllegalArgumentException("no such account: " + accountOrMobile);
		}
		a.balance = round2(a.balance + amount);
		a.rechargeRecords.add(obj("currencySource", 1, "realCurrency", amount, "realMoney", amount,
				"payTime", System.currentTimeMillis()));
	}

	/** The discount pay/findDiscount.do answers and pay/order.do applies (1 = none). */
	public synchronized void setDiscount(double discount) {
		this.discount = discount;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		PlatformServer s = start(port);
		if (args.length > 1) {
			s.setDiscount(Double.parseDouble(args[1]));
		}
		s.printCodes = true;
		System.out.println("Platform stand-in (in memory, not the real service) is running.");
		System.out.println("serverUrl     = " + s.getServerUrl());
		System.out.println("gameServerUrl = " + s.getGameServerUrl());
		System.out.println("SMS and image codes are printed below as they are made (no phone is used).");
		System.out.println("Stop it with Ctrl+C.");
	}

	// ------------------------------------------------------------------ HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			if (path.equals(CPA + "verify/imgCode.do")) {
				imgCode(ex);
				return;
			}
			if (path.equals(CPA + "my/avatar.png")) {
				avatar(ex);
				return;
			}
			Map<String, Object> reply;
			synchronized (this) {
				if (path.startsWith(CPA)) {
					reply = cpa(path.substring(CPA.length()), p);
				} else if (path.startsWith(GAME)) {
					reply = game(path.substring(GAME.length()), p);
				} else {
					reply = null;
				}
			}
			if (reply == null) {
				sendJson(ex, 404, fail(404, "接口不存在"));
			} else {
				sendJson(ex, 200, reply);
			}
		} catch (RuntimeException e) {
			sendJson(ex, 500, fail(500, "服务器错误: " + e));
		} finally {
			ex.close();
		}
	}

	private static void sendJson(HttpExchange ex, int status, Map<String, Object> reply) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		send(ex, status, json(reply).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> p = new HashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return p;
	}

	// ------------------------------------------------------------------ cpa_center/

	private Map<String, Object> cpa(String api, Map<String, String> p) {
		switch (api) {
		case "user/loginUser.do": return loginUser(p);
		case "user/logout.do": return logout(p);
		case "user/register.do": return register(p);
		case "phoneCode/getRegCode.do": return getRegCode(p);
		case "phoneCode/getFindPwdCode.do": return getFindPwdCode(p);
		case "phoneCode/getEditPayPwdCode.do": return codeToOwnMobile(p);
		case "user/changePhone.do": return changePhone(p);
		case "user/editLoginName.do": return editLoginName(p);
		case "phoneCode/getChangePhoneCode.do": return codeToMobile(p);
		case "phoneCode/verifyCode.do": return verifyCode(p);
		case "user/findPassword.do": return findPassword(p);
		case "user/checkPassword.do": return checkPassword(p);
		case "user/modilyPassword.do": return modilyPassword(p);
		case "user/verifyPayPwd.do": return verifyPayPwd(p);
		case "user/initPayPwd.do": return initPayPwd(p);
		case "user/editPayPwd.do": return editPayPwd(p);
		case "user/resetPayPwd.do": return resetPayPwd(p);
		case "phoneCode/getBindPhoneCode.do": return codeToMobile(p);
		case "user/bindPhone.do": return bindPhone(p);
		case "user/loginGuest.do": return loginGuest(p);
		case "gsRecord/recordAction.do": return recordAction(p);
		case "gsRecord/recordGameExit.do": return recordGameExit(p);
		case "pay/order.do":
		case "pay/orderThird.do": return order(p);
		case "pay/findDiscount.do": return ok("查询成功").with("Data", obj("discount", discount));
		case "sdk/verify.do": return ok("验证成功");
		case "my/info.do": return myInfo(p);
		case "my/getUserPayInfoRecord.do": return records(p, false);
		case "user/loginGuestWithCode.do": return loginGuestWithCode(p);
		case "user/unBindPhone.do": return unBindPhone(p);
		case "phoneCode/getUnBindPhoneCode.do": return codeToOwnMobile(p);
		case "recharge/order.do": return rechargeOrder(p);
		case "recharge/pay.do": return rechargePay(p);
		case "recharge/chargeRecord.do": return records(p, true);
		case "user/hasPayPwd.do": return hasPayPwd(p);
		default: return null;
		}
	}

	private Map<String, Object> loginUser(Map<String, String> p) {
		Account a = find(p.get("userMobile"));
		if (a == null) {
			return fail(1007, "用户不存在");
		}
		if (!a.password.equals(p.get("password"))) {
			return fail(1005, "密码错误");
		}
		return userReply("登录成功", a, 1);
	}

	private Map<String, Object> logout(Map<String, String> p) {
		if (auth(p) == null) {
			return notLoggedIn();
		}
		certificates.remove(p.get("userCertificate"));
		return ok("退出成功");
	}

	private Map<String, Object> register(Map<String, String> p) {
		String mobile = str(p, "userMobile");
		if (!MOBILE.matcher(mobile).matches()) {
			return fail(1001, "手机号码格式不正确");
		}
		if (find(mobile) != null) {
			return fail(1001, "该手机号已注册");
		}
		if (!codeOk(mobile, p.get("code"))) {
			return fail(1001, "验证码错误");
		}
		String password = str(p, "userPassword");
		if (password.isEmpty()) {
			return fail(1001, "密码不能为空");
		}
		Account a = newAccount(password);
		a.mobile = mobile;
		return userReply("注册成功", a, 1);
	}

	private Map<String, Object> getRegCode(Map<String, String> p) {
		String mobile = str(p, "phone_number");
		if (!MOBILE.matcher(mobile).matches()) {
			return fail(1001, "手机号码格式不正确");
		}
		if (find(mobile) != null) {
			return fail(1001, "该手机号已注册");
		}
		sendSms(mobile);
		return ok("验证码发送成功");
	}

	private Map<String, Object> getFindPwdCode(Map<String, String> p) {
		String mobile = str(p, "phone_number");
		if (mobileOwner(mobile) == null) {
			return fail(1007, "该手机号未注册");
		}
		sendSms(mobile);
		return ok("验证码发送成功");
	}

	/** Bind and change-phone codes: sent to the phone_number given. */
	private Map<String, Object> codeToMobile(Map<String, String> p) {
		String mobile = str(p, "phone_number");
		if (!MOBILE.matcher(mobile).matches()) {
			return fail(1001, "手机号码格式不正确");
		}
		sendSms(mobile);
		return ok("验证码发送成功");
	}

	/** Pay-password reset and unbind codes: sent to the mobile of the certificate's account. */
	private Map<String, Object> codeToOwnMobile(Map<String, String> p) {
		Account a = auth(p);
		if (a == null) {
			return notLoggedIn();
		}
		if (a.mobile.isEmpty()) {
			return fail(1001, "尚未绑定手机号");
		}
		sendSms(a.mobile);
		return ok("验证码发送成功");
	}

	private Map<String, Object> changePhone(Map<String, String> p) {
		Account a = mobileOwner(str(p, "phone_number"));
		if (a == null) {
			return fail(1007, "用户不存在");
		}
		String newMobile = str(p, "new_phone_number");
		Map<String, Object> refused = refuseMobile(a, newMobile, p.get("code"));
		if (refused != null) {
			return refused;
		}
		a.mobile = newMobile;
		return ok("更换手机号成功");
	}

	private Map<String, Object> editLoginName(Map<String, String> p) {
		Account a = auth(p);
		if (a == null) {
			return notLoggedIn();
		}
		if (a.userCodeEditFlag == 1) {
			return fail(1001, "账号只能修改一次");
		}
		String userCode = str(p, "userCode");
		if (userCode.isEmpty()) {
			return fail(1001, "账号不能为空");
		}
		Account other = find(userCode);
		if (other != null && other != a) {
			return fail(1001, "该账号已存在");
		}
		a.userCard = userCode;
		a.userCodeEditFlag = 1;
		return ok("修改账号成功");
	}

	private Map<String, Object> verifyCode(Map<String, String> p) {
		if (!codeOk(str(p, "phone_number"), p.get("code"))) {
			return fail(1001, "验证码错误");
		}
		return ok("验证成功");
	}

	private Map<String, Object> findPassword(Map<String, String> p) {
		String mobile = str(p, "phone_number");
		Account a = mobileOwner(mobile);
		if (a == null) {
			return fail(1007, "该手机号未注册");
		}
		if (!codeOk(mobile, p.get("code"))) {
			return fail(1001, "验证码错误");
		}
		String password = str(p, "password");
		if (password.isEmpty()) {
			return fail(1001, "密码不能为空");
		}
		a.password = password;
		return ok("密码修改成功");
	}

	private Map<String, Object> checkPassword(Map<String, String> p) {
		Account a = find(p.get("userMobile"));
		if (a == null) {
			return fail(1007, "用户不存在");
		}
		if (!a.password.equals(p.get("userPassword"))) {
			return fail(1005, "密码错误");
		}
		return ok("密码正确");
	}

	private Map<String, Object> modilyPassword(Map<String, String> p) {
		Account a = find(p.get("userMobile"));
		if (a == null) {
			return fail(1007, "用户不存在");
		}
		if (!a.password.equals(p.get("userPasswordOld"))) {
			return fail(1005, "原密码错误");
		}
		String password = str(p, "userPasswordNew");
		if (password.isEmpty()) {
			return fail(1001, "新密码不能为空");
		}
		a.password = password;
		return ok("修改密码成功");
	}

	private Map<String, Object> verifyPayPwd(Map<String, String> p) {
		Account a = auth(p);
		if (a == null) {
			return notLoggedIn();
		}
		if (a.payPassword.isEmpty()) {
			return fail(1001, "尚未设置支付密码");
		}
		if (!a.payPassword.equals(p.get("payPassword"))) {
			return fail(1005, "支付密码错误");
		}
		return ok("验证成功");
	}

	private Map<String, Object> initPayPwd(Map<String, String> p) {
		Account a = auth(p);
		if (a == null) {
			return notLoggedIn();
		}
		if (!a.payPassword.isEmpty()) {
			return fail(1001, "已设置过支付密码");
		}
		return setPayPassword(a, p, "设置支付密码成功");
	}

	private Map<String, Object> editPayPwd(Map<String, String> p) {
		Account a = auth(p);
		if (a == null) {
			return notLoggedIn();
		}
		if (a.payPassword.isEmpty()) {
			return fail(1001, "尚未设置支付密码");
		}
		if (!a.payPassword.equals(p.get("oldPayPassword"))) {
			return fail(1005, "原支付密码错误");
		}
		return setPayPassword(a, p, "修改支付密码成功");
	}

	private Map<String, Object> resetPayPwd(Map<String, String> p) {
		Account a = auth(p);
		if (a == null) {
			return notLoggedIn();
		}
		if (a.mobile.isEmpty() || !codeOk(a.mobile, p.get("code"))) {
			return fail(1001, "验证码错误");
		}
		return setPayPassword(a, p, "重置支付密码成功");
	}

	private Map<String, Object> setPayPassword(Account a, Map<String, String> p, String msg) {
		String payPassword = str(p, "payPassword");
		if (payPassword.isEmpty()) {
			return fail(1001, "支付密码不能为空");
		}
		a.payPassword = payPassword;
		return ok(msg);
	}

	private Map<String, Object> bindPhone(Map<String, String> p) {
		Account a = auth(p);
		if (a == null) {
			return notLoggedIn();
		}
		String mobile = str(p, "phone_number");
		Map<String, Object> refused = refuseMobile(a, mobile, p.get("code"));
		if (refused != null) {
			return refused;
		}
		a.mobile = mobile;
		return ok("绑定手机号成功");
	}

	/** Why account a may not take this mobile with this code (format, held by another account, code), or null. */
	private Map<String, Object> refuseMobile(Account a, String mobile, String code) {
		if (!MOBILE.matcher(mobile).matches()) {
			return fail(1001, "手机号码格式不正确");
		}
		Account holder = mobileOwner(mobile);
		if (holder != null && holder != a) {
			return fail(1015, "该手机号已被其他账号绑定");
		}
		if (!codeOk(mobile, code)) {
			return fail(1001, "验证码错误");
		}
		return null;
	}

	private Map<String, Object> unBindPhone(Map<String, String> p) {
		Account a = auth(p);
		if (a == null) {
			return notLoggedIn();
		}
		if (a.mobile.isEmpty()) {
			return fail(1001, "尚未绑定手机号");
		}
		// The dialog asks for the login password; the code from getUnBindPhoneCode is taken too.
		String password = str(p, "password");
		if (!a.password.equals(password) && !codeOk(a.mobile, password)) {
			return fail(1005, "密码错误");
		}
		a.mobile = "";
		return ok("解绑手机号成功");
	}

	private Map<String, Object> loginGuest(Map<String, String> p) {
		String device = device(p);
		if (guestDevices.containsKey(device)) {
			return fail(1010, "该设备已一键注册过账号,请输入图形验证码");
		}
		Account a = newAccount(randomText("abcdefghjkmnpqrstuvwxyz23456789", 8));
		guestDevices.put(device, a);
		return userReply("登录成功", a, 0);
	}

	private Map<String, Object> loginGuestWithCode(Map<String, String> p) {
		String cert = str(p, "userCertificate");
		String code = imageCodes.get(cert);
		if (code == null) {
			return fail(1008, "图形验证码已失效,请刷新后重试");
		}
		if (!code.equalsIgnoreCase(str(p, "code").trim())) {
			return fail(1008, "图形验证码错误");
		}
		imageCodes.remove(cert);
		Account a = newAccount(randomText("abcdefghjkmnpqrstuvwxyz23456789", 8));
		return userReply("注册成功", a, 0);
	}

	private Map<String, Object> myInfo(Map<String, String> p) {
		Account a = auth(p);
		if (a == null) {
			return notLoggedIn();
		}
		return ok("查询成功").with("Data", obj("headPath", getServerUrl() + "my/avatar.png", "nickname", a.userCard,
				"hasPayPwd", a.payPassword.isEmpty() ? 0 : 1, "mobile", a.mobile,
				"userCodeEditFlag", a.userCodeEditFlag));
	}

	private Map<String, Object> hasPayPwd(Map<String, String> p) {
		Account a = auth(p);
		if (a == null) {
			return notLoggedIn();
		}
		return ok("查询成功").with("Data", obj("status", a.payPassword.isEmpty() ? 0 : 1));
	}

	private Map<String, Object> recordAction(Map<String, String> p) {
		int id = nextRecordId++;
		records.put(id, 0L);
		return ok("记录成功").with("Data", obj("recordId", id));
	}

	private Map<String, Object> recordGameExit(Map<String, String> p) {
		int id;
		try {
			id = Integer.parseInt(str(p, "id"));
		} catch (NumberFormatException e) {
			id = -1;
		}
		if (!records.containsKey(id)) {
			return fail(1001, "记录不存在");
		}
		records.put(id, System.currentTimeMillis());
		return ok("记录成功");
	}

	private Map<String, Object> order(Map<String, String> p) {
		Account a = auth(p);
		if (a == null) {
			return notLoggedIn();
		}
		double money = number(p.get("money"));
		if (!(money > 0)) {
			return fail(1001, "订单金额不正确");
		}
		Order o = new Order();
		o.account = a;
		o.money = round2(money * discount);
		String goodsName = str(p, "goodsName");
		o.gameName = goodsName.isEmpty() ? str(p, "gameId") : goodsName;
		o.payType = (int) number(p.get("payType"));
		return orderReply(o, p);
	}

	private Map<String, Object> rechargeOrder(Map<String, String> p) {
		Account a = auth(p);
		if (a == null) {
			return notLoggedIn();
		}
		double money = number(p.get("realCurrency"));
		if (!(money > 0)) {
			return fail(1001, "充值金额不正确");
		}
		Order o = new Order();
		o.account = a;
		o.money = round2(money);
		o.gameName = "";
		o.payType = (int) number(p.get("currencySource"));
		o.recharge = true;
		return orderReply(o, p);
	}

	private Map<String, Object> orderReply(Order o, Map<String, String> p) {
		String orderNo = "DY" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
				+ String.format("%04d", nextOrderSeq++);
		orders.put(orderNo, o);
		String payInfo = "orderNo=" + orderNo + "&payType=" + o.payType + "&money=" + o.money
				+ "&goodsName=" + URLEncoder.encode(o.gameName, StandardCharsets.UTF_8);
		return ok("下单成功").with("Data", obj("orderNo", orderNo, "alipaySignLink", payInfo,
				"appKey", str(p, "appKey"), "notifyUrl", ""));
	}

	private Map<String, Object> rechargePay(Map<String, String> p) {
		Account a = auth(p);
		if (a == null) {
			return notLoggedIn();
		}
		String orderNo = "";
		for (String pair : str(p, "alipaySignLink").split("&")) {
			if (pair.startsWith("orderNo=")) {
				orderNo = pair.substring("orderNo=".length());
			}
		}
		Order o = orders.get(orderNo);
		if (o == null || o.account != a) {
			return fail(1001, "订单不存在");
		}
		if (o.paid) {
			return fail(1001, "订单已支付");
		}
		if (o.recharge || o.payType != 3) {
			return fail(1001, "该订单不能使用平台币支付");
		}
		if (!a.payPassword.isEmpty() && !a.payPassword.equals(p.get("payPwd"))) {
			return fail(1005, "支付密码错误");
		}
		if (a.balance < o.money) {
			return fail(1001, "余额不足");
		}
		a.balance = round2(a.balance - o.money);
		o.paid = true;
		a.payRecords.add(obj("gameName", o.gameName, "createTime", System.currentTimeMillis(),
				"money", o.money, "payType", 3));
		return ok("支付成功");
	}

	private Map<String, Object> records(Map<String, String> p, boolean recharges) {
		Account a = auth(p);
		if (a == null) {
			return notLoggedIn();
		}
		List<Map<String, Object>> all = recharges ? a.rechargeRecords : a.payRecords;
		long size = (long) number(p.get("pageData"));
		if (size < 1) {
			size = 10;
		}
		long cur = Math.max(1, (long) number(p.get("curPage")));
		int n = all.size();
		List<Object> page = new ArrayList<>();
		for (long i = (cur - 1) * size; i < Math.min(n, cur * size); i++) {
			page.add(all.get(n - 1 - (int) i));
		}
		return ok("查询成功").with("Data", obj("totalPage", (int) ((n + size - 1) / size), "dataList", page));
	}

	// ------------------------------------------------------------------ centerapi/

	private Map<String, Object> game(String api, Map<String, String> p) {
		switch (api) {
		case "GsUser/cpaUserLogin.do": return gameUserLogin(p);
		case "GsUser/exitUser.do": return gameUserLogout(p);
		case "GsUser/getUserMoney.do": return userMoney(p);
		default: return null;
		}
	}

	private Map<String, Object> gameUserLogin(Map<String, String> p) {
		Account a = null;
		for (Account x : accounts) {
			if (String.valueOf(x.id).equals(p.get("cpaUserId"))) {
				a = x;
			}
		}
		if (a == null) {
			return fail(1007, "用户不存在");
		}
		String key = a.id + "/" + str(p, "appId");
		GameUser g = gameUsersByKey.get(key);
		if (g == null) {
			g = new GameUser();
			g.id = nextGameUserId++;
			g.account = a;
			g.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			gameUsersByKey.put(key, g);
		}
		String nickname = str(p, "nickname");
		g.nickname = nickname.isEmpty() ? a.userCard : nickname;
		String cert = randomText("0123456789abcdef", 32);
		gameCertificates.put(cert, g);
		return ok("登录成功").with("Data", obj("userid", "G" + g.id, "loginName", a.userCard,
				"userCertificate", cert, "headPath", "", "nickname", g.nickname, "sex", "", "userCard", "",
				"mobile", a.mobile, "mobileDevices", "android", "idiograph", "", "status", 1, "id", g.id,
				"createTime", g.createTime,
				"updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "source", 1));
	}

	private Map<String, Object> gameUserLogout(Map<String, String> p) {
		if (gameCertificates.remove(str(p, "userCertificate")) == null) {
			return notLoggedIn();
		}
		return ok("退出成功");
	}

	private Map<String, Object> userMoney(Map<String, String> p) {
		Account a = auth(p);
		GameUser g = gameCertificates.get(str(p, "userCertificate"));
		if (a == null && g != null) {
			a = g.account;
		}
		if (a == null) {
			return notLoggedIn();
		}
		return ok("查询成功").with("Data", obj("money", a.balance));
	}

	// ------------------------------------------------------------------ verify/imgCode.do

	private void imgCode(HttpExchange ex) throws IOException {
		String code;
		String cert;
		synchronized (this) {
			code = randomText("0123456789", 4);
			cert = randomText("0123456789abcdef", 32);
			imageCodes.put(cert, code);
			lastImageCode = code;
			if (printCodes) {
				System.out.println("[图形验证码] " + code + "  userCertificate=" + cert);
			}
		}
		BufferedImage img = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(240, 240, 230));
		g.fillRect(0, 0, 120, 44);
		g.setStroke(new BasicStroke(1));
		for (int i = 0; i < 6; i++) {
			g.setColor(new Color(150 + random.nextInt(80), 150 + random.nextInt(80), 150 + random.nextInt(80)));
			g.drawLine(random.nextInt(120), random.nextInt(44), random.nextInt(120), random.nextInt(44));
		}
		for (int c = 0; c < code.length(); c++) {
			int[] glyph = DIGITS[code.charAt(c) - '0'];
			int x0 = 8 + c * 28;
			int y0 = 6 + random.nextInt(5);
			g.setColor(new Color(random.nextInt(100), random.nextInt(100), 60 + random.nextInt(120)));
			for (int row = 0; row < 7; row++) {
				for (int col = 0; col < 5; col++) {
					if ((glyph[row] & (0x10 >> col)) != 0) {
						g.fillRect(x0 + col * 4, y0 + row * 4, 4, 4);
					}
				}
			}
		}
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		ex.getResponseHeaders().set("Content-Type", "image/png");
		ex.getResponseHeaders().set("userCertificate", cert);
		send(ex, 200, png.toByteArray());
	}

	/** The avatar every account has (my/info.do headPath): a plain 64x64 PNG. */
	private static void avatar(HttpExchange ex) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		ex.getResponseHeaders().set("Content-Type", "image/png");
		send(ex, 200, png.toByteArray());
	}

	// ------------------------------------------------------------------ state helpers

	/** Finds an account by account name (userCard) first, then by mobile. */
	private Account find(String nameOrMobile) {
		if (nameOrMobile == null || nameOrMobile.isEmpty()) {
			return null;
		}
		for (Account a : accounts) {
			if (nameOrMobile.equals(a.userCard)) {
				return a;
			}
		}
		return mobileOwner(nameOrMobile);
	}

	private Account mobileOwner(String mobile) {
		if (mobile == null || mobile.isEmpty()) {
			return null;
		}
		for (Account a : accounts) {
			if (mobile.equals(a.mobile)) {
				return a;
			}
		}
		return null;
	}

	/** A new account with a generated account name. */
	private Account newAccount(String password) {
		Account a = new Account();
		a.id = nextUserId++;
		do {
			a.userCard = "dy" + randomText("0123456789", 8);
		} while (find(a.userCard) != null);
		a.password = password;
		accounts.add(a);
		return a;
	}

	/** The account of the userCertificate field, or null (empty or unknown). */
	private Account auth(Map<String, String> p) {
		return certificates.get(str(p, "userCertificate"));
	}

	/** The one-key rule's device: userToken, else deviceId, imei, androidId. */
	private static String device(Map<String, String> p) {
		for (String k : new String[] {"userToken", "deviceId", "imei", "androidId"}) {
			if (!str(p, k).isEmpty()) {
				return p.get(k);
			}
		}
		return "";
	}

	private void sendSms(String mobile) {
		String code = randomText("0123456789", 4);
		smsCodes.put(mobile, code);
		if (printCodes) {
			System.out.println("[短信] " + mobile + " 验证码 " + code);
		}
	}

	private boolean codeOk(String mobile, String code) {
		return code != null && !code.isEmpty() && code.equals(smsCodes.get(mobile));
	}

	private Map<String, Object> userReply(String msg, Account a, int isGuest) {
		String cert = randomText("0123456789abcdef", 32);
		certificates.put(cert, a);
		return ok(msg).with("isGuest", isGuest).with("data", obj("userid", String.valueOf(a.id),
				"userCard", a.userCard, "userName", a.userCard, "mobile", a.mobile, "password", a.password,
				"userCertificate", cert));
	}

	private String randomText(String alphabet, int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
		}
		return sb.toString();
	}

	private static String str(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	private static double number(String s) {
		try {
			return s == null ? 0 : Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double round2(double v) {
		return Math.round(v * 100) / 100.0;
	}

	// ------------------------------------------------------------------ JSON

	/** A reply object: insertion-ordered map with a chaining put. */
	private static final class Obj extends LinkedHashMap<String, Object> {
		private static final long serialVersionUID = 1L;

		Obj with(String key, Object value) {
			put(key, value);
			return this;
		}
	}

	private static Obj obj(Object... kv) {
		Obj o = new Obj();
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	private static Obj ok(String msg) {
		return obj("code", 200, "msg", msg);
	}

	private static Obj fail(int code, String msg) {
		return obj("code", code, "msg", msg);
	}

	private static Obj notLoggedIn() {
		return fail(301, "用户未登录或登录已失效,请重新登录");
	}

	private static String json(Object v) {
		StringBuilder sb = new StringBuilder();
		write(sb, v);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object v) {
		if (v == null) {
			sb.append("null");
		} else if (v instanceof String s) {
			sb.append('"');
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		} else if (v instanceof Number || v instanceof Boolean) {
			sb.append(v);
		} else if (v instanceof Map<?, ?> m) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : m.entrySet()) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				write(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (v instanceof List<?> l) {
			sb.append('[');
			for (int i = 0; i < l.size(); i++) {
				if (i > 0) {
					sb.append(',');
				}
				write(sb, l.get(i));
			}
			sb.append(']');
		} else {
			write(sb, String.valueOf(v));
		}
	}
}
