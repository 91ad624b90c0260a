package com.mimeno.pay.plugin;

import android.app.Activity;

/**
 * Base activity of the SDK's own screens (DYPayActivity, DYControlMethodActivity).
 */
public class ApkResourceActivity extends Activity {
}
