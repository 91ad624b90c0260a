package com.mimeno.pay.listener;

/**
 * Lifecycle of the host's activity, as reported by the login hook.
 */
public interface IActivityManagerCallbacks {

    void onActivityCreate();

    void onActivityResumed();

    void onActivityPaused();

    void onActivityStop();

    void onActivityDestory();
}
