package com.mimeno.pay.listener;

import com.mimeno.pay.ali.json.GameOrderSC;

/**
 * 
*******************************************************************<br>
* 类描述：第三方支付 宝易互通支付 支付宝 的回调
* 注意：游戏的后台接入了Sdk  游戏能完成sdk 的支付验证（Bypass机制） 
 *       游戏的后台拒绝了Sdk  而由Sdk成完成支付验证
*******************************************************************<br>
*<br>
 */
public interface XljPayThirdCallBack {

    /**
     * 
     * @Title: onCancel 
     * @Description: 方法描述 支付失败的回调
     */
    void onCancel(Throwable t, int errorNo, String strMsg, boolean onGoingOn);
    
    /**
     * 
     * @Title: onSuccess 
     * @Description: 方法描述    当 Bypass 机制的开启的时候 此方法有意义 收到了后台的回执消息 
     *          游戏能完成接入方的支付完成通知 
     */
    void onSuccess(GameOrderSC result);
}
