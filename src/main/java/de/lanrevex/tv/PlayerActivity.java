package de.lanrevex.tv;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;

import java.util.ArrayList;
import java.util.List;

import player.ExoPlayerWrapper;

/**
 * Plays the stream addresses of its launch intent (string-array extra "urls") in order, and
 * offers previous, play or pause, and next as picture-in-picture actions. Retry after an error is
 * on unless the boolean extra "retry" is false.
 */
public final class PlayerActivity extends Activity {
    // The control broadcast: int extra "c" is 1 previous, 2 play, 3 pause, 4 next.
    public static final String ACTION_CONTROL = "de.lanrevex.tv.CONTROL";

    private String[] urls;
    private int index;
    private boolean retryEnabled;
    private int retryCount;
    private Handler handler;
    private ExoPlayerWrapper player;
    private MultiReceiver receiver;
    PictureInPictureParams params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must hold at least one address: play(0) indexes it, and a missing extra gives null here.
        urls = getIntent().getStringArrayExtra("urls");
        retryEnabled = getIntent().getBooleanExtra("retry", true);
        handler = new Handler(Looper.getMainLooper());
        player = new ExoPlayerWrapper(new ExoPlayer.Builder(this).build(), new PlayerEventListener(this));
        receiver = new MultiReceiver(0, this);
        // Not exported, so the picture-in-picture actions carry this package and reach it.
        registerReceiver(receiver, new IntentFilter(ACTION_CONTROL), RECEIVER_NOT_EXPORTED);
        // Starting playback changes play-when-ready, and the listener publishes the controls.
        play(0);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        enterPictureInPictureMode(params);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before release, so no control broadcast reaches a released player.
        unregisterReceiver(receiver);
        player.exoPlayer.release();
        super.onDestroy();
    }

    private void play(int newIndex) {
        index = newIndex;
        // Replaces whatever was set before; play() starts as soon as preparation finishes.
        player.exoPlayer.setMediaItem(MediaItem.fromUri(urls[index]));
        player.exoPlayer.prepare();
        player.exoPlayer.play();
    }

    private RemoteAction action(int code, int icon, String title) {
        Intent intent = new Intent(ACTION_CONTROL).setPackage(getPackageName()).putExtra("c", code);
        // The code doubles as request code, so the four actions keep separate pending intents
        // instead of sharing one whose extras differ.
        PendingIntent pending = PendingIntent.getBroadcast(this, code, intent, PendingIntent.FLAG_IMMUTABLE);
        return new RemoteAction(Icon.createWithResource(this, icon), title, title, pending);
    }

    /** Moves delta items through the list and plays; at either end it stays where it is. */
    public static void skip(PlayerActivity activity, int delta) {
        // Example: with three urls at index 2, delta +1 gives 3, out of range, so the current item
        // keeps playing.
        int newIndex = activity.index + delta;
        if (newIndex >= 0 && newIndex < activity.urls.length) {
            activity.play(newIndex);
        }
    }

    public static ExoPlayerWrapper getPlayer(PlayerActivity activity) {
        return activity.player;
    }

    /** Publishes previous, play or pause (as the player stands), and next as the PiP actions. */
    public static void updateControls(PlayerActivity activity) {
        List<RemoteAction> actions = new ArrayList<>();
        actions.add(activity.action(1, android.R.drawable.ic_media_previous, "Zurück"));
        // Offers the action that changes the state: pause while play-when-ready is set, otherwise
        // play.
        if (activity.player.exoPlayer.getPlayWhenReady()) {
            actions.add(activity.action(3, android.R.drawable.ic_media_pause, "Pause"));
        } else {
            actions.add(activity.action(2, android.R.drawable.ic_media_play, "Abspielen"));
        }
        actions.add(activity.action(4, android.R.drawable.ic_media_next, "Weiter"));
        // Kept in params too, so onUserLeaveHint enters picture-in-picture with the latest
        // actions.
        activity.params = new PictureInPictureParams.Builder().setActions(actions).build();
        activity.setPictureInPictureParams(activity.params);
    }

    public static boolean isRetryEnabled(PlayerActivity activity) {
        return activity.retryEnabled;
    }

    public static int getRetryCount(PlayerActivity activity) {
        return activity.retryCount;
    }

    public static void setRetryCount(PlayerActivity activity, int retryCount) {
        activity.retryCount = retryCount;
    }

    public static Handler getHandler(PlayerActivity activity) {
        return activity.handler;
    }
}
