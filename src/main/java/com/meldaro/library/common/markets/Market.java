package com.meldaro.library.common.markets;

/**
 * The stores the apps are published in. Callers append a package name (or, on BlackBerry World,
 * the numeric content id) to each link.
 */
public enum Market {
    GOOGLE_PLAY("market://details?id=", "https://play.google.com/store/apps/details?id="),
    BLACKBERRY("appworld://content/", "https://appworld.blackberry.com/webstore/content/"),
    AMAZON("amzn://apps/android?p=", "https://www.amazon.com/gp/mas/dl/android?p="),
    SAMSUNG_STORE("samsungapps://ProductDetail/", "https://galaxystore.samsung.com/detail/"),
    CHINA("market://details?id=", "https://sj.qq.com/appdetail/"),
    HUAWEI_PLAY("appmarket://details?id=", "https://appgallery.huawei.com/app/");

    /** Opens the store app. */
    public final String linkPrefix;
    /** The store's web page, for devices without the store app. */
    public final String webLinkPrefix;
    /** Where to go when the store app can't open an app's page: the store's web page. */
    public final String alternativeLinkToAllApps;

    Market(String linkPrefix, String webLinkPrefix) {
        this.linkPrefix = linkPrefix;
        this.webLinkPrefix = webLinkPrefix;
        this.alternativeLinkToAllApps = webLinkPrefix;
    }
}
