package com.shop.preferential.adapter.moneymanager;

import android.app.Activity;

/** 好友消费给我的奖励，行的字段与返利相同。 */
public class AwardAdapter extends FavorableAdapter {
    public AwardAdapter(Activity activity) {
        super(activity);
    }
}
