/*
 * Plays one asset track on a single MediaPlayer for clients that bind through MusicBinder and call
 * its methods directly. setTrack must come first, because it resets and prepares the player; after
 * that play, pause, seek and getProgress act on the prepared track. The playing flag is kept apart
 * from player.isPlaying so that play and pause can report whether the screen's Play/Pause state
 * changed. onDestroy releases the player, so no method may be called after the service is
 * destroyed.
 */
package com.ed.sheeran;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import java.io.IOException;

/**
 * Plays one track from the app's assets. Progress uses the seek bar's 0..100 scale.
 */
public class Service_1 extends Service {
    public class MusicBinder extends Binder {
        public Service_1 getService() {
            // Hands out the service itself, so bound clients call its public methods directly
            // rather than through intents.
            return Service_1.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // After release the MediaPlayer cannot be used again, so the service must not be reused.
        player.release();
    }

    /**
     * Loads the asset named path in place of any earlier track, ready but not playing.
     */
    public void setTrack(String path) {
        // Reset returns the player to its idle state, which setDataSource requires when a track
        // was loaded before; clearing playing makes the next play() start the new track.
        player.reset();
        playing = false;
        track = path;

        // openFd fails for an asset stored compressed in the apk, and the IOException is rethrown
        // unchecked; the player then stays reset with no prepared track.
        try (AssetFileDescriptor fd = getAssets().openFd(path)) {
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            player.prepare();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot load track " + path, e);
        }
    }

    public String getTrack() {
        return track;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        player.setOnCompletionListener(listener);
    }

    public void seek(int progress) {
        // Multiplies before dividing so integer division keeps precision: a 2000 ms track at
        // progress 50 seeks to 2000 * 50 / 100 = 1000 ms.
        player.seekTo(player.getDuration() * progress / 100);
    }

    public int getProgress() {
        int duration = player.getDuration();

        // A duration of zero or less gives 0 instead of dividing by it; otherwise 500 ms into 2000
        // ms gives 500 * 100 / 2000 = 25.
        return duration > 0 ? player.getCurrentPosition() * 100 / duration : 0;
    }

    /**
     * play and pause return true when they change the state that the screen shows. A track that
     * has ended still counts as playing until pause is called, so the screen swaps back to Play.
     */
    public boolean play() {
        if (playing) {
            return false;
        }

        player.start();
        playing = true;

        return true;
    }

    public boolean pause() {
        if (!playing) {
            return false;
        }

        // After the track ends the player has stopped but playing is still true, so pause skips
        // player.pause yet still clears the flag and reports a change.
        if (player.isPlaying()) {
            player.pause();
        }
        playing = false;

        return true;
    }

    private final IBinder binder = new MusicBinder();

    private final MediaPlayer player = new MediaPlayer();

    private boolean playing;

    private String track;
}
