package com.mimeno.openapi.interfaces;

/**
 * Supplied by the host; called when the user confirms leaving the game from the float menu.
 */
public interface IExitCallback {

    void onExitSdk();
}
