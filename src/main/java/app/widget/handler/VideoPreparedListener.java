package app.widget.handler;

import android.media.MediaPlayer;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener
{
    /**
     * One stateless shared instance. Any player it is attached to starts as soon as it is
     * prepared.
     */
    public static final VideoPreparedListener INSTANCE = new VideoPreparedListener();

    @Override
    public final void onPrepared(MediaPlayer mp)
    {
        mp.start();
    }
}
