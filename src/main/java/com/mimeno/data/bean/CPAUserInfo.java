package com.mimeno.data.bean;

import java.io.Serializable;

/**
 * The logged-in platform (CPA) user. Kept as the current user, in the login history list (Java
 * serialization) and inside CPAUserDataBean JSON in the cache files.
 */
public class CPAUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String userid;

	/** The account name. */
	public String userCard;

	/** The display name. */
	public String userName;

	public String mobile;

	public String password;

	public String userCertificate;

	/** Client only: true after the user logged out. */
	public boolean isLogout;

	/** Client only: true shows userCard instead of mobile in the history and login views. */
	public boolean showHistoryFlag;

	public CPAUserInfo() {
	}
}
