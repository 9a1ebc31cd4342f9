// Stand-in for the ad SDK: the callbacks an ad reports to the app.
package com.tencent.analytics.sdk;

public interface Listener {
    void onAdInitSucessed(String info);

    void onAdInitFailed(String info);

    void onAdPresent(String adType);

    void onAdNoAd(String info);

    void onAdFailed(String adType);

    void onAdClick(String adType);

    void onAdClosed(String adType);
}
