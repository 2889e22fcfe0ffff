/*
 * An Activity with no lifecycle code; its only member is one static mode field.
 */
package com.bz.speedup.plugin;

import android.app.Activity;

/**
 * The plug-in's own launcher screen: the game screen that the floating ball shows on.
 */
public class MainActivity extends Activity {
    public static int defaultMode;
}
