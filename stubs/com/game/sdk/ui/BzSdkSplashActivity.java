// Stand-in for the channel splash SDK's splash screen (the channel SDK is not rebuilt here): an
// Activity that applies getSplashOrientation(), shows a plain splash for SPLASH_MILLIS and then
// calls onSplashStop(), where the game's subclass hands on.
package com.game.sdk.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class BzSdkSplashActivity extends Activity {

    public static final long SPLASH_MILLIS = 2000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable stop = new Runnable() {
        @Override
        public void run() {
            onSplashStop();
        }
    };

    public abstract int getSplashOrientation();

    public abstract void onSplashStop();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(getSplashOrientation());
        View splash = new View(this);
        splash.setBackgroundColor(Color.rgb(0x20, 0x40, 0x80));
        setContentView(splash);
        handler.postDelayed(stop, SPLASH_MILLIS);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(stop);
        super.onDestroy();
    }
}
