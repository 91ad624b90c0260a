/*
 * Reports transfer progress in bytes and whether the request succeeded.
 */
package com.mimeno.sdkimpl.common.httpClient.entityhandler;

public interface EntityCallBack {
    public void callBack(long currentLen, long fileSize, boolean requestSuccess);
}
