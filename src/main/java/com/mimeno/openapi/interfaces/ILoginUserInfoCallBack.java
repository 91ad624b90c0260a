package com.mimeno.openapi.interfaces;

/**
 * Receives the raw text of the stored user cache.
 */
public interface ILoginUserInfoCallBack {

    void onResult(String content);
}
