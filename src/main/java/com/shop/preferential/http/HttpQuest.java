/*
 * Creates and keeps a HttpRequestByVolley for the given Context.
 */
package com.shop.preferential.http;

import android.content.Context;

public class HttpQuest {

	private HttpRequestByVolley mVolley;

	public HttpQuest(Context context) {
		mVolley = new HttpRequestByVolley(context);
	}
}
