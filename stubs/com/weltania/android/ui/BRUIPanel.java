// Stand-in for the login and payment SDK's panel type (the SDK is not rebuilt here): the view a
// float view may open; this project only names the type.
package com.weltania.android.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class BRUIPanel extends FrameLayout {

    public BRUIPanel(Context context) {
        super(context);
    }
}
