package com.mimeno.login.hook;

/**
 * Gives access to the one ActivityThreadInjector of the process.
 */
public final class InjectTool {

	private static ActivityThreadInjector sInjector;

	private InjectTool() {
	}

	/**
	 * Always the same injector, so repeated calls never add a second set of activity callbacks.
	 */
	public static synchronized ActivityThreadInjector dexInject() {
		if (sInjector == null) {
			sInjector = new ActivityThreadInjector();
		}
		return sInjector;
	}
}
