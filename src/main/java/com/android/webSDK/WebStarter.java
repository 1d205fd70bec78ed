/*
 * Starts a web payment through a lazily created singleton: webPay stores the caller's parameter
 * map and handler in static fields, then passes the activity and map to PayLauncher.launch.
 */
package com.android.webSDK;

import android.app.Activity;
import android.os.Handler;

import com.android.webSDK.pay.PayLauncher;

import java.util.Map;

public class WebStarter {

	public static WebStarter instance;
	public static Map<String,String> map;
	public static   Handler mHandler;
	
	private WebStarter(){
		
	}
	
    public static WebStarter getInstance(){
    	if(instance == null){
    		instance = new WebStarter();
    	}
    	
    	
    	return instance;
    }
	
	public void webPay(final Activity activity, Map<String,String> inMap, Handler handler) {
		map = inMap;
		mHandler = handler;
		PayLauncher.launch(activity, inMap);
	}
}
