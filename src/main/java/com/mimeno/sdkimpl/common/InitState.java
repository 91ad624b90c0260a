/*
 * Integer codes for init state: success, in progress, and two failures.
 */
package com.mimeno.sdkimpl.common;

public final class InitState {
	public static final int INIT_SUCCESS = 0;

	public static final int INIT_ING = 1;

	public static final int INIT_FAILED_DOWNLOAD = 2;

	public static final int INIT_FAILED_CHECK_UPDATE = 3;
}
