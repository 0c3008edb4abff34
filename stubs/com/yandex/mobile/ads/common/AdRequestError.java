package com.yandex.mobile.ads.common;

/**
 * Stand-in for Yandex Mobile Ads (not served by the registries here): why an ad did not load. The
 * stand-in ads always load, so none is ever made.
 */
public class AdRequestError {
    private int code;
    private String description;

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
