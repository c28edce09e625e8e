/*
 * Registered as the shadow for TabHost and its TabSpec, it declares no methods of its own, so
 * their own code runs.
 */
package com.shop.preferential;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Puts the real TabHost back in place of Robolectric's stand-in, which shows every tab's content at once. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
