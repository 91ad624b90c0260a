package com.mimeno.data.bean;

import java.io.Serializable;

/**
 * Saved position of the float ball; direction true means it sits on the right edge.
 */
public class FloatPostion implements Serializable {

	private static final long serialVersionUID = 1L;

	public int x;

	public int y;

	public boolean direction;

	public FloatPostion() {
	}
}
