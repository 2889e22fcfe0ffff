/*
 * A splash screen that loads the native library "acc" when the class is initialized. It picks
 * portrait or landscape from the current screen. When the splash stops, it starts the game
 * activity looked up by class name.
 */
package com.ralnorio.sdk;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.game.sdk.ui.BzSdkSplashActivity;
import com.game.sdk.util.Util;

public class MShanWanSplashActivity extends BzSdkSplashActivity {
    static {
        System.loadLibrary("acc");
    }

    @Override
    public int getSplashOrientation() {
        return Util.isScreenPORTRAIT(this) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onSplashStop() {
        startGameActivity();
    }

    private void startGameActivity() {
        try {
            Class<?> gameActivityClass = Class.forName("com.weltania.android.platform.SplashActivity");
            Intent intent = new Intent(this, gameActivityClass);
            startActivity(intent);
            // finish comes after startActivity inside the try. If the class lookup fails, the
            // splash stays open.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
