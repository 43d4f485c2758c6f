/*
 * Prints the launcher screen's class and title, each row's text and each banner's ad unit id to
 * standard output and asserts nothing, after waiting with GoogleAdsTest.until for a banner to
 * appear.
 */
package com.ed.sheeran;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app from its launcher activity, lets the ad settings arrive and prints the screen. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Activity main = AppTest.launch();
        ViewGroup admob = main.findViewById(R.id.admob);
        // Gives up after about 5 s and prints the screen with or without a banner.
        GoogleAdsTest.until(() -> admob.getChildCount() > 0);

        System.out.println(main.getClass().getSimpleName() + ": " + main.getTitle());
        ViewGroup list = (ViewGroup) admob.getParent();
        // Stops before the last child, taken to be the admob container, since only the rows are
        // TextViews.
        for (int i = 0; i < list.getChildCount() - 1; i++) {
            System.out.println("[" + ((TextView) list.getChildAt(i)).getText() + "]");
        }
        for (int i = 0; i < admob.getChildCount(); i++) {
            View ad = admob.getChildAt(i);
            // The cast holds only while the container holds nothing but banners.
            System.out.println("admob: " + ad.getClass().getSimpleName() + " " + ((AdView) ad).getAdUnitId());
        }
    }
}
