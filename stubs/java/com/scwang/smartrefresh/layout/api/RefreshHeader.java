// Working replacement for SmartRefreshLayout's RefreshHeader: the view the layout shows above its content.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    int PULL = 0, RELEASE = 1, REFRESHING = 2;

    View getView();

    // colors[0] background, colors[1] text
    void setPrimaryColors(int... colors);

    void onState(int state);
}
