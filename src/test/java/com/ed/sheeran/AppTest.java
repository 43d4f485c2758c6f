/*
 * Robolectric tests that drive the launcher, player and links screens through their views and
 * check started intents, button visibility, seek bar progress and what Service_1 reports. setUp
 * swaps the media decoder so every asset reads as a 2000 ms track and records the last loaded
 * source in loaded, which assertLoaded matches against an asset's offset. Time passes only when a
 * test calls idle, which advances the main looper's clock and runs what is due. launch and click
 * are also used by GoogleAdsTest and Start.
 */
package com.ed.sheeran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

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
    /**
     * The Application Robolectric builds for the test, used to open assets and inspect services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by the media info provider each time a player prepares, so it holds the most recent
     * source.
     */
    private DataSource loaded;

    @Before
    public void setUp() {
        // The device's decoder: a 2 s track, keyed by the asset's offset in the apk.
        DataSource.setFileDescriptorTransform((fd, offset) -> "offset " + offset);
        // The transform turns each asset's descriptor into "offset N", so two loads of the same
        // asset give equal sources.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            loaded = ds;
            // Duration 2000 ms with a preparation delay of 0, so prepare finishes at once.
            return new ShadowMediaPlayer.MediaInfo(2000, 0);
        });
    }

    /**
     * Finds the launcher activity through the package manager instead of naming a class, so the
     * tests also check which screen the app starts on; setup runs it to resumed.
     */
    static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String name = app.getPackageManager().resolveActivity(main, 0).activityInfo.name;
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
    }

    /** Clicks row n of a screen and returns the intent that it started. */
    static Intent click(Activity activity, int n) {
        ((ViewGroup) activity.findViewById(R.id.admob).getParent()).getChildAt(n).performClick();
        // Rows are found as the children of the admob container's parent, so n counts that list's
        // children; null comes back when the click started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static ActivityController<Activity_2> player(int index) {
        // Runs the player screen to resumed for the item at index, passed as the "index" extra.
        return Robolectric.buildActivity(Activity_2.class, new Intent().putExtra("index", index)).setup();
    }

    private void assertLoaded(int index) throws Exception {
        // Looks up the same asset path the item uses, so equality with loaded means that item's
        // asset was the last one prepared.
        long offset = app.getAssets().openFd(Activity_1.items[index].path).getStartOffset();
        assertEquals(DataSource.toDataSource("offset " + offset), loaded);
    }

    private static void idle(long millis) {
        // Advances the clock by millis and runs every task due, which also moves the shadow
        // player's position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Checks that exactly one of the two buttons is visible: Play when play is true, Pause
     * otherwise.
     */
    private static void assertShowsPlay(boolean play, Activity screen) {
        assertEquals(play, screen.findViewById(R.id.play_button).getVisibility() == View.VISIBLE);
        assertEquals(!play, screen.findViewById(R.id.pause_button).getVisibility() == View.VISIBLE);
    }

    @Test
    public void startShowsTheSongsInItemsOrderAndMore() throws Exception {
        Activity main = launch();

        assertTrue(main instanceof Activity_1);
        ViewGroup list = (ViewGroup) main.findViewById(R.id.admob).getParent();
        for (int i = 0; i < 10; i++) {
            assertEquals(main.getString(Activity_1.items[i].titleResID), ((TextView) list.getChildAt(i)).getText());
        }
        // Row 10, after the ten songs, is the More entry.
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

        // Reuses the intent from clicking row 1, so the screen is built exactly as the list starts
        // it.
        Activity screen = Robolectric.buildActivity(Activity_2.class, click(main, 1)).setup().get();
        assertEquals("Dive", ((TextView) screen.findViewById(R.id.title)).getText());
        assertEquals("Dive, from the official audio.", ((TextView) screen.findViewById(R.id.text_1)).getText());
        assertShowsPlay(true, screen);
    }

    @Test
    public void thePlayerLoadsItsItemsTrackFromTheAssets() throws Exception {
        player(4);
        assertLoaded(4);
    }

    @Test
    public void playAndPauseSwapTheButtons() {
        Activity_2 screen = player(0).get();
        SeekBar seekBar = screen.findViewById(R.id.seek_bar);

        screen.findViewById(R.id.play_button).performClick();
        assertShowsPlay(false, screen);
        idle(500);
        // Only passes if the seek bar is refreshed while playing; 500 ms of 2000 ms gives about
        // 25.
        assertTrue(seekBar.getProgress() > 0);

        screen.findViewById(R.id.pause_button).performClick();
        assertShowsPlay(true, screen);
        // The first 250 ms lets any refresh posted before the pause run; the bar must then hold
        // still for another 500 ms.
        idle(250);
        int paused = seekBar.getProgress();
        idle(500);
        assertEquals(paused, seekBar.getProgress());
    }

    @Test
    public void theServiceReportsOnlyRealChanges() {
        Service_1 service = Robolectric.setupService(Service_1.class);
        service.setTrack(Activity_1.items[0].path);

        // Traced: pause while stopped gives false, play gives true, a second play false, pause
        // true, a second pause false.
        assertEquals(List.of(false, true, false, true, false),
                List.of(service.pause(), service.play(), service.play(), service.pause(), service.pause()));
    }

    @Test
    public void theSeekBarSeeksOnlyWhenDragged() {
        SeekBar seekBar = player(0).get().findViewById(R.id.seek_bar);

        // Calling the listener with fromUser true acts as a drag to 50, which seeks to 1000 ms;
        // setProgress(80) is not a drag, so the refresh puts the bar back to the player's 50.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 50, true);
        seekBar.setProgress(80);
        idle(250);
        assertEquals(50, seekBar.getProgress());
    }

    @Test
    public void anEndedTrackRewindsAndShowsPlay() {
        Activity_2 screen = player(0).get();

        // Passes a null view, so the click handler must not use its argument.
        screen.onPlayClick(null);
        // 2500 ms runs past the 2000 ms track, so completion fires before the checks.
        idle(2500);
        assertShowsPlay(true, screen);
        assertEquals(0, ((SeekBar) screen.findViewById(R.id.seek_bar)).getProgress());
    }

    @Test
    public void nextOpensTheNextItemAndBackReloadsThisOne() throws Exception {
        ActivityController<Activity_2> controller = player(3);
        controller.get().findViewById(R.id.next_button).performClick();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(4, next.getIntExtra("index", -1));

        // The next screen loads item 4's track and is destroyed; restarting the first screen must
        // load item 3 again for assertLoaded(3) to pass.
        Robolectric.buildActivity(Activity_2.class, next).setup().destroy();
        controller.stop().restart();
        assertLoaded(3);

        // Item 9 is the last, so Next is hidden; INVISIBLE keeps its layout space.
        assertEquals(View.INVISIBLE, player(9).get().findViewById(R.id.next_button).getVisibility());
    }

    @Test
    public void closeFinishesThePlayerAndStopsTheService() {
        ActivityController<Activity_2> controller = player(0);

        // Row 6 of the player screen's list closes it.
        click(controller.get(), 6);
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        idle(0);
        // No task left on the main looper after destroy means nothing keeps refreshing the screen.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        // One unbound connection shows the screen unbound from the service before it was stopped.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertEquals(Service_1.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void moreOpensTheLinksScreen() throws Exception {
        Intent more = click(launch(), 10);
        assertEquals(Activity_3.class.getName(), more.getComponent().getClassName());

        Activity links = Robolectric.buildActivity(Activity_3.class, more).setup().get();
        for (int i = 0; i < 10; i++) {
            Intent view = click(links, i);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // Row i opens link number i + 1.
            assertEquals("https://example.com/link/" + (i + 1), view.getDataString());
        }
        click(links, 10);
        assertTrue(links.isFinishing());
    }
}
