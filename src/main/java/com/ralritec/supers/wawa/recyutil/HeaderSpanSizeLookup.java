/*
 * Tells a GridLayoutManager to stretch header and footer rows across the whole row while other
 * items take one column, asking the wrapped adapter about each position.
 */
package com.ralritec.supers.wawa.recyutil;

import android.support.v7.widget.GridLayoutManager;

/**
 * description：给header和footer的span为GridLayoutManager的所有个数，
 * 其余条目各占一个span
 */
public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private int mSpanSize = 1; //每行显示的item个数m, 即spanCount
    private HeaderAndFooterRecyclerViewAdapter adapter; //Wrapper的adapter

    public HeaderSpanSizeLookup(HeaderAndFooterRecyclerViewAdapter adapter, int spanSize) {
        this.adapter = adapter;
        mSpanSize = spanSize;
    }
    @Override
    public int getSpanSize(int position) {
        boolean isHeaderOrFooter = false;
        if (adapter.isHeader(position) || adapter.isFooter(position)) {
            isHeaderOrFooter = true;
        }
        // For example, with spanSize 3 a header at position 0 gets 3 spans and an ordinary item
        // gets 1.
        return isHeaderOrFooter ? mSpanSize : 1; //如果是header或footer, 则占一行的所有span, 具体是m个span
    }
}
