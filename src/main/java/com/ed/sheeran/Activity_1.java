/*
 * Home screen of ten track buttons plus a "more" button, and the static table of tracks that the
 * player screen reads. Each numbered handler opens Activity_2 with an "index" extra from 0 to 9
 * that selects an entry of items, then lets GoogleAds count the tap toward an interstitial. The
 * more button opens Activity_3 the same way. Activity_2 looks tracks up only by that index, so the
 * order of items is what links each button to its track.
 */
package com.ed.sheeran;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class Activity_1 extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_1);

        // Fetches the ad settings in the background. When they arrive, the banner is placed into
        // the view with id admob, so this layout needs that view, because showBanner calls
        // removeAllViews on whatever findViewById returns.
        GoogleAds.setup(this);
    }

    /**
     * onClick_N opens the player for items[N-1]. The index must stay within 0..items.length-1,
     * because Activity_2 indexes the array with it directly.
     */
    public void onClick_1(View v) {
        Intent intent = new Intent(this, Activity_2.class);
        intent.putExtra("index", 0);

        startActivity(intent);

        // Called after startActivity, so the ad is shown over the new screen. GoogleAds counts
        // each call and shows an ad only on every second one, and only if an ad is loaded.
        GoogleAds.showInterstitial();
    }

    public void onClick_2(View v) {
        Intent intent = new Intent(this, Activity_2.class);
        intent.putExtra("index", 1);

        startActivity(intent);

        GoogleAds.showInterstitial();
    }

    public void onClick_3(View v) {
        Intent intent = new Intent(this, Activity_2.class);
        intent.putExtra("index", 2);

        startActivity(intent);

        GoogleAds.showInterstitial();
    }

    public void onClick_4(View v) {
        Intent intent = new Intent(this, Activity_2.class);
        intent.putExtra("index", 3);

        startActivity(intent);

        GoogleAds.showInterstitial();
    }

    public void onClick_5(View v) {
        Intent intent = new Intent(this, Activity_2.class);
        intent.putExtra("index", 4);

        startActivity(intent);

        GoogleAds.showInterstitial();
    }

    public void onClick_6(View v) {
        Intent intent = new Intent(this, Activity_2.class);
        intent.putExtra("index", 5);

        startActivity(intent);

        GoogleAds.showInterstitial();
    }

    public void onClick_7(View v) {
        Intent intent = new Intent(this, Activity_2.class);
        intent.putExtra("index", 6);

        startActivity(intent);

        GoogleAds.showInterstitial();
    }

    public void onClick_8(View v) {
        Intent intent = new Intent(this, Activity_2.class);
        intent.putExtra("index", 7);

        startActivity(intent);

        GoogleAds.showInterstitial();
    }

    public void onClick_9(View v) {
        Intent intent = new Intent(this, Activity_2.class);
        intent.putExtra("index", 8);

        startActivity(intent);

        GoogleAds.showInterstitial();
    }

    public void onClick_10(View v) {
        Intent intent = new Intent(this, Activity_2.class);
        intent.putExtra("index", 9);

        startActivity(intent);

        GoogleAds.showInterstitial();
    }

    /**
     * Opens the screen of external links instead of a track, but still counts toward the
     * interstitial.
     */
    public void onMoreClick(View v) {
        Intent intent = new Intent(this, Activity_3.class);

        startActivity(intent);

        GoogleAds.showInterstitial();
    }

    /**
     * Position is the index passed in the extra. Activity_2 hides its Next button on the last
     * entry, index 9 of 10. path is the string given to Service_1.setTrack and later compared with
     * getTrack to detect that the shared service holds another track.
     */
    public static Item[] items = {
        new Item("Ed Sheeran - Castle On The Hill [Official Lyric Video].mp3", R.string.title_01, R.string.text_01),
        new Item("Ed Sheeran - Dive [Official Audio].mp3", R.string.title_02, R.string.text_02),
        new Item("Ed Sheeran - Eraser Lyrics Video [NEW] HD.mp3", R.string.title_03, R.string.text_03),
        new Item("Ed Sheeran - Give Me Love [Official Video].mp3", R.string.title_04, R.string.text_04),
        new Item("Ed Sheeran - Happier [Official Audio].mp3", R.string.title_05, R.string.text_05),
        new Item("Ed Sheeran - Perfect [Official Lyric Video].mp3", R.string.title_06, R.string.text_06),
        new Item("Ed Sheeran - Shape of You [Official Video].mp3", R.string.title_07, R.string.text_07),
        new Item("Ed Sheeran - Sing [Official Video].mp3", R.string.title_08, R.string.text_08),
        new Item("Ed Sheeran - Thinking Out Loud [Official Video].mp3", R.string.title_09, R.string.text_09),
        new Item("Kiss Me - Ed Sheeran.mp3", R.string.title_10, R.string.text_10)
    };

    /**
     * One track entry: the path for the player service plus string resource IDs for the title and
     * text views of Activity_2.
     */
    public static class Item {
        public Item(String path, int titleResID, int text1ResID) {
            this.path = path;
            this.titleResID = titleResID;
            this.text1ResID = text1ResID;
        }

        public String path;
        public int titleResID;
        public int text1ResID;
    }
}
