package com.mimeno.data.bean.base;

import java.io.Serializable;

/**
 * Paging part of a list payload: the number of pages the server holds for the query.
 */
public class BaseLimitPageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public int totalPage;
}
