/*
 * Reads a properties file from the app's assets. Read errors are swallowed, so the loader returns
 * an empty or partly loaded Properties, and the key lookup returns "" for a missing key, file or
 * failed read.
 */
package com.ixbetro.shell.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class DataUtil {
    public static String getDataFromAssets(Context context, String name,String key){
        Properties properties = getDataFromAssets(context,name);
       if(null==properties||properties.isEmpty()){
           return "";
       }
        return properties.getProperty(key,"");
    }
    public static Properties getDataFromAssets(Context context, String name){
        Properties properties = new Properties();
        InputStream inputStream = null;
        try {
            inputStream =  context.getAssets().open(name);
            properties.load(inputStream);
        } catch (IOException e) {
        } catch (Exception e){
        }finally {
            // Closing in finally releases the stream even when load fails.
            if(null!=inputStream){
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }

        return properties;
    }
}
