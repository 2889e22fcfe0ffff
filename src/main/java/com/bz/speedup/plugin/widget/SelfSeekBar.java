/*
 * A seek bar that draws its track unbroken beneath the thumb and registers itself as its own
 * change listener, whose callbacks do nothing.
 */
package com.bz.speedup.plugin.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

public class SelfSeekBar extends AppCompatSeekBar  implements SeekBar.OnSeekBarChangeListener {
    public SelfSeekBar(Context context) {
        this(context, null);
    }

    public SelfSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without a split track, the track is not cut around the thumb.
        setSplitTrack(false);
        // A listener that callers set later replaces this one, since a seek bar holds one change
        // listener.
        setOnSeekBarChangeListener(this);
    }

    /**
     * Rounds dp to pixels; 10 dp at density 1.5 gives 15.
     */
    public final int dpToPx(float dpValue) {
        return Math.round(
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        dpValue,
                        getResources().getDisplayMetrics()
                )
        );
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
