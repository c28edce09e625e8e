/*
 * Reuses FavorableAdapter rows, adding a type suffix to titles and showing amounts negative.
 */
package com.shop.preferential.adapter.moneymanager;

import android.app.Activity;

import org.json.JSONObject;

public class DetailAdapter extends FavorableAdapter {
    public DetailAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected String getTitle(JSONObject item) {
        // type "1" selects the first suffix; any other type, or none, selects the second.
        return item.optString("title") + ("1".equals(item.optString("type")) ? "（支付宝）" : "（银行卡）");
    }

    @Override
    protected String getMoney(JSONObject item) {
        return "-" + item.optString("money");
    }
}
