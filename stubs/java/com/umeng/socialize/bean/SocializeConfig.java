// Stand-in for the Umeng social share SDK, old API (not served by any registry): the service config; no platform handler is registered, so none is found.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
