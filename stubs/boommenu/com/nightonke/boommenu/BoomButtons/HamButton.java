// Stand-in for the BoomMenu library's ham button (no registry serves that library): its Builder
// takes the icon and the text of one menu row.
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;

public class HamButton {

    public static class Builder {
        private int imageRes, textRes;

        public Builder normalImageRes(int imageRes) {
            this.imageRes = imageRes;
            return this;
        }

        public Builder normalTextRes(int textRes) {
            this.textRes = textRes;
            return this;
        }

        public BoomButton build(Context context) {
            BoomButton button = new BoomButton(context);
            button.setCompoundDrawablesWithIntrinsicBounds(imageRes, 0, 0, 0);
            button.setCompoundDrawablePadding(24);
            button.setPadding(48, 32, 48, 32);
            button.setTextSize(18);
            button.setText(textRes);
            return button;
        }
    }
}
