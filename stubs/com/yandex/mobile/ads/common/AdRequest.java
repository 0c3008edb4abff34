package com.yandex.mobile.ads.common;

/**
 * Stand-in for Yandex Mobile Ads (not served by the registries here): an ad request with nothing
 * to configure.
 */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
