package com.mimeno.pay.listener;

/**
 * Called when the user backs out of the first view of the flipper.
 */
public interface OnCancelProcessCallBack {

    void onCancelClick();
}
