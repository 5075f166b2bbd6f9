package tasks;

import de.lanrevex.tv.PlayerActivity;
import de.lanrevex.tv.PlayerEventListener;

/**
 * Work posted for later, selected by code: 11 retries playback of a PlayerEventListener's
 * activity.
 */
public final class CallbackTask implements Runnable {
    public final int code;
    /**
     * Its type must fit the code: for 11 a PlayerEventListener, else run throws
     * ClassCastException.
     */
    public final Object target;

    public CallbackTask(int code, Object target) {
        this.code = code;
        this.target = target;
    }

    @Override
    public void run() {
        // Any other code does nothing.
        switch (code) {
            case 11:
                // After an error the player is idle; preparing it again retries the current item.
                PlayerActivity.getPlayer(((PlayerEventListener) target).activity).exoPlayer.prepare();
                return;
        }
    }
}
