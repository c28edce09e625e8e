// Stand-in for the Umeng social share SDK, old API (not served by any registry): a platform sign-in handler type.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
