package com.mimeno.utils.constants;

/**
 * SDK-wide switches.
 */
public class Constants {

    /**
     * Whether the SDK shows its float ball (and places it at start-up).
     */
    public static boolean SHOW_FLOAT = true;

}
