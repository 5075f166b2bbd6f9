/*
 * Handles a broadcast by the route fixed at construction in kind, casting target to the type that
 * route needs: 0 drives a PlayerActivity, 1 notifies an UpdateCallback, 2 reads a WebSettings user
 * agent, 3 forwards phone call state to a Cordova plugin manager, 4 queues a Task on an executor,
 * and any other value parses the intent for a ReceiverCallback.
 */
package de.lanrevex.tv;

import tasks.Task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import support.UpdateCallback;

import org.apache.cordova.CoreAndroid;

import executor.ExecutorHolder;

import broadcast.IntentParser;
import broadcast.ReceiverCallback;

public final class MultiReceiver extends BroadcastReceiver {

    // Which handling route to use for this receiver instance.
    public final int kind;
    // The target object whose methods are invoked by this receiver.
    public final Object target;

    /**
     * Nothing is checked here, so a target whose type does not match kind only fails with a
     * ClassCastException when the first broadcast arrives.
     */
    public MultiReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 1:
                ((UpdateCallback) target).onChange();
                return;

            case 2:
                ((WebSettings) target).getUserAgentString();
                return;

            case 3:
                CoreAndroid core = (CoreAndroid) target;
                // Only a phone-state action with a state extra is handled, and only ringing,
                // offhook and idle post a message under the telephone id; any other intent or
                // state value returns without posting.
                if (intent != null && intent.getAction().equals("android.intent.action.PHONE_STATE") && intent.hasExtra("state")) {
                    String event = intent.getStringExtra("state");
                    if (event.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                        core.webView.getPluginManager().postMessage("telephone", "ringing");
                    } else if (event.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                        core.webView.getPluginManager().postMessage("telephone", "offhook");
                    } else if (event.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                        core.webView.getPluginManager().postMessage("telephone", "idle");
                    }
                }
                return;

            case 4:
                ExecutorHolder holder = (ExecutorHolder) target;
                holder.executor.execute(new Task(this, context, 18));
                return;

            case 0:
                PlayerActivity activity = (PlayerActivity) target;
                // Action code sent with the broadcast
                int actionCode = intent.getIntExtra("c", 0);

                // A missing extra reads as 0, which matches no branch, so only the control refresh
                // below runs; for example c=4 skips by +1 and c=1 by -1.
                if (actionCode == 1) {
                    PlayerActivity.skip(activity, -1);
                } else if (actionCode == 4) {
                    PlayerActivity.skip(activity, 1);
                } else if (actionCode == 2) {
                    PlayerActivity.getPlayer(activity).play();
                } else if (actionCode == 3) {
                    PlayerActivity.getPlayer(activity).pause();
                }
                PlayerActivity.updateControls(activity);
                return;

            default:
                // The sticky broadcast replayed at registration is ignored, so the callback only
                // hears broadcasts sent after it was registered.
                if (!isInitialStickyBroadcast()) {
                    ReceiverCallback cb = (ReceiverCallback) target;
                    cb.onResult(IntentParser.parse(context, intent, cb.options, cb.extras));
                }
                return;
        }
    }
}
