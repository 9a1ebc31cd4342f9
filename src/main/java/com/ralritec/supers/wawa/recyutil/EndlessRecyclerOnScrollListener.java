/*
 * Scroll hook that calls onLoadNextPage whenever a scroll callback finds the last row on screen;
 * subclasses override the empty onLoadNextPage.
 */
package com.ralritec.supers.wawa.recyutil;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Calls onLoadNextPage when the list shows its last row (needs a LinearLayoutManager or GridLayoutManager).
 */
public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener implements OnListLoadNextPageListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int count = manager.getItemCount();
        // The count > 0 guard matters: an empty list reports -1 as its last visible position,
        // which equals count - 1 and would otherwise trigger a load.
        if (count > 0 && manager.findLastVisibleItemPosition() == count - 1) {
            onLoadNextPage(recyclerView);
        }
    }

    @Override
    public void onLoadNextPage(View currentPageView) {
    }
}
