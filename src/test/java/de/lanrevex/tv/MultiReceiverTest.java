/*
 * Checks each of MultiReceiver's five routes under Robolectric by registering a receiver of that
 * kind on the application, sending broadcasts and asserting on what the target saw. Kind 1 counts
 * UpdateCallback calls, kind 2 spies on WebSettings, kind 3 collects a Cordova plugin's messages,
 * kind 4 records the thread and context of ExecutorHolder work, and kind 5 collects
 * ReceiverCallback results. Delivery runs through the main looper, so both helpers idle it before
 * the test looks.
 */
package de.lanrevex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

import broadcast.ReceiverCallback;
import cordova.HostStandIn;
import executor.ExecutorHolder;
import support.UpdateCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.PluginEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultiReceiverTest {
    private static final String PHONE_STATE = "android.intent.action.PHONE_STATE";
    private final Application app = RuntimeEnvironment.getApplication();

    private void register(int kind, Object target, String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) filter.addAction(action);
        app.registerReceiver(new MultiReceiver(kind, target), filter, Context.RECEIVER_EXPORTED);
        // Idling after registering lets a matching sticky broadcast be replayed and delivered
        // here, before the test sends its own.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // sendBroadcast only queues the delivery; idling the main looper runs onReceive before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void updateCallbackIsToldOfEachBroadcast() {
        // A one-element array lets the lambda change the count, since captured locals must be
        // effectively final.
        int[] changes = {0};
        register(1, (UpdateCallback) () -> changes[0]++, "update");
        send(new Intent("update"));
        send(new Intent("update"));
        assertEquals(2, changes[0]);
    }

    @Test
    public void webSettingsAreAskedForTheUserAgent() {
        // The spy keeps the real settings but records calls, so verify can count the user-agent
        // reads.
        WebSettings settings = spy(new WebView(app).getSettings());
        register(2, settings, Intent.ACTION_CONFIGURATION_CHANGED);
        send(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        verify(settings, times(1)).getUserAgentString();
    }

    @Test
    public void knownPhoneStatesReachEveryPluginOnceAndOthersNothing() {
        MessagePlugin plugin = new MessagePlugin();
        // The filter takes two actions, so the last send checks that a RINGING state on another
        // action is ignored.
        register(3, HostStandIn.coreAndroid(app, List.of(new PluginEntry("Messages", plugin, true))), PHONE_STATE, "other");
        for (String state : new String[] {"RINGING", "OFFHOOK", "IDLE", "RINGING_SOON"}) {
            send(new Intent(PHONE_STATE).putExtra("state", state));
        }
        // Besides the unknown RINGING_SOON, an intent with no state extra must also send nothing;
        // each known state arrives once, as id telephone with the lowercased state, for example
        // RINGING gives "telephone ringing".
        send(new Intent(PHONE_STATE));
        send(new Intent("other").putExtra("state", "RINGING"));
        assertEquals(List.of("telephone ringing", "telephone offhook", "telephone idle"), plugin.messages);
    }

    @Test
    public void holderWorkRunsOnItsExecutorWithTheContext() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        Object[] seen = new Object[2];
        // A single-thread executor gives the work a thread other than the main one, which the
        // thread assertion relies on.
        register(4, new ExecutorHolder(Executors.newSingleThreadExecutor()) {
            @Override
            public void onBroadcast(Context context) {
                seen[0] = Thread.currentThread();
                seen[1] = context;
                done.countDown();
            }
        }, "work");
        send(new Intent("work"));
        // The work runs off the main looper, so idling does not wait for it; the latch blocks for
        // up to five seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNotEquals(Looper.getMainLooper().getThread(), seen[0]);
        // Comparing through getApplicationContext holds whether the received context is the
        // application itself or one that wraps it.
        assertSame(app, ((Context) seen[1]).getApplicationContext());
    }

    @Test
    public void callbackSkipsTheReplayedStickyAndFillsMissingExtras() {
        // Sent before registering, so the channel 1 intent is replayed as sticky on registration;
        // the expected results hold no entry for it.
        app.sendStickyBroadcast(new Intent("channel").putExtra("channel", 1));
        Bundle defaults = new Bundle();
        defaults.putInt("volume", 5);
        List<Map<String, Object>> results = new ArrayList<>();
        // With options channel, volume, mute and volume defaulting to 5, the first broadcast
        // yields channel 7 with volume 5 from the defaults, the second channel 8 with volume 2
        // from the intent, and mute, found in neither, never appears.
        register(5, new ReceiverCallback(new String[] {"channel", "volume", "mute"}, defaults) {
            @Override
            public void onResult(Map<String, Object> result) {
                results.add(result);
            }
        }, "channel");
        send(new Intent("channel").putExtra("channel", 7));
        send(new Intent("channel").putExtra("channel", 8).putExtra("volume", 2));
        assertEquals(List.of(Map.of("channel", 7, "volume", 5), Map.of("channel", 8, "volume", 2)), results);
    }
}
