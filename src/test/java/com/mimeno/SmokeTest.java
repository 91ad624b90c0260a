package com.mimeno;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class SmokeTest extends SdkTestBase {
	@Test
	public void signsIn() {
		assertNotNull(signIn(newMobile(), "secret1").userCertificate);
	}
}
