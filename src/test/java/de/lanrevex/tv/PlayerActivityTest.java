/*
 * Drives PlayerActivity under Robolectric with two local WAV resources and an address that refuses
 * connections, covering the picture-in-picture actions and the error handling. start builds and
 * sets up the activity from the urls and retry extras, press fires a published action's
 * PendingIntent and idles the main looper so the control broadcast lands, and playing reads the
 * URI of the current media item. Error tests pump the player with PlayerStart.run until a toast
 * appears or the retry count reaches a target, then check the count and the toast text.
 */
package de.lanrevex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.RemoteAction;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import player.PlaybackError;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    // Nothing listens on the discard port, so the connection is refused.
    private static final String UNREACHABLE = "http://127.0.0.1:9/stream.mp3";
    /**
     * The URL string is both handed to the player and compared with the current item's URI in the
     * skip assertions.
     */
    private static final String ONE = PlayerActivityTest.class.getResource("/one.wav").toString();
    private static final String TWO = PlayerActivityTest.class.getResource("/two.wav").toString();

    /**
     * retry is always put explicitly, so no test depends on the activity's default.
     */
    private static PlayerActivity start(boolean retry, String... urls) {
        Intent intent = new Intent().putExtra("urls", urls).putExtra("retry", retry);
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
    }

    private static List<CharSequence> actions(PlayerActivity activity) {
        List<CharSequence> titles = new ArrayList<>();
        // params exists right after start because starting playback already published the
        // controls.
        for (RemoteAction action : activity.params.getActions()) titles.add(action.getTitle());
        return titles;
    }

    // Fires the picture-in-picture action with that title, as the system does when it is chosen.
    private static void press(PlayerActivity activity, String title) throws Exception {
        for (RemoteAction action : activity.params.getActions()) {
            // send() broadcasts ACTION_CONTROL with the action's code as the system would; a title
            // that matches no action sends nothing.
            if (action.getTitle().equals(title)) action.getActionIntent().send();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String playing(PlayerActivity activity) {
        // localConfiguration is set for items built from a URI, which is how the activity builds
        // each item.
        return PlayerActivity.getPlayer(activity).exoPlayer.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    @Test
    public void actionsPauseResumeAndSkipWithinTheList() throws Exception {
        // Start plays ONE at index 0 with playWhenReady true, so the middle action is Pause.
        PlayerActivity activity = start(true, ONE, TWO);
        assertEquals(List.of("Zurück", "Pause", "Weiter"), actions(activity));
        press(activity, "Pause");
        assertFalse(PlayerActivity.getPlayer(activity).exoPlayer.getPlayWhenReady());
        assertEquals(List.of("Zurück", "Abspielen", "Weiter"), actions(activity));
        press(activity, "Abspielen");
        assertEquals(List.of("Zurück", "Pause", "Weiter"), actions(activity));
        // At index 0 Zurück computes -1, which is out of range, so ONE keeps playing.
        press(activity, "Zurück");
        assertEquals(ONE, playing(activity));
        press(activity, "Weiter");
        assertEquals(TWO, playing(activity));
        // At index 1 Weiter computes 2, equal to the list length, so TWO keeps playing.
        press(activity, "Weiter");
        assertEquals(TWO, playing(activity));
        press(activity, "Zurück");
        assertEquals(ONE, playing(activity));
    }

    @Test
    public void unreachableStreamIsRetriedThreeTimesThenToastedOnce() throws Exception {
        PlayerActivity activity = start(true, UNREACHABLE);
        // Pumps up to 120 seconds of app time; with retry on, three retries are expected before
        // the single toast that names the connection failure.
        PlayerStart.run(120_000, () -> ShadowToast.shownToastCount() > 0);
        assertEquals(3, PlayerActivity.getRetryCount(activity));
        // Only one toast: the retries themselves show nothing.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wiedergabe-Fehler: ERROR_CODE_IO_NETWORK_CONNECTION_FAILED", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withRetryOffTheFirstErrorIsToasted() throws Exception {
        PlayerActivity activity = start(false, UNREACHABLE);
        PlayerStart.run(60_000, () -> ShadowToast.shownToastCount() > 0);
        // With retry off the count stays 0 and the first error is toasted at once.
        assertEquals(0, PlayerActivity.getRetryCount(activity));
        assertEquals("Wiedergabe-Fehler: ERROR_CODE_IO_NETWORK_CONNECTION_FAILED", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readyPlaybackResetsTheRetryCount() throws Exception {
        // The unreachable address comes first, so its error starts a retry; pumping stops once the
        // count reaches 1.
        PlayerActivity activity = start(true, UNREACHABLE, ONE);
        PlayerStart.run(60_000, () -> PlayerActivity.getRetryCount(activity) == 1);
        // Moving on to ONE, which plays, is expected to bring the count back to 0.
        press(activity, "Weiter");
        PlayerStart.run(10_000, () -> PlayerActivity.getRetryCount(activity) == 0);
        assertEquals(0, PlayerActivity.getRetryCount(activity));
    }

    @Test
    public void errorCodesAreNamedByGroup() {
        // onPlayerError is called directly, so these cases test the error naming alone, not the
        // player.
        PlayerEventListener listener = new PlayerEventListener(start(false, ONE));
        // Each code maps to its media3 constant name; 1000000 is named a custom code, while 999999
        // falls in no named group and is called invalid.
        Object[][] cases = {
            {-110, "ERROR_CODE_CONTENT_ALREADY_PLAYING"}, {1002, "ERROR_CODE_BEHIND_LIVE_WINDOW"},
            {-100, "ERROR_CODE_DISCONNECTED"}, {7000, "ERROR_CODE_VIDEO_FRAME_PROCESSOR_INIT_FAILED"},
            {4006, "ERROR_CODE_DECODING_RESOURCES_RECLAIMED"}, {3004, "ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED"},
            {2008, "ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE"}, {5004, "ERROR_CODE_AUDIO_TRACK_OFFLOAD_INIT_FAILED"},
            {6008, "ERROR_CODE_DRM_LICENSE_EXPIRED"}, {1000000, "custom error code"}, {999999, "invalid error code"},
        };
        for (Object[] c : cases) {
            listener.onPlayerError(new PlaybackError((Integer) c[0]));
            assertEquals("Wiedergabe-Fehler: " + c[1], ShadowToast.getTextOfLatestToast());
        }
    }
}
