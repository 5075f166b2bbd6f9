/*
 * Prints, rather than asserts, what each MultiReceiver route delivers on real targets, one action
 * per route. Kind 1 prints from an UpdateCallback, kind 2 prints each user-agent read on spied
 * WebSettings, kind 3 prints a Cordova plugin's collected messages, kind 4 prints the worker
 * thread and context, and the default route prints each parsed map. Every send idles the main
 * looper so its output appears before the next step.
 */
package de.lanrevex.tv;

import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.spy;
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

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.PluginEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Registers MultiReceiver's routes 1 to 4 and the default one on real targets, sends each some
 * broadcasts, and prints what each target got. An example, not a test: the README's test command
 * does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutesExample {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Unlike the test's helper this does not idle, so anything pending is delivered by the next
     * idle.
     */
    private void register(int kind, Object target, String action) {
        app.registerReceiver(new MultiReceiver(kind, target), new IntentFilter(action), Context.RECEIVER_EXPORTED);
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void example() throws Exception {
        register(1, (UpdateCallback) () -> System.out.println("kind 1: UpdateCallback.onChange()"), "example.UPDATE");
        send(new Intent("example.UPDATE"));
        send(new Intent("example.UPDATE"));

        WebSettings settings = spy(new WebView(app).getSettings());
        // callRealMethod keeps the real user agent as the return value while printing it.
        doAnswer(call -> {
            Object agent = call.callRealMethod();
            System.out.println("kind 2: user agent read: " + agent);
            return agent;
        }).when(settings).getUserAgentString();
        register(2, settings, Intent.ACTION_CONFIGURATION_CHANGED);
        send(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));

        MessagePlugin plugin = new MessagePlugin();
        register(3, HostStandIn.coreAndroid(app, Collections.singletonList(new PluginEntry("Messages", plugin, true))),
                "android.intent.action.PHONE_STATE");
        // UNKNOWN and the intent with no state extra are expected to add nothing, so the printed
        // list should hold only the three known states.
        for (String state : new String[] {"RINGING", "OFFHOOK", "IDLE", "UNKNOWN"}) {
            send(new Intent("android.intent.action.PHONE_STATE").putExtra("state", state));
        }
        send(new Intent("android.intent.action.PHONE_STATE"));
        System.out.println("kind 3: plugin got " + plugin.messages);

        // Naming the thread makes the printed line show the work ran off the main thread.
        ExecutorService executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "holder-worker"));
        register(4, new ExecutorHolder(executor) {
            @Override
            public void onBroadcast(Context context) {
                System.out.println("kind 4: work on thread " + Thread.currentThread().getName() + " with " + context);
            }
        }, "example.WORK");
        send(new Intent("example.WORK"));
        // Shutting down and waiting lets the queued work print before the next route starts,
        // rather than later among its lines.
        executor.shutdown();
        executor.awaitTermination(5, TimeUnit.SECONDS);

        // Sent before registering, so registration replays it to the default route, which is
        // expected to skip it.
        app.sendStickyBroadcast(new Intent("example.STICKY").putExtra("channel", 1));
        Bundle defaults = new Bundle();
        defaults.putInt("volume", 5);
        // Expected prints are channel 7 with volume 5 from the defaults, then channel 8 with
        // volume 2 from the intent.
        register(5, new ReceiverCallback(new String[] {"channel", "volume"}, defaults) {
            @Override
            public void onResult(Map<String, Object> result) {
                System.out.println("default kind: parsed " + result);
            }
        }, "example.STICKY");
        // Registration did not idle, so this delivers the replayed sticky before the two sends.
        shadowOf(Looper.getMainLooper()).idle();
        send(new Intent("example.STICKY").putExtra("channel", 7));
        send(new Intent("example.STICKY").putExtra("channel", 8).putExtra("volume", 2));
    }
}
