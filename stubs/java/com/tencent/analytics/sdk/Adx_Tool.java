// Stand-in for the ad SDK: no real ads. There is no splash ad; a banner is a placeholder view at the bottom
// of the activity's content and an interstitial a placeholder dialog; tapping either reports onAdClick.
package com.tencent.analytics.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Keeps at most one banner, found again by its tag and held in sBanner so that adBannerSetVisible
 * can reach it; adIntervalShow reports to the listener that adIntervalInit last stored, so
 * adIntervalInit must be called first.
 */
public class Adx_Tool {
    private static final String BANNER = "adx_banner";
    private static View sBanner;
    private static Listener sIntervalListener;

    public static void adInit(Activity activity, Listener listener) {
        listener.onAdInitSucessed("ok");
    }

    public static View ad_getSplashView() {
        return null;
    }

    public static void adBannerAdd(Activity activity, int slot, final Listener listener) {
        adBannerRemove(activity);
        View banner = placeholder(activity);
        banner.setTag(BANNER);
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick("banner");
            }
        });
        int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(banner,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        sBanner = banner;
        listener.onAdPresent("banner");
    }

    public static void adBannerSetVisible(boolean visible) {
        if (sBanner != null) {
            sBanner.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void adBannerRemove(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View banner = content.findViewWithTag(BANNER);
        if (banner != null) {
            content.removeView(banner);
        }
        if (banner == sBanner) {
            sBanner = null;
        }
    }

    public static void adIntervalInit(Activity activity, Listener listener) {
        sIntervalListener = listener;
    }

    public static void adIntervalShow(Activity activity, int slot) {
        final Listener listener = sIntervalListener;
        View ad = placeholder(activity);
        ad.setMinimumHeight((int) (200 * activity.getResources().getDisplayMetrics().density));
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(ad)
                .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onAdClosed("interval");
                    }
                }).create();
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onAdClick("interval");
            }
        });
        dialog.show();
        listener.onAdPresent("interval");
    }

    private static TextView placeholder(Activity activity) {
        TextView view = new TextView(activity);
        view.setText("广告");
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFFFFE0B2);
        return view;
    }
}
