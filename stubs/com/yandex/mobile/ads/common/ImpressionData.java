package com.yandex.mobile.ads.common;

/**
 * Stand-in for Yandex Mobile Ads (not served by the registries here): what an impression reports.
 */
public interface ImpressionData {
}
