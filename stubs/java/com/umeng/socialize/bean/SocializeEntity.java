// Stand-in for the Umeng social share SDK, old API (not served by any registry): the entity a share is posted for.
package com.umeng.socialize.bean;

public class SocializeEntity {
    private final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
