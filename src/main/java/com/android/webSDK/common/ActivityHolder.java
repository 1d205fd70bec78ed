package com.android.webSDK.common;

import android.app.Activity;

/**
 * The caller's activity of the last pay launch, set by PayLauncher.launch.
 */
public class ActivityHolder {
	/**
	 * This is static, so it keeps the last launch's activity until the next launch replaces it.
	 */
	public static Activity activity;
}
