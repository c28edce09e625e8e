// Stand-in for the Umeng social share SDK, old API (not served by any registry): the content of a WeChat Moments share.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
