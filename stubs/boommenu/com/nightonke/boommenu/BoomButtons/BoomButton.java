// Stand-in for the BoomMenu library's button type (no registry serves that library): one button
// of the menu, an icon beside its text.
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.widget.TextView;

public class BoomButton extends TextView {

    public BoomButton(Context context) {
        super(context);
    }
}
