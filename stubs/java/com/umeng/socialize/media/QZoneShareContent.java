// Stand-in for the Umeng social share SDK, old API (not served by any registry): the content of a QZone share.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
