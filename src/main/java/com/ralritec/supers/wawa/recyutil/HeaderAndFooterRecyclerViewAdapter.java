/*
 * Delegates rows to an inner RecyclerView adapter and appends a footer at position
 * getInnerItemCount(). Nothing comes before the inner rows, so inner positions equal outer ones
 * and inner change events are forwarded without shifting.
 */
package com.ralritec.supers.wawa.recyutil;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a list adapter (null means an empty list) and adds one optional footer view after its rows.
 * No header views are used.
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Integer.MIN_VALUE is the footer type so that it does not collide with the small view types
     * inner adapters usually return.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;
    private RecyclerView.Adapter inner;
    private View footer;

    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        inner = innerAdapter;
        if (inner != null) {
            // The observer mirrors the inner adapter's notifications so outer positions stay in
            // sync; moves are reported as a full refresh.
            inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }
    }

    public int getInnerItemCount() {
        return inner == null ? 0 : inner.getItemCount();
    }

    public View getFooterView() {
        return footer;
    }

    public void setFooterView(View view) {
        footer = view;
        // Adding or removing the footer changes the item count, so the whole list is refreshed;
        // passing null removes the footer.
        notifyDataSetChanged();
    }

    public boolean isHeader(int position) {
        return false;
    }

    public boolean isFooter(int position) {
        // With 10 inner rows, the footer sits at position 10 and getItemCount returns 11.
        return footer != null && position == getInnerItemCount();
    }

    @Override
    public int getItemCount() {
        return getInnerItemCount() + (footer == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // When inner is null, the count covers only the footer, so position 0 always takes the
        // footer branch and inner is never called.
        return isFooter(position) ? TYPE_FOOTER : inner.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // Every footer holder wraps the one footer view instance.
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer has nothing to bind; its content is set on the view directly.
        if (!isFooter(position)) {
            inner.onBindViewHolder(holder, position);
        }
    }
}
