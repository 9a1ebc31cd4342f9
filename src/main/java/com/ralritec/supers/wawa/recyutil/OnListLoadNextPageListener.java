/*
 * Callback for a list that needs its next page, passed the current page view.
 */
package com.ralritec.supers.wawa.recyutil;

import android.view.View;

/**
 * description：列表加载下一页的监听
 */

public interface OnListLoadNextPageListener {
    void onLoadNextPage(View currentPageView);
}
