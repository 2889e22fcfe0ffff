/*
 * Plays the video at videoPath on this view's surface with a MediaPlayer. The player is created
 * and prepared asynchronously when the surface becomes available, so setVideoPath must be called
 * before then, and it is released when the surface is destroyed. When the view sits in a
 * FragmentActivity, a lifecycle observer pauses the player on pause, starts it on resume and stops
 * and releases it on destroy. In any other context only the surface callbacks manage the player.
 */
package com.bz.speedup.plugin.widget;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import app.widget.handler.VideoPreparedListener;

public class VideoTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    public static final int STATE_IDLE = 0;

    public String videoPath;
    public MediaPlayer mediaPlayer;

    public VideoTextureView(Context context) {
        this(context, null);
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
        // Only a FragmentActivity context offers a lifecycle to observe; otherwise no pause,
        // resume or destroy handling is attached.
        if (context instanceof FragmentActivity) {
            Lifecycle lifecycle = ((FragmentActivity) context).getLifecycle();
            lifecycle.addObserver(new PlayerLifecycleObserver(this, lifecycle));
        }
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A player kept from an earlier surface is reused rather than replaced.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // Any failure during setup is printed and swallowed, leaving the player unprepared.
        try {
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setSurface(new Surface(surface));
            mediaPlayer.prepareAsync();
            // Preparation completes later on the shared VideoPreparedListener instance, which is
            // handed the player.
            mediaPlayer.setOnPreparedListener(VideoPreparedListener.INSTANCE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true tells TextureView to release the SurfaceTexture itself once this returns.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Keeps the view rather than the player, so each event reaches whatever player the view's
     * field holds at that moment, which may be null between surfaces.
     */
    public static class PlayerLifecycleObserver implements LifecycleObserver {
        public final VideoTextureView textureView;
        public final Lifecycle lifecycle;

        public PlayerLifecycleObserver(VideoTextureView textureView, Lifecycle lifecycle) {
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
                this.textureView.mediaPlayer = null;
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public void onPause() {
            // Does nothing when no player exists, e.g. after the surface was destroyed.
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
}
