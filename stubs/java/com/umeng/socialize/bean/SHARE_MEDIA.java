// Stand-in for the Umeng social share SDK, old API (not served by any registry): the share platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA { WEIXIN, WEIXIN_CIRCLE, QZONE, QQ, SINA, TENCENT }
