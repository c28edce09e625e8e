// Stand-in for the Baidu map SDK (not served by any registry): the info window type the app holds.
package com.baidu.mapapi.map;

public class InfoWindow {
}
