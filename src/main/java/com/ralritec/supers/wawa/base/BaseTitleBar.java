/*
 * A compound title bar that inflates base_title_bar into itself and exposes its back area, title
 * text and right-side controls as public fields. Every constructor runs init, so the fields are
 * set whether the bar comes from XML or from code. setTitle also makes the back area finish the
 * hosting Activity. The two setters reveal a right-side control and attach a caller's listener.
 */
package com.ralritec.supers.wawa.base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralritec.supers.wawa.R;

public class BaseTitleBar extends LinearLayout {

    public LinearLayout llTopBack;
    public TextView tvTopTitle;
    public Button btnTopRight1;
    public ImageView btnTopRight2;
    public CheckBox btnTopRight3;

    public BaseTitleBar(Context context) {
        super(context);
        init();
    }

    public BaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        setOrientation(VERTICAL);
        // Passing this as root with attachToRoot true adds the layout's children directly to this
        // LinearLayout. The vertical orientation then stacks them.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.base_title_bar, this, true);

        llTopBack = (LinearLayout) view.findViewById(R.id.llTopBack);
        tvTopTitle = (TextView) view.findViewById(R.id.tvTopTitle);
        btnTopRight1 = (Button) view.findViewById(R.id.btnTopRightText);
        btnTopRight2 = (ImageView) view.findViewById(R.id.btnTopRight2);
        btnTopRight3 = (CheckBox) view.findViewById(R.id.cbTopRight3);
    }


    /**
     * The size passed to setTextSize is read as scaled pixels, so every titled bar uses 24sp. The
     * back click casts the context to Activity, so the bar must be hosted by an Activity;
     * otherwise the click throws ClassCastException.
     */
    public void setTitle(String title) {
        tvTopTitle.setText(title);
        tvTopTitle.setTextSize(24);
        llTopBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });

    }

    /**
     * Forces the text button visible and replaces any earlier listener. Calling it again just
     * relabels the button and rebinds it.
     */
    public void setRightTextButton(String btnText, OnClickListener listener) {
        btnTopRight1.setVisibility(VISIBLE);
        btnTopRight1.setText(btnText);
        btnTopRight1.setOnClickListener(listener);
    }

    public void setRightImageButton(int bgResId, OnClickListener listener) {
        btnTopRight2.setVisibility(VISIBLE);
        btnTopRight2.setImageResource(bgResId);
        btnTopRight2.setOnClickListener(listener);
    }
}
