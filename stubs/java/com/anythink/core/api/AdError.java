/*
 * Stand-in for the ad SDK's error (not served): printStackTrace() returns its text.
 */
package com.anythink.core.api;

public class AdError {
    private final String desc;

    public AdError(String desc) {
        this.desc = desc;
    }

    public String printStackTrace() {
        return desc;
    }
}
