/*
 * A Volley request whose response reaches the listener either as text or as raw bytes. The
 * constructors store the listener and POST parameters. Volley then calls getParams to build the
 * body, parseNetworkResponse to convert the reply, and deliverResponse to pass the result to the
 * listener. The isResponseDataToString flag picks the conversion and is true unless the third
 * constructor sets it, so T must match it: String when true, byte[] when false.
 */
package com.shop.preferential.request;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Map;

public class GsonRequest<T> extends Request<T> {

    protected static final String TAG = "GsonRequest";
    
    private final Gson mGson = new Gson();
    private final Response.Listener<T> mListener;
    private final Map<String, String> mParams; // POST请求参数
    private File file;

    private boolean isResponseDataToString = true;
    private byte[] responseData;

    public GsonRequest(int method, String url, Map<String, String> params, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        Log.e(TAG,url);
        mListener = listener;
        mParams = params;
    }

    public GsonRequest(int method, String url, Map<String, String> params, Response.Listener<T> listener, Response.ErrorListener errorListener, File file) {
        super(method, url, errorListener);
        Log.e(TAG, url);
        mListener = listener;
        mParams = params;
        this.file=file;
    }


    /**
     * Builds a GET with no parameters and no error listener, so errors are not reported to any
     * listener; pass false to receive the body as byte[].
     */
    public GsonRequest(String url, Response.Listener<T> listener, boolean isResponseDataToString) {

        this(Request.Method.GET, url, null, listener, null);
        this.isResponseDataToString = isResponseDataToString;
    }


    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mParams;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
      return super.getHeaders();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> res = null;
        try {
            if (isResponseDataToString) {
                // The charset comes from the Content-Type header, and HttpHeaderParser falls back
                // to ISO-8859-1 when none is given.
                String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                Log.e(TAG, jsonString);
                // The cast is unchecked, so a T other than String fails only where the listener
                // uses the value.
                res = Response.success((T) jsonString, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                // Cache headers are parsed in both branches so Volley can store and reuse the
                // reply.
                res = (Response<T>) Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
            }

        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "UnsupportedEncodingException");
            res = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "JsonSyntaxException");
            res = Response.error(new ParseError(e));
        }
        return res;
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

}
