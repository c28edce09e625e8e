/*
 * Volley request that posts a caller-built JSONObject as a JSON body and maps the reply onto the
 * given class with Gson. Volley calls getBody when sending and parseNetworkResponse off the main
 * thread to build the result. It then calls deliverResponse to hand the parsed object to the
 * listener, while parse failures go to the error listener instead.
 */
package com.shop.preferential.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.shop.preferential.utils.ToolsAesCrypt;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class GsonRequest<T> extends Request<T> {
	
	private final Gson mGson;
private final Type mType;
private final Class<T> mClazz;
private final Response.Listener<T> mListener;
JSONObject head;
	public GsonRequest(int method, String url,JSONObject head,Class<T> clazz,Response.Listener<T> listener,
	                   Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.mClazz = clazz;
		this.head = head;
		this.mListener = listener;
		mGson=new Gson();
		this.mType = null;
	}

@Override
protected void deliverResponse(T response) {
	mListener.onResponse(response);
}

@Override
public String getBodyContentType() {
	return "application/json";
}

@Override
public byte[] getBody() throws AuthFailureError {
	try {
		// The encrypted result is not used; the body is sent as plain JSON
		ToolsAesCrypt.Encrypt(head.toString(), "YOUR_AES_KEY_16B");
	} catch (Exception e) {
		e.printStackTrace();
	}
	// head must be non-null here, and the bytes come from String.getBytes() with the platform
	// default charset.
	return head.toString().getBytes();
}

/**
 * @param response Response from the network
 * @return The parsed response, or an error response if parsing fails
 */
@Override
protected Response<T> parseNetworkResponse(NetworkResponse response) {
	try {
		// The charset comes from the Content-Type header, with Volley's ISO-8859-1 default when
		// the header gives none.
		String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		try {
			// Any Gson failure, malformed JSON included, is caught just below and returned as a
			// ParseError wrapping it, so the success listener never sees a half-parsed object.
			return Response.success(mGson.fromJson(json, mClazz), HttpHeaderParser.parseCacheHeaders(response));
		}catch (Exception e){
			e.printStackTrace();
			return Response.error(new ParseError(e));
		}

	}
	catch (UnsupportedEncodingException e) {
		return Response.error(new ParseError(e));
	} catch (JsonSyntaxException e) {
		return Response.error(new ParseError(response));
	}
}
/**
 * Returns "" when val is absent or maps to JSON null, so {"a":null} with "a" gives "". Otherwise
 * it uses getString, which also turns numbers into text.
 */
public String getStrJson(JSONObject oelement, String val) throws JSONException {
	if (!oelement.isNull(val)) {
		return oelement.getString(val);
	}
	return "";
}
}
