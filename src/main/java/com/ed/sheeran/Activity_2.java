/*
 * Player screen for one entry of Activity_1.items, chosen by the "index" extra. It starts and
 * binds Service_1. Once connected, it loads the track, and Play, Pause and the seek bar drive the
 * service. A handler loop polls the position every 250 ms to move the seek bar. Next stacks
 * another instance for index+1 on the same service. When this screen comes back into view,
 * onRestart reloads its own track if the service holds a different one. onDestroy stops polling,
 * unbinds and stops the service.
 */
package com.ed.sheeran;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

public class Activity_2 extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_2);

        seekBar = findViewById(R.id.seek_bar);

        playButton = findViewById(R.id.play_button);
        pauseButton = findViewById(R.id.pause_button);
        nextButton = findViewById(R.id.next_button);

        // Defaults to 0 when the extra is missing. An index outside the table throws
        // ArrayIndexOutOfBoundsException here.
        int index = getIntent().getIntExtra("index", 0);
        Activity_1.Item item = Activity_1.items[index];
        // With 10 items, index 9 gives 9+1 >= 10, so Next is hidden and onNextClick can never
        // build index 10.
        if (index + 1 >= Activity_1.items.length) {
            nextButton.setVisibility(View.INVISIBLE);
        }

        title = findViewById(R.id.title);
        title.setText(item.titleResID);

        text1 = findViewById(R.id.text_1);
        text1.setText(item.text1ResID);

        seekBar.setProgress(0);
        // The bar runs 0 to 100. Values go to seek and come from getProgress unchanged, so the
        // service must use the same scale.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The poll loop's setProgress also fires this listener. Without the fromUser
                // check, every poll would seek the player to its own position. service1 is null
                // until the connection callback runs.
                if (fromUser && service1 != null) {
                    service1.seek(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        if (!bound && musicIntent == null) {
            musicIntent = new Intent(this, Service_1.class);
            // BIND_AUTO_CREATE creates the service if needed. startService additionally marks it
            // started, so it runs until stopService rather than only while bound. The connection
            // arrives asynchronously, which is why other code null-checks service1.
            bindService(musicIntent, connection, Context.BIND_AUTO_CREATE);
            startService(musicIntent);
        }

        // Refresh the seek bar from the playback position every 250 ms
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (service1 != null) {
                    seekBar.setProgress(service1.getProgress());
                }

                // The runnable reposts itself, so the loop never ends on its own. Only
                // removeCallbacksAndMessages in onDestroy stops it from running against a
                // destroyed screen.
                handler.postDelayed(this, 250);
            }
        });

        GoogleAds.setup(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Polling stops before the service reference is released.
        handler.removeCallbacksAndMessages(null);

        unbindService(connection);

        // If an earlier player screen is still bound, the service stays alive despite stopService,
        // because bound services survive until their last unbind.
        stopService(musicIntent);

        // Cleared so the seek listener treats this screen as having no service.
        service1 = null;
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // A screen opened by Next loaded its own track into the shared service.
        int index = getIntent().getIntExtra("index", 0);
        // Example: screen 2 opens screen 3, which sets item 3's path. Back on screen 2, getTrack
        // no longer equals item 2's path, so the connection callback is rerun with a fresh binder.
        // That restores this screen's track and completion listener and resets the buttons to
        // Play.
        if (service1 != null && !Activity_1.items[index].path.equals(service1.getTrack())) {
            connection.onServiceConnected(null, service1.onBind(musicIntent));
            pauseButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
        }
    }

    public void onPlayClick(View v) {
        // play reports success, and the buttons swap only when it returns true.
        if (service1.play()) {
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
        }
    }

    public void onPauseClick(View v) {
        if (service1.pause()) {
            pauseButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
        }
    }

    public void onCloseClick(View v) {
        finish();
    }

    /**
     * The new screen goes on top of this one, which keeps its binding and its own extra. That lets
     * onRestart later restore this screen's track.
     */
    public void onNextClick(View v) {
        int index = getIntent().getIntExtra("index", 0);

        Intent intent = new Intent(this, Activity_2.class);
        intent.putExtra("index", index + 1);

        startActivity(intent);

        GoogleAds.showInterstitial();

        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    private Handler handler = new Handler();

    /**
     * Also invoked directly from onRestart with a null name, so it must not depend on name.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            int index = getIntent().getIntExtra("index", 0);
            Activity_1.Item item = Activity_1.items[index];

            // Assumes Service_1's onBind returns a MusicBinder, otherwise ClassCastException.
            Service_1.MusicBinder binder = (Service_1.MusicBinder) service;

            service1 = binder.getService();
            service1.setTrack(item.path);
            service1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // At the end of a track, playback rewinds to 0. onPauseClick is reused to swap
                    // the buttons back to Play, but only if pause returns true.
                    service1.seek(0);
                    onPauseClick(null);
                }
            });

            bound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Runs only when the connection is lost unexpectedly, not on unbindService.
            bound = false;
        }
    };

    private Service_1 service1;

    private boolean bound;

    private Intent musicIntent;

    private TextView title;
    private TextView text1;

    private SeekBar seekBar;

    private View playButton;
    private View pauseButton;
    private View nextButton;
}
