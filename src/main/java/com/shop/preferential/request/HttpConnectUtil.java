/*
 * Thin wrappers over xUtils HttpUtils for GET, POST and file downloads, each HttpUtils built with
 * a 10000 ms connection timeout. Instance methods share the HttpUtils made in the constructor,
 * while the two static methods build a fresh one per call. Every method returns at once and
 * reports its outcome through the given callback.
 */
package com.shop.preferential.request;

import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

public class HttpConnectUtil {
	private HttpUtils httpUtils;

	public HttpConnectUtil() {
		httpUtils = new HttpUtils( 10000);
	}

	/**
	 * Returns a new object on each call, not a shared instance, so each caller gets its own
	 * HttpUtils.
	 */
	public static HttpConnectUtil getInstance() {
		return new HttpConnectUtil();
	}
	
	public static void postHaveParams2(String url, RequestParams params, RequestCallBack<String> callBack){
		Log.e("---HttpConnectUtil-post----", url);
		HttpUtils httpUtils = new HttpUtils( 10000);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
	
	public static void getHaveParams(String url, RequestParams params, RequestCallBack<String> callBack){
		Log.e("---HttpConnectUtil-get----", url);
		HttpUtils httpUtils = new HttpUtils( 10000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, callBack);
	}
	
	public void postHaveParams(String url,RequestParams params,RequestCallBack<String> callBack){
		Log.e("---HttpConnectUtil-post----", url);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
	
	public void postNoParams(String url,RequestCallBack<String> callBack){
		httpUtils.send(HttpRequest.HttpMethod.POST, url, callBack);
	}
	
	/**
	 * Sends a plain GET without parameters, the same request getNoParams sends.
	 */
	public void getHaveParams(String url,RequestCallBack<String> callBack){
		httpUtils.send(HttpRequest.HttpMethod.GET, url, callBack);
	}
	
	public void getNoParams(String url,RequestCallBack<String> callBack){
		httpUtils.send(HttpRequest.HttpMethod.GET, url, callBack);
	}
	
	/**  
     * 下载/断点下载文件  
     * @param url  
     * @param targetPath  
     * @param callBack  
     */      
    public void downloadNoParams(String url, String targetPath, RequestCallBack<File> callBack){
    	// The two true flags tell HttpUtils to resume a partly downloaded file at targetPath and
    	// to rename the file from the response.
    	httpUtils.download(url, targetPath, true, true, callBack);
    } 
    
    /**  
     * 下载文件  
     * @param url  
     * @param targetPath  
     * @param param  
     * @param callBack  
     */      
    public void downloadHaveParams(String url, String targetPath,RequestParams param, RequestCallBack<File> callBack){
    	// Sends the parameters with a GET and saves the response body to targetPath.
    	httpUtils.download(HttpRequest.HttpMethod.GET, url, targetPath, param, callBack);
    } 

}
