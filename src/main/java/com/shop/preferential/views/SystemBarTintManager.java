/*
 * Recolours the activity's status bar while enabled, keeping the last colour so its alpha can be
 * changed alone.
 */
package com.shop.preferential.views;

import android.app.Activity;
import android.graphics.Color;

public class SystemBarTintManager {
    private final Activity activity;
    private boolean enabled;
    private int color;

    public SystemBarTintManager(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setStatusBarTintColor(int color) {
        this.color = color;
        // The colour's own alpha is reapplied as a fraction, so 0x80 gives 128/255 and back to
        // 128; enabling later applies nothing until the next call.
        apply(Color.alpha(color) / 255f);
    }

    public void setStatusBarAlpha(float alpha) {
        apply(alpha);
    }

    private void apply(float alpha) {
        if (enabled) {
            activity.getWindow().setStatusBarColor(Color.argb((int) (alpha * 255), Color.red(color), Color.green(color), Color.blue(color)));
        }
    }
}
