/*
 * Lists award records with FavorableAdapter's rows, titles and plus-signed amounts unchanged.
 */
package com.shop.preferential.adapter.moneymanager;

import android.app.Activity;

public class AwardAdapter extends FavorableAdapter {
    public AwardAdapter(Activity activity) {
        super(activity);
    }
}
