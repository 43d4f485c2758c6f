/*
 * Screen of ten external links, where each handler opens one string resource in an external viewer
 * via an ACTION_VIEW intent, and the Close button finishes the screen.
 */
package com.ed.sheeran;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class Activity_3 extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_3);

        // Loads the ad settings and the admob banner container, as the other screens do.
        GoogleAds.setup(this);
    }

    private void navigate(int linkResID) {
        // The resource text is parsed as a URI as-is. If no installed app handles it,
        // startActivity throws ActivityNotFoundException.
        String link = getString(linkResID);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        startActivity(intent);
    }

    public void onClick_1(View v) {
        navigate(R.string.link_01);
    }

    public void onClick_2(View v) {
        navigate(R.string.link_02);
    }

    public void onClick_3(View v) {
        navigate(R.string.link_03);
    }

    public void onClick_4(View v) {
        navigate(R.string.link_04);
    }

    public void onClick_5(View v) {
        navigate(R.string.link_05);
    }

    public void onClick_6(View v) {
        navigate(R.string.link_06);
    }

    public void onClick_7(View v) {
        navigate(R.string.link_07);
    }

    public void onClick_8(View v) {
        navigate(R.string.link_08);
    }

    public void onClick_9(View v) {
        navigate(R.string.link_09);
    }

    public void onClick_10(View v) {
        navigate(R.string.link_10);
    }

    public void onCloseClick(View v) {
        finish();
    }
}
