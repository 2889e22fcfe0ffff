// Stand-in for the game's own first screen (the game is not part of this project): the activity
// that the channel splash hands on to. It shows a plain screen.
package com.weltania.android.platform;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View screen = new View(this);
        screen.setBackgroundColor(Color.BLACK);
        setContentView(screen);
    }
}
