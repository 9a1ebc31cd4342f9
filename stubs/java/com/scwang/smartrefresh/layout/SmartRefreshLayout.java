// Working replacement for SmartRefreshLayout: a vertical layout around one content child. Pulling down while
// the content can't scroll up grows the header; releasing past the trigger height starts a refresh.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private static DefaultRefreshHeaderCreater sHeaderCreater;
    private static DefaultRefreshFooterCreater sFooterCreater;

    private RefreshHeader mHeader;
    private int[] mColors;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private float mDownY;
    private final int mSlop;
    private final int mTrigger;

    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        sHeaderCreater = creater;
    }

    /**
     * Only stored: this layout never builds a footer from the creator, while SmartRefreshLayout
     * uses it to make the footer it shows for loading more.
     */
    public static void setDefaultRefreshFooterCreater(DefaultRefreshFooterCreater creater) {
        sFooterCreater = creater;
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = sHeaderCreater != null ? sHeaderCreater.createRefreshHeader(context, this) : new ClassicsHeader(context);
        if (mColors != null) {
            mHeader.setPrimaryColors(mColors);
        }
        addView(mHeader.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /**
     * An empty body, so the flag has no effect, while SmartRefreshLayout uses it to start loading
     * more on its own when the content is scrolled to the end.
     */
    @Override
    public void setEnableAutoLoadMore(boolean enabled) {
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    @Override
    public void setPrimaryColorsId(int... colorIds) {
        mColors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            mColors[i] = getResources().getColor(colorIds[i]);
        }
        if (mHeader != null) {
            mHeader.setPrimaryColors(mColors);
        }
    }

    /**
     * Drops the header to zero height at once, while SmartRefreshLayout animates the header
     * closed.
     */
    @Override
    public void finishRefresh() {
        mRefreshing = false;
        setHeaderHeight(0);
        mHeader.onState(RefreshHeader.PULL);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = e.getY();
        }
        boolean pull = !mRefreshing && e.getActionMasked() == MotionEvent.ACTION_MOVE
                && e.getY() - mDownY > mSlop && !canScrollUp(getChildAt(1));
        if (pull) {
            onTouchEvent(e);
        }
        return pull;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mRefreshing) {
            return true;
        }
        int height = mHeader.getView().getLayoutParams().height;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (height > 0 || !canScrollUp(getChildAt(1))) {
                    height = (int) Math.max(0, (e.getY() - mDownY) / 2);
                    setHeaderHeight(height);
                    mHeader.onState(height >= mTrigger ? RefreshHeader.RELEASE : RefreshHeader.PULL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (height >= mTrigger) {
                    mRefreshing = true;
                    setHeaderHeight(mTrigger);
                    mHeader.onState(RefreshHeader.REFRESHING);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else {
                    setHeaderHeight(0);
                }
                break;
        }
        return true;
    }

    private void setHeaderHeight(int height) {
        View header = mHeader.getView();
        header.getLayoutParams().height = height;
        header.requestLayout();
    }

    // True when the view or a visible descendant can still scroll towards its top (a collapsed
    // AppBarLayout sits above its parent's top).
    private static boolean canScrollUp(View view) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(-1) || view.getTop() < 0) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
