/*
 * Callback for a dialog's confirm action, carrying any values, and its cancel action.
 */
package com.mimeno.login.interfaces;

public interface OnDialogProcessCallback {
    void onConfirmClick(Object... objects);

    void onCancelClick();
}
