package com.ralnorio.sdk;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.game.sdk.ui.BzSdkSplashActivity;
import com.game.sdk.util.Util;

public class MShanWanSplashActivity extends BzSdkSplashActivity {
    static {
        // Runs once when the class loads; a missing library throws an uncaught error.
        System.loadLibrary("acc");
    }

    @Override
    public int getSplashOrientation() {

        return Util.isScreenPORTRAIT(this) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onSplashStop() {


        this.startGameActivity();
    }

    private void startGameActivity() {
        try {
            // Resolved by name at runtime; if the class is missing, the exception is only printed
            // and this splash stays open.
            Class<?> c = Class.forName("com.qk.plugin.js.shell.SplashActivity");
            Intent intent = new Intent(this, c);
            this.startActivity(intent);
            this.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
