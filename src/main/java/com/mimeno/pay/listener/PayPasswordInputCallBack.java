/*
 * Callback that receives the finished password text in one call.
 */
package com.mimeno.pay.listener;

public interface PayPasswordInputCallBack {

    
    void InputComplete(String str);

}
