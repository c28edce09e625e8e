// Stand-in for the RongCloud IM SDK (not served by any registry): the kit context that exists once RongIM.init has run.
package io.rong.imkit;

import android.content.Context;

public class RongContext {
    private static RongContext instance;
    private final Context context;

    private RongContext(Context context) {
        this.context = context;
    }

    static void init(Context context) {
        instance = new RongContext(context.getApplicationContext());
    }

    public static RongContext getInstance() {
        return instance;
    }
}
