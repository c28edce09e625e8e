// Stand-in for the Baidu map SDK (not served by any registry): a marker image, named by its drawable resource.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
