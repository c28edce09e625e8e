/*
 * Wraps one private SharedPreferences file named "tehuibang" in a lazily created singleton, with
 * one shared editor for all writes. Each save commits synchronously and returns whether the write
 * succeeded; reads fall back to null, false or a caller-supplied default.
 */
package com.shop.preferential.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SharedPreferencesUtils{
	private static Context mycontext;
	private static  SharedPreferencesUtils preferencesUtils=null;
	private static  SharedPreferences sharedPreferences=null;
	private static   SharedPreferences.Editor editor=null;
	
	public static SharedPreferencesUtils getInstance(Context context){
		// The context is replaced on every call, but only the first call's application context is
		// used to open the file.
		mycontext = context;
		if (preferencesUtils == null) {
            synchronized (SharedPreferencesUtils.class) {
                if (preferencesUtils == null) {
                	preferencesUtils = new SharedPreferencesUtils();
    				sharedPreferences = mycontext.getApplicationContext().getSharedPreferences("tehuibang", Context.MODE_PRIVATE);
    				editor =sharedPreferences.edit();
                }
            }
        }
		return preferencesUtils;
	}
	
	public boolean saveData(String key,String value){
		editor.putString(key, value);
		return editor.commit();
	}
	public boolean saveBooleanData(String key,boolean value){
		editor.putBoolean(key, value);
		return editor.commit();
	}
	
	public String getData(String key){
		return sharedPreferences.getString(key,null);
	}
	public boolean getBooleanData(String key){
        return sharedPreferences.getBoolean(key, false);
    }
	public String getData(String key,String defaultValue){
		 String valueString=null;
		 valueString= getData(key);
		 // Blank values, "null" and "[]" (after trimming) are treated like a missing key: a stored
		 // " [] " returns defaultValue.
		 if (valueString == null || TextUtils.isEmpty(valueString.trim())||"null".equals(valueString.trim())||"[]".equals(valueString.trim())||"".equals(valueString.trim())) {
	            valueString = defaultValue;
	        }
		return valueString;
	}
	public boolean getBooleanData(String key,boolean defaultValue){
        return sharedPreferences.getBoolean(key, defaultValue);
    }
}
