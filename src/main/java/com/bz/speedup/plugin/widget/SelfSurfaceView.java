/*
 * Plays a video from path on a SurfaceView: it creates and starts a MediaPlayer when the surface
 * appears and releases the player when the surface goes away. When the view is hosted in a
 * FragmentActivity, a lifecycle observer pauses on pause, restarts on resume and releases on
 * destroy. setPath and setLooping affect only a player created after they are called.
 * setRoundRadius clips the view to a rounded outline through RoundOutlineProvider.
 */
package com.bz.speedup.plugin.widget;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Outline;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewOutlineProvider;

import java.io.IOException;

public class SelfSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * File path or asset path; the asset fallback strips the "assets/" prefix.
     */
    public String path;
    public final Context context;
    /**
     * Null while no surface exists and after release, and every use checks for that.
     */
    public MediaPlayer mediaPlayer;
    public boolean looping;

    public SelfSurfaceView(Context context) {
        this(context, null);
    }

    public SelfSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Other contexts get no lifecycle handling, so playback then stops only when the surface
        // is destroyed.
        if (context instanceof FragmentActivity) {
            Lifecycle lifecycle = ((FragmentActivity) context).getLifecycle();
            lifecycle.addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                public void onPause() {
                    if (mediaPlayer != null && mediaPlayer.isPlaying())
                        mediaPlayer.pause();
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy() {
                    releasePlayer();
                    // The observer removes itself, so the lifecycle no longer holds this view
                    // after destroy.
                    lifecycle.removeObserver(this);
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                public void onResume() {
                    if (mediaPlayer != null && !mediaPlayer.isPlaying())
                        mediaPlayer.start();
                }
            });
        }
        getHolder().addCallback(this);
    }

    /**
     * Clears the field so that surfaceCreated builds a fresh player next time and the lifecycle
     * callbacks skip the released one.
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        // A recreated surface gets a new player, since surfaceDestroyed released the old one.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setLooping(looping);
            // Tries the path as a file first; on IOException it retries it as an asset, so
            // "assets/intro.mp4" opens "intro.mp4".
            try {
                mediaPlayer.setDataSource(path);
                mediaPlayer.setDisplay(holder);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e1) {
                e1.printStackTrace();
                try {
                    AssetFileDescriptor assetFileDescriptor = context.getAssets().openFd(
                            path.replace("assets/", "")
                    );
                    mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                            assetFileDescriptor.getStartOffset(),
                            assetFileDescriptor.getLength()
                    );
                    // The descriptor is closed once it has been set as the source, and prepare and
                    // start run after that.
                    assetFileDescriptor.close();
                    mediaPlayer.setDisplay(holder);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        releasePlayer();
    }

    /**
     * Converts the dp radius to whole pixels and clips to the outline; for example, 8 dp at
     * density 2 gives 16.
     */
    public void setRoundRadius(float radiusDP) {
        setOutlineProvider(new RoundOutlineProvider(
                Math.round(
                        TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                radiusDP,
                                getResources().getDisplayMetrics()
                        )
                )
        ));
        setClipToOutline(true);
    }

    public static class RoundOutlineProvider extends ViewOutlineProvider {
        public final float radius;

        public RoundOutlineProvider(float radius) {
            this.radius = radius;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            Rect rect = new Rect();
            // The outline starts at the view origin with zero margins and takes its size from the
            // visible part on screen. Example: a visible rect from (100,200) to (400,500) gives an
            // outline from (0,0) to (300,300).
            view.getGlobalVisibleRect(rect);

            int leftMargin = 0;
            int topMargin = 0;
            Rect selfRect = new Rect(leftMargin
                    , topMargin
                    , rect.right - rect.left - leftMargin
                    , rect.bottom - rect.top - topMargin
            );
            outline.setRoundRect(
                    selfRect
                    , radius
            );

        }
    }
}
