package com.bz.speedup.plugin.speedtool.res;

import android.content.res.ColorStateList;
import android.graphics.Color;

import com.bz.speedup.plugin.speedtool.utils.ShapeUtil;

/**
 * <P>
 * 公共的颜色
 * </P>
 */
public @interface ColorR {

    int PrimaryGreen = Color.parseColor("#16A75F");
    /**
     * This is PrimaryGreen with alpha 0x33 (51/255, about 20% opacity).
     */
    int TranslucentGreen = Color.parseColor("#3316A75F");
    int LightBackground = Color.parseColor("#F5F7FA");
    int BorderGray = Color.parseColor("#E2E2E2");
    int LightGreenBackground = Color.parseColor("#E3F9EE");
    int DarkGreen = Color.parseColor("#278F5B");
    int TranslucentWhite = Color.parseColor("#24ffffff");
    int TranslucentBlack = Color.parseColor("#99000000");
    int AmberYellow = Color.parseColor("#FFBB0B");
    int CoralRed = Color.parseColor("#FF847B");
    /** Field and tab-strip background (light grey under dark text). */
    int primaryColor = LightBackground;
    /** Secondary (cancel) pill under white text, the grey of the other grey pills. */
    int accentColor = Color.parseColor("#C5C5C5");
    /** Translucent white of the guide button drawn over the dark mist. */
    int circleColor = TranslucentWhite;
    /** Seek bar track behind the green progress. */
    int SeekBarBackground = BorderGray;

    /**
     * Argument order is (state, default, active): white when selected, otherwise white at alpha
     * 0xB2 (about 70%).
     */
    ColorStateList SelectedStateColors = ShapeUtil.createColorStateList(
            android.R.attr.state_selected, 0xB2FFFFFF, Color.WHITE);

    ColorStateList CheckedStateColors = ShapeUtil.createColorStateList(
            android.R.attr.state_checked, 0xFF333333, Color.WHITE);

    /**
     * Enabled views get PrimaryGreen and disabled views get the 20% alpha TranslucentGreen.
     */
    ColorStateList EnabledStateColors = ShapeUtil.createColorStateList(
            android.R.attr.state_enabled, TranslucentGreen, PrimaryGreen);

    ColorStateList SelectedTextColors = ShapeUtil.createColorStateList(
            android.R.attr.state_selected, 0xFF666666, 0xFF23BA6F);
}
