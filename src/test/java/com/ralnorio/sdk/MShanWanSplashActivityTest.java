/*
 * Drives the splash activity under Robolectric. Right after setup it must have asked for portrait,
 * or for landscape under the land qualifier, and started nothing. Only once the main looper has
 * run for BzSdkSplashActivity.SPLASH_MILLIS must it have started SplashActivity and be finishing.
 */
package com.ralnorio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.game.sdk.ui.BzSdkSplashActivity;
import com.weltania.android.platform.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MShanWanSplashActivityTest {

    @Test
    public void splashHandsOnToTheGameWhenItStopsAndFinishes() {
        MShanWanSplashActivity splash = Robolectric.buildActivity(MShanWanSplashActivity.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, splash.getRequestedOrientation());
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertFalse(splash.isFinishing());

        // idleFor advances the main looper's clock by SPLASH_MILLIS and runs whatever is due by
        // then. So the hand-off, proven absent just above, must be due no later than that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BzSdkSplashActivity.SPLASH_MILLIS));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void aLandscapeScreenGetsALandscapeSplash() {
        // The land qualifier gives a landscape configuration, so the requested orientation must
        // follow the screen rather than stay portrait.
        MShanWanSplashActivity splash = Robolectric.buildActivity(MShanWanSplashActivity.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, splash.getRequestedOrientation());
    }
}
