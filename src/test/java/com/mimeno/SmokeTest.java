package com.mimeno;

import static org.junit.Assert.assertEquals;

import com.mimeno.openapi.DYOwnedSDK;
import com.mimeno.openapi.interfaces.IOwnedCallBack;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

public class SmokeTest extends SdkTestBase {
	@Test
	public void sendsCode() {
		AtomicReference<String> r = new AtomicReference<>();
		DYOwnedSDK.sendRegVerifyCode(app, "13800000001", new IOwnedCallBack() {
			public void onSuccess() { r.set("ok"); }
			public void onCancel(Throwable t, int e, String m, boolean a) { r.set(e + m); }
		});
		assertEquals("ok", await(r));
		System.out.println("code " + server.lastCode("13800000001"));
	}
}
