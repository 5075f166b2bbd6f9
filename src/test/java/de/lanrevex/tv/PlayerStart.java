package de.lanrevex.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.RemoteAction;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts PlayerActivity on the addresses in -Durls (comma-separated), sends it the control codes
 * in -Dcodes, and prints what the screen shows after the start and after each code. An example,
 * not a test: the README's test command does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerStart {

    @Test
    public void start() throws Exception {
        // urls is required: a missing property makes split throw. retry defaults to true.
        Intent intent = new Intent().putExtra("urls", System.getProperty("urls").split(","))
                .putExtra("retry", Boolean.parseBoolean(System.getProperty("retry", "true")));
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        // wait defaults to 6000 ms; the supplier never holds, so the full time runs.
        run(Long.getLong("wait", 6000), () -> false);
        show(activity, "start");
        // A missing or empty codes splits into one empty string, which is skipped.
        for (String code : System.getProperty("codes", "").split(",")) {
            if (code.isEmpty()) continue;
            // Addressed to this package, as the activity's receiver is not exported.
            activity.sendBroadcast(new Intent(PlayerActivity.ACTION_CONTROL).setPackage(activity.getPackageName())
                    .putExtra("c", Integer.parseInt(code)));
            run(1000, () -> false);
            show(activity, "code " + code);
        }
    }

    // Lets the player's threads and the main looper run for that many milliseconds of app time,
    // or until done holds.
    static void run(long millis, BooleanSupplier done) throws InterruptedException {
        // Each step advances the main looper 10 ms of app time and sleeps 2 ms so the player's
        // threads can work; 6000 ms takes 600 steps.
        for (long t = 0; t < millis && !done.getAsBoolean(); t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(2);
        }
    }

    private static void show(PlayerActivity activity, String when) {
        StringBuilder actions = new StringBuilder();
        for (RemoteAction action : activity.params.getActions()) actions.append(" [").append(action.getTitle()).append(']');
        System.out.println(when + ": playing " + PlayerActivity.getPlayer(activity).exoPlayer.getCurrentMediaItem().localConfiguration.uri
                + ", state " + PlayerActivity.getPlayer(activity).exoPlayer.getPlaybackState()
                + ", actions" + actions + ", toast: " + ShadowToast.getTextOfLatestToast());
    }
}
