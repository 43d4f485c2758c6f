package com.ed.sheeran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private DataSource loaded;

    @Before
    public void setUp() {
        // The device's decoder: a 2 s track, keyed by the asset's offset in the apk.
        DataSource.setFileDescriptorTransform((fd, offset) -> "offset " + offset);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            loaded = ds;
            return new ShadowMediaPlayer.MediaInfo(2000, 0);
        });
    }

    static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(main, 0).activityInfo.name;
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
    }

    /** Clicks button n of a list screen and returns the intent that it started. */
    static Intent click(Activity activity, int n) {
        ((ViewGroup) activity.findViewById(R.id.admob).getParent()).getChildAt(n).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private ActivityController<Activity_2> player(Intent intent) {
        return Robolectric.buildActivity(Activity_2.class, intent).setup();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static boolean shows(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void startShowsTheSongsInItemsOrderAndMore() throws Exception {
        Activity main = launch();
        ViewGroup list = (ViewGroup) main.findViewById(R.id.admob).getParent();

        assertTrue(main instanceof Activity_1);
        for (int i = 0; i < Activity_1.items.length; i++) {
            assertEquals(main.getString(Activity_1.items[i].titleResID), ((TextView) list.getChildAt(i)).getText());
        }
        assertEquals("More", ((TextView) list.getChildAt(10)).getText());
    }

    @Test
    public void eachSongOpensThePlayerForItsItem() throws Exception {
        Activity main = launch();
        for (int i = 0; i < 10; i++) {
            Intent intent = click(main, i);
            assertEquals(Activity_2.class.getName(), intent.getComponent().getClassName());
            assertEquals(i, intent.getIntExtra("index", -1));
        }

        Activity screen = player(click(main, 1)).get();
        assertEquals("Dive", ((TextView) screen.findViewById(R.id.title)).getText());
        assertEquals("Dive, from the official audio.", ((TextView) screen.findViewById(R.id.text_1)).getText());
        assertTrue(shows(screen, R.id.play_button) && !shows(screen, R.id.pause_button));
    }

    @Test
    public void thePlayerLoadsItsItemsTrackFromTheAssets() throws Exception {
        player(click(launch(), 4));

        long offset = RuntimeEnvironment.getApplication().getAssets().openFd(Activity_1.items[4].path).getStartOffset();
        assertEquals(DataSource.toDataSource("offset " + offset), loaded);
    }

    @Test
    public void playAndPauseSwapTheButtonsOnlyWhenTheStateChanges() throws Exception {
        Activity_2 screen = player(new Intent()).get();
        SeekBar seekBar = screen.findViewById(R.id.seek_bar);

        screen.onPauseClick(null);
        assertTrue(shows(screen, R.id.play_button) && !shows(screen, R.id.pause_button));

        screen.findViewById(R.id.play_button).performClick();
        assertTrue(!shows(screen, R.id.play_button) && shows(screen, R.id.pause_button));
        screen.onPlayClick(null);
        assertTrue(!shows(screen, R.id.play_button) && shows(screen, R.id.pause_button));
        idle(500);
        assertTrue(seekBar.getProgress() > 0);

        screen.findViewById(R.id.pause_button).performClick();
        assertTrue(shows(screen, R.id.play_button) && !shows(screen, R.id.pause_button));
        idle(250);
        int paused = seekBar.getProgress();
        idle(500);
        assertEquals(paused, seekBar.getProgress());
    }

    @Test
    public void theSeekBarSeeksOnlyWhenDragged() {
        Activity_2 screen = player(new Intent()).get();
        SeekBar seekBar = screen.findViewById(R.id.seek_bar);

        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 50, true);
        seekBar.setProgress(80);
        idle(250);
        assertEquals(50, seekBar.getProgress());
    }

    @Test
    public void anEndedTrackRewindsAndShowsPlay() {
        Activity_2 screen = player(new Intent()).get();
        SeekBar seekBar = screen.findViewById(R.id.seek_bar);

        screen.onPlayClick(null);
        idle(2500);
        assertTrue(shows(screen, R.id.play_button) && !shows(screen, R.id.pause_button));
        assertEquals(0, seekBar.getProgress());
    }

    @Test
    public void nextOpensTheNextItemAndIsHiddenOnTheLast() {
        Activity_2 screen = player(new Intent().putExtra("index", 3)).get();
        screen.findViewById(R.id.next_button).performClick();
        assertEquals(4, shadowOf(screen).getNextStartedActivity().getIntExtra("index", -1));

        Activity_2 last = player(new Intent().putExtra("index", 9)).get();
        assertEquals(View.INVISIBLE, last.findViewById(R.id.next_button).getVisibility());
    }

    @Test
    public void closeFinishesThePlayerAndStopsTheService() {
        ActivityController<Activity_2> controller = player(new Intent());
        Activity_2 screen = controller.get();

        ((ViewGroup) screen.findViewById(R.id.admob).getParent()).getChildAt(6).performClick();
        assertTrue(screen.isFinishing());

        controller.destroy();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
        assertEquals(Service_1.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void moreOpensTheLinksScreen() throws Exception {
        Intent more = click(launch(), 10);
        assertEquals(Activity_3.class.getName(), more.getComponent().getClassName());

        Activity links = Robolectric.buildActivity(Activity_3.class, more).setup().get();
        for (int i = 0; i < 10; i++) {
            Intent view = click(links, i);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("https://example.com/link/" + (i + 1), view.getDataString());
        }
        click(links, 10);
        assertTrue(links.isFinishing());
    }
}
