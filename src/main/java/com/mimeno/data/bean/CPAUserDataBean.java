package com.mimeno.data.bean;

import com.mimeno.data.bean.base.BaseHttpBean;

/**
 * Reply of login and registration: the user plus the guest flag.
 */
public class CPAUserDataBean extends BaseHttpBean {

	/** 1 for a normal account, 0 after a one-key (guest) login. */
	public int isGuest;

	public CPAUserInfo data;

	public CPAUserDataBean() {
	}
}
