/*
 * Binder contract: fills one row's views from its item and position.
 */
package com.mimeno.login.adapter;

public abstract class AbstractBaseLoadData<T> {

    public abstract void loadData(int pos, T data);
}
