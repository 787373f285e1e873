// Stand-in for the BoomMenu library's menu button (no registry serves that library): a plain
// "Menu" button; a tap shows its ham buttons in a dialog, a tap on one of them reports it to the
// OnBoomListener. No animation.
package com.nightonke.boommenu;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nightonke.boommenu.BoomButtons.BoomButton;
import com.nightonke.boommenu.BoomButtons.HamButton;

import java.util.ArrayList;
import java.util.List;

public class BoomMenuButton extends TextView {
    private final List<HamButton.Builder> builders = new ArrayList<>();
    private OnBoomListener listener;

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Menu");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boom();
            }
        });
    }

    public void addBuilder(HamButton.Builder builder) {
        builders.add(builder);
    }

    public void setOnBoomListener(OnBoomListener listener) {
        this.listener = listener;
    }

    private void boom() {
        final Dialog dialog = new Dialog(getContext());
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < builders.size(); i++) {
            final int index = i;
            final BoomButton button = builders.get(i).build(getContext());
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClicked(index, button);
                    }
                }
            });
            buttons.addView(button);
        }
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) {
                    listener.onBackgroundClick();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onBoomWillHide();
                    listener.onBoomDidHide();
                }
            }
        });
        dialog.setContentView(buttons);
        if (listener != null) {
            listener.onBoomWillShow();
        }
        dialog.show();
        // onBoomDidShow runs right after dialog.show() here, whereas BoomMenu calls it only when
        // its show animation has ended.
        if (listener != null) {
            listener.onBoomDidShow();
        }
    }
}
