// Stand-in for the RongCloud IM SDK (not served by any registry): a user's id, name and portrait.
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {
    private final String name;

    /**
     * The id and portrait are dropped, unlike RongCloud's UserInfo.
     */
    public UserInfo(String userId, String name, Uri portraitUri) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
