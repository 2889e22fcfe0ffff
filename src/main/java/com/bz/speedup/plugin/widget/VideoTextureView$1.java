package com.bz.speedup.plugin.widget;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.media.MediaPlayer;

/**
 * Lifecycle observer that forwards pause, resume and destroy to the view's player.
 */
public class VideoTextureView$1 implements LifecycleObserver {
    public final VideoTextureView textureView;
    public final Lifecycle lifecycle;

    public VideoTextureView$1(VideoTextureView textureView, Lifecycle lifecycle) {
        this.textureView = textureView;
        this.lifecycle = lifecycle;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Destroy is the last event, so the observer unregisters here; pause and resume keep it.
        this.lifecycle.removeObserver(this);
        MediaPlayer mediaPlayer = this.textureView.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            this.textureView.mediaPlayer.release();
            // Nulling the field makes onSurfaceTextureDestroyed skip a second release.
            this.textureView.mediaPlayer = null;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        MediaPlayer mediaPlayer = this.textureView.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        MediaPlayer mediaPlayer = this.textureView.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }
}
