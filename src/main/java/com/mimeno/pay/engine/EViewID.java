/*
 * Integer page ids used as keys by EViewFlipper for cache lookup, history and page creation.
 */
package com.mimeno.pay.engine;

public final class EViewID {

	/**
	 * Equals REQUEST_CANCELED, which back and setResult treat as having no page to return to.
	 */
	public static final int VIEW_ALL = -1;

	/**
	 * This id and VIEW_SPLASH have no branch in newInstanceViewById, so startView returns null for
	 * them unless a page with the id was added through addITOView.
	 */
	public static final int VIEW_MAIN = 0;
	
	
	public static final int VIEW_SPLASH = 1;
	/** 个人中心首页 */
	public static final int VIEW_PERSONAL_DETAIL = 100;
	
	/** 消费列表页 */
	public static final int VIEW_CONSUME_LIST = 101;
	
	/** 绑定手机页 */
	public static final int VIEW_BIND_MOBILE = 102;
	
	/** 绑定手机成功跳转 */
	public static final int VIEW_BIND_MOBILE_SUCCESS = 103;
	
	/** 修改账号页面 */
	public static final int VIEW_EIDT_ACCOUNT = 104;
	
	/** 可以绑定手机状态和验证用户密码页面 */
	public static final int VIEW_BIND_MOBILE_AVAILABLE = 105;
	
	/** 验证用户密码界面 */
	public static final int VIEW_VERIFY_PASSWORD = 106;
	
	/** 验证纯手机账户用户密码界面 */
	public static final int VIEW_EDIT_MOBILE = 107;
	
	/** 重置支付密码 */
	public static final int VIEW_REST_PAY_PASSWORD = 108;
	
	/** 验证支付密码 */
	public static final int VIEW_CHECK_PAY_PASSWORD = 109;
	
	/** 设置新支付密码 */
	public static final int VIEW_SET_NEW_PAY_PASSWORD = 110;
	
	/** 绑定纯手机验证码页面 */
	public static final int VIEW_SEND_VERIFY_CODE_MOBLIE = 111;
	
	/** 消费记录列表 */
	public static final int VIEW_CONSUME_RECORD_LIST = 112;
	
	/** 充值记录列表 */
	public static final int VIEW_RECHARGE_RECORD_LIST = 113;
}
