package com.ralritec.supers.wawa.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralritec.supers.wawa.R;

/**
 * Reward dialog: the reward text and an OK button.
 */
public class InviteResultDialog extends Dialog {

    public InviteResultDialog(Context context, String text) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_invite_result);
        ((TextView) findViewById(R.id.tvResult)).setText(text);
        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
