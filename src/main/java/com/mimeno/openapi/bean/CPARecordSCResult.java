package com.mimeno.openapi.bean;

/**
 * 添加记录，返回给CP的Data
 */
public class CPARecordSCResult {

	/**
	 * 当前记录ID
	 */
	public int recordId;
	
}
