/*
 * Text footer for lists. setState stores the state and swaps the label: TheEnd, Loading and
 * NetWorkError each map to a fixed message, and Normal maps to empty text.
 */
package com.ralritec.supers.wawa.recyutil;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * List footer showing the loading state as a text; blank in Normal.
 */
public class LoadingFooter extends TextView {

    public enum State {
        Normal, TheEnd, Loading, NetWorkError
    }

    private State state = State.Normal;

    public LoadingFooter(Context context) {
        super(context);
        // RecyclerView.LayoutParams with a match-parent width let the footer span the list when it
        // is added as a row.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        // The padding is 30 raw pixels, not dp, so it looks smaller on denser screens.
        setPadding(0, 30, 0, 30);
        setTextColor(Color.GRAY);
        setState(State.Normal);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        setText(state == State.TheEnd ? "已经到底了" : state == State.Loading ? "正在加载..."
                : state == State.NetWorkError ? "网络不给力，点击重试" : "");
    }
}
