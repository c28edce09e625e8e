/*
 * Owns one Volley RequestQueue and an ImageLoader built on it, reads device details once at
 * construction, builds the shared JSON head sent with every command, and enqueues GsonRequests to
 * BASE_HOST. The usual order of calls is initPublicParm, then an HttpHelp builder on the returned
 * head, then buildGetRequest.
 */
package com.shop.preferential.http;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.shop.preferential.constant.Constants;
import com.shop.preferential.utils.EnvironmentUtils;
import com.shop.preferential.utils.MD5Util;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestByVolley {

    public String BASE_HOST = "http://api.shop.example:8001/thbDaemon/CommandServlet";
    public final Map<String, String> publicParms = new HashMap<String, String>();

    public String ver;
    public String client = "android";
    public String appname = "clvz";
    public String udid;
    public String channel = "1";
	public String machineId;
	public String mac;

    /**
     * Holds the MD5 of udid, computed on the first initPublicParm call and reused after that.
     */
    public String baseStr;
	private RequestQueue sRequestQueue;
	private ImageLoader sImageLoader;
	JSONObject head;

	@Inject
	public HttpRequestByVolley(Context context){
		sRequestQueue = Volley.newRequestQueue(context);
		final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		//set by the system, in MB, per-apk
		final int memClassSystem = am.getMemoryClass();
		/**
		 Allocated mem for network images: 1/8 of the system's.
		 */
		final int defaultBitmapCacheSize = (1024 * 1024 * memClassSystem) / 8 ;
		// The cache gets one eighth of the app's memory class in bytes; for example, a 64 MB class
		// gives 64*1024*1024/8 = 8388608.
		sImageLoader= new ImageLoader(sRequestQueue,
				new BitmapLruCache(defaultBitmapCacheSize));
		// Device fields are filled here, so initPublicParm sees them as soon as the object exists.
		initPhoneInfo(context);
	}

	public ImageLoader getImageLoader() {
		return sImageLoader;
	}

/**
 * 公共字段
 */
	public JSONObject initPublicParm(Context context) {
		// Each call builds a new object and also stores it in the head field, replacing the
		// previous one.
		head = new JSONObject();
		try {
			head.put("imei", udid);
			if (TextUtils.isEmpty(baseStr)) {
				baseStr = MD5Util.toMd5(udid);
			}
			head.put("checkCode", baseStr);
			head.put("version", ver);
			head.put("machineId", machineId);
			head.put("channel", channel);
			head.put("platform", "android");
			head.put("mac", mac);
			// Constants.TOKEN_ID is read on every call, and builders that take a token argument
			// overwrite this key.
			head.put("token", Constants.TOKEN_ID);
		}catch (JSONException e){
			e.printStackTrace();
		}
		return head;
	}

	private void initPhoneInfo(final Context c) {
		mac = EnvironmentUtils.getMacAddress(c);
		ver = EnvironmentUtils.getVersionName(c);
		udid= EnvironmentUtils.getDeviceId(c);
		machineId = Build.MODEL;
	}

	/**
	 * Always POSTs head as JSON to BASE_HOST and enqueues it at once. Caching is turned off so
	 * identical commands reach the server each time, and the returned request can be used to
	 * cancel it.
	 */
	public <T> Request<T> buildGetRequest( JSONObject head,Class<T> clazz,Response.Listener<T> listener,Response.ErrorListener errorListener){
		GsonRequest<T> request = new GsonRequest<T>(Request.Method.POST, BASE_HOST, head,clazz, listener,
				errorListener);

		request.setShouldCache(false);
		sRequestQueue.add(request);
		return request;
	}



}
