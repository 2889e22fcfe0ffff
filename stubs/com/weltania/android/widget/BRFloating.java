// Stand-in for the login and payment SDK's floating button (the SDK is not rebuilt here): an image
// that shows the icon it is given. Hiding at the screen edge is not part of this stand-in; the
// setting is only kept.
package com.weltania.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class BRFloating extends ImageView {

    private boolean hideable = true;

    public BRFloating(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setIcon(Drawable icon) {
        setImageDrawable(icon);
    }

    public void setHideable(boolean hideable) {
        this.hideable = hideable;
    }
}
